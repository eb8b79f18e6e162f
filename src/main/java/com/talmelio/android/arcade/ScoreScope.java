package com.talmelio.android.arcade;

/**
 * Enum representing the supported scoring scopes.
 */
enum ScoreScope
{
    /**
     * Lowercased names form JSON keys in HighScoresData, so renaming breaks parsing.
     */
    TODAY,
    WEEKLY,
    LIFETIME,
    FRIENDS
}
