/*
 * The constructor sets two fields once, and no getter exists, so the values leave the object only
 * by reflection.
 */
package com.solnetro.base.model;

/**
 * Body of sendBotCheck: the user's gender (Gender.value) and whether the code was typed right.
 */
public class BotCheck {

    private String gender;
    private boolean correct;

    public BotCheck(String gender, boolean correct) {
        this.gender = gender;
        this.correct = correct;
    }
}
