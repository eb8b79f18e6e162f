package com.talmelio.android.arcade;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * Test support: another person on the replacement site, with an account and a session of its own
 * (kept apart from the app's cookies).
 */
public final class SiteUser {
    public final String name;
    public final String password;
    private final String host;
    private String cookie;

    private SiteUser(LocalSite site, String name) {
        this.host = site.server.getHost();
        this.name = name;
        this.password = name + "-pw";
    }

    /** Creates the account through the site's sign-up form, which signs it in. */
    public static SiteUser signUp(LocalSite site, String name) throws IOException {
        SiteUser user = new SiteUser(site, name);
        user.call("POST", "/accounts.json", "username=" + name + "&password=" + user.password);
        return user;
    }

    /** Sends a request with this person's session and returns the answer's body. */
    public String call(String method, String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + host + path).openConnection();
        c.setRequestMethod(method);
        c.setInstanceFollowRedirects(false);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        String setCookie = c.getHeaderField("Set-Cookie");
        if (setCookie != null) {
            cookie = setCookie.split(";")[0];
        }
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        if (in != null) {
            in.transferTo(body);
        }
        return body.toString(StandardCharsets.UTF_8);
    }
}
