/*
 * Base callback with empty completion, error and cancel hooks for subclasses to override.
 */
package com.talmelio.android.arcade.facebook;

public class ResultCallback {

    public void onComplete() {

    }

    public void onError(Throwable e) {

    }

    public void onCancel() {

    }
}
