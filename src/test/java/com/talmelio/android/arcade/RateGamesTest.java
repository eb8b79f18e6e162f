/*
 * Walks a signed-up player from Home into the game list, plays the first game through the row's
 * long-press menu, then shows the rating nag directly and accepts it, which opens RateGames. The
 * test checks that the rate screen lists just the played game, and that a rating of 4 chosen in
 * its dialog reaches the site.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.RatingBar;

import com.talmelio.android.arcade.data.filter.BasicGame;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

/** A signed-in player who has played a game rates it on the rate games screen the rating nag opens. */
@RunWith(RobolectricTestRunner.class)
public class RateGamesTest {
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    private static View row(GameListActivity list, int position) {
        // Builds the row with no recycled view and returns the background view held by the
        // GameRowViewHolder in its tag; clicks in the tests go to that view.
        return ((GameRowViewHolder) list.adapter.getView(position, null, list.getListView()).getTag()).background;
    }

    @Test
    public void playedGameIsRatedOnTheRateGamesScreen() throws Exception {
        SiteUser ann = SiteUser.signUp(site, "ann");
        Home home = LoginActivityTest.signedInHome(site, ann);
        home.findViewById(R.id.games_button).performClick();
        ManageGames games = site.follow();
        // Moving the main looper on by one second runs the delayed posts, and idle() waits for the
        // list's requests, so item 0 exists before it is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalSite.idle();
        Game played = (Game) games.adapter.getItem(0);
        row(games, 0).performLongClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // play

        DialogHelper.showDialog(home, 5); // the rating nag, as its rule shows it on Home
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The nag's positive button sends a request; waiting for it lets RateGames start before
        // follow() takes it.
        LocalSite.idle();
        RateGames rate = site.follow();
        assertEquals(1, rate.adapter.getCount());
        assertEquals(played.getGameId(), ((Game) rate.adapter.getItem(0)).getGameId());

        // A tap on the row opens the rating dialog, and OK sends the chosen rating.
        row(rate, 0).performClick();
        ((RatingBar) rate.ratingDialog.findViewById(R.id.rating_bar)).setRating(4);
        rate.ratingDialog.findViewById(R.id.ok_button).performClick();
        LocalSite.idle();
        BasicGame game = (BasicGame) site.app.getGameManager().findGame(played.getGameId());
        // The game's icon URI serves as the base path of its summary, which is checked as raw text
        // for the stored rating.
        String summary = ann.call("GET", game.getIconUri() + "/mobile_summary.json", null);
        assertTrue(summary, summary.contains("\"rating\":4"));
    }
}
