package com.talmelio.android.arcade.browser;

/**
 * Runnable that loads a blank page into the provided TalmelioWebView unless its activity is finishing.
 */
class BlankPageTask implements Runnable {
	/** the webview to manage. */
	final TalmelioWebView webView;
	
	/**
	 * Instantiates a blank page task that will manage the given webview.
	 * 
	 * @param talmelioWebView
	 */
	BlankPageTask(final TalmelioWebView talmelioWebView) {
		webView = talmelioWebView;
	}

	@Override
	public void run() {
		// No load is started while the activity is finishing, so a WebView being torn down gets no
		// new page.
		if(!webView.activity.isFinishing()) {
			webView.loadUrl("about:blank");
		}
	}
}
