/*
 * Runnable that writes the given game data to the database when run.
 */
package com.talmelio.android.arcade.data.user;

class UserGameDataFlushTask
    implements Runnable
{

  UserGameDataFlushTask(UserGameData data)
  {
    userGameData = data;
  }

  public void run()
  {
    userGameData.save();
  }

  final UserGameData userGameData;
}
