/*
 * Drives the game details screen: it loads a DetailedGame by the id in the launching Intent,
 * builds the layout from it, and then fills the rating, comments, badges, flag, favorite and
 * challenge views from a GameSummary fetched in the background. populateLayout inflates the whole
 * view tree and ends in refreshViews, which reads the gameSummary field. loadGameSummary keeps at
 * most one GameSummaryTask running, and onSummaryLoaded stores its result and redraws. Comment,
 * flag and favorite actions send a guest to LoginActivity with a request code, and
 * onActivityResult resumes the action through managed dialogs picked by numeric id. A per-game
 * UserStatistics handle is swapped on each refresh and released on stop and destroy.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.images.BadgeImage;
import com.talmelio.android.arcade.data.images.ImageLoader;
import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.arcade.dialog.BadgeDialog;
import com.talmelio.android.arcade.dialog.CommentDialog;
import com.talmelio.android.arcade.dialog.CommentPostedListener;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.arcade.dialog.FlagDialog;
import com.talmelio.android.arcade.dialog.MissingBadgeDialog;
import com.talmelio.android.arcade.dialog.PromptDialog;
import com.talmelio.android.arcade.dialog.RateGameDialog;
import com.talmelio.android.arcade.dialog.RatingCallback;
import com.talmelio.android.arcade.dialog.ReportType;
import com.talmelio.android.arcade.dialog.RequestMethod;
import com.talmelio.android.arcade.dialog.ShareChallengeDialog;
import com.talmelio.android.arcade.dialog.SubmitProgressDialog;
import com.talmelio.android.arcade.dialog.BadgeHostActivity;
import com.talmelio.android.arcade.dialog.ClaimBadgesDialog;
import com.talmelio.android.arcade.rating.Comment;
import com.talmelio.android.arcade.rating.GameSummary;
import com.talmelio.android.arcade.rating.GameSummaryListener;
import com.talmelio.android.arcade.rating.GameSummaryTask;
import com.talmelio.android.arcade.widgets.ConnectionStatusView;
import com.talmelio.android.arcade.widgets.TalmelioAdView;
import com.talmelio.android.arcade.widgets.LinearLayoutWrap;
import com.talmelio.android.arcade.widgets.RatingBar;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.text.DateFormat;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Game information screen: shows details like the game's description, badges, comments, and
 * so forth. From this screen, the user can start playing the game.
 */
public class GameInfo extends ArcadeActivity implements RatingCallback, CommentPostedListener, GameSummaryListener {

    /**
     * Arguments for the flag-comment or flag-game dialog, saved while a guest is sent to sign in;
     * onActivityResult shows dialog 8 or 9 with this bundle once the session is no longer a guest.
     */
    protected Bundle pendingBundle;

    ArcadeApplication application;

    /**
     * Null only when the id in the Intent loads nothing, in which case the activity finishes and
     * populateLayout returns early. Replaced by a fresh repository load when a summary reports a
     * reload.
     */
    DetailedGame game;

    /** Handles game metadata operations. */
    private GameRepository gameRepository;

    /** Handles user session operations */
    UserSessionManager sessionManager;

    /** Loads images into views */
    private ImageLoader imageLoader;

    /**
     * Latest dialog opened by showBadgeDialog; kept so it can be dismissed before a new one, when
     * a prompt appears or on destroy, and refreshed with new statistics in onResume and
     * refreshViews.
     */
    private BadgeDialog badgeDialog;

    /**
     * Set when managed dialog 0 is first created; onActivityResult uses it to submit the pending
     * rating after a rating sign-in.
     */
    private RateGameDialog rateGameDialog;

    /**
     * Statistics handle for the current user and game, swapped by refreshStatistics and released
     * by releaseStatistics, so it is null after onStop until the next refresh. Passed to the
     * summary task, badge earned checks and badge dialogs.
     */
    private UserStatistics gameStatistics;

    /**
     * Non-null while a summary load is in flight; loadGameSummary does nothing while it is set.
     * Cleared when the result arrives or when the executor rejects the task.
     */
    private GameSummaryTask summaryTask;

    /**
     * Re-fetched on every populateLayout because setContentView replaces all views; made visible
     * only when at least five recent comments arrive.
     */
    private View readAllLink;

    /** List of comments */
    private ViewGroup commentsList;

    /** flag game button */
    private CompoundButton flagButton;

    /**
     * Icon, text and checked state all follow game.isFavorite() through updateFavoriteButton.
     */
    private CompoundButton favoritesButton;

    /** Report missing badge button */
    private View reportMissingBadgeButton;

    /**
     * Shown only for games with high scores; its label switches to friend scores once any friend
     * has a score.
     */
    private TextView highScoresButton;

    /**
     * Made visible in populateBadges only for a signed-in user who holds a record for the game's
     * active statistic.
     */
    private TextView challengeFriendButton;

    /**
     * Hidden for guests each time badges are populated.
     */
    private View allBadgesLink;

    /**
     * Friends message with a bold suffix, built in updateHighScoresButton and hidden while a
     * challenge is shown.
     */
    private TextView topFriendsMessage;
    /**
     * Challenge views are shown only when the summary holds a valid challenger whose name differs
     * from the current user's.
     */
    private View challengeView;
    private TextView challengeMessage;
    private TextView challengeScore;

    /**
     * Stacked vertically when a challenge is shown or the game has no high scores, otherwise laid
     * out horizontally.
     */
    private LinearLayout topControls;

    /**
     * Starts as an empty summary so the refreshViews run inside the first populateLayout has data
     * before any task returns; replaced in onSummaryLoaded.
     */
    private GameSummary gameSummary = new GameSummary();

    @Override
    public void onCreateContent(Bundle savedInstanceState) {
        this.application = (ArcadeApplication) this.getApplication();
        this.imageLoader = application.getDataStore();
        this.gameRepository = application.getGameManager();
        this.sessionManager = application.getUserManager();

        Intent intent = getIntent();

        // extract game using id
        this.game = gameRepository.loadGame(intent.getLongExtra("com.talmelio.android.kongarcade.gameId", 0L));

        // check game != null
        if (game == null) {
            // The id extra defaults to 0 when absent; a null load leaves nothing to show, so the
            // activity logs the id and finishes without building any views.
            Logger.error("Game not found: " + intent.getLongExtra("com.talmelio.android.kongarcade.gameId", 0L));
            this.finish();
        } else {
            // The first build passes false, so no ad is requested here; only configuration changes
            // ask for one.
            populateLayout(false);

            game.hasAllFilesCached();

            // Cleared so loadGameSummary is sure to start a task; the first request carries the
            // intent's challenge id, or -1 when there is none.
            summaryTask = null;
            loadGameSummary(getChallengeId());

            application.getCurrentUser().clearPendingIds();
            // Remembered so onResume can notice a later sign-in and rebuild the data for the
            // signed-in user.
            wasGuest = application.getCurrentUser().isGuest();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Releases the statistics handle whenever the screen stops; onResume obtains a new one
        // through populateBadges.
        releaseStatistics();
    }

    /** {@inheritDoc} */
    @Override
    protected void onResume() {
        super.onResume();

        // if a prompt is shown, dismiss the badge dialog
        if (PromptDialog.showFirstEligible(this, ClaimBadgesDialog.nag,
            BadgeHostActivity.nagRule, ShareChallengeDialog.nagPrompt)) {
            DialogHelper.dismissDialog(badgeDialog);
        }

        application.getCurrentUser().clearPendingIds();

        // User signed in since? If so, rebuild
        if (wasGuest && !application.getCurrentUser().isGuest()) {
            Logger.info("User signed in, rebuilding layout");

            // Reuses the default sign-in branch of onActivityResult, which clears wasGuest and
            // reloads the summary with the intent's challenge id, so this rebuild runs once per
            // detected sign-in.
            onActivityResult(R.id.requestCode_default_sign_in, Activity.RESULT_OK, null);
        }

        // populateBadges also refreshes gameStatistics, so the badge dialog update below receives
        // the new handle.
        populateBadges();

        if (badgeDialog != null) {
            Logger.debug("Updating badge dialog");
            badgeDialog.updateView(this.gameStatistics);
        }

        sessionManager.logoutIfExpired(this);
    }

    public DetailedGame getGame() {
        return this.game;
    }

    @Override
    protected void onDestroy() {
        // The badge dialog is dismissed before the window is torn down. releaseStatistics checks
        // for null, so calling it again after onStop does nothing.
        DialogHelper.dismissDialog(badgeDialog);

        releaseStatistics();

        super.onDestroy();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Rebuilds the layout with a fresh ad only when the application is initialized and the
        // activity is not finishing; populateLayout carries the focused view over.
        if (((ArcadeApplication) getApplication()).isInitialized() && !isFinishing()) {
            populateLayout(true);
            setupConnectionStatus();
            setupHeader();
        }
    }

    /**
     * Initialize everything in the local scope of the view (button actions, data...). If requested, it also loads an
     * ad into the ad view.
     * 
     * @param shouldLoadAds
     *            When "true", a new advertisement is loaded into the ad view.
     */
    private void populateLayout(boolean shouldLoadAds) {
        if (game == null) {
            return;
        }

        // Saves the focused view's id so it can be restored after setContentView replaces the
        // tree. A focused view with a negative id, such as one without an id, falls back to the
        // first badge.
        int focus = -1;
        View v = getCurrentFocus();

        if (v != null) {
            focus = v.getId();
            if (focus < 0) {
                focus = R.id.first_badge;
            }
        }

        // The ad in the old tree is cleared before that tree is discarded.
        View ad = findViewById(R.id.ad);
        if (ad instanceof TalmelioAdView) {
            ((TalmelioAdView) ad).clearAd();
        }

        // Replaces the entire content view, which is why every view field below is looked up again
        // and every listener is attached again on each call.
        this.setContentView(R.layout.game_info);
        this.setTitle(StringUtils.getString(R.string.activity_game_info, new Object[]{}));

        // sets the game name
        ((TextView) this.findViewById(R.id.game_title)).setText(game.getTitle());

        // developer name
        String label = StringUtils.getString(R.string.created_by_label, new Object[]{});

        // Only the developer's name inside the label gets styled, bold and underlined in a fixed
        // colour. For example, label "Made by Zed" with developer "Zed" gives index 8 and length
        // 3, so the spans cover 8 to 11. When the name is absent, indexOf returns -1 and the label
        // stays plain.
        int index = label.indexOf(game.getDeveloper());
        int length = game.getDeveloper().length();

        SpannableString smart = new SpannableString(label);
        if (index >= 0) {
            smart.setSpan(new StyleSpan(Typeface.BOLD), index, index + length, 0);
            smart.setSpan(new UnderlineSpan(), index, index + length, 0);
            smart.setSpan(new ForegroundColorSpan(0xFF990000), index, index + length, 0);
        }

        TextView devName = (TextView) this.findViewById(R.id.created_by_label);
        devName.setText(smart);

        StringUtils.setHtmlText((TextView) this.findViewById(R.id.game_description), game.getDescription(), true);

        // instructions
        StringUtils.setHtmlText((TextView) this.findViewById(R.id.game_instructions), game.getInstructions(), true);

        // game icon
        ImageView gameIcon = (ImageView) this.findViewById(R.id.game_icon);
        imageLoader.display(game.getIconImage(), gameIcon);
        gameIcon.setOnClickListener(new GameInfoButtonListener(this));

        devName.setOnClickListener(new ProfileClickListener(this));

        // game news
        String news = game.getNews();
        TextView textview = (TextView) this.findViewById(R.id.game_news);

        // Null or empty news leaves the text view unfilled, and the news container's children are
        // removed so the section is emptied.
        if (news != null && news.length() > 0) {
            StringUtils.setHtmlText(textview, news, true);
        } else {
            ViewGroup newsContainer = (ViewGroup) this.findViewById(R.id.game_news_container);
            newsContainer.removeAllViews();
        }

        // add comment
        this.findViewById(R.id.add_comment_button).setOnClickListener(new GameInfoAddCommentClickListener(this));

        this.readAllLink = this.findViewById(R.id.read_all_link);
        this.readAllLink.setOnClickListener(new GameInfoReadAllClickListener(this));
        this.commentsList = (ViewGroup) findViewById(R.id.recent_comments_list);

        flagButton = (CompoundButton) this.findViewById(R.id.flag_game_button);
        flagButton.setOnClickListener(new GameInfoFlagClickListener(this));
        // Starts with the unflagged look; refreshViews later applies the flagged state from the
        // summary.
        updateFlagButton(false);

        // main content for challenges/high scores
        topControls = (LinearLayout) findViewById(R.id.top_controls);

        challengeFriendButton = (TextView) this.findViewById(R.id.challenge_friend_button);

        challengeView = findViewById(R.id.challenge);
        challengeMessage = (TextView) findViewById(R.id.challenge_msg);
        challengeScore = (TextView) findViewById(R.id.challenge_score);
        challengeView.setOnClickListener(new GameInfoChallengeClickListener(this));

        topFriendsMessage = (TextView) this.findViewById(R.id.top_friends_message);
        topFriendsMessage.setOnClickListener(new GameInfoTopFriendsClickListener(this));

        this.favoritesButton = (CompoundButton) this.findViewById(R.id.favorites_button);
        this.favoritesButton.setOnClickListener(new GameInfoActionListener(this));
        updateFavoriteButton();

        this.highScoresButton = (TextView) this.findViewById(R.id.high_scores_button);
        // Set here and again in refreshViews, because a reloaded game may change hasHighScores.
        this.highScoresButton.setVisibility(game.hasHighScores() ? View.VISIBLE : View.GONE);

        this.highScoresButton.setOnClickListener(new GameInfoRefreshListener(this));

        this.challengeFriendButton.setOnClickListener(new GameInfoChallengeFriendClickListener(this));

        this.allBadgesLink = this.findViewById(R.id.all_badges_link);
        this.allBadgesLink.setOnClickListener(new BadgeBrowserListener(this));

        this.reportMissingBadgeButton = this.findViewById(R.id.report_missing_badge_button);
        this.reportMissingBadgeButton.setOnClickListener(new GameInfoReportBadgeClickListener(this));

        // play button
        this.findViewById(R.id.play_button).setOnClickListener(new GameInfoPlayClickListener(this));

        // rating
        this.updateRatingBar();

        // Signal connection status
        ((ConnectionStatusView) findViewById(R.id.connection_status)).setConnectionStatus(application.isNetworkOnline());

        // Fills the summary-driven parts from the current gameSummary, which is still the initial
        // empty one on the first build.
        this.refreshViews();

        // Advertising capabilities
        View footer = findViewById(R.id.ad);
        LinearLayout footerContainer = (LinearLayout) findViewById(R.id.game_info_footer);
        // Without third-party ads, hide the ad container and center the footer instead
        if (!hasThirdPartyAds()) {
            if (footerContainer != null) {
                footerContainer.setGravity(Gravity.CENTER);
            }
            if (footer != null) {
                footer.setVisibility(View.GONE);
            }
        } else {
            if (footerContainer != null) {
                footerContainer.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
            }
            // Configuration changes pass true; the create and reload paths pass false and keep
            // whatever the ad view loads on its own.
            if (shouldLoadAds && footer instanceof TalmelioAdView) {
                ((TalmelioAdView) footer).loadAd();
            }
        }

        // Restore focus
        if (focus > 0) {
            // Focus is restored only for a positive id. If that id is missing from the new tree,
            // for example first_badge when no badges were added, findViewById returns null and
            // focus is left alone.
            v = this.findViewById(focus);
            if (v != null) {
                v.requestFocus();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = this.getMenuInflater();
        inflater.inflate(R.menu.game_info_menu, menu);

        super.onCreateOptionsMenu(menu);

        return true;
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);

        // Evaluated each time the menu is prepared, so the item follows a reloaded game's
        // high-score support.
        menu.findItem(R.id.high_scores_menu_button).setVisible(game.hasHighScores());

        return true;
    }

    @Override
    public void onComplete() {
        // Marks the screen as guest again, so the next onResume rebuilds if the user is then
        // signed in, and starts a sync without a challenge id.
        wasGuest = true;
        startSync();
    }

    /**
     * True while the screen last saw a guest. It is set in onCreateContent and onComplete, and
     * cleared at the start of every onActivityResult.
     */
    private boolean wasGuest;

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handled items return true; any other item defers to the superclass.
        boolean result = true;

        switch (item.getItemId()) {
            case R.id.rate_button: {
                showRateDialog();
                break;
            }

            case R.id.high_scores_menu_button: {
                openHighScores();
                break;
            }

            case R.id.comment_button: {
                openComments();
                break;
            }

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }

        return result;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = true;

        switch (keyCode) {
            // The gamepad Start key launches the game and consumes the event; every other key goes
            // to the superclass.
            case KeyEvent.KEYCODE_BUTTON_START:
                playGame();
                break;

            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }

        return result;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle args) {
        // Managed dialog ids: 0 rate, 7 comment, 8 flag comment, 9 flag game, 19 favorite, 20
        // unfavorite, 21 favorite tip, 33 missing badge, 47 challenge. Android creates each id
        // once and reuses the instance, so per-show data is applied in onPrepareDialog.
        Dialog dialog = null;

        switch (id) {
            case 0: {
                // Kept in a field so onActivityResult can submit the rating after a sign-in.
                this.rateGameDialog = RateGameDialog.create(this, game, this);

                dialog = this.rateGameDialog;
                break;
            }
            case 7: {
                dialog = new CommentDialog(CommentDialog.createArguments(this.game), this, this);

                break;
            }
            case 8: {
                dialog = createFlagCommentDialog(args);
                break;
            }
            case 9: {
                dialog = createFlagGameDialog(args);
                break;
            }
            case 19: {
                dialog = createFavoriteDialog(args);
                break;
            }
            case 21: {
                dialog = DialogFactory.favoriteTipDialog(this);
                break;
            }
            case 20: {
                dialog = createUnfavoriteDialog(args);
                break;
            }
            case 47: {
                // creates challenge dialog
                dialog = new ShareChallengeDialog(this);
                break;
            }
            case 33: {
                // create report dialog
                dialog = new MissingBadgeDialog(this, game);
                break;
            }
            default: {
                dialog = super.onCreateDialog(id, args);
                break;
            }
        }

        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        // Runs on every show of a managed dialog, so the Bundle given at show time reaches the
        // reused instance here; id 21 needs no per-show setup.
        super.onPrepareDialog(id, dialog, args);

        switch (id) {
            case 0: {
                RateGameDialog rateDialog = (RateGameDialog) dialog;

                rateDialog.populate();

                break;
            }
            case 7: {
                CommentDialog postDialog = (CommentDialog) dialog;

                postDialog.bindParams(CommentDialog.createArguments(this.game));

                break;
            }
            case 8:
            case 19:
            case 20:
                ((SubmitProgressDialog) dialog).applyArguments(args);
                break;
            case 9: {
                ((FlagDialog) dialog).applyArguments(args);
                break;
            }
            case 33: {
                ((MissingBadgeDialog) dialog).applyArguments(args);
                break;
            }
            case 47: {
                ((ShareChallengeDialog) dialog).showChallenge(game, args);
                break;
            }
            default:
                // no-op
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any returned result clears the guest marker, so onResume will not replay this handler
        // for the same sign-in.
        wasGuest = false;

        // After a sign in, reload the summary for the challenge; otherwise just sync
        if (requestCode == R.id.requestCode_default_sign_in && !application.getCurrentUser().isGuest()) {
            // A default sign-in that produced a real account reloads with the intent's challenge
            // id. Every other request code, including codes passed on to super, only syncs with
            // -1. Both do nothing while a summary task is already running.
            loadGameSummary(getChallengeId());
        } else {
            startSync();
        }

        // Resumes the action that sent the user to log in. The result code is not consulted; each
        // branch checks the session instead, so a login that leaves a guest shows nothing.
        switch (requestCode) {
            case R.id.requestCode_rate_prompt_sign_in: {
                // The rating is submitted only if the rate dialog is still on screen.
                if (rateGameDialog != null && rateGameDialog.isShowing()) {
                    rateGameDialog.submitCurrentRating();
                }
                break;
            }
            case R.id.requestCode_comment_prompt_sign_in: {
                if (!sessionManager.getUser().isGuest()) {
                    DialogHelper.showDialog(this, 7);
                }
                break;
            }
            case R.id.requestCode_flag_comment_prompt_sign_in: {
                // Uses the bundle that flagComment stored before the login; flagGame fills it for
                // the branch below.
                if (!sessionManager.getUser().isGuest() && pendingBundle != null) {
                    DialogHelper.showDialog(this, 8, pendingBundle);
                }
                break;
            }
            case R.id.requestCode_flag_game_prompt_sign_in: {
                if (!sessionManager.getUser().isGuest() && pendingBundle != null) {
                    DialogHelper.showDialog(this, 9, pendingBundle);
                }
                break;
            }
            case R.id.requestCode_favorite_game_prompt_sign_in: {
                // The favorite dialog is skipped if the game already became a favorite in the
                // meantime.
                if (!sessionManager.getUser().isGuest() && !game.isFavorite()) {
                    DialogHelper.showDialog(this, 19, buildFavoriteBundle());
                }
                break;
            }
            case R.id.requestCode_default_sign_in: {
                break;
            }
            default: {
                super.onActivityResult(requestCode, resultCode, data);
                break;
            }
        }
    }

    /**
     * Dialog whose purpose it is to issue a challenge
     */
    protected void showChallengeDialog() {
        // A challenge needs game statistics; without them the request is only logged.
        if (!game.hasStatistics()) {
            Logger.warn("game must have stats to challenge");
        } else {
            // onPrepareDialog passes these args, together with the game, to showChallenge.
            showDialog(47, ShareChallengeDialog.createArgs(false));
        }

    }

    /**
     * Start activity for high scores when requested.
     */
    protected void openHighScores() {
        Intent highScoredActivityIntent = new Intent(this, HighScores.class);

        // Provide the game id to HighScores.
        highScoredActivityIntent.putExtra("com.talmelio.android.kongarcade.gameId", game.getGameId());

        // Start the Activity
        ArcadeApplication.launchActivity(this, highScoredActivityIntent);
    }

    protected void openComments() {
        // Guests are sent to log in with a notification; the comment sign-in result then opens
        // dialog 7.
        if (this.sessionManager.getUser().isGuest()) {
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("notification", StringUtils
                .getString(R.string.comment_login_required_message));

            startActivityForResult(login, R.id.requestCode_comment_prompt_sign_in);
        } else {
            DialogHelper.showDialog(this, 7);
        }
    }

    /**
     * Shows the report missing badge dialog
     */
    protected void reportMissingBadge() {
        DialogHelper.showDialog(this, 33,
            MissingBadgeDialog.createArgs(ReportType.MISSING_ACCOMPLISMENT));
    }

    protected void showAllComments() {
        ArcadeApplication application = (ArcadeApplication) getApplication();
        application.trackEvent("Comments", "ShowAllComments", AnalyticsParams.contentParams(game));

        // loads all comments in separate comment activity
        Intent mainIntent = new Intent(this, Browse.class);
        // For developer "zed" and slug "space-run", Browse receives the path
        // "/games/zed/space-run/comments".
        mainIntent.putExtra("path", "/games/" + game.getDeveloper() + "/" + game.getSlug()
            + "/comments");

        this.startActivity(mainIntent);
    }

    protected Dialog createFlagCommentDialog(Bundle args) {
        // The args come from flagComment and carry the flagging endpoint plus the "commentId"
        // extra; FlagCommentCallback receives the outcome.
        SubmitProgressDialog dialog = new SubmitProgressDialog(args, this, new FlagCommentCallback(this));

        dialog.setTitle(R.string.flag_comment_title);
        dialog.setBodyTextRes(R.string.flag_comment_body);
        dialog.setSubmitTextRes(R.string.yes_button);
        dialog.setCancelTextRes(R.string.cancel_button);
        dialog.setSuccessMessageRes(R.string.flag_comment_successful_message);
        dialog.setErrorMessageRes(R.string.flag_comment_unsuccessful_message);

        return dialog;
    }

    protected Dialog createFlagGameDialog(Bundle args) {
        // The args are built by FlagDialog.createArguments in flagGame, or restored from
        // pendingBundle after a sign-in.
        return new FlagDialog(args, this, new GameInfoCallbackListener(this));
    }

    protected Dialog createFavoriteDialog(Bundle args) {
        // Shown as dialog 19 with the bundle from buildFavoriteBundle.
        SubmitProgressDialog dialog = new SubmitProgressDialog(args, this, new FavoriteCallback(this));

        dialog.setTitle(R.string.favorite_game_title);
        dialog.setBodyTextRes(R.string.favorite_game_body);
        dialog.setSubmitTextRes(R.string.yes_button);
        dialog.setCancelTextRes(R.string.cancel_button);
        dialog.setSuccessMessageRes(R.string.favorite_game_successful_message);
        dialog.setErrorMessageRes(R.string.favorite_game_unsuccessful_message);

        return dialog;
    }

    protected Dialog createUnfavoriteDialog(Bundle args) {
        // Shown as dialog 20 with the DELETE bundle from buildUnfavoriteBundle.
        SubmitProgressDialog dialog = new SubmitProgressDialog(args, this, new UnfavoriteCallback(this));

        dialog.setTitle(R.string.unfavorite_game_title);
        dialog.setBodyTextRes(R.string.unfavorite_game_body);
        dialog.setSubmitTextRes(R.string.yes_button);
        dialog.setCancelTextRes(R.string.cancel_button);
        dialog.setSuccessMessageRes(R.string.unfavorite_game_successful_message);
        dialog.setErrorMessageRes(R.string.unfavorite_game_unsuccessful_message);

        return dialog;
    }

    final void updateFavoriteButton() {
        // All three properties derive from game.isFavorite(), so calling this undoes any checked
        // state the button picked up from a click.
        this.favoritesButton.setCompoundDrawablesWithIntrinsicBounds(game.isFavorite() ? R.drawable.heart_red_icon
                : R.drawable.heart_icon, 0, 0, 0);
        this.favoritesButton.setText(game.isFavorite() ? R.string.favorited_label : R.string.add_favorite_label);
        this.favoritesButton.setChecked(game.isFavorite());
    }

    void updateFlagButton(boolean flagged) {
        // A flagged game's button is disabled, not clickable, checked and shows the flagged icon;
        // false restores the plain flag button.
        this.flagButton.setClickable(!flagged);
        this.flagButton.setCompoundDrawablesWithIntrinsicBounds(flagged ? R.drawable.flagged_icon : R.drawable.flag_icon,
            0, 0, 0);
        this.flagButton.setText(flagged ? R.string.flagged_game_label : R.string.flag_game_label);
        this.flagButton.setChecked(flagged);
        this.flagButton.setEnabled(!flagged);
    }

    protected Bundle buildFavoriteBundle() {
        // For user "zed" and game id 42 this gives "/accounts/zed/favorites.json?game_id=42".
        return SubmitProgressDialog.buildArguments("/accounts/" + sessionManager.getUser().getUsername()
            + "/favorites" + ".json" + "?game_id=" + game.getGameId());
    }

    protected Bundle buildUnfavoriteBundle() {
        // For user "zed", favorite id 7 and game id 42 this gives
        // "/accounts/zed/favorites/7.json?game_id=42", sent with DELETE.
        return SubmitProgressDialog
            .buildArguments(
                "/accounts/" + sessionManager.getUser().getUsername() + "/favorites/"
                        + game.getDataStore(true).getFavoriteId() + ".json" + "?game_id=" + game.getGameId(), RequestMethod.DELETE);
    }

    protected void showRateDialog() {
        DialogHelper.showDialog(this, 0);
    }

    private void startSync() {
        // -1 means no challenge is requested.
        this.loadGameSummary(-1L);
    }

    private void loadGameSummary(long challengeId) {
        // Only one task runs at a time; calls made while one is running are dropped, including a
        // challenge reload.
        if (summaryTask == null) {
            Logger.debug("Synchronizing User Data");

            // Statistics are refreshed first because the task is constructed with the current
            // handle.
            refreshStatistics();

            this.summaryTask = new GameSummaryTask(game, challengeId, gameStatistics, this, this);

            try {
                this.summaryTask.execute();
            } catch (RejectedExecutionException e) {
                // this will happen if the threading queue is full
                Logger.debug("GameSummaryTask rejected - unable to get latest game data", e);

                // Clearing the field lets the next call try again.
                this.summaryTask = null;
            }
        }
    }

    /**
     * Refreshes the current statistics from the local cache
     */
    private void refreshStatistics() {
        User user = this.sessionManager.getUser();
        Logger.debug("Updating statistic data for " + user.getUsername() + "[" + user.getId() + "]");

        // The new handle is obtained first, then the previous one is evicted and the field is set
        // to the new one.
        UserStatistics statistics = UserStatistics.get(user, game);

        releaseStatistics();
        this.gameStatistics = statistics;
    }

    /**
     * Releases this class' handle onto the UserStatistics object (if any)
     */
    private void releaseStatistics() {
        // Null-safe and clears the field, so repeated calls from onStop and onDestroy evict at
        // most once.
        if (gameStatistics != null) {
            UserStatistics.evict(this.gameStatistics);
            gameStatistics = null;
        }
    }

    private void updateRatingBar() {
        RatingBar ratingBar = (RatingBar) this.findViewById(R.id.rating_bar);

        // The click listener is attached again because populateLayout recreates the view. The
        // label switches to the user's own rating once they have rated.
        ratingBar.bindMediumRating(game, true);
        this.findViewById(R.id.rating_bar).setOnClickListener(new GameInfoRateClickListener(this));

        ((TextView) this.findViewById(R.id.rating_label)).setText(game.hasUserRating()
            ? R.string.my_rating_label
            : R.string.rating_label);
    }

    /**
     * Returns the challenge id passed with the intent, or -1 if there is none
     */
    private Long getChallengeId() {
        // Boxed Long that loadGameSummary unboxes; -1 when the Intent has no challenge extra, the
        // same value startSync uses.
        return getIntent().getLongExtra("com.talmelio.android.kongarcade.challengeId", -1L);
    }

    private void populateBadges() {
        // Show Badges section if at least one badge
        refreshStatistics();

        // Refreshing the statistics first means each call swaps the handle, and earned states
        // below use the fresh one.
        List<Badge> badges = game.getSortedBadges();

        // An empty list leaves the section as the layout defines it. Otherwise the container is
        // emptied first, so repeated calls from onResume and refreshViews do not duplicate badges.
        if (!badges.isEmpty()) {
            this.findViewById(R.id.badges_section).setVisibility(View.VISIBLE);

            LinearLayoutWrap container = (LinearLayoutWrap) this.findViewById(R.id.badges_container);
            container.removeAllViews();

            allBadgesLink.setVisibility(sessionManager.getUser().isGuest() ? View.GONE : View.VISIBLE);

            boolean firstBadge = true;
            for (Badge b : badges) {
                boolean earned = b.isEarnedBy(gameStatistics);
                BadgeImage descriptor = new BadgeImage(b, earned);
                View badgeView = this.getLayoutInflater().inflate(R.layout.badge, null);

                // Only the first badge gets the first_badge id, which populateLayout uses as its
                // focus fallback, and it is linked both ways with the rating bar for key
                // navigation.
                if (firstBadge) {
                    badgeView.setId(R.id.first_badge);

                    View ratingBar = findViewById(R.id.rating_bar);
                    ratingBar.setNextFocusRightId(R.id.first_badge);
                    ratingBar.setNextFocusDownId(R.id.first_badge);

                    badgeView.setNextFocusLeftId(ratingBar.getId());
                    badgeView.setNextFocusUpId(ratingBar.getId());

                    firstBadge = false;
                }

                container.addView(badgeView);

                imageLoader.display(descriptor, (ImageView) badgeView.findViewById(R.id.badge_image));

                String difficulty = StringUtils.getString(R.string.badge_difficulty, new Object[]{});

                TextView label = (TextView) badgeView.findViewById(R.id.badge_difficulty);
                label.setVisibility(View.VISIBLE);

                // Unearned badges show the difficulty text in normal weight; earned ones show the
                // earned label in bold.
                if (!earned) {
                    label.setText(difficulty);
                    label.setTypeface(null, Typeface.NORMAL);
                } else {
                    label.setText(R.string.badge_earned_label);
                    label.setTypeface(null, Typeface.BOLD);
                }

                badgeView.setOnClickListener(new TagClickListener(this, b));
            }
        }

        // The challenge button is only touched when the game has high scores and statistics are
        // loaded. For example, a guest with a record keeps it hidden, and a signed-in user without
        // a record for the active statistic also keeps it hidden.
        if (game.hasHighScores() && gameStatistics != null) {
            Statistic stat = game.getActiveStatistic();
            Object record = stat == null ? null : gameStatistics.getRecord(stat);

            if (record == null || sessionManager.getUser().isGuest()) {
                challengeFriendButton.setVisibility(View.GONE);
            } else {
                challengeFriendButton.setVisibility(View.VISIBLE);
            }
        }
    }

    void showBadgeDialog(Badge badge) {
        // Refreshes badges and statistics first so the dialog gets the current handle, and
        // dismisses any previous badge dialog before replacing it.
        populateBadges();

        DialogHelper.dismissDialog(this.badgeDialog);
        this.badgeDialog = new BadgeDialog(this, badge, gameStatistics);

        DialogHelper.showDialog(this, this.badgeDialog);
    }

    /** Plays current 'game' instance */
    final void playGame() {
        game.play(this);
    }

    //
    // RatingCallback
    //
    @Override
    public void onRatingSubmitted(final int rating) {
        // Redraws the rating bar and its label with the submitted rating.
        this.updateRatingBar();
    }

    //
    // CommentPostedListener
    //
    @Override
    public void onCommentPosted(Comment comment) {
        ArcadeApplication application = (ArcadeApplication) getApplication();
        // commentsList is the same container showRecentComments fills, so index 0 places the new
        // comment ahead of the older ones.
        application.trackEvent("Comments", "AddComment", AnalyticsParams.contentParams(game));

        // Add to the top of the list
        this.commentsList.addView(createCommentView(comment), 0);
    }

    /** {@inheritDoc} */
    @Override
    public void onSummaryLoaded(GameSummary summary, boolean reload) {
        Logger.debug("retrieved game summary result");

        // A result arriving while finishing is ignored. Otherwise the task field is cleared so
        // later loads can start.
        if (!isFinishing()) {
            summaryTask = null;
            gameSummary = summary;

            if (reload) {
                // reload game

                Logger.debug("game manifest updated - reloading game");

                // gameSummary is already stored, so the refreshViews inside populateLayout uses
                // the new summary when the game is reloaded by the same id.
                game = gameRepository.loadGame(game.getGameId());

                this.populateLayout(false);
            }
            refreshViews();
        }
    }

    private void refreshViews() {
        updateRatingBar();
        showRecentComments(gameSummary.getComments());
        populateBadges();

        // Applies the flagged state reported by the summary.
        updateFlagButton(gameSummary.getFlagged());

        // show the challenge if it is valid and not from the current user
        boolean showChallenge = gameSummary.hasValidChallenger(game)
                && !application.getCurrentUser().getUsername().equalsIgnoreCase(gameSummary.getChallengerName());

        updateChallengeViews(gameSummary.getChallengerName(), gameSummary.resolveChallengerName(game),
            gameSummary.getChallengerScore(), showChallenge);

        // The friends message is suppressed while a challenge is shown.
        updateHighScoresButton(gameSummary.getTopFriends(), gameSummary.getTopFriendsCount(), showChallenge);

        if (highScoresButton != null) {
            highScoresButton.setVisibility(game.hasHighScores() ? View.VISIBLE : View.GONE);
        }

        if (badgeDialog != null) {
            // The open badge dialog is updated with the freshly swapped statistics handle.
            this.badgeDialog.updateView(gameStatistics);
        }

        // update favorite button
        if (this.gameSummary.hasFavorite()) {
            // The favorite button is redrawn only when the summary carries favorite information.
            updateFavoriteButton();
        }
    }

    private void updateChallengeViews(String challengerName, String challengerDisplayName, long challengerScore,
            boolean showChallenge) {
        challengeView.setVisibility(showChallenge ? View.VISIBLE : View.GONE);
        // For example, no challenge on a game with high scores gives a horizontal row; a
        // challenge, or a game without high scores, stacks the controls vertically.
        topControls.setOrientation(showChallenge || !game.hasHighScores() ? LinearLayout.VERTICAL
                : LinearLayout.HORIZONTAL);

        if (showChallenge) {
            challengeMessage.setText(StringUtils.getString(R.string.gameinfo_challenge_msg, new Object[]{}));
            challengeScore.setText(StringUtils.getString(R.string.gameinfo_challenge_scrore, new Object[]{}));
        }
    }

    private void updateHighScoresButton(List<?> friends, int friendsCount, boolean showChallenge) {
        // The message shows only for a positive count with no challenge; the button label switches
        // on the same count.
        topFriendsMessage.setVisibility(friendsCount > 0 && !showChallenge ? View.VISIBLE : View.GONE);
        highScoresButton.setText(friendsCount > 0 ? R.string.friend_scores_label : R.string.high_scores_label);

        if (friendsCount != 0 && !showChallenge) {
            String msg = "";

            // Picks the text from friendsCount, each case requiring enough entries in friends. For
            // example, count 30 with 3 entries gives the "many" text, count 10 gives "5 or more",
            // and count 3 with only 2 entries matches nothing and leaves msg empty.
            if (friendsCount == 1 && friends.size() > 0) {
                msg = StringUtils.getString(R.string.top_friends_text_1, new Object[]{});
            } else if (friendsCount == 2 && friends.size() > 1) {
                msg = StringUtils.getString(R.string.top_friends_text_2, new Object[]{});
            } else if (friendsCount == 3 && friends.size() > 2) {
                msg = StringUtils.getString(R.string.top_friends_text_3, new Object[]{});
            } else if (friendsCount == 4 && friends.size() > 2) {
                msg = StringUtils.getString(R.string.top_friends_text_4, new Object[]{});
            } else if (friendsCount >= 24 && friends.size() > 2) {
                msg = StringUtils.getString(R.string.top_friends_text_many, new Object[]{});
            } else if (friendsCount > 4 && friends.size() > 2) {
                msg = StringUtils.getString(R.string.top_friends_text_5_or_more, new Object[]{});
            }

            // The bold span runs from msg.length() to the end, so only the suffix is bold; when
            // msg is empty the whole text is bold.
            SpannableString s = new SpannableString(msg + StringUtils.getString(R.string.can_you_beat_it));
            s.setSpan(new StyleSpan(Typeface.BOLD), msg.length(), s.length(), 0);

            // Update text
            topFriendsMessage.setText(s);
        }
    }

    private void showRecentComments(List<Comment> comments) {
        // An empty list changes nothing, leaving existing comment views and the link state as they
        // were.
        if (!comments.isEmpty()) {
            ViewGroup commentContainer = (ViewGroup) this.findViewById(R.id.recent_comments_list);
            commentContainer.removeAllViews();

            for (Comment comment : comments) {
                // Comments recorded as flagged in the game's data store are skipped.
                if (!game.getDataStore(true).hasFlaggedComment(comment.getId())) {
                    commentContainer.addView(createCommentView(comment));
                }
            }

            // The count includes skipped flagged comments. INVISIBLE keeps the link's space in the
            // layout.
            this.readAllLink.setVisibility(comments.size() >= 5 ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private View createCommentView(Comment comment) {
        // Medium-length date in the default locale.
        DateFormat dateFormat = DateFormat.getDateInstance(DateFormat.MEDIUM);
        ArcadeApplication application = (ArcadeApplication) this.getApplication();

        View commentView = this.getLayoutInflater().inflate(R.layout.comment, null);

        TextView commentText = ((TextView) commentView.findViewById(R.id.comment));
        commentText.setText(comment.getContent());

        TextView username = ((TextView) commentView.findViewById(R.id.username));
        username.setText(comment.getUsername());
        // date
        ((TextView) commentView.findViewById(R.id.comment_date)).setText(dateFormat.format(comment.getCreatedAt()));

        // user icon
        ImageView avatarIcon = ((ImageView) commentView.findViewById(R.id.avatar_icon));
        // The avatar is loaded through the shared image loader, described by the username and
        // avatar URL.
        application.getDataStore().display(new LocalIconImage(comment.getUsername(), comment.getAvatarUrl()), avatarIcon);

        CommentProfileClickListener listener = new CommentProfileClickListener(this, comment);

        avatarIcon.setOnClickListener(listener);
        username.setOnClickListener(listener);

        // Only comments with a positive id get a flag listener, a Long tag for hideComment and the
        // read-more listener. Others hide the flag button, and hideComment can never match them.
        if (comment.getId() > 0) {
            commentView.findViewById(R.id.flag_comment).setOnClickListener(new ReviewClickListener(this, comment));
            commentView.setTag(Long.valueOf(comment.getId()));

            // Add Layout Listener for processing the read more link
            commentText.getViewTreeObserver().addOnGlobalLayoutListener(
                new ReadMoreLayoutListener(this, commentText, commentView));
        } else {
            commentView.findViewById(R.id.flag_comment).setVisibility(View.GONE);
        }

        return commentView;
    }

    void hideComment(Long id) {
        // Scans every child of commentsList. Tags are set as Long, so Long.equals matches the id,
        // and every matching view is hidden.
        for (int i = 0; i < this.commentsList.getChildCount(); i++) {
            View commentView = this.commentsList.getChildAt(i);

            if (id.equals(commentView.getTag())) {
                commentView.setVisibility(View.GONE);
            }
        }
    }

    final void flagGame() {
        Bundle args = FlagDialog.createArguments(game);

        // Resets the button to the unflagged look before the prompt or dialog opens.
        updateFlagButton(false);

        if (sessionManager.getUser().isGuest()) {
            // Saved for onActivityResult, which opens dialog 9 with it after a successful sign-in.
            this.pendingBundle = args;

            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("notification", StringUtils
                .getString(R.string.flag_game_login_required_message));

            startActivityForResult(login, R.id.requestCode_flag_game_prompt_sign_in);
        } else {
            DialogHelper.showDialog(this, 9, args);
        }
    }

    final void toggleFavorite() {
      // A CompoundButton flips its checked state when clicked. The state is reset from
      // game.isFavorite() before choosing which dialog to show.
      updateFavoriteButton();

      if (sessionManager.getUser().isGuest()) {
            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("notification", StringUtils
                    .getString(R.string.favorite_game_login_required_message));

            startActivityForResult(login, R.id.requestCode_favorite_game_prompt_sign_in);
        } else {
            // An existing favorite opens the unfavorite dialog 20 with the DELETE bundle;
            // otherwise dialog 19 adds it.
            if (game.isFavorite()) {
                DialogHelper.showDialog(this, 20, buildUnfavoriteBundle());
            } else {
                DialogHelper.showDialog(this, 19, buildFavoriteBundle());
            }
        }
    }

    void flagComment(long id) {
        // For developer "zed", slug "space-run" and id 5 the path is
        // "/games/zed/space-run/comments/5/flaggings.json"; the comment id is also stored under
        // "commentId".
        Bundle args = SubmitProgressDialog.buildArguments("/games/" + game.getDeveloper() + "/" + game.getSlug()
            + "/comments/" + id + "/flaggings" + ".json");
        args.putLong("commentId", id);

        if (sessionManager.getUser().isGuest()) {
            // Saved for onActivityResult, which shows dialog 8 with it after a successful sign-in.
            this.pendingBundle = args;

            Intent login = new Intent(this, LoginActivity.class);
            login.putExtra("notification", StringUtils
                .getString(R.string.flag_comment_login_required_message));

            startActivityForResult(login, R.id.requestCode_flag_comment_prompt_sign_in);
        } else {
            DialogHelper.showDialog(this, 8, args);
        }
    }
}
