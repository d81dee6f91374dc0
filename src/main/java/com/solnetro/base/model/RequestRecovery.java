package com.solnetro.base.model;

/**
 * Body of recoverAccount. The app builds none yet.
 */
public class RequestRecovery {
}
