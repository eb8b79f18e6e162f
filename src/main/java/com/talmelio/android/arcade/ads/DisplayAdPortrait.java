package com.talmelio.android.arcade.ads;

/**
 * Portrait DisplayAd used to display an Interstitial in Portrait orientation
 */
public class DisplayAdPortrait extends DisplayAd {
}
