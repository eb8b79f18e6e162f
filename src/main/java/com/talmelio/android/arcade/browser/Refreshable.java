package com.talmelio.android.arcade.browser;

/**
 * Something that can be refreshed.
 */
public interface Refreshable {
	/**
	 * Refresh.
	 */
	void refresh();
}
