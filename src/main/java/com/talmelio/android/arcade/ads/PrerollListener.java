package com.talmelio.android.arcade.ads;

/**
 * Callback for ad events
 */
public interface PrerollListener {
  /**
   * Called when no ad is available (for cascading to next ad network in chain)
   */
  public void onNoAd();
}
