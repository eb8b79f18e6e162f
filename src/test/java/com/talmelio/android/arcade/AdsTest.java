package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.talmelio.android.arcade.ads.DisplayAdSensorLandscape;
import com.talmelio.android.arcade.ads.FreshAds;
import com.talmelio.android.arcade.widgets.TalmelioAdView;
import com.talmelio.android.kongarcade.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/**
 * The banner of the game screen, and a display-ad screen. (The preroll before a game and the display-ad screens
 * start from the game screen, which stops in BasicGame.getLiveUrl: its format pattern is blank in the source and
 * stays so; the display-ad screen is started here directly.)
 */
@RunWith(RobolectricTestRunner.class)
public class AdsTest {
    private LocalSite site;

    @Before
    public void setUp() throws Exception {
        site = LocalSite.start();
        FreshAds.reset();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    /** Taps the game's row in the first screen's list and returns the game screen it opens. */
    private ActivityController<GameInfo> openGame(String title) throws Exception {
        ManageGames games = (ManageGames) site.launch();
        for (int i = 0; i < games.adapter.getCount(); i++) {
            GameRowViewHolder holder = (GameRowViewHolder) games.adapter.getView(i, null, games.getListView()).getTag();
            if (title.contentEquals(holder.title.getText())) {
                holder.background.performClick();
                return startNext(GameInfo.class);
            }
        }
        fail(title + " is not listed: " + LocalSite.shownGames(games));
        return null;
    }

    /** Starts the activity that was started last and returns its controller. */
    @SuppressWarnings("unchecked")
    private <T extends Activity> ActivityController<T> startNext(Class<T> expected) throws Exception {
        LocalSite.idle();
        Intent next = shadowOf(site.app).getNextStartedActivity();
        assertNotNull(next);
        Class<T> type = (Class<T>) Class.forName(next.getComponent().getClassName());
        assertTrue(type.getName(), expected.isAssignableFrom(type));
        return Robolectric.buildActivity(type, next).setup();
    }

    /** The sensor-landscape ad screen takes a landscape screen as its own: it shows the ready preroll. */
    @Test
    @Config(qualifiers = "land")
    public void sensorLandscapeAdScreenShowsItsAd() throws Exception {
        site.launch();
        shadowOf(site.app).clearNextStartedActivities();
        ActivityController<DisplayAdSensorLandscape> screen = Robolectric.buildActivity(DisplayAdSensorLandscape.class).setup();
        LocalSite.idle();
        screen.windowFocusChanged(true);
        Intent ad = shadowOf(site.app).getNextStartedActivity();
        assertNotNull(ad);
        assertEquals("workaround.GreystripeAdActivity", ad.getComponent().getClassName());
    }

    /** The game screen holds a banner, which an AdMob ad fills when the screen starts. */
    @Test
    public void gameScreenShowsABanner() throws Exception {
        GameInfo info = openGame("Rocket Relay").get();
        TalmelioAdView banner = info.findViewById(R.id.ad);
        assertEquals(View.VISIBLE, banner.getVisibility());
        View ad = banner.getChildAt(0);
        assertTrue(ad instanceof com.google.ads.AdView);
        assertEquals(1, ((ViewGroup) ad).getChildCount());
    }
}
