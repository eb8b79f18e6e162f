/*
 * Callback a flag dialog calls after a flag is accepted.
 */
package com.talmelio.android.arcade.dialog;

public interface FlagCompleteCallback {
    public abstract void onSuccess();
}
