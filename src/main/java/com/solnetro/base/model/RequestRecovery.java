/*
 * Holds the typed code exactly as given; nothing here trims or checks it.
 */
package com.solnetro.base.model;

/**
 * Body of recoverAccount: the recovery code the user typed.
 */
public class RequestRecovery {
    private String code;

    public RequestRecovery(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }
}
