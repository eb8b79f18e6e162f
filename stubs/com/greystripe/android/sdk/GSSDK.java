// Stand-in for the outside Greystripe SDK. It makes no network call: an ad is ready at once
// (posted to the main looper) and again after each display; displaying starts the app's declared
// subclass of AdView (or AdView itself), which shows a solid box with the word "Ad".
package com.greystripe.android.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

public class GSSDK {
    private volatile boolean ready;

    private GSSDK() {
        load();
    }

    public static GSSDK initialize(Context context, String appId) {
        return new GSSDK();
    }

    private void load() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    public boolean displayAd(Activity activity) {
        if (!ready) {
            return false;
        }
        ready = false;
        Class<?> adActivity = AdView.class;
        ActivityInfo[] declared = null;
        try {
            declared = activity.getPackageManager()
                    .getPackageInfo(activity.getPackageName(), PackageManager.GET_ACTIVITIES).activities;
        } catch (PackageManager.NameNotFoundException e) {
            // none declared: AdView itself
        }
        for (int i = 0; declared != null && i < declared.length && adActivity == AdView.class; i++) {
            try {
                Class<?> type = Class.forName(declared[i].name, false, AdView.class.getClassLoader());
                if (AdView.class.isAssignableFrom(type)) {
                    adActivity = type;
                }
            } catch (ClassNotFoundException e) {
                // not this one
            }
        }
        activity.startActivity(new Intent(activity, adActivity));
        load();
        return true;
    }
}
