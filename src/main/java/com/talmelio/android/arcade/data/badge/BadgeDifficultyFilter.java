/*
 * Filter that accepts only badges whose difficulty is exactly the one given at construction;
 * matches casts each value to Badge, so any other type throws ClassCastException.
 */
package com.talmelio.android.arcade.data.badge;

import com.talmelio.android.util.Filter;

public class BadgeDifficultyFilter extends Filter {
    private BadgeDifficulty difficulty;
    
    public boolean matchesDifficulty(final Badge badge) {
        return badge.getDifficulty() == this.difficulty;
    }
    
    public BadgeDifficultyFilter(final BadgeDifficulty difficulty) {
        this.difficulty = difficulty;
    }

    @Override
    public boolean matches(final Object value) {
        return this.matchesDifficulty((Badge) value);
    }
}
