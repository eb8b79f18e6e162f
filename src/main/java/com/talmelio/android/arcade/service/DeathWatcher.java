/*
 * Forwards the binder death of one client's Messenger to service.onClientDied with that client.
 */
package com.talmelio.android.arcade.service;

import android.os.IBinder;

class DeathWatcher implements IBinder.DeathRecipient {
  final ArcadeApiService service;
  final ApiClient client;
  
  DeathWatcher(ArcadeApiService service, ApiClient client) {
    this.service = service;
    this.client = client;
  }
  
  @Override
  public void binderDied() {
    // Android calls binderDied on a binder thread, not on the service's looper.
    service.onClientDied(client);
  }
}
