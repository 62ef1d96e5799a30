/*
 * An access token kind; LIMITED_SCOPE_TOKEN is its only value.
 */
package com.belretia.sdk.login;

public enum TokenType {
    LIMITED_SCOPE_TOKEN
}
