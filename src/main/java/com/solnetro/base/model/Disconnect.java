/*
 * The constructor sets all four fields and no getter exists, so the values leave the object only
 * through reflection.
 */
package com.solnetro.base.model;

/**
 * Body of the match server's disconnect: tells the partner that this user left.
 */
public class Disconnect {

    private String friendToken;
    private String partnerId;
    private String countryCode;
    private int version;

    public Disconnect(String friendToken, String partnerId, String countryCode, int version) {
        this.friendToken = friendToken;
        this.partnerId = partnerId;
        this.countryCode = countryCode;
        this.version = version;
    }
}
