/*
 * Gathers facts about the device and the app for a sign-in request from Android settings, Build
 * constants, the package manager and the network interfaces. One shared instance is created lazily
 * under a lock and holds the application context. Each getter reads its value anew on every call,
 * with nothing cached. Failed package or network lookups fall back to "" or 0 instead of throwing.
 */
package com.belretia.sdk.device;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

/**
 * What a sign-in request tells about the device and the app. No location is read: latitude and
 * longitude are 0.
 */
public class DeviceInfoProvider {

    private static DeviceInfoProvider instance;
    private final Context context;

    private DeviceInfoProvider(Context context) {
        // Keeps the application context, so the long-lived singleton does not hold on to the
        // caller's activity or service.
        this.context = context.getApplicationContext();
    }

    public static synchronized DeviceInfoProvider getInstance(Context context) {
        // Only the first caller's context is used, and contexts passed on later calls are ignored.
        if (instance == null) {
            instance = new DeviceInfoProvider(context);
        }
        return instance;
    }

    public String getDeviceId() {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public String getDeviceMake() {
        return Build.MANUFACTURER;
    }

    public String getDeviceModel() {
        return Build.MODEL;
    }

    public String getOsName() {
        return "Android";
    }

    public String getOsFamily() {
        return "Linux";
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getAppId() {
        return context.getPackageName();
    }

    public String getAppName() {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public String getAppVersion() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.versionName : "";
    }

    /**
     * Epoch milliseconds; 0 when unknown.
     */
    public long getAppInstallationTime() {
        PackageInfo info = getPackageInfo();
        return info != null ? info.firstInstallTime : 0L;
    }

    public double getLatitude() {
        return 0;
    }

    public double getLongitude() {
        return 0;
    }

    /**
     * The first IPv4 address of the device that is not a loopback one; "" when there is none.
     */
    public String getIpAddress() {
        try {
            // Interfaces and addresses are walked in the order the platform lists them, so with
            // several networks the result depends on that order. IPv6 and loopback addresses are
            // skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            // no interfaces
        }
        // Reached when no interface has a non-loopback IPv4 address, or when listing fails: a null
        // interface enumeration makes Collections.list throw the NullPointerException caught
        // above.
        return "";
    }

    public String getUserAgent() {
        // Reads the JVM's http.agent property and gives "" when it is unset.
        return System.getProperty("http.agent", "");
    }

    private PackageInfo getPackageInfo() {
        try {
            // Flag 0 asks for no extra package details. A lookup miss yields null, which
            // getAppVersion turns into "" and getAppInstallationTime into 0.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
