/*
 * Holds one balance value. Nothing here sets totalPoint, so it reads 0 until something fills it.
 */
package com.solnetro.base.model;

/**
 * Reply of sendAttendanceEvent: the user's point balance after the attendance reward.
 */
public class AttendanceEvent {

    private int totalPoint;

    public int getTotalPoint() {
        return totalPoint;
    }
}
