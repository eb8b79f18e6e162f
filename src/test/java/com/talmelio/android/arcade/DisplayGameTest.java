package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.statistic.SyncPriority;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.arcade.database.DatabaseProvider;

import java.io.IOException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The play screen's statistics, in the order the screen drives them: the game is entered (onResume), the game's
 * stat.submit values are recorded (onResult) and the game is left (onPause), which submits them to the site.
 * (The screen itself stops at BasicGame.getLiveUrl, whose format pattern is blank in the source.)
 */
@RunWith(RobolectricTestRunner.class)
public class DisplayGameTest {
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void statsRecordedWhilePlayingAreSubmitted() throws Exception {
        SiteUser ann = SiteUser.signUp(site, "ann");
        LoginActivityTest.signedInHome(site, ann);
        DetailedGame game = site.app.getGameManager().loadGame(5001);
        assertEquals(6001, game.getActiveStatistic().getStatisticId());

        UserSessionManager session = site.app.getUserManager();
        session.enterGame(game);
        session.recordStat("high_score", 1200);
        session.leaveGame(game);
        LocalSite.waitFor(() -> scores(ann).contains("1200"));
        assertTrue(scores(ann).contains("ann"));
    }

    /**
     * A flush of one priority reaches a due record that comes after more than a batch of other records: eleven
     * quiet statistics beside the high score, whose ids the record map puts first.
     */
    @Test
    public void priorityFlushReachesPastOtherRecords() throws Exception {
        SiteUser ann = SiteUser.signUp(site, "ann");
        LoginActivityTest.signedInHome(site, ann);
        DetailedGame game = site.app.getGameManager().loadGame(5001);
        SQLiteDatabase db = DatabaseProvider.getDatabase();
        for (long id = 6016; id <= 6026; id++) {
            db.execSQL("INSERT INTO statistics (game_id, statistic_id, name, stat_type, display_in_table, display_name)"
                    + " VALUES (5001, ?, ?, 'max', 0, 'Quiet')", new Object[] { id, "quiet_" + id });
            db.execSQL("INSERT INTO statistic_records (statistic_id, game_id, user_id, best_value) VALUES (?, 5001, ?, 1)",
                    new Object[] { id, site.app.getCurrentUser().getId() });
        }
        UserStatistics.clearAll();

        site.app.getUserManager().enterGame(game);
        site.app.getUserManager().recordStat("high_score", 1200);
        UserStatistics.get(site.app.getCurrentUser(), game).flushRecords(SyncPriority.HIGH);
        assertTrue(scores(ann).contains("1200"));
    }

    private static String scores(SiteUser user) {
        try {
            return user.call("GET", "/high_scores.json?game_id=5001&statistic_id=6001", null);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }
}
