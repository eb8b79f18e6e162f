/*
 * Carries the outcome of an API call as a result code passed to the superclass, the raw response
 * bytes and an HTTP status. The body stays as bytes until a getter turns it into text or parsed
 * JSON.
 */
package com.talmelio.android.net;

import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.WallPostResult;
import com.talmelio.android.util.ApiResult;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;

/**
 * Result of an API call: the result code, the HTTP status code and the raw
 * response body.
 */
public class ApiResponse extends WallPostResult {	
	private final byte[] body;
	private final int statusCode;
	
	public ApiResponse(ApiResult result, byte[] body, int statusCode) {
		super(result);
		this.body = body;
		this.statusCode = statusCode;
	}
	
	public ApiResponse(byte[] body) {
		this(ApiResult.SUCCESS, body, HttpURLConnection.HTTP_OK);
	}
	
	public ApiResponse(ApiResult result) {
		// Result-only responses have no body and status 0, so getText returns null for them.
		this(result, null, 0);
	}
	
	public String getText() {
		String str = null;
		// Both failures leave str null: a missing body through the caught NullPointerException,
		// and an unsupported charset after it is logged.
		try {
			str = new String(body,"UTF-8");
		} catch (UnsupportedEncodingException e) {
			Logger.error("Unsupported encoding!", e);
		} catch (NullPointerException e) {
			// no body
		}
		return str;
	}
	
	public org.json.JSONObject getJsonObject() {
		return JsonUtil.bytesToJsonObject(body);
	}
	
	public org.json.JSONArray getJsonArray() {
		return JsonUtil.bytesToJsonArray(body);
	}

	public int getStatusCode() {
		return statusCode;
	}
}
