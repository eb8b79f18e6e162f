package com.talmelio.android.arcade.browser;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.webkit.HttpAuthHandler;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.Profile;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.util.ConnectivityUtils;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

/**
 * Routes links in the main WebView. Market, /pages/, game and profile URLs open elsewhere, or
 * everything does when openExternally is set. The loading flag marks a navigation already routed.
 */
class TalmelioWebViewClient extends WebViewClient {

	/** the webView for which this client is the client. */
	final TalmelioWebView webView;

	/**
	 * Instantiates a new talmelio web view client.
	 * 
	 * @param talmelioWebView
	 *            the web view that created this client
	 */
	TalmelioWebViewClient(final TalmelioWebView talmelioWebView) {
		super();
		this.webView = talmelioWebView;
	}

	/**
	 * Logs the SSL error. When the config flag is set the load is cancelled
	 * and the activity finished, otherwise the platform's default handling
	 * applies.
	 * 
	 * @param view
	 *            the view
	 * @param handler
	 *            the handler
	 * @param error
	 *            the error
	 */
	@Override
	public void onReceivedSslError(final WebView view,
			final SslErrorHandler handler, final SslError error) {
		Logger.error("SSL Error: " + error.toString());
		// Only dev builds cancel the load and close the activity.
		if (ArcadeConfig.getInstance().isDevBuild()) {
			handler.cancel();
			webView.activity.finish();
		} else {
			super.onReceivedSslError(view, handler, error);
		}
	}

	/**
	 * Handle error by showing the error page.
	 * 
	 * @param view
	 *            the view that encountered the error
	 * @param errorCode
	 *            the error code that occurred
	 * @param description
	 *            the description of the error
	 * @param failingUrl
	 *            the failing url
	 * @see android.webkit.WebViewClient#onReceivedError(android.webkit.WebView,
	 *      int, java.lang.String, java.lang.String)
	 */
	@Override
	public void onReceivedError(final WebView view, final int errorCode,
			final String description, final String failingUrl) {
		Logger.error("WebView Error: " + errorCode + ", " + description + ", "
				+ failingUrl);
		// The error page replaces the failed load, and loading is cleared so the next page start
		// is routed again.
		webView.showErrorPage();
		webView.loading = false;
	}

	/**
	 * Track when the page is finished loading.
	 * 
	 * @param view
	 *            the view
	 * @param url
	 *            the url
	 */
	@Override
	public void onPageFinished(final WebView view, final String url) {
		Logger.debug("Page finished: " + url);
		super.onPageFinished(view, url);
		webView.loading = false;
	}

	/**
	 * Track when the page starts loading.
	 * 
	 * @param view
	 *            the view
	 * @param url
	 *            the url
	 * @param favicon
	 *            the favicon
	 */
	@Override
	public void onPageStarted(final WebView view, final String url,
			final Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		// Page starts that did not come through shouldOverrideUrlLoading still have loading false,
		// so they are routed here. The start URL is exempt, matched case-insensitively. Loading
		// must be tested before the call, because the call sets it true.
		if (ConnectivityUtils.isConnected()
				&& !webView.activity.getPath().equalsIgnoreCase(url)
				&& !webView.loading
				&& !shouldOverrideUrlLoading(webView, url)) {
			Logger.debug("Page started: " + url);
		}
		// Reset on every start, so the next page start is evaluated afresh.
		webView.loading = false;
	}

	/**
	 * Return true when we opened the URL elsewhere, or false when it
	 * will be loaded in this WebView.
	 * 
	 * @param view
	 *            the view
	 * @param url
	 *            the url
	 * @return true, if successful
	 * @see android.webkit.WebViewClient#shouldOverrideUrlLoading(android.webkit.WebView,
	 *      java.lang.String)
	 */
	@Override
	public boolean shouldOverrideUrlLoading(final WebView view,
			final String url) {
		Logger.debug("URL: " + url);

		// Loading is on now.
		webView.loading = true;

		boolean consume = false;

		// Process the URL: either open it in an external application or
		// consume it locally.
		if (webView.openExternally) {
			// Launch everything externally.
			launchUrl(url);
			consume = true;
		} else if (url.indexOf("market://") == 0) {
			launchUrl(url);
			consume = true;
		} else if (url.contains("/pages/")) {
			launchUrl(url);
			consume = true;
		} else if (url.contains("/games/")) {
			// Parse the URL and then figure out where it should go.
			final Uri uri = Uri.parse(url);
			final Intent intent = webView.application.resolveDeepLink(
					webView.activity, uri, false);
			// When no deep-link intent resolves, the game URL loads in this WebView.
			if (intent != null) {
				ArcadeApplication.launchActivity(webView.activity, intent);
				consume = true;
			}
		} else if (url.contains("/accounts/") && !url.contains("/accounts/new")) {
			// Normal user profile route: launch the user's profile activity
			final String username = User.accountNameFromUri(Uri.parse(url));
			// When no account name can be extracted, the URL loads in place.
			if (username != null) {
				final Intent intent = new Intent(webView.activity
						.getApplicationContext(), Profile.class);
				intent.putExtra("com.talmelio.android.kongarcade.username", username);
				ArcadeApplication.launchActivity(webView.activity, intent);
				consume = true;
			}
		}

		if (consume) {
			// Either we opened this in a new activity, or we opened it
			// externally. In either case,
			// the WebView shouldn't attempt to open it as well.
			webView.stopLoading();

			// The activity is finished only after loading is stopped, and only if it asks for
			// that.
			if (webView.activity.isRedirect()) {
				webView.activity.finish();
			}
		}

		return consume;
	}

	/**
	 * Launch url in activity.
	 * 
	 * @param url
	 *            the url
	 */
	private void launchUrl(final String url) {
		try {
			final Intent sendIntent = new Intent(Intent.ACTION_VIEW, Uri
					.parse(url));
			webView.activity.startActivity(sendIntent);
		} catch (final ActivityNotFoundException e) {
			// A missing handler shows a dialog instead of letting the exception propagate.
			DialogHelper.showDialog(webView.activity, 27);
		}
	}

	/**
	 * Allows the webview to respond to a HTTP authentication request.
	 * 
	 * @param view
	 *            The WebView that is initiating the callback.
	 * @param handler
	 *            An HttpAuthHandler used to set the WebView's response.
	 * @param host
	 *            The host requiring authentication.
	 * @param realm
	 *            The realm for which authentication is required.
	 * 
	 */
	@Override
	public void onReceivedHttpAuthRequest(final WebView view,
			final HttpAuthHandler handler, final String host, final String realm) {
		String username = null;
		String password = null;

		// Get username and password
		if (handler.useHttpAuthUsernamePassword() && view != null) {
			final String[] credentials = view
					.getHttpAuthUsernamePassword(host, realm);
			// Saved credentials are used only when exactly a two-element pair is returned. If
			// either value is null, the dialog is shown instead.
			if (credentials != null && credentials.length == 2) {
				username = credentials[0];
				password = credentials[1];
			}
		}

		if (username != null && password != null) {
			handler.proceed(username, password);
		} else {
			webView.showHttpAuthDialog(handler, host, realm);
		}
	}

}
