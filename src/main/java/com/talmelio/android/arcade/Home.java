/*
 * Runs the home screen: a header with the user's welcome, level and points, a rotating carousel of
 * games with the selected game's title, description and rating, and navigation buttons. initViews
 * inflates the layout and wires it on create and again on a configuration change; before that
 * rebuild the carousel's games, position and rotating flag go into pendingCarouselState for
 * updateCarousel to restore. updateCarousel rebuilds the adapter only with pending state or when
 * the game store's manifest version differs from lastStoreVersion. onResume refreshes the header
 * and carousel, shows the first eligible prompt and registers a user update observer that onStop
 * removes. Dialogs are built by numeric id in onCreateDialog and reset on each showing in
 * onPrepareDialog.
 */
package com.talmelio.android.arcade;

import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.talmelio.android.arcade.adapters.CarouselAdapter;
import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameListItem;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.user.RecentGamesSummary;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.data.user.UserUpdateCallback;
import com.talmelio.android.arcade.dialog.BadgeHostActivity;
import com.talmelio.android.arcade.dialog.ClaimBadgesDialog;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.arcade.dialog.FlashUpgradeDialog;
import com.talmelio.android.arcade.dialog.HighScoresNagDialog;
import com.talmelio.android.arcade.dialog.MarketProDialog;
import com.talmelio.android.arcade.dialog.PromptDialog;
import com.talmelio.android.arcade.dialog.RateGamesDialog;
import com.talmelio.android.arcade.dialog.RequestMethod;
import com.talmelio.android.arcade.dialog.SettingsDialog;
import com.talmelio.android.arcade.dialog.SubmitProgressDialog;
import com.talmelio.android.arcade.dialog.UninstallDialog;
import com.talmelio.android.arcade.dialog.UpdateAppDialog;
import com.talmelio.android.arcade.widgets.CarouselGallery;
import com.talmelio.android.arcade.widgets.RatingBar;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.AppInfo;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.List;

/**
 * Main activity class for Arcade Home screen.
 */
public class Home extends ArcadeActivity {

    /**
     * Set in onCreateContent and read by most methods, including onStop's null-guarded cleanup.
     */
    ArcadeApplication app;
    // Games store
    private GameRepository gameStore;

    /**
     * Set by showCarouselGame and opened by openSelectedGame; null until a carousel item has been
     * shown.
     */
    Game selectedGame;

    // Views
    private CarouselGallery carousel;
    private TextView currentGameDescription;
    private TextView currentGameTitle;
    private RatingBar ratingBar;
    /**
     * Its items, count and hasMore fields carry the game list, start position and rotate flag into
     * updateCarousel, which uses them once and then clears this field.
     */
    private GameListPage pendingCarouselState;
    /**
     * Starts at -1 so the first updateCarousel rebuilds unless the store reports -1 as its
     * version.
     */
    private int lastStoreVersion = -1;
    private UserUpdateCallback userListener;
    /**
     * Kept so onActivityResult can dismiss it after a successful sign-in.
     */
    private SettingsDialog guestSignInDialog;

    @Override
    protected void onCreateContent(Bundle savedInstanceState) {
        Logger.info("Home.onCreate");
        app = (ArcadeApplication) getApplication();
        gameStore = app.getGameManager();
        initViews();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Keep the carousel state across the view rebuild
        if (((ArcadeApplication) getApplication()).isInitialized() && !isFinishing()) {
            // State is saved only from a live CarouselAdapter when no reload is needed; otherwise
            // it is nulled and updateCarousel falls back to its defaults.
            if (carousel != null && carousel.getAdapter() instanceof CarouselAdapter && !app.needsReload()) {
                boolean rotating = carousel.isRotating();
                int pos = carousel.getSelectedItemPosition();
                carousel.stopRotation();
                pendingCarouselState = new GameListPage(((CarouselAdapter) carousel.getAdapter()).getGames(), pos,
                                rotating);
                carousel.stopRotation();
            } else {
                pendingCarouselState = null;
            }
            // Rebuilds the whole view tree for the new configuration, and updateCarousel then
            // consumes the saved state.
            initViews();
        }
    }

    @Override
    protected void setupHeader() {
        // The home screen builds its own header in initViews
    }

    private void initViews() {
        // On OutOfMemoryError it swaps in a blank layout to drop the old view tree, asks for
        // garbage collection and inflates once more; a second failure propagates.
        try {
            setContentView(R.layout.home_screen);
        } catch (OutOfMemoryError e) {
            Logger.debug("OOM while setting content view, retrying...", e);
            setContentView(R.layout.blank);
            System.gc();
            setContentView(R.layout.home_screen);
        }
        TextView gamesLabel = (TextView) findViewById(R.id.games_button_label);
        gamesLabel.setText(StringUtils.getString(R.string.home_btn_games, new Object[]{}));

        carousel = (CarouselGallery) findViewById(R.id.gallery);
        currentGameDescription = (TextView) findViewById(R.id.current_game_description);
        currentGameTitle = (TextView) findViewById(R.id.current_game_title);
        ratingBar = (RatingBar) findViewById(R.id.current_game_rating);
        View description = findViewById(R.id.game_description);

        description.setOnClickListener(new HomeQuitClickListener(this));

        View gamesButton = findViewById(R.id.games_button);
        gamesButton.setOnClickListener(new HomeGamesClickListener(this, this));

        View badgesButton = findViewById(R.id.badges_button);
        badgesButton.setOnClickListener(new HomeBadgesClickListener(this, this));

        View settingsButton = findViewById(R.id.settings_button);
        settingsButton.setOnClickListener(new HomeSettingsClickListener(this));

        View profileButton = findViewById(R.id.profile_button);
        profileButton.setOnClickListener(new HomeProfileClickListener(this, this));

        final View messagesButton = findViewById(R.id.messages_button);
        messagesButton.setOnClickListener(new HomeMessagesClickListener(this));

        final View favoritesButton = findViewById(R.id.favorites_button);
        favoritesButton.setOnClickListener(new HomeFavoritesClickListener(this, this));

        final View searchButton = findViewById(R.id.search_button);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(new HomeSearchClickListener(this));

        // Header and carousel are filled only after every view reference above points into the new
        // layout.
        refreshHeader();
        updateCarousel();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Guarded in case the views were never built; rotation pauses in onStop and resumes here.
        if (carousel != null) {
            carousel.resumeRotation();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (carousel != null) {
            carousel.pauseRotation();
        }
        // Drops the update callback so a stopped activity gets no user updates; onResume registers
        // a fresh observer.
        if (app != null) {
            // clear listener
            UserSessionManager userManager = app.getUserManager();
            if (userManager != null) {
                userManager.setUpdateCallback(null);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshHeader();
        updateCarousel();
        PromptDialog.showFirstEligible(this, UpdateAppDialog.updateNag, FlashUpgradeDialog.nag,
                        ClaimBadgesDialog.nag, BadgeHostActivity.nagRule, UninstallDialog.uninstallNag,
                        HighScoresNagDialog.nagRule, RateGamesDialog.nagRule, MarketProDialog.nagRule);

        final UserSessionManager userManager = app.getUserManager();

        // A new observer is made and registered on each resume before user info is refreshed, so
        // updates arrive at this instance.
        userListener = new HomeUserInfoObserver(this);
        userManager.setUpdateCallback(userListener);
        userManager.refreshUserInfo();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        System.gc();
        Logger.verbose("Home.onDestroy");
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // The search key opens search dialog 29 and consumes the event.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            DialogHelper.showDialog(this, 29);
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /**
     * Dialog ids: 24 sign-in settings, 29 search, 31 environment admin, 51 admin manifest, 5 rate
     * games, 16 uninstall, 32 high-score nag and 46 clear build tag; any other id goes to the
     * superclass.
     */
    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        final Dialog dialog;
        switch (id) {
        case 24:
            guestSignInDialog = new SettingsDialog(this, this);
            dialog = guestSignInDialog;
            break;
        case 29:
            dialog = DialogFactory.searchDialog(this, new HomeSearchHandler(this));
            break;
        case 31:
            dialog = createAdminDialog();
            break;
        case 51:
            dialog = DialogFactory.adminManifestDialog(this);
            break;
        case 5:
            dialog = new RateGamesDialog(this);
            break;
        case 16:
            dialog = new UninstallDialog(this);
            break;
        case 32:
            // The nag needs a Bundle to build its RecentGamesSummary.
            if (args != null) {
                dialog = new HighScoresNagDialog(this, new RecentGamesSummary(args));
                break;
            }
            // Without arguments this falls through to the clear build tag dialog
        case 46:
            // Built once with the first args; onPrepareDialog applies fresh args on each later
            // showing, since managed dialogs are created only once per id.
            final SubmitProgressDialog submitDialog = new SubmitProgressDialog(args, this, new HomeBuildTagHandler(
                            this));
            submitDialog.setTitle(R.string.clear_build_tag_title);
            submitDialog.setBodyTextRes(R.string.clear_build_tag_body);
            submitDialog.setSubmitTextRes(R.string.ok_button);
            submitDialog.setErrorMessageRes(R.string.clear_build_tag_failed);
            dialog = submitDialog;
            break;
        default:
            dialog = super.onCreateDialog(id, args);
            break;
        }
        return dialog;
    }

    private Dialog createAdminDialog() {
        return DialogFactory.environmentDialog(this);
    }

    /**
     * Resets reused dialogs: 24 refreshes its content, 29 clears the old search text, 46 takes the
     * new request arguments.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        switch (id) {
        case 24:
            ((SettingsDialog) dialog).refresh();
            break;
        case 29:
            DialogFactory.clearSearchInput(dialog);
            break;
        case 46:
            ((SubmitProgressDialog) dialog).applyArguments(args);
            break;
        }
    }

    /**
     * Guests go to login with a notice and a request code; onActivityResult then reopens messages
     * if sign-in succeeded.
     */
    public void openMessages() {
        User u = app.getCurrentUser();
        if (u.isGuest()) {
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("notification", StringUtils.getString(R.string.messages_login_required_message));
            ArcadeApplication.launchActivityWithCode(this, intent, R.id.requestCode_messages_sign_in);
        } else {
            ArcadeApplication.launchActivity(this, new Intent(this, Messages.class));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Retries opening messages, but only once the user is no longer a guest.
        case R.id.requestCode_messages_sign_in:
            if (!app.getCurrentUser().isGuest()) {
                openMessages();
            }
            break;
        // After a successful sign-in the guest sign-in dialog is no longer needed.
        case R.id.requestCode_default_sign_in:
            if (!app.getCurrentUser().isGuest()) {
                DialogHelper.dismissDialog(guestSignInDialog);
            }
            break;
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final boolean result;
        switch (item.getItemId()) {
        case R.id.admin_config_button:
            showDialog(31);
            result = true;
            break;
        case R.id.clear_build_tag_button:
            // Sends the device id as a POST to the clear tag endpoint through dialog 46, and
            // returns whatever the superclass reports.
            final Bundle args = new Bundle(1);
            args.putString("mobile_device_id", AppInfo.getDeviceId());
            showDialog(46, SubmitProgressDialog.buildArguments("/mobile_devices/clear_tag.json",
                            RequestMethod.POST, args));
            result = super.onOptionsItemSelected(item);
            break;
        case R.id.admin_manifest_button:
            showDialog(51);
            result = true;
            break;
        case R.id.about_button:
            showDialog(30);
            result = true;
            break;
        default:
            result = super.onOptionsItemSelected(item);
            break;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.home_screen_menu, menu);
        super.onCreateOptionsMenu(menu);
        // Remove menu item for current Activity
        menu.removeItem(R.id.home_button);
        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Evaluated on each menu showing, so admin items follow the current user's admin flag.
        menu.setGroupVisible(R.id.admin_menu, app.getCurrentUser().isAdmin());
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onComplete() {
        // Refreshes the header when this callback completes.
        refreshHeader();
    }

    /**
     * Guests get a sign-in link: the first part of the points text is underlined and red, the
     * label is clickable and focusable, and the level hides. Signed-in users see their level, the
     * label loses its click handler, and the points text changes only below User.LEVEL_COUNT, so
     * at the top level it keeps its earlier text. The messages label switches to its unread
     * variant when the unread count is above zero.
     */
    final void refreshHeader() {

        // Check login state
        final User currentUser = app.getCurrentUser();

        final TextView welcomeLabel = (TextView) findViewById(R.id.welcome_label);

        final TextView levelLabel = (TextView) findViewById(R.id.level_label);

        final TextView pointsToNextLabel = (TextView) findViewById(R.id.points_to_next_label);
        if (currentUser.isGuest()) {
            welcomeLabel.setText(R.string.guest_welcome_message);
            String text = StringUtils.getString(R.string.guest_level_info_message_link);
            SpannableString guestLevelInfo = new SpannableString(text + " "
                            + StringUtils.getString(R.string.guest_level_info_message_norm));
            pointsToNextLabel.setOnClickListener(new HomeSignInClickListener(this));
            guestLevelInfo.setSpan(new UnderlineSpan(), 0, text.length(), 0);
            guestLevelInfo.setSpan(new ForegroundColorSpan(this.getResources().getColor(R.color.red)), 0, text.length(),
                            0);

            pointsToNextLabel.setText(guestLevelInfo);
            pointsToNextLabel.setFocusable(true);

            levelLabel.setVisibility(View.GONE);
        } else {
            welcomeLabel.setText(StringUtils.getString(R.string.welcome_message, new Object[]{}));
            // Update level
            levelLabel.setText(Integer.toString(currentUser.getLevel()));
            levelLabel.setVisibility(View.VISIBLE);
            pointsToNextLabel.setOnClickListener(null);
            pointsToNextLabel.setFocusable(false);
            // Update points to next level
            if (currentUser.getLevel() < User.LEVEL_COUNT) {
                pointsToNextLabel.setText(ArcadeApplication.createLevelInfoMessage(currentUser));
            }
        }

        if (currentUser.getUnreadCount() > 0) {
            ((TextView) findViewById(R.id.messages_button_label)).setText(StringUtils
                            .getString(R.string.home_btn_messages_unread, new Object[]{}));
        } else {
            ((TextView) findViewById(R.id.messages_button_label)).setText(R.string.home_btn_messages);
        }
    }

    // Private Home methods
    private void updateCarousel() {
        // Default start position when no saved carousel state exists.
        int startItem = 1073741823;

        boolean rotate = true;
        List list = null;
        if (pendingCarouselState != null) {
            list = pendingCarouselState.items;
            startItem = pendingCarouselState.count;
            rotate = pendingCarouselState.hasMore;
        }

        gameStore = app.getGameManager();
        // Rebuilds on pending state or a changed manifest version; for example lastStoreVersion -1
        // with version 3 rebuilds, and a later resume still at 3 with no pending state leaves the
        // carousel alone.
        if ((pendingCarouselState != null || lastStoreVersion != gameStore.getManifestVersion())) {
            CarouselAdapter carouselAdapter = new CarouselAdapter(carousel, list);

            // Only attach the adapter once it holds at least 7 games
            if (carouselAdapter.getRealCount() >= 7) {
                carousel.setAdapter(carouselAdapter);
                // Jumps straight to the start item without animation, then fills in that game's
                // details.
                carousel.setSelection(startItem, false);
                showCarouselGame(carousel, startItem);

            }
            carousel.setOnItemClickListener(new HomeItemClickListener(this, carouselAdapter));
            carousel.setOnItemSelectedListener(new HomeItemSelectedListener(this));

            TextView gamesLabel = (TextView) findViewById(R.id.games_button_label);
            if (gamesLabel != null) {
                gamesLabel.setText(StringUtils.getString(R.string.home_btn_games, new Object[]{}));
            }

            if (rotate) {
                carousel.startRotation();
            }
        }
        // Saved state is used at most once, and the current version is recorded so an unchanged
        // store skips the next rebuild.
        pendingCarouselState = null;
        lastStoreVersion = gameStore.getManifestVersion();
    }

    /**
     * Shows the item's title and description; the rating bar is visible only for items using the
     * default description. The item's game becomes selectedGame for openSelectedGame.
     */
    final void showCarouselGame(AdapterView parent, int position) {
        final CarouselAdapter carouselAdapter = ((CarouselAdapter) parent.getAdapter());
        final GameListItem item = (GameListItem) carouselAdapter.getItem(position);

        currentGameTitle.setText(item.getTitle());
        currentGameDescription.setText(item.getDescription());

        ratingBar.bindRating(item.getGame(), false, false);
        ratingBar.setVisibility(item.isDefaultDescription() ? View.VISIBLE : View.GONE);

        selectedGame = ((GameListItem) carouselAdapter.getItem(position)).getGame();
    }

    /**
     * Does nothing until a carousel item has been shown; otherwise it logs an analytics event and
     * opens the game info screen with the game id, under the same extra key HighScores reads.
     */
    final void openSelectedGame() {
        // Go to game info view
        if (selectedGame != null) {
            app.trackEvent("Home", "NavButtons", "CarouselGame", AnalyticsParams.contentParams(selectedGame));
            Intent intent = new Intent(Home.this, GameInfo.class);
            intent.putExtra("com.talmelio.android.kongarcade.gameId", selectedGame.getGameId());
            ArcadeApplication.launchActivity(this, intent);
        }
    }
}
