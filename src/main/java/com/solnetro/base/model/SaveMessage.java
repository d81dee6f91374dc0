/*
 * The constructor sets three fields and none can be read back, so the values leave only through
 * reflection.
 */
package com.solnetro.base.model;

/**
 * Body of saveMessage: the first two texts sent in a chat.
 */
public class SaveMessage {

    private String friendToken;
    private String firstMessage;
    private String secondMessage;

    public SaveMessage(String friendToken, String firstMessage, String secondMessage) {
        this.friendToken = friendToken;
        this.firstMessage = firstMessage;
        this.secondMessage = secondMessage;
    }
}
