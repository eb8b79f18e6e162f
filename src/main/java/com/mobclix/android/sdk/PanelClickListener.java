/*
 * Forwards a tap to its ResizeTarget as an animate call with a duration of 500.
 */
package com.mobclix.android.sdk;

import android.view.View;

class PanelClickListener implements View.OnClickListener {
    final ResizeTarget panel;
    PanelClickListener(ResizeTarget target) {
        panel = target;
    }
    @Override
    public void onClick(View v) {
        panel.animate(500);
    }
}
