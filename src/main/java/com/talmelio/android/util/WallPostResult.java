package com.talmelio.android.util;

/**
 * Holder of the ApiResult of a call; the base of the API response types.
 */
public class WallPostResult {
	private final ApiResult result;

	public WallPostResult(ApiResult result) {
		this.result = result;
	}

	public ApiResult getResult() {
		return result;
	}

	public boolean isSuccessful() {
		return result.isSuccessful();
	}
}
