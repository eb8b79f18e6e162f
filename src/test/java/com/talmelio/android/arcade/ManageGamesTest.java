/*
 * Tests ManageGames, the screen a new guest starts on, by reading its adapter and clicking its
 * sort, category and filter controls and a row's long press. start launches through LocalSite,
 * then advances the main looper another second and drains background work, because the list is
 * filled after a delay; shown copies the adapter's current items as games. The assertions depend
 * on the server's catalogue: four paid featured games, three games left by the badges filter, and
 * All Games as the first category item.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

/** The game list a new guest starts on: category, sort and filters, and the actions on a game. */
@RunWith(RobolectricTestRunner.class)
public class ManageGamesTest {
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** The first screen, once its list has loaded (the list is filled half a second after start). */
    private ManageGames start() {
        ManageGames games = (ManageGames) site.launch();
        // The extra second ensures the delayed fill has run before the adapter is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        LocalSite.idle();
        return games;
    }

    private static List<Game> shown(ManageGames games) {
        List<Game> shown = new ArrayList<Game>();
        for (int i = 0; i < games.adapter.getCount(); i++) {
            shown.add((Game) games.adapter.getItem(i));
        }
        return shown;
    }

    @Test
    public void categorySortAndFilterChangeTheList() {
        ManageGames games = start();
        // Starts on the featured games ("Staff Favorites").
        assertEquals(4, games.adapter.getCount());
        for (Game g : shown(games)) {
            assertTrue(g.isPaid());
        }

        games.headerView.findViewById(R.id.sort_newest).performClick();
        // No idle runs before the check, so the newest-first sort must apply at once.
        assertNewestFirst(shown(games));

        games.categoryButton.performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // All Games
        // With All Games chosen the adapter holds the whole catalogue, and the newest-first sort
        // chosen earlier is kept.
        assertEquals(site.app.getGameManager().getAllGames().size(), games.adapter.getCount());
        assertNewestFirst(shown(games));

        games.filterButton.performClick();
        AlertDialog filters = ShadowAlertDialog.getLatestAlertDialog();
        ListView choices = filters.getListView();
        // The label is checked first, so a change in the filter order fails here rather than
        // filtering by the wrong choice.
        assertEquals(games.getString(R.string.filter_has_badges), choices.getAdapter().getItem(2).toString());
        // The filter is applied by the positive button, and the new list loads in the background
        // before the count is read.
        choices.performItemClick(choices.getChildAt(2), 2, 2); // has badges
        filters.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        LocalSite.idle();
        assertEquals(3, games.adapter.getCount());
        for (Game g : shown(games)) {
            assertTrue(g.isReady());
        }

        // onPause stands for leaving the screen; start then launches a new one, which must still
        // apply the saved filter and show the same three games.
        games.onPause(); // left, and opened again: the filter stays
        assertEquals(3, start().adapter.getCount());
    }

    private static void assertNewestFirst(List<Game> games) {
        for (int i = 1; i < games.size(); i++) {
            // Equal publish times pass, so games published together may appear in either order.
            assertTrue(games.get(i - 1).getPublishedMillis() >= games.get(i).getPublishedMillis());
        }
    }

    /** Two pods wide, the featured row holds the featured game and, beside it, the list's first game. */
    @Test
    @Config(qualifiers = "w640dp-h800dp")
    public void wideScreenShowsTheFirstGameBesideTheFeatured() {
        ManageGames games = start();
        // At 640dp wide the featured row holds two pods.
        assertEquals(2, games.featuredRow.getChildCount());
        View first = games.featuredRow.getChildAt(1);
        assertEquals(View.VISIBLE, first.getVisibility());
        // The second pod's view holder must show the adapter's first game.
        assertEquals(((Game) games.adapter.getItem(0)).getTitle(), ((GameRowViewHolder) first.getTag()).title.getText().toString());
        // the next row, which the scroll overlay reads, starts with the game after it
        assertEquals(games.adapter.getItem(1), games.getListView().getAdapter().getItem(1));
    }

    @Test
    public void longPressOffersPlayAndInfo() {
        ManageGames games = start();
        ListView list = games.getListView();
        // The row is built directly from the adapter rather than taken from the list's children.
        View row = games.adapter.getView(0, null, list);
        Game game = (Game) games.adapter.getItem(0);
        ((GameRowViewHolder) row.getTag()).background.performLongClick();
        // The first menu item starts DisplayGame, checked only by class-name prefix, with the
        // pressed row's game id as an extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0); // play
        Intent play = shadowOf(site.app).getNextStartedActivity();
        assertTrue(play.getComponent().getClassName().startsWith(DisplayGame.class.getName()));
        assertEquals(game.getGameId(), play.getLongExtra("com.talmelio.android.kongarcade.gameId", 0));

        ((GameRowViewHolder) row.getTag()).background.performLongClick();
        // The second menu item starts GameInfo with the same game id extra.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1); // information
        Intent info = shadowOf(site.app).getNextStartedActivity();
        assertEquals(GameInfo.class.getName(), info.getComponent().getClassName());
        assertEquals(game.getGameId(), info.getLongExtra("com.talmelio.android.kongarcade.gameId", 0));
    }
}
