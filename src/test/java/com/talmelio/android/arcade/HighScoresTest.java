/*
 * Tests the high-scores screen against the in-process LocalSite server, which setUp starts and
 * tearDown stops for each test, so accounts and scores never carry over. The test signs up three
 * accounts, has ann befriend bob and posts scores straight to the server through postScore before
 * the app starts. It then signs ann in, opens a game's info screen, follows to HighScores and
 * reads its list through rows as "username score" strings after each tab or statistic change.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.ViewGroup;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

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
import org.robolectric.shadows.ShadowAlertDialog;

/** A game's high scores by statistic, and by today, this week, all time and among friends. */
@RunWith(RobolectricTestRunner.class)
public class HighScoresTest {
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** Submits a statistic value as the game would, signed as UserStatistics signs it. */
    static void postScore(SiteUser user, long gameId, long statisticId, long value) throws Exception {
        // The account's numeric id is read back from the server's account JSON, because the
        // signature and the submit form both need the id, not the name.
        long userId = new JSONObject(user.call("GET", "/accounts/" + user.name + ".json", null))
                .getJSONObject("user_data").getLong("id");
        // A one-entry JSON object, e.g. statistic 6001 with value 500 gives {"6001":500}; this
        // same string is both signed and sent URL-encoded, so the two must stay identical.
        String stats = "{\"" + statisticId + "\":" + value + "}";
        long sig = 246267631L;
        // The signature starts from a fixed seed and adds, for each character of the digest of
        // user id, game id and stats joined, the absolute value of that character XORed with a
        // fixed mask.
        for (char c : StringUtils.digest(userId + "" + gameId + stats).toCharArray()) {
            sig += Math.abs(c ^ 195);
        }
        user.call("POST", "/statistic_records/mobile_submit.json", "game_id=" + gameId + "&user_id=" + userId
                + "&stats=" + URLEncoder.encode(stats, StandardCharsets.UTF_8) + "&s=" + StringUtils.encode(String.valueOf(sig)) + "&v=1");
    }

    /**
     * Only the list's current child views are read; each becomes e.g. "bob 500".
     */
    private static List<String> rows(HighScores scores) {
        ViewGroup list = scores.findViewById(R.id.list);
        List<String> rows = new ArrayList<String>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(GameInfoTest.text(list.getChildAt(i), R.id.username) + " " + GameInfoTest.text(list.getChildAt(i), R.id.score));
        }
        return rows;
    }

    @Test
    public void showsScoresByPeriodFriendsAndStatistic() throws Exception {
        SiteUser ann = SiteUser.signUp(site, "ann");
        SiteUser bob = SiteUser.signUp(site, "bob");
        SiteUser carl = SiteUser.signUp(site, "carl");
        ann.call("POST", "/accounts/ann/friends.json", "new_friend[username]=bob");
        // bob and carl post to the same game and statistic, and carl also posts to a second
        // statistic that only appears once ann switches statistic.
        postScore(bob, 5001, 6001, 500);
        postScore(carl, 5001, 6001, 900);
        postScore(carl, 5001, 6002, 40);

        ManageGames games = GameInfoTest.start(site);
        GameInfoTest.signIn(site, games, ann);
        GameInfo info = GameInfoTest.openGame(site, games, "Space Miner");
        info.findViewById(R.id.high_scores_button).performClick();
        HighScores scores = site.follow();

        // friends have scores, so their tab is shown first
        assertEquals(List.of("bob 500"), rows(scores));
        // Today, this week and lifetime all list both players, highest first, since every score
        // was posted during this test.
        for (int tab : new int[] {R.id.scores_today, R.id.scores_week, R.id.scores_lifetime}) {
            scores.findViewById(tab).performClick();
            assertEquals(List.of("carl 900", "bob 500"), rows(scores));
        }

        scores.findViewById(R.id.statistic_dropdown_button).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // Asteroids Mined
        // Choosing a statistic loads new scores in the background, so the looper and task pools
        // are drained before the rows are read.
        LocalSite.idle();
        assertEquals(List.of("carl 40"), rows(scores));
    }
}
