// Stand-in for the site's web server (see ArcadeServer): challenges, badge shares and the short
// links they hand out (/s/<code>, redirecting to the shared page).
package arcadeserver;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import static arcadeserver.Call.map;

final class ShareApi implements ArcadeServer.Route {
    @Override
    public boolean handle(Call c, SiteState s) throws IOException {
        if (c.api("POST", "mobile_challenges")) {
            SiteState.Account a = c.require();
            SiteState.Stat st = s.stats.get(c.num("challenge[statistic_id]", 0));
            if (st == null) {
                throw Call.invalid("Unknown statistic");
            }
            SiteState.Challenge ch = new SiteState.Challenge();
            ch.id = s.nextId();
            ch.senderId = a.id;
            ch.statId = st.id;
            if (c.param("challenge[recipient_id]") != null) {
                SiteState.Account to = s.accounts.get(c.num("challenge[recipient_id]", 0));
                if (to == null) {
                    throw Call.fail(404, "user_not_found");
                }
                ch.recipientId = to.id;
            }
            if ("bitly".equals(c.param("challenge[sites]"))) {
                ch.code = link(s, SiteState.path(st.game) + "/share_mobile_challenge?challenger=" + a.id);
            }
            s.challenges.put(ch.id, ch);
            c.ok("success", true, "challenge_id", ch.id);
        } else if (c.api("GET", "mobile_challenges", "*")) {
            SiteState.Challenge ch = s.challenges.get(AccountApi.parse(c.seg[1]));
            if (ch == null) {
                throw Call.fail(404, "challenge_not_found");
            }
            c.ok("success", true, "challenge_id", ch.id, "statistic_id", ch.statId, "game_id", s.stats.get(ch.statId).game.id,
                    "bitly_url", ch.code == null ? null : "http://" + c.host + "/s/" + ch.code);
        } else if (c.api("GET", "mobile_challenges")) {
            SiteState.Account a = c.require();
            boolean outgoing = "true".equals(c.param("include_outgoing"));
            List<Object> list = new ArrayList<Object>();
            for (SiteState.Challenge ch : s.challenges.values()) {
                if (ch.recipientId == a.id || outgoing && ch.senderId == a.id && ch.recipientId != 0) {
                    list.add(map("id", ch.id, "username", s.accounts.get(ch.senderId).username, "sender_id", ch.senderId,
                            "recipient_id", ch.recipientId, "statistic_id", ch.statId,
                            "game_id", s.stats.get(ch.statId).game.id));
                }
            }
            c.ok("success", true, "challenges", list);
        } else if (c.api("POST", "share_mobile_badge")) {
            SiteState.Account a = c.require();
            SiteState.Badge b = badge(c, s);
            String code = link(s, SiteState.path(b.game) + "/share_mobile_badge?badge_id=" + b.id + "&sharer=" + a.id);
            s.badgeShares.put(SiteState.key(a.id, b.id), code);
            if (c.param("recipient_id") != null) {
                SiteState.Account to = s.accounts.get(c.num("recipient_id", 0));
                if (to == null) {
                    throw Call.fail(404, "user_not_found");
                }
                SiteState.Message m = new SiteState.Message();
                m.id = s.nextId();
                m.from = a.id;
                m.to = to.id;
                m.priv = true;
                m.content = a.username + " shared the badge " + b.name + " of " + b.game.title + ": http://" + c.host + "/s/" + code;
                s.messages.add(m);
            }
            c.ok("success", true, "bitly_key", code);
        } else if (c.api("GET", "share_mobile_badge", "show")) {
            String code = s.badgeShares.get(SiteState.key(c.require().id, badge(c, s).id));
            if (code == null) {
                throw Call.fail(404, "not_shared");
            }
            c.ok("success", true, "short_url", "http://" + c.host + "/s/" + code);
        } else if (c.page("GET", "s", "*")) {
            String target = s.shortLinks.get(c.seg[1]);
            if (target == null) {
                c.html(404, "Link not found", "<p>This link does not exist.</p>");
            } else {
                c.redirect("http://" + c.host + target);
            }
        } else {
            return false;
        }
        return true;
    }

    private static SiteState.Badge badge(Call c, SiteState s) {
        SiteState.Badge b = s.badges.get(c.num("badge_id", 0));
        if (b == null) {
            throw Call.fail(404, "badge_not_found");
        }
        return b;
    }

    private static String link(SiteState s, String target) {
        String code = Long.toString(s.nextId() * 7919 + 100000, 36);
        s.shortLinks.put(code, target);
        return code;
    }
}
