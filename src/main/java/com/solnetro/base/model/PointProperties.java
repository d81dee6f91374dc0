/*
 * Keeps the latest list of point costs in a static instance and looks up entries by Status,
 * returning null or 0 when no entry matches.
 */
package com.solnetro.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Process-wide holder of the last point property list fetched from the server.
 */
public class PointProperties {

    /**
     * Public and not final, so any caller can swap the shared instance; getInstance returns
     * whatever the field holds at call time.
     */
    public static PointProperties instance = new PointProperties();

    private List<PointProperty> pointPropertiesList = new ArrayList<>();

    public static PointProperties getInstance() {
        return instance;
    }

    public List<PointProperty> getPointPropertiesList() {
        return pointPropertiesList;
    }

    public void setPointPropertiesList(List<PointProperty> pointPropertiesList) {
        // Stores the given list itself rather than a copy, and turns null into an empty list so
        // the lookups never iterate null.
        this.pointPropertiesList = pointPropertiesList == null ? new ArrayList<>() : pointPropertiesList;
    }

    /** Returns null when the list has no entry for the status. */
    public PointProperty getPointProperty(PointProperty.Status status) {
        // A linear scan that skips null entries; when two entries share a status, the first one
        // wins.
        for (PointProperty property : pointPropertiesList) {
            if (property != null && property.getStatus() == status) {
                return property;
            }
        }
        return null;
    }

    /** Returns 0 when the list has no entry for the status. */
    public int getPoint(PointProperty.Status status) {
        PointProperty property = getPointProperty(status);
        // An entry whose point is 0 also gives 0, so the two cases look the same. For example, a
        // list holding only GenderSelect at 30 makes getPoint(ChatReconnect) return 0.
        return property == null ? 0 : property.getPoint();
    }
}
