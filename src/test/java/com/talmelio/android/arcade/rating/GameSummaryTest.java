/*
 * Checks how GameSummary reads the game screen's JSON: rating, favorite, flag, comments, friends'
 * scores and the challenger. The first test feeds one full object that includes a comment and a
 * friend with missing fields, and checks that both are dropped. The second test checks when a
 * challenge counts: the summary's game_id must match the game passed in, and challenger_score must
 * be present. Games come from game(), an anonymous BasicGame subclass that sets only its id.
 */
package com.talmelio.android.arcade.rating;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.talmelio.android.arcade.data.filter.BasicGame;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Reading the game screen's summary: the user's data, comments, the challenger and friends' scores. */
@RunWith(RobolectricTestRunner.class)
public class GameSummaryTest {
    /**
     * Comment template filled by String.format with id and content; created_at carries an explicit
     * +0000 offset, so the parsed time does not depend on the test machine's zone.
     */
    private static final String COMMENT = "{\"id\":%d,\"username\":\"bob\",\"content\":\"%s\",\"created_at\":\"2024/03/01 12:30:00 +0000\"}";

    /**
     * Uses an instance initializer to set the inherited id field, the only part of a game the
     * challenger checks read.
     */
    private static BasicGame game(long gameId) {
        return new BasicGame() {
            {
                id = gameId;
            }
        };
    }

    @Test
    public void readsTheUsersDataCommentsAndFriends() throws Exception {
        // The comments are id 9 "Great", one with no id, then id 8 "Hard"; top_friends holds bob,
        // then an entry with only a level.
        GameSummary summary = new GameSummary(new JSONObject("{\"game_id\":5001,\"rating\":4,\"favorite_id\":77,"
                + "\"flagged\":true,\"comments\":[" + String.format(COMMENT, 9, "Great") + ",{\"content\":\"no id\"},"
                + String.format(COMMENT, 8, "Hard") + "],\"challenger_name\":\"carl\",\"challenger_score\":900,"
                + "\"top_friends\":[{\"username\":\"bob\",\"score\":500,\"level\":2},{\"level\":1}],\"top_friends_count\":4}"));

        assertEquals(4, summary.getRating());
        assertTrue(summary.hasFavorite());
        assertEquals(77, summary.getFavoriteId());
        assertTrue(summary.getFlagged());
        assertEquals(2, summary.getComments().size()); // the comment without an id is left out
        // Index 1 is "Hard": the entry without an id is skipped and the order is kept, giving 9
        // then 8.
        assertEquals("Hard", summary.getComments().get(1).getContent());
        // Milliseconds for comment 9's created_at, read at offset +0000.
        assertEquals(1709296200000L, summary.getComments().get(0).getCreatedAt().getTime());
        // The friend entry that has only a level is dropped, leaving bob alone.
        assertEquals(1, summary.getTopFriends().size());
        assertEquals("bob", summary.getTopFriends().get(0).getUsername());
        // top_friends_count is kept as sent (4), not the list's size of 1.
        assertEquals(4, summary.getTopFriendsCount());
        assertTrue(summary.hasValidChallenger(game(5001)));
        assertEquals("carl", summary.resolveChallengerName(game(5001)));
        assertEquals(900, summary.getChallengerScore());
    }

    /** A challenge holds only for the summary's own game and only with the challenger's score known. */
    @Test
    public void aChallengeNeedsTheGameAndAScore() throws Exception {
        // Same game and challenger name in both; only scored has challenger_score, and a score of
        // 0 still counts as known.
        GameSummary noScore = new GameSummary(new JSONObject("{\"game_id\":5001,\"challenger_name\":\"carl\"}"));
        GameSummary scored = new GameSummary(new JSONObject("{\"game_id\":5001,\"challenger_name\":\"carl\",\"challenger_score\":0}"));

        assertFalse(noScore.hasValidChallenger(game(5001)));
        assertTrue(scored.hasValidChallenger(game(5001)));
        // Another game's id ends the challenge, and the challenger's name then resolves to null.
        assertFalse(scored.hasValidChallenger(game(5002)));
        assertNull(scored.resolveChallengerName(game(5002)));
        // A summary built empty has no game, so it has neither a challenge nor a favorite.
        assertFalse(new GameSummary().hasValidChallenger(game(5001)));
        assertFalse(new GameSummary().hasFavorite());
    }
}
