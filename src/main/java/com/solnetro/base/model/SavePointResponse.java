/*
 * Holds one balance value; point reads 0 when nothing filled it.
 */
package com.solnetro.base.model;

/**
 * Reply of sendPointInfo: the user's point balance after saving.
 */
public class SavePointResponse {

    private int point;

    public int getPoint() {
        return point;
    }
}
