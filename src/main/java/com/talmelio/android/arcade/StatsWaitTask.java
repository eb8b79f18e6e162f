package com.talmelio.android.arcade;

import com.talmelio.android.util.Logger;

/**
 * Task used to periodically check and see if stats have been sent
 * completely.
 */
class StatsWaitTask implements Runnable {
  final DisplayGame game;

  StatsWaitTask(DisplayGame game) {
    this.game = game;
  }

  @Override
  public void run() {
    if (game.isFinishing()) {
      // Activity finished before we could run
      return;
    }
    // Exits once no stat has been sent for over 250 ms, or after 10 s of waiting in total.
    // Otherwise it checks again in 100 ms with a new task.
    long timeSinceStat = System.currentTimeMillis() - game.statsReceivedTime.get();
    if (timeSinceStat > 250L) {
      Logger.debug("TimeSinceStat: " + timeSinceStat +
          " is greater than threshold, exiting");
      game.finish();
    } else if (System.currentTimeMillis() - game.backPressTime.get() > 10000) {
      // We've been waiting too long, just exit
      Logger.debug("We've waited too long for stats to finish, exiting");
      game.finish();
    } else {
      game.handler.postDelayed(new StatsWaitTask(game), 100);
    }
  }
}
