/*
 * Background refresh run after the current user is reloaded. It downloads the user's badges, and
 * when a guest has just become a registered user it deletes the guest badge notifications and
 * merges the guest statistics into the account. It flushes dirty statistics last, once the merge
 * is finished.
 */
package com.talmelio.android.arcade.data.user;

import com.talmelio.android.arcade.data.badge.BadgeNotification;
import com.talmelio.android.arcade.database.DatabaseProvider;

class UserRefreshTask
      implements Runnable
{

   UserRefreshTask(UserSessionManager manager, User user, User previous)
   {
      this.manager = manager;
      this.user = user;
      previousUser = previous;
   }

   public void run()
   {
      user.downloadBadges(null);

      if (previousUser != null && previousUser.isGuest())
      {
         if (!user.isGuest())
         {
            BadgeNotification.deleteGuestNotifications(DatabaseProvider.getDatabase());

            manager.convertGuestStats(user);
         }
      }

      // Flush the dirty stats of all played games
      manager.flushDirtyStats(user);
   }

   final UserSessionManager manager;
   final User previousUser;
   final User user;
}
