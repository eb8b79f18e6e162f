package com.talmelio.android.arcade.browser;

import com.talmelio.android.message.OpcodeMessage;

/**
 * Callback that receives a single OpcodeMessage result.
 */
public interface ResultCallback {
	/**
	 * On result.
	 * 
	 * @param result
	 *            the result
	 */
	void onResult(final OpcodeMessage result);
}
