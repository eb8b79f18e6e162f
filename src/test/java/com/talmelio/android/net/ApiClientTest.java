/*
 * Runs ApiClient against a JDK HttpServer on a free loopback port. The client is pointed at it by
 * storing a LOCAL environment in the arcade_config preferences, then calling ArcadeConfig.init and
 * ApiClient.init, in that order. The /status/ path answers with the code in its last segment, and
 * /session.json sets a session cookie. Any other path echoes the method and URI, the Content-Type,
 * the Cookie header and the body on separate lines, so tests split the reply text to see what the
 * client sent. The tests cover status mapping, encoding of query, form and multipart bodies,
 * cookie keeping and clearing, a refused connection, and fetch retrying.
 */
package com.talmelio.android.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.util.ApiResult;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** ApiClient against a loopback HTTP server that the LOCAL environment points at. */
@RunWith(RobolectricTestRunner.class)
public class ApiClientTest {
    private HttpServer server;
    private ApiClient client;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, which pointAt reads back; a backlog of 0 means
        // the default.
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        // /status/<code> answers that code; every other path echoes the request it got.
        server.createContext("/status/", exchange -> {
            // For /status/422 the last segment, 422, becomes the status; every status replies with
            // the same errors body.
            String path = exchange.getRequestURI().getPath();
            reply(exchange, Integer.parseInt(path.substring(path.lastIndexOf('/') + 1)), "{\"errors\":[\"bad\"]}");
        });
        // The JDK server picks the longest matching context, so this path and /status/ take
        // precedence over "/".
        server.createContext("/session.json", exchange -> {
            // The client must keep this cookie and send it back as _session_id=abc123, without the
            // path attribute.
            exchange.getResponseHeaders().add("Set-Cookie", "_session_id=abc123; path=/");
            reply(exchange, 200, "{\"success\":true}");
        });
        server.createContext("/", exchange -> {
            // A request without a cookie gives null, which is echoed as the text "null".
            String cookie = exchange.getRequestHeaders().getFirst("Cookie");
            // The line order is fixed: method and URI, Content-Type, Cookie, then the body, which
            // may itself span several lines.
            reply(exchange, 200, exchange.getRequestMethod() + " " + exchange.getRequestURI() + "\n"
                    + exchange.getRequestHeaders().getFirst("Content-Type") + "\n" + cookie + "\n"
                    + new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8));
        });
        server.start();
        pointAt(server.getAddress().getPort());
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private void pointAt(int port) {
        ArcadeApplication app = (ArcadeApplication) RuntimeEnvironment.getApplication();
        // The config is stored with commit before ArcadeConfig.init reads it, and ApiClient.init
        // comes after that, so the client starts with the local host.
        app.getSharedPreferences("arcade_config", Context.MODE_PRIVATE).edit()
                .putString("environment", "LOCAL").putString("local_host", "127.0.0.1:" + port).commit();
        ArcadeConfig.init(app);
        ApiClient.init(app);
        client = ApiClient.getInstance();
    }

    @Test
    public void statusCodesMapToResults() {
        ApiResponse ok = client.get("/status/200");
        assertEquals(ApiResult.SUCCESS, ok.getResult());
        assertEquals(200, ok.getStatusCode());
        // 401 maps to a session error and 409 to a conflict; 422 and 404 fall to the generic HTTP
        // error, which still keeps the status code and the parsed body.
        assertEquals(ApiResult.ERROR_SESSION, client.get("/status/401").getResult());
        assertEquals(ApiResult.ERROR_CONFLICT, client.post("/status/409").getResult());
        ApiResponse invalid = client.post("/status/422", new HashMap<String, String>());
        assertEquals(ApiResult.ERROR_HTTP, invalid.getResult());
        assertEquals(422, invalid.getStatusCode());
        assertEquals("bad", invalid.getJsonObject().optJSONArray("errors").optString(0));
        assertEquals(ApiResult.ERROR_HTTP, client.delete("/status/404").getResult());
    }

    @Test
    public void requestsCarryTheirParametersAndMethod() {
        List<NameValuePair> uids = Arrays.<NameValuePair>asList(new BasicNameValuePair("uid[]", "1"),
                new BasicNameValuePair("uid[]", "2"));
        // The pairs are appended to the existing query with &, a repeated name is kept, and the
        // brackets are sent as %5B%5D.
        assertTrue(client.get("/friends.json?x=1", uids).getText().startsWith("GET /friends.json?x=1&uid%5B%5D=1&uid%5B%5D=2\n"));

        Map<String, String> form = new HashMap<String, String>();
        form.put("comment[content]", "a b&c");
        // Splitting into at most four parts keeps a body that contains newlines whole in post[3].
        String[] post = client.post("/comments.json", form).getText().split("\n", 4);
        assertEquals("POST /comments.json", post[0]);
        assertEquals("application/x-www-form-urlencoded", post[1]);
        // Form encoding: brackets are percent-encoded, a space becomes + and & becomes %26.
        assertEquals("comment%5Bcontent%5D=a+b%26c", post[3]);

        assertEquals("DELETE /friends/bob.json", client.delete("/friends/bob.json").getText().split("\n")[0]);

        // The raw bytes go as a part named file inside a multipart body whose boundary is given in
        // the Content-Type.
        String[] upload = client.postData("/image_importer.json", "PNGDATA".getBytes(StandardCharsets.UTF_8)).getText().split("\n", 4);
        assertTrue(upload[1].startsWith("multipart/form-data; boundary="));
        assertTrue(upload[3].contains("name=\"file\""));
        // A CRLF blank line ends the part's headers, and the data is followed by CRLF and the
        // boundary's leading dashes.
        assertTrue(upload[3].contains("\r\n\r\nPNGDATA\r\n--"));
    }

    @Test
    public void sessionCookieIsSentBackUntilTheSessionIsCleared() {
        // Index 2 is the Cookie line; no cookie is held yet.
        assertEquals("null", client.get("/me.json").getText().split("\n")[2]);
        assertTrue(client.post("/session.json", new HashMap<String, String>()).isSuccessful());
        // After the session reply, the client sends the cookie back.
        assertEquals("_session_id=abc123", client.get("/me.json").getText().split("\n")[2]);
        assertFalse(client.isSessionCleared());

        // Clearing drops the cookie, so the next request goes out without it again.
        client.clearSession();
        assertTrue(client.isSessionCleared());
        assertEquals("null", client.get("/me.json").getText().split("\n")[2]);
    }

    @Test
    public void aFailedConnectionIsAFailure() {
        // With the server stopped, the connection fails and the client returns FAILURE with status
        // 0 and no text rather than throwing.
        server.stop(0);
        ApiResponse response = client.get("/me.json");
        assertEquals(ApiResult.FAILURE, response.getResult());
        assertFalse(response.isSuccessful());
        assertEquals(0, response.getStatusCode());
        assertNull(response.getText());
    }

    @Test
    public void fetchRetriesUntilTheKeyIsFilledIn() {
        // An array, so the handler lambda can count the calls it gets.
        final int[] calls = {0};
        // ++calls[0] gives 1, 2 and then 3, so the first two replies carry a null short_url and
        // the third carries a value.
        server.createContext("/share_mobile_badge/show.json", exchange ->
                reply(exchange, 200, ++calls[0] < 3 ? "{\"success\":true,\"short_url\":null}"
                        : "{\"success\":true,\"short_url\":\"http://s/x\"}"));
        // fetch repeats the request until the named key has a value, so it returns the third reply
        // after three calls.
        assertEquals("http://s/x", ApiRequests.fetch("/share_mobile_badge/show.json", "short_url").getJsonObject().optString("short_url"));
        assertEquals(3, calls[0]);
    }

    private static void reply(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        // The length is the byte count, not the string length, so a non-ASCII body is framed
        // correctly.
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        // Closing the exchange ends the response.
        exchange.close();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        // read returns -1 at the end of the stream, and only the n bytes read each time are
        // copied.
        for (int n; (n = in.read(buffer)) != -1;) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
