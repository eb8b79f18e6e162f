// Stand-in for the site's web server (see ArcadeServer): its whole state, in memory. Accounts,
// sessions, the made-up games with their statistics and badges, and everything users store
// through the API. Every handler runs under this object's lock.
package arcadeserver;

import com.talmelio.android.util.StringUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import static arcadeserver.Call.map;

final class SiteState {
    static final class Account {
        long id, fbUid, created = System.currentTimeMillis();
        String username, password, email = "", firstName = "", lastName = "", location = "", about = "", gender = "";
        /** File name of the uploaded avatar, or null for the default one. */
        String avatar;
        int age = 13;
        boolean admin, curator, moderator, developer, powerUpRewards;
        /** Accounts this one added as friends, with the time they were added. */
        final Map<Long, Long> friends = new LinkedHashMap<Long, Long>();
        final Set<Long> badges = new LinkedHashSet<Long>();
        /** Server value of each statistic, aggregated by its type. */
        final Map<Long, Long> values = new HashMap<Long, Long>();
    }

    static final class Game {
        long id, published, version = 1;
        String author, title, slug, category, description, instructions, news = "", bgcolor, requirements = "", pkg, eapiKey;
        int width = 480, height = 320, plays;
        /** A staff pick: the Staff Favorites category lists it. */
        boolean hidden;
        final Map<String, Integer> keyMappings = new LinkedHashMap<String, Integer>();
        final List<Stat> stats = new ArrayList<Stat>();
        final List<Badge> badges = new ArrayList<Badge>();
    }

    static final class Stat {
        long id;
        Game game;
        String name, displayName, type;
        boolean inTable;
    }

    static final class Badge {
        long id, created;
        Game game;
        String name, level, description;
        final List<Object[]> tasks = new ArrayList<Object[]>(); // {task id, name, Stat, quota}
    }

    static final class Comment {
        long id, gameId, userId, created = System.currentTimeMillis();
        String content;
        final Set<Long> flaggedBy = new HashSet<Long>();
    }

    static final class Score {
        long userId, statId, value, time = System.currentTimeMillis();
    }

    static final class Challenge {
        long id, senderId, recipientId, statId;
        String code;
    }

    static final class Message {
        long id, from, to, replyTo, created = System.currentTimeMillis();
        String content;
        boolean priv, read;
    }

    static final String LATEST_VERSION_NAME = "1.6.0";
    static final int LATEST_VERSION_CODE = 10600;
    static final String MIN_VERSION_NAME = "1.0.0";

    private long nextId = 1;
    final Map<Long, Account> accounts = new LinkedHashMap<Long, Account>();
    final Map<String, Long> sessions = new HashMap<String, Long>();
    final Map<Long, Game> games = new LinkedHashMap<Long, Game>();
    final Map<Long, Stat> stats = new HashMap<Long, Stat>();
    final Map<Long, Badge> badges = new HashMap<Long, Badge>();
    final List<Comment> comments = new ArrayList<Comment>();
    /** Favourite id by "user:game". */
    final Map<String, Long> favorites = new LinkedHashMap<String, Long>();
    /** Rating 1-5 by "user:game". */
    final Map<String, Integer> ratings = new HashMap<String, Integer>();
    /** Reason of each game flag by "user:game". */
    final Map<String, String> gameFlags = new HashMap<String, String>();
    final List<Score> scores = new ArrayList<Score>();
    final Map<Long, Challenge> challenges = new LinkedHashMap<Long, Challenge>();
    final List<Message> messages = new ArrayList<Message>();
    /** Short link code to site path. */
    final Map<String, String> shortLinks = new HashMap<String, String>();
    /** Short link code of a shared badge by "user:badge". */
    final Map<String, String> badgeShares = new HashMap<String, String>();
    /** Uploaded images by file name. */
    final Map<String, byte[]> images = new HashMap<String, byte[]>();
    /** Build tag pinned to each mobile device id. */
    final Map<String, String> deviceTags = new HashMap<String, String>();
    /** Pending Facebook link requests: id to {account id, Facebook uid}. */
    final Map<Long, long[]> fbRequests = new HashMap<Long, long[]>();
    /** Facebook wall posts: id to account id. */
    final Map<Long, Long> wallPosts = new HashMap<Long, Long>();
    /** Remote options handed to the app with the manifest check (ArcadeConfig.apply). */
    final Map<String, Object> config = new LinkedHashMap<String, Object>();
    /** Above the app's bundled manifests (stub 0, full 108), so the app takes this one. */
    int manifestVersion = 109;
    /** Set when a rating or a badge count changes what the manifest says. */
    boolean manifestDirty;
    /** Manifest files by version: {smile, json}. */
    final Map<Integer, byte[][]> manifests = new HashMap<Integer, byte[][]>();

    SiteState() {
        Account forge = account("pixelforge", UUID.randomUUID().toString());
        Account green = account("greenbyte", UUID.randomUUID().toString());
        forge.developer = green.developer = true;

        Game g = game(5001, forge, true, "Space Miner", "Action", "Mine the asteroids before they drift away.",
                "Arrow keys fly the ship, space fires the drill.");
        Stat high = stat(g, 6001, "high_score", "High Score", "max", true);
        Stat mined = stat(g, 6002, "asteroids_mined", "Asteroids Mined", "add", true);
        badge(g, 7001, "Rock Hound", "easy", "Mine 50 asteroids.", 8001, mined, 50);
        badge(g, 7002, "Star Miner", "hard", "Score 10,000 points in one flight.", 8002, high, 10000);
        g.news = "Two new asteroid belts.";
        g.keyMappings.put("23", 62); // d-pad centre fires (KEYCODE_DPAD_CENTER to KEYCODE_SPACE)

        g = game(5002, forge, false, "Tile Tumble", "Puzzle", "Slide the tiles until the colours line up.",
                "Swipe to tumble the tiles.");
        Stat best = stat(g, 6003, "best_time", "Best Time (seconds)", "min", true);
        Stat cleared = stat(g, 6004, "levels_cleared", "Levels Cleared", "add", false);
        badge(g, 7003, "Quick Thinker", "medium", "Clear a level in 60 seconds or less.", 8003, best, 60);
        badge(g, 7004, "Tumbler", "easy", "Clear 10 levels.", 8004, cleared, 10);

        g = game(5003, green, true, "Garden Defense", "Strategy", "Hold the garden gate against waves of pests.",
                "Tap a bed to plant a defender.");
        Stat waves = stat(g, 6005, "waves_survived", "Waves Survived", "max", true);
        badge(g, 7005, "Last Stand", "impossible", "Survive 100 waves.", 8005, waves, 100);
        g.pkg = "com.example.gardendefense";
        g.eapiKey = StringUtils.encode(UUID.randomUUID().toString());

        game(5004, green, false, "Word Wave", "Puzzle", "Find the words hidden in the wave of letters.",
                "Drag across letters to spell a word.");
        // Four more plain games, so that the home carousel (7 games at least) fills.
        game(4997, forge, true, "Rocket Relay", "Action", "Pass the fuel cell from rocket to rocket.", "Tap to launch.");
        game(4998, green, false, "Pixel Painter", "Puzzle", "Fill the grid to match the picture.", "Tap a cell to paint it.");
        game(4999, forge, true, "Castle Clash", "Strategy", "Build walls faster than the rival castle.", "Drag stones onto the wall.");
        game(5000, green, false, "Puck Rush", "Sports", "Score goals against a quick goalkeeper.", "Swipe to shoot the puck.");

        // Ads: one preroll network, shown before every game (ArcadeConfig option names).
        config.put("greystripe_enabled", "true");
        config.put("preroll_chance", "1");
    }

    long nextId() {
        return nextId++;
    }

    Account account(String username, String password) {
        Account a = new Account();
        a.id = nextId();
        a.username = username;
        a.password = password;
        accounts.put(a.id, a);
        return a;
    }

    private Game game(long id, Account author, boolean hidden, String title, String category, String description, String instructions) {
        Game g = new Game();
        g.id = id;
        g.author = author.username;
        g.hidden = hidden;
        g.title = title;
        g.slug = StringUtils.toSlug(title);
        g.category = category;
        g.description = description;
        g.instructions = instructions;
        g.bgcolor = String.format("#%06x", (int) (id * 2654435761L) & 0xffffff);
        g.published = System.currentTimeMillis() / 1000 - (5005 - id) * 86400L * 20;
        games.put(id, g);
        return g;
    }

    private Stat stat(Game g, long id, String name, String displayName, String type, boolean inTable) {
        Stat s = new Stat();
        s.id = id;
        s.game = g;
        s.name = name;
        s.displayName = displayName;
        s.type = type;
        s.inTable = inTable;
        g.stats.add(s);
        stats.put(id, s);
        return s;
    }

    private void badge(Game g, long id, String name, String level, String description, long taskId, Stat stat, long quota) {
        Badge b = new Badge();
        b.id = id;
        b.game = g;
        b.name = name;
        b.level = level;
        b.description = description;
        b.created = g.published * 1000 + 86400000L;
        b.tasks.add(new Object[] { taskId, description, stat, quota });
        g.badges.add(b);
        badges.put(id, b);
    }

    Account byName(String username) {
        for (Account a : accounts.values()) {
            if (a.username.equalsIgnoreCase(username)) {
                return a;
            }
        }
        return null;
    }

    /** The game at /games/<author>/<slug>; 404 when there is none. */
    Game game(String author, String slug) {
        for (Game g : games.values()) {
            if (g.author.equalsIgnoreCase(author) && g.slug.equalsIgnoreCase(slug)) {
                return g;
            }
        }
        throw Call.fail(404, "game_not_found");
    }

    static String key(long a, long b) {
        return a + ":" + b;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z", Locale.US).format(new Date(millis));
    }

    static String path(Game g) {
        return "/games/" + g.author + "/" + g.slug;
    }

    /** MIN statistics are better when lower, all others when higher. */
    static boolean better(Stat s, long value, long than) {
        return "min".equals(s.type) ? value < than : value > than;
    }

    boolean earns(Account a, Badge b) {
        for (Object[] task : b.tasks) {
            Stat s = (Stat) task[2];
            Long value = a.values.get(s.id);
            if (value == null || better(s, (Long) task[3], value)) {
                return false;
            }
        }
        return true;
    }

    int points(Account a) {
        int points = 0;
        for (Long id : a.badges) {
            Badge b = badges.get(id);
            points += b == null ? 0 : 5 * (1 + List.of("easy", "medium", "hard", "impossible").indexOf(b.level) * 3);
        }
        return points;
    }

    List<Account> fans(Account a) {
        List<Account> fans = new ArrayList<Account>();
        for (Account other : accounts.values()) {
            if (other.friends.containsKey(a.id)) {
                fans.add(other);
            }
        }
        fans.sort(Comparator.comparing((Account o) -> o.friends.get(a.id)).reversed());
        return fans;
    }

    int unread(Account a, boolean priv) {
        int n = 0;
        for (Message m : messages) {
            n += m.to == a.id && m.priv == priv && !m.read ? 1 : 0;
        }
        return n;
    }

    double rating(Game g) {
        int sum = 0, n = 0;
        for (Map.Entry<String, Integer> e : ratings.entrySet()) {
            if (e.getKey().endsWith(":" + g.id)) {
                sum += e.getValue();
                n++;
            }
        }
        return n == 0 ? 0 : (double) sum / n;
    }

    String avatarUrl(Account a, String host) {
        return "http://" + host + "/avatars/" + (a.avatar != null ? a.avatar : "default.png");
    }

    /** The User fields the app reads (data.user.User). */
    Map<String, Object> user(Account a, String host) {
        int points = points(a);
        return map("id", a.id, "username", a.username, "avatar_url", avatarUrl(a, host), "level", 1 + points / 25,
                "points", points, "age", a.age, "gender", a.gender, "admin", a.admin, "curator", a.curator,
                "moderator", a.moderator, "developer", a.developer, "facebook_connection_id", a.fbUid,
                "unread_shouts_count", unread(a, false), "unread_whispers_count", unread(a, true),
                "powerup_rewards_user", a.powerUpRewards);
    }

    /** A friend list entry (data.friends.FriendList.Entry). */
    Map<String, Object> entry(Account a, String host) {
        return map("id", a.id, "username", a.username, "location", a.location, "level", 1 + points(a) / 25,
                "avatar_url", avatarUrl(a, host), "first_name", a.firstName, "last_name", a.lastName);
    }

    /** Favourites as the login and /me answers carry them: the favourite id under the blank key. */
    List<Object> favoriteList(Account a) {
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<String, Long> e : favorites.entrySet()) {
            if (e.getKey().startsWith(a.id + ":")) {
                list.add(map("game_id", Long.parseLong(e.getKey().substring(e.getKey().indexOf(':') + 1)), "", e.getValue()));
            }
        }
        return list;
    }

    /** The answer of a successful sign-in (POST /session.json and the Facebook flows). */
    Map<String, Object> login(Account a, String host) {
        return map("success", true, "user_data", user(a, host), "favorites", favoriteList(a));
    }

    Map<String, Object> comment(Comment c, String host) {
        Account a = accounts.get(c.userId);
        return map("id", c.id, "game_id", c.gameId, "user_id", c.userId, "username", a.username,
                "avatar_url", avatarUrl(a, host), "content", c.content, "created_at", date(c.created));
    }

    Map<String, Object> message(Message m, String host) {
        Account from = accounts.get(m.from);
        List<Object> replies = new ArrayList<Object>();
        for (Message r : messages) {
            if (r.replyTo == m.id) {
                replies.add(message(r, host));
            }
        }
        long minutes = (System.currentTimeMillis() - m.created) / 60000;
        String age = minutes < 1 ? "seconds ago" : minutes < 60 ? minutes + " minutes ago"
                : minutes < 1440 ? minutes / 60 + " hours ago" : minutes / 1440 + " days ago";
        return map("id", m.id, "content", m.content, "username", from.username, "sender_id", from.id,
                "avatar_url", avatarUrl(from, host), "level", 1 + points(from) / 25,
                "recipient", accounts.get(m.to).username, "parent_id", m.replyTo, "private", m.priv,
                "read", m.read, "created_at", date(m.created), "age", age, "comments", replies);
    }

    /** The page that stands for a game; its size is the file size in the manifest. */
    static byte[] gamePage(Game g) {
        return ("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + Call.esc(g.title)
                + "</title></head><body style=\"background:" + g.bgcolor + "\"><h1>" + Call.esc(g.title)
                + "</h1><p>This page stands in for the game.</p><p>" + Call.esc(g.instructions)
                + "</p></body></html>").getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    static String mainFile(Game g) {
        return g.slug + ".html";
    }

    /** One game of the manifest, in the shape data.filter.DetailedGame reads. */
    Map<String, Object> manifestGame(Game g, String host) {
        List<Object> statList = new ArrayList<Object>();
        for (Stat s : g.stats) {
            statList.add(map("id", s.id, "name", s.name, "stat_type", s.type, "display_in_table", s.inTable,
                    "display_name", s.displayName));
        }
        List<Object> badgeList = new ArrayList<Object>();
        for (Badge b : g.badges) {
            List<Object> tasks = new ArrayList<Object>();
            for (Object[] t : b.tasks) {
                tasks.add(map("", t[0], "name", t[1], "description", b.description, "quota", t[3],
                        "statistic_id", ((Stat) t[2]).id));
            }
            int users = 0;
            for (Account a : accounts.values()) {
                users += a.badges.contains(b.id) ? 1 : 0;
            }
            badgeList.add(map("", b.id, "name", b.name, "level", b.level, "image_url", "http://" + host + "/badges/" + b.id,
                    "users_count", users, "created_at", date(b.created), "description", b.description,
                    "accomplishment_tasks", tasks));
        }
        List<Object> infos = new ArrayList<Object>();
        if (g.pkg != null) {
            infos.add(map("package", g.pkg, "eapi_key", g.eapiKey));
        }
        byte[] page = gamePage(g);
        return map("id", g.id, "author", g.author, "title", g.title, "url_name", g.slug, "category", g.category,
                "rating", rating(g), "icon_url", "/images/games/" + g.id + "/icon.png",
                "featured_image", "/images/games/" + g.id + "/featured.png", "bgcolor", g.bgcolor,
                "width", g.width, "height", g.height, "latest_version", g.version, "published_at", g.published,
                "news", g.news, "description", g.description, "instructions", g.instructions,
                "key_mappings", g.keyMappings, "main_file", mainFile(g),
                "files", List.of(map("path", mainFile(g), "size", page.length)),
                "hidden", g.hidden, "ready", !g.badges.isEmpty(), "under_judgement", rating(g) == 0, "has_high_scores", !g.stats.isEmpty(),
                "special", false, "paid", false, "digest", StringUtils.digest(new String(page, java.nio.charset.StandardCharsets.UTF_8)),
                "requirements", g.requirements, "statistics", statList, "badges", badgeList,
                "android_game_infos", infos);
    }
}
