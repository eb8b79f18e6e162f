/*
 * Shows the high-score leaderboard for one game, picked by the game id in the launching intent,
 * with a list of scores, the player's own score and empty or loading pages. The game's public
 * statistics fill a picker, the selected statistic keys scoresCache, and the selected tab picks
 * the scope (today, weekly, lifetime or friends) read from the cached data. refreshScores is the
 * central path: with no cached data or no tab yet it shows the loading page and starts a download
 * task, otherwise it renders rows or an empty page. onResume reloads the user and empties the
 * cache when the user id changes.
 */
package com.talmelio.android.arcade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.android.arcade.data.filter.DetailedGame;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.statistic.Statistic;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.dialog.BadgeHostActivity;
import com.talmelio.android.arcade.dialog.ClaimBadgesDialog;
import com.talmelio.android.arcade.dialog.PromptDialog;
import com.talmelio.android.arcade.widgets.Tab;
import com.talmelio.android.arcade.widgets.TabChangeListener;
import com.talmelio.android.arcade.widgets.TabGroup;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Main class for High Scores activity.
 */
public class HighScores extends ArcadeActivity implements TabChangeListener {
	// Current user profile
	User currentUser;
	// User games
	private GameRepository gameStore;
	// Current game
	DetailedGame currentGame;
	// Statistics
	private List/* <Statistic> */statistics;
	// Current statistic
	Statistic selectedStatistic;
	// Cache of retrieved (unfiltered) high scores data
	final Map/* <Statistic,HighScoresData> */scoresCache = new HashMap();

	/**
	 * Set first in onCreateContent; onResume relies on it for the user manager and image display.
	 */
	ArcadeApplication app;

	// Views
	private LinearLayout switcher;
	private LinearLayout scoreList;
	private TabGroup tabs;
	private View statisticDropdown;
	private TextView statisticDropdownButton;
	private TextView statisticLabel;

	private View playerScoreContainer;
	private TextView playerScoreText;

	/**
	 * Null until the first onTabChanged; while null, refreshScores downloads instead of rendering.
	 */
	ScoreScope currentTab;

	@Override
	public void onCreateContent(Bundle icicle) {
		app = (ArcadeApplication) getApplication();
		Logger.info("HighScores onCreate");
		setContentView(R.layout.high_scores);
		statisticDropdownButton = (TextView) findViewById(R.id.statistic_dropdown_button);
		statisticLabel = (TextView) findViewById(R.id.statistic_label);
		statisticDropdown = findViewById(R.id.statistic_dropdown);

		switcher = (LinearLayout) findViewById(R.id.switcher);

		tabs = (TabGroup) findViewById(R.id.tabs);

		// Page 0 is the loading page, the same one fetchScores shows, so the screen starts in the
		// loading state.
		showSwitcherPage(0);
		scoreList = (LinearLayout) findViewById(R.id.list);

		playerScoreContainer = findViewById(R.id.player_score_container);
		playerScoreText = (TextView) playerScoreContainer.findViewById(R.id.player_score);

		gameStore = ((ArcadeApplication) getApplication()).getGameManager();
		Intent i = getIntent();

		// A missing extra falls back to id 0L.
		currentGame = gameStore.loadGame(i.getLongExtra("com.talmelio.android.kongarcade.gameId", 0L));

		// loadGame fails only when the game has no public statistics, and the activity then
		// finishes.
		if (!loadGame()) {
			Logger.error("Game " + currentGame.getTitle() + "[" + currentGame.getGameId() + "] high score activity failed!");
			finish();
		}
		// From here on a tab change can trigger refreshScores.
		tabs.setOnTabChangedListener(this);
		View playButton = findViewById(R.id.play_button);
		playButton.setOnClickListener(new HighScoresPlayClickListener(this));
	}

	@Override
	protected void onResume() {
		super.onResume();
		final UserSessionManager userManager = app.getUserManager();
		if (userManager != null) {
			final User previousUser = currentUser;
			currentUser = userManager.getUser();
			this.app.getDataStore().display(currentUser.getAvatarImage(), (ImageView) findViewById(R.id.player_avatar));

			// Cached data holds per-user parts (friends scores, the user's own score), so a
			// different user id makes the whole cache stale.
			if (previousUser != null && previousUser.getId() != currentUser.getId()) {
				Logger.info("Clearing scores due to new user");
				scoresCache.clear();
			}
			// On the first resume the cache is empty, so this starts a download.
			refreshScores();
			PromptDialog.showFirstEligible(this, ClaimBadgesDialog.nag, BadgeHostActivity.nagRule);
		}
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle args) {
		// Id 2 builds a one-button alert that reports a failed score download.
		if (id == 2) {
			return new AlertDialog.Builder(this).setTitle(R.string.high_scores_title)
			        .setMessage(R.string.high_scores_download_failed).setPositiveButton(R.string.ok_button, null).create();
		}
		return super.onCreateDialog(id, args);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Closes any open statistic picker so it is not left on a destroyed window.
		DialogHelper.dismissDialog(statisticDialog);
	}

	@Override
	public void onTabChanged(Tab tab) {
		// Maps the tab's view id to a scope; an unknown id returns without touching currentTab.
		ScoreScope previous = currentTab;
		switch (tab.getId()) {
		case R.id.scores_today:
			currentTab = ScoreScope.TODAY;
			break;
		case R.id.scores_week:
			currentTab = ScoreScope.WEEKLY;
			break;
		case R.id.scores_lifetime:
			currentTab = ScoreScope.LIFETIME;
			break;
		case R.id.scores_friends:
			currentTab = ScoreScope.FRIENDS;
			break;
		default:
			return;
		}

		Logger.debug("Changing tab to: " + currentTab.name());
		// Refreshes only on a real change after an earlier scope; the very first selection
		// (previous null) does not refresh here.
		if (previous != currentTab && previous != null) {
			refreshScores();
		}

	}

	private boolean loadGame() {
		statistics = currentGame.getPublicStatistics();
		if (statistics == null || statistics.isEmpty()) {
			return false;
		}

		// With several statistics the fixed label hides and the dropdown button is wired; with
		// one, the dropdown hides and the label stays.
		if (statistics.size() > 1) {
			statisticLabel.setVisibility(View.GONE);
			statisticDropdownButton.setOnClickListener(new HighScoresRefreshListener(this));
		} else {
			statisticDropdown.setVisibility(View.GONE);
		}

		View emptyRetryButton = findViewById(R.id.retry_button);
		emptyRetryButton.setOnClickListener(new HighScoresVisibilityClickListener(this));

		View emptySignInButton = findViewById(R.id.sign_in_button);
		emptySignInButton.setOnClickListener(new HighScoresSignInListener(this));

		final String titleText = StringUtils.getString(R.string.high_scores_title, new Object[]{});

		final TextView highScoresTitle = (TextView) findViewById(R.id.high_scores_title);
		highScoresTitle.setText(titleText);

		// selectedStatistic is still null here, so setStatistic only sets labels and does not
		// refresh.
		setStatistic((Statistic) statistics.get(0));
		return true;
	}

	/**
	 * Needs cached data for selectedStatistic, since data is dereferenced without a null check.
	 * Friends wins if it has any entries, then weekly with 10 or more, else lifetime; for example
	 * 0 friends and 7 weekly entries gives lifetime.
	 */
	final void selectDefaultTab() {
		final HighScoresData data = (HighScoresData) scoresCache.get(selectedStatistic);

		List friendScores = data.getScores(ScoreScope.FRIENDS);
		if (friendScores != null && !friendScores.isEmpty()) {
			tabs.setCurrentTab((Tab) findViewById(R.id.scores_friends));
			return;
		}
		List weeklyScores = data.getScores(ScoreScope.WEEKLY);
		if (weeklyScores != null && weeklyScores.size() >= 10) {
			tabs.setCurrentTab((Tab) findViewById(R.id.scores_week));
			return;
		}
		tabs.setCurrentTab((Tab) findViewById(R.id.scores_lifetime));
	}

	private AlertDialog statisticDialog;

	/**
	 * Lists every statistic except the selected one, and passes the same list to the listener so a
	 * clicked index maps back to it. For [A, B, C] with B selected the items are A, C, and index 1
	 * is C.
	 */
	final void showStatisticPicker() {
		DialogHelper.dismissDialog(statisticDialog);
		final List others = new LinkedList();
		others.addAll(statistics);
		others.remove(selectedStatistic);
		final String[] stats = new String[others.size()];
		for (int i = 0; i < stats.length; i++) {
			stats[i] = ((Statistic) others.get(i)).getDisplayName();
		}
		final AlertDialog.Builder options = new AlertDialog.Builder(this);
		options.setTitle(R.string.statistics_title).setIcon(R.drawable.dialog_icon_default)
		        .setItems(stats, new HighScoresSelectionListener(this, others));

		statisticDialog = options.create();
		statisticDialog.setCanceledOnTouchOutside(true);
		statisticDialog.show();
	}

	/**
	 * Null is ignored; the labels always update, but scores refresh only on a change (by
	 * reference) from a non-null earlier statistic.
	 */
	void setStatistic(Statistic s) {
		if (s != null) {
			Logger.debug("Setting statistic to: " + s.getDisplayName());
			statisticLabel.setText(s.getDisplayName());
			statisticDropdownButton.setText(s.getDisplayName());
			Statistic previous = selectedStatistic;
			selectedStatistic = s;
			if (selectedStatistic != previous && previous != null) {
				refreshScores();
			}
		}
	}

	/**
	 * Page indexes in use: 0 loading, 1 empty for a signed-in user, 3 score list, 4 empty for a
	 * guest.
	 */
	private void showSwitcherPage(int index) {
		for (int i = 0; i < switcher.getChildCount(); i++) {
			switcher.getChildAt(i).setVisibility(i == index ? View.VISIBLE : View.GONE);
			// Top-align the score list page, center the others
			switcher.setGravity(index == 3 ? Gravity.TOP : Gravity.CENTER);
		}
	}

	final void refreshScores() {

		final HighScoresData data = (HighScoresData) this.scoresCache.get(selectedStatistic);
		if (data == null || currentTab == null) {
			fetchScores();
		} else {
			List scores = data.getScores(currentTab);
			// An empty list picks the empty page by login state: guests get page 4, others page 1.
			if (scores.isEmpty()) {
				if (currentUser.isGuest()) {
					showSwitcherPage(4);
				} else {
					showSwitcherPage(1);
				}
			} else {
				// Clears old rows first so repeated refreshes don't stack lists.
				scoreList.removeAllViews();
				for (int i = 0; i < scores.size(); i++) {
					// Rank is the zero-based list index; createScoreRow shows it as index plus
					// one.
					scoreList.addView(createScoreRow((HighScoreEntry) scores.get(i), i));
				}
				showSwitcherPage(3);
			}
		}
		// Runs on every path; while a download is pending the cache entry is null, so the player
		// score stays hidden.
		updatePlayerScore();
	}

	private void fetchScores() {
		showSwitcherPage(0);
		com.talmelio.android.tasks.TaskRunner.execute(new HighScoresDownloadTask(HighScores.this, selectedStatistic));
	}

	/**
	 * Rows alternate by zero-based rank: rank 0 (shown "1.") is white, rank 1 is gray. A signed-in
	 * user's own row, matched by username ignoring case, is yellow instead.
	 */
	private View createScoreRow(final HighScoreEntry entry, final int rank) {
		final View row = getLayoutInflater().inflate(R.layout.high_score_row, null);
		((TextView) row.findViewById(R.id.rank)).setText(String.valueOf(rank + 1) + ".");
		((TextView) row.findViewById(R.id.score)).setText(String.valueOf(entry.score));
		((TextView) row.findViewById(R.id.level)).setText(String.valueOf(entry.level));
		final TextView usernameView = (TextView) row.findViewById(R.id.username);
		final SpannableString usernameText = new SpannableString(entry.username);
		usernameText.setSpan(new UnderlineSpan(), 0, usernameText.length(), 0);
		usernameView.setText(usernameText);

		if (!currentUser.isGuest() && entry.username.equalsIgnoreCase(currentUser.getUsername())) {
			row.setBackgroundResource(R.color.light_yellow);
		} else if (rank % 2 == 0) {
			row.setBackgroundResource(R.color.white);
		} else {
			row.setBackgroundResource(R.color.lighter_gray);
		}

		// Clicking a row opens a listener bound to that entry.
		row.setOnClickListener(new HighScoresProfileClickListener(this, entry));
		return row;
	}

	/**
	 * Hidden first, then shown only when data exists and holds a user score for the current tab.
	 */
	private void updatePlayerScore() {
		final HighScoresData data = (HighScoresData) this.scoresCache.get(selectedStatistic);
		playerScoreContainer.setVisibility(View.GONE);
		if (data != null) {
			final HighScoreEntry playerScore = data.getUserScore(currentTab);
			if (playerScore != null) {
				playerScoreContainer.setVisibility(View.VISIBLE);
				playerScoreText.setText(String.valueOf(playerScore.score));
			}
		}
	}

}
