package com.solnetro.base.model;

/**
 * Reply of getUpgradeInfo. The app reads no field of it.
 */
public class UpgradeResponse {
}
