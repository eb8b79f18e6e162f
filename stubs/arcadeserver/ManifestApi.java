// Stand-in for the site's web server (see ArcadeServer): the app manifest check, the game manifest
// files (Smile and JSON, gzipped or plain, by version) and the device build tags.
package arcadeserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPOutputStream;

import org.codehaus.jackson.smile.SmileFactory;

import static arcadeserver.Call.map;

final class ManifestApi implements ArcadeServer.Route {
    private static final Pattern CLIENT_VERSION = Pattern.compile("GameHubMobileApp/([0-9.]+)");

    @Override
    public boolean handle(Call c, SiteState s) throws IOException {
        if (c.api("GET", "mobile_app_manifests")) {
            // A device keeps the build tag it first reported; the answer names it when the app reports another.
            String device = c.param("mobile_device_id"), tag = c.param("arcade_build_tag");
            String pinned = device == null || tag == null ? null : s.deviceTags.putIfAbsent(device, tag);
            int version = publish(s, c.host);
            String base = "http://" + c.host + "/mobile_app_manifests/" + version;
            Matcher m = CLIENT_VERSION.matcher(String.valueOf(c.ex.getRequestHeaders().getFirst("User-Agent")));
            String client = m.find() ? m.group(1) : null;
            c.ok("version", version, "url", base + ".json.gz", "smile_url", base + ".smile.gz",
                    "arcade_build_tag", pinned != null && !pinned.equals(tag) ? pinned : null,
                    "app", map("download_url", "http://" + c.host + "/pages/arcade-updates-mobile",
                            "update_available", client != null && compare(client, SiteState.LATEST_VERSION_NAME) < 0,
                            "update_required", client != null && compare(client, SiteState.MIN_VERSION_NAME) < 0,
                            "version_description", "Version " + SiteState.LATEST_VERSION_NAME,
                            "latest_version", SiteState.LATEST_VERSION_CODE),
                    "config", s.config);
        } else if (c.page("GET", "mobile_app_manifests", "*") || c.page("GET", "assets", "mobile_app_manifests", "*")) {
            String name = c.seg[c.seg.length - 1];
            int dot = name.indexOf('.');
            byte[][] files = dot < 0 ? null : s.manifests.get(parse(name.substring(0, dot)));
            String kind = dot < 0 ? "" : name.substring(dot);
            int index = List.of(".smile.gz", ".json.gz", ".smile", ".json").indexOf(kind);
            if (files == null || index < 0) {
                c.send(404, "text/plain", "no such manifest".getBytes());
            } else {
                // Gzipped as the app reads it; the plain files are the same data.
                byte[] data = files[index % 2];
                c.send(200, "application/octet-stream", index < 2 ? gzip(data) : data);
            }
        } else if (c.api("POST", "mobile_devices", "clear_tag")) {
            c.ok("success", s.deviceTags.remove(c.param("mobile_device_id")) != null);
        } else {
            return false;
        }
        return true;
    }

    /** Builds the files of the current manifest, under a new version when the content has changed. */
    static int publish(SiteState s, String host) throws IOException {
        if (s.manifestDirty || !s.manifests.containsKey(s.manifestVersion)) {
            if (s.manifestDirty) {
                s.manifestVersion++;
                s.manifestDirty = false;
            }
            List<Object> games = new ArrayList<Object>();
            for (SiteState.Game g : s.games.values()) {
                games.add(s.manifestGame(g, host));
            }
            Map<String, Object> manifest = map("version", s.manifestVersion, "as2_api_url", "http://" + host + "/api/as2",
                    "as3_api_url", "http://" + host + "/api/as3", "is_silent", false, "games_count", games.size(),
                    "games", games);
            s.manifests.put(s.manifestVersion, new byte[][] { Call.encode(new SmileFactory(), manifest),
                    Call.encode(Call.JSON, manifest) });
        }
        return s.manifestVersion;
    }

    private static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        GZIPOutputStream zip = new GZIPOutputStream(out);
        zip.write(data);
        zip.close();
        return out.toByteArray();
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    /** Compares dotted version names part by part. */
    static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? parse(x[i]) : 0) - (i < y.length ? parse(y[i]) : 0);
            if (d != 0) {
                return d;
            }
        }
        return 0;
    }
}
