/*
 * Forwards sensor readings to a named JavaScript callback in the WebView.
 */
package com.mobclix.android.sdk;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.webkit.WebView;

class SensorCallbackListener implements SensorEventListener {
	final MobclixJavascriptInterface owner;

	WebView webView;
	int sensorType;
	String callbackName;
	
	SensorCallbackListener(MobclixJavascriptInterface view, WebView webView, int type, String callbackName) {
		owner = view;
		this.webView = webView;
		this.sensorType = type;
		this.callbackName = callbackName;
	}

	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		// Not Using
	}

	/**
	 * For a matching sensor type, sends up to three values joined by commas, for example
	 * "0.1,9.7,0.3". Any exception, such as an empty values array, is ignored.
	 */
	public void onSensorChanged(SensorEvent event) {
		try {
			if (event.sensor.getType() == sensorType) {
				StringBuilder values = new StringBuilder(""+event.values[0]);
	
				if (event.values.length > 1){
					values.append(",");
					values.append(event.values[1]);
					
					if (event.values.length > 2){
						values.append(",");
						values.append(event.values[2]);
					}
				}
				webView.loadUrl(owner.callback(callbackName, values.toString(), false));
			}
			// This check does not look at the event's sensor type. When sensorType is 1338, the
			// first value of every event is sent, as its own call.
			if (sensorType == 1338) {
				webView.loadUrl(owner.callback(callbackName, ""+event.values[0], false));
			}
		} catch (Exception ex) {}
	}
}
