/*
 * Game list screen for rating popular games. It keeps only games that pass PopularFilter, ordered
 * through a chain of OrderingComparator(false) then NameComparator. It restores its sort mode and
 * category from its own "rate_games" preferences. Changing a row's rating opens the rate dialog
 * with a RateGamesCallback, each row's rating bar is bound with bindRatingDefault, and the done
 * button is wired to CloseRateGamesListener.
 */
package com.talmelio.android.arcade;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.talmelio.android.arcade.data.filter.FilterChain;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.NameComparator;
import com.talmelio.android.arcade.data.filter.OrderingComparator;
import com.talmelio.android.arcade.data.filter.PopularFilter;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ComparatorChain;

import java.util.Comparator;

public class RateGames extends GameListActivity {
  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    super.onCreateContent(savedInstanceState);

    // Bind button click handler
    View doneButton = findViewById(R.id.done_rating_button);
    doneButton.setClickable(true);
    // The listener is attached before reloadGames runs, so the button works while the list loads.
    doneButton.setOnClickListener(new CloseRateGamesListener(this));

    reloadGames(true);
  }

  @Override protected void onStart() {
    super.onStart();
    getArcadeApplication().trackEvent("RateGames", "ShowScreen");
  }

  @Override
  protected void loadPreferences() {
    super.loadPreferences();
    SharedPreferences prefs = getPreferences();
    // When nothing is saved yet, sort mode 1 and the "All Games" category are used.
    sortMode = prefs.getInt("sort", 1);
    category = prefs.getString("category", "All Games");
  }

  @Override
  protected Comparator buildComparator() {
    ComparatorChain chain = new ComparatorChain();
    chain.add(new OrderingComparator(false));
    chain.add(new NameComparator());
    return chain;
  }

  @Override
  protected FilterChain buildFilters() {
    FilterChain chain = new FilterChain();
    chain.add(new PopularFilter());
    return chain;
  }

  @Override
  protected SharedPreferences getPreferences() {
    // Used by loadPreferences above, so these settings live in a private file named "rate_games".
    return getSharedPreferences("rate_games", MODE_PRIVATE);
  }

  @Override
  protected int getLayoutId() {
    return R.layout.rate_games;
  }

  @Override
  void attachAdapter(GameListAdapter newAdapter) {
    // setItemsCanFocus(true) lets focusable children in each row, such as the rating bar, take
    // focus instead of the list row taking it.
    getListView().setItemsCanFocus(true);
    getListView().setAdapter(newAdapter);
  }

  @Override
  protected void onRatingChanged(Game game) {
    showRateDialog(game, new RateGamesCallback(this));
  }

  @Override
  protected void bindRow(View row, Game game) {
    // The base class binds the row first; the rating bar is then rebound so it shows this game's
    // default rating.
    super.bindRow(row, game);
    ((GameRowViewHolder) row.getTag()).ratingBar.bindRatingDefault(game, false);
  }
}
