package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

/**
 * Listener to open the developer's profile when the developer's username is clicked.
 *
 */
class ProfileClickListener implements View.OnClickListener {
    final GameInfo info;

    ProfileClickListener(GameInfo info) {
        this.info = info;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(info, Profile.class);
        intent.putExtra("com.talmelio.android.kongarcade.username", info.game.getDeveloper());
        info.startActivity(intent);
    }
}
