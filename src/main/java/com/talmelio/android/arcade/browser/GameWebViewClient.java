/*
 * Keeps a game's WebView on the game's live URL and sends everything else outside it. Any
 * navigation the WebView asks about goes to an ACTION_VIEW intent and is refused. A page start at
 * any URL other than the settings' live URL is stopped and handed off the same way. Requests under
 * the Flash URL prefix are answered from bundled assets when a matching file opens; otherwise the
 * platform's default loading applies.
 */
package com.talmelio.android.arcade.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmelio.android.arcade.data.WebViewCacheManager;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;

import java.io.InputStream;

class GameWebViewClient extends WebViewClient {
	/** the game web view. */
	final GameWebView webView;

	/** the game settings. */
	final DetailedGame settings;

	/**
	 * Instantiates a new game web view client.
	 * 
	 * @param gameWebView
	 *            the webview that created this client
	 * @param settings
	 *            the settings of this game
	 */
	GameWebViewClient(final GameWebView gameWebView, final DetailedGame settings) {
		super();
		this.webView = gameWebView;
		this.settings = settings;
	}

	@Override
	public void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		Logger.debug("GameWebView Page started: " + url);

		final String liveUrl = settings.getLiveUrl();

		// The match is an exact string match, so a live URL with a different query or trailing
		// slash counts as another page and is sent out.
		if (!url.equals(liveUrl)) {
			Logger.verbose("Stop loading the page and start browse activity");
			// Stops the WebView first so the other page is not shown inside the game view while an
			// external activity opens it.
			view.stopLoading();
			final Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(url));

			try {
				webView.activity.startActivity(browseIntent);
			} catch (final ActivityNotFoundException e) {
				Logger.warn("Unable to find activity to handle URL: " + url);
			}
		}
	}
	
	@Override
	public void onPageFinished(final WebView view, final String url) {
		super.onPageFinished(view, url);
		Logger.debug("GameWebView Page finished: " + url);
	}
	
	@Override
	public void onReceivedError(final WebView view, final int errorCode, final String description,
	        final String failingUrl) {
		super.onReceivedError(view, errorCode, description, failingUrl);
		Logger.warn("GameWebView Error[" + errorCode + "]: " + description);
	}

	@Override
	public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
		Logger.debug("GameWebView: open URL: " + url);
		
		// Attempt to launch the URL
		final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri
				.parse(url));
		try {
			// A missing handler is only logged. The method still returns true, so the WebView
			// never navigates away from the game.
			webView.activity.startActivity(sendIntent);
		} catch (final ActivityNotFoundException e) {
			Logger.warn("Unable to find activity to handle URL: " + url);
		}
		
		// Don't load the URL
		return true;
	}

	/**
	 * Serves bundled Flash files from the assets for matching API requests.
	 * 
	 * @see android.webkit.WebViewClient#shouldInterceptRequest(android.webkit.WebView, java.lang.String)
	 */
	@Override
	public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
		Logger.verbose("GameWebView shouldInterceptRequest: " + url);
		if (url.startsWith(WebViewCacheManager.getFlashUrl(""))) {
			Logger.verbose("Intercepting API request: " + url);
			// For example, a request ending in /foo.swf yields public/flash/foo.swf. String.split
			// drops trailing empty strings, so for a URL ending in a slash the segment before that
			// slash is used.
			final String[] parts = url.split("/");
			if (parts != null && parts.length > 1) {
				final String assetPath = "public/flash/" + parts[parts.length - 1];
				final InputStream stream = FileUtils.openAsset(assetPath);
				// A null stream means no such asset, so the request falls through to the default
				// handling below.
				if (stream != null)
					return new WebResourceResponse("application/x-shockwave-flash", null, stream);
			}
		}
		
		return super.shouldInterceptRequest(view, url);
	}
}
