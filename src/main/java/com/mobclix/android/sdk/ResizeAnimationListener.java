/*
 * Resizes the owner's ad view by animation and tells the owner when the resize is done.
 */
package com.mobclix.android.sdk;

import android.view.animation.Animation;

class ResizeAnimationListener implements Animation.AnimationListener, Runnable {
	final MobclixJavascriptInterface owner;

	int startX;
	int startY;
	int endX;
	int endY;
	int duration;
	
	ResizeAnimationListener(MobclixJavascriptInterface view, int startX, int startY, int endX, int endY, int duration) {
		this.owner = view;
		
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.duration = duration;
	}
	
	/**
	 * Casts adView to ResizeTarget and passes this object as the listener, so onAnimationEnd runs
	 * when the animation ends.
	 */
	public void run() {
		((ResizeTarget)owner.adView).animateResize(startX, startY, endX, endY, duration, this);
	}

	/**
	 * This is the only animation event acted on; it tells the owner the resize has finished.
	 */
	public void onAnimationEnd(Animation animation) {
		owner.adFinishedResizing();
	}

	public void onAnimationRepeat(Animation animation) {
		// Not Using
		
	}

	public void onAnimationStart(Animation animation) {
		// Not Using
		
	}
	
}
