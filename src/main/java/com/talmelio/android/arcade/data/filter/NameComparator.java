/*
 * Sorts games by title in alphabetical order, ignoring case, through String.compareToIgnoreCase.
 */
package com.talmelio.android.arcade.data.filter;

public class NameComparator extends GameComparator {
    public int compareFields(Game game1, Game game2) {
        String title1 = game1.getTitle();
        String title2 = game2.getTitle();
        return title1.compareToIgnoreCase(title2);
    }
}
