package com.belretia.sdk;

/**
 * OAuth grant types. The constant's name is the value sent as grant_type.
 */
public enum GrantType {
    implicit, username, refresh_token, password, onetimepass, magicpass
}
