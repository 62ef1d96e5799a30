/*
 * Builds the JSON body of a login request. One constructor starts from a stored account and uses
 * its device token for the magicpass grant. The other takes a credential with a password type and
 * derives the grant from that type. toJsonString assembles sign-in, session, device, app and other
 * info into one object, reading device and app details from DeviceInfoProvider.
 */
package com.belretia.sdk.login.magiclogin;

import android.content.Context;
import android.text.TextUtils;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.GrantType;
import com.belretia.sdk.device.DeviceInfoProvider;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.PasswordType;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class MagicLoginRequestBuilder {

    private final Context context;
    private PasswordType passwordType = PasswordType.NONE;
    private String requestedMobile = null;
    protected String clientId = null;
    protected String clientSecret = null;
    protected CitrusAccount citrusAccount = null;
    private CitrusUser citrusUser = null;
    private DeviceToken deviceToken = null;
    protected String accessToken = null;
    protected GrantType grantType = null;
    protected DeviceInfoProvider deviceInfoProvider = null;
    protected String deviceIdentifier = null;

    /**
     * The device token's access token becomes the value sent as the password. With a null account,
     * the user, token and grant all stay null.
     */
    public MagicLoginRequestBuilder(Context context, String clientId, String clientSecret, CitrusAccount citrusAccount) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.citrusAccount = citrusAccount;
        deviceInfoProvider = DeviceInfoProvider.getInstance(context);
        if (citrusAccount != null) {
            this.citrusUser = citrusAccount.getCitrusUser();
            this.deviceToken = citrusAccount.getDeviceToken();
            this.accessToken = deviceToken != null ? deviceToken.getAccessToken() : null;
            this.grantType = GrantType.magicpass;
        }
    }

    /**
     * PASSWORD maps to the password grant and EOTP or MOTP map to onetimepass; any other type
     * leaves grantType null. The deviceIdentifier given here is sent as cadi only for these
     * grants.
     */
    public MagicLoginRequestBuilder(Context context, String clientId, String clientSecret
            , CitrusUser citrusUser, String accessToken, PasswordType passwordType
            , String deviceIdentifier, String requestedMobile) {
        this.context = context;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.citrusUser = citrusUser;
        this.accessToken = accessToken;
        this.deviceIdentifier = deviceIdentifier;
        this.passwordType = passwordType;
        this.requestedMobile = requestedMobile;
        switch (passwordType) {
            case PASSWORD:
                this.grantType = GrantType.password;
                break;

            case EOTP:
            case MOTP:
                this.grantType = GrantType.onetimepass;
                break;
        }
        deviceInfoProvider = DeviceInfoProvider.getInstance(context);
    }

    /**
     * Formats epoch milliseconds with an Android DateFormat pattern in the device's default time
     * zone.
     */
    public static String formatDate(long time, String format) {
        return android.text.format.DateFormat.format(format, time).toString();
    }

    private JSONObject buildDeviceInfo() throws JSONException {
        JSONObject deviceInfo = new JSONObject();
        deviceInfo.put("deviceId", deviceInfoProvider.getDeviceId());
        deviceInfo.put("deviceMake", deviceInfoProvider.getDeviceMake());
        deviceInfo.put("deviceModel", deviceInfoProvider.getDeviceModel());
        deviceInfo.put("osName", deviceInfoProvider.getOsName());
        deviceInfo.put("osFamily", deviceInfoProvider.getOsFamily());
        deviceInfo.put("osVersion", deviceInfoProvider.getOsVersion());
        return deviceInfo;
    }

    private JSONObject buildAppInfo() throws JSONException {
        JSONObject appInfo = new JSONObject();

        appInfo.put("appId", deviceInfoProvider.getAppId());
        appInfo.put("appName", deviceInfoProvider.getAppName());
        appInfo.put("appVersion", deviceInfoProvider.getAppVersion());
        // The install time is sent as local date-time text, and latitude and longitude as their
        // String.valueOf text.
        appInfo.put("appInstallationDate", formatDate(deviceInfoProvider.getAppInstallationTime(), "yyyy-MM-dd HH:mm:ss"));
        appInfo.put("latitude", String.valueOf(deviceInfoProvider.getLatitude()));
        appInfo.put("longitude", String.valueOf(deviceInfoProvider.getLongitude()));

        return appInfo;
    }

    private JSONObject buildOtherInfo() throws JSONException {
        JSONObject otherInfo = new JSONObject();
        otherInfo.put("ipAddress", deviceInfoProvider.getIpAddress());
        otherInfo.put("citrusSdkVersion", "3.6.5");
        return otherInfo;
    }

    public String getUserAgent() {
        return deviceInfoProvider.getUserAgent();
    }

    /**
     * With no user, the request stays empty and "{}" is returned. A JSONException is logged and
     * whatever was already put into the request is returned, so a failure before signInInfo is
     * added also yields "{}".
     */
    public String toJsonString() {
        JSONObject request = new JSONObject();
        try {
            if (citrusUser != null) {
                String email = citrusUser.getEmailId();
                String mobile = citrusUser.getMobileNo();
                String uuid = citrusUser.getUuid();
                JSONObject signInInfo = new JSONObject();
                signInInfo.put("clientId", clientId);
                signInInfo.put("clientSecret", clientSecret);
                signInInfo.put("email", email);
                signInInfo.put("mobile", mobile);
                signInInfo.put("uuid", uuid);
                // grantType must be non-null here, and its enum name is sent in lower case.
                signInInfo.put("grantType", grantType.name().toLowerCase(Locale.ENGLISH));
                // Only OTP logins carry otpType, sent as EOTP or MOTP in upper case, and only the
                // EOTP case adds requestedMobile.
                if (this.grantType == GrantType.onetimepass) {
                    signInInfo.put("otpType", passwordType.name().toUpperCase(Locale.ENGLISH));
                    if (passwordType == PasswordType.EOTP) {
                        signInInfo.put("requestedMobile", requestedMobile);
                    }
                }

                // The password field carries whatever accessToken the constructor received; for
                // magicpass, that is the device token's access token.
                signInInfo.put("password", accessToken);
                // magicpass sends the stored token's identifier and access token as cadi and
                // mludt. Password and OTP logins send cadi only when a non-empty device identifier
                // was given.
                switch (this.grantType) {
                    case magicpass:
                        if (deviceToken != null) {
                            signInInfo.put("cadi", deviceToken.getDeviceIdentifier());
                            signInInfo.put("mludt", deviceToken.getAccessToken());
                        }
                        break;

                    case password:
                    case onetimepass:
                        if (!TextUtils.isEmpty(deviceIdentifier)) {
                            signInInfo.put("cadi", deviceIdentifier);
                        }
                        break;
                }
                request.put("signInInfo", signInInfo);

                JSONObject sessionInfo = new JSONObject();
                // Session info is the same for every request.
                sessionInfo.put("rememberMe", true);
                sessionInfo.put("clientName", "CITRUS_SDK");
                request.put("sessionInfo", sessionInfo);

                request.put("userAgent", getUserAgent());
                request.put("deviceInfo", buildDeviceInfo());
                request.put("appInfo", buildAppInfo());
                request.put("otherInfo", buildOtherInfo());

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return request.toString();
    }
}
