/*
 * Shows a user's message folders as a paged list with three tabs: public wall messages, private
 * messages and sent messages. Each tab keeps its own MessageListAdapter in its tag, and the list
 * shows whichever adapter is current. loadNextPage reads that adapter and starts a
 * MessageFetchTask only while the list reports more pages, cancelling any earlier task so at most
 * one runs. Header and footer views are inflated once and reused; footers show progress, a retry
 * prompt or an empty-folder message. When the username extra names someone else only the wall tab
 * is shown, and a "Guest" username closes the screen.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.arcade.data.messages.MessageList;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.notifications.NewMessagesAlert;
import com.talmelio.android.arcade.widgets.Tab;
import com.talmelio.android.arcade.widgets.TabGroup;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

public class Messages extends ArcadeActivity {
  ArcadeApplication app;
  /**
   * The single in-flight page fetch, cancelled before a new one starts and when the activity
   * stops.
   */
  MessageFetchTask loadTask;
  ListView messageList;
  View progressBar;
  Tab wallTab;
  Tab privateTab;
  private Tab sentTab;
  private TabGroup tabGroup;
  /**
   * Footers are inflated once and then added to or removed from the list as the load state
   * changes; removeFooterViews drops all three.
   */
  View progressFooter;
  View tryAgainFooter;
  private View noMessagesFooter;
  private TextView titleView;
  private TextView noMessagesText;
  
  @Override
  protected void onCreateContent(Bundle savedInstanceState) {    
    this.app = getArcadeApplication();
    
    setContentView(R.layout.messages);
    
    this.messageList = (ListView)this.findViewById(R.id.message_list);
    this.progressBar = findViewById(R.id.progress_bar);
    
    // Inflated with no parent and added as a list header, so the title and tabs scroll together
    // with the messages.
    View header = getLayoutInflater().inflate(R.layout.messages_header, null);

    this.titleView = (TextView)header.findViewById(R.id.messages_title);
    this.wallTab = (Tab)header.findViewById(R.id.wall_tab);
    this.privateTab = (Tab)header.findViewById(R.id.private_tab);
    this.sentTab = (Tab)header.findViewById(R.id.sent_tab);
    this.tabGroup = (TabGroup)header.findViewById(R.id.tabs);
    
    // With a header added, ListView wraps any adapter it is given in a HeaderViewListAdapter,
    // which getCurrentAdapter relies on when it unwraps.
    this.messageList.addHeaderView(header);
    
    this.progressFooter = getLayoutInflater().inflate(R.layout.progress_footer, null);
    
    this.tryAgainFooter = getLayoutInflater().inflate(R.layout.try_again_footer, null);
    TextView msgRetryMessage = (TextView)this.tryAgainFooter.findViewById(R.id.try_again_message);
    msgRetryMessage.setText(StringUtils.getString(R.string.messages_retry));
    
    this.noMessagesFooter = getLayoutInflater().inflate(R.layout.no_message_footer, null);
    this.noMessagesText = (TextView)this.noMessagesFooter.findViewById(R.id.no_messages);
    
    // Each tab gets a fresh adapter in its tag before any tab is selected below.
    this.setupTabAdapters();

    this.tryAgainFooter.findViewById(R.id.try_again_button).setOnClickListener(new MessagesRetryClickListener(this));
    this.messageList.setOnScrollListener(new MessagesScrollListener(this));
    // The tab listener is registered before the initial tab is chosen below.
    this.tabGroup.setOnTabChangedListener(new MessagesTabListener(this));
    
    //on the user's own messages, open the tab that has unread messages
    if(this.isOwnMessages()) {
      User currentUser = this.app.getCurrentUser();
      // The private tab opens only when there are unread whispers and no unread shouts; for
      // example, 2 whispers and 1 shout still open the wall tab.
      if(currentUser.getUnreadWhispers() > 0 && currentUser.getUnreadShouts() == 0) {
        //select the private messages tab
        this.tabGroup.setCurrentTab(this.privateTab);
      } else {
        //select the messages tab
        this.tabGroup.setCurrentTab(this.wallTab);
      }
      
      //set the tab headers based on state of unread messages
      this.wallTab.setText(currentUser.getUnreadShouts() > 0 ? StringUtils.getString(R.string.wall_messages_tab_unread, new Object[]{}) : StringUtils.getString(R.string.wall_messages_tab));
      this.privateTab.setText(currentUser.getUnreadWhispers() > 0 ? StringUtils.getString(R.string.private_messages_tab_unread, new Object[]{}) : StringUtils.getString(R.string.private_messages_tab));
    }
    
    this.messageList.setItemsCanFocus(true);
    
    // Also called from onResume and onRefresh; it applies the other-user layout and requests the
    // next page of the current tab.
    this.updateTabsForUser();
  }
  
  @Override
  protected void onStop() {
    super.onStop();
    
    // A fetch still running when the screen stops is cancelled without interrupting it.
    if(this.loadTask != null && !this.loadTask.isCancelled()) {
      this.loadTask.cancel(false);
    }
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    this.updateTabsForUser();
    
    if(this.isOwnMessages()) {
      //if we're looking at our own messages then clear notifications
      NewMessagesAlert.cancel(this);
    }
  }
  
  @Override
  public void onRefresh(){
    super.onRefresh();
    this.updateTabsForUser();
  }

  @Override
  protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only a refresh result from the message-view request rebuilds the lists; other results keep
    // the pages already loaded.
    if (requestCode == R.id.requestCode_view_message){
      //reset lists
      if(resultCode == R.id.resultCode_refresh_messages) {
        Logger.debug("refreshing messages");
        this.setupTabAdapters();
        
        // The current tab's new adapter must be set on the list, or the list keeps showing the old
        // adapter's entries.
        MessageListAdapter currentAdapter = (MessageListAdapter)this.tabGroup.getCurrentTab().getTag(); 
        this.messageList.setAdapter(currentAdapter);
      }
    }
  }

  private void setupTabAdapters() {
    String username = this.getUsername();
    User user = this.app.getCurrentUser();
    
    // Unread counts seed only the user's own lists; another user's lists and the sent folder
    // always start at 0.
    this.wallTab.setTag(new MessageListAdapter(this, new MessageList(username, MessageFolder.MESSAGES, this.isOwnMessages() ? user.getUnreadShouts() : 0))); 
    this.privateTab.setTag(new MessageListAdapter(this, new MessageList(username, MessageFolder.PRIVATE_MESSAGES, this.isOwnMessages() ? user.getUnreadWhispers() : 0)));
    this.sentTab.setTag(new MessageListAdapter(this, new MessageList(username, MessageFolder.SENT_MESSAGES, 0))); 
  }
  
  private void updateTabsForUser()
  {
    String username = this.getUsername();

    // A username of exactly "Guest", whether it comes from the intent or from the current user,
    // finishes the activity.
    if ("Guest".equals(this.getUsername())){ 
      Logger.warn("no messages for guests"); 
      this.finish();
    }

    if (!this.isOwnMessages()) {
      this.wallTab.setText(R.string.wall_messages_tab);
      this.privateTab.setText(R.string.private_messages_tab);
      
      //only show the messages tab on other screens
      this.privateTab.setVisibility(Tab.INVISIBLE);
      this.sentTab.setVisibility(Tab.INVISIBLE);
      
      // Other users only get the wall list, so its adapter is attached directly here.
      this.messageList.setAdapter((MessageListAdapter)this.wallTab.getTag());
      
      this.titleView.setText(StringUtils.getString(R.string.messages_header_other, new Object[]{}));
      this.tabGroup.setCurrentTab(this.wallTab);
    }

    // Runs for both own and other users' messages and loads from whichever adapter the list holds
    // at this point.
    this.loadNextPage();
  }
  
  final String getUsername() {
    String username;
    Intent intent = this.getIntent();

    // The username extra selects whose messages to show; without it the signed-in user is used.
    if (intent.hasExtra("com.talmelio.android.kongarcade.username")){
      username = intent.getStringExtra("com.talmelio.android.kongarcade.username");
    } else {
      Logger.info("User not passed to Profile. Using current user");
      username = this.app.getCurrentUser().getUsername();
    }
    return username;
  }
  
  private boolean isOwnMessages() {
    // Case-insensitive, so a name passed in a different case still counts as the user's own
    // messages.
    return this.getUsername().equalsIgnoreCase(this.app.getCurrentUser().getUsername());
  }
  
  final void loadNextPage() {
    MessageListAdapter adapter = this.getCurrentAdapter();

    // The progress footer takes the shade of the next row: with 4 entries loaded, 4 % 2 == 0 gives
    // lighter_gray.
    progressFooter.setBackgroundColor(this.getRowColor(adapter.list.getCount()));

    //cancel the running load task
    if(this.loadTask != null && !this.loadTask.isCancelled()) {
      this.loadTask.cancel(false);
    }
    
    // When the list reports no more pages nothing is started, and because of the cancel above no
    // fetch is left running.
    if(adapter.list.hasMore()) {
      Logger.info("requesting more");
      this.loadTask = new MessageFetchTask(this, adapter);
      this.loadTask.execute();
    }
  }

  void showEmptyMessage(MessageListAdapter listAdapter) {
    // Defaults to the public-wall text, so any folder other than private or sent gets it.
    int messageId = R.string.no_public_messages;
    
    if(MessageFolder.PRIVATE_MESSAGES.equals(listAdapter.list.getFolder())) {
      messageId = R.string.no_private_messages;
    } else if(MessageFolder.SENT_MESSAGES.equals(listAdapter.list.getFolder())) {
      messageId = R.string.no_sent_messages;
    }
    
    this.noMessagesText.setText(messageId);
    this.messageList.addFooterView(noMessagesFooter);
  }

  MessageListAdapter getCurrentAdapter() {
    HeaderViewListAdapter wrapper = (HeaderViewListAdapter)this.messageList.getAdapter();
    // Returns null before any adapter is set; otherwise it unwraps the HeaderViewListAdapter that
    // ListView places around the adapter.
    return wrapper == null ? null : (MessageListAdapter)wrapper.getWrappedAdapter();
  }

  final void removeFooterViews() {
    ListView messageList = this.messageList; 
    // Skipped until an adapter is set. Each removeFooterView call returns false when that footer
    // is not attached, so all three are removed in turn, and a NullPointerException is logged
    // instead of rethrown.
    if(messageList != null && messageList.getAdapter() != null) {
      try {
        messageList.removeFooterView(this.progressFooter);
        messageList.removeFooterView(this.tryAgainFooter);
        messageList.removeFooterView(this.noMessagesFooter);
      } catch (NullPointerException npe) {
        Logger.warn("NPE when removing footer views", npe);
      }
    }
  }

  int getRowColor(int count) {
    // Even counts give lighter_gray and odd counts give light_gray, so the row shades alternate.
    return this.getResources().getColor(count % 2 == 0 ? R.color.lighter_gray : R.color.light_gray);
  }
}
