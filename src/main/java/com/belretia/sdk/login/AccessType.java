package com.belretia.sdk.login;

/**
 * Scope asked for when a user is looked up.
 */
public enum AccessType {
    LIMITED, FULL
}
