/*
 * Holds one balance value; point reads 0 when nothing filled it.
 */
package com.solnetro.base.model;

/**
 * Reply of purchaseLanguage: the user's point balance after the purchase.
 */
public class CountryPurchaseResponse {

    private int point;

    public int getPoint() {
        return point;
    }
}
