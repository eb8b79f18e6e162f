// Stand-in for the site's web server (see ArcadeServer): the plain HTML pages the app opens in its
// web views, the pages that stand for games (/gamez/...), and placeholder images (game icons and
// featured images, badges, avatars) next to the avatars users upload.
package arcadeserver;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

final class SitePages implements ArcadeServer.Route {
    @Override
    public boolean handle(Call c, SiteState s) throws IOException {
        String[] p = c.seg;
        if (c.json || !"GET".equals(c.method)) {
            return false;
        } else if (p.length == 0) {
            StringBuilder list = new StringBuilder("<ul>");
            for (SiteState.Game g : s.games.values()) {
                list.append(link(SiteState.path(g), g.title));
            }
            c.html(200, "Arcade", list.append("</ul>").toString());
        } else if (c.page("GET", "pages", "*") || c.page("GET", "poweruprewards")) {
            String name = p[p.length - 1];
            String body = "arcade-updates-mobile".equals(name)
                    ? "<p>The latest version is " + SiteState.LATEST_VERSION_NAME + ".</p>"
                    : "arcade-install-flash".equals(name) ? "<p>Install a Flash player to play the Flash games.</p>"
                    : "<p>" + Call.esc(name.replace('-', ' ')) + "</p>";
            c.html(200, name, body);
        } else if (c.page("GET", "accounts", "*")) {
            SiteState.Account a = AccountApi.account(s, p[1]);
            c.html(200, a.username, "<p>Level " + (1 + s.points(a) / 25) + ", " + s.points(a) + " points, "
                    + a.badges.size() + " badges.</p><p>" + Call.esc(a.about) + "</p>");
        } else if (c.page("GET", "games", "*", "*")) {
            SiteState.Game g = s.game(p[1], p[2]);
            c.html(200, g.title, "<p>by " + Call.esc(g.author) + "</p><p>" + Call.esc(g.description) + "</p><ul>"
                    + link(SiteState.path(g) + "/comments", "Comments") + "</ul>");
        } else if (c.page("GET", "games", "*", "*", "comments")) {
            SiteState.Game g = s.game(p[1], p[2]);
            StringBuilder list = new StringBuilder("<ul>");
            for (int i = s.comments.size() - 1; i >= 0; i--) {
                SiteState.Comment cm = s.comments.get(i);
                if (cm.gameId == g.id) {
                    list.append("<li><b>").append(Call.esc(s.accounts.get(cm.userId).username)).append("</b> ")
                            .append(Call.esc(cm.content)).append(" <i>").append(SiteState.date(cm.created)).append("</i></li>");
                }
            }
            c.html(200, "Comments on " + g.title, list.append("</ul>").toString());
        } else if (c.page("GET", "games", "*", "*", "share_mobile_challenge")) {
            SiteState.Game g = s.game(p[1], p[2]);
            SiteState.Account from = s.accounts.get(c.num("challenger", 0));
            c.html(200, "Challenge: " + g.title, "<p>" + (from == null ? "Someone" : Call.esc(from.username))
                    + " challenges you to beat their score.</p><ul>" + link(SiteState.path(g), g.title) + "</ul>");
        } else if (c.page("GET", "games", "*", "*", "share_mobile_badge")) {
            SiteState.Game g = s.game(p[1], p[2]);
            SiteState.Badge b = s.badges.get(c.num("badge_id", 0));
            c.html(200, "Badge: " + (b == null ? g.title : b.name), "<p>" + (b == null ? "" : Call.esc(b.description))
                    + "</p><ul>" + link(SiteState.path(g), g.title) + "</ul>");
        } else if (p[0].equals("gamez")) {
            // The folder part of a game's live URL can't be known (its pattern is blank in the app), so the file names the game.
            for (SiteState.Game g : s.games.values()) {
                if (SiteState.mainFile(g).equals(p[p.length - 1])) {
                    c.send(200, "text/html; charset=utf-8", SiteState.gamePage(g));
                    return true;
                }
            }
            c.html(404, "Not found", "<p>No such game file.</p>");
        } else if (c.page("GET", "avatars", "*") && s.images.containsKey(p[1])) {
            c.send(200, "image/png", s.images.get(p[1]));
        } else if (c.page("GET", "avatars", "default.png")) {
            c.send(200, "image/png", png(48, 0x9e9e9e));
        } else if (c.page("GET", "images", "games", "*", "icon.png") && s.games.containsKey(AccountApi.parse(p[2]))) {
            c.send(200, "image/png", png(64, hue(AccountApi.parse(p[2]), 0.75f)));
        } else if (c.page("GET", "images", "games", "*", "featured.png") && s.games.containsKey(AccountApi.parse(p[2]))) {
            c.send(200, "image/png", png(160, hue(AccountApi.parse(p[2]), 0.45f)));
        } else if (c.page("GET", "badges", "*") && s.badges.containsKey(AccountApi.parse(p[1]))) {
            c.send(200, "image/png", png(48, 0xd4a017));
        } else {
            return false;
        }
        return true;
    }

    private static String link(String href, String text) {
        return "<li><a href=\"" + Call.esc(href) + "\">" + Call.esc(text) + "</a></li>";
    }

    private static int hue(long id, float brightness) {
        return java.awt.Color.HSBtoRGB((id % 7) / 7f, 0.6f, brightness) & 0xffffff;
    }

    /** A square PNG of one colour. */
    private static byte[] png(int size, int rgb) throws IOException {
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < size; y++) {
            for (int x = 0; x < size; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
