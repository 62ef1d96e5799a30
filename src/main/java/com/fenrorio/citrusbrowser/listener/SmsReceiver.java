/*
 * Reads incoming SMS and, when one comes from the issuer's configured sender, extracts a number of
 * the configured length from its body and sends it out as an in-app local broadcast. Sender and
 * length are read again for each message from the CardSettings singleton, so no message can match
 * until the issuer config is loaded.
 */
package com.fenrorio.citrusbrowser.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.telephony.SmsMessage;
import android.text.TextUtils;

import com.fenrorio.citrusbrowser.core.CardConfig;
import com.fenrorio.citrusbrowser.core.CardSettings;
import com.fenrorio.citrusbrowser.util.CardFormatter;

/**
 * BroadcastReceiver to receive bank SMS.
 */
public class SmsReceiver extends BroadcastReceiver {

	private String otpSender;
	private int otpLength;

    public SmsReceiver(CardConfig cardConfig) {
    }

	@Override
	public void onReceive(Context context, Intent intent) {
		final Bundle bundle = intent.getExtras();
		if (bundle != null) {
			final Object[] pdusObj = (Object[]) bundle.get("pdus");
			String otp = "";
			SmsMessage[] messages = new SmsMessage[pdusObj.length];
			for (int i = 0; i < messages.length; i++) {
				messages[i] = SmsMessage.createFromPdu((byte[]) pdusObj[i]);

				try {
					CardSettings cardSettings = CardSettings.getInstance();
					otpSender = cardSettings.getIssuerConfig().getBankSmsNames().getString(0);
					otpLength = cardSettings.getIssuerConfig().getOtpLength();
				} catch (Exception e) {
					// No bank config yet or no sender in it: this message cannot be matched.
					e.printStackTrace();
					continue;
				}

				// A substring match on the sender address; the first match ends the scan even if
				// no number was found in its body.
				if (messages[i].getOriginatingAddress().contains(otpSender)) {
					otp = CardFormatter.extractNumber(messages[i].getMessageBody(), otpLength);
					break;
				}
			}
			// No broadcast when nothing matched or extraction gave an empty result.
			if (!TextUtils.isEmpty(otp)) {
				Intent in = new Intent("com.fenrorio.flash.otp.AUTO_READ_OTP");
				in.putExtra("INTENT_EXTRA_AUTO_OTP", otp);
				LocalBroadcastManager.getInstance(context).sendBroadcast(in);
			}
		}
	}
}
