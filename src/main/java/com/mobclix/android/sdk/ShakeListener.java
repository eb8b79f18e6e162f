/*
 * Detects a shake from accelerometer events and calls a named JavaScript callback.
 */
package com.mobclix.android.sdk;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.webkit.WebView;

class ShakeListener implements SensorEventListener {

	final MobclixJavascriptInterface owner;

	WebView webView;
	String callbackName;
	private double lastMagnitude;
	
	ShakeListener(MobclixJavascriptInterface view, WebView webView, String callbackName) {
		owner = view;
		this.webView = webView;
		this.callbackName = callbackName;
		this.lastMagnitude = 0;
	}
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Not Using
	}

	/**
	 * Magnitude is acceleration in g. At rest, (0,0,9.81) gives about 1.0, while (14,0,0) gives
	 * about 1.43.
	 */
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
			double magnitude = 0;
		
			magnitude += Math.pow(event.values[0]/SensorManager.GRAVITY_EARTH, 2);
			magnitude += Math.pow(event.values[1]/SensorManager.GRAVITY_EARTH, 2);
			magnitude += Math.pow(event.values[2]/SensorManager.GRAVITY_EARTH, 2);
				
			magnitude = Math.sqrt(magnitude);
			// Fires on a falling edge: the current magnitude must be below 1.4 after a previous
			// reading above 1.4. So 1.43 followed by 1.0 fires once, and staying above 1.4 does
			// not fire again.
			if (magnitude < 1.4f && lastMagnitude > 1.4f) {
				webView.loadUrl(owner.callback(callbackName, "", false));
			}
			lastMagnitude = magnitude;
		}
	}
}
