// Stand-in for the outside VDO video-ad SDK's entry point. It makes no network call. initialize
// follows which activity is in front, so that an ad object can show itself over it; requestInApp
// hands out an in-app video ad object (see VDOAdObject).
package com.elmelia.client.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

import java.lang.ref.WeakReference;

public class VDO {
    static volatile AdEventListener listener;
    static volatile WeakReference<Activity> front = new WeakReference<Activity>(null);

    public interface AdEventListener {
        void bannerTapStarted(VDOBannerView view);

        void bannerTapEnded(VDOBannerView view);

        void displayedBanner(VDOBannerView view);

        void interstitialWillShow(VDOAdObject ad);

        void interstitialDidDismiss(VDOAdObject ad);

        void noPreApp(VDOAdObject ad);

        void noInApp(VDOAdObject ad);

        void noBanner(VDOBannerView view);

        void playedPreApp(VDOAdObject ad);

        void playedInApp(VDOAdObject ad);
    }

    public static void initialize(String apiKey, Context context) {
        ((Application) context.getApplicationContext()).registerActivityLifecycleCallbacks(
                new Application.ActivityLifecycleCallbacks() {
                    @Override
                    public void onActivityResumed(Activity activity) {
                        front = new WeakReference<Activity>(activity);
                    }

                    @Override
                    public void onActivityPaused(Activity activity) {
                        if (front.get() == activity) {
                            front = new WeakReference<Activity>(null);
                        }
                    }

                    @Override
                    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                    }

                    @Override
                    public void onActivityStarted(Activity activity) {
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
                });
    }

    public static void setListener(AdEventListener adEventListener) {
        listener = adEventListener;
    }

    public static VDOAdObject requestInApp(Context context) {
        return new VDOAdObject(VDOAdObject.IN_APP);
    }
}
