/*
 * Stores and fetches String values by key in the private preference file named by PREF_NAME. Each
 * call opens that file through the given Context, so any Context of the app reaches the same
 * values.
 */
package com.Welvolia.patients.Utilities;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads and writes String values in the app's one SharedPreferences file.
 */
public class SharedPrefHelper {

    private static final String PREF_NAME = "patientprefs";

    public static String getStringVal(Context context, String key, String defaultValue)
    {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        return pref.getString(key, defaultValue);
    }

    public static void putStringVal(Context context, String key, String value)
    {
        SharedPreferences pref = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        // apply saves the value in memory at once and writes the file in the background, so a
        // following getStringVal already sees it.
        pref.edit().putString(key, value).apply();
    }
}
