/*
 * Runs the blocking SDK load off the calling thread, then clears the owning ad's fetching flag so
 * that fetch can start another load.
 */
package com.talmelio.android.arcade.ads;

import com.talmelio.android.util.Logger;

class ElmeliaFetchTask implements Runnable {
  final ElmeliaPrerollAd ad;

  ElmeliaFetchTask(ElmeliaPrerollAd ad) {
    this.ad = ad;
  }

  @Override
  public void run() {
    boolean result = ad.mAd.loadAd(5.0D);
    Logger.debug("PrerollAd: Elmelia ad result=" + result);
    ad.mIsFetching.set(false);
  }
}
