/*
 * Holds a number of games and one randomly chosen title from them. It is built either from a set
 * of games or from a Bundle, and toBundle writes the same two keys back, so the summary can be
 * passed between Android components.
 */
package com.talmelio.android.arcade.data.user;

import android.os.Bundle;

import com.talmelio.android.arcade.data.filter.DetailedGame;

import java.util.Arrays;
import java.util.Collections;
import java.util.Set;

public class RecentGamesSummary
{
   private final int numGames;
   private final String gameTitle;

   /**
    * A null or empty set throws IllegalStateException. Arrays.asList writes through to the array,
    * so shuffling the list reorders games and index 0 is a random pick: for a set of three games,
    * numGames is 3 and the title comes from any one of them.
    */
   public RecentGamesSummary(Set recentGames)
   {
      if(recentGames == null || recentGames.size() <= 0)
      {
         throw new IllegalStateException((new StringBuilder()).append("Cannot call ").append("getRecentGameTitle").append(" if num games <= 0").toString());
      }
      else
      {
         numGames = recentGames.size();
         DetailedGame[] games = (DetailedGame[])recentGames.toArray(new DetailedGame[numGames]);
         Collections.shuffle(Arrays.asList(games));
         gameTitle = games[0].getTitle();
         return;
      }
   }

   public RecentGamesSummary(Bundle bundle)
   {
      numGames = bundle.getInt("num_games");
      gameTitle = bundle.getString((new StringBuilder()).append("game_").append("title").toString());
   }

   public Bundle toBundle()
   {
      Bundle bundle = new Bundle(2);
      bundle.putInt("num_games", numGames);
      bundle.putString((new StringBuilder()).append("game_").append("title").toString(), gameTitle);
      return bundle;
   }

   public int getNumGames()
   {
      return numGames;
   }

   public String getGameTitle()
   {
      return gameTitle;
   }
}
