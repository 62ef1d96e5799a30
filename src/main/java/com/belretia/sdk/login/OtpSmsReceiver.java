/*
 * Scans each message part of a received SMS and skips any part without "OTP" in any letter case.
 * It broadcasts within the app the first four-digit number that stands on its own, and stops
 * reading after that match.
 */
package com.belretia.sdk.login;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.provider.Telephony;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads a 4-digit OTP from an incoming SMS and hands it on as the local broadcast
 * "com.fenrorio.sdk.otp.AUTO_READ_OTP" with the extra "INTENT_EXTRA_AUTO_OTP".
 */
public class OtpSmsReceiver extends BroadcastReceiver {

    /**
     * Matches exactly four digits with no digit on either side: in "OTP 12345 or 6789" the
     * five-digit run never matches and 6789 is taken.
     */
    private static final Pattern OTP = Pattern.compile("(?<!\\d)(\\d{4})(?!\\d)");

    @Override
    public void onReceive(Context context, Intent intent) {
        SmsMessage[] messages = Telephony.Sms.Intents.getMessagesFromIntent(intent);
        // No messages could be read from the intent, so nothing is sent.
        if (messages == null) {
            return;
        }
        for (SmsMessage message : messages) {
            String body = message != null ? message.getMessageBody() : null;
            // Upper-casing first lets "otp" and "Otp" pass the check as well.
            if (body == null || !body.toUpperCase().contains("OTP")) {
                continue;
            }
            Matcher matcher = OTP.matcher(body);
            if (matcher.find()) {
                Intent otpIntent = new Intent("com.fenrorio.sdk.otp.AUTO_READ_OTP");
                otpIntent.putExtra("INTENT_EXTRA_AUTO_OTP", matcher.group(1));
                // A local broadcast only reaches receivers registered inside this app.
                LocalBroadcastManager.getInstance(context).sendBroadcast(otpIntent);
                return;
            }
        }
    }
}
