/*
 * Four difficulty levels, read from stored or JSON text and shown through localized labels.
 */
package com.talmelio.android.arcade.data.badge;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public enum BadgeDifficulty {
    EASY, MEDIUM, HARD, IMPOSSIBLE;
    
    /**
     * Empty text yields EASY. Otherwise the text is upper-cased and matched against the constant
     * names, so "hard" gives HARD; valueOf throws IllegalArgumentException for any other word.
     */
    public static BadgeDifficulty parse(String value) {
        return StringUtils.isEmpty(value) ? EASY : BadgeDifficulty.valueOf(StringUtils.toUpperCase(value));
    }

    @Override
    public String toString() {
        String value;
        
        switch (this) {
            case EASY:
                value = StringUtils.getString(R.string.badge_difficulty_easy);
                break;
            case MEDIUM:
                value = StringUtils.getString(R.string.badge_difficulty_medium);
                break;
            case HARD:
                value = StringUtils.getString(R.string.badge_difficulty_hard);
                break;
            case IMPOSSIBLE:
                value = StringUtils.getString(R.string.badge_difficulty_impossible);
                break;
            default:
                value = StringUtils.getString(R.string.badge_difficulty_easy);
                break;
        }
        
        return value;
    }
}
