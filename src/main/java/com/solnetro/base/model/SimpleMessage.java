/*
 * Carries a send outcome as a message kind, a row position and text, all final and set once by the
 * constructor.
 */
package com.solnetro.base.model;

/**
 * The outcome of one send, handed from the chat presenter to the chat screen. The position is the
 * adapter position of the row that was added for it (0 for text).
 */
public class SimpleMessage {

    public enum ChatMessageType {
        Text, Image, Audio, Video
    }

    private final ChatMessageType chatMessageType;
    private final int position;
    private final String text;

    /**
     * All three fields are final, so a changed outcome needs a new instance rather than an update.
     */
    public SimpleMessage(ChatMessageType chatMessageType, int position, String text) {
        this.chatMessageType = chatMessageType;
        this.position = position;
        this.text = text;
    }

    public ChatMessageType getChatMessageType() {
        return chatMessageType;
    }

    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }
}
