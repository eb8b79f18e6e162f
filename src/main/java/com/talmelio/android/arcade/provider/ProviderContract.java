package com.talmelio.android.arcade.provider;

/**
 * Names shared with the games that read ArcadeApiProvider.
 */
public final class ProviderContract {
  /** Columns of the current_user row: the username, then the icon path. */
  public static final String[] USER_PROJECTION = { "username", "avatar" };

  private ProviderContract() {
  }
}
