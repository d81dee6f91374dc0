/*
 * Pairs a paid feature's Status with its point cost and a day count, all read-only and filled only
 * by reflection.
 */
package com.solnetro.base.model;

/**
 * The cost in points of one paid feature, from the server's point property table.
 */
public class PointProperty {

    public enum Status {
        SendMessageForNewFriend, GenderSelect, ChatReconnect, IncreaseFriend, IncreaseChatRoom,
        LanguageOneDay, LanguageSevenDay
    }

    /**
     * Stays null when unfilled, and such an entry never matches a lookup for a real Status.
     */
    private Status status;
    private int point;
    private int day;

    public Status getStatus() {
        return status;
    }

    public int getPoint() {
        return point;
    }

    public int getDay() {
        return day;
    }
}
