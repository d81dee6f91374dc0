/*
 * Carries the language lists and purchase flag. With no setters or constructor, only reflection
 * can fill these fields, and any left unfilled stay null or false, so check the lists for null
 * before iterating.
 */
package com.solnetro.base.model;

import java.util.List;

/**
 * Reply of getCountryList: all chat languages, the ones free for this user (me), the default,
 * and whether all languages are bought.
 */
public class CountryResponse {

    private List<String> list;
    private List<String> me;
    private String defaultLanguage;
    private boolean purchased;

    public List<String> getList() {
        return list;
    }

    public List<String> getMe() {
        return me;
    }

    public String getDefaultLanguage() {
        return defaultLanguage;
    }

    public boolean getPurchased() {
        return purchased;
    }
}
