package com.talmelio.android.net;

import android.os.SystemClock;

/**
 * Reads of values that the server fills in shortly after the object is created, such as the
 * short URL of a shared link.
 */
public final class ApiRequests {
	private static final int ATTEMPTS = 5;
	private static final long RETRY_DELAY_MS = 1000;

	private ApiRequests() {
	}

	/**
	 * GETs the path until its JSON holds a non-null requiredKey, at most ATTEMPTS times, and
	 * returns the last response.
	 */
	public static ApiResponse fetch(String path, String requiredKey) {
		ApiResponse response = ApiClient.getInstance().get(path);
		for (int attempt = 1; attempt < ATTEMPTS; attempt++) {
			final org.json.JSONObject json = response.getJsonObject();
			if (json != null && !json.isNull(requiredKey)) {
				break;
			}
			SystemClock.sleep(RETRY_DELAY_MS);
			response = ApiClient.getInstance().get(path);
		}
		return response;
	}
}
