package com.talmelio.android.arcade.ads;

/**
 * Empty placeholder class.
 */
class EmptyPrerollHolder {
}
