/*
 * Holds one conversation as a mutable bean: the partner, display data, state and read position.
 * The constructor fixes the partner id, creation time and list details. Every other field starts
 * at its Java default, or at the Chat state, and changes through setters as the chat moves on. The
 * fields over, show, muted and lastMessageId have no accessors here, so they travel only through
 * reflective reading and writing.
 */
package com.solnetro.base.model;

import java.util.Date;

/**
 * A conversation with one partner. Stored as Gson JSON in the chat rooms table.
 */
public class ChatRoom {

    public enum ChatRoomType {
        openChat, findFriend
    }

    /** "me..." states: this user started the chat and waits for an answer; "you...": the partner did. */
    public enum ChatRoomState {
        Chat, meOpenChat, meFindFriend, meReconnect, youOpenChat, youFindFriend, youReconnect
    }

    /**
     * Holds 0 until setId is called, so every room that was never given an id shares 0.
     */
    private long id;
    /**
     * No setter exists, so the partner id is fixed at construction and a different partner needs a
     * new room.
     */
    private String friendId;
    private String friendToken;
    private String name;
    /**
     * The constructor does not take image, gender or chatRoomType, so all three stay null until
     * their setters run; readers must allow for null.
     */
    private String image;
    private Gender gender;
    private ChatRoomType chatRoomType;
    /**
     * Starts at Chat, so a newly built room counts as an ongoing conversation until one of the me
     * or you states is set.
     */
    private ChatRoomState chatRoomState = ChatRoomState.Chat;
    private boolean chatting;
    /**
     * Starts at 0 and is replaced whole by setSendCount; nothing here increments it.
     */
    private int sendCount;
    private boolean hasLastMessage;
    /**
     * Both read markers start at 0 and change only through their setters.
     */
    private long lastReadTime;
    private long lastReadMessageId;
    private boolean gotFriendRequest;
    private String lastMessage;
    private Date updatedAt;
    private Date createdAt;
    private boolean over;
    private boolean show;
    private boolean muted;
    /**
     * A boxed Long, unlike the primitive id fields, so it can hold null exactly as the constructor
     * received it.
     */
    private Long lastMessageId;
    /**
     * Set once by the constructor and read by getPosition; no setter changes it later.
     */
    private int position;

    public ChatRoom(String friendId, String friendToken, String name, Date updatedAt, Date createdAt,
                    String lastMessage, boolean over, boolean show, boolean muted, Long lastMessageId,
                    int position) {
        this.friendId = friendId;
        this.friendToken = friendToken;
        this.name = name;
        this.updatedAt = updatedAt;
        this.createdAt = createdAt;
        this.lastMessage = lastMessage;
        this.over = over;
        this.show = show;
        this.muted = muted;
        this.lastMessageId = lastMessageId;
        this.position = position;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFriendId() {
        return friendId;
    }

    public String getFriendToken() {
        return friendToken;
    }

    public void setFriendToken(String friendToken) {
        this.friendToken = friendToken;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public ChatRoomType getChatRoomType() {
        return chatRoomType;
    }

    public void setChatRoomType(ChatRoomType chatRoomType) {
        this.chatRoomType = chatRoomType;
    }

    public ChatRoomState getChatRoomState() {
        return chatRoomState;
    }

    public void setChatRoomState(ChatRoomState chatRoomState) {
        this.chatRoomState = chatRoomState;
    }

    public boolean isChatting() {
        return chatting;
    }

    /** Same as isChatting(); callers use both the `isChatting` and the `chatting` property. */
    public boolean getChatting() {
        return chatting;
    }

    public void setChatting(boolean chatting) {
        this.chatting = chatting;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public boolean getHasLastMessage() {
        return hasLastMessage;
    }

    public void setHasLastMessage(boolean hasLastMessage) {
        this.hasLastMessage = hasLastMessage;
    }

    public long getLastReadTime() {
        return lastReadTime;
    }

    public void setLastReadTime(long lastReadTime) {
        this.lastReadTime = lastReadTime;
    }

    public long getLastReadMessageId() {
        return lastReadMessageId;
    }

    public void setLastReadMessageId(long lastReadMessageId) {
        this.lastReadMessageId = lastReadMessageId;
    }

    public boolean getGotFriendRequest() {
        return gotFriendRequest;
    }

    public void setGotFriendRequest(boolean gotFriendRequest) {
        this.gotFriendRequest = gotFriendRequest;
    }

    public String getLastMessage() {
        return lastMessage;
    }

    public void setLastMessage(String lastMessage) {
        this.lastMessage = lastMessage;
    }

    public Date getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(Date updatedAt) {
        this.updatedAt = updatedAt;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public int getPosition() {
        return position;
    }
}
