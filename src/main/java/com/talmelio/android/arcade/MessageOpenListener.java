/*
 * Opens the ViewMessage screen for a tapped message row, passing the entry, the current folder's
 * name and the viewer's username as extras.
 */
package com.talmelio.android.arcade;

import android.content.Intent;
import android.view.View;

import com.talmelio.android.arcade.data.messages.MessageList.Entry;
import com.talmelio.android.kongarcade.R;

class MessageOpenListener implements View.OnClickListener {
  final MessageListAdapter adapter;
  final Entry entry;

  MessageOpenListener(MessageListAdapter adapter, Entry entry) {
    this.adapter = adapter;
    this.entry = entry;
  }

  @Override
  public void onClick(View v) {
    Intent intent = new Intent(adapter.messages, ViewMessage.class);
    intent.putExtra("com.talmelio.android.kongarcade.message", entry);
    intent.putExtra("com.talmelio.android.kongarcade.messageType", adapter.list.getFolder().toString());
    intent.putExtra("com.talmelio.android.kongarcade.username", this.adapter.messages.getUsername());
    // Started for a result, so Messages is called back with this request code when the message
    // screen closes.
    adapter.messages.startActivityForResult(intent, R.id.requestCode_view_message);
  }
}
