package com.solnetro.base.model;

/**
 * Body of the match server's connect and leave: who waits, and which partner gender is wanted.
 */
public class UserInfo {

    private String deviceId;
    private int platform;
    private int version;
    private String country;
    private Gender gender;
    private Gender targetGender;

    public UserInfo(String deviceId, int platform, int version, String country, Gender gender,
                    Gender targetGender) {
        this.deviceId = deviceId;
        this.platform = platform;
        this.version = version;
        this.country = country;
        this.gender = gender;
        this.targetGender = targetGender;
    }
}
