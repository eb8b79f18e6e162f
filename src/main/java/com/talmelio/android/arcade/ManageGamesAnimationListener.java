/*
 * Animation callbacks for the manage-games screen. While the animation runs, the progress view is
 * shown, pushed down by the given top padding. When the animation ends, the view is hidden, the
 * row animation resource is reset and the animations on the featured row, show-more button and
 * list are cleared.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.view.animation.Animation;
import android.widget.HeaderViewListAdapter;

import com.talmelio.android.arcade.adapters.RowAdapterWrapper;

class ManageGamesAnimationListener implements Animation.AnimationListener {
  final ManageGames games;
  private final int topPadding;

  public ManageGamesAnimationListener(ManageGames games) {
    // Zero top padding, so the progress view sits at the top.
    this(games, 0);
  }

  public ManageGamesAnimationListener(ManageGames games, int topPadding) {
    this.games = games;
    this.topPadding = topPadding;
  }

  @Override
  public void onAnimationRepeat(Animation animation) {

  }

  @Override
  public void onAnimationStart(Animation animation) {
    games.progressView.setPadding(0, topPadding, 0, 0);
    games.progressView.setVisibility(View.VISIBLE);
  }

  @Override
  public void onAnimationEnd(Animation animation) {
    games.progressView.setVisibility(View.GONE);
    // Precondition: the list's adapter is a HeaderViewListAdapter wrapping a RowAdapterWrapper, or
    // one of these casts throws; a null adapter or null wrapped adapter is skipped.
    HeaderViewListAdapter wrapper = (HeaderViewListAdapter) games.getListView().getAdapter();
    if (wrapper != null && wrapper.getWrappedAdapter() != null) {
      ((RowAdapterWrapper) wrapper.getWrappedAdapter()).setAnimationResId(0);
    }
    // featuredRow may be null, so it is checked; showMoreButton and the list view are used without
    // a check.
    if (games.featuredRow != null) {
      games.featuredRow.clearAnimation();
    }
    games.showMoreButton.clearAnimation();
    games.getListView().clearAnimation();
  }
}
