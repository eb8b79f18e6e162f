/*
 * Builds three games from JSON strings with Jackson and runs them through search ranking, the
 * filters that GameRepository.removeRejected applies, a FilterChain and the sort comparators.
 * setUp parses fresh games before each test, and pass copies them into a new mutable list so that
 * removeRejected can delete from it. The expected results come from the fields where the games
 * differ: miner is hidden and rated 4.5, tiles is rated 2.0, and castle is rated 0 and under
 * judgement.
 */
package com.talmelio.android.arcade.data.filter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.codehaus.jackson.JsonFactory;
import org.codehaus.jackson.JsonParser;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The filters and orders the game list and the carousel rest on. */
@RunWith(RobolectricTestRunner.class)
public class GameRulesTest {
    private DetailedGame miner, tiles, castle;

    @Before
    public void setUp() throws Exception {
        ArcadeConfig.init((ArcadeApplication) RuntimeEnvironment.getApplication());
        miner = game("{\"id\":1,\"author\":\"pixelforge\",\"title\":\"Space Miner\",\"category\":\"Action\",\"rating\":4.5,"
                + "\"published_at\":300,\"description\":\"Mine the asteroids\",\"hidden\":true,\"ready\":true}");
        tiles = game("{\"id\":2,\"author\":\"greenbyte\",\"title\":\"Tile Tumble\",\"category\":\"Puzzle\",\"rating\":2.0,"
                + "\"published_at\":200,\"description\":\"Slide the coloured tiles\"}");
        castle = game("{\"id\":3,\"author\":\"pixelforge\",\"title\":\"Castle Clash\",\"category\":\"Strategy\",\"rating\":0,"
                + "\"published_at\":100,\"description\":\"Build walls\",\"under_judgement\":true}");
    }

    /**
     * Moves the parser onto the object's opening token before handing it to DetailedGame, which
     * reads the object from there; null is passed as the first argument.
     */
    private static DetailedGame game(String json) throws Exception {
        JsonParser parser = new JsonFactory().createJsonParser(json);
        parser.nextToken();
        return new DetailedGame(null, parser);
    }

    /**
     * Arrays.asList is fixed-size, so the games are copied into an ArrayList that removeRejected
     * can shrink in place. The order miner, tiles, castle is kept, so the expected lists compare
     * element by element.
     */
    private List<Game> pass(GameFilter filter) {
        List<Game> games = new ArrayList<Game>(Arrays.asList(miner, tiles, castle));
        GameRepository.removeRejected(games, filter);
        return games;
    }

    @Test
    public void searchRanksTitleThenAuthorThenTextAndDropsTheRest() {
        // A smaller rank means a better match. The full title gives 1 and the author, matched
        // without case, gives 2. A word of the title gives 9, a query that contains the author's
        // name gives 19, and a word found only in the description gives 29.
        assertEquals(1, miner.getSearchRank("space miner"));
        assertEquals(2, miner.getSearchRank("PixelForge"));
        assertEquals(9, miner.getSearchRank("miner"));
        assertEquals(19, tiles.getSearchRank("greenbyte studio"));
        assertEquals(29, tiles.getSearchRank("coloured"));
        // An IncompleteFilter keeps only games that rank for the query. "coloured" appears only in
        // the description of tiles, an empty query keeps all three games, and a word in no field
        // removes every game.
        assertEquals(Arrays.asList(tiles), pass(new IncompleteFilter("coloured")));
        assertEquals(3, pass(new IncompleteFilter("")).size());
        assertTrue(pass(new IncompleteFilter("racing")).isEmpty());
    }

    @Test
    public void ratingCategoryAndBadgeFilters() {
        // Poorly rated games are left out unless new (under judgement), which the fallback lets through.
        assertEquals(Arrays.asList(miner, castle), pass(new MinRatingFilter(2.0F, true)));
        // Without the fallback, castle (rated 0, under judgement) is dropped as well. Tiles, rated
        // exactly 2.0, fails a minimum of 2.0 in both calls.
        assertEquals(Arrays.asList(miner), pass(new MinRatingFilter(2.0F, false)));
        // The category match ignores case, so "puzzle" finds "Puzzle". "All Games" keeps every
        // game, and "Staff Favorites" keeps only miner here.
        assertEquals(Arrays.asList(tiles), pass(new CategoryFilter("puzzle")));
        assertEquals(3, pass(new CategoryFilter("All Games")).size());
        assertEquals(Arrays.asList(miner), pass(new CategoryFilter("Staff Favorites")));
        assertEquals(Arrays.asList(miner), pass(new HasVideoFilter()));
        // Castle is the only Strategy game, but its 0 rating fails the rating filter, so the chain
        // leaves nothing.
        FilterChain chain = new FilterChain();
        chain.add(new CategoryFilter("Strategy"));
        chain.add(new MinRatingFilter(2.0F, false));
        assertTrue(pass(chain).isEmpty());
    }

    @Test
    public void ordersByDateRatingAndName() {
        // The games start out of order so that each sort has to move them.
        List<Game> games = new ArrayList<Game>(Arrays.asList(castle, miner, tiles));
        // Date order is newest first by published_at (300, 200, 100). Rating order, highest first
        // (4.5, 2.0, 0), gives the same sequence. Name order is alphabetical: Castle, Space, Tile.
        Collections.sort(games, new DateComparator());
        assertEquals(Arrays.asList(miner, tiles, castle), games);
        Collections.sort(games, new RatingComparator());
        assertEquals(Arrays.asList(miner, tiles, castle), games);
        Collections.sort(games, new NameComparator());
        assertEquals(Arrays.asList(castle, miner, tiles), games);
        // ZeroTypeFilter refuses a game with one recorded gameplay; withPlays gives miner that
        // single play.
        assertFalse(new ZeroTypeFilter().accepts(withPlays(miner)));
    }

    /**
     * Attaches new UserGameData for user id 0 and this game's id, then counts one gameplay on the
     * store that getDataStore(false) returns.
     */
    private static Game withPlays(DetailedGame g) {
        g.setDataStore(new com.talmelio.android.arcade.data.user.UserGameData(0, g.getGameId()));
        g.getDataStore(false).incrementGameplays();
        return g;
    }
}
