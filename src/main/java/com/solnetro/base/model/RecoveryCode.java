/*
 * The code stays null when the reply lacks it, so check before showing it.
 */
package com.solnetro.base.model;

/**
 * Reply of getRecoveryCode: the account's recovery code, shown to the user.
 */
public class RecoveryCode {
    private String code;

    public String getCode() {
        return code;
    }
}
