/*
 * Finishes the RateGames activity when the view it is set on is clicked.
 */
package com.talmelio.android.arcade;

import android.view.View;

class CloseRateGamesListener implements View.OnClickListener {
	final RateGames rateGames;

	CloseRateGamesListener(RateGames rateGames) { this.rateGames = rateGames; }
	public void onClick(View v) { rateGames.finish(); }
}
