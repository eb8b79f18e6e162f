package com.talmelio.android.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import java.util.UUID;

/** Facts about this device and install, after {@link #init(Context)}. */
public class AppInfo {

    private static volatile AppInfo current;

    private final Context context;
    private final String deviceId;

    private AppInfo(Context context) {
        this.context = context;
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        if (StringUtils.isEmpty(id)) {
            // no system id: one made for this install and kept
            SharedPreferences prefs = context.getSharedPreferences("app_info", Context.MODE_PRIVATE);
            id = prefs.getString("device_id", null);
            if (id == null) {
                id = UUID.randomUUID().toString();
                prefs.edit().putString("device_id", id).commit();
            }
        }
        this.deviceId = id;
    }

    public static void init(Context context) {
        current = new AppInfo(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /** The instance, or null before init. */
    public static AppInfo getCurrent() {
        return current;
    }

    public static String getDeviceId() {
        return current.deviceId;
    }

    /** The device's line number, or null when it is unknown or not permitted. */
    public static String getPhoneNumber() {
        try {
            TelephonyManager tm = (TelephonyManager) current.context.getSystemService(Context.TELEPHONY_SERVICE);
            return tm == null ? null : tm.getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }

    /** Query parameters describing the device, without a leading "&". */
    public static String getDeviceQueryString() {
        return "device_model=" + StringUtils.urlEncode(Build.MODEL)
                + "&device_manufacturer=" + StringUtils.urlEncode(Build.MANUFACTURER)
                + "&os_version=" + StringUtils.urlEncode(Build.VERSION.RELEASE)
                + "&api_level=" + Build.VERSION.SDK_INT
                + "&tablet=" + isTablet();
    }

    public static DeviceType getDeviceType() {
        String device = String.valueOf(Build.DEVICE);
        String model = String.valueOf(Build.MODEL);
        return device.startsWith("zeus") || model.startsWith("R800") || model.equals("Z1i")
                ? DeviceType.XPERIA_PLAY : DeviceType.STANDARD;
    }

    public static boolean isTablet() {
        int size = current.context.getResources().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /** The store offers the Flash player only to devices before Android 4.1. */
    public static boolean hasFlashInMarket() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN;
    }

    /** The Flash player is installed but turned off by the user. */
    public static boolean isFlashDisabled() {
        try {
            ApplicationInfo info = current.context.getPackageManager().getApplicationInfo("com.adobe.flashplayer", 0);
            return !info.enabled;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Whether this device has what a game needs: requirements is a comma-separated list of
     * Android feature names (PackageManager.hasSystemFeature); null or empty needs nothing.
     */
    public static boolean meetsRequirements(String requirements) {
        if (StringUtils.isBlank(requirements)) {
            return true;
        }
        PackageManager pm = current.context.getPackageManager();
        for (String feature : requirements.split(",")) {
            if (feature.trim().length() > 0 && !pm.hasSystemFeature(feature.trim())) {
                return false;
            }
        }
        return true;
    }
}
