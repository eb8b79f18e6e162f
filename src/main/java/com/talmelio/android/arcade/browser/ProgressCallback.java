package com.talmelio.android.arcade.browser;

/**
 * Callback that receives progress as an int. The range is set by whoever reports it.
 */
public interface ProgressCallback {
	/**
	 * On progress.
	 * 
	 * @param progress
	 *            the progress
	 */
	void onProgress(int progress);
}
