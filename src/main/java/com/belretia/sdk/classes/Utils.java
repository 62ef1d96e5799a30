package com.belretia.sdk.classes;

import com.belretia.sdk.dynamicPricing.DynamicPricingRequestType;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class Utils {

    /**
     * The bill URL for an amount: "amount=" and the value in the given DecimalFormat pattern
     * (e.g. "#.00": 10 gives "10.00") are added to the URL's query.
     */
    public static String getUrlFormatted(String url, Amount amount, String format, DynamicPricingRequestType requestType) {
        String value = new DecimalFormat(format, DecimalFormatSymbols.getInstance(Locale.US)).format(amount.getValueAsDouble());
        return url + (url.contains("?") ? "&" : "?") + "amount=" + value;
    }

    /**
     * The 10-digit Indian mobile number (first digit 6-9) in the text, after dropping spaces,
     * dashes and a leading +91, 91 or 0; -1 when there is none.
     */
    public static long isValidMobileNumber(String mobileNo) {
        if (mobileNo == null) {
            return -1L;
        }
        String digits = mobileNo.replaceAll("[\\s-]", "").replaceFirst("^(\\+91|91(?=\\d{10}$)|0(?=\\d{10}$))", "");
        return digits.matches("[6-9]\\d{9}") ? Long.parseLong(digits) : -1L;
    }
}
