/*
 * A Runnable that disposes one client, which unlinks its death recipient and stops its flush
 * tasks, and then removes it from the service's client list.
 */
package com.talmelio.android.arcade.service;

import com.talmelio.android.util.Logger;

/* package */ class ClientRemover implements Runnable {
  final ArcadeApiService service;
  final ApiClient client;
  
  ClientRemover(ArcadeApiService service, ApiClient client) {
    this.service = service;
    this.client = client;
  }
  
  @Override
  public void run() {
    client.dispose();
    Logger.warn("removing client: " + client.getClientName());
    service.clients.remove(client);
  }
}
