/*
 * Shows the arcade's game list in one of three modes: normal browsing, a search (non-blank
 * `searchTerms`), or a user's favorites (a non-null `userProfile` built from a username extra).
 * `onCreateContent` picks the mode and starts either a favorites load for another user or a
 * refresh posted 500 ms later. Each `reloadGames` call rebuilds the featured row and header before
 * the base class refills the list, then sets which buttons are visible for the mode.
 * `showMoreIndex` is shared by `buildGameGroup`, `currentRankingStep` and `getExtraRowCount`, and
 * is reset only by a reload from the start.
 */
package com.talmelio.android.arcade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.talmelio.android.arcade.adapters.RowAdapterWrapper;
import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.data.filter.CategoryCount;
import com.talmelio.android.arcade.data.filter.FlaggedFilter;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameFilter;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.filter.IntValueComparator;
import com.talmelio.android.arcade.data.filter.MinRatingFilter;
import com.talmelio.android.arcade.data.images.RemoteImageRecycler;
import com.talmelio.android.arcade.dialog.BadgeHostActivity;
import com.talmelio.android.arcade.dialog.ClaimBadgesDialog;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.arcade.dialog.FlashUpgradeDialog;
import com.talmelio.android.arcade.dialog.HighScoresNagDialog;
import com.talmelio.android.arcade.dialog.PromptDialog;
import com.talmelio.android.arcade.dialog.RateGamesDialog;
import com.talmelio.android.arcade.dialog.UpdateAppDialog;
import com.talmelio.android.arcade.widgets.ConnectionStatusView;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class ManageGames extends GameListActivity {

	/**
	 * Used only while `sortMode` is 3 and picked by `showMoreIndex`; `buildGameGroup` moves past
	 * any step that matches fewer than 20 games.
	 */
	private static final GameFilter[] rankingSteps = new GameFilter[] { new MinRatingFilter(2, false),
			new MinRatingFilter(2, true) };
	/**
	 * While `sortMode` is 2 and `showMoreIndex` is 0, `getExtraRowCount` returns 80; at index 1 or
	 * higher it falls back to the base class value.
	 */
	private static final int[] pageSizes = new int[] { 80 };
	protected View backButton;
	protected View showAllButton;
	protected TextView favoritesHeader;
	protected View categoryButton;
	protected com.talmelio.android.arcade.data.filter.Game featuredGame;
	protected LinearLayout featuredRow;
	/**
	 * Index into both `rankingSteps` and `pageSizes`; set to 0 when `reloadGames` runs from the
	 * start and raised inside `buildGameGroup`.
	 */
	int showMoreIndex;
	protected LinearLayout contentLayout;
	protected View showMoreButton;
	protected TextView searchResultsText;
	protected ViewGroup headerView;
	/**
	 * Non-null means profile mode; it is created from the username extra and set back to null when
	 * the user's own favorites list is empty.
	 */
	protected com.talmelio.android.arcade.data.filter.IdFilter userProfile;
	String username = null;
	/**
	 * Non-null only while another user's favorites are being fetched; its presence stops
	 * `onCreateContent` from posting the delayed refresh.
	 */
	private GetFavoritesTask profileLoadTask = null;
	protected ListOverlayScrollListener gameListController;
	protected final Handler handler = new Handler();
	protected View progressView = null;

	protected ImageView filterButton;
	protected View searchButton;
	protected ConnectionStatusView connectionStatus;
	protected ArcadeApplication app;

	@Override
	protected GameFilter getCustomFilter(List pGames) {
		return buildGameGroup(pGames);

	}

	/**
	 * The category box is hidden both during a search and in profile mode.
	 */
	private boolean shouldShowCategoryBox() {
		return !isSearching() && !isUserProfileMode();
	}

	@Override
	protected void onCreateContent(Bundle savedInstanceState) {

		Logger.debug("ManageGames.onCreate");

		// The mode is decided before tracking and before the base class builds the screen, so
		// every later step sees it.
		if (getIntent().hasExtra("com.talmelio.android.kongarcade.username")) {
			this.username = getIntent().getStringExtra("com.talmelio.android.kongarcade.username");
			this.userProfile = new com.talmelio.android.arcade.data.filter.IdFilter();
		}

		contentLayout = new LinearLayout(this);
		contentLayout.setOrientation(LinearLayout.VERTICAL);

		app = (ArcadeApplication) getApplication();

		if (isUserProfileMode()) {
			app.trackEvent("ManageGames", "ShowProfileDetails");
		} else {
			app.trackEvent("ManageGames", "ShowScreen");
		}

		// The view lookups below run only after the base class has built the content.
		super.onCreateContent(savedInstanceState);

		progressView = findViewById(R.id.progress);
		initSearchButton();

		initConnectionStatus();

		View gameList = getListView();
		Animation loadAnim = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.gamelist_state_change);
		loadAnim.setAnimationListener(new ManageGamesAnimationListener(this));
		gameList.startAnimation(loadAnim);

		if (isUserProfileMode()) {
			// Viewing your own favorites needs no fetch: the ids come straight from the
			// repository; if there are none, the screen drops back to the normal list by clearing
			// profile mode and the category.
			if (isMyFavoritesView()) {
				if (this.gameRepository.hasFavorites()) {
					this.userProfile.addIds(this.gameRepository.getFavoriteIds());
				} else {
					this.username = null;
					this.userProfile = null;
					this.category = "";
				}
			} else {
				// Another user's favorites are loaded in the background, so the delayed refresh
				// below is not posted for this case.
				this.profileLoadTask = new GetFavoritesTask(this);
				profileLoadTask.execute();
			}
		}
		if (this.profileLoadTask == null) {
			handler.postDelayed(new RefreshRunnable(this), 500);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	    // Cancelled only when the activity is finishing; `cancel(false)` does not interrupt work
	    // already running, and a plain pause leaves the load going.
	    if (isFinishing()&& this.profileLoadTask != null ) {
	    	this.profileLoadTask.cancel(false);
	    }
	}

	private boolean isMyFavoritesView() {
		// `equalsIgnoreCase` returns false for a null username; callers reach this only in profile
		// mode.
		return this.app.getCurrentUser().getUsername().equalsIgnoreCase(this.getUsername());
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// When a touch ends, is cancelled or lands outside, and the overlay should show, it is
		// hidden and shown again.
		if ((ev.getAction() == MotionEvent.ACTION_CANCEL || ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_OUTSIDE)
				&& this.gameListController != null && this.gameListController.shouldShowOverlay()) {
			this.gameListController.hideOverlay();
			this.gameListController.showOverlay();
		}
		// An `ArrayIndexOutOfBoundsException` thrown during dispatch is logged, and the event is
		// reported as not handled instead of crashing.
		try {
			return super.dispatchTouchEvent(ev);
		} catch (ArrayIndexOutOfBoundsException e) {
			Logger.error("ArrayIndexOutOfBounds dispatching touch event", e);
			return false;
		}
	}

	private boolean isUserProfileMode() {
		return this.userProfile != null;
	}

	private com.talmelio.android.arcade.data.filter.GameFilter currentRankingStep() {
		// For example, with `sortMode` 3: index 0 gives `rankingSteps[0]`, index 2 gives null; any
		// other sort mode gives null.
		return this.sortMode == 3 && this.showMoreIndex < ManageGames.rankingSteps.length ? ManageGames.rankingSteps[this.showMoreIndex]
				: null;
	}

	/**
	 * Has a side effect: it can raise `showMoreIndex`. Returns null in profile mode.
	 */
	protected com.talmelio.android.arcade.data.filter.FilterChain buildGameGroup(List pGames) {

		com.talmelio.android.arcade.data.filter.FilterChain gameGroup = null;
		if (!isUserProfileMode()) {
			gameGroup = buildFilters();
			// skip rating thresholds that leave fewer than 20 matching games
			com.talmelio.android.arcade.data.filter.GameFilter limit = currentRankingStep();
			// Example: step 0 matches 12 games, so the index moves to 1; if step 1 matches 25 it
			// is added, and if it also matched fewer than 20 the index would reach 2 and no step
			// would be added.
			while (limit != null && (GameRepository.countMatching(pGames, limit) < 20)) {
				this.showMoreIndex += 1;
				limit = currentRankingStep();
			}
			if (limit != null) {
				gameGroup.add(limit);
			}

		}
		return gameGroup;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.games;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Logger.verbose("onConfigurationChange: " + newConfig);
		super.onConfigurationChanged(newConfig);
		ListView list = getListView();
		if (list != null) {

			// The adapter is a `HeaderViewListAdapter` because a footer is added in
			// `bindListView`; the list is refreshed only when `updateColumns` reports a change.
			HeaderViewListAdapter headerAdapter = (HeaderViewListAdapter) list.getAdapter();
			if (headerAdapter != null && ((RowAdapterWrapper) headerAdapter.getWrappedAdapter()).updateColumns(this)) {
				refreshList();
			}
		}
	}

	@Override
	protected void attachAdapter(GameListAdapter adapter) {
		// The progress view shown by `onResume` stays up until the adapter arrives.
		progressView.setVisibility(View.GONE);
		ListView gameList = getListView();
		RowAdapterWrapper adapterWrapper = new RowAdapterWrapper(adapter, getApplicationContext(),
				R.style.GameListRow);
		gameList.setAdapter(adapterWrapper);
		gameList.setRecyclerListener(new RecycleListener(this));
		// The wrapper's container is cleared and given `contentLayout`, which holds the header;
		// `headerView` and `categoryButton` come from `buildHeader`, so that must have run first.
		adapterWrapper.getContainer().removeAllViews();
		adapterWrapper.getContainer().addView(this.contentLayout);
		this.contentLayout.addView(headerView);

		adapterWrapper.setHeaderView(this.featuredRow, this);
		this.categoryButton.setOnClickListener(new FeedbackClickListener(this));
		gameList.setItemsCanFocus(true);
	}

	void recycleRowImages(LinearLayout rowContainer) {
		// For each row child whose holder has an icon with a drawable and a recycler tag, the
		// drawable is recycled.
		for (int i = 0; i < rowContainer.getChildCount(); i++) {
			GameRowViewHolder holder = (GameRowViewHolder) rowContainer.getChildAt(i).getTag();

			if (holder != null && holder.icon != null && holder.icon.getDrawable() != null) {
				RemoteImageRecycler recycler = (RemoteImageRecycler) holder.icon.getTag(R.id.tag_recycler);
				if (recycler != null) {
					recycler.recycle(holder.icon.getDrawable());

					// The tag is cleared so the same drawable is not recycled a second time.
					holder.icon.setTag(R.id.tag_recycler, null);
				}
			}
		}
	}

	@Override
	protected void bindListView() {
		super.bindListView();
		// The controller is created after the base class binds the list, so `getListView` returns
		// the bound list.
		this.gameListController = new ListOverlayScrollListener(this, getListView());
		View footerView = getLayoutInflater().inflate(R.layout.game_list_footer, null);
		this.showMoreButton = footerView.findViewById(R.id.show_more_button);
		this.backButton = footerView.findViewById(R.id.back_button);
		this.showAllButton = footerView.findViewById(R.id.show_all_button);

		// The footer is added here, ahead of `setAdapter` in `attachAdapter`; this is why
		// `ListView` later hands back a `HeaderViewListAdapter`.
		getListView().addFooterView(footerView);

		this.showMoreButton.setOnClickListener(new ShowMoreClickListener(this));
		this.backButton.setOnClickListener(new ActionClickListener(this));
		this.showAllButton.setOnClickListener(new ClearFiltersClickListener(this));
	}

	@Override
	protected void loadPreferences() {
		super.loadPreferences();

		String targetCategory = getIntent().getStringExtra("com.talmelio.android.kongarcade.category");
		// A missing or unknown category name in the intent keeps the category loaded from
		// preferences.
		if (gameRepository.getCategories().contains(targetCategory)) {
			this.category = targetCategory;
		}
		// Always replaces the stored search terms; null when the extra is absent.
		this.searchTerms = getIntent().getStringExtra("com.talmelio.android.kongarcade.searchTerms");
	}

	@Override
	protected void setCategory(String category, boolean track) {
		super.setCategory(category, track);
		// The title view exists only once the header is inside `contentLayout`; before that the
		// lookup returns null and is skipped.
		TextView title = (TextView) this.contentLayout.findViewById(R.id.game_category_box);

		if (title != null) {
			title.setText(this.gameRepository.getCategoryTitle(getCategory()));
		}
		if (track) {
			((ArcadeApplication) getApplication()).trackEvent("ManageGames", "DisplayGameList", getAnalyticsLabel(),
					getAnalyticsParams2());
		}
	}

	@Override
	protected int getRowLayout() {
		return R.layout.game_pod;
	}

	@Override
	protected SharedPreferences getPreferences() {
		return getSharedPreferences("manage_games", Context.MODE_PRIVATE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// With no adapter yet, the progress view stays visible until `attachAdapter` hides it.
		if (this.adapter == null) {

			progressView.setVisibility(View.VISIBLE);
		}
		if (this.gameListController != null) {
			this.gameListController.reset();
		}

		if (app.isNewUserOnboarding()) {
			// The prompt dialogs are handed to `PromptDialog` in this order; it decides which one
			// to show.
			PromptDialog.showFirstEligible(this, UpdateAppDialog.updateNag, FlashUpgradeDialog.nag,
					ClaimBadgesDialog.nag, BadgeHostActivity.nagRule, HighScoresNagDialog.nagRule,
					RateGamesDialog.nagRule);
		}

		this.userSession.logoutIfExpired(this);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		// The search key and a back key consumed by `handleBackKey` both return true; every other
		// key goes to the base class.
		if (keyCode == KeyEvent.KEYCODE_SEARCH) {
			DialogHelper.showDialog(this, this.searchDialog());
		} else if (keyCode == KeyEvent.KEYCODE_BACK && this.handleBackKey()) {
			; // backkey "consumed"
		} else {
			return super.onKeyUp(keyCode, event);
		}

		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.badges_button:
			ArcadeApplication.launchActivity(this, new Intent(this, BadgeBrowser.class));
			return true;
		case R.id.filters_button:
			showFilterDialog();
			return true;
		case R.id.profile_options_button:
			((ArcadeApplication) getApplication()).openProfile(ManageGames.this);
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.manage_games_menu, menu);
		// call through to base class
		super.onCreateOptionsMenu(menu);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		super.onPrepareOptionsMenu(menu);
		// Exactly one of the two menu groups is visible, chosen by whether the session user is a
		// guest.
		boolean isAuthenticated = !userSession.getUser().isGuest();
		menu.setGroupVisible(R.id.authenticated, isAuthenticated);
		menu.setGroupVisible(R.id.not_authenticated, !isAuthenticated);
		return true;
	}

	@Override
	protected Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog;
		switch (id) {
		// Dialog 26 is the one `reloadGames` shows when "My Favorites" is selected but there are
		// no favorites.
		case 26:
			dialog = DialogFactory.noFavoritesDialog(this);
			break;

		default:
			dialog = super.onCreateDialog(id, bundle);
		}

		return dialog;

	}

	protected void initConnectionStatus() {
		this.connectionStatus = (ConnectionStatusView) this.findViewById(R.id.connection_status);
		this.connectionStatus.setConnectionStatus(this.networkOnline);
		this.connectionStatus.setConnectionListener(new ConnectionStatusListener(this));
	}

	@Override
	protected void savePreferences() {
		// When a category came in through the intent, preferences are not saved, so that category
		// does not overwrite the saved one.
		if (this.getIntent().getStringExtra("com.talmelio.android.kongarcade.category") == null) {
			super.savePreferences();
		}
	}

	@Override
	protected void reloadGames(boolean fromStart) {
		// Selecting "My Favorites" with no favorites shows dialog 26 and switches to "All Games";
		// the rest of the reload is skipped.
		if ("My Favorites".equals(this.category)
				&& !this.gameRepository.hasFavorites()) {
			DialogHelper.showDialog(this, 26);
			this.setCategory("All Games", true);
		}
		else {
			if ("My Favorites".equals(this.category)) {
				this.setTitle(R.string.activity_my_favorites);
			}
			else {
				this.setTitle(R.string.activity_manage_games);
			}
			
			// A reload from the start restarts paging and the ranking steps at the first entry.
			if (fromStart) {
				this.showMoreIndex = 0;
			}
			// The featured row and header are rebuilt before the base class reload, which
			// `attachAdapter` depends on.
			this.updateFeaturedRow();
			this.buildHeader();

			this.updateConnectionStatus();

			super.reloadGames(fromStart);

			if (fromStart) {
				this.getListView().setSelection(0);
			}

			// The load-more button follows `shouldShowLoadMore`. Filter and search are hidden in
			// profile mode. The results text and back button show only while searching. Show-all
			// and the favorites header show only in profile mode.
			this.showMoreButton.setVisibility(this.shouldShowLoadMore() ? View.VISIBLE : View.GONE);
			this.filterButton.setVisibility(!isUserProfileMode() ? View.VISIBLE : View.GONE);
			this.categoryButton.setVisibility(this.shouldShowCategoryBox() ? View.VISIBLE : View.GONE);
			this.searchButton.setVisibility(!isUserProfileMode() ? View.VISIBLE : View.GONE);
			this.searchResultsText.setVisibility(this.isSearching() ? View.VISIBLE : View.GONE);
			this.backButton.setVisibility(this.isSearching() ? View.VISIBLE : View.GONE);

			this.showAllButton.setVisibility(this.isUserProfileMode() ? View.VISIBLE : View.GONE);
			this.favoritesHeader.setVisibility(this.isUserProfileMode() ? View.VISIBLE : View.GONE);
			// Relies on the base class reload having set `adapter`; an empty result switches to
			// the no-results text.
			if (this.adapter.getCount() <= 0) {
				this.searchResultsText.setText(StringUtils.getString(R.string.search_no_results_text, new Object[] {}));
			} else {
				this.searchResultsText.setText(StringUtils.getString(R.string.search_results_text, new Object[] {}));
			}
			// The overlay controller is reset so it matches the newly loaded list.
			if (this.gameListController != null) {
				this.gameListController.reset();
			}
		}
	}

	protected void updateConnectionStatus() {
		if (this.connectionStatus != null) {
			this.connectionStatus.updateStatus(1);
		}
	}

	protected void buildHeader() {
		if (this.headerView == null) {
			// The header layout is created once and reused; later calls only remove its children.
			this.headerView = new LinearLayout(this);

		} else {
			this.headerView.removeAllViews();
		}

		// Inflating with a root attaches the layout and returns that root, so `v` is `headerView`
		// itself.
		View v = getLayoutInflater().inflate(R.layout.manage_games_header, this.headerView);
		this.categoryButton = v.findViewById(R.id.game_category_box);
		this.searchResultsText = (TextView) v.findViewById(R.id.search_results_text);
		this.filterButton = (ImageView) this.headerView.findViewById(R.id.filter_button);

		v.findViewById(R.id.game_category_box).setOnClickListener(new RatingDialogClickListener(this));

	     this.favoritesHeader = (TextView) v.findViewById(R.id.user_favorites_header);
	      if( this.isUserProfileMode() ){
				// For your own favorites the header always uses the my-favorites text. For another
				// user, the text depends on whether their id set is empty.
				if (this.isMyFavoritesView()) {
					this.favoritesHeader.setText( StringUtils.getString(R.string.my_favorites_header));
				}
				else{
		final int favHeaderText = this.userProfile.isEmpty() ? R.string.user_no_favorites_header
				: R.string.user_favorites_header;
		       this.favoritesHeader.setText( StringUtils.getString(favHeaderText, new Object[] {}));}
		}

		TextView categoryTitle = (TextView) this.categoryButton.findViewById(R.id.game_category_box);
		if (categoryTitle != null) {
			String categoryText = this.gameRepository.getCategoryTitle(getCategory());
			categoryTitle.setText(categoryText);
		}

		if (this.shouldShowSortMenu()) {

			RadioGroup selector = (RadioGroup) this.headerView.findViewById(R.id.sort_menu);

			// `sortMode` 3 checks rating and 2 checks newest; any other value is forced to newest
			// through `setSort(2, true)`.
			switch (this.sortMode) {
			case 3:
				selector.check(R.id.sort_rating);
				break;
			case 2:
				selector.check(R.id.sort_newest);
				break;
			default:
				selector.check(R.id.sort_newest);
				this.setSort(2, true);
			}

			selector.setOnCheckedChangeListener(new SortChangeListener(this));

			// The filter icon shows the "on" image whenever any filter flag is set.
			this.filterButton
					.setImageResource(this.filterFlags == 0 ? R.drawable.filter_icon_off
							: R.drawable.filter_icon_on);
			this.filterButton.setOnClickListener(new ManageGamesButtonClickListener(this));

		} else {
			this.headerView.findViewById(R.id.sort_control).setVisibility(View.GONE);
		}

	}

	protected boolean shouldShowSortMenu() {
		// The sort controls are hidden for another user's empty favorites and during a search.
		if (this.isUserProfileMode() && !this.isMyFavoritesView() && this.userProfile.isEmpty()) {
			return false;
		}
		return StringUtils.isBlank(this.searchTerms);
	}

	protected void updateFeaturedRow() {

		if (this.featuredRow == null) {
			this.featuredRow = new LinearLayout(this);
			this.featuredRow.setOrientation(LinearLayout.HORIZONTAL);
		}

		// The row starts hidden each time; only `bindFeaturedGame` makes it visible again.
		this.featuredRow.setVisibility(View.GONE);
		if (this.shouldShowFeatured()) {
			com.talmelio.android.arcade.data.filter.FilterChain group = this.buildFilters();
			group.add(new FlaggedFilter());
			List featuredGames = this.gameRepository.filterGames(group);
			if (this.featuredGame != null) {
				// The current featured game is removed only when another flagged game is left, so
				// the pick changes when it can. Example: 3 flagged games including the current one
				// leaves 2, and one of those is chosen at random.
				if (featuredGames.size() > 1) {
					featuredGames.remove(this.featuredGame);
				}
			}
			if (featuredGames.size() > 0) {
				Collections.shuffle(featuredGames);
				this.featuredGame = (com.talmelio.android.arcade.data.filter.Game) featuredGames.get(0);
				this.bindFeaturedGame(this.featuredGame);
			}
		}
	}

	protected boolean shouldShowFeatured() {
		// No featured game is shown for "My Favorites", for "Challenges", during a search, or in
		// profile mode.
		return !"My Favorites".equals(this.category)
				&& !"Challenges".equals(this.category)
				&& StringUtils.isBlank(this.searchTerms)
				&& !this.isUserProfileMode();
	}

	protected void bindFeaturedGame(com.talmelio.android.arcade.data.filter.Game game) {

		View rowView;
		// The first bind inflates the featured layout and caches its root child in the row's tag;
		// later binds reuse that view.
		if (this.featuredRow.getTag() == null) {
			LayoutInflater.from(this).inflate(R.layout.featured_game, this.featuredRow);
			rowView = this.featuredRow.getChildAt(0);
			this.featuredRow.setTag(rowView);
			this.featuredRow.setTag(R.id.tag_featured_row, true);
		} else {
			rowView = (View) this.featuredRow.getTag();
		}
		rowView.setVisibility(View.VISIBLE);
		this.featuredRow.setVisibility(View.VISIBLE);

		this.bindRow(rowView, game);
	}

	protected Dialog createCategoryDialog() {
		Dialog dialog;
		CategoryCount[] categories = (CategoryCount[]) gameRepository.getCategoryCounts().toArray(
				new CategoryCount[gameRepository.getCategoryCounts().size()]);
		// Holds one label per `CategoryCount`, in the same order, so the click listener can map a
		// position back to its category.
		String[] categoryNames = new String[categories.length];
		for (int i = 0; i < categoryNames.length; i++) {
			categoryNames[i] = StringUtils.getString(R.string.category_dropdown_label, new Object[] {});
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.category_title).setIcon(R.drawable.dialog_icon_default)
				.setItems(categoryNames, new CategoryDialogClickListener(this, categories));
		dialog = builder.create();
		return dialog;
	}

	@Override
	protected boolean setSort(int sort, boolean reload) {
		// The animations run only when the sort actually changed. Tracking happens whenever
		// `reload` is true, even if nothing changed.
		boolean changed = super.setSort(sort, reload);

		if (changed) {

			this.featuredRow.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(),
					R.anim.gamelist_state_change));
			this.showMoreButton.startAnimation(AnimationUtils.loadAnimation(this.getApplicationContext(),
					R.anim.gamelist_state_change));

			((RowAdapterWrapper) ((HeaderViewListAdapter) getListView().getAdapter())
					.getWrappedAdapter()).setAnimationResId(R.anim.gamelist_state_change);

			Animation loadAnim = AnimationUtils.loadAnimation(getApplicationContext(),
					R.anim.medium_delay);
			loadAnim.setAnimationListener(new ManageGamesAnimationListener(this, this.headerView
					.getBottom()));
			getListView().startAnimation(loadAnim);

		}
		if (reload) {
			((ArcadeApplication) getApplication()).trackEvent("ManageGames", "DisplayGameList", getAnalyticsLabel(),
					getAnalyticsParams2());
		}
		return changed;
	}

	protected Dialog searchDialog() {
		return DialogFactory.searchDialog(this, new SearchCallback(this));
	}

	protected void initSearchButton() {
		this.searchButton = this.findViewById(R.id.search_button);
		// Hidden in profile mode; `reloadGames` applies the same rule again on each reload.
		this.searchButton.setVisibility(!this.isUserProfileMode() ? View.VISIBLE : View.GONE);
		this.searchButton.setOnClickListener(new ShareGameClickListener(this));
	}

	@Override
	protected void bindRow(View rowView, com.talmelio.android.arcade.data.filter.Game game) {
		super.bindRow(rowView, game);
		// The holder is the one the base `bindRow` left in the row's tag.
		GameRowViewHolder holder = (GameRowViewHolder) rowView.getTag();
		if (holder.ratingBar != null) {
			holder.ratingBar.bindRatingDefault(game, true);
		}

		if (holder.featuredIcon != null) {
			this.imageLoader.display(game.getFeaturedImage(), holder.featuredIcon);
		}

		// Rows with a featured icon only switch the badge icon's visibility. Other rows inflate or
		// remove the badge and "new" icons as needed, so a reused row ends up matching the game it
		// now shows.
		if (holder.hasFeaturedIcon) {
			if (holder.badgesIcon != null) {
				holder.badgesIcon.setVisibility(game.isReady() ? View.VISIBLE : View.GONE);
			}
		} else {
			if (game.isReady() && holder.badgesIcon == null) {
				ViewGroup iconFrame = (ViewGroup) rowView;
				View icon = this.getLayoutInflater().inflate(R.layout.game_pod_has_badges_icon,
						iconFrame);
				holder.badgesIcon = icon.findViewById(R.id.game_has_badges_icon);
			} else if (!game.isReady() && holder.badgesIcon != null) {
				((ViewGroup) rowView).removeView(holder.badgesIcon);
				holder.badgesIcon = null;
			}
			if (game.isRecentlyPublished() && holder.newIcon == null) {
				ViewGroup iconFrame = (ViewGroup) rowView;
				View icon = this.getLayoutInflater().inflate(R.layout.new_icon, iconFrame);
				holder.newIcon = icon.findViewById(R.id.new_icon);
			} else if (!game.isRecentlyPublished() && holder.newIcon != null) {
				((ViewGroup) rowView).removeView(holder.newIcon);
				holder.newIcon = null;
			}
		}

		// `setBackgroundResource` can replace padding with the drawable's own, so the left padding
		// is read first and then applied to all four sides.
		final int padding = holder.background.getPaddingLeft();
		holder.background.setBackgroundResource(R.drawable.rounded_box_white);
		holder.background.setPadding(padding, padding, padding, padding);

	}

	@Override
	protected Comparator buildComparator() {
		// During a search the list is ordered by an `IntValueComparator` built from the search
		// terms.
		return StringUtils.isNotBlank(this.searchTerms) ? new IntValueComparator(
				this.searchTerms) : super.buildComparator();
	}

	@Override
	protected com.talmelio.android.arcade.data.filter.FilterChain buildFilters() {
		// In profile mode the chain holds only the profile's id filter, so category and the other
		// base filters are not applied.
		return this.userProfile != null ? new com.talmelio.android.arcade.data.filter.FilterChain(
				this.userProfile) : super.buildFilters();
	}

	private boolean shouldShowLoadMore() {
		// Example: with `sortMode` 2 and `showMoreIndex` 0, `getExtraRowCount` is 80 (not -1), so
		// the button shows if `hasNewItems` is set and no search is active.
		return this.hasNewItems && !this.isSearching() && (this.currentRankingStep() != null || this.getExtraRowCount() != -1);
	}

	final boolean handleBackKey() {
		boolean backKeyConsumed = true;

		// A search that came from the intent closes the activity. A search started here is cleared
		// instead. With no search, back is not consumed and default handling runs.
		if (StringUtils.isNotBlank(this.searchTerms)) {
			if (StringUtils.isNotBlank(getIntent().getStringExtra("com.talmelio.android.kongarcade.searchTerms") ) ) {
				this.finish();
			}
			else {
				this.setSearchTerms(null, true);
			}
		} else {
			backKeyConsumed = false;
		}
		return backKeyConsumed;
	}

	private boolean isSearching() {
		return StringUtils.isNotBlank(this.searchTerms);
	}

	@Override
	protected int getExtraRowCount() {
		return this.sortMode == 2 && this.showMoreIndex < ManageGames.pageSizes.length ? ManageGames.pageSizes[this.showMoreIndex]
				: super.getExtraRowCount();
	}

	final String getUsername() {
		return this.username;
	}

	protected String getAnalyticsLabel() {
		StringBuilder sb = new StringBuilder(32);
		// Builds a label such as the category, then " / ", then the sort label.
		sb.append(category).append(" / ").append(AnalyticsParams.getSortLabel(sortMode));
		return sb.toString();
	}
	
	protected Map getAnalyticsParams2() {
		Map params = AnalyticsParams.newParamsBuilder().put( "Category", category ).
				put( "Sort", AnalyticsParams.getSortLabel(sortMode)).getParams();
		// The active filter flags are merged into the category and sort parameters.
		params.putAll( getFilterMap(filterFlags));
		return params;
	}

	@Override
	protected void onRatingChanged(com.talmelio.android.arcade.data.filter.Game game) {
		openGameInfo(game.getGameId());
	}

	@Override
	protected void onGameDeleted(Game game) {
		// Shows a dialog of the game's action labels only when there is at least one action id and
		// the activity is not finishing.
		int[] actionIds = game.getActionIds();
		String[] actionLabels = StringUtils.getScreenSizeLabels(this,
				actionIds);

		if (actionIds.length > 0 && !this.isFinishing()) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle(game.getTitle()).setIcon(R.drawable.dialog_icon_default)
					.setItems(actionLabels, new SortDialogClickListener(this, game, actionIds));

			Dialog dialog = builder.create();
			DialogHelper.showDialog(this, dialog);
		}
	}

}
