/*
 * Checks that clicking the arcade header on the first screen leads to Home, whose carousel gallery
 * is filled with games and whose title view names the game the carousel has selected. A fresh
 * server is started in setUp and stopped in tearDown.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.talmelio.android.arcade.adapters.CarouselAdapter;
import com.talmelio.android.arcade.data.filter.GameListItem;
import com.talmelio.android.arcade.widgets.CarouselGallery;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home screen, reached from the first screen's header, shows its carousel of games. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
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
    public void homeShowsTheCarouselWithTheSelectedGame() {
        ManageGames games = (ManageGames) site.launch();
        games.findViewById(R.id.talmelio_arcade_header).performClick();
        Home home = site.follow();

        CarouselGallery carousel = (CarouselGallery) home.findViewById(R.id.gallery);
        CarouselAdapter adapter = (CarouselAdapter) carousel.getAdapter();
        assertNotNull(adapter);
        // Only a lower bound is checked, so the test does not depend on the exact number of games
        // served.
        assertTrue(adapter.getGames().size() >= 7);
        assertNotNull(home.selectedGame);
        // The game at the gallery's selected position must be the one whose title Home shows.
        GameListItem shown = (GameListItem) adapter.getItem(carousel.getSelectedItemPosition());
        assertEquals(shown.getTitle().toString(), ((TextView) home.findViewById(R.id.current_game_title)).getText().toString());
    }
}
