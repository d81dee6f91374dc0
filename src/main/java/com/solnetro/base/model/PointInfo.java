/*
 * Carries earned points and their source to the server. The constructor sets both fields and there
 * are no getters, so the type string should be one of the constants below.
 */
package com.solnetro.base.model;

/**
 * Body of sendPointInfo: points earned, and where from (one of the constants).
 */
public class PointInfo {

    public static final String ALL = "all";
    public static final String TAPJOY = "tapjoy";
    public static final String TNK = "tnk";
    public static final String UNITY = "unity";

    private int point;
    private String type;

    public PointInfo(int point, String type) {
        this.point = point;
        this.type = type;
    }
}
