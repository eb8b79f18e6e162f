/*
 * Shows a preroll ad through the Google ads SDK. The object works only when built from an
 * ArcadeActivity; otherwise mAd is null, and fetch and isReady do nothing. The constructor builds
 * mAd with the unit id from getPrerollId and hands itself to it, and the SDK callbacks below turn
 * a failure into onNoAd and a dismissal into onAdClosed. fetch builds one request with test
 * devices in test mode and with the signed-in user's age and gender. displayIfAvailable shows the
 * ad once and then drops mAd, so each instance serves at most one ad.
 */
package com.talmelio.android.arcade.ads;

import android.app.Activity;
import android.content.Context;
import android.text.format.DateFormat;

import com.google.ads.a_2;
import com.talmelio.android.arcade.ArcadeActivity;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.adconfig.AdConfig;
import com.talmelio.android.arcade.data.adconfig.AdSlot;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.Logger;

import java.lang.ref.WeakReference;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashSet;
import java.util.Random;
import java.util.Set;

public class AdMobPrerollAd extends PrerollAd implements com.google.ads.b {

    /**
     * A weak reference does not keep the activity alive, so getContext can return null once the
     * activity is gone.
     */
    protected final WeakReference mContext;
    protected final ArcadeApplication mApplication;
    protected com.google.ads.j mAd;

    public AdMobPrerollAd(Context context) {
        super(context);
        // Only an ArcadeActivity supplies getArcadeApplication, which the ad config is read
        // through.
        if (context instanceof ArcadeActivity) {
            Logger.debug("AdMobPreroll: Creating PrerollAd (" + context.toString() + ")");
            ArcadeActivity activity = (ArcadeActivity) context;
            mApplication = activity.getArcadeApplication();

            // Called during construction, so an overriding getPrerollId runs before the subclass's
            // own fields are set and may only rely on mApplication.
            String adId = getPrerollId();

            mAd = new com.google.ads.j(activity, adId);
            mAd.a(this);

            mContext = new WeakReference(context);
        } else {
            mApplication = null;
            mAd = null;
            mContext = null;
        }
    }

    @Override
    public void fetch(Context context) {
        // fetch ad
        if (mAd != null) {
            com.google.ads.c request = new com.google.ads.c();
            // Test device ids are added only in test mode.
            if (ArcadeConfig.getInstance().isTestMode()) {
                request.a(getTestDeviceIds());
            }
            User user = mApplication.getCurrentUser();
            // Guests and a missing user get no age or gender targeting.
            if (user != null && !user.isGuest()) {
                int userAge = user.getAge();
                if (userAge > 0) {
                    Random generator = new Random();
                    GregorianCalendar gc = new GregorianCalendar();

                    // roll moves one field without carrying into others: age 30 moves the year
                    // back 30, then up to 364 random days are rolled back within that year.
                    gc.roll(Calendar.YEAR, -userAge);
                    gc.roll(Calendar.DAY_OF_YEAR, -generator.nextInt(365));

                    String date = DateFormat.format("", gc.getTime()).toString();
                    request.a(date);
                }

                String gender = user.getGender();

                // Only the exact strings "Male" and "Female" are sent; any other value leaves
                // gender unset.
                if ("Male".equals(gender)) {
                    request.a(com.google.ads.e.MALE);
                } else if ("Female".equals(gender)) {
                    request.a(com.google.ads.e.FEMALE);
                }
            }
            mAd.a(request);
        }
    }

    @Override
    public boolean displayIfAvailable(Activity activity) {
        // After a successful show, mAd is cleared, so isReady turns false and a second call
        // returns false.
        com.google.ads.j ad = mAd;
        if (isReady() && ad != null && getContext() != null) {
            ad.b();
            mAd = null;
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return mAd != null && mAd.a();
    }

    // Allow target class to override this value, i.e. DFP
    protected String getPrerollId() {
        return getAdMobPrerollId(mApplication.getBuildManager().getAdConfig());
    }

    // Allow target class to override this value, i.e. DFP
    protected Set getTestDeviceIds() {
        Set ids = new LinkedHashSet();
        ids.add(com.google.ads.c.a);
        ids.add("");
        ids.add("");
        ids.add("");
        ids.add("");
        ids.add("");
        ids.add("");
        ids.add("");
        ids.add("");
        ids.add("");
        return ids;
    }

    public static String getAdMobPrerollId(AdConfig config) {
        // Static, so it works from an AdConfig alone; tablets use the tablet preroll slot and
        // other devices the plain AdMob slot.
        return (AppInfo.isTablet() ?
                config.getAdUnit(AdSlot.ADMOB_TABLET_PREROLL) : config.getAdUnit(AdSlot.ADMOB));
    }

    @Override
    public Context getContext() {
        return (Context) mContext.get();
    }

    @Override
    public void onReceiveAd(a_2 ad) {
        Logger.info("AdMobPreroll: Received ad");
    }

    @Override
    public void onFailedToReceiveAd(a_2 ad, com.google.ads.d error) {
        Logger.info("AdMobPreroll: Failed to receive ad");
        // A failed load is reported as no ad.
        onNoAd();
    }

    @Override
    public void onPresentScreen(a_2 ad) {
        Logger.info("AdMobPreroll: onPresentScreen");
    }

    @Override
    public void onDismissScreen(a_2 ad) {
        Logger.info("AdMobPreroll: onDismissScreen");
        // Closing the ad screen is reported as the ad closing.
        onAdClosed();
    }

    @Override
    public void onLeaveApplication(a_2 ad) {
        Logger.info("AdMobPreroll: onLeaveApplication");
    }
}
