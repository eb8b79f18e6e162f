package com.talmelio.android.arcade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.talmelio.android.arcade.adapters.RowAdapterWrapper;
import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.badge.BadgeCreatedAtComparator;
import com.talmelio.android.arcade.data.badge.BadgeDifficulty;
import com.talmelio.android.arcade.data.badge.BadgeDifficultyFilter;
import com.talmelio.android.arcade.data.badge.BadgeUsersCountComparator;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserChangeListener;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.arcade.dialog.BadgeDialog;
import com.talmelio.android.arcade.dialog.BadgeHostActivity;
import com.talmelio.android.arcade.dialog.ClaimBadgesDialog;
import com.talmelio.android.arcade.dialog.PromptDialog;
import com.talmelio.android.arcade.widgets.TextView;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.CompositeFilter;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * Activity that shows all the badges for the game, and account-related badge
 * information.
 *
 */
public class BadgeBrowser extends ArcadeActivity {

  static SortOption[] SORT_OPTIONS = {
    new SortOption(StringUtils.getString(R.string.badge_sort_newest),
        new BadgeCreatedAtComparator(true /* fromNewToOld */ ), "new"),
    new SortOption(StringUtils.getString(R.string.badge_sort_oldest),
        new BadgeCreatedAtComparator(false /* fromNewToOld */ ), "old"),
    new SortOption(StringUtils.getString(R.string.badge_sort_most_awarded),
        new BadgeUsersCountComparator(true /* fromMostToLeast */ ), "most"),
    new SortOption(StringUtils.getString(R.string.badge_sort_least_awarded),
        new BadgeUsersCountComparator(false /* fromMostToLeast */ ), "least")};

  private static PendingRequest[] FILTER_OPTIONS = {
    new PendingRequest(StringUtils.getString(R.string.badge_filter_easy),
        new BadgeDifficultyFilter(BadgeDifficulty.EASY), false, "easy"),
    new PendingRequest(StringUtils.getString(R.string.badge_filter_medium),
        new BadgeDifficultyFilter(BadgeDifficulty.MEDIUM), false, "medium"),
    new PendingRequest(StringUtils.getString(R.string.badge_filter_hard),
        new BadgeDifficultyFilter(BadgeDifficulty.HARD), false, "hard"),
    new PendingRequest(StringUtils.getString(R.string.badge_filter_impossible),
        new BadgeDifficultyFilter(BadgeDifficulty.IMPOSSIBLE), false,
        "impossible") };

  // username of user whose profile we're currently showing, or null if showing
  // normal badge browser
  private String username = null;

  SortOption sortOption;

  ArcadeApplication app;
  volatile Collection badges;   // will be accessed from another thread, so make sure it's volatile
  Collection pendingBadges;
  User badgeData; // the user whose badges are being watched

  private ListView badgeList;
  private View spinner;
  private ViewGroup headerView;

  private BadgeDialog badgeDialog;
  private TextView sortOrderView;

  public BadgeBrowser() {
    sortOption = SORT_OPTIONS[0];
  }

  /** {@inheritDoc} */
  @Override
  public void onCreateContent(Bundle savedInstanceState) {
    Logger.debug("BadgeBrowser onCreate");
    setContentView(R.layout.badge_browser);

    if (getIntent().hasExtra("com.talmelio.android.kongarcade.username")) {
      username = getIntent().getStringExtra("com.talmelio.android.kongarcade.username");
    }

    app = (ArcadeApplication) getApplication();

    // assemble badge grid
    badgeList = (ListView) findViewById(R.id.badge_list);
    spinner = findViewById(R.id.spinner);
    LayoutInflater layoutInflater = getLayoutInflater();
    headerView = (ViewGroup) layoutInflater.inflate(R.layout.badge_browser_header, null);

    badgeList.setItemsCanFocus(true);

    // setup the header buttons
    headerView.findViewById(R.id.sort_button).setOnClickListener(new BadgeBrowserClickListener(this));
    sortOrderView = (TextView) headerView.findViewById(R.id.sort_order);
    sortOrderView.setText(sortOption.getName());

    if (isProfileMode()) {
      // add in our table heading
      ((TextView) headerView.findViewById(R.id.badge_browser_title)).setText(
          StringUtils.getString(R.string.badge_browser_earned_only_header, new Object[]{}));

      // only load our badge list if it's our own, otherwise we'll have to do
      // a backend request
      if (isOwnProfile()) {
        ArcadeApplication.getInstance().postToMainThread(new LoadBadgesRunnable(this));
      } else {
        new GetUserMobileBadgesTask(this).execute();
      }
    } else {
      // load the full badge list when not in profile mode
      ArcadeApplication.getInstance().postToMainThread(new LoadAllBadgesRunnable(this));
    }
    populateAdapter();
  }

  /**
   * If our view is ready, setup the list adapter.
   */
  final void populateAdapter() {
    // if all the data is ready, time to show the list
    if (this.badges != null && this.badgeList.getAdapter() == null) {
      List list = new ArrayList(this.badges.size());
      list.addAll(this.badges);
      RowAdapterWrapper adapter = new RowAdapterWrapper( new BadgeAdapter(this, list), this, R.style.BadgeListRow );
      adapter.getContainer().addView(headerView);
      badgeList.setAdapter(adapter);

      // in profile mode, don't bother listening for updates
      if (isProfileMode()) {
        updateBadgeList(true);
      } else {
        refreshBadges();
      }
      // show the list, hide the spinner
      badgeList.setVisibility(View.VISIBLE);
      spinner.setVisibility(View.GONE);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void onDestroy() {
    super.onDestroy();
    DialogHelper.dismissDialog(badgeDialog);
  }

  /** {@inheritDoc} */
  @Override
  protected void onPause() {
    super.onPause();

    // persist all settings we need to
    saveSortPreference();

    if (badgeData != null) {
      badgeData.setListener(null);
    }
  }

  /** {@inheritDoc} */
  @Override
  protected void onResume() {
    super.onResume();


    // always update our list
    refreshBadges();

    if (isProfileMode()) {
      getArcadeApplication().trackEvent("BadgeBrowser", "ShowProfileDetails");
    } else {
      getArcadeApplication().trackEvent("BadgeBrowser", "ShowScreen", getSortAnalyticsParams());
    }

    // remind user to claim his pending badges
    if (PromptDialog.showFirstEligible(this, ClaimBadgesDialog.nag, BadgeHostActivity.nagRule)) {
      DialogHelper.dismissDialog(badgeDialog);
    }

    // if we're logged in, we need to check the session.
    app.getUserManager().logoutIfExpired(this);
  }

  /** {@inheritDoc} */
  @Override
  protected Dialog onCreateDialog(int id, Bundle args) {
    Dialog rval = null;

    switch (id) {
      case 22:
        rval = createSortDialog();
        break;
      case 45:
        rval = createShareDialog();
        break;
      default:
        rval = super.onCreateDialog(id, args);
        break;
    }

    return rval;
  }

  @Override
  public boolean onCreateOptionsMenu(final Menu menu) {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate(R.menu.badge_browser_menu, menu);
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onPrepareOptionsMenu(final Menu menu) {
    // Show the Facebook share button only for connected non-guest users.
    User user = app.getUserManager().getUser();
    super.onPrepareOptionsMenu( menu );
    menu.findItem(R.id.facebook_post_button).setVisible(
        !user.isGuest() && user.hasFacebookConnection());

    return true;
  }

  /** {@inheritDoc} */
  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean rval = super.onOptionsItemSelected( item );
    if (!rval) {
      switch (item.getItemId()) {
        case R.id.facebook_post_button:
          showDialog(45);
          return true;
        default:
          break;
      }
    }
    return false;
  }

  private Dialog createShareDialog() {
    this.app.trackEvent("BadgeBrowser", "ShareBadges");
    return new AlertDialog.Builder(this)
        .setIcon(R.drawable.dialog_icon_star)
        .setTitle(R.string.share_on_facebook_title)
        .setMessage(R.string.share_on_facebook_confirmation_body)
        .setPositiveButton(R.string.share_on_facebook_post, new ShareBadgesClickListener(this))
        .setNegativeButton(R.string.cancel_button, null)
        .create();
  }

  /** {@inheritDoc} */
  @Override
  public void onComplete() {
    // refresh the badges once the action has completed
    refreshBadges();
  }

  /**
   * Detect any changes in the screen dimensions, and adapt the view as needed.
   * @param newConfig The new phone configuration
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    Logger.debug("onConfigurationChange: " + newConfig);
    super.onConfigurationChanged(newConfig);

    // if we're ready to display, update accordingly
    if (badgeList != null) {
      RowAdapterWrapper adapter = (RowAdapterWrapper) badgeList.getAdapter();
      if (adapter != null) {
        // update the columns, and refresh the list if they changed
        boolean columnsChanged = adapter.updateColumns( this );
        if (columnsChanged) {
          updateBadgeList(false /* scrollToTop */);
        }
      }
    }
  }

  private void refreshBadges() {
    if (!isProfileMode() && pendingBadges != null) {
      if (badgeData != null) {
        badgeData.setListener(null);
      }

      this.badges = pendingBadges;

      // now we want to watch the badge page for changes
      this.badgeData = getArcadeApplication().getCurrentUser();
      updateBadgeList(true /* scrollToTop */);
      // if we have a dialog visible, refresh our badge data
      if (badgeDialog != null) {
        Logger.warn("Updating badge dialog");
        badgeDialog.updateFromDescriptor(badgeData);
      }

      badgeData.setListener(new BadgeListUpdateListener(this));
    }
  }

  /**
   * Update the badge list with the latest listing.
   * @param scrollToTop true if we should scroll to top, false otherwise
   */
  void updateBadgeList(boolean scrollToTop) {
    if (badgeList.getAdapter() != null) {
      CompositeFilter filter = new CompositeFilter();
      sortOrderView.setText(sortOption.getName());
      List remaining = filter.filter(this.badges);
      Collections.sort(remaining, sortOption.getComparator());
      ((BadgeAdapter) ((RowAdapterWrapper) badgeList.getAdapter()).getWrapped()).setBadges(remaining);

      if (scrollToTop) {
        badgeList.setSelection(0);
      }
    }
  }

  /**
   * Show a badge dialog for the given badge and user statistics.
   * @param badge The badge to show
   * @param stats The statistics of the user who has earned that badge
   */
  void showBadgeDialogForBadge(Badge badge, UserStatistics stats) {
    DialogHelper.dismissDialog(badgeDialog);
    badgeDialog = new BadgeDialog(this, badge, stats);
    DialogHelper.showDialog(this, badgeDialog);
  }

  /**
   * Show a badge dialog for the given badge and user.
   * @param badge The badge in question
   * @param ownerName The user to show the badge for
   */
  void showBadgeDialogForName(Badge badge, String ownerName) {
    DialogHelper.dismissDialog(badgeDialog);
    badgeDialog = new BadgeDialog(this, badge, ownerName);
    DialogHelper.showDialog(this, badgeDialog);
  }

  private Dialog createSortDialog() {
    return new AlertDialog.Builder(this)
        .setTitle("Choose Sort")
        // NOTE: this list must be in exactly the same order as defined in
        // SORT_OPTIONS!
        .setItems(SortOption.getNames(SORT_OPTIONS),
            new BadgeSortClickListener(this))
            .create();
  }

  /**
   * Get the analytics params for the current sort order.
   * @return A Map populated with keys and values
   */
  protected Map getSortAnalyticsParams() {
    return AnalyticsParams.newParamsBuilder()
        .put("Sort", sortOption.getName())
        .getParams();
  }

  /**
   * Save all requested sort preferences to preferences file.
   */
  private void saveSortPreference() {
    SharedPreferences prefs = getSharedPreferences( "badge_browser", MODE_PRIVATE);
    SharedPreferences.Editor editor = prefs.edit();
    editor.putString( "sort", sortOption.getLabel());
    editor.commit();
  }

  /**
   * Are we currently in profile mode? (i.e., are we viewing a specific user's
   * badges).
   * @return true if we're looking at a profile
   */
  final boolean isProfileMode() {
    return StringUtils.isNotEmpty(username);
  }

  /**
   * Get the name of the user whose profile we are looking at.
   * @return The username, or null for the normal badge browser
   */
  final String getUsername() {
    return username;
  }

  /**
   * Is this our displayed profile?
   * @return true if the user is looking at his own profile
   */
  private boolean isOwnProfile() {
    return getArcadeApplication().getCurrentUser().getUsername().equalsIgnoreCase( username );
  }

}
