/*
 * Base callback whose accept, decline and dismiss hooks do nothing unless a subclass overrides
 * them.
 */
package com.talmelio.android.arcade.facebook;

public class ActionCallback {

    public void onAccept() {

    }

    public void onDecline() {

    }

    public void onDismiss() {

    }
}
