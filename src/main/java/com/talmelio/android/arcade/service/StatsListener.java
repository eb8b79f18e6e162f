/*
 * An AuthCallback for the service: on connect it calls awaitPendingTasks(true), and on a login
 * result it calls awaitPendingTasks(false) before dispatching the message built from the user.
 */
package com.talmelio.android.arcade.service;

import com.talmelio.android.arcade.AuthCallback;
import com.talmelio.android.arcade.data.user.User;

/* package */ class StatsListener implements AuthCallback {
  final ArcadeApiService service;
  
  StatsListener(ArcadeApiService service) {
    this.service = service;
  }
    
  @Override
  public void onResult(User user) {
    service.awaitPendingTasks(false);
    service.dispatchMessage(service.buildUserMessage(user));
  }
    
  @Override
  public void onConnected() {
    service.awaitPendingTasks(true);
  }
}
