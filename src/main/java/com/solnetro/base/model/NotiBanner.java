/*
 * Holds a banner's id, type, text and link, all read-only. Only reflection can fill them.
 */
package com.solnetro.base.model;

/**
 * A notice banner listed in Properties; the home screen shows the text ones.
 */
public class NotiBanner {

    public enum BannerType {
        Text, Image
    }

    private long id;
    /**
     * The type can be null when unfilled, so compare it with == rather than switching on it.
     */
    private BannerType type;
    private String contents;
    private String link;

    public long getId() {
        return id;
    }

    public BannerType getType() {
        return type;
    }

    public String getContents() {
        return contents;
    }

    public String getLink() {
        return link;
    }
}
