/*
 * The type stays null when unfilled, and a Java switch on getType() throws on null, so check for
 * null first.
 */
package com.solnetro.base.model;

/**
 * An event running on the server, listed in Properties.
 */
public class Event {

    public enum EventType {
        Attendance, StarPlus
    }

    private EventType type;

    public EventType getType() {
        return type;
    }
}
