package com.talmelio.android.arcade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.dialog.UpdateGamesDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * Once the server's newer manifest is downloaded, a screen that starts finds the game database stale: the update
 * screen loads the manifest under its progress dialog, then starts the screen again.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateGameDatabaseTest {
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
    public void staleDatabaseIsUpdatedFromTheServerManifestBeforeTheScreenStarts() throws Exception {
        // The first start finds no server: it runs on the bundled games.
        site.stop();
        site.launch();
        assertEquals(7, site.app.getGameManager().getAllGames().size());
        // Then the server answers the update check and its newer manifest is downloaded.
        site = LocalSite.start();
        ArcadeConfig.init(site.app);
        site.app.syncRemoteState();
        LocalSite.waitFor(site.app::needsReload);

        Intent homeIntent = new Intent(site.app, Home.class);
        Robolectric.buildActivity(Home.class, homeIntent).create(); // finishes at once: the system starts no further
        UpdateGameDatabase update = site.follow();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpdateGamesDialog);
        LocalSite.waitFor(() -> !dialog.isShowing());

        assertEquals(109, site.app.getDatabaseManifestVersion());
        assertEquals(8, site.app.getGameManager().getAllGames().size());
        Intent next = shadowOf(update).getNextStartedActivity();
        assertEquals(Home.class.getName(), next.getComponent().getClassName());
    }
}
