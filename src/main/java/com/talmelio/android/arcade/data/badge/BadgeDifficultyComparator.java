/*
 * Orders badges by the declaration order of their difficulty, so EASY sorts before MEDIUM, HARD
 * and IMPOSSIBLE.
 */
package com.talmelio.android.arcade.data.badge;

import java.util.Comparator;

public class BadgeDifficultyComparator implements Comparator {
    public int compareByDifficulty(final Badge a, final Badge b) {
        return ((Integer)(a.getDifficulty().ordinal())).compareTo(b.getDifficulty().ordinal());
    }

    @Override
    public int compare(final Object a, final Object b) {
        return this.compareByDifficulty((Badge) a, (Badge) b);
    }
}
