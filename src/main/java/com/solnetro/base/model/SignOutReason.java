/*
 * Pairs a numeric reason type with its display text, both fixed at construction and exposed only
 * through getters; the constant marks the choice with free text.
 */
package com.solnetro.base.model;

/**
 * One choice of the sign-out reason list. ETC_TYPE is the free-text choice.
 */
public class SignOutReason {

    public static final int ETC_TYPE = 99;

    private final int type;
    private final String reasonString;

    public SignOutReason(int type, String reasonString) {
        this.type = type;
        this.reasonString = reasonString;
    }

    public int getType() {
        return type;
    }

    public String getReasonString() {
        return reasonString;
    }
}
