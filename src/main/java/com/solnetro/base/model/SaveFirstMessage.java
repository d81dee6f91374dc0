/*
 * Tracks one repeated message and its repeat count.
 */
package com.solnetro.base.model;

/**
 * The last first-message sent and how many times in a row it was sent; kept in AppPrefs as JSON.
 */
public class SaveFirstMessage {

    private String message;
    private int count;

    public SaveFirstMessage(String message, int count) {
        this.message = message;
        this.count = count;
    }

    public String getMessage() {
        return message;
    }

    public int getCount() {
        return count;
    }

    /**
     * Only the count can change; the message is fixed, so a different message needs a new object.
     */
    public void setCount(int count) {
        this.count = count;
    }
}
