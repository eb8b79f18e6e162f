/*
 * Applies a search: it resets the category to All Games with false, then sets the search terms
 * with true.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.dialog.SearchListener;

class SearchCallback implements SearchListener {
    final ManageGames games;


    SearchCallback(final ManageGames games) {
        this.games = games;
    }

    @Override
    public void onSearch(final String searchString) {
        games.setCategory("All Games", false);
        games.setSearchTerms(searchString, true);
    }
}
