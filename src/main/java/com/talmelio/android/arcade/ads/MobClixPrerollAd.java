/*
 * Shows a Mobclix full-screen ad. The constructor creates the ad view only when given an Activity
 * and when the configured Mobclix application id already matches the Mobclix singleton. Otherwise
 * mAd stays null and onNoAd is reported at once. When the ids differ,
 * ensureCorrectApplicationIdSet writes the configured id into the singleton, starts a request with
 * a stub listener and returns false, so a later instance finds the ids equal and proceeds. fetch
 * and display pass through to the view, and display first needs PrerollAd.displayIfAvailable to
 * succeed.
 */
package com.talmelio.android.arcade.ads;

import android.app.Activity;
import android.content.Context;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.adconfig.AdConfig;
import com.talmelio.android.arcade.data.adconfig.AdSlot;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.ReflectionUtils;
import com.talmelio.android.util.StringUtils;
import com.mobclix.android.sdk.Mobclix;
import com.mobclix.android.sdk.MobclixFullScreenAdView;

import java.lang.ref.WeakReference;

/**
 * PrerollAd provider for MobClix and the common interface.
 */
public class MobClixPrerollAd extends PrerollAd {

    /**
     * A weak reference, so getContext returns null once the activity has been collected.
     */
    WeakReference mActivity;
    private final MobclixFullScreenAdView mAd;

    /**
     * Only constructor.
     */
    public MobClixPrerollAd(Context context) {

        super(context);
        if (context instanceof Activity) {
            mActivity = new WeakReference(context);

            if (ensureCorrectApplicationIdSet((Activity) context)) {
                MobclixFullScreenAdView ad = new MobclixFullScreenAdView((Activity) context);
                ad.a(new MobClixAdListener(this));
                mAd = ad;
                return;
            }
        }
        mAd = null;
        // Reached for a non-Activity context or a changed application id, so that outcome is
        // reported during construction.
        onNoAd();
    }

    @Override
    public void fetch(Context context) {
        if (mAd != null) {
            Logger.info("PrerollAd: MobClix - requesting ad");
            mAd.c();
        }
    }

    @Override
    public boolean displayIfAvailable(Activity activity) {

        // The view is shown only when the base class agrees.
        if (super.displayIfAvailable(activity)) {
            Logger.info("PrerollAd: MobClix - displaying ad");
            mAd.d();
            return true;
        }
        return false;
    }

    @Override
    public boolean isReady() {
        return mAd != null && mAd.a();
    }

    @Override
    public Context getContext() {
        return (Context) mActivity.get();
    }

    final boolean ensureCorrectApplicationIdSet(Activity ctx) {
        ArcadeApplication application = ((ArcadeApplication)ctx.getApplicationContext());
        AdConfig adConfig = application.getBuildManager().getAdConfig();
        String appId = adConfig.getAdUnit(AdSlot.MOBCLIX);

        Mobclix.getInstance().getApplicationId();

        // A configured id equal to the current one needs no change.
        if (StringUtils.isEqual(appId, "") || StringUtils.isEqual(appId, Mobclix.getInstance().getApplicationId())) {
            return true;
        }

        Logger.info("PrerollAd: Changing Mobclix Application ID and canceling current ad request");

        // Writes the private applicationId field of the Mobclix singleton through reflection.
        ReflectionUtils.setField(Mobclix.class, "applicationId", appId, Mobclix.getInstance());

        MobclixFullScreenAdView ad = new MobclixFullScreenAdView(ctx);
        ad.a(new MobClixStubAdListener(this));
        // Starts a request with a stub listener on a separate view, while this instance keeps mAd
        // null and reports no ad.
        ad.c();

        return false;
    }
}
