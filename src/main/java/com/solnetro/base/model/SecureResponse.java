/*
 * The key stays null when the reply omits it.
 */
package com.solnetro.base.model;

/**
 * Reply of getSecureKey.
 */
public class SecureResponse {

    private String key;

    public String getKey() {
        return key;
    }
}
