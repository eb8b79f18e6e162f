/*
 * Shows a user's friends or fans in one ListView, swapping between two FriendsAdapter instances,
 * one per FriendGroup, under a header that holds the title, the tabs and the sort dropdown. The
 * username comes from the intent extra, or falls back to the signed-in user. Pages are fetched by
 * FriendsLoadTask, and one tracked task is held in loadTask. showAdapter, reloadList and
 * loadNextPage cancel or start that task while keeping the progress view and the progress or retry
 * footer in step. Changing the sort order, the refresh menu item and onComplete all clear both
 * lists and reload whichever adapter is showing.
 */
package com.talmelio.android.arcade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelio.android.arcade.data.friends.FriendGroup;
import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.arcade.dialog.SubmitProgressDialog;
import com.talmelio.android.arcade.dialog.UserSearchDialog;
import com.talmelio.android.arcade.widgets.Tab;
import com.talmelio.android.arcade.widgets.TabGroup;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.StringUtils;

public class Friends extends ArcadeActivity {
   static int pageSize = 25;
   private String username;

   @Override
   protected void onCreateContent(Bundle savedInstanceState) {
      application = getArcadeApplication();

      // This extra lets the screen show another user's list; without it the list belongs to the
      // signed-in user, and isOwnProfile then reports true.
      if (getIntent().hasExtra("com.talmelio.android.kongarcade.username")) {
         username = getIntent().getStringExtra("com.talmelio.android.kongarcade.username");
      } else {
         username = application.getCurrentUser().getUsername();
      }

      setContentView(R.layout.friends);
      friendList = (ListView)findViewById(R.id.friend_list);
      progressView = findViewById(R.id.friend_request_progress);

      // Add header views and bind onclick listeners.
      LayoutInflater inflater = getLayoutInflater();
      // The footers are inflated once and kept in fields, so loadNextPage and removeFooters add
      // and remove the same view instances.
      View header = inflater.inflate(R.layout.friends_header, null);
      progressFooter = inflater.inflate(R.layout.progress_footer, null);
      retryFooter = inflater.inflate(R.layout.try_again_footer, null);
      ((TextView)retryFooter.findViewById(R.id.try_again_message)).setText(StringUtils.getString(R.string.friends_retry));
      // The header is added before setAdapter, which ListView requires on older platforms.
      friendList.addHeaderView(header);

      titleView = (TextView)header.findViewById(R.id.friends_title);

      // Both adapters live as long as the activity; showAdapter swaps them in the ListView rather
      // than rebuilding them, so each keeps the pages it has loaded.
      friendsAdapter = new FriendsAdapter(this, new FriendList(FriendGroup.FRIENDS));
      fansAdapter = new FriendsAdapter(this, new FriendList(FriendGroup.FANS));
      friendList.setAdapter(friendsAdapter);
      friendList.setItemsCanFocus(true);

      friendsTab = (Tab)header.findViewById(R.id.friends_tab);
      friendsTab.setText(StringUtils.getString(R.string.friends_friends_tab, new Object[0]));

      fansTab = (Tab)header.findViewById(R.id.fans_tab);
      fansTab.setText(StringUtils.getString(R.string.friends_fans_tab, new Object[0]));

      sortDropdown = ((TextView)header.findViewById(R.id.friend_sort_dropdown));
      sortDropdown.setText(sortLabel(sortOrder));

      tabGroup = (TabGroup)header.findViewById(R.id.tabs);

      // Open the fans tab only if explicitly requested.
      String selectedTab = getIntent().getStringExtra("com.talmelio.android.kongarcade.tab");
      // Any value other than the FANS enum name, including a missing extra, selects the friends
      // tab. In that case the fans list is preloaded in the background without being stored in
      // loadTask, so later cancels do not reach it.
      if (FriendGroup.FANS.name().equals(selectedTab)) {
         tabGroup.setCurrentTab(fansTab);
      } else {
         tabGroup.setCurrentTab(friendsTab);
         new FriendsLoadTask(this, fansAdapter).execute();
      }
      
      tabGroup.setOnTabChangedListener(new FriendsTabChangeListener(this));
      friendList.setOnScrollListener(new FriendsScrollListener(this));
      
      retryFooter.findViewById(R.id.try_again_button).setOnClickListener(new ResetFriendsListener(this));

      sortDropdown.setOnClickListener(new ShowDialogListener(this));

      View searchButton = findViewById(R.id.search_button);
      searchButton.setVisibility(View.VISIBLE);
      searchButton.setOnClickListener(new FriendsSearchListener(this));

      // Both tabs start disabled, and the fans tab starts invisible.
      friendsTab.setEnabled(false);

      fansTab.setEnabled(false);
      fansTab.setVisibility(View.INVISIBLE);
      
      application.setFriendsViewed(true);
   }

   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      boolean retVal = true;
      // Returns true for the two handled items and otherwise whatever the superclass returns.
      switch (item.getItemId()) {

         case R.id.seach_button:
            // Opens dialog 49 with an empty query, the same request the search key makes in
            // onKeyUp.
            showDialog(49, UserSearchDialog.createArguments("", false));
            break;
            
         case R.id.refresh_button:
            reloadList();
            
            break;

         default:
            retVal = super.onOptionsItemSelected(item);
      }
      return retVal;
   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater inflater = getMenuInflater();
      inflater.inflate(R.menu.profile_menu, menu);
      return true;
   }

   @Override
   public boolean onKeyUp(int keyCode, KeyEvent event) {
      boolean retVal = true;
      switch (keyCode) {
         case KeyEvent.KEYCODE_SEARCH:
            // Open user search interface.
            DialogHelper.showDialog(this,
                  49,
                  UserSearchDialog.createArguments("", false));
            break;
         default:
            retVal = super.onKeyUp(keyCode, event);
      }
      return retVal;
   }

   @Override
   public void onComplete() {
      // The superclass handling runs first; then both lists are discarded so the visible one is
      // fetched again.
      super.onComplete();
      reloadList();
   }

   @Override
   protected String getActivityName() {
      return "Friends";
   }

   @Override
   protected Dialog onCreateDialog(int dialogId, Bundle arguments) {
      Dialog dialog = null;

      // Only called when a dialog id is first created; per-show setup for dialog 36 is done in
      // onPrepareDialog.
      switch (dialogId) {
         case 36:
            dialog = DialogFactory.addFriendDialog(this, arguments);
            break;

         case 43:
            dialog = createSortDialog();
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
         // Managed dialogs are reused across shows, so the arguments and a fresh FriendAddCallback
         // are applied each time the dialog appears, not only at creation.
         case 36:
            ((SubmitProgressDialog)dialog).applyArguments(arguments);
            ((SubmitProgressDialog)dialog).setCallback(new FriendAddCallback(this));
            break;
      }
   }

   private AlertDialog createSortDialog() {
      return new AlertDialog.Builder(this).setTitle(R.string.friends_sort_by_title)
            .setIcon(R.drawable.dialog_icon_default).setItems(R.array.friends_sort_options, new SortDialogListener(this))
            .create();
   }

   /**
    * The enum ordinal indexes friends_sort_options, so the order of SortOrder's constants must
    * match that array and every ordinal must fall inside it; the same array supplies the sort
    * dialog's items.
    */
   private CharSequence sortLabel(SortOrder sortOrder) {
      return getResources().getTextArray(R.array.friends_sort_options)[sortOrder.ordinal()];
   }

   void showAdapter(FriendsAdapter newAdapter) {
      // The title depends on which group the adapter holds and on whether the list is the viewer's
      // own.
      if (FriendGroup.FRIENDS.equals(newAdapter.list.getSource())) {
         titleView.setText(StringUtils.getString(isOwnProfile() ? R.string.friends_title_me
               : R.string.friends_title, new Object[0]));
      } else {
         titleView.setText(StringUtils.getString(isOwnProfile() ? R.string.followers_title_me
               : R.string.followers_title, new Object[0]));
      }

      // cancel(false) lets a running fetch finish without interrupting its thread. The footers
      // belong to the old adapter's paging, so they are removed. If the new list is not depleted,
      // loadTask keeps referring to the cancelled task.
      if (loadTask != null && !loadTask.isCancelled()) {
         removeFooters();
         loadTask.cancel(false);
      }

      friendList.setAdapter(newAdapter);
      // A list that already holds data is shown as it is; only a depleted list starts a fresh load
      // under the full progress view.
      if (newAdapter.list.isDepleted()) {
         loadTask = new FriendsLoadTask(this, newAdapter);
         loadTask.execute();
         progressView.setVisibility(View.VISIBLE);
      }
   }

   final void setSortOrder(SortOrder sortOrder) {
      // Choosing the current order again does nothing and triggers no reload.
      if (!sortOrder.equals(this.sortOrder)) {
         sortDropdown.setText(sortLabel(sortOrder));
         this.sortOrder = sortOrder;
         reloadList();
      }
   }

   private void reloadList() {
      if (loadTask != null && !loadTask.isCancelled()) {
         removeFooters();
         loadTask.cancel(false);
      }

      // Both lists are cleared, but only the adapter currently in the ListView is reloaded; the
      // other refills when showAdapter later finds it depleted.
      fansAdapter.list.clear();
      friendsAdapter.list.clear();

      // addHeaderView makes the ListView wrap its adapter in a HeaderViewListAdapter, so the
      // FriendsAdapter has to be unwrapped.
      FriendsAdapter adapter = (FriendsAdapter)(((HeaderViewListAdapter)friendList.getAdapter()).getWrappedAdapter());
      adapter.notifyDataSetChanged();
      if (adapter.list.isDepleted()) {
         progressView.setVisibility(View.VISIBLE);
         
         loadTask = new FriendsLoadTask(this, adapter);
         loadTask.execute();
      }
   }

   final String getUsername() {
      return username;
   }

   final boolean isOwnProfile() {
      // The comparison ignores case, so "Bob" and "bob" count as the same user.
      return application.getCurrentUser().getUsername().equalsIgnoreCase(getUsername());
   }

   final void loadNextPage() {
      FriendsAdapter adapter = (FriendsAdapter)(((HeaderViewListAdapter)friendList.getAdapter()).getWrappedAdapter());
      // A page is requested only when the list reports more entries, no task is tracked and no
      // footer is attached. This keeps one paging request and one footer at a time.
      if (adapter.list.hasMore() && loadTask == null && friendList.getFooterViewsCount() == 0) {
         loadTask = new FriendsLoadTask(this, adapter);

         friendList.addFooterView(progressFooter);
         // The footer colour follows the parity of the entry count: 24 entries give lighter_gray,
         // 25 give light_gray.
         progressFooter.setBackgroundColor(getResources().getColor(
               adapter.list.getEntries().size() % 2 == 0 ? R.color.lighter_gray : R.color.light_gray));
         loadTask.execute();
      }
   }

   final void removeFooters() {
      // Both footers are removed unconditionally; ListView's removeFooterView just returns false
      // for a view that is not attached.
      friendList.removeFooterView(progressFooter);
      friendList.removeFooterView(retryFooter);
   }

   FriendsAdapter friendsAdapter;
   FriendsAdapter fansAdapter;
   ArcadeApplication application;
   Tab friendsTab;
   Tab fansTab;
   TabGroup tabGroup;
   ListView friendList;
   View progressView;

   private TextView titleView;
   private TextView sortDropdown;

   private View progressFooter;
   View retryFooter;

   /**
    * The load tracked for paging and cancellation; it is null until the first tracked load starts.
    */
   FriendsLoadTask loadTask;
   /**
    * Starts at RECENT, which matches the dropdown label set in onCreateContent.
    */
   SortOrder sortOrder = SortOrder.RECENT;
}
