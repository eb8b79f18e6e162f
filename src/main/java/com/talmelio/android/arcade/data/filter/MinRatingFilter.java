/*
 * Accepts games rated above a minimum, giving a fixed answer for new games; the two-argument
 * constructor turns useRating on.
 */
package com.talmelio.android.arcade.data.filter;

public class MinRatingFilter implements GameFilter {
  private final boolean useRating;
  private final float minRating;
  private final boolean fallback;

  public MinRatingFilter(float minRating, boolean fallback) {
    this.minRating = minRating;
    this.fallback = fallback;
    this.useRating = true;
  }

  public MinRatingFilter(float minRating, boolean fallback, boolean useRating) {
    this.minRating = minRating;
    this.fallback = fallback;
    this.useRating = useRating;
  }

  @Override
  public boolean accepts(Game game) {
    // A nonzero user rating decides first when useRating is on; otherwise a game that is not new
    // is judged by getRating, and a new one gets fallback. Example: minimum 3, user rating 0, not
    // new, rating 3.5 passes.
    return useRating && game.getUserRating() != 0 ? game.getUserRating() > minRating : !game.isNew() ? game.getRating() > minRating : fallback;
  }
}
