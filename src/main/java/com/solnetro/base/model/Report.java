/*
 * The constructor sets all five fields and no getter exists. Note that partnerId is a long here,
 * unlike the String partnerId used in Chat and Disconnect.
 */
package com.solnetro.base.model;

/**
 * Body of reportPartner.
 */
public class Report {

    private String friendToken;
    private long partnerId;
    private String countryCode;
    private int reasonType;
    private String detailMessage;

    public Report(String friendToken, long partnerId, String countryCode, int reasonType,
                  String detailMessage) {
        this.friendToken = friendToken;
        this.partnerId = partnerId;
        this.countryCode = countryCode;
        this.reasonType = reasonType;
        this.detailMessage = detailMessage;
    }
}
