package com.talmelio.android.arcade.browser;

import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;

import com.talmelio.android.util.Logger;

/**
 * Shows a custom view fullscreen on top of the activity's decor view. It records the view, its
 * callback and any SurfaceView on the game view.
 */
class GameChromeClient extends WebChromeClient {
	/** the webView for which this client is working. */
	final GameWebView webView;

	/**
	 * Instantiates a new game chrome client.
	 * 
	 * @param gameWebView
	 *            the webview for which we are the chrome client
	 */
	GameChromeClient(final GameWebView gameWebView) {
		super();
		this.webView = gameWebView;
	}

	@Override
	public void onShowCustomView(final View view,
			final int requestedOrientation, final CustomViewCallback callback) {
		// Only one custom view may show at a time. A second request is dismissed at once through
		// its own callback.
		if (webView.customView != null) {
			Logger.warn("Custom view already showing, hiding new custom view");
			callback.onCustomViewHidden();
			return;
		} else {
			if(view instanceof SurfaceView) {
				webView.surfaceView = (SurfaceView) view;
			} else if(view instanceof ViewGroup) {
				final ViewGroup viewGroup = (ViewGroup)view;
				// Only the first child is checked. If no SurfaceView is found, surfaceView keeps
				// whatever value it already had.
				if(viewGroup.getChildCount() > 0 && viewGroup.getChildAt(0) instanceof SurfaceView) {
					webView.surfaceView = (SurfaceView)((ViewGroup) view).getChildAt(0);
				}
			}
			
			if(webView.surfaceView != null) {
				Logger.debug("SurfaceView set: " + webView.surfaceView);
			}
		}

		// The cast assumes the window's decor view is a FrameLayout.
		final FrameLayout decorView = (FrameLayout) webView.activity
				.getWindow().getDecorView();

		// create new custom view container
		webView.customViewContainer = new CustomViewContainer(webView.activity);
		// add custom view
		webView.customViewContainer.addView(view,
				GameWebView.LAYOUT);

		decorView.addView(webView.customViewContainer,
				GameWebView.LAYOUT);

		// keep closure stuff
		webView.customView = view;
		webView.customViewCallback = callback;

		webView.setFullScreen(true);
	}
}
