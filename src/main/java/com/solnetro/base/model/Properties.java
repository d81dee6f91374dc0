/*
 * Holds settings sent by the server in a shared static slot that is read only through getters. The
 * slot starts as an empty instance, so every getter returns false, 0 or null until a fetched set
 * takes its place.
 */
package com.solnetro.base.model;

import java.util.List;

/**
 * App settings sent by the server; the last fetched set is kept in the static instance.
 */
public class Properties {

    /**
     * Public and not final, so assigning to it swaps the settings that every getInstance caller
     * sees.
     */
    public static Properties instance = new Properties();

    private boolean showAds;
    private int unityAdInterval;
    private int minAppVersion;
    private String popupUrl;
    private int randomCodeCount;
    private int reportInterceptCount;
    private int reportAlertCount;
    /**
     * In the starting instance, or when the reply lacks them, both lists are null rather than
     * empty, so check before iterating.
     */
    private List<Event> events;
    private List<NotiBanner> banners;

    public static Properties getInstance() {
        return instance;
    }

    public boolean getShowAds() {
        return showAds;
    }

    /** Minutes between Unity ads. */
    public int getUnityAdInterval() {
        return unityAdInterval;
    }

    public int getMinAppVersion() {
        return minAppVersion;
    }

    public String getPopupUrl() {
        return popupUrl;
    }

    public int getRandomCodeCount() {
        return randomCodeCount;
    }

    public int getReportInterceptCount() {
        return reportInterceptCount;
    }

    public int getReportAlertCount() {
        return reportAlertCount;
    }

    public List<Event> getEvents() {
        return events;
    }

    public List<NotiBanner> getBanners() {
        return banners;
    }
}
