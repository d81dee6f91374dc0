/*
 * Holds one balance value; point reads 0 when nothing filled it.
 */
package com.solnetro.base.model;

/**
 * Reply of checkPointValidation: the user's point balance after the purchase.
 */
public class PointValidationResponse {

    private int point;

    public int getPoint() {
        return point;
    }
}
