/*
 * Try-again footer handler: removes the footers, then asks Messages to load the next page again.
 */
package com.talmelio.android.arcade;

import android.view.View;

class MessagesRetryClickListener implements View.OnClickListener {
  final Messages messages;

  MessagesRetryClickListener(Messages messages) {
    this.messages = messages;
  }

  @Override
  public void onClick(View v) {
    messages.removeFooterViews();
    messages.loadNextPage();
  }
}
