/*
 * Relays Elmelia SDK events to the owning ElmeliaPrerollAd. A dismissed interstitial becomes
 * onAdClosed, and either no-ad event becomes onNoAd, which moves the provider on to its next ad
 * network. Banner and played events are ignored because this code uses only the in-app
 * interstitial.
 */
package com.talmelio.android.arcade.ads;

import com.talmelio.android.util.Logger;
import com.elmelia.client.android.VDO;
import com.elmelia.client.android.VDOAdObject;
import com.elmelia.client.android.VDOBannerView;

/**
 * Each ElmeliaPrerollAd registers its own listener, so events go to the latest one created.
 */
class ElmeliaAdListener implements VDO.AdEventListener {
  final ElmeliaPrerollAd ad;

  ElmeliaAdListener(ElmeliaPrerollAd ad) {
    this.ad = ad;
  }

  @Override
  public void bannerTapStarted(VDOBannerView vdoBannerView) {

  }

  @Override
  public void bannerTapEnded(VDOBannerView vdoBannerView) {

  }

  @Override
  public void displayedBanner(VDOBannerView vdoBannerView) {

  }

  @Override
  public void interstitialWillShow(VDOAdObject vdoAdObject) {
    Logger.debug("PrerollAd: Elmelia - interstitialWillShow");
  }

  @Override
  public void interstitialDidDismiss(VDOAdObject vdoAdObject) {
    Logger.debug("PrerollAd: Elmelia - interstitialDidDismiss");
    // The listener was built with this ad, so the call reaches that instance even if a newer
    // instance has since replaced this listener in the SDK.
    ad.onAdClosed();
  }

  @Override
  public void noPreApp(VDOAdObject vdoAdObject) {
    Logger.debug("PreRollAd: Elmelia - noPreApp");
    // onNoAd reaches the PrerollAdProvider only while it is still attached; after detachAd sets
    // the listener to null, this call does nothing.
    ad.onNoAd();
  }

  @Override
  public void noInApp(VDOAdObject vdoAdObject) {
    Logger.debug("PrerollAd: Elmelia - noInApp");
    ad.onNoAd();
  }

  @Override
  public void noBanner(VDOBannerView vdoBannerView) {

  }

  @Override
  public void playedPreApp(VDOAdObject vdoAdObject) {

  }

  @Override
  public void playedInApp(VDOAdObject vdoAdObject) {

  }

}
