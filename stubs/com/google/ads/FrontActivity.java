// Part of the stand-in for the outside AdMob SDK: follows which activity of the app is in front,
// so that a shown interstitial covers the screen the person sees.
package com.google.ads;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

final class FrontActivity implements Application.ActivityLifecycleCallbacks {
    private static WeakReference<Activity> front = new WeakReference<Activity>(null);
    private static WeakReference<Application> followed = new WeakReference<Application>(null);

    static synchronized void follow(Application app) {
        if (followed.get() != app) {
            followed = new WeakReference<Application>(app);
            app.registerActivityLifecycleCallbacks(new FrontActivity());
        }
    }

    /** The activity in front, or the given one when none is. */
    static Activity get(Activity fallback) {
        Activity activity = front.get();
        return activity != null && !activity.isFinishing() ? activity : fallback;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        front = new WeakReference<Activity>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
