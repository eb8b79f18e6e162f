/*
 * A periodic Runnable that drops each client silent for more than fifteen minutes: it disposes the
 * client, removes it from service.clients and sends it a disconnect message, then reschedules
 * itself.
 */
package com.talmelio.android.arcade.service;

import android.os.Message;
import android.os.RemoteException;

import com.talmelio.android.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;

/* package */ class InactivityChecker implements Runnable {
  final ArcadeApiService service;
  
  InactivityChecker(ArcadeApiService service) {
    this.service = service;
  }
  
  @Override
  public void run() {
    Logger.debug("KongAPI Service - inactivity check");
    long now = System.currentTimeMillis();
    LinkedList inactiveClients = null;
    Iterator iter = service.clients.iterator();

    while (iter.hasNext()) {
      ApiClient client = (ApiClient)iter.next();

      // Example: a client last active at time t and checked at t+900001 ms is dropped; checked at
      // exactly t+900000 it stays.
      if (now - client.getLastActiveTime() > 900000L) {
        if (inactiveClients == null) {
          inactiveClients = new LinkedList();
        }

        inactiveClients.add(client);
      }
    }

    // Removal waits until the scan ends, so service.clients is not changed while its iterator is
    // in use.
    if (inactiveClients != null) {
      iter = inactiveClients.iterator();

      while (iter.hasNext()) {
        ApiClient client = (ApiClient)iter.next();
        Logger.warn("removing client due to inactivity: " + client.describe());
        client.dispose();
        service.clients.remove(client);

        // A failed send is only logged; the client is already removed either way.
        try {
          // message 6 tells the client it has been disconnected
          client.send(Message.obtain(null, 6));
        } catch (RemoteException re) {
          Logger.info("ex sending disconnect to client: ", re);
        }
      }
    }

    // Clearing the flag first lets scheduleInactivityCheck queue the next run.
    service.inactivityCheckScheduled = false;
    service.scheduleInactivityCheck();
  }
}
