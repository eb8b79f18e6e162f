/*
 * Feature switches a BuildVariant holds in its flag set and reports through hasFlag.
 */
package com.talmelio.android.arcade.data.adconfig;

public enum BuildFlag {
    NO_THIRD_PARTY_ADS, AUTO_FULLSCREEN, CACHED_FILTER
}
