/*
 * Refreshes the home-screen game widgets from a static carousel of recent games. onHandleIntent
 * reads its extras, stops any running autoscroll scheduler, rebuilds the carousel when it is
 * absent or on a periodic update, then calls updateWidgets. updateWidgets builds one RemoteViews
 * per widget, holding the current game, the game sliding off, and click intents that re-enter this
 * service with the next or previous offset. For AUTO_SCROLL, scheduleScroll and ScrollTask repeat
 * updateWidgets every 5 seconds until four steps have run. recentGames, scrollCount and scheduler
 * are static and shared across intents and scroll threads; scrollCount and scheduler are only
 * touched under scrollLock.
 */
package com.talmelio.android.arcade.service;

import android.app.IntentService;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.widget.RemoteViews;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.Kongdroid;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameLists;
import com.talmelio.android.arcade.errors.ArcadeException;
import com.talmelio.android.arcade.receiver.ArcadeWidgetProvider;
import com.talmelio.android.arcade.receiver.UserPresentReceiver;
import com.talmelio.android.concurrent.ExecutorFactory;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ComponentUtil;
import com.talmelio.android.util.FileUtils;
import com.talmelio.android.util.Logger;

import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class UpdateWidgetService extends IntentService {
  /**
   * Carousel of games in display order; null until first built, and wrapIndex needs it set.
   */
  private static List recentGames = null;
  /**
   * Scroll steps queued since the last AUTO_SCROLL intent; scheduleScroll stops at 4.
   */
  private static int scrollCount = 0;

  private static final Object scrollLock = new Object();
  /**
   * Executor that runs ScrollTask; replaced once terminated and set to null when scrolling ends.
   */
  private static ScheduledExecutorService scheduler;
  
  public UpdateWidgetService() {
    super("UpdateWidgetService");
  }

  @Override
  public void onCreate() {
    try {
      Logger.debug("UpdateWidgetService - creating");
      super.onCreate();
    } catch (OutOfMemoryError error) {
      Logger.info("OOM while creating UpdateWidgetService", error);
      System.gc();
      stopSelf();
    }
  }
  
  @Override
  protected void onHandleIntent(Intent intent) {
    // Without an offset extra, the last offset saved by buildWidgetViews is used, so the widget
    // resumes where it was.
    int offset = intent.getIntExtra("com.talmelio.android.kongarcade.OFFSET", FileUtils.getSharedPreferences().getInt("home_widget_offset", 0));
    int layoutAnimId = intent.getIntExtra("com.talmelio.android.kongarcade.ANIM_ID", R.layout.hot_game_info_slide_right);
    // -1 means update every widget of ArcadeWidgetProvider.
    int widgetId = intent.getIntExtra("com.talmelio.android.kongarcade.WIDGET_ID", -1);
    // The intent must carry a constant name; Enum.valueOf throws on a missing or unknown name.
    UpdateType updateType = UpdateType.valueOf(intent.getStringExtra("com.talmelio.android.kongarcade.UPDATE_TYPE"));
    Logger.debug("UpdateWidgetService - handling intent: offset=" + offset + " layoutAimId=" + layoutAnimId + " widgetId=" + widgetId);
    
    ArcadeApplication app = (ArcadeApplication)getApplication();
    
    ComponentUtil.setComponentEnabled(app, UserPresentReceiver.class, true);
    
    /*
     * stop a running autoscroller first; give up on this intent
     * if it can't be stopped within a second.
     */
    synchronized (scrollLock) {
      boolean hasCancelled;
      
      // Any incoming intent, manual or automatic, stops the current autoscroll; only a new
      // AUTO_SCROLL intent starts another.
      if ((scheduler != null) && !scheduler.isShutdown()) {
        Logger.debug("UpdateWidgetService - stop autoscroller.");
        scheduler.shutdownNow();
        hasCancelled = false;
        try {
          // An interrupt leaves hasCancelled false, so the intent is dropped as if the wait had
          // timed out.
          hasCancelled = scheduler.awaitTermination(1, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
        }
        if (!hasCancelled) {
          Logger.warn("Failed to stop autoscroller, not handling intent");
          return;
        }
      }
      
      if (UpdateType.AUTO_SCROLL.equals(updateType)) {
        // Only AUTO_SCROLL resets the count, giving a new run of four steps; manual scrolls pass
        // scroll false and never queue steps.
        scrollCount = 0;
      }
    }
    
    // The carousel is kept across intents and scroll steps, and is rebuilt only when missing or on
    // a PERIODIC_UPDATE.
    if (recentGames == null || UpdateType.PERIODIC_UPDATE.equals(updateType)) {
      Logger.warn("UpdateWidgetService: initializing recent game list");
      
      try {
        // On failure the intent ends without touching the widgets, and the carousel stays as it
        // was.
        app.initialize(false);
      } catch (ArcadeException ex) {
        Logger.warn("Failed to initialize application, giving up on updating widget");
        return;
      }
      
      app.loadGameManager();
      // set of games shown in 'carousel'
      // uses game.hashCode() to check for dup games. linked hash set preserves order.
      Set<Game> carousel = new LinkedHashSet<Game>();
      // Each loader receives the set built so far; badges come first, then popular games, then top
      // unplayed ones.
      List<Game> hotBadges = GameLists.loadRecentBadges(3, carousel);
      carousel.addAll(hotBadges);
      
      List<Game> hotGames = GameLists.loadRecentPopular(3, 3, carousel);
      carousel.addAll(hotGames);
      
      List<Game> topGames = GameLists.loadTopUnplayed(3, 5, carousel);
      carousel.addAll(topGames);
      recentGames = new LinkedList<Game>();
      recentGames.addAll(carousel);
    }
    
    updateWidgets(widgetId, offset, layoutAnimId, UpdateType.AUTO_SCROLL.equals(updateType));
  }
  
  private void scheduleScroll(final int scrollPosition) {
    synchronized (scrollLock) {
      // A terminated scheduler is replaced; one that is shut down but still terminating is left
      // alone, and no step is queued.
      if ((scheduler == null) || scheduler.isTerminated()) {
        scheduler = ExecutorFactory.newScheduledExecutor();
      }
      
      if (scheduler.isShutdown()) {
        Logger.warn("UpdateWidgetService - waiting for sched thread to termintate.");
      } else if (scrollCount >= 4) {
        Logger.debug("UpdateWidgetService - finished scrolling");
        scheduler.shutdownNow();
        scheduler = null;
      } else {
        scrollCount++;
        
        Logger.debug("UpdateWidgetService - schedule next");
        scheduler.schedule(new ScrollTask(this, scrollPosition), 5, TimeUnit.SECONDS);
      }
    }    
  }
  
  final void updateWidgets(int widgetId, int offset, int layoutAnimId, boolean scroll) {
    ArcadeApplication app = (ArcadeApplication)getApplication();
    Context ctx = getApplicationContext();
    AppWidgetManager widgetManager = AppWidgetManager.getInstance(app);
    ComponentName provider = new ComponentName(app, ArcadeWidgetProvider.class);
    
    int[] widgetIds;
    
    if (widgetId == -1) {
      widgetIds = widgetManager.getAppWidgetIds(provider);
    } else {
      widgetIds = new int[]{ widgetId };
    }
    
    // normalizedOffset is the game to show and altOffset the one sliding off: the right neighbour
    // for a left slide, the left one otherwise. Example with 5 games: showing game 4 and tapping
    // next gives offset 5, which normalizes to 0, with alt 4.
    int normalizedOffset = wrapIndex(offset);
    int altOffset = wrapIndex(layoutAnimId == R.layout.hot_game_info_slide_left ? 
        offset + 1 : offset - 1);
      
    int size = widgetIds.length;
    for (int idIdx=0; idIdx<size; idIdx++) {
      int id = widgetIds[idIdx];
      RemoteViews views = buildWidgetViews(ctx, id, normalizedOffset, altOffset, layoutAnimId);
      widgetManager.updateAppWidget(id, views);
    }
    
    // start another job to pause and schedule further scroll
    // only if in an autoscroll operation
    if (scroll) {
      // The next position is passed unwrapped; the following updateWidgets call wraps it.
      scheduleScroll(normalizedOffset+1);
    }
  }
  
  private RemoteViews buildWidgetViews(Context ctx, int widgetId, int offset, int altOffset, int layoutId) {
    String packageName = ctx.getPackageName();
    RemoteViews views = new RemoteViews(packageName, R.layout.hot_games_widget);
    
    // A negative offset means an empty carousel; the widget then gets the bare layout with no game
    // and no click targets.
    if (offset >= 0) {
      // Saved so that an intent without an offset extra resumes here.
      FileUtils.getSharedPreferences().edit().putInt("home_widget_offset", offset).commit();
      views.removeAllViews(R.id.game_info_holder);
      RemoteViews anim = new RemoteViews(packageName, layoutId);
      
      // The update layout has no outgoing view; slide layouts add the sliding-off game first, then
      // the incoming one.
      if (layoutId != R.layout.hot_game_info_update) {
        RemoteViews altAnim = new RemoteViews(packageName, layoutId == R.layout.hot_game_info_slide_left ? 
          R.layout.hot_game_info_slide_off_left : R.layout.hot_game_info_slide_off_right);
        views.addView(R.id.game_info_holder, altAnim);
        bindGame(altAnim, getGame(altOffset));
      }
      
      Game game = getGame(offset);
      views.addView(R.id.game_info_holder, anim);
      bindGame(anim, game);
      int pendingIntentId = widgetId * 10; // a block of 10 request codes per widget
      
      // Each click target takes its own request code from the widget's block. PendingIntents that
      // differ only in extras count as the same, so with a shared code FLAG_UPDATE_CURRENT would
      // overwrite one target's offset with another's. At most four codes are used.
      if (game != null) {
        Intent runIntent = new Intent(Intent.ACTION_VIEW, game.getIconUri(),
            ctx, Kongdroid.class);
        runIntent.addCategory(Intent.CATEGORY_BROWSABLE);
        runIntent.putExtra("com.talmelio.android.kongarcade.gameId", game.getGameId());
        views.setOnClickPendingIntent(R.id.game_thumb_hotspot, PendingIntent.getActivity(ctx, 
            pendingIntentId++, runIntent, PendingIntent.FLAG_UPDATE_CURRENT));
      }
      
      Intent slideRight = new Intent(ctx, UpdateWidgetService.class);
      slideRight.setAction("com.talmelio.android.arcade.action.SCROLL_WIDGET");
      // Stored unwrapped; wrapIndex normalizes it when the intent is handled.
      slideRight.putExtra("com.talmelio.android.kongarcade.OFFSET", offset+1);
      slideRight.putExtra("com.talmelio.android.kongarcade.ANIM_ID", R.layout.hot_game_info_slide_right);
      slideRight.putExtra("com.talmelio.android.kongarcade.WIDGET_ID", widgetId);
      slideRight.putExtra("com.talmelio.android.kongarcade.UPDATE_TYPE", UpdateType.MANUAL_SCROLL.toString());
      views.setOnClickPendingIntent(R.id.next_game_hotspot, PendingIntent.getService(ctx, 
          pendingIntentId++, slideRight, PendingIntent.FLAG_UPDATE_CURRENT));
      
      Intent slideLeft = new Intent(ctx, UpdateWidgetService.class);
      slideLeft.setAction("com.talmelio.android.arcade.action.SCROLL_WIDGET");
      slideLeft.putExtra("com.talmelio.android.kongarcade.OFFSET", offset-1);
      slideLeft.putExtra("com.talmelio.android.kongarcade.ANIM_ID", R.layout.hot_game_info_slide_left);
      slideLeft.putExtra("com.talmelio.android.kongarcade.WIDGET_ID", widgetId);
      slideLeft.putExtra("com.talmelio.android.kongarcade.UPDATE_TYPE", UpdateType.MANUAL_SCROLL.toString());
      views.setOnClickPendingIntent(R.id.previous_game_hotspot, PendingIntent.getService(ctx, 
          pendingIntentId++, slideLeft, PendingIntent.FLAG_UPDATE_CURRENT));
      
      // attach widget to kongdroid home
      Intent kongdroid = new Intent(ctx, Kongdroid.class);
      views.setOnClickPendingIntent(R.id.talmelio_button, PendingIntent.getActivity(ctx, 
          pendingIntentId++, kongdroid, PendingIntent.FLAG_UPDATE_CURRENT));
    }
    
    return views;
  }
  
  /*
   * fills a game info view with the game's icon, rating, title and description
   */
  private void bindGame(RemoteViews views, Game game) {
    if (game != null && views != null) {
      loadGameIcon(R.id.game_icon, game, views);
      drawRatingBar(R.id.rating_bar, game, views);
      views.setCharSequence(R.id.game_title, "setText", game.getTitle());
      
      views.setCharSequence(R.id.game_description, "setText", game.getDescription());
    }
  }
  
  /*
   * returns the game at the given offset, wrapped to the size of the carousel
   */
  private static Game getGame(int offset) {
    offset = wrapIndex(offset);
    return  (offset < 0) ? null : (Game)recentGames.get(offset);
  }
  
  /*
   * normalizes a given index offet for the current size of the carousel.
   * if offset exceeds carousel size, it will wrap around
   * if offset less than zero, it will offset so it wraps around from the last game.
   */
  private static int wrapIndex(int offset) {
    int size = recentGames.size();
    
    // Examples with 5 games: 7 gives 2, 5 gives 0 and -1 gives 4, but -7 gives 0 because only one
    // backward wrap is done.
    if (size <= 0) {
      return -1;
    } else if (offset < 0) {
      offset = Math.max(size+offset, 0);
    } else if (offset >= size) {
      offset = offset%size;
    }
    
    return offset;
  }
  
  @SuppressWarnings("deprecation")
  private void loadGameIcon(int viewId, Game game, RemoteViews views) {
    // Only an icon already cached on disk is decoded; otherwise the layout's own image stays.
    // RGB_565 without dithering stores 2 bytes per pixel.
    if (game != null && game.getIconImage().isFileCached()) {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inDither = false;
      opts.inPreferredConfig = Bitmap.Config.RGB_565;
      opts.inInputShareable = true;
      opts.inPurgeable = true;
      
      Bitmap bmp = BitmapFactory.decodeFile(game.getIconImage().getFilePath(), opts);
      if (bmp != null) {
        views.setImageViewBitmap(viewId, bmp);
      } else {
        Logger.warn("UpdateWidgetService - problem decoding game icon for game: " + 
            game.getTitle());
      }
    }
  }
  
  private void drawRatingBar(int viewId, Game game, RemoteViews views) {
    if (game != null) {
      BitmapFactory.Options opts = new BitmapFactory.Options();
      opts.inDither = false;
      opts.inPreferredConfig = Bitmap.Config.RGB_565;
      opts.inInputShareable = true;
      opts.inPurgeable = true;
      
      Bitmap inactiveStars = BitmapFactory.decodeResource(getResources(), 
          R.drawable.widget_stars_gray);
      if (inactiveStars == null) {
        Logger.warn("Couldn't decode R.drawable.widget_stars_gray");
      } else {
        Bitmap activeStars = BitmapFactory.decodeResource(getResources(), 
            R.drawable.widget_stars_red);
        // The result matches the gray bitmap's size; red stars are drawn over the gray ones only
        // up to the rating's share of the width. Example: 100 px wide with rating 3.5 clips at 70
        // px.
        Bitmap ratingBar = Bitmap.createBitmap(inactiveStars.getWidth(), 
            inactiveStars.getHeight(), Bitmap.Config.ARGB_4444);
        if (activeStars != null && ratingBar != null) {
          Canvas c = new Canvas(ratingBar);
          c.drawBitmap(inactiveStars, 0, 0, null);
          c.clipRect(0f, 0f, inactiveStars.getWidth() * (game.getRating()/5f), inactiveStars.getHeight());
          c.drawBitmap(activeStars, 0, 0, null);
          views.setImageViewBitmap(viewId, ratingBar);
        } else {
          Logger.warn("Couldn't create rating bar bitmap");
        }
      }
    }
  }
}
