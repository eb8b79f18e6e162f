/*
 * Refreshes the RateGames list after any rating is submitted; the rating value is not used.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.dialog.RatingCallback;

class RateGamesCallback implements RatingCallback {
	final RateGames rateGames;

	RateGamesCallback(RateGames rateGames) { this.rateGames = rateGames;}
	public void onRatingSubmitted(int rating) { rateGames.refreshList(); }
	}
