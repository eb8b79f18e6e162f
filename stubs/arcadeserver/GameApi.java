// Stand-in for the site's web server (see ArcadeServer): what users do to a game. Comments and
// their flags, game flags, ratings, gameplays and the game summary that the game screen loads.
package arcadeserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static arcadeserver.Call.map;

final class GameApi implements ArcadeServer.Route {
    @Override
    public boolean handle(Call c, SiteState s) throws IOException {
        if (c.api("POST", "games", "*", "*", "comments")) {
            SiteState.Account a = c.require();
            SiteState.Game g = s.game(c.seg[1], c.seg[2]);
            String content = c.param("comment[content]");
            if (content == null || content.trim().isEmpty()) {
                throw Call.invalid("Content can't be blank");
            }
            SiteState.Comment cm = new SiteState.Comment();
            cm.id = s.nextId();
            cm.gameId = g.id;
            cm.userId = a.id;
            cm.content = content.trim();
            s.comments.add(cm);
            c.ok("success", true, "comment", s.comment(cm, c.host));
        } else if (c.api("POST", "games", "*", "*", "comments", "*", "flaggings")) {
            SiteState.Account a = c.require();
            SiteState.Game g = s.game(c.seg[1], c.seg[2]);
            long id = AccountApi.parse(c.seg[4]);
            SiteState.Comment cm = s.comments.stream().filter(o -> o.id == id && o.gameId == g.id).findFirst()
                    .orElseThrow(() -> Call.fail(404, "comment_not_found"));
            cm.flaggedBy.add(a.id);
            c.ok("success", true);
        } else if (c.api("POST", "games", "*", "*", "flags")) {
            SiteState.Account a = c.require();
            SiteState.Game g = s.game(c.seg[1], c.seg[2]);
            String reason = c.param("flag[reason]");
            if (reason == null || reason.trim().isEmpty()) {
                throw Call.invalid("Reason can't be blank");
            }
            s.gameFlags.put(SiteState.key(a.id, g.id), reason + ": " + c.param("flag[description]"));
            c.ok("success", true);
        } else if (c.api("POST", "ratings")) {
            SiteState.Account a = c.require();
            SiteState.Game g = s.games.get(c.num("rateable_id", 0));
            long rating = c.num("rating", 0);
            if (g == null) {
                throw Call.fail(404, "game_not_found");
            } else if (rating < 1 || rating > 5) {
                throw Call.invalid("Rating must be between 1 and 5");
            }
            s.ratings.put(SiteState.key(a.id, g.id), (int) rating);
            s.manifestDirty = true;
            c.ok("success", true, "rating", rating, "average_rating", s.rating(g));
        } else if (c.api("POST", "games", "*", "*", "gameplays")) {
            SiteState.Game g = s.game(c.seg[1], c.seg[2]);
            c.ok("success", true, "gameplays", ++g.plays);
        } else if (c.api("GET", "games", "*", "*", "mobile_summary")) {
            summary(c, s, s.game(c.seg[1], c.seg[2]));
        } else {
            return false;
        }
        return true;
    }

    /**
     * The game screen's data: the user's rating, favourite and flag, recent comments, the score of
     * a challenger (a user id, as share links carry it) and the friends' best scores on a statistic.
     */
    private void summary(Call c, SiteState s, SiteState.Game g) throws IOException {
        SiteState.Account a = c.user;
        List<Object> recent = new ArrayList<Object>();
        int count = 0;
        for (int i = s.comments.size() - 1; i >= 0; i--) {
            SiteState.Comment cm = s.comments.get(i);
            if (cm.gameId == g.id) {
                count++;
                if (recent.size() < 5) {
                    recent.add(s.comment(cm, c.host));
                }
            }
        }
        SiteState.Stat stat = s.stats.get(c.num("statistic_id", 0));
        stat = stat != null && stat.game == g ? stat : g.stats.isEmpty() ? null : g.stats.get(0);
        SiteState.Account challenger = s.accounts.get(c.num("challenger_id", 0));
        Long challengerScore = challenger == null || stat == null ? null : challenger.values.get(stat.id);
        List<SiteState.Account> friends = new ArrayList<SiteState.Account>();
        if (a != null && stat != null) {
            for (Long id : a.friends.keySet()) {
                if (s.accounts.get(id).values.containsKey(stat.id)) {
                    friends.add(s.accounts.get(id));
                }
            }
            long sid = stat.id;
            SiteState.Stat st = stat;
            friends.sort((x, y) -> SiteState.better(st, x.values.get(sid), y.values.get(sid)) ? -1
                    : SiteState.better(st, y.values.get(sid), x.values.get(sid)) ? 1 : 0);
        }
        List<Object> top = new ArrayList<Object>();
        for (SiteState.Account f : friends.subList(0, Math.min(3, friends.size()))) {
            top.add(map("username", f.username, "score", f.values.get(stat.id), "level", 1 + s.points(f) / 25,
                    "avatar_url", s.avatarUrl(f, c.host)));
        }
        Integer rating = a == null ? null : s.ratings.get(SiteState.key(a.id, g.id));
        Long favorite = a == null ? null : s.favorites.get(SiteState.key(a.id, g.id));
        c.ok("success", true, "game_id", g.id, "latest_version", g.version, "average_rating", s.rating(g),
                "gameplays", g.plays, "rating", rating == null ? 0 : rating, "favorite_id", favorite == null ? 0 : favorite,
                "flagged", a != null && s.gameFlags.containsKey(SiteState.key(a.id, g.id)),
                "comments", recent, "comments_count", count,
                "statistic_id", stat == null ? null : stat.id,
                "challenger_name", challengerScore == null ? null : challenger.username,
                "challenger_score", challengerScore,
                "top_friends", top, "top_friends_count", friends.size());
    }
}
