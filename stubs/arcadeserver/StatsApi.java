// Stand-in for the site's web server (see ArcadeServer): signed statistics submissions, the badges
// they earn, and the high score tables built from them.
package arcadeserver;

import com.talmelio.android.util.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.codehaus.jackson.JsonParser;
import org.codehaus.jackson.JsonToken;

import static arcadeserver.Call.map;

/**
 * Routes three calls and answers false for any other. A submission must carry v=1 and a signature
 * over user_id, game_id and stats, and must come from the session account. Each value is folded
 * into that account, and a Score is appended to the shared SiteState list. The game's badges that
 * SiteState.earns allows are awarded. High scores are rebuilt from that list as each user's best
 * value, at most 25 rows a table. The badge call lists the session account's badge ids.
 */
final class StatsApi implements ArcadeServer.Route {
    private static final long DAY = 86400000L;

    @Override
    public boolean handle(Call c, SiteState s) throws IOException {
        if (c.api("POST", "statistic_records", "mobile_submit")) {
            submit(c, s);
        } else if (c.api("GET", "high_scores")) {
            highScores(c, s);
        } else if (c.api("GET", "user_mobile_badges")) {
            c.ok("success", true, "badge_ids", new ArrayList<Long>(c.require().badges));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The app signs user_id + game_id + stats as UserStatistics.signRequest does; the values are
     * aggregated by each statistic's type. An expired session is answered with 200 and
     * {"success":false,"error":"session"}, which the app reads as such.
     */
    private void submit(Call c, SiteState s) throws IOException {
        SiteState.Account a = c.user;
        if (a == null) {
            c.ok("success", false, "error", "session");
            return;
        }
        String user = c.param("user_id"), game = c.param("game_id"), stats = c.param("stats");
        long sig = 246267631L;
        for (char ch : StringUtils.digest(user + game + stats).toCharArray()) {
            sig += Math.abs(ch ^ 195);
        }
        if (!"1".equals(c.param("v")) || !StringUtils.encode(String.valueOf(sig)).equals(c.param("s"))) {
            throw Call.fail(403, "signature");
        } else if (a.id != AccountApi.parse(user)) {
            throw Call.fail(403, "forbidden");
        }
        SiteState.Game g = s.games.get(AccountApi.parse(game));
        if (g == null) {
            throw Call.fail(404, "game_not_found");
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        for (Map.Entry<Long, Long> e : parse(stats).entrySet()) {
            SiteState.Stat st = s.stats.get(e.getKey());
            if (st == null || st.game != g) {
                throw Call.invalid("Unknown statistic " + e.getKey());
            }
            long value = e.getValue();
            Long old = a.values.get(st.id);
            // A first value is stored as sent. For add the values are summed, so an old 10 and a
            // sent 7 give 17. For replace the sent value is kept. For any other type, the value
            // SiteState.better prefers is kept.
            long now = old == null ? value : "add".equals(st.type) ? old + value
                    : "replace".equals(st.type) || SiteState.better(st, value, old) ? value : old;
            a.values.put(st.id, now);
            SiteState.Score score = new SiteState.Score();
            score.userId = a.id;
            score.statId = st.id;
            score.value = now;
            s.scores.add(score);
            // An ADD statistic acknowledges the amount it took; the others answer the server value.
            answer.put(String.valueOf(st.id), "add".equals(st.type) ? value : now);
        }
        List<Long> earned = new ArrayList<Long>();
        for (SiteState.Badge b : g.badges) {
            if (a.badges.contains(b.id) || s.earns(a, b)) {
                s.manifestDirty |= a.badges.add(b.id);
                earned.add(b.id);
            }
        }
        c.ok("success", true, "stats", answer, "stats.tc", earned);
    }

    private static Map<Long, Long> parse(String stats) throws IOException {
        Map<Long, Long> values = new LinkedHashMap<Long, Long>();
        try {
            JsonParser p = Call.JSON.createJsonParser(String.valueOf(stats));
            if (p.nextToken() != JsonToken.START_OBJECT) {
                throw Call.invalid("stats must be a JSON object");
            }
            while (p.nextToken() == JsonToken.FIELD_NAME) {
                long id = AccountApi.parse(p.getCurrentName());
                p.nextToken();
                values.put(id, p.getLongValue());
            }
        } catch (org.codehaus.jackson.JsonProcessingException e) {
            throw Call.invalid("stats must be a JSON object");
        }
        return values;
    }

    /** Each user's best recorded value of the statistic since the given time. */
    private static Map<Long, Long> best(SiteState s, SiteState.Stat st, long since) {
        Map<Long, Long> best = new HashMap<Long, Long>();
        for (SiteState.Score sc : s.scores) {
            Long old = best.get(sc.userId);
            if (sc.statId == st.id && sc.time >= since && (old == null || SiteState.better(st, sc.value, old))) {
                best.put(sc.userId, sc.value);
            }
        }
        return best;
    }

    private static List<Object> table(SiteState s, SiteState.Stat st, Map<Long, Long> best, String host) {
        List<Map.Entry<Long, Long>> rows = new ArrayList<Map.Entry<Long, Long>>(best.entrySet());
        rows.sort((x, y) -> SiteState.better(st, x.getValue(), y.getValue()) ? -1
                : SiteState.better(st, y.getValue(), x.getValue()) ? 1 : 0);
        List<Object> list = new ArrayList<Object>();
        for (Map.Entry<Long, Long> row : rows.subList(0, Math.min(25, rows.size()))) {
            SiteState.Account a = s.accounts.get(row.getKey());
            list.add(map("username", a.username, "score", row.getValue(), "level", 1 + s.points(a) / 25,
                    "avatar_url", s.avatarUrl(a, host)));
        }
        return list;
    }

    /**
     * Today's, this week's and all-time tables, and the one of the friends of the signed-in user (or
     * of friend_id for a guest). friends_only=true answers the friends' table alone.
     */
    private void highScores(Call c, SiteState s) throws IOException {
        SiteState.Stat st = s.stats.get(c.num("statistic_id", 0));
        if (st == null || st.game.id != c.num("game_id", 0)) {
            throw Call.fail(404, "statistic_not_found");
        }
        long now = System.currentTimeMillis();
        SiteState.Account me = c.user != null ? c.user : s.accounts.get(c.num("friend_id", 0));
        Map<Long, Long> lifetime = best(s, st, 0), friends = new HashMap<Long, Long>();
        if (me != null) {
            for (Map.Entry<Long, Long> e : lifetime.entrySet()) {
                if (e.getKey() == me.id || me.friends.containsKey(e.getKey())) {
                    friends.put(e.getKey(), e.getValue());
                }
            }
        }
        Map<String, Object> answer = map("success", true, "friends_scores", table(s, st, friends, c.host));
        Map<Long, Long> today = best(s, st, now - DAY), weekly = best(s, st, now - 7 * DAY);
        if (!"true".equals(c.param("friends_only"))) {
            answer.put("today_scores", table(s, st, today, c.host));
            answer.put("weekly_scores", table(s, st, weekly, c.host));
            answer.put("lifetime_scores", table(s, st, lifetime, c.host));
        }
        if (c.user != null) {
            long id = c.user.id;
            answer.put("user_scores", map("today", today.get(id), "weekly", weekly.get(id), "lifetime", lifetime.get(id),
                    "friends", lifetime.get(id)));
        }
        c.json(200, answer);
    }
}
