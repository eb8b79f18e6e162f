package com.talmelio.android.arcade.config;

/**
 * The server environment the application talks to. {@link #LOCAL}'s host is a setting (see {@link ArcadeConfig}).
 */
public enum Environment {
    PRODUCTION, LOCAL
}
