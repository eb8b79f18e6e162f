/*
 * Keeps one user's data for one game (play count, rating, favorite id and the ids of flagged
 * comments) and writes it as one row of the user_game_data table. Changes to the play count,
 * rating and flagged comments are saved by a background task through UserGameDataFlushTask.
 * Favorite changes and server updates call save on the calling thread. The row id starts at -1 for
 * a new record and is replaced by the id the database returns, so the first save inserts a row and
 * later saves overwrite that same row.
 */
package com.talmelio.android.arcade.data.user;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.talmelio.android.arcade.database.DatabaseProvider;
import com.talmelio.android.arcade.rating.GameSummary;
import com.talmelio.android.tasks.TaskRunner;
import com.talmelio.android.util.Logger;

import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class UserGameData {

  /**
   * Kept as a CopyOnWriteArraySet so it can be iterated while a save serialises it.
   * getFlaggedComments creates it on first use when the record was built without a cursor.
   */
  private volatile Set flaggedComments;
  private volatile long userGameDataId;
  private final Object lock;
  private int gameplays;
  private final long gameId;
  private int rating;
  private final long userId;
  private long favoriteId;

  public UserGameData(Cursor cursor)
  {
    lock = new Object();
    gameplays = 0;
    rating = 0;
    favoriteId = -1L;
    userGameDataId = cursor.getInt(cursor.getColumnIndex("user_game_data_id"));
    gameId = cursor.getInt(cursor.getColumnIndex("game_id"));
    userId = cursor.getInt(cursor.getColumnIndex("user_id"));
    gameplays = cursor.getInt(cursor.getColumnIndex("gameplays"));
    rating = cursor.getInt(cursor.getColumnIndex("rating"));
    favoriteId = cursor.getInt(cursor.getColumnIndex("favorite_id"));
    flaggedComments = readFlaggedComments(cursor.getString(cursor.getColumnIndex("flagged_comments")));
  }

  public UserGameData(long userId, long gameId)
  {
    lock = new Object();
    gameplays = 0;
    rating = 0;
    favoriteId = -1L;
    this.userId = userId;
    this.gameId = gameId;
    userGameDataId = -1L;
    rating = 0;
    favoriteId = -1L;
  }

  public long getGameId()
  {
    return gameId;
  }

  public int getRating()
  {
    return rating;
  }

  /**
   * Only ids above zero count, so both the default -1 and the 0 written by clearFavorite mean
   * there is no favorite.
   */
  public boolean hasFavorite()
  {
    return favoriteId > 0L;
  }

  public long getFavoriteId()
  {
    return favoriteId;
  }

  public void incrementGameplays()
  {
    gameplays++;
    scheduleSave();
  }

  public void addFlaggedComment(long commentId)
  {
    getFlaggedComments().add(Long.valueOf(commentId));
    scheduleSave();
  }

  public boolean hasFlaggedComment(long commentId)
  {
    return getFlaggedComments().contains(Long.valueOf(commentId));
  }

  public int getGameplays()
  {
    return gameplays;
  }

  public void setRating(int newRating)
  {
    if(rating != newRating)
    {
      rating = newRating;
      scheduleSave();
    }
  }

  public void clearFavorite()
  {
    if(favoriteId != 0L)
    {
      favoriteId = 0L;
      save();
    }
  }

  public void setFavoriteId(long newFavoriteId)
  {
    if(favoriteId != newFavoriteId)
    {
      favoriteId = newFavoriteId;
      save();
    }
  }

  private synchronized Set getFlaggedComments()
  {
    if(flaggedComments == null)
      flaggedComments = new CopyOnWriteArraySet();
    return flaggedComments;
  }

  /**
   * Parses a JSON array of numbers into a set. Null gives an empty set. On a parse error, the ids
   * read before the bad entry are kept and the rest are dropped.
   */
  private static Set readFlaggedComments(String json)
  {
    Set set = new CopyOnWriteArraySet();
    if(json == null)
      return set;
    try
    {
      org.json.JSONArray array = new org.json.JSONArray(json);
      for(int i = 0; i < array.length(); i++)
        set.add(Long.valueOf(array.getLong(i)));
    }
    catch(org.json.JSONException e)
    {
      Logger.info("Unreadable flagged comments in UserGameData");
    }
    return set;
  }

  /**
   * Saves once, and only if the rating or the favorite differs from the server copy.
   */
  public void updateFromServer(GameSummary game)
  {
    boolean needsSave = false;
    if(rating != game.getRating())
    {
      rating = game.getRating();
      needsSave = true;
    }
    if(favoriteId != game.getFavoriteId())
    {
      favoriteId = game.getFavoriteId();
      needsSave = true;
    }
    if(needsSave)
      save();
  }

  final boolean save()
  {
    SQLiteDatabase database = DatabaseProvider.getDatabase();
    ContentValues values = new ContentValues();
    values.put("game_id", Long.valueOf(gameId));
    values.put("user_id", Long.valueOf(userId));
    values.put("gameplays", Integer.valueOf(gameplays));
    values.put("rating", Integer.valueOf(rating));
    values.put("flagged_comments", (new org.json.JSONArray(flaggedComments)).toString());
    values.put("favorite_id", Long.valueOf(favoriteId));
    synchronized(lock)
    {
      // Including the known id makes replace overwrite that row; without it, a new row is
      // inserted. replace returns -1 on failure, which is stored here and makes the method return
      // false.
      if(userGameDataId >= 0L)
        values.put("user_game_data_id", Long.valueOf(userGameDataId));
      userGameDataId = database.replace("user_game_data", null, values);
    }
    Logger.info((new StringBuilder()).append("Flushed UserGameData: ").append(String.valueOf(userGameDataId)).toString());
    return userGameDataId >= 0L;
  }

  private void scheduleSave()
  {
    TaskRunner.execute(new UserGameDataFlushTask(this));
  }
}
