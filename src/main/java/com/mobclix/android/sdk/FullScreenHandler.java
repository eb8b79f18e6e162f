/*
 * On any message, clears the owner's creative lists and starts a new ad fetch.
 */
package com.mobclix.android.sdk;

import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;

class FullScreenHandler extends Handler {
	final MobclixFullScreenAdView owner;

	FullScreenHandler(MobclixFullScreenAdView view) {
		super();
		owner = view;
	}
	
	@Override
	public void handleMessage(Message msg) {
		// New lists are made before fetchAd so the new fetch does not start with old creatives.
		owner.creatives = new ArrayList<>();
		owner.creativeFlags = new ArrayList<>();
		
		owner.fetchAd();
	}
}
