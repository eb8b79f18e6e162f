package com.talmelio.android.arcade.ads;

/**
 * DisplayAd variant for sensor landscape orientation.
 */
public class DisplayAdSensorLandscape extends DisplayAd {
}
