package com.solnetro.base.model;

/**
 * Reply of signOut. The app reads no field of it.
 */
public class SignOutResponse {
}
