/*
 * Pushes one game's pending statistics for a user to the server and reports the badges that the
 * push earns. The periodic form carries a sync priority and is run again and again by the
 * manager's scheduler while a game is open. The one-shot form has no priority; after its flush it
 * also writes the stats to disk and evicts them from the cache. Each run reads the session-expired
 * flag on the shared manager and may set it, so one failed task makes every later task skip the
 * network until the manager reloads the user.
 */
package com.talmelio.android.arcade.data.user;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.badge.BadgeNotification;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.statistic.SyncPriority;
import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.errors.RetryableException;
import com.talmelio.android.arcade.notifications.BadgeAlert;
import com.talmelio.android.util.Logger;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

class StatsFlushTask
      implements Runnable
{

   public StatsFlushTask(UserSessionManager manager, UserStatistics stats, SyncPriority priority)
   {
      this.manager = manager;
      this.priority = priority;
      this.stats = stats;
      game = stats.getGame();
      flushOnce = false;
   }

   public StatsFlushTask(UserSessionManager manager, UserStatistics stats)
   {
      this.manager = manager;
      priority = null;
      flushOnce = true;
      this.stats = stats;
      game = stats.getGame();
   }

   public void run()
   {
      Set oldBadges;
      Collection newBadges;
      User statsUser = stats.getUser();
      // Badges already earned are read before any flush, so new badges can be added to this set
      // and the whole set stored on the user.
      oldBadges = stats.updateEarnedBadges(false);
      
      // An expired session skips the network step entirely, but a one-shot task still reaches the
      // disk write and eviction below.
      if (manager.isSessionExpired())
      {
        Logger.warn("User session is expired, skipping network flush");
      }
      else if (!statsUser.isGuest())
      {
         try
         {
            newBadges = stats.flushRecords(priority);
         }
         catch (RetryableException e)
         {
            Logger.warn("Stats Sync Exception: marking stats to flush to disk");
            stats.flushToDisk();
            newBadges = new ArrayList();

            // When the exception reports itself retryable, the manager's flag is set, which makes
            // every later run skip the network step.
            if (e.getRetryable())
            {
               Logger.warn("marking session expired");
               manager.sessionExpired = true;
               ArcadeApplication.getInstance().trackEvent("Account", "SessionExpired", "flushStats");
            }
         }

         // Each new badge is saved as a notification for this user and shown as an alert before
         // its id joins the earned set.
         if (!newBadges.isEmpty())
         {
            Set newBadgeIds = new HashSet();
            for (Iterator iterator = newBadges.iterator(); iterator.hasNext();)
            {
               Badge b = (Badge) iterator.next();
               newBadgeIds.add(b.getBadgeId());
               Logger.info((new StringBuilder()).append("Badge awarded: ").append(b.getName()).toString());
               BadgeNotification notification = new BadgeNotification(statsUser.getId(), b);
               notification.save(DatabaseProvider.getDatabase());
               BadgeAlert badgeAlert = new BadgeAlert(manager.application, b);
               badgeAlert.show();
            }

            oldBadges.addAll(newBadgeIds);
         }
         statsUser.addEarnedBadges(oldBadges, true);
         
      }

      if (flushOnce)
      {
         stats.flushToDisk();
         Logger.warn((new StringBuilder()).append("flushing stats: ").append(stats.describeState()).toString());
         UserStatistics.evict(stats);
      }
   }

   private final boolean flushOnce;
   final UserSessionManager manager;
   private final SyncPriority priority;
   private final UserStatistics stats;
   private final Game game;
}
