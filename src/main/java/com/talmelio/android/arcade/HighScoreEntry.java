package com.talmelio.android.arcade;

/**
 * One row of the high scores screen: a player's name, score and level.
 */
class HighScoreEntry
{
    public final String username;
    public final long score;
    public final int level;

    HighScoreEntry(String username, long score, int level)
    {
        this.username = username;
        this.score = score;
        this.level = level;
    }
}
