package com.solnetro.base.model;

/**
 * Body of updateUser. Sign-in sends token, clientKey, locale, gender and apiVersion; a profile
 * update sends nickname, email, phoneNumber, gender, profileImage and age. Unset fields stay null
 * and are left out of the JSON.
 */
public class UpdateUser {

    private String token;
    private String clientKey;
    private String locale;
    private String gender;
    private Integer apiVersion;
    private String nickname;
    private String email;
    private String phoneNumber;
    private String profileImage;
    private Integer age;

    public UpdateUser(String token, String clientKey, String locale, String gender, int apiVersion) {
        this.token = token;
        this.clientKey = clientKey;
        this.locale = locale;
        this.gender = gender;
        this.apiVersion = apiVersion;
    }

    public UpdateUser(String nickname, String email, String phoneNumber, String gender,
                      String profileImage, int age) {
        this.nickname = nickname;
        this.email = email;
        this.phoneNumber = phoneNumber;
        this.gender = gender;
        this.profileImage = profileImage;
        this.age = age;
    }
}
