package com.talmelio.android.arcade.browser;

import android.webkit.HttpAuthHandler;

/**
 * Holds a pending HTTP auth request so the webview can later proceed or cancel through the stored
 * handler. Only webView is final; handler, host and realm can be reassigned.
 */
class HttpAuthRequest {
	/** the handler through which we would proceed or cancel the auth request. */
	HttpAuthHandler handler;

	/** the host associated with this request. */
	String host;

	/** the realm associated with this request. */
	String realm;

	/** The webview that initiated this auth request. */
	final TalmelioWebView webView;

	/**
	 * Instantiates a new http auth request.
	 * 
	 * @param talmelioWebView
	 *            the webview that initiated this auth request
	 * @param handle
	 *            the handler passed during the the original request
	 * @param server
	 *            the server passed during the the original request
	 * @param requestRealm
	 *            the realm passed during the the original request
	 */
	HttpAuthRequest(final TalmelioWebView talmelioWebView, final HttpAuthHandler handle, final String server,
	        final String requestRealm) {
		super();
		webView = talmelioWebView;
		handler = handle;
		host = server;
		realm = requestRealm;
	}
}
