/*
 * Signs two players up on the LocalSite over plain HTTP and submits a lifetime score for each,
 * signed the way the app signs it. Then it launches the app, loads game 5001 and fetches its high
 * scores. The test records the current user's scores into the fetched lists and checks the order,
 * the user's index and the rank a given score would get. The cookie field carries the session from
 * one post to the next, and player resets it so that each account posts under its own session.
 */
package com.talmelio.android.arcade.data.highscores;

import static org.junit.Assert.assertEquals;

import com.talmelio.android.arcade.LocalSite;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.util.StringUtils;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Ordering and ranking a score among the downloaded ones, as the challenge dialog shows the user's rank. */
@RunWith(RobolectricTestRunner.class)
public class HighScoreListsTest {
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /**
     * The session cookie from the last response that set one; while it is null, requests go out
     * without a Cookie header.
     */
    private String cookie;

    /** Posts the form with the session of the player last signed up, and keeps a session the site gives. */
    private String post(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://" + site.server.getHost() + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        String body = new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // Only the name=value part before the first semicolon is kept. A response without
        // Set-Cookie leaves the earlier session in place.
        cookie = c.getHeaderField("Set-Cookie") != null ? c.getHeaderField("Set-Cookie").split(";")[0] : cookie;
        return body;
    }

    /** A new player on the site who scored the value on Space Miner's high score (signed as the app signs). */
    private void player(String name, long value) throws Exception {
        // Clearing the session makes the sign-up start anonymous, so the score that follows is
        // posted under the new account's session.
        cookie = null;
        long userId = new JSONObject(post("/accounts.json", "username=" + name + "&password=pw-" + name))
                .getJSONObject("user_data").getLong("id");
        // Maps statistic 6001 to the score; for bob this gives {"6001":500}.
        String stats = "{\"6001\":" + value + "}";
        // The signature starts from this fixed number and adds, for each character of the digest
        // of user id, game id 5001 and stats, the absolute value of that character XORed with 195.
        // The sum is encoded and sent as s.
        long sig = 246267631L;
        for (char c : StringUtils.digest(userId + "5001" + stats).toCharArray()) {
            sig += Math.abs(c ^ 195);
        }
        post("/statistic_records/mobile_submit.json", "game_id=5001&user_id=" + userId + "&stats="
                + URLEncoder.encode(stats, StandardCharsets.UTF_8) + "&s=" + StringUtils.encode(String.valueOf(sig)) + "&v=1");
    }

    /**
     * Turns the lifetime list into "name score" strings so the whole order can be compared in one
     * assertion. The loop takes each element as Object, so it is cast to HighScore.
     */
    private static List<String> lifetime(HighScoreLists scores) {
        List<String> rows = new ArrayList<String>();
        for (Object o : scores.getScores(TimePeriod.LIFETIME)) {
            rows.add(((HighScore) o).getUsername() + " " + ((HighScore) o).getScore());
        }
        return rows;
    }

    @Test
    public void recordsTheUsersScoreInOrderAndRanksIt() throws Exception {
        player("bob", 500);
        player("carl", 900);
        // The launch comes after both sign-ups, so the app fetches a board that already holds 900
        // and 500.
        site.launch();
        DetailedGame game = site.app.getGameManager().loadGame(5001);
        HighScoreLists scores = HighScoreLists.fetch(game, game.getActiveStatistic(), false);
        assertEquals(List.of("carl 900", "bob 500"), lifetime(scores));

        // Recording 700 places the user between 900 and 500. The later 600 is lower, so the entry
        // stays at 700 and no second row is added.
        scores.recordScore(TimePeriod.LIFETIME, UserSessionManager.getCurrentUser(), 700);
        scores.recordScore(TimePeriod.LIFETIME, UserSessionManager.getCurrentUser(), 600); // not better: kept at 700
        String me = UserSessionManager.getCurrentUser().getUsername();
        assertEquals(List.of("carl 900", me + " 700", "bob 500"), lifetime(scores));
        // findIndex counts from zero and gives 1 for the middle row. rankForScore counts from one:
        // 700 gives 2, 1000 (above every entry) gives 1, and 100 (below every entry) gives 0.
        assertEquals(1, scores.findIndex(TimePeriod.LIFETIME, UserSessionManager.getCurrentUser()));
        assertEquals(2, scores.rankForScore(TimePeriod.LIFETIME, 700));
        assertEquals(1, scores.rankForScore(TimePeriod.LIFETIME, 1000));
        assertEquals(0, scores.rankForScore(TimePeriod.LIFETIME, 100));
    }
}
