package com.talmelio.android.util;

import java.net.HttpURLConnection;

/**
 * Outcome of an API call, as mapped from the HTTP exchange by ApiClient.
 */
public enum ApiResult {
	SUCCESS,
	/** No answer: the connection or the I/O failed. */
	FAILURE,
	/** HTTP 401: the session has expired or the user is not logged in. */
	ERROR_SESSION,
	/** Any other non-2xx HTTP status. */
	ERROR_HTTP,
	/** The answer arrived but its data is unusable. */
	ERROR_DATA,
	/** HTTP 409: the request conflicts with existing data. */
	ERROR_CONFLICT;

	/**
	 * Maps an HTTP status code: 2xx is SUCCESS whatever the body says.
	 */
	public static ApiResult forStatus(int statusCode) {
		if (statusCode >= 200 && statusCode < 300) {
			return SUCCESS;
		} else if (statusCode == HttpURLConnection.HTTP_UNAUTHORIZED) {
			return ERROR_SESSION;
		} else if (statusCode == HttpURLConnection.HTTP_CONFLICT) {
			return ERROR_CONFLICT;
		}
		return ERROR_HTTP;
	}

	public boolean isSuccessful() {
		return this == SUCCESS;
	}

	public boolean isFailure() {
		return this != SUCCESS;
	}
}
