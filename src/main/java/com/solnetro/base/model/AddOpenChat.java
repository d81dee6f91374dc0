/*
 * Holds the values for a new open chat post. With no getters, the fields can only be read by
 * reflection, so renaming one changes what a reflective serializer writes.
 */
package com.solnetro.base.model;

/**
 * Body of createOpenChat.
 */
public class AddOpenChat {

    private String title;
    private String locale;
    private String profileUrl;
    private int profileId;
    private String deviceId;

    public AddOpenChat(String title, String locale, String profileUrl, int profileId, String deviceId) {
        this.title = title;
        this.locale = locale;
        this.profileUrl = profileUrl;
        this.profileId = profileId;
        this.deviceId = deviceId;
    }
}
