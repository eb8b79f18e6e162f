package com.talmelio.android.arcade.ads;

import android.app.Activity;
import android.content.Context;

import com.talmelio.android.util.BaseObject;

import java.util.Date;

/**
 * Public facade for retrieving and displaying a preroll ad.
 *
 * <p>{@link #fetch(android.content.Context)} should be called to retrieve an ad, which
 * can later be displayed via {@link #displayIfAvailable(android.app.Activity)}.
 */
public abstract class PrerollAd extends BaseObject {
  /**
   * Number of milliseconds after which an ad that is still not ready is considered expired.
   */
  public static final long EXPIRATION_TIME = 10000L;

  private PrerollListener listener;
  /**
   * Expiry is measured from construction, not from when fetch starts, so a slow constructor uses
   * up part of the 10000 ms window.
   */
  private long createdAt;

  public PrerollAd(Context context) {
    this.createdAt = (new Date()).getTime();
  }

  public Context getContext() { return null; };

  /**
   * Whether a valid ad is ready for display.
   * @return true if an ad is ready
   */
  public abstract boolean isReady();

  /**
   * A valid ad should already be available when this is called
   */
  public boolean displayIfAvailable(Activity activity) {
    return isReady();
  }

  /**
   *
   * @return true if display orientation does not matter.
   */
  public boolean isOrientationAgnostic() {
    return false;
  }

  /**
   * Fetch an ad from the ad network
   */
  public abstract void fetch(Context context);

  /**
   * Set the {@link PrerollListener} for callback notifications
   */
  public void setListener(PrerollListener listener) {
    this.listener = listener;
  }

  /**
   * Has this ad already expired?
   * @return true if the ad is not ready and older than {@link #EXPIRATION_TIME}
   */
  public boolean expired() {
      // An ad that is ready never expires here. Example: created at t=0 and still not ready at
      // t=10000 ms, it counts as expired.
      return !isReady() && (new Date().getTime()-this.createdAt >= EXPIRATION_TIME);
  }

  protected void onAdClosed() {
  }

  /**
   * The listener is null once a provider detaches, so a late no-ad callback is then dropped and
   * does not trigger another load.
   */
  protected void onNoAd() {
    if (listener != null) {
      listener.onNoAd();
    }
  }

}
