/*
 * Holds a payer's email, mobile number, UUID and verified flag, and moves them to and from JSON
 * text and Parcels. Email and mobile are fixed at construction and the UUID can be set later. The
 * verified flag is set only by fromJSONObject or the Parcel creator. toJSON and fromJSON use the
 * same four keys, so a string from toJSON read back by fromJSON gives the same values.
 */
package com.belretia.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The payer / wallet user: email, mobile number, the user's UUID and whether the mobile number is
 * verified. As JSON (profile data): {"email", "mobile", "uuid", "mobileVerified"}.
 */
public class CitrusUser implements Parcelable {

    private final String emailId;
    private final String mobileNo;
    private String uuid;
    /**
     * Defaults to false and can only be read outside this class.
     */
    private boolean mobileVerified;

    public CitrusUser(String emailId, String mobileNo) {
        this.emailId = emailId;
        this.mobileNo = mobileNo;
    }

    public String getEmailId() {
        return emailId;
    }

    public String getMobileNo() {
        return mobileNo;
    }

    public String getUuid() {
        return uuid;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public boolean isMobileVerified() {
        return mobileVerified;
    }

    /**
     * Null for null, empty or malformed text.
     */
    public static CitrusUser fromJSON(String json) {
        if (json == null || json.isEmpty()) {
            return null;
        }
        try {
            // Any parse error, including text that is not a single JSON object, such as "[]", ends
            // in null.
            return fromJSONObject(new JSONObject(json));
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * Null for a null object; missing keys give null (false for mobileVerified).
     */
    public static CitrusUser fromJSONObject(JSONObject json) {
        if (json == null) {
            return null;
        }
        // optString with a null fallback keeps a missing key null instead of turning it into an
        // empty string.
        CitrusUser user = new CitrusUser(json.optString("email", null), json.optString("mobile", null));
        user.uuid = json.optString("uuid", null);
        // A missing key gives false.
        user.mobileVerified = json.optBoolean("mobileVerified");
        return user;
    }

    /**
     * Null for a null user.
     */
    public static String toJSON(CitrusUser user) {
        if (user == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        // put with a null value removes the key, so a null uuid is left out and reads back as
        // null.
        try {
            json.put("email", user.emailId);
            json.put("mobile", user.mobileNo);
            json.put("uuid", user.uuid);
            json.put("mobileVerified", user.mobileVerified);
        } catch (JSONException e) {
            return null;
        }
        return json.toString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match createFromParcel's read order: email, mobile, uuid, then the
        // flag as one byte.
        dest.writeString(emailId);
        dest.writeString(mobileNo);
        dest.writeString(uuid);
        dest.writeByte((byte) (mobileVerified ? 1 : 0));
    }

    public static final Creator<CitrusUser> CREATOR = new Creator<CitrusUser>() {
        @Override
        public CitrusUser createFromParcel(Parcel in) {
            // Arguments are evaluated left to right, so the first string read is the email and the
            // second the mobile, as written.
            CitrusUser user = new CitrusUser(in.readString(), in.readString());
            user.uuid = in.readString();
            user.mobileVerified = in.readByte() != 0;
            return user;
        }

        @Override
        public CitrusUser[] newArray(int size) {
            return new CitrusUser[size];
        }
    };
}
