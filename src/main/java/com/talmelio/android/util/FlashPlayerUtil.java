/*
 * Finds the installed com.adobe.flashplayer package, keeps its version name in a shared static
 * reference and reduces it to a major.minor double for an outdated check. The string accessor
 * returns "None" until getFlashVersion has found the package, so that lookup must run first.
 */
package com.talmelio.android.util;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class FlashPlayerUtil {

    private static AtomicReference installedVersion = new AtomicReference("None");

    public static double getFlashVersion(Context context) {
        double version = 0.0;
        String[] parts;
        PackageManager packageManager;

        packageManager = context.getPackageManager();
        List<PackageInfo> packages = packageManager.getInstalledPackages(0);
        for (PackageInfo packageInfo : packages) {
            String packageName = packageInfo.packageName;
            // The target name contains neither substring, so this skip only shortens the scan.
            if (packageName.contains("com.google") || packageName.contains("com.android")) {
                continue;
            }
            if (packageInfo.packageName.equalsIgnoreCase("com.adobe.flashplayer")) {
                installedVersion.set(packageInfo.versionName);
                parts = packageInfo.versionName.split("\\.");
                try {
                    version = Double.parseDouble(parts[0] + "." + parts[1]);
                } catch (NumberFormatException nfe) {
                    Logger.error("NumberFormatException parsing flash version: " + packageInfo.versionName,
                            nfe);
                    version = 10.1;
                } catch (ArrayIndexOutOfBoundsException oobe) {
                    Logger.error("ArrayIndexOutOfBoundsException parsing flash version: " + packageInfo.versionName,
                            oobe);
                    // A name without a second part, such as "11", ends here, and the 10.1 fallback
                    // counts as outdated.
                    version = 10.1;
                }
                return version;
            }
        }
        // Without the package the result is 0.0, which counts as outdated.
        return version;
    }

    public static String getFlashVersionString() {
        return (String)installedVersion.get();
    }

    public static boolean isFlashOutdated(Context context) {
        // getFlashVersion runs first and stores the name; above 10.2, such as 10.3, only that
        // exact name still counts as outdated.
        return ((getFlashVersion(context) <= 10.2) ||
                "10.3.185.21".equals(getFlashVersionString()));
    }

    public static void openFlashInMarket(Context context) {
        Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://market.android.com/details?id=com.adobe.flashplayer"));
        try {
            context.startActivity(marketIntent);
        } catch (android.content.ActivityNotFoundException anfe) {
            Logger.warn("Could not find an activity for either viewing web pages or market apps",
                    anfe);
        }

    }
}
