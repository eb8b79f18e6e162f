/*
 * Drives the app's start through Kongdroid with the LocalSite server: a first-time guest lands on
 * ManageGames, an offline start still shows bundled games, a returning guest lands on Home, and
 * two failure paths end in dialogs that finish Kongdroid. The dialog tests build Kongdroid
 * directly rather than through LocalSite.launch, which would keep following screens, and poll with
 * waitFor until the dialog exists. titles reads the game manager's full catalogue for comparison
 * with what a screen shows.
 */
package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.talmelio.android.arcade.data.filter.Game;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The program's start: Kongdroid through initialisation to its first screen. */
@RunWith(RobolectricTestRunner.class)
public class KongdroidTest {
    private LocalSite site;

    @Before
    public void setUp() throws IOException {
        site = LocalSite.start();
    }

    @After
    public void tearDown() {
        site.stop();
    }

    @Test
    public void newGuestReachesManageGamesWithBundledAndServerGames() {
        Activity first = site.launch();
        assertEquals(ManageGames.class, first.getClass());
        // launch has already consumed the start of the first screen, so any further pending start
        // means it was started twice.
        assertNull("a screen started twice", shadowOf(site.app).getNextStartedActivity());
        List<String> all = titles();
        // Rocket Relay is a bundled game and Word Wave one the server supplies, as the offline
        // test shows by its absence there.
        assertTrue(all.toString(), all.contains("Rocket Relay") && all.contains("Word Wave"));
        List<String> shown = LocalSite.shownGames(first);
        assertFalse(shown.isEmpty());
        // Every shown title must come from the catalogue, though the screen may show only part of
        // it.
        assertTrue(shown.toString(), all.containsAll(shown));
    }

    @Test
    public void offlineStartShowsBundledGames() {
        // With the server stopped before launch, only bundled games can load.
        site.server.stop();
        List<String> shown = LocalSite.shownGames(site.launch());
        assertTrue(shown.toString(), shown.contains("Rocket Relay"));
        assertFalse(titles().contains("Word Wave"));
    }

    private List<String> titles() {
        List<String> titles = new ArrayList<String>();
        for (Object game : site.app.getGameManager().getAllGames()) {
            titles.add(((Game) game).getTitle());
        }
        return titles;
    }

    @Test
    public void returningGuestReachesHome() {
        // A stored launch count of 4 sends the launcher to Home instead of ManageGames.
        site.app.getPreferences().edit().putInt("launch_count", 4).commit();
        assertEquals(Home.class, site.launch().getClass());
    }

    @Test
    public void flashRequiredWithoutFlashShowsDialogAndExits() {
        site.server.stop(); // the stored remote config stays in force
        // A stored remote config that requires Flash makes Kongdroid show its dialog instead of
        // starting a screen.
        site.app.getSharedPreferences("arcade_config", Context.MODE_PRIVATE).edit()
                .putString("remote_config", "{\"requires_flash\":\"true\"}").commit();
        Kongdroid kongdroid = Robolectric.buildActivity(Kongdroid.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        LocalSite.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        LocalSite.idle();
        assertNull(shadowOf(site.app).getNextStartedActivity());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        LocalSite.idle();
        assertTrue(kongdroid.isFinishing());
        assertNull(shadowOf(site.app).getNextStartedActivity());
    }

    @Test
    public void initFailureShowsDialogThatOpensAppSettingsAndExits() {
        // A directory where the database file belongs makes opening the database fail, which
        // drives initialisation into its error dialog.
        assertTrue(site.app.getDatabasePath("talmelio_arcade.db").mkdirs());
        Kongdroid kongdroid = Robolectric.buildActivity(Kongdroid.class, new Intent(Intent.ACTION_MAIN)).setup().get();
        LocalSite.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Unable to start", shadowOf(dialog).getTitle().toString());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        LocalSite.idle();
        // The positive button opens the system's app-details settings, and Kongdroid finishes as
        // well.
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", shadowOf(site.app).getNextStartedActivity().getAction());
        assertTrue(kongdroid.isFinishing());
    }
}
