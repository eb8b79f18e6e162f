/*
 * Passes load progress reported by page script, through the bridge named "progress", on to the
 * owning game view's progress callback.
 */
package com.talmelio.android.arcade.browser;

import com.talmelio.android.util.JavascriptBridge;

class OnProgressListener extends JavascriptBridge  {
	final GameWebView gameWebView;

	OnProgressListener(GameWebView gameWebView) {
		super();
		this.gameWebView = gameWebView;
	}

    public void onLoadProgress(int progress) {
        // Reports are dropped when the view was built without a progress callback.
        if (gameWebView.progressListener != null)
            gameWebView.progressListener.onProgress(progress);
    }
}
