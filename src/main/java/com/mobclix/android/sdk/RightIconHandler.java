/*
 * Sets a loaded right-icon bitmap on the AdCreativeView's right icon view. It always signals the
 * creative's handler with message 0.
 */
package com.mobclix.android.sdk;

import android.os.Message;

class RightIconHandler extends BitmapHandler {
	final AdCreativeView owner;

	RightIconHandler(AdCreativeView view) {
		super();
		owner = view;
		
	}
	@Override
	public void handleMessage(Message msg) {

		if (bitmap != null) owner.rightIconView.setImageBitmap(bitmap);
		
		owner.getCreative().handler.sendEmptyMessage(0);
	}
}
