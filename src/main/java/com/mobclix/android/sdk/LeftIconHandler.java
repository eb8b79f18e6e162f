/*
 * Sets a loaded left-icon bitmap on the AdCreativeView's left icon view. It always signals the
 * creative's handler with message 0.
 */
package com.mobclix.android.sdk;

import android.os.Message;

class LeftIconHandler extends BitmapHandler {
	final AdCreativeView owner;

	LeftIconHandler(AdCreativeView view) {
		super();
		owner = view;
		
	}
	@Override
	public void handleMessage(Message msg) {
		if (bitmap != null) owner.leftIconView.setImageBitmap(bitmap);
		
		owner.getCreative().handler.sendEmptyMessage(0);
	}
}
