/*
 * Serves games that bind to it over a Messenger. Each connecting game is tracked as an ApiClient,
 * checked against its installed package and a SHA-1 value, and has its stats loaded; cached stats
 * it sends are submitted, and the accepted names are sent back. Work runs through a Handler on a
 * dedicated HandlerThread. onBind and onDestroy wait on the ready latch before touching messenger
 * or handler, and an inactivity check is queued 15 minutes after a client connects.
 */
package com.talmelio.android.arcade.service;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.AuthCallback;
import com.talmelio.android.arcade.HighScores;
import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.arcade.errors.ArcadeException;
import com.talmelio.android.arcade.provider.CachedStat;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class ArcadeApiService extends Service {
  private static final byte[] emptySalt = new byte[0];

  private HandlerThread handlerThread;
  private ArcadeApplication app;
  /**
   * Handed to the application in onCreate and cleared in onDestroy, so the application only holds
   * it while the service exists.
   */
  private AuthCallback listener = new StatsListener(this);
  Messenger messenger;
  Handler handler;
  /**
   * Blocks onBind and onDestroy until it is counted down; both read messenger or handler only
   * after that.
   */
  CountDownLatch ready = new CountDownLatch(1);
  /**
   * Holds ApiClient entries with at most one per reply Messenger, because handleConnect rejects a
   * messenger that is already listed.
   */
  ArrayList clients = new ArrayList();
  volatile boolean inactivityCheckScheduled = false;

  @Override
  public void onCreate() {
    super.onCreate();
    Logger.debug("ArcadeApiService - start -  server sdk version: 0.9 build: 1");
    app = (ArcadeApplication) getApplicationContext();
    handlerThread = new ApiServiceThread(this, "ApiServiceThread");
    handlerThread.start();
    app.setListener(listener);
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    Logger.debug("ArcadeApiService - destroy");
    app.setListener(null);
    try {
      ready.await();
    } catch(InterruptedException e) {
      Logger.warn("failed to wait: " + e);
      return;
    }
    // The shutdown runs on the handler thread; die is passed to ShutdownTask, and this method
    // blocks until die is counted down.
    CountDownLatch die = new CountDownLatch(1);
    handler.post(new ShutdownTask(this, die));
    try {
      Logger.verbose("wating for destruction");
      die.await();
    } catch(InterruptedException e) {
      Logger.warn("failed to wait for destroy: " + e);
    }
    Logger.warn("destroyed");
  }

  @Override
  public IBinder onBind(Intent intent) {
    Logger.debug("onBind - start");
    try {
      ready.await();
    } catch(InterruptedException e) {
      Logger.warn("failed to wait: " + e);
      return null;
    }
    Logger.debug("- onBind done");
    return messenger.getBinder();
  }

  void handleConnect(Message msg) {
    Logger.verbose("handleConnect - start");
    if(!(msg.obj instanceof Bundle)) {
      Logger.warn("handleConnect - no payload. Can't connect");
    } else {
      Bundle payload = (Bundle) msg.obj;
      if(msg.replyTo == null) {
        Logger.warn("handleConnect - no reply handler. Can't connect");
      } else {
        // A messenger that is already listed means this connect is a repeat, and the existing
        // client is kept unchanged.
        for(Iterator iter = clients.iterator(); iter.hasNext();) {
          ApiClient client = (ApiClient) iter.next();
          if(client.getMessenger().equals(msg.replyTo)) {
            Logger.warn("handleConnect - Already connected");
            return;
          }
        }
        // it's a new client
        int build = payload.getInt("build");
        String version = payload.getString("version");
        String name = payload.getString("package");
        long gameId = payload.getLong("game_id");
        ApiClient client = new ApiClient(msg.replyTo, name, version, build);
        // DeathWatcher is registered before the client is listed, so the death of the client's
        // process leads to onClientDied.
        client.linkToDeath(new DeathWatcher(this, client));
        clients.add(client);
        Logger.debug("API client connected: " + client.describe());
        // If initialization fails, the client stays connected but gets no game, stats or
        // cached-stat processing; the inactivity check is still scheduled.
        if(ensureInitialized()) {
          // the sender's uid reaches a Messenger's handler from API 22; -1 where it doesn't
          int callerUid = Build.VERSION.SDK_INT >= 22 ? msg.sendingUid : -1;
          boolean verified = verifyClient(payload, name, callerUid, app.getGameManager().loadGame(gameId));
          client.setGame(app.getGameManager().findGame(gameId), verified);
          client.loadStats(app);
          processCachedStats(payload.getParcelableArrayList("stat_cache"), client);
        }
        scheduleInactivityCheck();
      }
    }
  }

  // checks that the named package is the caller's, the package signatures sent by the client and a
  // sha1 of package name, game id and key
  private boolean verifyClient(Bundle payload, String name, int callerUid, DetailedGame game) {
    boolean verified = false;
    if(game != null) {
      ArrayList signatures = payload.getParcelableArrayList("");
      PackageManager pm = getPackageManager();
      PackageInfo info = null;
      try {
        info = pm.getPackageInfo(name, PackageManager.GET_SIGNATURES);
      } catch (PackageManager.NameNotFoundException e) {
        Logger.warn("package not found: " + e);
      }
      // sigCount starts at the number of installed signatures and drops by one for each installed
      // signature found among those sent; verified turns true only at zero. With two installed
      // signatures that were both sent, it goes 2, 1 (false), 0 (true). If either is missing,
      // verified stays false, and with no installed signatures it never turns true.
      int sigCount = 0;
      if(info != null) {
        sigCount = info.signatures.length;
      }
      // && binds tighter than ||, so the uid test applies only when callerUid is known (not -1),
      // and then the package's uid must equal the caller's.
      if(info == null || info.signatures == null || signatures == null || callerUid != -1 && info.applicationInfo.uid != callerUid) {
        verified = false;
      } else {
        verified = false;
        for(Signature sig : info.signatures) {
          for (Iterator iterator = signatures.iterator(); iterator.hasNext();) {
            if(sig.equals(iterator.next())) {
              sigCount--;
              verified = (sigCount == 0);
              break;
            }
          }
        }
      }
      byte[] hmac = payload.getByteArray("");
      try {
        String splitPk = game.getPackage(name).getEapiKey();
        String key = StringUtils.decode(splitPk, emptySalt);
        // The expected value is the 20-byte SHA-1 of the package name, game id and decoded key
        // joined by hyphens.
        byte[] verify = MessageDigest.getInstance("SHA1").digest((name + "-" + game.getGameId() + "-" + key).getBytes());
        if(hmac == null || verify == null || hmac.length != verify.length) {
          verified = false;
        } else {
          // The bytes are compared only if the signature check passed; every byte is checked, and
          // any mismatch sets verified to false.
          if(verified) {
            for(int i=0; i<hmac.length; ++i) {
              if(hmac[i] != verify[i]) {
                verified = false;
              }
            }
          }
        }
      } catch (NoSuchAlgorithmException e) {
        Logger.warn("unable to find sha1 - can't verify: " + e);
        verified = false;
      }
    }
    return verified;
  }

  /**
   * Submits each cached stat to the client's UserStatistics and replies once with the names of the
   * stats it accepted. It does nothing when the list is null or empty, initialization fails, the
   * client is not ready or no stats object loads, and rejected stats are left out of the reply.
   */
  private void processCachedStats(ArrayList cachedList, ApiClient client) {
    if(cachedList != null && !cachedList.isEmpty()) {
      Logger.debug("processCachedStats - " + cachedList.size());
      if(!ensureInitialized()) {
        Logger.warn("processCachedStats - failed to initialize");
      } else if(!client.isReady()) {
        // can't process
        Logger.verbose("move along");
      } else {
        LinkedList successList = new LinkedList();
        UserStatistics data = client.loadStats(app);
        if(data != null) {
          for(Iterator iter = cachedList.iterator(); iter.hasNext();) {
            Bundle stat = (Bundle) iter.next();
            CachedStat cached = CachedStat.fromBundle(stat);
            if(data.submitCachedStat(cached)) {
              successList.add(cached.getName());
            }
          }
          if(!successList.isEmpty()) {
            try {
              client.send(buildStatsMessage(successList));
            } catch (RemoteException e) {
              Logger.warn("Exception sending stat submit success messages");
            }
          }
        } else {
          Logger.warn("UserStatisticData not found for client: " + client.describe());
        }
      }
    } else {
      Logger.verbose("no cached stats to process");
    }
  }

  /**
   * The removal is posted to handler, so it runs on the handler thread rather than on the calling
   * thread.
   */
  void onClientDied(ApiClient client) {
    Logger.warn("Client died: " + client.getClientName());
    handler.post(new ClientRemover(this, client));
  }

  /**
   * FLAG_ACTIVITY_NEW_TASK is needed because the activity is started from a service context, not
   * from an activity.
   */
  final void handleLogin() {
    Logger.verbose("handleLogin - start");
    Intent intent = new Intent(this, LoginActivity.class);
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
    intent.putExtra("com.talmelio.android.kongarcade.launchedFromService", true);
    intent.putExtra("com.talmelio.android.kongarcade.reLogin", true);
    startActivity(intent);
  }

  /**
   * Stats from an unknown reply messenger, or with a missing or empty stat_cache list, are logged
   * and dropped.
   */
  final void handleStat(Message msg) {
    Logger.verbose("handleStat");
    ApiClient client = findClient(msg.replyTo);
    if(!(msg.obj instanceof Bundle)) {
      Logger.warn("no stats passed");
    } else {
      Bundle stats = (Bundle) msg.obj;
      if(client == null) {
        Logger.warn("client not found");
      } else {
        ArrayList cachedList = stats.getParcelableArrayList("stat_cache");
        if(cachedList == null || cachedList.isEmpty()) {
          Logger.warn("no stats sent");
        } else {
          processCachedStats(cachedList, client);
        }
      }
    }

  }

  final void handleViewHighScores(Message msg) {
    Logger.verbose("handleViewHighScores - start");
    Intent intent = new Intent(this, HighScores.class);
    ApiClient client = findClient(msg.replyTo);

    if(client == null) {
      Logger.warn("handleViewHighScores - client not found");
    } else if(!ensureInitialized()) {
      Logger.warn("hanvleViewHighScores - unable to initialize app");
    } else {
      // The game is refreshed from the game manager first, and stats flushing for this client
      // stops before HighScores opens.
      Game game = client.refreshGame(app.getGameManager());
      if(game == null) {
        Logger.warn("handleViewHighScores - game not found");
      } else {
        client.stopFlushers();

        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.putExtra("com.talmelio.android.kongarcade.gameId", game.getGameId());
        intent.putExtra("com.talmelio.android.kongarcade.launchedFromService", true);
        startActivity(intent);
      }
    }
  }

  /**
   * With flush true, the latch count is one and the call waits up to 500 ms for the latch handed
   * to StatsReleaser to reach zero. With flush false, the count is zero and await returns at once
   * after the task is posted.
   */
  void awaitPendingTasks(boolean flush) {
    // block up to a half-second
    CountDownLatch latch = new CountDownLatch(flush ? 1 : 0);
    handler.post(new StatsReleaser(this, latch));
    try {
      latch.await(500, TimeUnit.MILLISECONDS);
    } catch (InterruptedException ignored) {
    }
  }

  /**
   * Hands msg to a MessageBroadcaster posted to handler, so the work happens on the handler
   * thread.
   */
  final void dispatchMessage(Message msg) {
    handler.post(new MessageBroadcaster(this, msg));
  }

  /**
   * Returns true when no reload is needed or initialize(true) succeeds; an ArcadeException is
   * logged and gives false.
   */
  private boolean ensureInitialized() {
    boolean initialized = true;
    if (app.needsReload()) {
      try {
        app.initialize(true);
      } catch(ArcadeException e) {
        Logger.debug("failed to initialize app", e);
        initialized = false;
      }
    }
    return initialized;
  }

  Message buildUserMessage(User user) {
    Bundle payload = new Bundle();
    payload.putString("username", user.getUsername());
    payload.putString("avatar", user.getIconPath());
    return Message.obtain(null, 3, payload);
  }

  /**
   * Message code 8 carries the accepted stat names under the key name; the list is copied into an
   * ArrayList, as putStringArrayList requires.
   */
  private Message buildStatsMessage(List names) {
    Bundle payload = new Bundle(1);
    payload.putStringArrayList("name", new ArrayList(names));
    return Message.obtain(null, 8, payload);
  }

  ApiClient findClient(Messenger replyTo) {
    for (Iterator itr = clients.iterator(); itr.hasNext();) {
      ApiClient cand = (ApiClient) itr.next();
      if(cand.getMessenger().equals(replyTo)) {
        return cand;
      }
    }
    return null;
  }

  /**
   * Queues at most one InactivityChecker, 900000 ms (15 minutes) ahead, and only while at least
   * one client is connected; while the flag is true, further calls do nothing.
   */
  final void scheduleInactivityCheck() {
    if(!clients.isEmpty() && !inactivityCheckScheduled) {
      Logger.verbose("KongAPI Service scheduling inactivity check");
      inactivityCheckScheduled = true;
      int MS_15MIN = 900000;
      handler.postDelayed(new InactivityChecker(this), MS_15MIN);
    }
  }
}
