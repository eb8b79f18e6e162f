// Stand-in for the site's web server (see ArcadeServer): one HTTP exchange, with its parameters,
// its session and the helpers that write the answer (JSON, HTML, bytes, redirects).
package arcadeserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

import org.codehaus.jackson.JsonEncoding;
import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonGenerator;

final class Call {
    static final String COOKIE = "_arcade_session";
    static final JsonFactory JSON = new JsonFactory();

    /** Thrown by a handler to end the exchange with this status and JSON body. */
    static final class Answer extends RuntimeException {
        final int status;
        final Object body;

        Answer(int status, Object body) {
            super(null, null, false, false);
            this.status = status;
            this.body = body;
        }
    }

    final HttpExchange ex;
    final String method;
    /** Decoded path segments; ".json" is cut from the last one and noted in {@link #json}. */
    final String[] seg;
    final boolean json;
    final String host;
    final Map<String, List<String>> params = new HashMap<String, List<String>>();
    /** Raw request body, or the file part of a multipart body. */
    byte[] upload;
    final String session;
    SiteState.Account user;

    Call(HttpExchange ex) throws IOException {
        this.ex = ex;
        method = ex.getRequestMethod().toUpperCase(Locale.US);
        String h = ex.getRequestHeaders().getFirst("Host");
        host = h != null ? h : "127.0.0.1:" + ex.getLocalAddress().getPort();
        List<String> parts = new ArrayList<String>();
        for (String s : ex.getRequestURI().getRawPath().split("/")) {
            if (!s.isEmpty()) {
                parts.add(URLDecoder.decode(s.replace("+", "%2B"), "UTF-8"));
            }
        }
        int last = parts.size() - 1;
        json = last >= 0 && parts.get(last).endsWith(".json");
        if (json) {
            parts.set(last, parts.get(last).substring(0, parts.get(last).length() - 5));
        }
        seg = parts.toArray(new String[0]);
        parse(ex.getRequestURI().getRawQuery());
        byte[] data = ex.getRequestBody().readAllBytes();
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        type = type == null ? "" : type;
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parse(new String(data, StandardCharsets.UTF_8));
        } else if (type.startsWith("multipart/form-data")) {
            upload = filePart(data, type);
        } else if (data.length > 0) {
            upload = data;
        }
        String sid = null;
        for (String header : ex.getRequestHeaders().getOrDefault("Cookie", Collections.<String>emptyList())) {
            for (String cookie : header.split(";")) {
                cookie = cookie.trim();
                if (cookie.startsWith(COOKIE + "=")) {
                    sid = cookie.substring(COOKIE.length() + 1);
                }
            }
        }
        session = sid;
    }

    private void parse(String query) throws IOException {
        if (query == null || query.isEmpty()) {
            return;
        }
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            params.computeIfAbsent(key, k -> new ArrayList<String>()).add(value);
        }
    }

    private static byte[] filePart(byte[] data, String type) {
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        String body = new String(data, StandardCharsets.ISO_8859_1);
        int first = body.indexOf(boundary);
        int start = first < 0 ? -1 : body.indexOf("\r\n\r\n", first);
        int end = start < 0 ? -1 : body.indexOf("\r\n" + boundary, start + 4);
        return end < 0 ? null : body.substring(start + 4, end).getBytes(StandardCharsets.ISO_8859_1);
    }

    /** Method and path match; "*" matches any segment. API paths end in ".json", pages don't. */
    boolean api(String m, String... path) {
        return json && at(m, path);
    }

    boolean page(String m, String... path) {
        return !json && at(m, path);
    }

    private boolean at(String m, String... path) {
        if (!m.equals(method) || path.length != seg.length) {
            return false;
        }
        for (int i = 0; i < path.length; i++) {
            if (!"*".equals(path[i]) && !path[i].equalsIgnoreCase(seg[i])) {
                return false;
            }
        }
        return true;
    }

    String param(String name) {
        List<String> values = params.get(name);
        return values == null || values.isEmpty() ? null : values.get(0);
    }

    List<String> all(String name) {
        List<String> values = params.get(name);
        return values == null ? Collections.<String>emptyList() : values;
    }

    long num(String name, long fallback) {
        try {
            return Long.parseLong(param(name).trim());
        } catch (RuntimeException e) {
            return fallback;
        }
    }

    /** The signed-in account; without one the call ends with 401. */
    SiteState.Account require() {
        if (user == null) {
            throw fail(401, "session");
        }
        return user;
    }

    static Answer fail(int status, String error) {
        return new Answer(status, map("success", false, "error", error));
    }

    /** 422 with the "errors" list that forms show. */
    static Answer invalid(String... errors) {
        return new Answer(422, map("success", false, "errors", List.of(errors)));
    }

    /** An ordered JSON object from key/value pairs; null values are left out. */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<String, Object>();
        for (int i = 0; i < kv.length; i += 2) {
            if (kv[i + 1] != null) {
                m.put((String) kv[i], kv[i + 1]);
            }
        }
        return m;
    }

    void ok(Object... kv) throws IOException {
        json(200, map(kv));
    }

    void json(int status, Object value) throws IOException {
        send(status, "application/json; charset=utf-8", encode(JSON, value));
    }

    void html(int status, String title, String body) throws IOException {
        String page = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + esc(title)
                + "</title></head><body><h1>" + esc(title) + "</h1>" + body + "</body></html>";
        send(status, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
    }

    void redirect(String location) throws IOException {
        ex.getResponseHeaders().set("Location", location);
        send(302, "text/plain", new byte[0]);
    }

    void send(int status, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, data.length == 0 ? -1 : data.length);
        if (data.length > 0) {
            ex.getResponseBody().write(data);
        }
    }

    void startSession(SiteState state, SiteState.Account account) {
        String token = UUID.randomUUID().toString();
        state.sessions.put(token, account.id);
        user = account;
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + token + "; Path=/; HttpOnly");
    }

    void endSession(SiteState state) {
        state.sessions.remove(session);
        user = null;
        ex.getResponseHeaders().add("Set-Cookie", COOKIE + "=; Path=/; Max-Age=0");
    }

    static String esc(String s) {
        return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** Writes maps, collections, strings, numbers and booleans with the factory's generator (JSON or Smile). */
    static byte[] encode(JsonFactory factory, Object value) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        JsonGenerator g = factory.createJsonGenerator(out, JsonEncoding.UTF8);
        write(g, value);
        g.close();
        return out.toByteArray();
    }

    private static void write(JsonGenerator g, Object v) throws IOException {
        if (v == null) {
            g.writeNull();
        } else if (v instanceof Map) {
            g.writeStartObject();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                g.writeFieldName(String.valueOf(e.getKey()));
                write(g, e.getValue());
            }
            g.writeEndObject();
        } else if (v instanceof Collection) {
            g.writeStartArray();
            for (Object o : (Collection<?>) v) {
                write(g, o);
            }
            g.writeEndArray();
        } else if (v instanceof Boolean) {
            g.writeBoolean((Boolean) v);
        } else if (v instanceof Integer) {
            g.writeNumber((Integer) v);
        } else if (v instanceof Long) {
            g.writeNumber((Long) v);
        } else if (v instanceof Number) {
            g.writeNumber(((Number) v).doubleValue());
        } else {
            g.writeString(v.toString());
        }
    }
}
