package com.talmelio.android.arcade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.talmelio.android.arcade.ads.PrerollAdManager;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.adconfig.BuildFlag;
import com.talmelio.android.arcade.data.images.RemoteImage;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.arcade.facebook.FacebookManager;
import com.talmelio.android.arcade.widgets.ConnectionStatusView;
import com.talmelio.android.kongarcade.R;

import java.util.Map;

import org.acra.ErrorReporter;

/**
 * An abstract Activity that performs the initialization and lifecycle tasks
 * common to all activities.
 */
public abstract class ArcadeActivity extends Activity
    implements Callback {

  /**
   * Ads helper shared by all activities.
   */
  private static PrerollAdManager adsHelper = new PrerollAdManager();

  /**
   * Is this activity currently paused or in the process of pausing?
   */
  private volatile boolean paused;

  /**
   * Perform logic necessary for all application screens, then call
   * {@code onCreateContent()}.
   * @param savedInstanceState Activity state bundle, passed by system
   */
  @Override
  protected final void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    paused = false;
    ErrorReporter.getInstance().putCustomData("LastActivityCreated", getActivityName() );
    // only initialize once the application is ready
    if (ArcadeApplication.ensureInitialized( this )) {
      RemoteImage.clearCache();
      onCreateContent(savedInstanceState);

      // apply common elements
      setupConnectionStatus();
      setupHeader();
    }
  }

  /**
   * Handle initialization of the activity's main content.
   * @param savedInstanceState Activity state bundle, passed by system
   */
  abstract protected void onCreateContent(Bundle savedInstanceState);

  /**
   * {@inheritDoc}
   *
   * Also notifies the ArcadeApplication that the Activity State has changed,
   * tracks the screen and prefetches an ad when ads are allowed.
   */
  @Override
  protected void onStart() {
    super.onStart();
    ErrorReporter.getInstance().putCustomData("LastActivityStarted", getActivityName() );
    ArcadeApplication.onActivityStart(this);
    getArcadeApplication().trackEvent(getActivityName(), "ShowScreen", null,
        getAnalyticsParams());
    if (showAdsAllowed()) {
      adsHelper.prefetchPreroll(this);
    }
  }

  @Override
  protected void onStop() {
    super.onStop();
    ErrorReporter.getInstance().putCustomData("LastActivityStopped", getActivityName() );
    ArcadeApplication.onActivityStop(this);
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    ErrorReporter.getInstance().putCustomData("LastActivityDestroyed", getActivityName() );
    // detach this activity from the FacebookManager
    UserSessionManager userManager = getArcadeApplication().getUserManager();
    if (userManager != null) {
      FacebookManager manager = userManager.getFacebookManager();
      if (manager != null) {
        manager.detach(this);
      }
    }
    // Dereference the context for any ads providers that we might have
    adsHelper.removeProvider(this);
  }

  @Override
  protected void onPause() {
    super.onPause();
    paused = true;
    ErrorReporter.getInstance().putCustomData("LastActivityPaused", getActivityName() );
  }

  @Override
  protected void onResume() {
    super.onResume();
    paused = false;
    ErrorReporter.getInstance().putCustomData("LastActivityResumed", getActivityName() );
    ArcadeApplication.showConnectionStatus(this);
  }


  /**
   * {@inheritDoc}
   *
   * Calls {@code ArcadeApplication.handleActivityResult}.
   */
  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    getArcadeApplication().handleActivityResult( requestCode, resultCode, data, this );
  }

  /**
   * {@inheritDoc}
   *
   * Calls {@code ArcadeApplication.reloadIfInvalid}.
   */
  @Override
  public void onWindowFocusChanged(final boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    ArcadeApplication.reloadIfInvalid( this, hasFocus );
  }

  /**
   * {@inheritDoc}
   *
   * Delegates to the application first.
   */
  @Override
  public boolean onOptionsItemSelected(final MenuItem item) {
    return getArcadeApplication().handleMenuItem(item, this, this)
        || super.onOptionsItemSelected(item);
  }

  /**
   * {@inheritDoc}
   *
   * Delegates to {@code DialogFactory} to obtain the appropriate dialog for
   * the given dialog ID.
   */
  @Override
  protected Dialog onCreateDialog(final int id, final Bundle bundle) {
    return DialogFactory.createDialog(this, id, bundle);
  }

  /**
   * {@inheritDoc}
   *
   * Makes sure that the given dialog is appropriately setup for the given
   * dialog ID.
   */
  @Override
  protected void onPrepareDialog(final int id, final Dialog dialog,
      final Bundle args) {
    super.onPrepareDialog(id, dialog, args);
    DialogFactory.applyArguments(id, dialog, args);
  }

  /**
   * {@inheritDoc}
   *
   * Delegates to {@code ArcadeApplication.createOptionsMenu}.
   */
  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    return getArcadeApplication().createOptionsMenu(getMenuInflater(), menu);
  }

  /**
   * {@inheritDoc}
   *
   * Delegates to {@code ArcadeApplication.updateMenu}.
   */
  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    return getArcadeApplication().updateMenu(menu);
  }

  /**
   * Detect and initialize the header for this screen.
   */
  protected void setupHeader() {
    final View header = findViewById(R.id.talmelio_arcade_header);
    if (header != null) {
      header.setOnClickListener(new GoHomeListener(this));
    }
  }

  /**
   * Setup connection status view in this activity.
   */
  protected void setupConnectionStatus() {
    final ConnectionStatusView connectionStatus = (ConnectionStatusView) findViewById(R.id.connection_status);
    if (connectionStatus != null) {
      connectionStatus.setConnectionStatus( getArcadeApplication().isNetworkOnline() );
    }
  }

  /**
   * Return the {@code ArcadeApplication} associated with this activity.
   * @return The {@code Application} instance
   */
  public ArcadeApplication getArcadeApplication() {
    return (ArcadeApplication) getApplication();
  }

  /**
   * Is this activity currently paused or in the process of pausing?
   * @return Activity paused state
   */
  public boolean isPaused() {
    return paused;
  }

  /**
   * Returns the name of the activity, for use when tracking events. The name
   * of the class should be good enough.
   * @return The activity name
   */
  protected String getActivityName() {
    return getClass().getSimpleName();
  }

  /**
   * Returns a Map containing additional values that should be sent with the
   * standard "show" event when this activity is brought to the foreground.
   * @return The additional values, or null if there are none
   */
  protected Map getAnalyticsParams() {
    return null;
  }

  /**
   * Returns whether this build flavor supports 3rd party ads.
   * @return true if supported
   */
  protected boolean hasThirdPartyAds() {
    return !getArcadeApplication().getBuildManager().hasFlag(BuildFlag.NO_THIRD_PARTY_ADS);
  }

  /**
   * Returns whether or not a new ad should be shown. Factors into whether or
   * not this build flavor supports ads, and whether or not the config allows
   * ads.
   * @return true if supported
   */
  protected boolean showAdsAllowed() {
    return hasThirdPartyAds()
        && ArcadeConfig.getInstance().areAdsEnabled();
  }

  /**
   * Returns whether or not a connection-status-related ad should attempt
   * to be displayed.
   * @return true if supported
   */
  protected boolean canShowConnectionAd() {
    return showAdsAllowed()
        && getArcadeApplication().isNetworkOnline()
        && adsHelper.tryShowPreroll(this);
  }

  /**
   * Returns whether an ad can be displayed.
   * @return true if supported
   */
  protected boolean canShowAd() {
    return showAdsAllowed()
        && adsHelper.showPreroll(this);
  }

  /**
   * Callback from {@code Callback}; does nothing by default.
   */
  @Override
  public void onComplete() {
    // no op
  }

  /**
   * Hook for activities that refresh their content; does nothing by default.
   */
  public void onRefresh() {
  }

}
