package com.belretia.sdk.login;

/**
 * How a found user may sign in.
 */
public enum AvailableLoginType {
    LOGIN_NONE, LOGIN_WITH_MOTP, LOGIN_WITH_MOTP_OR_PASSWORD, LOGIN_WITH_LIMITED_ACCESS, LOGIN_WITH_EOTP_OR_PASSWORD, LOGIN_WITH_PASSWORD
}
