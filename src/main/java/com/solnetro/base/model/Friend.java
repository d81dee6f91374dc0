/*
 * Holds a friend or blocked partner as a mutable record. The constructor fixes id, token, added
 * and position; name, profile URL, blocked and signed-out state can change later through setters.
 */
package com.solnetro.base.model;

/**
 * A friend, or a blocked partner, kept in the local friend table as Gson JSON.
 */
public class Friend {

    private String id;
    private String token;
    private String name;
    private boolean added;
    private int position;
    private String profileUrl;
    private boolean blocked;
    private boolean signOut;

    /**
     * Leaves profileUrl null and leaves blocked and signOut false; set these afterwards when they
     * are known.
     */
    public Friend(String id, String token, String name, boolean added, int position) {
        this.id = id;
        this.token = token;
        this.name = name;
        this.added = added;
        this.position = position;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Set only by the constructor; no setter changes it later.
     */
    public boolean getAdded() {
        return added;
    }

    public int getPosition() {
        return position;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public void setProfileUrl(String profileUrl) {
        this.profileUrl = profileUrl;
    }

    public boolean isBlocked() {
        return blocked;
    }

    public void setBlocked(boolean blocked) {
        this.blocked = blocked;
    }

    public boolean isSignOut() {
        return signOut;
    }

    public void setSignOut(boolean signOut) {
        this.signOut = signOut;
    }
}
