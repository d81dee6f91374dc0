/*
 * Represents one chat entry: text or media from either side, or an end or typing marker. The three
 * constructors chain to the first, which fixes the type, content and failure flag and stamps the
 * creation time. After construction only id, thumbnail, sentFailed and createdAt can change.
 */
package com.solnetro.base.model;

import android.net.Uri;

import java.util.Date;

/**
 * One row of a chat. Stored as Gson JSON in the chat history table; imageUri is a local,
 * not-yet-sent image and is not stored.
 */
public class ChatMessage {

    public enum MessageType {
        MeText, MeImage, MeVideo, MeVoice, YouText, YouImage, YouVideo, YouVoice, End, Typing
    }

    /**
     * Holds 0 until setId assigns a value.
     */
    private long id;
    private MessageType messageType;
    private String content;
    private transient Uri imageUri;
    private String contentUrl;
    private String thumbnail;
    private String thumbPath;
    private boolean sentFailed;
    /**
     * Stamped when the object is built, so two entries made in the same millisecond share a time;
     * setCreatedAt replaces it.
     */
    private Date createdAt = new Date();

    public ChatMessage(MessageType messageType, String content, boolean sentFailed) {
        this.messageType = messageType;
        this.content = content;
        this.sentFailed = sentFailed;
    }

    /**
     * Leaves contentUrl, thumbnail and thumbPath null, so the image is known only by its Uri.
     */
    public ChatMessage(MessageType messageType, String content, Uri imageUri, boolean sentFailed) {
        this(messageType, content, sentFailed);
        this.imageUri = imageUri;
    }

    /**
     * Leaves imageUri null; the media is referenced by contentUrl, thumbnail and thumbPath
     * instead.
     */
    public ChatMessage(MessageType messageType, String content, String contentUrl, String thumbnail,
                       String thumbPath, boolean sentFailed) {
        this(messageType, content, sentFailed);
        this.contentUrl = contentUrl;
        this.thumbnail = thumbnail;
        this.thumbPath = thumbPath;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public MessageType getMessageType() {
        return messageType;
    }

    public String getContent() {
        return content;
    }

    public Uri getImageUri() {
        return imageUri;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    /**
     * Thumbnail is the only media field with a setter, so it can be filled in after the entry
     * exists while contentUrl stays fixed.
     */
    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }

    public String getThumbPath() {
        return thumbPath;
    }

    public boolean isSentFailed() {
        return sentFailed;
    }

    /**
     * Lets a send failure be set or cleared without rebuilding the entry.
     */
    public void setSentFailed(boolean sentFailed) {
        this.sentFailed = sentFailed;
    }

    public Date getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Date createdAt) {
        this.createdAt = createdAt;
    }
}
