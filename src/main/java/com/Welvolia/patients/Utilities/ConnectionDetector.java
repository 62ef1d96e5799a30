/*
 * Answers whether the device is online by asking ConnectivityManager for the active network and
 * checking that one exists and is connected.
 */
package com.Welvolia.patients.Utilities;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Tells whether the device has a connected active network.
 */
public class ConnectionDetector {

    public static boolean isConnected(Context context)
    {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivityManager.getActiveNetworkInfo();
        // getActiveNetworkInfo() gives null when there is no default network, which this treats as
        // not connected.
        return activeNetwork != null && activeNetwork.isConnected();
    }
}
