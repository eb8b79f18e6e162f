/*
 * Opens GameInfo for the tapped game, passing its game id as an extra, through
 * ArcadeApplication.launchActivity rather than a direct startActivity call.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.data.filter.Game;

class ProfileGameClickListener implements View.OnClickListener {
  final Profile profile;
  final Game game;

  ProfileGameClickListener(Profile profile, Game game) {
    this.profile = profile;
    this.game = game;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(profile, GameInfo.class);
    intent.putExtra("com.talmelio.android.kongarcade.gameId", game.getGameId());
    ArcadeApplication.launchActivity(profile, intent);
  }
}
