/*
 * Shows a user's profile: an avatar, level and role header, stats and counters, games made, recent
 * wall shouts, and friend, messaging and account-link actions. The target is the username intent
 * extra or, without it, the signed-in user. loadProfile keeps the cached User and ProfileInfo only
 * while they belong to that name, and it starts a GetProfileInfoTask when none exists for that
 * name. updateHeader and updateStats draw from whatever is cached and show placeholders while user
 * or stats are null. Dialogs are built and prepared by numeric id, and activity results either
 * pass picked or captured images to the prepared avatar dialog or retry adding a friend after
 * sign-in.
 */
package com.talmelio.android.arcade;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.arcade.data.filter.IdFilter;
import com.talmelio.android.arcade.data.images.GameThumbnailImage;
import com.talmelio.android.arcade.data.images.LocalIconImage;
import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.arcade.data.messages.MessageList.Entry;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.dialog.AvatarUpdateListener;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.arcade.dialog.MessageDialog;
import com.talmelio.android.arcade.dialog.MessageSentListener;
import com.talmelio.android.arcade.dialog.SubmitProgressDialog;
import com.talmelio.android.arcade.dialog.UpdateAvatarDialog;
import com.talmelio.android.arcade.dialog.UserSearchDialog;
import com.talmelio.android.arcade.widgets.LinearLayoutWrap;
import com.talmelio.android.arcade.widgets.ProfileButton;
import com.talmelio.android.res.Styleable;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.List;

public class Profile extends ArcadeActivity implements MessageSentListener, AvatarUpdateListener {
  ArcadeApplication app;
  /**
   * Cached profile owner: for the user's own profile it is the signed-in user, otherwise
   * loadProfile sets it to null.
   */
  User user;
  /**
   * Loaded profile details; null makes updateStats show empty placeholders.
   */
  ProfileInfo stats;

  /**
   * Current profile fetch; loadProfile compares its username so it does not start a second fetch
   * for the same name.
   */
  private GetProfileInfoTask loader;
  private TextView screenNameView;
  private ImageView avatarView;
  private TextView locationLabel;
  private TextView levelView;
  private TextView userTypeView;
  private LinearLayout buttonsLayout;
  private TextView addFriendButton;
  private TextView unFriendButton;
  private TextView aboutMeView;
  private TextView memberSinceView;
  private TextView pointsToNextView;
  private ProfileButton badgesButton;
  private ProfileButton favoritesButton;
  private ProfileButton friendsButton;
  private ProfileButton commentsButton;
  private View developerSection;
  private View friendButtonFrame;
  /**
   * Set when dialog 35 is prepared; onActivityResult applies picked or captured images only while
   * this is non-null.
   */
  private UpdateAvatarDialog profileDialog;
  private LinearLayoutWrap gamesMadeContainer;
  private View addWallPostView;
  private View sendMessageView;
  private View readAllLink;
  private ViewGroup recentShoutsList;
  /**
   * Records where the last avatar image came from, "storage" or "camera", and is sent with the
   * UpdateAvatar tracking event.
   */
  private String avatarSource = "";
  private View linkPurButton;
  
  @Override
  protected void onCreateContent(Bundle savedInstanceState) {
    Logger.debug("Profile.onCreateArcadeActivity()");
    this.app = (ArcadeApplication)this.getApplication();


    this.setContentView(R.layout.profile);
    this.screenNameView = (TextView)this.findViewById(R.id.screenname);
    this.pointsToNextView = (TextView)this.findViewById(R.id.points_to_next_level);
    this.avatarView = (ImageView)this.findViewById(R.id.avatar_icon);
    this.locationLabel = (TextView)this.findViewById(R.id.location_label);
    this.levelView = (TextView)this.findViewById(R.id.level_icon);
    this.userTypeView = (TextView)this.findViewById(R.id.user_type_icon);
    this.buttonsLayout = (LinearLayout)this.findViewById(R.id.profile_buttons);
    this.addFriendButton = (TextView)this.findViewById(R.id.add_friend_button);
    this.unFriendButton = (TextView)this.findViewById(R.id.un_friend_button);
    this.aboutMeView = (TextView)this.findViewById(R.id.about_me);
    this.memberSinceView = (TextView)this.findViewById(R.id.member_since);
    this.badgesButton = (ProfileButton)this.findViewById(R.id.badges_button);
    this.favoritesButton = (ProfileButton)this.findViewById(R.id.favorites_button);
    this.friendsButton = (ProfileButton)this.findViewById(R.id.friends_button);
    this.commentsButton = (ProfileButton)this.findViewById(R.id.comments_button);
    this.developerSection = this.findViewById(R.id.developer_section);
    this.gamesMadeContainer = (LinearLayoutWrap)this.findViewById(R.id.games_made_container);
    this.friendButtonFrame = this.findViewById(R.id.friend_button_frame);
    this.addWallPostView = this.findViewById(R.id.add_wall_post);
    this.sendMessageView = this.findViewById(R.id.send_private_message);
    this.readAllLink = this.findViewById(R.id.read_all_link);
    this.recentShoutsList = (ViewGroup)this.findViewById(R.id.recent_shouts_list);
    this.linkPurButton = this.findViewById(R.id.link_pur_account_button);
    
    View searchButton = this.findViewById(R.id.search_button);
    searchButton.setVisibility(View.VISIBLE);
    searchButton.setOnClickListener(new ProfileSearchClickListener(this));
    this.avatarView.setOnClickListener(new ProfileDialogClickListener(this));
    this.badgesButton.setOnClickListener(new ProfileBadgesClickListener(this));
    this.favoritesButton.setOnClickListener(new ProfileFavoritesClickListener(this));
    this.friendsButton.setOnClickListener(new ProfileFriendsClickListener(this));
    this.commentsButton.setOnClickListener(new ProfileCommentsClickListener(this));
    this.addFriendButton.setOnClickListener(new ProfileActionClickListener(this));
    this.unFriendButton.setOnClickListener(new ProfileRefreshClickListener(this));
    this.sendMessageView.setOnClickListener(new PrivateMessagesClickListener(this));
    this.addWallPostView.setOnClickListener(new ProfileMessagesDialogListener(this));
    this.readAllLink.setOnClickListener(new ProfileMessagesOpenListener(this));
    this.linkPurButton.setOnClickListener(new ProfilePowerUpClickListener(this));

    // Draws placeholders or cached data right away and starts the fetch for the target username.
    this.loadProfile();
  }
  
  @Override
  protected String getActivityName() {
    return "Profiles";
  }

  final void resetProfile() {
    // The old fetch is cancelled before stats are cleared, so updateStats shows empty placeholders
    // while the new fetch runs; the cached user is kept, so the header is left as it was.
    if(this.loader != null && !this.loader.isCancelled()) {
      this.loader.cancel(false);
    }

    this.stats = null;
    
    this.updateStats();
    this.startProfileLoad();
  }

  @Override
  protected Dialog onCreateDialog(int id, Bundle args) {
    Dialog dialog;
    // Id 35 builds the avatar dialog, 36 and 39 build friend-request dialogs from the Bundle with
    // completion callbacks, and 41 builds a cancelable network-error alert with retry and cancel
    // actions; any other id goes to the superclass.
    switch (id) {
      case 35:
        dialog = new UpdateAvatarDialog(this, this);
        break;
      case 36:
        // The factory result must be a SubmitProgressDialog, or the cast below throws.
        dialog = DialogFactory.addFriendDialog(this, args);
        ((SubmitProgressDialog)dialog).setCallback(new ProfileAddFriendCallback(this));
        break;
      case 39:
        dialog = DialogFactory.unFriendDialog(this, args);
        ((SubmitProgressDialog)dialog).setCallback(new ProfileUnFriendCallback(this));
        break;
      case 41:
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.profile_network_error_dialog_title);
        builder.setIcon(R.drawable.dialog_icon_default);
        builder.setMessage(R.string.profile_network_error_dialog_message);
        builder.setPositiveButton(R.string.try_again_button, new ProfileConfirmClickListener(this));
        builder.setNegativeButton(R.string.cancel_button, new ProfileDismissClickListener(this));
        builder.setCancelable(true);
        builder.setOnCancelListener(new ProfileCancelListener(this));

        dialog = builder.create();
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
        break;
      default:
        dialog = super.onCreateDialog(id, args);
    }

    return dialog;
  }

  @Override
  protected void onPrepareDialog(int id, Dialog dialog, Bundle args){
    super.onPrepareDialog(id, dialog, args);

    switch (id) {
      case 35:
        // Keeping the prepared dialog lets onActivityResult hand it the chosen image; reset runs
        // every time the dialog is shown, not only the first time.
        this.profileDialog = (UpdateAvatarDialog)dialog;
        this.profileDialog.reset();
        break;
      // Registers this activity so that onMessageSent can add a posted wall message to the recent
      // shouts immediately.
      case 48:
        ((MessageDialog)dialog).setListener(this);
        break;
      default:
        break;
    }
  }

  @Override
  public boolean onKeyUp(int keyCode, KeyEvent event) {
    boolean handled;
    if(keyCode == KeyEvent.KEYCODE_SEARCH) {
      //open the user search with an empty name
      DialogHelper.showDialog(this, 49, UserSearchDialog.createArguments("", false));
      handled = true;
    } else {
      handled = super.onKeyUp(keyCode, event);
    }
    return handled;
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    switch(requestCode) {
      // The result code is ignored; addFriend runs again only when the current user is no longer a
      // guest.
      case R.id.requestCode_add_friend_prompt_sign_in:
        //if they are not guest, we can assume they were logged in
        if(!this.app.getCurrentUser().isGuest()) {
          this.addFriend();
        }
        break;
      case R.id.requestCode_image_content:
        // Needs RESULT_OK and a prepared avatar dialog; the source label set here is reported
        // later by onAvatarUpdated.
        if(resultCode == RESULT_OK && this.profileDialog != null) {
          this.avatarSource = "storage";
          this.profileDialog.setImageFromUri(data.getData());
        }
        break;
      case R.id.requestCode_image_capture:
        if (resultCode == RESULT_OK && this.profileDialog != null) {
          this.avatarSource = "camera";
          Bundle extras = data.getExtras();
          this.profileDialog.setImageFromData(extras);
        }
        break;
      default:
        // Only unhandled request codes reach the superclass; the three cases above do not call it.
        super.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void onRefresh(){
    super.onRefresh();
    this.loadProfile();
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Runs on each resume, but an existing loader for the same name prevents a refetch, so
    // returning to the screen reuses the cached data.
    this.loadProfile();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    if(!this.isFinishing() && this.buttonsLayout != null) {
      TypedArray typedArray = this.obtainStyledAttributes(R.style.ProfileButtonGroup, Styleable.ProfileActivity);
      // Sets the opposite of the style's buttonsOrientation: a style value of VERTICAL gives
      // HORIZONTAL, and any other value, including the HORIZONTAL default, gives VERTICAL.
      this.buttonsLayout.setOrientation(typedArray.getInt(Styleable.ProfileActivity_buttonsOrientation, LinearLayout.HORIZONTAL) == LinearLayout.VERTICAL ? LinearLayout.HORIZONTAL : LinearLayout.VERTICAL);
      typedArray.recycle();

      this.gamesMadeContainer.reflow(this, R.layout.profile_game);
    }
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    boolean handled = true;
    // Refresh discards the loaded stats and refetches; search opens user-search dialog 49 with an
    // empty name.
    switch(item.getItemId()) {
      case R.id.seach_button:
        this.showDialog(49, UserSearchDialog.createArguments("", false));
        break;
      case R.id.refresh_button:
        this.resetProfile();
        break;
      default:
        handled = super.onOptionsItemSelected(item);
    }

    return handled;
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    this.getMenuInflater().inflate(R.menu.profile_menu, menu);
    return true;
  }

  @Override
  public void onAvatarUpdated() {
    // Does nothing until a user is cached; otherwise it redraws the avatar from the user's avatar
    // image and tracks the update with avatarSource.
    if(this.user != null) {
      this.app.trackEvent("Profiles", "UpdateAvatar", this.avatarSource);
      this.app.getDataStore().display(this.user.getAvatarImage(), this.avatarView);
    }
  }

  final String getUsername() {
    String username;
    Intent intent = this.getIntent();

    // The username extra picks the profile; without it the signed-in user's own profile is shown.
    if (intent.hasExtra("com.talmelio.android.kongarcade.username")){
      username = intent.getStringExtra("com.talmelio.android.kongarcade.username");
    } else {
      Logger.info("User not passed to Profile. Using current user");
      username = this.app.getCurrentUser().getUsername();
    }
    return username;
  }

  private void loadProfile() {
    final String username = this.getUsername();
    // A cached user for a different name, compared case-insensitively, is dropped along with
    // stats; the signed-in user fills in at once for the own profile, and for any other profile
    // user stays null here.
    if(this.user == null || !this.user.getUsername().equalsIgnoreCase(username)) {
      this.user = this.isOwnProfile() ? this.app.getCurrentUser() : null;
      this.stats = null;
    }
    // This check is case-sensitive, unlike the one above, so the same name in another case starts
    // a new fetch.
    if(this.loader == null || !this.loader.getUsername().equals(username)) {
      this.startProfileLoad();
    }
    
    // Drawn from the cached state right away, so placeholders show while the fetch runs.
    this.updateHeader();
    this.updateStats();
  }

  private void startProfileLoad() {
    if(this.loader != null && !this.loader.isCancelled()) {
      this.loader.cancel(false);
    }

    // A new task is always created for the current username after any running one is cancelled.
    this.loader = new GetProfileInfoTask(this, this.getUsername());
    this.loader.execute(new Void[0]);
  }

  final void updateHeader() {
    // With no user, the avatar shows the downloading icon and the level, role, friend, points and
    // messaging views are hidden.
    if(this.user == null) {
      this.avatarView.setImageResource(R.drawable.downloading_icon);
      this.screenNameView.setText("");
      this.levelView.setVisibility(View.GONE);
      this.userTypeView.setVisibility(View.GONE);
      this.addFriendButton.setVisibility(View.GONE);
      this.unFriendButton.setVisibility(View.GONE);
      this.friendButtonFrame.setVisibility(View.GONE);
      this.pointsToNextView.setVisibility(View.GONE);
      this.sendMessageView.setVisibility(View.GONE);
      this.addWallPostView.setVisibility(View.GONE);
    } else {
      this.app.getDataStore().display(this.user.getAvatarImage(), this.avatarView);

      this.screenNameView.setText(this.user.getUsername());

      this.levelView.setText(Integer.toString(this.user.getLevel()));
      this.levelView.setVisibility(View.VISIBLE);
      this.addWallPostView.setVisibility(View.VISIBLE);

      // The user's own profile shows the points to the next level and hides private messaging;
      // other profiles show the send-message action.
      if(this.isOwnProfile()) {
        this.pointsToNextView.setText(ArcadeApplication.createLevelInfoMessage(this.user));
        this.pointsToNextView.setVisibility(View.VISIBLE);
        this.sendMessageView.setVisibility(View.GONE);
      } else {
        this.sendMessageView.setVisibility(View.VISIBLE);
      }

      // Only the first matching role applies, checked in the order admin, curator, moderator,
      // developer, and its icon is set as the background.
      if (this.user.isAdmin()){
        this.userTypeView.setText("");
        this.userTypeView.setBackgroundResource(R.drawable.admin_icon);
      } else if (this.user.isCurator()){
        this.userTypeView.setText("");
        this.userTypeView.setBackgroundResource(R.drawable.curator_icon);
      } else if (this.user.isModerator()){
        this.userTypeView.setText("");
        this.userTypeView.setBackgroundResource(R.drawable.moderator_icon);
      } else if (this.user.isDeveloper()){
        this.userTypeView.setText("");
        this.userTypeView.setBackgroundResource(R.drawable.developer_icon);
      } else {
        this.userTypeView.setText("");
      }

      this.userTypeView.setVisibility(this.userTypeView.getText().length() > 0 ? View.VISIBLE : View.GONE);
    }
  }

  final void updateStats() {
    //either show or hide inner sections based on availability
    if(this.stats == null) {
      this.locationLabel.setText("");
      this.aboutMeView.setText("");
      this.memberSinceView.setText("");
      this.badgesButton.clearCounter();
      this.favoritesButton.clearCounter();
      this.friendsButton.clearCounter();
      this.commentsButton.clearCounter();
      this.addFriendButton.setVisibility(View.GONE);
      this.unFriendButton.setVisibility(View.GONE);
      this.developerSection.setVisibility(View.GONE);
      this.friendButtonFrame.setVisibility(View.GONE);
      this.readAllLink.setVisibility(View.GONE);
      this.recentShoutsList.setVisibility(View.GONE);
      this.linkPurButton.setVisibility(View.GONE);
    } else {
      String memberString = StringUtils.getString(R.string.profile_member_since, new Object[]{});
      // The age text is appended only for a positive age, and gender text only for exactly
      // "Female" or "Male"; any other value adds nothing.
      if (this.user.getAge() > 0) {
        memberString += StringUtils.getString(R.string.profile_age, new Object[]{});
      }

      String gender = this.user.getGender();
      if ("Female".equals(gender)) {
        memberString += StringUtils.getString(R.string.profile_female);
      } else if ("Male".equals(gender)) {
        memberString += StringUtils.getString(R.string.profile_male);
      }

      this.locationLabel.setText(this.stats.getLocation());
      this.memberSinceView.setText(memberString);
      this.aboutMeView.setText(this.stats.getAbout());
      this.badgesButton.setCounter(this.stats.getBadgeCount());
      this.favoritesButton.setCounter(this.stats.getFavoriteCount());
      this.friendsButton.setCounter(this.stats.getFriendCount());
      this.commentsButton.setCounter(this.stats.getCommentCount());
      // Add-friend shows only for a non-friend on someone else's profile, unfriend shows whenever
      // stats report a friend, and the frame holding both is hidden on the user's own profile.
      this.addFriendButton.setVisibility(!this.stats.isFriend() && !this.isOwnProfile() ? View.VISIBLE : View.GONE);
      this.unFriendButton.setVisibility(this.stats.isFriend() ? View.VISIBLE : View.GONE);
      this.friendButtonFrame.setVisibility(this.isOwnProfile() ? View.GONE : View.VISIBLE);
      
      boolean purEnabled = ArcadeConfig.getInstance().isPurEnabled();
      Logger.debug("PUR enabled: " + purEnabled);
      
      // The PUR link shows only when the config enables it, the profile is the user's own and the
      // user is not already a power-up rewards user.
      this.linkPurButton.setVisibility(purEnabled && this.isOwnProfile() && !this.user.isPowerUpRewardsUser() ? View.VISIBLE : View.GONE);
      
      // Only games known to the game manager whose ids appear in the stats are listed; with none,
      // the developer section keeps its current visibility.
      List<Game> games = this.app.getGameManager().filterGames(new IdFilter(this.stats.getGames()));
      if(!games.isEmpty()){
        this.developerSection.setVisibility(View.VISIBLE);
        // Old tiles are cleared first so that a reload does not duplicate games.
        this.gamesMadeContainer.removeAllViews();

        View viewGame;
        TextView titleView;
        ImageView icon;
        for(Game game : games) {
          viewGame = this.getLayoutInflater().inflate(R.layout.profile_game, null);
          titleView = (TextView)viewGame.findViewById(R.id.game_title);
          titleView.setText(game.getTitle());

          icon = (ImageView)viewGame.findViewById(R.id.game_icon);
          this.app.getDataStore().display(new GameThumbnailImage(game), icon);
          viewGame.setOnClickListener(new ProfileGameClickListener(this, game));

          this.gamesMadeContainer.addView(viewGame);
        }

        this.gamesMadeContainer.fillRow(this, R.layout.profile_game);
      }

      // Recent shouts are redrawn only in this loaded branch.
      this.updateShouts();
    }
  }

  final boolean isOwnProfile() {
    return this.getUsername().equalsIgnoreCase(this.app.getCurrentUser().getUsername());
  }

  final void addFriend() {
    // The request bundle is built before the guest check but is only used for dialog 36.
    Bundle args = DialogFactory.addFriendRequest(this.app.getCurrentUser().getUsername(), this.getUsername());
    if(this.app.getCurrentUser().isGuest()) {
      Intent intent = new Intent(this, LoginActivity.class);
      intent.putExtra("notification", StringUtils.getString(R.string.add_friend_login_required_message));

      // The login screen returns under this request code, and onActivityResult then retries
      // addFriend if the user is no longer a guest.
      this.startActivityForResult(intent, R.id.requestCode_add_friend_prompt_sign_in);
    } else {
      this.showDialog(36, args);
    }
  }

  final void unFriend() {
    // Dialog 39 receives the unfriend request built from the current user's and the profile's
    // usernames.
    Bundle args = DialogFactory.unFriendRequest(this.app.getCurrentUser().getUsername(), this.getUsername());
    this.showDialog(39, args);
  }

  private void updateShouts() {
    // Nothing changes when there are no stats or zero shouts, so any shouts already shown stay as
    // they were.
    if(this.stats != null && this.stats.getRecentShouts().getCount() != 0) {
      this.recentShoutsList.removeAllViews();
      this.recentShoutsList.setVisibility(View.VISIBLE);

      for(Entry comment : this.stats.getRecentShouts().getEntries()) {
        this.recentShoutsList.addView(this.createCommentView(comment));
      }

      // The read-all link appears from 5 shouts up; with 3 it is INVISIBLE, which keeps its space,
      // not GONE.
      this.readAllLink.setVisibility(this.stats.getRecentShouts().getCount() >= 5 ? View.VISIBLE : View.INVISIBLE);
    }
  }

  @Override
  public void onMessageSent(String messageText, MessageFolder folder) {
    // Only wall messages sent after stats have loaded are added locally; private messages and
    // earlier sends are ignored.
    if(MessageFolder.MESSAGES == folder && this.stats != null) {
      User currentUser = this.app.getCurrentUser();
      // The entry is built locally from the text, the fixed labels "You" and "seconds ago", the
      // current user's id, icon path and level, and the shown user's id, so it appears without a
      // refetch.
      this.stats.getRecentShouts().addEntry(
              new Entry(
                      messageText,
                      "You",
                      currentUser.getId(),
                      currentUser.getIconPath(),
                      this.user.getId(),
                      "seconds ago",
                      currentUser.getLevel()));
      this.updateShouts();
    }
  }

  private View createCommentView(Entry message) {
    ArcadeApplication app = (ArcadeApplication)this.getApplication();

    View view = this.getLayoutInflater().inflate(R.layout.comment, null);
    TextView messageLabel = (TextView)view.findViewById(R.id.comment);
    StringUtils.setHtmlText(messageLabel, message.getContent(), false);

    TextView senderLabel = (TextView)view.findViewById(R.id.username);
    senderLabel.setText(message.getUsername());

    TextView dateLabel = (TextView)view.findViewById(R.id.comment_date);
    dateLabel.setText(message.getAge());

    ImageView miniIcon = (ImageView)view.findViewById(R.id.avatar_icon);
    app.getDataStore().display(new LocalIconImage(message.getUsername(), message.getAvatarUrl()), miniIcon);
    // One listener serves both the avatar and the sender name; a tap elsewhere on the row goes to
    // a separate message listener.
    ProfileEntryClickListener listener = new ProfileEntryClickListener(this, message);
    miniIcon.setOnClickListener(listener);
    senderLabel.setOnClickListener(listener);
    view.setOnClickListener(new ProfileViewMessageListener(this, message));
    // The comment layout's flag control is always hidden here.
    view.findViewById(R.id.flag_comment).setVisibility(View.GONE);

    // Registered on the message label, so the listener runs on layout passes with the label, row
    // and entry at hand.
    messageLabel.getViewTreeObserver().addOnGlobalLayoutListener(new CommentReadMoreLayoutListener(this, messageLabel, view, message));

    return view;
  }
}
