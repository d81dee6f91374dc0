/*
 * The constructor sets all four fields and no getter exists. Note that opponentId is a long, while
 * Chat's partnerId is a String.
 */
package com.solnetro.base.model;

/**
 * Body of the typing notice sent to the partner.
 */
public class Typing {

    private String friendToken;
    private long opponentId;
    private int typingType;
    private int versionCode;

    public Typing(String friendToken, long opponentId, int typingType, int versionCode) {
        this.friendToken = friendToken;
        this.opponentId = opponentId;
        this.typingType = typingType;
        this.versionCode = versionCode;
    }
}
