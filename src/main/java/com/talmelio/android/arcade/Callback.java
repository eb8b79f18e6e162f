/*
 * Declares a single no-argument completion hook, onComplete, for callers to implement when some
 * work finishes.
 */
package com.talmelio.android.arcade;

public interface Callback {
    void onComplete();
}
