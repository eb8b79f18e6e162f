/*
 * Holds the service-side state of one connected remote client: its reply Messenger, identity
 * details, last activity time, the Game it is bound to, and that game's UserStatistics with their
 * scheduled flush tasks. setGame binds the game. loadStats and refreshGame reload it whenever the
 * GameRepository holds a different instance. stopFlushers cancels the flush tasks and flushes the
 * stats a final time, and dispose unlinks the death recipient stored by linkToDeath before
 * stopping the flushers.
 */
package com.talmelio.android.arcade.service;

import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.util.Logger;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ScheduledFuture;

/* package */ class ApiClient {
  private Messenger messenger;
  /**
   * ScheduledFuture handles from UserSessionManager.scheduleStatsFlushers for the current stats;
   * null until stats are first loaded.
   */
  private List flushers;
  private UserStatistics stats;
  private Game game;

  private boolean ready = false;
  private String clientName;
  private String packageName;
  private int processId;
  /**
   * Milliseconds since the epoch of this client's last message; InactivityChecker drops the client
   * once this is more than 900000 ms (fifteen minutes) old.
   */
  private long lastActiveTime;
  private IBinder.DeathRecipient deathRecipient;
  
  ApiClient(Messenger messenger, String clientName, String packageName, int processId) {
    this.messenger = messenger;
    this.clientName = clientName;
    this.packageName = packageName;
    this.processId = processId;
    this.lastActiveTime = System.currentTimeMillis();
  }
  
  Messenger getMessenger() {
    return messenger;
  }
  
  String getClientName() {
    return clientName;
  }

  boolean isReady() {
    return ready;
  }

  void setGame(Game game, boolean ready) {
    this.game = game;
    this.ready = ready;
  }

  Game refreshGame(GameRepository repo) {
    // The check is by reference: if the repository now returns another instance for the same id,
    // the game is reloaded and the fresh instance replaces the held one. A null game is returned
    // as is.
    if (game != null && game != repo.findGame(game.getGameId())) {
      repo.loadOrBuildGame(game.getGameId());
      game = repo.findGame(game.getGameId());
    }
    
    return game;
  }
  
  long getLastActiveTime() {
    return lastActiveTime;
  }

  String describe() {
    return "ApiClient - " + clientName + " - " + isReady() + " - " + packageName + " - " + processId;
  }
  
  void touch() {
    lastActiveTime = System.currentTimeMillis();
  }

  
  UserStatistics loadStats(ArcadeApplication app) {
    if (game == null) {
      Logger.warn("No game. Unable to load stats.");
      return null;
    }
    
    User user = app.getCurrentUser();
    GameRepository games = app.getGameManager();
    // Stats are rebuilt when none are held, when the current user's id differs from the one they
    // were loaded for, or when the repository's game instance is no longer the held one.
    if (stats == null || stats.getUserId() != user.getId() 
        || game != games.findGame(game.getGameId())) {
      Logger.debug("loading new stats");
      
      // Stopping first flushes and drops the old stats, so if the game or stats cannot be loaded
      // below, null is returned rather than the previous stats.
      this.stopFlushers();
      games.loadOrBuildGame(game.getGameId());
      game = games.findGame(game.getGameId());
      if (game != null) {
        stats = UserStatistics.get(user, game);
        if (stats != null) {
          Logger.info("stating flushers: " + stats);
          flushers = UserSessionManager.getInstance(). scheduleStatsFlushers(stats);
        }
      }
    } else {
      Logger.debug("stats already loaded");
    }
    
    return stats;
  }
  
  void stopFlushers() {
    if (flushers != null) {
      Logger.info("Stopping flusher: " + ((stats != null) ? stats.describeState() : "n/a"));
      Iterator iter = flushers.iterator();
      while (iter.hasNext()) {
        ((ScheduledFuture)iter.next()).cancel(false);
      }

      flushers.clear();
    }

    if (stats != null) {
      Logger.debug("Releasing stats: " + stats.describeState());
      UserSessionManager.getInstance(). flushStats(stats);
      stats = null;
    }
  }
  
  void send(Message msg) throws RemoteException {
    messenger.send(msg);
  }
  
  void linkToDeath(IBinder.DeathRecipient recipient) {
    try {
      messenger.getBinder().linkToDeath(recipient, 0);
      // Stored only when linking succeeded; dispose unlinks this same recipient.
      deathRecipient = recipient;
    } catch (RemoteException e) {
      Logger.warn("unable to link death handler for: " + clientName);
    }
  }
  
  void dispose() {
    Logger.info("disposing API Client: " + clientName);
    messenger.getBinder().unlinkToDeath(deathRecipient, 0);
    
    stopFlushers();
  }
}
