/*
 * Parses a login reply into either an error response or a CitrusAccount. A reply with an "error"
 * key becomes an error holding that key and error_description. Any other reply must carry a
 * responseData object, from which the two access tokens, the profile and the device token are each
 * read as optional. Callers get null for null input or a JSON failure.
 */
package com.belretia.sdk.login.magiclogin;

import com.belretia.sdk.CitrusUser;
import com.belretia.sdk.classes.AccessToken;
import com.belretia.sdk.login.BaseResponse;
import com.belretia.sdk.login.CitrusAccount;
import com.belretia.sdk.login.ResponseError;

import org.json.JSONException;
import org.json.JSONObject;

public class MagicLoginResponse extends BaseResponse {

    private String responseCode;
    private String responseMessage;
    private CitrusAccount citrusAccount;

    /**
     * Error replies keep no code, message or account, so getCitrusAccount returns null for them.
     */
    private MagicLoginResponse(ResponseError error) {
        super(error);
    }

    private MagicLoginResponse(String responseCode, String responseMessage
            , CitrusAccount citrusAccount) {
        this.responseCode = responseCode;
        this.responseMessage = responseMessage;
        this.citrusAccount = citrusAccount;
    }

    public static MagicLoginResponse parseResponse(JSONObject jsonObject) {
        MagicLoginResponse magicLoginResponse = null;
        try {
            if (jsonObject != null) {
                // The presence of the key decides the branch, even when its value is empty. A
                // missing error_description becomes an empty string.
                if (jsonObject.has("error")) {
                    String error = jsonObject.optString("error");
                    String error_description = jsonObject.optString("error_description");
                    ResponseError responseError = new ResponseError(error, error_description);
                    magicLoginResponse = new MagicLoginResponse(responseError);
                } else {
                    String responseCode = jsonObject.optString("responseCode");
                    String responseMessage = jsonObject.optString("responseMessage");
                    // getJSONObject throws when responseData is missing or not an object. The
                    // exception is caught below and the method returns null.
                    JSONObject responseData = jsonObject.getJSONObject("responseData");
                    JSONObject limitedAccessTokenJson = responseData.optJSONObject("limitedAccessToken");
                    // Each token object is turned back into text because AccessToken.fromJSON
                    // takes a string. An absent or non-object value gives a null token.
                    String limitedAccessTokenJsonString = limitedAccessTokenJson != null ? limitedAccessTokenJson.toString() : null;
                    AccessToken limitedAccessToken = limitedAccessTokenJsonString != null ?
                            AccessToken.fromJSON(limitedAccessTokenJsonString) : null;
                    JSONObject accessTokenJson = responseData.optJSONObject("accessToken");
                    String accessTokenJsonString = accessTokenJson != null ? accessTokenJson.toString() : null;
                    AccessToken accessToken = accessTokenJsonString != null ? AccessToken.fromJSON(accessTokenJsonString) : null;
                    JSONObject profileData = responseData.optJSONObject("profileData");
                    JSONObject deviceTokenJson = responseData.optJSONObject("deviceToken");

                    CitrusUser citrusUser = CitrusUser.fromJSONObject(profileData);
                    // A missing deviceToken object gives a null DeviceToken, and
                    // getDeviceIdForMagicLogin skips stored accounts that have none.
                    DeviceToken deviceToken = DeviceToken.fromJSONObject(deviceTokenJson);
                    CitrusAccount citrusAccount = new CitrusAccount(citrusUser, limitedAccessToken, accessToken, deviceToken);
                    magicLoginResponse = new MagicLoginResponse(responseCode, responseMessage, citrusAccount);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return magicLoginResponse;
    }

    public CitrusAccount getCitrusAccount() {
        return citrusAccount;
    }
}
