/*
 * The periods high scores are kept for; HighScoreLists lowercases each name to form JSON keys.
 */
package com.talmelio.android.arcade.data.highscores;

public enum TimePeriod {
	TODAY, WEEKLY, LIFETIME, FRIENDS
}
