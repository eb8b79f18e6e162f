/*
 * Every request goes through execute, which waits while requests are paused, opens an
 * HttpURLConnection, attaches the stored cookies and writes any body. It then stores the
 * Set-Cookie headers and reads the whole reply into an ApiResponse. The public get, post,
 * postSecure, postData and delete methods only build the URL and body for it. One lazily created
 * instance is shared by all callers, and its monitor guards the paused flag and the SSLContext.
 */
package com.talmelio.android.net;

import android.webkit.CookieManager;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.config.Environment;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.Logger;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.message.BasicNameValuePair;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * HTTP client of the Talmelio API at ArcadeConfig's host. Every call answers an ApiResponse: 2xx is
 * SUCCESS, 401 (expired or missing session) ERROR_SESSION, 409 ERROR_CONFLICT, other statuses
 * ERROR_HTTP, and a failed connection FAILURE with status 0. The session is the server's cookies,
 * kept in the WebView CookieManager so that browsed pages share it.
 */
public class ApiClient {
	private static final int TIMEOUT_MS = 30000;
	private static final String CHARSET = "UTF-8";
	private static final String FORM_TYPE = "application/x-www-form-urlencoded";

	private static ApiClient instance;

	private final String userAgent;
	private boolean paused = false;
	/**
	 * It is read and written without the lock, so volatile makes each change visible to other
	 * threads.
	 */
	private volatile boolean sessionCleared = false;
	private SSLContext sslContext;

	private ApiClient(String userAgent) {
		this.userAgent = userAgent;
	}

	public static synchronized void init(ArcadeApplication app) {
		// The agent is the platform's http.agent property, or an empty string, with the app's own
		// string appended directly after it.
		instance = new ApiClient(System.getProperty("http.agent", "") + app.getUserAgent());
	}

	public static synchronized ApiClient getInstance() {
		if (instance == null) {
			init(ArcadeApplication.getInstance());
		}
		return instance;
	}

	/**
	 * GET of a path on the API host, which may carry a query, or of an absolute URL.
	 */
	public ApiResponse get(String path) {
		return execute("GET", url(path), null, null);
	}

	/**
	 * GET with the pairs appended as a query; keys may repeat.
	 */
	public ApiResponse get(String path, List<? extends NameValuePair> params) {
		// For example, path "/scores?page=2" with the pair (id, 7) becomes "/scores?page=2&id=7";
		// a path without a "?" gets one instead of the "&".
		return get(path + (path.contains("?") ? "&" : "?") + URLEncodedUtils.format(params, CHARSET));
	}

	public ApiResponse post(String path) {
		// Sends an empty form: the body has zero bytes but is not null, so execute still sets the
		// form Content-Type and writes it.
		return post(path, Collections.<NameValuePair>emptyList());
	}

	public ApiResponse post(String path, Map<?, ?> params) {
		// Keys and values pass through String.valueOf, so a null value is sent as the text "null".
		return post(path, toPairs(params));
	}

	/**
	 * Form POST; keys may repeat.
	 */
	public ApiResponse post(String path, List<? extends NameValuePair> params) {
		return execute("POST", url(path), FORM_TYPE, form(params));
	}

	/**
	 * Form POST over HTTPS to the API host; the LOCAL environment's server speaks plain HTTP.
	 */
	public ApiResponse postSecure(String path, Map<?, ?> params) {
		final ArcadeConfig config = ArcadeConfig.getInstance();
		final String scheme = config.getEnvironment() == Environment.LOCAL ? "http://" : "https://";
		return execute("POST", scheme + config.getHost() + path, FORM_TYPE, form(toPairs(params)));
	}

	/**
	 * Uploads the data as the multipart/form-data file part "file".
	 */
	public ApiResponse postData(String path, byte[] data) {
		final String boundary = "----ApiClient" + Long.toHexString(System.nanoTime());
		final ByteArrayOutputStream body = new ByteArrayOutputStream();
		try {
			body.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"file\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
			body.write(data);
			body.write(("\r\n--" + boundary + "--\r\n").getBytes(CHARSET));
		} catch (IOException e) {
			// Only getBytes and write can throw here, and the upload then answers FAILURE without
			// sending any request.
			return new ApiResponse(ApiResult.FAILURE);
		}
		return execute("POST", url(path), "multipart/form-data; boundary=" + boundary, body.toByteArray());
	}

	public ApiResponse delete(String path) {
		return execute("DELETE", url(path), null, null);
	}

	/**
	 * A logged-in user ends the cleared state of a previous logout.
	 */
	public void setCurrentUser(User user) {
		if (user != null && !user.isGuest()) {
			sessionCleared = false;
		}
	}

	/**
	 * Holds every request that starts from now on until resumeRequests.
	 */
	public synchronized void pauseRequests() {
		paused = true;
	}

	public synchronized void resumeRequests() {
		paused = false;
		// Wakes every thread waiting in awaitResumed, so that each one rechecks the flag.
		notifyAll();
	}

	/**
	 * Logout: drops the session cookies.
	 */
	public void clearSession() {
		// Removes all WebView cookies, not only those of the API host.
		CookieManager.getInstance().removeAllCookie();
		sessionCleared = true;
	}

	public boolean isSessionCleared() {
		return sessionCleared;
	}

	private synchronized void awaitResumed() throws InterruptedException {
		while (paused) {
			// wait releases this monitor, so resumeRequests can take it and set paused to false.
			wait();
		}
	}

	private static String url(String path) {
		// Relative paths go to the configured host over plain http, and absolute URLs are used as
		// given.
		return path.startsWith("http://") || path.startsWith("https://") ? path
				: "http://" + ArcadeConfig.getInstance().getHost() + path;
	}

	private static List<NameValuePair> toPairs(Map<?, ?> params) {
		final List<NameValuePair> pairs = new ArrayList<NameValuePair>();
		for (Map.Entry<?, ?> entry : params.entrySet()) {
			pairs.add(new BasicNameValuePair(String.valueOf(entry.getKey()), String.valueOf(entry.getValue())));
		}
		return pairs;
	}

	private static byte[] form(List<? extends NameValuePair> params) {
		try {
			return URLEncodedUtils.format(params, CHARSET).getBytes(CHARSET);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	/** Platform-verified TLS (TlsSocketFactory's context), for every build. */
	private synchronized SSLContext getSslContext() throws IOException {
		if (sslContext == null) {
			sslContext = TlsSocketFactory.createSslContext();
		}
		return sslContext;
	}

	private ApiResponse execute(String method, String url, String contentType, byte[] body) {
		HttpURLConnection connection = null;
		try {
			// A paused client holds the calling thread here, before any connection is opened.
			awaitResumed();
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Only HTTPS connections get the socket factory; plain http ones skip the TLS set-up.
			if (connection instanceof HttpsURLConnection) {
				((HttpsURLConnection) connection).setSSLSocketFactory(getSslContext().getSocketFactory());
			}
			connection.setRequestMethod(method);
			connection.setConnectTimeout(TIMEOUT_MS);
			connection.setReadTimeout(TIMEOUT_MS);
			connection.setRequestProperty("User-Agent", userAgent);
			final CookieManager cookies = CookieManager.getInstance();
			// Sends the cookies stored for this URL, which carry the session.
			final String cookie = cookies.getCookie(url);
			if (cookie != null) {
				connection.setRequestProperty("Cookie", cookie);
			}
			if (body != null) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", contentType);
				final OutputStream out = connection.getOutputStream();
				// The body must be written before getResponseCode, which sends the request and
				// waits for the status.
				out.write(body);
				out.close();
			}
			final int status = connection.getResponseCode();
			for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
				if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
					for (String value : header.getValue()) {
						// Each Set-Cookie value is stored against the request URL, so later calls
						// and WebView pages reuse the session.
						cookies.setCookie(url, value);
					}
				}
			}
			final InputStream in = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
			// Statuses of 400 and up read the error stream, and a missing stream gives an empty
			// body instead of null.
			return new ApiResponse(ApiResult.forStatus(status), in == null ? new byte[0] : read(in), status);
		} catch (IOException e) {
			Logger.warn("Request failed: " + method + " " + url, e);
			return new ApiResponse(ApiResult.FAILURE);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that the InterruptedException cleared, so the caller can
			// still see it.
			Thread.currentThread().interrupt();
			return new ApiResponse(ApiResult.FAILURE);
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	/**
	 * Drains the stream in 8 KB chunks into memory and closes it even when a read throws.
	 */
	private static byte[] read(InputStream in) throws IOException {
		try {
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			final byte[] buffer = new byte[8192];
			for (int n; (n = in.read(buffer)) != -1;) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} finally {
			in.close();
		}
	}
}
