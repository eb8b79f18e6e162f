/*
 * Finishes the browser activity when the close button it is attached to is tapped.
 */
package com.mobclix.android.sdk;

import android.view.View;

class CloseClickListener implements View.OnClickListener {
    final BrowserLayout layout;
    
    CloseClickListener(BrowserLayout browserLayout) {
        layout = browserLayout;
    }
    
    @Override
    public void onClick(View v) {
        layout.browserActivity.finish();
    }
}
