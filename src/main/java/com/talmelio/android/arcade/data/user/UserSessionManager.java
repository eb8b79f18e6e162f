/*
 * Owns the app's current user. It loads that user from the id kept in shared preferences, swaps
 * users on login and logout, and links the user to the API client, the game repository and
 * listeners. While a game with statistics is open, it keeps that game's statistics in pendingStats
 * and runs four repeating StatsFlushTask jobs on a shared scheduler; leaving the game cancels them
 * and queues a final one-shot flush. Login results go through handleLoginResult, then
 * updateUserData, then reloadCurrentUser, and logout takes the same path with no user data. The
 * sessionExpired flag is set by flush tasks and cleared when a user is reloaded.
 */
package com.talmelio.android.arcade.data.user;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.arcade.data.challenge.Challenge;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.data.statistic.StatisticRecord;
import com.talmelio.android.arcade.data.statistic.SyncPriority;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.facebook.FacebookManager;
import com.talmelio.android.concurrent.ExecutorFactory;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.util.ApiResult;
import com.talmelio.android.util.JsonUtil;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import org.acra.ErrorReporter;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

public class UserSessionManager
{
   final ArcadeApplication application;
   private final GameRepository gameRepository;

   /**
    * volatile because scheduler threads read it through getUser, for example in loadSessionGames.
    */
   private volatile User currentUser;
   private RecentGamesSummary recentGames;
   /**
    * Set by StatsFlushTask when a flush fails with a retryable error, read through
    * isSessionExpired, and reset by reloadCurrentUser.
    */
   volatile boolean sessionExpired;
   private final FacebookManager facebookManager;
   /**
    * Statistics of the open game, set by enterGame and cleared by leaveGame; recordStat ignores
    * values while it is null.
    */
   private final AtomicReference pendingStats;
   private final ApiClient apiClient;
   private final ScheduledExecutorService scheduler;
   /**
    * Futures of the repeating flush jobs started by enterGame, cancelled and cleared in leaveGame.
    */
   private final List scheduledFlushes;
   
   public static long getCurrentUserId(ArcadeApplication app)
   {
      SharedPreferences prefs = app.getPreferences();
      // Returns 0 when no user id is stored.
      return prefs.getLong("current_user_id", 0);
   }
   
   public static UserSessionManager getInstance()
   {
      return ArcadeApplication.getInstance().getUserManager();
   }
   
   public static User getCurrentUser()
   {
      return getInstance().getUser();
   }

   /**
    * Loads the user whose id is stored in preferences and makes it current. The expired flag is
    * cleared first so that flush tasks for the new user are not skipped. The update listener moves
    * from the old user to the new one, so the UI keeps getting updates. Application listeners are
    * told only when there was no previous user or the id changed; reloading the same id stays
    * silent.
    */
   private User reloadCurrentUser()
   {
      ArcadeApplication app = (ArcadeApplication) application.getApplicationContext();
      long id = app.getPreferences().getLong("current_user_id", 0);

      // Load the new user
      sessionExpired = false;
      User oldUser = currentUser;
      currentUser = User.load(DatabaseProvider.getDatabase(), id);

      if (oldUser != null)
      {
         // Transfer the listener from the old user
         UserUpdateCallback oldUserListener = oldUser.getListenerRef();
         currentUser.setListenerRef(oldUserListener);
         // Remove old user's ref
         oldUser.setListenerRef(null);
      }

      gameRepository.reloadUserData(currentUser);

      User user = currentUser;
      // The old user is passed along so that the refresh task can detect a switch from guest to
      // account and convert the guest statistics.
      scheduler.submit(new UserRefreshTask(this, user, oldUser));
      refreshUserInfo();
      
      Challenge.loadFromDisk(gameRepository, currentUser);
      
      apiClient.setCurrentUser(currentUser);

      if (oldUser == null || currentUser.getId() != oldUser.getId())
         app.notifyListener(currentUser);

      Logger.info("Current User: " + currentUser.getUsername());

      ErrorReporter.getInstance().putCustomData("User", currentUser.getUsername());

      return getUser();
   }
   
   /**
    * The constructor ends by calling reloadCurrentUser and loadSessionGames, which use the
    * scheduler, repository, API client and other fields, so all of these must be assigned before
    * those calls.
    */
   public UserSessionManager(Context context, GameRepository repository)
   {
      application = ((ArcadeApplication)context.getApplicationContext());
      scheduler = ExecutorFactory.getScheduledExecutor();
      scheduledFlushes = new LinkedList();
      currentUser = null;
      sessionExpired = false;
      pendingStats = new AtomicReference(null);
      apiClient = ApiClient.getInstance();
      gameRepository = repository;
      facebookManager = new FacebookManager(context);
      reloadCurrentUser();
      loadSessionGames(DatabaseProvider.getDatabase());
   }
   
   /**
    * Data for a registered user is saved to the database, and its id is stored as the current
    * user; guest data removes the stored id, so the reload reads 0. The preferences are committed
    * before the reload because reloadCurrentUser reads the id back from preferences.
    */
   public void updateUserData(String userData)
   {
     ArcadeApplication app = (ArcadeApplication) application.getApplicationContext();
     SharedPreferences.Editor editor = app.getPreferences().edit();
      
      org.json.JSONObject json = JsonUtil.parseJsonObject(userData);
      User user = User.fromJsonString(userData);
      
      if (!user.isGuest())
      {
         user.save(DatabaseProvider.getDatabase());
         long id = json.optLong("id", 0L);
         editor.putLong("current_user_id", id);
      }
      else
      {
         editor.remove("current_user_id");
      }
      editor.commit();
      
      reloadCurrentUser();
   }

   public void refreshUserInfo()
   {
      if(!getUser().isGuest())
      {
         Logger.debug("Refreshing user info");
         currentUser.downloadUserInfo(application, scheduler);
      }
   }
     
   /**
    * A failed transport passes its result straight through. A response without success set to true
    * logs the user out and reports FAILURE. On success, requests are resumed before the user data
    * is applied; then the server favorites are synced and the reward, 0 if absent, goes into the
    * response.
    */
   public PagedListResponse handleLoginResult(JsonBundleResponse jsonBundle)
   {
      PagedListResponse connectResponse;
      
      if (!jsonBundle.isSuccessful())
      {
         connectResponse = new PagedListResponse(jsonBundle.getResult());
      }
      else
      {
         org.json.JSONObject json = jsonBundle.getJson();
         if (json != null && json.optBoolean("success", false))
         {
            Logger.info("Authentication successful!");
            
            resumeSync();
            org.json.JSONObject userData = json.optJSONObject("user_data");
            
            if (userData != null)
               updateUserData(userData.toString());
            
            int reward = json.optInt("reward", 0);
            org.json.JSONArray serverFavorites = json.optJSONArray("favorites");
            gameRepository.syncFavorites(serverFavorites);
            
            connectResponse = new PagedListResponse(jsonBundle.getResult(), reward);
         }
         else
         {
            logout();
            connectResponse = new PagedListResponse(ApiResult.FAILURE);
         }
      }
      
      return connectResponse;
   }
   
   public void setUpdateCallback(UserUpdateCallback callback)
   {
      User user = getUser();
      
      if (user != null)
         user.setListenerRef(callback);
   }
   
   public boolean isSessionExpired()
   {
      return sessionExpired;
   }
   
   public void pauseSync()
   {
      apiClient.pauseRequests();
   }
   
   public User getUser()
   {
      return currentUser;
   }
   
   public void resumeSync()
   {
      apiClient.resumeRequests();
   }
   
   public void logout()
   {
      apiClient.clearSession();
      updateUserData(null);
   }
   
   public boolean isLoggedIn()
   {
      User user = getUser();
      return (user != null && !user.isGuest() && !apiClient.isSessionCleared());
   }

   /**
    * The site's own pages need a live session, so anyone not logged in must sign in again first.
    */
   public boolean needsReauthenticate()
   {
      return !isLoggedIn();
   }
   
   public void logoutIfExpired(Context context)
   {
      if (isSessionExpired())
         redirectToLogin(context);
   }
   
   /**
    * Logs out before opening the login screen and passes the session-expired message as the
    * notification extra.
    */
   public void redirectToLogin(Context context)
   {
      logout();
      
      Intent loginIntent = new Intent(context, LoginActivity.class);
      loginIntent.putExtra("notification", StringUtils.getString(R.string.session_expired_message));
      
      context.startActivity(loginIntent);
   }

   /**
    * Only games with statistics get a pending statistics object and repeating flush jobs.
    */
   public void enterGame(DetailedGame game)
   {
      Logger.info("user [" + currentUser.getUsername() + "] entering game [" + game.getTitle() + "]");
      if(game.hasStatistics())
      {
         pendingStats.set(UserStatistics.get(currentUser, game));
         scheduleFlushers();
      }
   }

   /**
    * Hands the pending statistics to a one-shot StatsFlushTask, which writes them to disk and
    * evicts them after its flush. It then cancels the repeating jobs without interrupting one that
    * is already running. A guest leaving a game with public statistics also gets the recent-games
    * summary rebuilt in the background.
    */
   public void leaveGame(DetailedGame game)
   {
      Logger.info("user [" + currentUser.getUsername() + "] leaving game [" + game.getTitle() + "]");

      UserStatistics stats = (UserStatistics)pendingStats.get();
      if(stats != null)
      {
         scheduler.submit(new StatsFlushTask(this, stats));
         pendingStats.set(null);
      }
      
      if (getUser().isGuest() && !game.getPublicStatistics().isEmpty())
         scheduler.submit(new LoadSessionGamesTask(this));
      
      for(Iterator iterator = scheduledFlushes.iterator(); iterator.hasNext(); ((ScheduledFuture)iterator.next()).cancel(false)) { }
      scheduledFlushes.clear();
   }

   public void recordStat(String statId, long value)
   {
      UserStatistics stats = (UserStatistics)pendingStats.get();
      if (stats != null)
         stats.submitStat(statId, value);
   }

   /**
    * Merges the statistics recorded as guest into targetUser for each game the guest played. Both
    * objects are evicted from the cache before the merge, and only games whose merge changed
    * something are written to disk. Afterwards, all records stored under user id 0 are deleted,
    * the cache is cleared, and the target badges collected in the loop are stored on the user.
    */
   void convertGuestStats(User targetUser)
   {
     Logger.info((new StringBuilder()).append("Converting guest statistics to ").append(targetUser.getUsername()).toString());
     application.notifyRefresh();
     Set targetBadges = new HashSet();
     DatabaseProvider.getDatabase();
     Collection<Game> games = UserStatistics.loadPlayedGames(User.GUEST, gameRepository);
     Logger.debug((new StringBuilder()).append("Found guest statistics for ").append(games.size()).append(" game(s)").toString());
     Game game;
      UserStatistics sourceStats;
      UserStatistics targetStats;
      for(Iterator iterator = games.iterator(); iterator.hasNext();)
      {
         game = (Game)iterator.next();
         sourceStats = UserStatistics.get(User.GUEST, game);
         targetStats = UserStatistics.getOrLoad(targetUser, game, false);
         UserStatistics.evict(sourceStats);
         UserStatistics.evict(targetStats);
         targetBadges.addAll(targetStats.updateEarnedBadges(false));
         if(targetStats.mergeFrom(sourceStats))
         {
            targetStats.flushToDisk();
            Logger.info("Converted guest statistics for " + game.getTitle());
         }
      }

      StatisticRecord.deleteForUser(0L);
      UserStatistics.clearAll();
      targetUser.addEarnedBadges(targetBadges, true);
   }

   private void scheduleFlushers()
   {
      if(pendingStats.get() != null)
      {
         List flushers = scheduleStatsFlushers((UserStatistics)pendingStats.get());
         scheduledFlushes.addAll(flushers);
      }
   }
   
   public void flushStats(UserStatistics stats)
   {
      if(stats != null)
      {
         Logger.debug((new StringBuilder()).append("flushAndRelease stats:  ").append(stats.describeState()).toString());
         try
         {
            scheduler.submit(new StatsFlushTask(this, stats));
         }
         catch(RejectedExecutionException e)
         {
            Logger.info("stats execution rejected: ", e);
         }
      }
   }

   /**
    * Starts four fixed-delay jobs, each delay counted from the end of the previous run: CRITICAL
    * at once and then every 2.5 s, HIGH first at 3.75 s and then every 7.5 s, MEDIUM every 15 s,
    * and LOW every 60 s. If the scheduler rejects one, the jobs already started are still returned
    * so they can be cancelled.
    */
   public List scheduleStatsFlushers(UserStatistics stats)
   {
      List futures = new LinkedList();
      try
      {
         futures.add(scheduler.scheduleWithFixedDelay(new StatsFlushTask(this, stats, SyncPriority.LOW), 60000L, 60000L, TimeUnit.MILLISECONDS));
         futures.add(scheduler.scheduleWithFixedDelay(new StatsFlushTask(this, stats, SyncPriority.MEDIUM), 15000L, 15000L, TimeUnit.MILLISECONDS));
         futures.add(scheduler.scheduleWithFixedDelay(new StatsFlushTask(this, stats, SyncPriority.HIGH), 3750L, 7500L, TimeUnit.MILLISECONDS));
         futures.add(scheduler.scheduleWithFixedDelay(new StatsFlushTask(this, stats, SyncPriority.CRITICAL), 0L, 2500L, TimeUnit.MILLISECONDS));
         
      }
      catch(RejectedExecutionException e)
      {
         Logger.info("Exception scheduling statistic flushers: ", e);
      }
      return futures;
   }

   /**
    * Runs only for a registered user while the network is online. Each played game gets a one-shot
    * flush. A rejection from the scheduler ends the loop, so the remaining games are not queued.
    */
   void flushDirtyStats(User user)
   {
      if(!user.isGuest())
         if(((ArcadeApplication)application.getApplicationContext()).isNetworkOnline())
            try
            {
               Collection dirty = UserStatistics.loadPlayedGames(user, gameRepository);
               Logger.debug((new StringBuilder()).append(dirty.size()).append(" game(s) have dirty statistics").toString());
               for(Iterator iterator = dirty.iterator(); iterator.hasNext();)
               {
                  Game game = (Game)iterator.next();
                  UserStatistics stats = UserStatistics.get(user, game);
                  scheduler.submit(new StatsFlushTask(this, stats));
               }
               
            }
            catch(RejectedExecutionException e)
            {
               Logger.info("Flush dirty statistics rejected by thread pool", e);
            }
   }

   /**
    * Builds the recent-games summary for a guest. Statistic ids shown in tables are mapped to
    * their game, and a later game with the same id replaces an earlier one. Then every record
    * stored under user id 0 is looked up, and the LinkedHashSet keeps each game once. A registered
    * user, or a guest with no matching records, leaves recentGames null, because
    * RecentGamesSummary rejects an empty set.
    */
   void loadSessionGames(SQLiteDatabase database)
   {
      if(getUser().isGuest())
         recentGames = null;
      Set games = new LinkedHashSet();
      if(getUser().isGuest())
      {
         Map gamesByStat = new HashMap();
         Cursor cursor;
         for(Iterator iterator = gameRepository.getAllGames().iterator(); iterator.hasNext();)
         {
            Game g = (Game)iterator.next();
            if(g instanceof DetailedGame)
            {
               DetailedGame game = (DetailedGame)g;
               for(Iterator iterator1 = game.getStatistics().iterator(); iterator1.hasNext();)
               {
                  Statistic stat = (Statistic)iterator1.next();
                  if(stat.isDisplayInTable())
                     gamesByStat.put(Long.valueOf(stat.getStatisticId()), game);
               }

            }
         }

         cursor = database.query(StatisticRecord.tableName, new String[] {
            "statistic_id"
         }, "user_id=0", null, null, null, null);
         try
         {
            for(cursor.moveToFirst(); !cursor.isAfterLast(); cursor.moveToNext())
            {
               DetailedGame game = (DetailedGame)gamesByStat.get(Long.valueOf(cursor.getLong(0)));
               if(game != null)
                  games.add(game);
            }

         }
         finally
         {
            if(cursor != null && !cursor.isClosed())
               cursor.close();
         }
      }
      
      recentGames = games.size() > 0 ? new RecentGamesSummary(games) : null;
   }

   public FacebookManager getFacebookManager()
   {
      return facebookManager;
   }

   public RecentGamesSummary getRecentGames()
   {
      return recentGames;
   }
}
