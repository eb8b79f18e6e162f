package com.talmelio.android.arcade;

import android.app.Activity;

import com.talmelio.android.arcade.data.filter.Game;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Starts the program as its host does (no test): the replacement server, then under Robolectric the Application
 * from the manifest and the launcher Kongdroid, through initialisation to the first screen; prints that screen, the
 * games it lists and the games it has (bundled manifest and server). Run:
 * mvn -q test -Dtest=StartArcade -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class StartArcade {
    @Test
    public void start() throws Exception {
        LocalSite site = LocalSite.start();
        System.out.println("Server: http://" + site.server.getHost() + "/");
        Activity screen = site.launch();
        List<String> games = new ArrayList<String>();
        for (Object game : site.app.getGameManager().getAllGames()) {
            games.add(((Game) game).getTitle());
        }
        System.out.println("First screen: " + screen.getClass().getSimpleName());
        System.out.println("Listed: " + LocalSite.shownGames(screen));
        System.out.println("All games (manifest " + site.app.getGameManager().getManifestVersion() + "): " + games);
        site.stop();
    }
}
