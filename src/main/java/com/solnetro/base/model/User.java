package com.solnetro.base.model;

/**
 * The signed-in user or a search result, as the server sends it. Kept in AppPrefs as Gson JSON.
 */
public class User {

    private String userId;
    private String nickName;
    private Gender gender;
    private String locale;
    private String profileUrl;
    private int point;
    private int friendsListMaxCount;
    private int chatListMaxCount;
    private int blockCount;
    private boolean blocked;
    private boolean exposure;
    private long lastAccessAt;

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public Gender getGender() {
        return gender;
    }

    public String getLocale() {
        return locale;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public int getPoint() {
        return point;
    }

    public void setPoint(int point) {
        this.point = point;
    }

    public int getFriendsListMaxCount() {
        return friendsListMaxCount;
    }

    public int getChatListMaxCount() {
        return chatListMaxCount;
    }

    public int getBlockCount() {
        return blockCount;
    }

    public boolean getBlocked() {
        return blocked;
    }

    public boolean getExposure() {
        return exposure;
    }

    public long getLastAccessAt() {
        return lastAccessAt;
    }
}
