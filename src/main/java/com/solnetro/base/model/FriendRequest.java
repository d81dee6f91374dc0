/*
 * A read-only entry with no setters or constructor. Its fields are filled by reflection, and any
 * left unfilled stay null or false.
 */
package com.solnetro.base.model;

/**
 * One entry of the server's friend list.
 */
public class FriendRequest {

    private String friendUserId;
    private String nickName;
    private boolean signOut;
    private String profileUrl;

    public String getFriendUserId() {
        return friendUserId;
    }

    public String getNickName() {
        return nickName;
    }

    public boolean isSignOut() {
        return signOut;
    }

    public String getProfileUrl() {
        return profileUrl;
    }
}
