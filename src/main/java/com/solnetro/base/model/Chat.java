/*
 * Holds one outgoing text and its addressee. Only the message text has a getter; the token and
 * partnerId can be read only by reflection.
 */
package com.solnetro.base.model;

/**
 * Body of sendChat: a text for the partner, addressed by token and, when known, by user id.
 */
public class Chat {

    private String friendToken;
    private String partnerId;
    private String chatMessage;

    /**
     * Leaves partnerId null, for a partner whose id is not known.
     */
    public Chat(String friendToken, String chatMessage) {
        this.friendToken = friendToken;
        this.chatMessage = chatMessage;
    }

    public Chat(String friendToken, String partnerId, String chatMessage) {
        this.friendToken = friendToken;
        this.partnerId = partnerId;
        this.chatMessage = chatMessage;
    }

    public String getChatMessage() {
        return chatMessage;
    }
}
