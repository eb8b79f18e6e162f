package com.talmelio.android.arcade.ads;

/**
 * Landscape DisplayAd used to display an Interstitial in Landscape orientation
 */
public class DisplayAdLandscape extends DisplayAd {
}
