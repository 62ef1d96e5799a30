package com.belretia.sdk;

/**
 * The payer: email and mobile number.
 */
public class CitrusUser {

    private final String emailId;
    private final String mobileNo;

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
}
