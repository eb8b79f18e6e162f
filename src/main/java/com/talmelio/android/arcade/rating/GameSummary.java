package com.talmelio.android.arcade.rating;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.highscores.HighScore;
import com.talmelio.android.util.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * What the game screen loads from the server about a game: the user's rating, favourite and flag,
 * recent comments, a challenger's score and the best scores among the user's friends. The no-arg
 * instance is the empty summary shown until one has loaded.
 */
public class GameSummary {

    private long gameId = -1L;
    private long latestVersion;
    private int rating;
    private long favoriteId;
    private boolean flagged;
    private List<Comment> comments = Collections.emptyList();
    private String challengerName;
    private long challengerScore = -1L;
    private List<HighScore> topFriends = Collections.emptyList();
    private int topFriendsCount;

    public GameSummary() {
    }

    public GameSummary(org.json.JSONObject json) {
        gameId = json.optLong("game_id", -1L);
        latestVersion = json.optLong("latest_version", 0L);
        rating = json.optInt("rating", 0);
        favoriteId = json.optLong("favorite_id", 0L);
        flagged = json.optBoolean("flagged", false);
        challengerName = json.optString("challenger_name", null);
        challengerScore = json.optLong("challenger_score", -1L);
        topFriendsCount = json.optInt("top_friends_count", 0);

        comments = new ArrayList<Comment>();
        org.json.JSONArray list = json.optJSONArray("comments");
        for (int i = 0; list != null && i < list.length(); i++) {
            try {
                comments.add(new Comment(list.getJSONObject(i)));
            } catch (org.json.JSONException e) {
                Logger.warn("skipping comment " + i, e);
            }
        }

        topFriends = new ArrayList<HighScore>();
        list = json.optJSONArray("top_friends");
        for (int i = 0; list != null && i < list.length(); i++) {
            org.json.JSONObject f = list.optJSONObject(i);
            if (f != null && f.has("username") && f.has("score")) {
                topFriends.add(new HighScore(f.optString("username"), f.optLong("score"), f.optInt("level", 1),
                    f.optString("avatar_url", null)));
            }
        }
    }

    public long getLatestVersion() {
        return latestVersion;
    }

    public List<Comment> getComments() {
        return comments;
    }

    public boolean getFlagged() {
        return flagged;
    }

    /** True when the summary is for this game and names a challenger whose score is known. */
    public boolean hasValidChallenger(Game game) {
        return game != null && gameId == game.getGameId() && challengerName != null && challengerScore >= 0;
    }

    public String getChallengerName() {
        return challengerName;
    }

    /** The challenger's name when the challenge holds for this game, else null. */
    public String resolveChallengerName(Game game) {
        return hasValidChallenger(game) ? challengerName : null;
    }

    public long getChallengerScore() {
        return challengerScore;
    }

    public List<HighScore> getTopFriends() {
        return topFriends;
    }

    public int getTopFriendsCount() {
        return topFriendsCount;
    }

    public boolean hasFavorite() {
        return favoriteId > 0L;
    }

    public int getRating() {
        return rating;
    }

    public long getFavoriteId() {
        return favoriteId;
    }
}
