package com.belretia.sdk.logger;

import android.util.Log;

import java.util.Arrays;
import java.util.IllegalFormatException;

/**
 * SDK log. A message without arguments is logged as it is (it may hold a "%" or server text);
 * with arguments it is formatted, and if the format does not fit them the message and the
 * arguments are logged side by side.
 */
public class CitrusLogger {

    private static final String TAG = "CitrusLogger";

    private static String format(String message, Object... args) {
        if (args == null || args.length == 0) {
            return String.valueOf(message);
        }
        try {
            return String.format(message, args);
        } catch (IllegalFormatException e) {
            return message + " " + Arrays.toString(args);
        }
    }

    public static void v(String message, Object... args) {
        Log.v(TAG, format(message, args));
    }

    public static void d(String message, Object... args) {
        Log.d(TAG, format(message, args));
    }

    public static void i(String message, Object... args) {
        Log.i(TAG, format(message, args));
    }

    public static void w(String message, Object... args) {
        Log.w(TAG, format(message, args));
    }

    public static void e(String message, Object... args) {
        Log.e(TAG, format(message, args));
    }
}
