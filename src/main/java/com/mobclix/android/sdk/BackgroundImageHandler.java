/*
 * Takes the loaded background bitmap, sets it as the AdCreativeView background and stores it in
 * bgDrawable. It then signals the creative's handler, even when no bitmap arrived.
 */
package com.mobclix.android.sdk;

import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

class BackgroundImageHandler extends BitmapHandler {
	final AdCreativeView owner;

	BackgroundImageHandler(AdCreativeView view) {
		super();
		owner = view;
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void handleMessage(Message msg) {
		
		if (bitmap != null) {
			owner.bgDrawable = new BitmapDrawable(bitmap);
			owner.setBackgroundDrawable(owner.bgDrawable);
		}
		owner.getCreative().handler.sendEmptyMessage(0);
	}
}
