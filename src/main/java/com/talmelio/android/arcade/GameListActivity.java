/*
 * Base for screens that list games. The repository's games are filtered by a FilterChain built
 * from the search terms, filter bits and category, then sorted by a comparator chosen from
 * sortMode, truncated, and handed to a GameListAdapter that each subclass attaches in
 * attachAdapter. Sort, filter bits and category are read from the subclass's SharedPreferences
 * when the content is created and written back in onPause. Row actions play a game, open its info
 * or high scores, or show rating and comment dialogs; guests are sent to LoginActivity first, and
 * the comment resumes in onActivityResult. Subclasses supply the layout, the preferences and
 * attachAdapter.
 */
package com.talmelio.android.arcade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talmelio.android.arcade.data.AnalyticsParams;
import com.talmelio.android.arcade.data.adconfig.BuildFlag;
import com.talmelio.android.arcade.data.filter.AverageRatingComparator;
import com.talmelio.android.arcade.data.filter.CategoryFilter;
import com.talmelio.android.arcade.data.filter.DateComparator;
import com.talmelio.android.arcade.data.filter.EnabledFilter;
import com.talmelio.android.arcade.data.filter.FeaturedComparator;
import com.talmelio.android.arcade.data.filter.FilterChain;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.GameComparator;
import com.talmelio.android.arcade.data.filter.GameFilter;
import com.talmelio.android.arcade.data.filter.GameRepository;
import com.talmelio.android.arcade.data.filter.HasVideoFilter;
import com.talmelio.android.arcade.data.filter.IdFilter;
import com.talmelio.android.arcade.data.filter.IncompleteFilter;
import com.talmelio.android.arcade.data.filter.MinRatingFilter;
import com.talmelio.android.arcade.data.filter.NameComparator;
import com.talmelio.android.arcade.data.filter.PlayCountComparator;
import com.talmelio.android.arcade.data.filter.ZeroPriceFilter;
import com.talmelio.android.arcade.data.filter.ZeroTypeFilter;
import com.talmelio.android.arcade.data.images.ImageLoader;
import com.talmelio.android.arcade.data.user.UserSessionManager;
import com.talmelio.android.arcade.dialog.CommentDialog;
import com.talmelio.android.arcade.dialog.RateGameDialog;
import com.talmelio.android.arcade.dialog.RatingCallback;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.FlagMap;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * An activity for displaying a list of games. This class can be extended to refine an activity into a specific game
 * list.
 */
public abstract class GameListActivity extends ArcadeActivity {

   @Override
   protected void onCreateContent(Bundle savedInstanceState) {
      Logger.debug("GameListActivity onCreate");
      ArcadeApplication application = (ArcadeApplication)getApplication();
      // Each filter bit is mapped to its checkbox label. Bit 16 is offered only when the build has
      // CACHED_FILTER.
      filterOptions.put(1, R.string.filter_unplayed);
      filterOptions.put(2, R.string.filter_unrated);
      filterOptions.put(4, R.string.filter_has_badges);
      filterOptions.put(8, R.string.filter_include_poorly_rated);
      
      if (application.getBuildManager().hasFlag(BuildFlag.CACHED_FILTER))
         filterOptions.put(16, R.string.filter_cached);

      // These fields must be set before loadPreferences runs, because it consults gameRepository.
      imageLoader = application.getDataStore();
      gameRepository = application.getGameManager();
      userSession = application.getUserManager();
      networkOnline = application.isNetworkOnline();

      setContentView(getLayoutId());
      bindListView();
      loadPreferences();
      // With reload set to false, these setters only store the values just loaded, so no games are
      // fetched here; the list is first built by a later reloadGames call.
      setSearchTerms(searchTerms, false);
      setSort(sortMode, false);
      setCategory(category, false);
   }

   protected void loadPreferences() {
      SharedPreferences preferences = getPreferences();
      // On first run the defaults apply: category "Staff Favorites", sort 3
      // (AverageRatingComparator in buildComparator) and no filter bits. Search terms are never
      // persisted, so they always start empty.
      category = preferences.getString("category", "Staff Favorites");
      sortMode = preferences.getInt("sort", 3);
      filterFlags = preferences.getInt("filter", 0);
      searchTerms = null;

      // Disable unavailable categories.
      UserSessionManager manager = getArcadeApplication().getUserManager();
      // A missing session manager is treated as a guest.
      boolean guest = manager == null || manager.getUser().isGuest();
      // Categories that would show nothing fall back to the empty category, which buildFilters
      // turns into a CategoryFilter with an empty name.
      if ("My Favorites".equals(category) && (guest || !gameRepository.hasFavorites())) {
         category = "";
      }
      if ("Challenges".equals(category) && !gameRepository.hasChallenges()) {
         category = "";
      }
   }

   @Override
   protected void onPause() {
      super.onPause();
      // Saving on every pause keeps the last sort, filters and category even if the process is
      // killed later.
      savePreferences();
   }

   @Override
   protected void onRestart() {
      super.onRestart();
      refreshList();
   }

   @Override
   protected void onResume() {
      super.onResume();
      // adapter stays null until the first reloadGames call; notifying it makes the visible rows
      // rebind.
      if (adapter != null) {
         adapter.notifyDataSetChanged();
      }
      imageLoader.resume();
   }

   @Override
   protected void onDestroy() {
      // The dialog is dismissed before super.onDestroy so it does not outlive the activity's
      // window.
      DialogHelper.dismissDialog(ratingDialog);
      super.onDestroy();
   }

   @Override
   protected Dialog onCreateDialog(int dialogId, Bundle arguments) {
      Dialog dialog = null;

      switch (dialogId) {
         case 7:
            dialog = new CommentDialog(arguments, this, null);
            break;

         default:
            dialog = super.onCreateDialog(dialogId, arguments);
      }

      return dialog;
   }

   @Override
   protected void onPrepareDialog(int dialogId, Dialog dialog, Bundle arguments) {
      super.onPrepareDialog(dialogId, dialog, arguments);

      switch (dialogId) {
         // Dialog 7 is reused across shows, so the current comment arguments are bound each time
         // it appears.
         case 7:
            ((CommentDialog)dialog).bindParams(arguments);
            break;
      }
   }

   @Override
   public void onComplete() {
      // A "My Favorites" category is reset to the empty category before the list is rebuilt.
      if ("My Favorites".equals(category)) {
         category = "";
      }
      refreshList();
   }

   protected void savePreferences() {
      SharedPreferences.Editor editor = getPreferences().edit();
      editor.putInt("sort", sortMode);
      editor.putInt("filter", filterFlags);
      editor.putString("category", category);
      // commit writes synchronously, so the values are stored by the time onPause returns.
      editor.commit();
   }

   protected void bindListView() {
      listView = (ListView)findViewById(R.id.list);
      listView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
   }

   public ListView getListView() {
      return listView;
   }

   public String getCategory() {
      return category;
   }

   /**
    * Bind data from one row of the list into the view.
    */
   protected void bindRow(View item, Game game) {
      // The holder is cached in the view's tag, so a recycled row reuses its looked-up children.
      // Its description and icon may be null for a row layout that lacks them.
      GameRowViewHolder holder = (GameRowViewHolder)item.getTag();
      if (holder == null) {
         holder = new GameRowViewHolder(this, item);
         item.setTag(holder);
      }

      holder.title.setText(game.getTitle());

      if (holder.description != null) {
         holder.description.setText(game.getDescription());
      }

      if (holder.icon != null) {
         imageLoader.display(game.getIconImage(), holder.icon);
      }

      // The listeners are replaced on every bind because a recycled view may now show a different
      // game.
      holder.background.setOnClickListener(new GameListItemClickListener(this, game));
      holder.background.setOnLongClickListener(new GameListItemLongClickListener(this, game));
   }

   /**
    * The base class adds no extra filter; reloadGames passes whatever is returned here to
    * GameRepository.removeRejected.
    */
   protected GameFilter getCustomFilter(List games) {
      return null;
   }

   /**
    * Constructs a composite filter which will restrict the set of games displayed in the list.
    */
   protected FilterChain buildFilters() {
      FilterChain filterChain = new FilterChain();

      // A non-empty search overrides everything else: only IncompleteFilter is applied, and the
      // filter bits and category are ignored. Without a search, flags 0 with category "Staff
      // Favorites" give MinRatingFilter(2.0, true) plus CategoryFilter("Staff Favorites"); setting
      // bit 8 drops the rating filter.
      if (StringUtils.isEmpty(searchTerms)) {
         if ((filterFlags & 1) != 0) {
            filterChain.add(new ZeroTypeFilter());
         }
         if ((filterFlags & 2) != 0) {
            filterChain.add(new ZeroPriceFilter());
         }
         if ((filterFlags & 8) == 0) {
            filterChain.add(new MinRatingFilter(2.0F, true));
         }
         if ((filterFlags & 4) != 0) {
            filterChain.add(new HasVideoFilter());
         }
         if ((filterFlags & 0x10) != 0) {
            filterChain.add(new EnabledFilter());
         }
         // "Challenges" filters by the repository's challenge ids, while "All Games" adds no
         // category filter.
         if (category.equals("Challenges")) {
            filterChain.add(new IdFilter(gameRepository.getChallenges()));
         } else if (!category.equals("All Games")) {
            filterChain.add(new CategoryFilter(category));
         }
      } else {
         filterChain.add(new IncompleteFilter(searchTerms));
      }

      return filterChain;
   }

   /**
    * Construct a comparator which will sort the game list according to user preferences.
    */
   protected Comparator buildComparator() {
      GameComparator comparator;

      // sortMode values 1 to 4 pick the name, date, average rating and play count comparators; any
      // other value, such as 0, falls back to FeaturedComparator.
      switch (sortMode) {
         case 1:
            comparator = new NameComparator();
            break;
         case 2:
            comparator = new DateComparator();
            break;
         case 3:
            comparator = new AverageRatingComparator();
            break;
         case 4:
            comparator = new PlayCountComparator();
            break;
         default:
            comparator = new FeaturedComparator();
            break;
      }

      return comparator;
   }

   /**
    * The limit handed to GameRepository.truncate in reloadGames; subclasses override it to change
    * that limit.
    */
   protected int getExtraRowCount() {
      return -1;
   }

   /**
    * Pulls all games matching the current filters and sorts them according to user prefs.
    */
   protected void reloadGames(boolean refresh) {
      // Order matters here. The custom filter sees the already filtered list, sorting happens
      // before truncation so truncation applies to the sorted list, and hasNewItems ORs together
      // the results of removal and truncation.
      List games = gameRepository.filterGames(buildFilters());
      hasNewItems = GameRepository.removeRejected(games, getCustomFilter(games));
      Collections.sort(games, buildComparator());

      hasNewItems |= GameRepository.truncate(games, getExtraRowCount());

      // The adapter is created and attached once; later reloads replace its contents in place.
      if (adapter == null) {
         adapter = new GameListAdapter(this, this, games);
         attachAdapter(adapter);
      } else {
         adapter.replaceAll(games);
      }
   }

   protected void refreshList() {
      reloadGames(false);
   }

   protected void onGameSelected(final Game game) {
      launchGame(game);
   }

   protected void launchGame(Game game) {
      game.play(this);
   }

   protected void openGameInfo(long gameId) {
      Intent infoIntent = new Intent(this, GameInfo.class);
      infoIntent.putExtra("com.talmelio.android.kongarcade.gameId", gameId);
      ArcadeApplication.launchActivity(this, infoIntent);
   }

   protected void onActionSelected(final Game game, int actionId) {
      switch (actionId) {
         case R.string.action_play:
            onGameSelected(game);
            break;
         case R.string.action_information:
            openGameInfo(game.getGameId());
            break;
         case R.string.action_rate:
            showRateDialog(game, new GameListUpdateListener(this));
            break;
         case R.string.action_high_scores:
            Intent scoreIntent = new Intent(this, HighScores.class);
            scoreIntent.putExtra("com.talmelio.android.kongarcade.gameId", game.getGameId());
            ArcadeApplication.launchActivity(this, scoreIntent);
            break;
         case R.string.action_comment:
            // Guests are sent to LoginActivity. The comment arguments are kept in
            // pendingCommentArgs so onActivityResult can open the dialog after sign-in.
            if (userSession.getUser().isGuest()) {
               Intent loginIntent = new Intent(this, LoginActivity.class);
               loginIntent.putExtra("notification", StringUtils.getString(R.string.comment_login_required_message));
               pendingCommentArgs = CommentDialog.createArguments(game);
               startActivityForResult(loginIntent, R.id.requestCode_comment_prompt_sign_in);
            } else {
               DialogHelper.showDialog(this, 7, CommentDialog.createArguments(game));
            }
            break;
      }
   }

   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
      switch (requestCode) {
         case R.id.requestCode_rate_prompt_sign_in:
            // The pending rating is submitted only if the rating dialog is still showing after
            // sign-in.
            if (ratingDialog != null && ratingDialog.isShowing()) {
               ratingDialog.submitCurrentRating();
            }
            break;
         case R.id.requestCode_comment_prompt_sign_in:
            // Sign-in is judged successful when the session user is no longer a guest.
            if (!userSession.getUser().isGuest() && pendingCommentArgs != null) {
               DialogHelper.showDialog(this, 7, pendingCommentArgs);
            }
            break;
         case R.id.requestCode_default_sign_in:
            // Nothing to do.
            break;
         default:
            super.onActivityResult(requestCode, resultCode, data);
      }
   }

   protected void showRateDialog(Game game, RatingCallback callback) {
      // Any earlier rating dialog is dismissed first, so ratingDialog holds at most one dialog.
      DialogHelper.dismissDialog(ratingDialog);
      ratingDialog = RateGameDialog.show(this, game, callback);
   }

   protected void setCategory(String changed, boolean reload) {
      Logger.info("Changing category: " + changed);
      // The change flag is computed before the field is overwritten and is then passed to
      // reloadGames; setSearchTerms and setSort follow the same pattern.
      boolean filterChanged = !StringUtils.isEqual(changed, category);
      category = changed;

      if (reload) {
         reloadGames(filterChanged);
      }
   }

   protected void setSearchTerms(String changed, boolean reload) {
      Logger.info("Changing search terms:" + changed);
      boolean filterChanged = !StringUtils.isEqual(changed, searchTerms);
      searchTerms = changed;

      if (reload) {
         reloadGames(filterChanged);
      }
   }

   protected boolean setSort(int changed, boolean reload) {
      Logger.debug("Changing sort order:" + changed);
      // Returns whether the value differed, even when reload is false.
      boolean sortChanged = changed != sortMode;
      sortMode = changed;

      if (reload) {
         reloadGames(sortChanged);
      }

      return sortChanged;
   }

   protected void onRatingChanged(final Game game) {
      // Hook for subclasses.
   }

   protected void onGameDeleted(final Game game) {
      // Hook for subclasses.
   }

   protected void showFilterDialog() {
      String[] options = filterOptions.getValueStrings();
      boolean[] checks = filterOptions.getFlagBits(filterFlags);

      // The flags as they stand when the dialog opens are handed to both the OK listener and the
      // cancel listener as the starting value.
      int startFilter = filterFlags;
      Dialog filterDialog = new AlertDialog.Builder(this).setTitle(R.string.filters_title)
            .setIcon(R.drawable.dialog_icon_default)
            .setPositiveButton(R.string.ok_button, new GameListFilterOkListener(this, startFilter))
            .setOnCancelListener(new GameListFilterCancelListener(this, startFilter))
            .setMultiChoiceItems(options, checks, new GameListFilterChoiceListener(this)).create();
      // Touching outside the dialog cancels it, which runs the cancel listener.
      filterDialog.setCanceledOnTouchOutside(true);

      DialogHelper.showDialog(this, filterDialog);
   }

   public Map getFilterMap(int filter) {
      // Builds one entry per filter option, keyed by the option's label, with "true" or "false"
      // taken from the given bits.
      Map map = new HashMap();
      boolean[] checks = filterOptions.getFlagBits(filter);
      String[] options = filterOptions.getValueStrings();

      for (int i = 0; i < checks.length; ++i) {
         AnalyticsParams.putTruncated(map, options[i], Boolean.toString(checks[i]));
      }

      return map;
   }

   /**
    * Subclasses place the adapter into their view; only the first reloadGames call invokes this.
    */
   abstract void attachAdapter(GameListAdapter adapter);

   protected int getRowLayout() {
      return R.layout.game_row;
   }

   protected abstract int getLayoutId();

   protected abstract SharedPreferences getPreferences();

   protected ImageLoader imageLoader;
   protected GameRepository gameRepository;
   protected UserSessionManager userSession;
   protected GameListAdapter adapter;
   protected ListView listView;
   /**
    * Read once when the content is created; this class never updates it.
    */
   protected boolean networkOnline;
   protected String searchTerms;
   protected String category;
   protected int sortMode;
   protected int filterFlags;
   /**
    * Set by reloadGames from the results of removal and truncation.
    */
   protected boolean hasNewItems;
   /**
    * The rating dialog currently shown, if any. onActivityResult submits through it after sign-in,
    * and onDestroy dismisses it.
    */
   protected RateGameDialog ratingDialog;
   /**
    * Comment arguments saved while a guest signs in.
    */
   protected Bundle pendingCommentArgs;

   /**
    * The mapping from filter bit to label, filled in onCreateContent; it feeds the filter dialog
    * and getFilterMap.
    */
   protected final FlagMap filterOptions = new FlagMap();

}
