/*
 * Holds a client type and locale that are fixed at construction and exposed only through getters.
 */
package com.solnetro.base.model;

/**
 * The query of getProperties: client type and locale.
 */
public class ClientInfo {

    private final int clientType;
    private final String locale;

    public ClientInfo(int clientType, String locale) {
        this.clientType = clientType;
        this.locale = locale;
    }

    public int getClientType() {
        return clientType;
    }

    public String getLocale() {
        return locale;
    }
}
