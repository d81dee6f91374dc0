package com.solnetro.base.model;

/**
 * Reply of getRecoveryCode. The app reads no field of it.
 */
public class RecoveryCode {
}
