/*
 * Fetches the current user's challenges, outgoing ones included, from the mobile challenges
 * endpoint and replaces the user's list with them. run keeps only entries that have a non-empty
 * username and positive statistic, sender and game ids, and skips the rest silently. Any failure
 * along the way is logged, and the user's list is left as it was.
 */
package com.talmelio.android.arcade.data.challenge;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.Logger;

import java.util.LinkedList;
import java.util.List;

public class DownloadIncomingChallengesTask implements Runnable {

    private final ArcadeApplication app;
    private final User user;

    public DownloadIncomingChallengesTask ( ArcadeApplication app ) {
        this.app  = app;
        // The user is captured once here, so run writes to this user even if the application's
        // current user changes before it runs.
        this.user = app.getCurrentUser();
    }

    @Override
    public void run() {
        ApiResponse response = ApiClient.getInstance().get(
                "/mobile_challenges.json?include_outgoing=true" );

        if (response.isSuccessful()) {
            org.json.JSONObject json = response.getJsonObject();
            if (json != null && json.optBoolean("success")) {
                List<Challenge> challenges = new LinkedList<Challenge>();

                org.json.JSONArray jsonChallenges = json.optJSONArray("challenges");
                if (jsonChallenges != null) {
                    Logger.info("Downloaded " + jsonChallenges.length() + " challenges for " + user.getUsername());

                    for (int i=0 ; i < jsonChallenges.length() ; ++i) {
                        org.json.JSONObject obj = jsonChallenges.optJSONObject(i);
                        if (obj == null)
                            continue;

                        String  username    = obj.optString("username");
                        long    statisticId = obj.optLong("statistic_id");
                        long    senderId    = obj.optLong("sender_id");
                        long    gameId      = obj.optLong("game_id");

                        // optLong gives 0 for a missing or non-numeric field and optString gives
                        // an empty string, so these checks also reject entries that lack a field.
                        if (username == null || username.length() == 0 || statisticId <= 0 || senderId <= 0 || gameId <= 0)
                            continue;

                        challenges.add( new Challenge(username, senderId, statisticId, gameId) );
                    }
                    // The list is replaced even when every entry was skipped, which leaves the
                    // user with no challenges; true is passed where Challenge.loadFromDisk passes
                    // false.
                    user.replaceChallenges( challenges, true );
                    return;
                }
            }
        }

        // Reached on an unsuccessful response, a missing or false success flag, or a missing
        // challenges array.
        Logger.warn("DownloadIncomingChallengesTask failed: " + response.getResult().toString());
    }
}
