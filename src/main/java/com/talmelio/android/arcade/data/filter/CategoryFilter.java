/*
 * Filters games by a category name fixed at construction; a few special names match by game flags
 * instead of by the game's own category.
 */
package com.talmelio.android.arcade.data.filter;

public class CategoryFilter implements GameFilter {
    private final String category;

    public CategoryFilter(String category) {
        this.category = category;
    }

    @Override
    public boolean accepts(Game game) {
        String gameCategory = game.getCategory();
        // A null category or "All Games" accepts every game, "Staff Favorites" accepts paid games
        // and "My Favorites" accepts offline ones; otherwise the game's category must equal this
        // one or be "All Games" itself, ignoring case.
        return null == this.category ||
                this.category.equalsIgnoreCase("All Games") ||
                (this.category.equalsIgnoreCase("Staff Favorites") && game.isPaid()) ||
                (this.category.equalsIgnoreCase("My Favorites") && game.isOffline()) ||
                (gameCategory != null && (gameCategory.equalsIgnoreCase(this.category) ||
                        gameCategory.equalsIgnoreCase("All Games")));
    }
}
