/*
 * Listener that never reports results to the preroll pipeline. On either load outcome it logs and
 * checks the application id through the owning MobClixPrerollAd, and b and c do nothing. Because
 * nothing here calls onNoAd or onAdClosed, the provider gets no callback from this listener.
 */
package com.talmelio.android.arcade.ads;

import android.app.Activity;

import com.talmelio.android.util.Logger;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;

/**
 * MobClix stub ad listener that logs whether the correct application id is set
 */
class MobClixStubAdListener implements MobclixFullScreenAdViewListener {
  final MobClixPrerollAd ad;

  MobClixStubAdListener(MobClixPrerollAd ad) {
    this.ad = ad;
  }

  @Override
  public void a(MobclixFullScreenAdView adView) {
    Logger.debug("PrerollAd: MobClixStubAdListener - onFinishLoad");
    logApplicationId();
  }

  @Override
  public void a(MobclixFullScreenAdView adView, int errCode) {
    Logger.debug("PrerollAd: MobClixStubAdListener - onFailedLoad");
    logApplicationId();
  }

  @Override
  public void b(MobclixFullScreenAdView adView) {
  }

  @Override
  public void c(MobclixFullScreenAdView adView) {
  }

  private void logApplicationId() {
    // The activity held by the ad may already be null, and in that case the check is skipped
    // rather than run without an activity.
    Activity activity = (Activity) ad.mActivity.get();
    if (activity != null) {
      // The check runs on both success and failure, so every load result logs whether the id was
      // correct.
      boolean correctAppID = ad.ensureCorrectApplicationIdSet(activity);
      Logger.debug("PrerollAd: MobClix, correctApplicationId=" + correctAppID);
    }
  }

  @Override
  public String a() {
    return null;
  }

  @Override
  public String b() {
    return null;
  }
}
