/*
 * Access token variant that also carries a device identifier and its own refresh-token expiry.
 * Instances come either from the five-value constructor or from fromJSON and fromJSONObject, which
 * accept two naming schemes for the same values.
 */
package com.belretia.sdk.login.magiclogin;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.belretia.sdk.classes.AccessToken;

import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class DeviceToken extends AccessToken {

    private final String deviceIdentifier;
    private final long deviceRefreshTokenExpiry;

    public DeviceToken(String accessToken, long accessTokenExpiry
            , String refreshToken, long refreshTokenExpiry, String deviceIdentifier) {
        this.accessToken = accessToken;
        setExpiry(accessTokenExpiry);
        this.refreshToken = refreshToken;
        // The refresh expiry is kept in this class's own field, while the access expiry goes
        // through the parent's setExpiry.
        this.deviceRefreshTokenExpiry = refreshTokenExpiry;
        this.deviceIdentifier = deviceIdentifier;
    }

    /**
     * Null or empty input gives null, and malformed JSON is logged and also gives null.
     */
    public static DeviceToken fromJSON(String jsonString) {
        if (!TextUtils.isEmpty(jsonString)) {
            try {
                JSONObject deviceAccessToken = new JSONObject(jsonString);
                return fromJSONObject(deviceAccessToken);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    public static DeviceToken fromJSONObject(JSONObject jsonObject) {
        DeviceToken deviceToken = null;
        if (jsonObject != null) {
            // Each device-specific key falls back to its generic key. When both are absent, the
            // text values become empty strings and the numbers become 0. For example,
            // {"access_token":"a","expiry":60} yields access token a, expiry 60, an empty refresh
            // token, refresh expiry 0 and an empty device identifier.
            String accessToken = jsonObject.optString("deviceToken"
                    , jsonObject.optString("access_token"));

            long accessTokenValidity = jsonObject.optLong("deviceTokenExpiry"
                    , jsonObject.optLong("expiry"));

            String refreshToken = jsonObject.optString("deviceRefreshToken"
                    , jsonObject.optString("refresh_token"));

            // Unlike the other values, the refresh expiry has no generic fallback key.
            long refreshTokenValidity = jsonObject.optLong("deviceRefreshTokenExpiry");

            String deviceIdentifier = jsonObject.optString("citrusDeviceIdentifier", jsonObject.optString("deviceIdentifier"));
            deviceToken = new DeviceToken(accessToken, accessTokenValidity
                    , refreshToken, refreshTokenValidity, deviceIdentifier);
        }

        return deviceToken;
    }

    public String getDeviceIdentifier() {
        return deviceIdentifier;
    }
}
