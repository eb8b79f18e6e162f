package com.talmelio.android.arcade.provider;

/**
 * Names shared with the games that read ArcadeApiProvider.
 */
public final class ProviderContract {
  /** The provider's authority, as the manifest declares it. */
  public static final String AUTHORITY = "com.talmelio.android.kongarcade.provider";

  /** Columns of the current_user row: the username, then the icon path. */
  public static final String[] USER_PROJECTION = { "username", "avatar" };

  private ProviderContract() {
  }
}
