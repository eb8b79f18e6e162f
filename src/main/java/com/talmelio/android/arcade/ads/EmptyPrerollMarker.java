package com.talmelio.android.arcade.ads;

/**
 * Empty marker class.
 */
class EmptyPrerollMarker {
}
