package com.talmelio.android.arcade.dialog;

/**
 * Receives the text of a search.
 */
public interface SearchListener {
    void onSearch(String query);
}
