package com.belretia.sdk.login;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.login.magiclogin.DeviceToken;

/**
 * A signed-in wallet user: the user, the limited and full scope tokens and, after a sign-in that
 * remembers the device, the device token.
 */
public class CitrusAccount {

    private final CitrusUser citrusUser;
    private AccessToken limitedScopeToken;
    private final AccessToken fullScopeToken;
    private final DeviceToken deviceToken;

    public CitrusAccount(CitrusUser citrusUser, AccessToken limitedScopeToken, AccessToken fullScopeToken) {
        this(citrusUser, limitedScopeToken, fullScopeToken, null);
    }

    public CitrusAccount(CitrusUser citrusUser, AccessToken limitedScopeToken, AccessToken fullScopeToken, DeviceToken deviceToken) {
        this.citrusUser = citrusUser;
        this.limitedScopeToken = limitedScopeToken;
        this.fullScopeToken = fullScopeToken;
        this.deviceToken = deviceToken;
    }

    public CitrusUser getCitrusUser() {
        return citrusUser;
    }

    /**
     * The user's UUID; null without a user.
     */
    public String getUuid() {
        return citrusUser != null ? citrusUser.getUuid() : null;
    }

    /**
     * The account is known by its user's UUID.
     */
    public String getAccountId() {
        return getUuid();
    }

    /**
     * The device identifier of the device token; null without one.
     */
    public String getDeviceId() {
        return deviceToken != null ? deviceToken.getDeviceIdentifier() : null;
    }

    public AccessToken getLimitedScopeToken() {
        return limitedScopeToken;
    }

    public void setLimitedScopeToken(AccessToken limitedScopeToken) {
        this.limitedScopeToken = limitedScopeToken;
    }

    public AccessToken getFullScopeToken() {
        return fullScopeToken;
    }

    public DeviceToken getDeviceToken() {
        return deviceToken;
    }
}
