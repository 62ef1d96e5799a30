package com.belretia.sdk.login;

import com.belretia.sdk.response.CitrusError;

/**
 * What LoginFlowManager reports back while signing a user in.
 */
interface LoginCallback {

    void onShowLoginScreen(FindUserResponse findUserResponse);

    void sendError(CitrusError error);

    void sendResponse();

    void onLoginError(PasswordType passwordType, CitrusError error);
}
