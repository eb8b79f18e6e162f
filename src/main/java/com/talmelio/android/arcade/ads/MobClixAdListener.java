/*
 * Relays MobClix full-screen ad callbacks to its MobClixPrerollAd: the two-argument a reports no
 * ad, b reports closing, and the other callbacks only log.
 */
package com.talmelio.android.arcade.ads;

import com.talmelio.android.util.Logger;
import com.mobclix.android.sdk.MobclixFullScreenAdView;
import com.mobclix.android.sdk.MobclixFullScreenAdViewListener;

/**
 * MobClix reference ad listener
 */
class MobClixAdListener implements MobclixFullScreenAdViewListener {
  final MobClixPrerollAd ad;

  MobClixAdListener(MobClixPrerollAd ad) {
    this.ad = ad;
  }

  @Override
  public void a(MobclixFullScreenAdView adView) {
    Logger.debug("PrerollAd: MobClix - onFinishLoad");
  }

  @Override
  public void a(MobclixFullScreenAdView adView, int errCode) {
    Logger.debug("PrerollAd: MobClix - onFailedLoad");
    // errCode is ignored, so every failure cascades the same way to the provider's next network.
    ad.onNoAd();
  }

  @Override
  public void b(MobclixFullScreenAdView adView) {
    Logger.debug("PrerollAd: MobClix - onAdClosed");
    ad.onAdClosed();
  }

  @Override
  public void c(MobclixFullScreenAdView adView) {
    Logger.debug("PrerollAd: MobClix - onPresentAd");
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
