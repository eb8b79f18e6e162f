/*
 * Runnable that rebuilds the manager's recent-games summary on another thread, passing it the
 * shared database handle when run.
 */
package com.talmelio.android.arcade.data.user;

import com.talmelio.android.arcade.database.DatabaseProvider;

class LoadSessionGamesTask
      implements Runnable
{

   LoadSessionGamesTask(UserSessionManager manager)
   {
      this.manager = manager;
   }

   public void run()
   {
      manager.loadSessionGames(DatabaseProvider.getDatabase());
   }

   final UserSessionManager manager;
}
