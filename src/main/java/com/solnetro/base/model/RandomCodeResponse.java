/*
 * Unboxing a null Boolean throws, so test the value with Boolean.TRUE.equals(getShowRandomCode()).
 */
package com.solnetro.base.model;

/**
 * Reply of getGetShowRandomCode: whether the bot-check code must be shown (null means no).
 */
public class RandomCodeResponse {

    private Boolean showRandomCode;

    public Boolean getShowRandomCode() {
        return showRandomCode;
    }
}
