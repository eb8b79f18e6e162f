/*
 * Runnable that posts to one game's gameplays.json endpoint through ApiClient, building the path
 * from the game's developer name, lowercased, and its slug.
 */
package com.talmelio.android.arcade.data.filter;

import com.talmelio.android.net.ApiClient;
import com.talmelio.android.util.StringUtils;

class GameplaysPostTask implements Runnable {
    final com.talmelio.android.arcade.data.filter.DetailedGame owner;
    GameplaysPostTask(com.talmelio.android.arcade.data.filter.DetailedGame owner) {
        this.owner = owner;
    }

    public void run() {
        ApiClient.getInstance().post(("/games/" + StringUtils.toLowerCase(owner.getDeveloper())) + "/" +
                owner.getSlug() + "/gameplays.json");
    }
}
