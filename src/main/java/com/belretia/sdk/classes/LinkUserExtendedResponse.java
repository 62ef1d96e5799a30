package com.belretia.sdk.classes;

import com.belretia.sdk.CitrusUser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

/**
 * Answer of a link-user call (read by Gson): {"linkUserUUID", "requestedMobile"}; the email and
 * mobile given with the call are kept beside it.
 */
public class LinkUserExtendedResponse {

    private String linkUserUUID;
    private String requestedMobile;
    private transient String inputEmail;
    private transient String inputMobile;

    /**
     * Null for text that is not a JSON object.
     */
    public static LinkUserExtendedResponse fromJSON(String json) {
        try {
            return new Gson().fromJson(json, LinkUserExtendedResponse.class);
        } catch (JsonParseException e) {
            return null;
        }
    }

    public void setInputEmail(String inputEmail) {
        this.inputEmail = inputEmail;
    }

    public void setInputMobile(String inputMobile) {
        this.inputMobile = inputMobile;
    }

    public String getLinkUserUUID() {
        return linkUserUUID;
    }

    public String getRequestedMobile() {
        return requestedMobile;
    }

    /**
     * The linked user: the email and mobile given, with the link UUID.
     */
    public CitrusUser getCitrusUser() {
        CitrusUser citrusUser = new CitrusUser(inputEmail, inputMobile);
        citrusUser.setUuid(linkUserUUID);
        return citrusUser;
    }
}
