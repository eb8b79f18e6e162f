// Stand-in for the site's web server (see ArcadeServer): accounts and their cookie sessions
// (sign-up, sign-in, sign-out), /me, profiles, avatars, friends and fans, favourites, a user's
// comments and badges, and wall and private messages.
package arcadeserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import static arcadeserver.Call.map;

final class AccountApi implements ArcadeServer.Route {
    private static final int PAGE = 25;

    @Override
    public boolean handle(Call c, SiteState s) throws IOException {
        String[] p = c.seg;
        if (c.api("POST", "session")) {
            SiteState.Account a = s.byName(String.valueOf(c.param("username")));
            if (a == null || !a.password.equals(c.param("password"))) {
                c.ok("success", false, "error", "invalid_login");
            } else {
                c.startSession(s, a);
                c.json(200, s.login(a, c.host));
            }
        } else if (c.api("DELETE", "session")) {
            c.endSession(s);
            c.ok("success", true);
        } else if (c.page("GET", "accounts", "new")) {
            signupForm(c, 200, "");
        } else if (c.page("POST", "accounts") || c.api("POST", "accounts")) {
            signup(c, s);
        } else if (c.api("GET", "me")) {
            SiteState.Account a = c.require();
            Map<String, Object> me = s.user(a, c.host);
            List<SiteState.Account> fans = s.fans(a);
            me.put("fan_count", fans.size());
            if (!fans.isEmpty()) {
                me.put("last_fans_name", fans.get(0).username);
            }
            long last = 0;
            for (SiteState.Message m : s.messages) {
                last = m.to == a.id ? m.id : last;
            }
            me.put("last_message_id", last);
            if ("true".equals(c.param("favorites"))) {
                me.put("favorites", s.favoriteList(a));
            }
            c.json(200, me);
        } else if (c.api("GET", "accounts", "*")) {
            profile(c, s, account(s, p[1]));
        } else if (c.api("GET", "accounts", "*", "comments")) {
            SiteState.Account a = account(s, p[1]);
            List<Object> list = new ArrayList<Object>();
            for (int i = s.comments.size() - 1; i >= 0; i--) {
                if (s.comments.get(i).userId == a.id) {
                    list.add(s.comment(s.comments.get(i), c.host));
                }
            }
            c.ok("comments", page(list, c), "comments_count", list.size());
        } else if (c.api("GET", "accounts", "*", "user_mobile_badges")) {
            c.ok("success", true, "badge_ids", new ArrayList<Long>(account(s, p[1]).badges));
        } else if (c.api("GET", "accounts", "*", "favorites")) {
            List<Object> ids = new ArrayList<Object>();
            for (Object f : s.favoriteList(account(s, p[1]))) {
                ids.add(((Map<?, ?>) f).get("game_id"));
            }
            c.ok("favorite_mobile_game_ids", ids);
        } else if (c.api("POST", "accounts", "*", "favorites")) {
            SiteState.Account a = self(c, s, p[1]);
            long game = c.num("game_id", 0);
            if (!s.games.containsKey(game)) {
                throw Call.fail(404, "game_not_found");
            }
            Long id = s.favorites.computeIfAbsent(SiteState.key(a.id, game), k -> s.nextId());
            c.ok("success", true, "favorite_id", id);
        } else if (c.api("DELETE", "accounts", "*", "favorites", "*")) {
            SiteState.Account a = self(c, s, p[1]);
            long id = parse(p[3]), game = c.num("game_id", 0);
            boolean removed = s.favorites.entrySet().removeIf(e -> e.getKey().startsWith(a.id + ":")
                    && (e.getValue() == id || e.getKey().equals(SiteState.key(a.id, game))));
            if (!removed) {
                throw Call.fail(404, "favorite_not_found");
            }
            c.ok("success", true);
        } else if (c.api("POST", "accounts", "*", "friends")) {
            SiteState.Account a = self(c, s, p[1]);
            SiteState.Account friend = account(s, String.valueOf(c.param("new_friend[username]")));
            if (friend == a) {
                throw Call.invalid("You can't add yourself as a friend");
            }
            a.friends.putIfAbsent(friend.id, System.currentTimeMillis());
            c.ok("success", true);
        } else if (c.api("POST", "accounts", "*", "friends", "create_many")) {
            SiteState.Account a = self(c, s, p[1]);
            int added = 0;
            for (String id : c.all("user_id[]")) {
                SiteState.Account friend = s.accounts.get(parse(id));
                if (friend != null && friend != a && a.friends.putIfAbsent(friend.id, System.currentTimeMillis()) == null) {
                    added++;
                }
            }
            c.ok("success", true, "added_count", added);
        } else if (c.api("DELETE", "accounts", "*", "friends", "*")) {
            SiteState.Account a = self(c, s, p[1]);
            if (a.friends.remove(account(s, p[3]).id) == null) {
                throw Call.fail(404, "not_a_friend");
            }
            c.ok("success", true);
        } else if (c.api("GET", "accounts", "*", "*") && ("friends".equalsIgnoreCase(p[2]) || "fans".equalsIgnoreCase(p[2]))) {
            friends(c, s, account(s, p[1]), p[2]);
        } else if (c.api("POST", "image_importer")) {
            c.require();
            if (c.upload == null || c.upload.length == 0) {
                throw Call.invalid("No image was sent");
            }
            String name = "upload-" + s.nextId() + ".png";
            s.images.put(name, c.upload);
            c.ok("success", true, "filename", name);
        } else if (c.api("POST", "accounts", "*", "update_avatar")) {
            SiteState.Account a = self(c, s, p[1]);
            String name = c.param("filename");
            if (name == null || !s.images.containsKey(name)) {
                throw Call.invalid("Unknown image");
            }
            a.avatar = name;
            c.ok("success", true, "new_avatar_url", s.avatarUrl(a, c.host));
        } else if (c.api("POST", "accounts", "*", "messages")) {
            SiteState.Account from = c.require(), to = account(s, p[1]);
            String content = c.param("shout[content]");
            if (content == null || content.trim().isEmpty()) {
                throw Call.fail(422, "Content can't be blank");
            }
            SiteState.Message m = new SiteState.Message();
            m.id = s.nextId();
            m.from = from.id;
            m.to = to.id;
            m.content = content.trim();
            m.priv = "true".equals(c.param("shout[private]"));
            long parent = c.num("shout[in_reply_to_shout_id]", 0);
            m.replyTo = s.messages.stream().anyMatch(o -> o.id == parent) ? parent : 0;
            s.messages.add(m);
            c.ok("success", true, "message", s.message(m, c.host));
        } else if (c.api("GET", "accounts", "*", "messages")) {
            messages(c, s, account(s, p[1]));
        } else {
            return false;
        }
        return true;
    }

    static SiteState.Account account(SiteState s, String username) {
        SiteState.Account a = s.byName(username);
        if (a == null) {
            throw Call.fail(404, "user_not_found");
        }
        return a;
    }

    /** The signed-in account, which must be the one the path names. */
    static SiteState.Account self(Call c, SiteState s, String username) {
        SiteState.Account a = c.require();
        if (!a.username.equalsIgnoreCase(username)) {
            throw Call.fail(403, "forbidden");
        }
        return a;
    }

    static long parse(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static <T> List<T> page(List<T> list, Call c) {
        int offset = (int) Math.max(0, c.num("offset", 0)), limit = (int) Math.max(1, c.num("limit", PAGE));
        return list.subList(Math.min(offset, list.size()), Math.min(offset + limit, list.size()));
    }

    private void signupForm(Call c, int status, String error) throws IOException {
        StringBuilder hidden = new StringBuilder();
        for (Map.Entry<String, List<String>> e : c.params.entrySet()) {
            if (!List.of("username", "password", "email").contains(e.getKey())) {
                hidden.append("<input type=\"hidden\" name=\"").append(Call.esc(e.getKey())).append("\" value=\"")
                        .append(Call.esc(e.getValue().get(0))).append("\">");
            }
        }
        c.html(status, "Sign up", (error.isEmpty() ? "" : "<p class=\"error\">" + Call.esc(error) + "</p>")
                + "<form method=\"post\" action=\"/accounts\">" + hidden
                + "<p><label>Username <input name=\"username\"></label></p>"
                + "<p><label>Password <input type=\"password\" name=\"password\"></label></p>"
                + "<p><label>Email <input name=\"email\"></label></p>"
                + "<p><button type=\"submit\">Create account</button></p></form>");
    }

    private void signup(Call c, SiteState s) throws IOException {
        String username = c.param("username"), password = c.param("password");
        String error = username == null || !username.matches("[A-Za-z0-9_]{3,20}")
                ? "Username must be 3 to 20 letters, digits or underscores"
                : s.byName(username) != null ? "Username is already taken"
                : password == null || password.length() < 4 ? "Password must be at least 4 characters" : null;
        if (error != null) {
            if (c.json) {
                throw Call.invalid(error);
            }
            signupForm(c, 422, error);
            return;
        }
        SiteState.Account a = s.account(username, password);
        a.email = c.param("email") == null ? "" : c.param("email");
        c.startSession(s, a);
        if (c.json) {
            c.json(200, s.login(a, c.host));
        } else {
            c.redirect("/accounts/" + a.username);
        }
    }

    private void profile(Call c, SiteState s, SiteState.Account a) throws IOException {
        int comments = 0;
        for (SiteState.Comment cm : s.comments) {
            comments += cm.userId == a.id ? 1 : 0;
        }
        List<Object> made = new ArrayList<Object>(), shouts = new ArrayList<Object>();
        for (SiteState.Game g : s.games.values()) {
            if (g.author.equalsIgnoreCase(a.username)) {
                made.add(g.id);
            }
        }
        for (int i = s.messages.size() - 1; i >= 0 && shouts.size() < 5; i--) {
            SiteState.Message m = s.messages.get(i);
            if (m.to == a.id && !m.priv && m.replyTo == 0) {
                shouts.add(s.message(m, c.host));
            }
        }
        c.ok("user_data", s.user(a, c.host), "profile_data", map("location", a.location, "about", a.about,
                "created_at", SiteState.date(a.created), "badge_count", a.badges.size(), "friend_count", a.friends.size(),
                "comment_count", comments, "favorite_count", s.favoriteList(a).size(),
                "is_friend", c.user != null && c.user.friends.containsKey(a.id), "games_made", made,
                "recent_shouts", shouts));
    }

    private void friends(Call c, SiteState s, SiteState.Account a, String group) throws IOException {
        List<SiteState.Account> list = new ArrayList<SiteState.Account>();
        if ("fans".equalsIgnoreCase(group)) {
            list = s.fans(a);
        } else {
            for (Long id : a.friends.keySet()) {
                list.add(0, s.accounts.get(id)); // most recent first
            }
        }
        String sort = String.valueOf(c.param("sort_by"));
        if ("USERNAME".equalsIgnoreCase(sort)) {
            list.sort(Comparator.comparing((SiteState.Account o) -> o.username.toLowerCase()));
        } else if ("POINTS".equalsIgnoreCase(sort)) {
            list.sort(Comparator.comparing((SiteState.Account o) -> -s.points(o)));
        }
        List<Object> entries = new ArrayList<Object>();
        for (SiteState.Account f : list) {
            entries.add(s.entry(f, c.host));
        }
        List<Object> shown = page(entries, c);
        int next = (int) Math.max(0, c.num("offset", 0)) + shown.size();
        // The list's key is the path segment as the app sent it; friends_count is the friends' count for both
        // groups (the app sets it on its friends list whichever group it asked for).
        c.ok(group, shown, "next_offset", next < entries.size() ? next : -1, "friends_count", a.friends.size());
    }

    private void messages(Call c, SiteState s, SiteState.Account a) throws IOException {
        String folder = c.param("folder") == null ? "MESSAGES" : c.param("folder").toUpperCase();
        if (!folder.equals("MESSAGES") && (c.user == null || c.user.id != a.id)) {
            throw Call.fail(c.user == null ? 401 : 403, "forbidden");
        }
        List<SiteState.Message> list = new ArrayList<SiteState.Message>();
        int unread = 0;
        for (int i = s.messages.size() - 1; i >= 0; i--) {
            SiteState.Message m = s.messages.get(i);
            boolean in = folder.equals("SENT_MESSAGES") ? m.from == a.id
                    : m.to == a.id && m.priv == folder.equals("PRIVATE_MESSAGES") && (m.priv || m.replyTo == 0);
            if (in) {
                list.add(m);
                unread += m.to == a.id && !m.read ? 1 : 0;
            }
        }
        List<Object> shown = new ArrayList<Object>();
        for (SiteState.Message m : page(list, c)) {
            shown.add(s.message(m, c.host));
            m.read |= c.user != null && c.user.id == a.id && m.to == a.id;
        }
        int next = (int) Math.max(0, c.num("offset", 0)) + shown.size();
        c.ok("messages", shown, "total_count", list.size(), "unread_count", unread,
                "next_url", next < list.size() ? "/accounts/" + a.username + "/messages.json?folder=" + folder
                        + "&offset=" + next + "&limit=" + Math.max(1, c.num("limit", PAGE)) : null);
    }
}
