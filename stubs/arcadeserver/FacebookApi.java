// Stand-in for the site's web server (see ArcadeServer): the Facebook link state of accounts, at the
// paths the app's FacebookManager calls. Facebook itself is not asked: the Facebook user id is the "uid" parameter, else one derived from
// the access token.
package arcadeserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static arcadeserver.Call.map;

final class FacebookApi implements ArcadeServer.Route {
    @Override
    public boolean handle(Call c, SiteState s) throws IOException {
        if (c.api("GET", "facebook_connection", "friends")) {
            List<Object> list = new ArrayList<Object>();
            for (String uid : c.all("uid[]")) {
                for (SiteState.Account a : s.accounts.values()) {
                    if (a.fbUid != 0 && a.fbUid == AccountApi.parse(uid)) {
                        list.add(s.entry(a, c.host));
                    }
                }
            }
            c.json(200, list);
        } else if (c.api("POST", "facebook_session")) {
            long uid = uid(c);
            SiteState.Account a = s.accounts.values().stream().filter(o -> o.fbUid == uid).findFirst().orElse(null);
            if (a == null) {
                c.ok("success", false, "error", "not_connected");
            } else {
                c.startSession(s, a);
                c.json(200, s.login(a, c.host));
            }
        } else if (c.api("POST", "facebook_connection")) {
            long id = s.nextId();
            s.fbRequests.put(id, new long[] { c.require().id, uid(c) });
            c.ok("success", true, "request_id", id);
        } else if (c.api("GET", "facebook_connection", "requests", "*")) {
            SiteState.Account a = c.require();
            long[] request = s.fbRequests.get(AccountApi.parse(c.seg[2]));
            if (request == null || request[0] != a.id) {
                throw Call.fail(404, "request_not_found");
            }
            for (SiteState.Account other : s.accounts.values()) {
                if (other != a && other.fbUid == request[1]) {
                    throw new Call.Answer(409, map("success", false, "error", "conflict", "username", other.username));
                }
            }
            s.fbRequests.remove(AccountApi.parse(c.seg[2]));
            a.fbUid = request[1];
            c.json(200, s.login(a, c.host));
        } else if (c.api("DELETE", "facebook_connection")) {
            SiteState.Account a = c.require();
            boolean linked = a.fbUid != 0;
            a.fbUid = 0;
            c.ok("success", linked, "error", linked ? null : "not_connected");
        } else if (c.api("POST", "facebook_connection", "wall_posts")) {
            SiteState.Account a = c.require();
            if (a.fbUid == 0) {
                c.ok("error", "not_connected", "facebook", map("success", false));
            } else {
                long id = s.nextId();
                s.wallPosts.put(id, a.id);
                c.ok("facebook", map("success", true, "status_id", id));
            }
        } else if (c.api("GET", "facebook_connection", "wall_posts", "*")) {
            Long owner = s.wallPosts.get(AccountApi.parse(c.seg[2]));
            if (owner == null || owner != c.require().id) {
                throw Call.fail(404, "post_not_found");
            }
            c.ok("success", true, "status", "posted");
        } else {
            return false;
        }
        return true;
    }

    private static long uid(Call c) {
        String token = c.param("access_token");
        long uid = c.num("uid", 0);
        if (uid <= 0 && (token == null || token.isEmpty())) {
            throw Call.invalid("access_token is missing");
        }
        // A positive uid parameter is used as given; otherwise the id is 100000000 plus the
        // token's String hash with its sign bit cleared, so one token always yields the same id,
        // where Facebook would give the id of the user the token was issued to.
        return uid > 0 ? uid : 100000000L + (token.hashCode() & 0x7fffffffL);
    }
}
