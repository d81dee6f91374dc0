package com.solnetro.base.model;

/**
 * Body of reportMacro. The app builds none yet.
 */
public class ReportMacro {
}
