/*
 * Parses a high score JSON response into one score list per ScoreScope and an optional score for
 * the current user. The constructor reads one array per scope, keeping only entries that carry
 * username, score and level, then reads a user_scores object keyed by the lowercased scope name.
 * Afterwards the getters are plain map lookups.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

class HighScoresData
{
    /**
     * Every ScoreScope value gets a list here, empty when the response lacks its array.
     */
    private final Map scoresByScope = new HashMap();
    /**
     * Holds only scopes whose user score key is present and not null; any other scope is absent.
     */
    private final Map userScoresByScope = new HashMap();

    public HighScoresData(JSONObject response)
    {
        for (ScoreScope scope : ScoreScope.values())
        {
            String name = scope.name();
            List list = new ArrayList();
            scoresByScope.put(scope, list);

            // The key is the lowercased scope name plus _scores, e.g. WEEKLY reads weekly_scores.
            String key = StringUtils.toLowerCase(name) + "_scores";
            JSONArray array = response.optJSONArray(key);

            if (array != null)
            {
                for (int i = 0; i < array.length(); ++i)
                {
                    JSONObject score = array.optJSONObject(i);

                    // Non-object elements and entries missing any of the three fields are dropped;
                    // the defaults below matter only when a field is present but can't be
                    // converted.
                    if (score != null && score.has("username") && score.has("score") && score.has("level"))
                    {
                        list.add(new HighScoreEntry(score.optString("username", "undefined"),
                            score.optLong("score", 0L), score.optInt("level", 1)));
                    }
                }
            }
        }

        JSONObject userScores = response.optJSONObject("user_scores");

        if (userScores != null)
        {
            for (ScoreScope scope : ScoreScope.values())
            {
                // Here the key is the bare lowercased name, e.g. LIFETIME reads lifetime inside
                // user_scores.
                String key = StringUtils.toLowerCase(scope.name());

                if (userScores.has(key))
                {
                    if (!userScores.isNull(key))
                    {
                        // User entries get the fixed name Your Score and level 0.
                        userScoresByScope.put(scope,
                                new HighScoreEntry("Your Score", userScores.optLong(key, 0L), 0));
                    }
                }
            }
        }
    }

    public List getScores(ScoreScope scope)
    {
        // Not null for any ScoreScope value, since the constructor adds a list for each one.
        return (List) scoresByScope.get(scope);
    }

    public HighScoreEntry getUserScore(ScoreScope scope)
    {
        // Returns null when the response had no usable user score for the scope.
        return (HighScoreEntry) userScoresByScope.get(scope);
    }
}
