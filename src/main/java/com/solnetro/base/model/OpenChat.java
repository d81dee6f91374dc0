/*
 * Holds one open chat post. There is no constructor and no setters, so a reflective reader fills
 * the fields, and any it skips stay null or 0.
 */
package com.solnetro.base.model;

/**
 * An open chat post, as listed or created by the server. Times are epoch milliseconds.
 */
public class OpenChat {

    private long openChatId;
    private String userId;
    private String nickName;
    private String profileUrl;
    private String title;
    private String country;
    /**
     * In epoch milliseconds; an unfilled value of 0 reads as the epoch start, not as a missing
     * time.
     */
    private long createdAt;
    private long profileId;
    private long deletedCount;

    public long getOpenChatId() {
        return openChatId;
    }

    public String getUserId() {
        return userId;
    }

    public String getNickName() {
        return nickName;
    }

    public String getProfileUrl() {
        return profileUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getCountry() {
        return country;
    }

    public long getCreatedAt() {
        return createdAt;
    }

    public long getProfileId() {
        return profileId;
    }

    /** On a createOpenChat reply: how many of this user's open chats the server removed. */
    public long getDeletedCount() {
        return deletedCount;
    }
}
