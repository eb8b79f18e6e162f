/*
 * Click handler for a message row's username or avatar that calls openProfile on the entry with
 * the adapter's Messages activity.
 */
package com.talmelio.android.arcade;

import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageList.Entry;

class MessageEntryClickListener implements View.OnClickListener {
  final MessageListAdapter adapter;
  final Entry entry;

  MessageEntryClickListener(MessageListAdapter adapter, Entry entry) {
    this.adapter = adapter;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    entry.openProfile(adapter.messages);
  }
}
