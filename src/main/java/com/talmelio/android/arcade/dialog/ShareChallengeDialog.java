/*
 * Dialog that shows where the user ranks among friends on a game's active statistic and offers
 * ways to challenge them. showChallenge resets the view, reads the user's best score and starts
 * FriendScoresTask, whose result feeds populateFriends to build a short leaderboard centred on the
 * user. The more button opens a share chooser while ShareLinkTask fetches a challenge URL in
 * parallel. The chosen channel then leads to the friend picker, to Facebook or to an external app.
 * Background tasks and child dialogs are held in fields so onStop can cancel and dismiss them.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.arcade.data.highscores.HighScore;
import com.talmelio.android.arcade.data.highscores.HighScoreLists;
import com.talmelio.android.arcade.data.highscores.TimePeriod;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.data.statistic.StatisticRecord;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.arcade.facebook.FacebookManager;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.res.Styleable;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.text.NumberFormat;
import java.util.List;

/**
 * Dialog prompting the user to challenge friends on a high score
 */
public class ShareChallengeDialog extends PromptDialog {
  /**
   * Bundle key written by createArgs and read by showChallenge to choose the new high score
   * variant.
   */
  public static final String NOTIFY_NEW_HIGHSCORE = "";

  /**
   * A single rule instance shared by every dialog through the PromptDialog constructor.
   */
  public static final PromptRule nagPrompt = new ChallengeNagPrompt();

  private static int[] splitHints = {
      R.string.challenge_split_a_freind,
      R.string.challenge_split_your_friends,
      R.string.challenge_split_add_your_friends
  };

  /**
   * Builds the argument bundle for showChallenge; true selects the new high score title and the
   * opt-out row logic.
   */
  public static Bundle createArgs(boolean showOptout) {
    Bundle args = new Bundle(1);
    args.putBoolean(NOTIFY_NEW_HIGHSCORE, showOptout);
    return args;
  }

  /**
   * Friend picker opened by showFriendPicker; kept so onStop can dismiss it.
   */
  private Dialog inviteDialog;

  /**
   * Share chooser opened by shareChallenge; kept so onStop can dismiss it.
   */
  private Dialog shareDialog;

  /**
   * Activity reference
   */
  Activity activity;

  /**
   * The game described by this dialog
   */
  DetailedGame game;

  /**
   * The user's best score for the active statistic
   */
  long bestScore;

  /**
   * Task loading friend scores
   */
  private FriendScoresTask friendScoresTask;

  /** Friend scores */
  HighScoreLists friendScores;
  /**
   * Task generating a short URL
   */
  ShareLinkTask shareLinkTask;


  /**
   * Task sending a challenge
   */
  private SendChallengeTask sendTask;

  /**
   * Row container
   */
  private ViewGroup rowContainer;

  /**
   * Message text
   */
  private TextView messageView;

  /**
   * Progress indicator
   */
  View progressBar;

  /**
   * Button to show more options
   */
  TextView moreButton;


  private View cancelButton;

  private int maxRows;

  /**
   * Create the challenge dialog
   * @param activity Activity for dialog
   */
  public ShareChallengeDialog(Activity activity) {
    // game is left unset here and is only assigned by showChallenge, yet the score and share paths
    // read it.
    super(activity, nagPrompt);
    this.activity = activity;

    // Read the row count from the dialog style
    TypedArray a = activity.obtainStyledAttributes(
        R.style.ShareChallengeDialog, Styleable.ShareChallengeDialog);

    // The row count falls back to 0 when the style lacks the attribute. recycle must follow
    // because TypedArray instances are pooled for reuse.
    maxRows = a.getInteger(Styleable.ShareChallengeDialog_threeChallengeHeightThresh, 0);
    a.recycle();

    LayoutInflater inflater = getLayoutInflater();
    // Inflated without a parent because setView attaches the view to the dialog.
    View dialogView = inflater.inflate(R.layout.share_challenge_dialog, null);

    setIcon(R.drawable.dialog_icon_highscore);
    setView(dialogView);
    setTitle(R.string.challenge_title_compete);

    // Hook up views in view
    rowContainer = (ViewGroup) dialogView.findViewById(R.id.challenger_container);
    messageView = (TextView) dialogView.findViewById(R.id.challenge_message);


    progressBar = dialogView.findViewById(R.id.progress_bar);
    moreButton = (TextView) dialogView.findViewById(R.id.challenge_more_button);
    moreButton.setOnClickListener(new ChallengeMoreClickListener(this));

    cancelButton = dialogView.findViewById(R.id. challenge_cancel_button);
    cancelButton.setOnClickListener(new CancelClickListener(this));

    // This label is also the value tracked in analytics by onStart and ShareChooserListener.
    moreButton.setText(R.string.challenge_split_add_your_friends);
  }

  /**
   * Create a link to challenge this game and share using
   * an external application.
   */
  public void shareChallenge() {
    // The chooser is shown while the link task runs at the same time. ShareLinkTask launches the
    // share intent only once it holds both the chosen target and a URL, whichever arrives last.
    shareDialog = DialogFactory.shareDialog(activity, new ShareChooserListener(this));
    shareDialog.setCanceledOnTouchOutside(true);
    shareDialog.show();

    // Start a task to generate a challenge URL
    if (shareLinkTask != null && !shareLinkTask.isCancelled()) {
      shareLinkTask.cancel(false);
    }

    shareLinkTask = new ShareLinkTask(this);
    shareLinkTask.execute();
  }

  final void shareOnFacebook() {
    // The progress bar shown by ShareLinkTask is hidden because this path never waits for the
    // short URL.
    progressBar.setVisibility(View.INVISIBLE);

    // There are three paths. A linked Facebook account goes straight to badges, and a guest is
    // sent to LoginActivity with a prompt message. Any other user is asked to link an account,
    // with FacebookLoginCallback handling the answer.
    User user = app.getCurrentUser();
    if (user.hasFacebookConnection()) {
      showFacebookBadges();
    } else if (user.isGuest()) {
      Intent loginIntent = new Intent(app, LoginActivity.class);
      loginIntent.putExtra("notification",
          StringUtils.getString(R.string.share_on_facebook_login_prompt));

      activity.startActivity(loginIntent);
    } else {
      app.getUserManager().getFacebookManager()
          .linkAccount(activity, new FacebookLoginCallback(this));
    }
  }

  /** Build challenge URL */
  final String buildChallengeUrl() {
    // Used by ShareLinkTask as the fallback when no short URL is obtained; the challenger
    // parameter is the current user's id.
    return "http://" +
        ArcadeConfig.getInstance().getHost() + game.getIconUri()
        + "/share_mobile_challenge?challenger=" + app.getCurrentUser().getId();
  }

  final void showFacebookBadges() {
    app.trackEvent("Facebook", "ShareBadges");
    // The bundle carries the active statistic id, and the challenge dialog closes right after
    // handing off.
    activity.showDialog(42,
           FacebookManager.buildChallengeBundle(
           game.getActiveStatistic().getStatisticId()));

    dismiss();
  }

  /**
   * Show the dialog for the selected game
   * @param game Game to challenge on
   */
  public void showChallenge(DetailedGame game, Bundle params) {
    this.game = game;
    // -1 marks that no best score is recorded. It stays so unless the user's statistics hold a
    // record for the active statistic, and populateFriends then skips recording it.
    bestScore = -1;

    // Buttons and rows are reset because the same dialog instance is reused for each game.
    moreButton.setEnabled(true);
    cancelButton.setEnabled(true);
    rowContainer.removeAllViews();

    if (params.getBoolean(NOTIFY_NEW_HIGHSCORE)) {
      setTitle(R.string.challenge_title_new_hs);

      // incrementDisplayCount runs only for the new high score variant, and the opt-out row
      // appears once the returned count exceeds 3.
      findViewById(R.id.optout)
          .setVisibility(incrementDisplayCount() > 3 ? View.VISIBLE : View.GONE);
    } else {
      setTitle(R.string.challenge_title_compete);
      findViewById(R.id.optout).setVisibility(View.GONE);
    }

    UserStatistics userStatistics = UserStatistics.get(app.getCurrentUser(), game);
    Statistic curStat = game.getActiveStatistic();
    if (userStatistics != null) {
      StatisticRecord scoreData = userStatistics.getRecord(curStat);
      if (scoreData != null) {
        bestScore = scoreData.getBestValue();
      }

      // The statistics object is evicted right after its one best value is read.
      UserStatistics.evict(userStatistics);
    }

    // The unranked message stays until populateFriends finds a positive rank.
    messageView.setText(StringUtils.getString(R.string.challenge_message_norank, new Object[]{}));

    // Fetch scores
    Logger.verbose("getting high scores");
    // Cancelling the previous load keeps its result from filling rows for another game.
    if (friendScoresTask != null && !friendScoresTask.isCancelled()) {
      friendScoresTask.cancel(false);
    }

    friendScoresTask = new FriendScoresTask(this);
    friendScoresTask.execute();
  }

  @Override
  protected void onStart() {
    // Each start records which more-button label was displayed.
    super.onStart();

    // Track the challenge split button displayed
    app.trackEvent("Share", "SplitChallengeFriendsDisplayed",
        moreButton.getText().toString());
  }

  /**
   * Builds the leaderboard rows from the FRIENDS list. The user's best score is merged in, the
   * list is padded to three entries with placeholderEntry, and a window of maxHintRows rows is
   * chosen around the user's index.
   */
  void populateFriends(HighScoreLists scores) {
    // Create rows for friend scores
    List<HighScore> friendScores = scores.getScores(TimePeriod.FRIENDS);
    if (friendScores != null) {
      // Maximum number of score rows to make visible
      int maxHintRows = 3;

      // Windows under 500 pixels tall get two rows instead of three.
      if (activity.getWindow().getDecorView().getHeight() < 500) {
        maxHintRows = 2;
      }

      User user = app.getCurrentUser();

      // recordScore is skipped when bestScore is still -1, meaning no best value was found.
      if (bestScore >= 0) {
        scores.recordScore(TimePeriod.FRIENDS, user, bestScore);
      }

      rowContainer.removeAllViews();

      // Show the user's rank in the message
      int rank = scores.rankForScore(TimePeriod.FRIENDS, bestScore);
      // The ranked message replaces the default only for a positive rank.
      if (rank > 0) {
        String rankStr = StringUtils.getString(R.string.challenge_rank, new Object[]{});
        String rankMessage = StringUtils.getString(R.string.challenge_message_ranked, new Object[]{});
        SpannableString span = new SpannableString(rankMessage);

        int rankIdx = rankMessage.indexOf(rankStr);

        // Bold rank
        span.setSpan(new StyleSpan(Typeface.BOLD), rankIdx, rankIdx + rankStr.length(), 0);
        messageView.setText(span);
      }

      // Pad list with place-holders if user does not have three friends
      while (friendScores.size() < 3) {
        // The same shared placeholder object is added each time; the loop below tells it apart by
        // identity.
        friendScores.add(placeholderEntry);
      }

      // If the view is only tall enough to see few HS rows, center the
      // leaderboard around users rank
      int userIdx = scores.findIndex(TimePeriod.FRIENDS, user);

      int offset, last;
      // With three rows, a user at the last index sits on the bottom row: size 5 and index 4 give
      // offset 2 and rows 2 to 4. Otherwise one row is kept above the user, so index 2 gives rows
      // 1 to 3. An index below 1 gives offset 0. With two rows the user is on top unless last.
      if (userIdx + 1 == friendScores.size()) {
        offset = Math.max(0, userIdx - (maxHintRows - 1));
        last = offset + maxHintRows;
      } else {
        offset = Math.max(0, userIdx - (maxHintRows - 2));
        last = offset + maxHintRows;
      }

      int start = offset;
      // The cap keeps the loop inside the list.
      last = Math.min(friendScores.size(), last);

      // Place-holder ranks continue from the last real rank shown
      int dummyRank = 0;
      for (int i = start; i < last; i++) {
        HighScore record = friendScores.get(i);
        // Reference comparison, so only the shared placeholder counts, never a real score with
        // equal fields.
        if (placeholderEntry == record) {
          // Placeholder ranks continue from the previous row: after a real rank of 2, the next
          // placeholders show 3 and 4. A window that opens on a placeholder starts at 1.
          dummyRank++;
          View scoreRow = createDummyRow(dummyRank);
          rowContainer.addView(scoreRow);
        } else {
          // The user's own row is found by a case-insensitive username match and gets the
          // highlighted style.
          boolean isUser = record.getUsername().equalsIgnoreCase(user.getUsername());
          // Each real row's rank is derived from its score through rankForScore, and the next
          // placeholder continues from it.
          dummyRank = scores.rankForScore(TimePeriod.FRIENDS, record.getScore());

          /** Create table row & view for rank */
          View scoreRow = createScoreRow(dummyRank, record.getUsername(),
              record.getAvatarUrl(), record.getScore(), isUser);
          rowContainer.addView(scoreRow);
        }
      }
    }
  }

  /**
   * Inflates one score row. A rank of 0 or less hides the rank text but keeps its space in the
   * layout.
   */
  private View createScoreRow(int rank, String name, String imgUrl, long score, boolean userRow) {
    LayoutInflater fact = getLayoutInflater();
    View row = fact.inflate(R.layout.challenge_score_row, null);

    // Set rank
    ((TextView) row.findViewById(R.id.rank)).setText(
            StringUtils.getString(R.string.challenge_rank, new Object[]{}));
    row.findViewById(R.id.rank).setVisibility(rank > 0 ? View.VISIBLE : View.INVISIBLE);

    // Set name
    ((TextView) row.findViewById(R.id.username)).setText(name);

    // Set Score
    ((TextView) row.findViewById(R.id.score)).setText(
        NumberFormat.getInstance().format(score));

    // Set Avatar
    if (imgUrl != null) {
      // The avatar image is keyed by the player's name and loaded through the data store.
      LocalIconImage iconImage = new LocalIconImage(name, imgUrl);
      ImageView avatarView = (ImageView) row.findViewById(R.id.avatar);
      app.getDataStore().display(iconImage, avatarView);
    }

    // Hilight user row
    if (userRow) {
      // For the user's own row, the avatar is replaced with the current user's image, and all
      // three text fields turn bold on a gray background.
      ImageView avatarView = (ImageView) row.findViewById(R.id.avatar);
      app.getDataStore().display(app.getCurrentUser().getAvatarImage(), avatarView);

      ((TextView) row.findViewById(R.id.rank)).setTypeface(Typeface.DEFAULT_BOLD);
      ((TextView) row.findViewById(R.id.username)).setTypeface(Typeface.DEFAULT_BOLD);
      ((TextView) row.findViewById(R.id.score)).setTypeface(Typeface.DEFAULT_BOLD);

      row.setBackgroundResource(R.color.challenger_select_gray);
    }
    return row;
  }

  /**
   * Placeholder rows reuse the score row layout but show a stock name and a frown icon, with the
   * score hidden.
   */
  private View createDummyRow(int rank) {
    LayoutInflater fact = getLayoutInflater();
    View scoreRow = fact.inflate(R.layout.challenge_score_row, null);

    // Set rank
    ((TextView) scoreRow.findViewById(R.id.rank)).setText(
            StringUtils.getString(R.string.challenge_rank, new Object[]{}));
    scoreRow.findViewById(R.id.rank).setVisibility(rank > 0 ? View.VISIBLE : View.INVISIBLE);

    // Set name
    ((TextView) scoreRow.findViewById(R.id.username)).setText(
        R.string.share_challenge_dummy_friend);

    // Set Avatar
    ((ImageView) scoreRow.findViewById(R.id.avatar)).setImageResource(
        R.drawable.frown_face);

    // Hide score
    scoreRow.findViewById(R.id.score).setVisibility(View.INVISIBLE);

    return scoreRow;
  }

  @Override
  protected void onStop() {
    // Every pending task is cancelled and any open chooser or picker is dismissed. This keeps task
    // results from reaching the stopped dialog and keeps child dialogs off screen.
    super.onStop();

    if (friendScoresTask != null && !friendScoresTask.isCancelled()) {
      friendScoresTask.cancel(false);
    }

    if (shareLinkTask != null && !shareLinkTask.isCancelled()) {
      shareLinkTask.cancel(false);
    }

    if (sendTask != null && !sendTask.isCancelled()) {
      sendTask.cancel(false);
    }

    if (shareDialog != null && shareDialog.isShowing()) {
      shareDialog.dismiss();
      shareDialog = null;
    }

    if (inviteDialog != null && inviteDialog.isShowing()) {
      inviteDialog.dismiss();
      inviteDialog = null;
    }
  }

  /**
   * Each call creates a new picker whose selections start SendChallengeTask through
   * FriendSelectListener.
   */
  final void showFriendPicker() {
    // Prompt user to select a friend
    inviteDialog = new FriendPickerDialog(activity, new FriendSelectListener(this));
    DialogHelper.showDialog(activity, inviteDialog);
  }

  /**
   * A single shared placeholder with no username, recognised by identity in populateFriends.
   */
  private static final HighScore placeholderEntry = new HighScore(null, 0L, 0, null);
}
