/*
 * Switches the message list between folder tabs. The previous folder is marked seen and its tab
 * label is reset. The adapter kept in the new tab's tag is installed in the list. The new folder
 * then loads its first page, or shows the empty message if it is already loaded with nothing in
 * it.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.data.messages.MessageFolder;
import com.talmelio.android.arcade.widgets.Tab;
import com.talmelio.android.arcade.widgets.TabChangeListener;
import com.talmelio.android.kongarcade.R;

class MessagesTabListener implements TabChangeListener {
  final Messages messages;

  MessagesTabListener(Messages messages) {
    this.messages = messages;
  }

  @Override
  public void onTabChanged(Tab tab) {
    MessageListAdapter prevAdapter = messages.getCurrentAdapter();
    if (prevAdapter != null) {
      prevAdapter.markSeen();
      if (prevAdapter.list.getFolder().equals(MessageFolder.PRIVATE_MESSAGES)) {
        // Restores the plain tab label once that folder has been viewed.
        messages.privateTab.setText(R.string.private_messages_tab);
      } else if (prevAdapter.list.getFolder().equals(MessageFolder.MESSAGES)) {
        messages.wallTab.setText(R.string.wall_messages_tab);
      }
    }
    MessageListAdapter adapter = (MessageListAdapter) tab.getTag();
    messages.messageList.setAdapter(adapter);
    // Footers reflect the previous folder's load state, so they are dropped before the new folder
    // shows.
    messages.removeFooterViews();
    if (!adapter.list.isLoaded()) {
      messages.loadNextPage();
    } else if (adapter.list.getTotalCount() == 0) {
      messages.showEmptyMessage(adapter);
    }
  }
}
