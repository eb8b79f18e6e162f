/*
 * Copies a bundled manifest asset to the internal file the loader reads, runs ManifestLoader on
 * it, and checks the GameRepository it returns, the manifest version stored in the database and
 * the progress callback. setUp initialises the config with the test application and calls
 * DatabaseStatics.rebind before each test. The progress list gathers every done/total pair the
 * loader reports.
 */
package com.talmelio.android.arcade.data.manifest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.DatabaseStatics;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.util.FileUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bundled game manifests are read into the database and back as the start and the update job read them. */
@RunWith(RobolectricTestRunner.class)
public class ManifestLoaderTest {
    private ArcadeApplication app;

    @Before
    public void setUp() {
        app = (ArcadeApplication) RuntimeEnvironment.getApplication();
        ArcadeConfig.init(app);
        DatabaseStatics.rebind();
    }

    /**
     * The loader's callback fills this list; the first test expects exactly one entry, "7/7".
     */
    private final List<String> progress = new ArrayList<String>();

    private GameRepository load(String asset, boolean reload) {
        // Both assets are copied to the same file name, so a later load replaces the earlier file.
        // If copyAsset returns false, the test fails at once.
        String path = FileUtils.getInternalPath("all_games.smile.gz");
        assertTrue(FileUtils.copyAsset(asset, path));
        return new ManifestLoader(path, app, reload, (done, total) -> progress.add(done + "/" + total)).loadManifest();
    }

    @Test
    public void bundledManifestStoresEachGameWithItsDetails() {
        // The bundled manifest holds seven games, and its version, 108, becomes the database's
        // manifest version.
        GameRepository repo = load("all_games.smile", false);
        assertEquals(7, repo.getAllGames().size());
        assertEquals(108, app.getDatabaseManifestVersion());
        assertEquals(Arrays.asList("7/7"), progress);

        // loadGame reads a game back with its details: flags, statistics, sorted badges, key
        // mappings and news.
        DetailedGame miner = repo.loadGame(5001);
        assertEquals("Space Miner", miner.getTitle());
        assertEquals("pixelforge", miner.getDeveloper());
        assertEquals("space-miner", miner.getSlug());
        assertEquals("Action", miner.getCategory());
        assertTrue(miner.isHidden());
        assertTrue(miner.isReady());
        assertTrue(miner.isNew());
        assertTrue(miner.hasHighScores());
        assertEquals(2, miner.getStatistics().size());
        assertEquals(6001, miner.getActiveStatistic().getStatisticId());
        assertEquals(7001, ((Badge) miner.getSortedBadges().get(0)).getBadgeId());
        // Key 23 maps to 62 through the game's key mappings; key 5 has no mapping and comes back
        // unchanged.
        assertEquals(62, miner.mapKey(23));
        assertEquals(5, miner.mapKey(5));
        assertEquals("Two new asteroid belts.", miner.getNews());

        DetailedGame garden = repo.loadGame(5003);
        // getPackage returns a package only for the name the game lists and null for any other
        // name.
        assertNotNull(garden.getPackage("com.example.gardendefense"));
        assertNull(garden.getPackage("com.example.other"));
        // A game without statistics has no active statistic, so getActiveStatistic returns null.
        DetailedGame relay = repo.loadGame(4997);
        assertFalse(relay.hasStatistics());
        assertNull(relay.getActiveStatistic());
    }

    @Test
    public void sameOrOlderManifestIsSkippedUnlessReloading() {
        // Once version 108 is stored, loading the stub manifest is skipped: loadManifest returns
        // null and the stored version stays 108.
        assertNotNull(load("all_games.smile", false));
        assertNull(load("all_games_stub.smile", false));
        assertEquals(108, app.getDatabaseManifestVersion());
        // With reload set, the stub is loaded anyway. It yields seven games and replaces the
        // stored version with 0.
        assertEquals(7, load("all_games_stub.smile", true).getAllGames().size());
        assertEquals(0, app.getDatabaseManifestVersion());
    }
}
