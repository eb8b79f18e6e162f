/*
 * A Runnable that sends one Message to every client in service.clients. Clients whose binder is
 * gone (DeadObjectException) are collected and removed afterwards, while other RemoteExceptions
 * are only logged and the client is kept.
 */
package com.talmelio.android.arcade.service;

import android.os.DeadObjectException;
import android.os.Message;
import android.os.RemoteException;

import com.talmelio.android.util.Logger;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/* package */ class MessageBroadcaster implements Runnable {
  final ArcadeApiService service;
  final Message message;
  
  MessageBroadcaster(ArcadeApiService service, Message message) {
    this.service = service;
    this.message = message;
  }
  
  @Override
  public void run() {
    Logger.warn("sending: " + message.toString() + " to " + service.clients.size() + " clients");
    List deadClients = null;
    Iterator iter = service.clients.iterator();

    while (iter.hasNext()) {
      ApiClient client = (ApiClient)iter.next();
      try {
        // The same Message object goes to each client in turn.
        client.send(message);
      } catch (DeadObjectException de) {
        Logger.warn("client is no more. removing client: " + client);
        if (deadClients == null) {
          deadClients = new LinkedList();
        }

        deadClients.add(client);
      } catch (RemoteException re) {
        Logger.warn("exception sending msg: " + re);
      }
    }

    // Removal waits until the loop ends, so the collection is not modified while it is being
    // iterated.
    if (deadClients != null) {
      iter = deadClients.iterator();

      while(iter.hasNext()) {
        ApiClient client = (ApiClient)iter.next();
        Logger.warn("removing dead client: " + client.describe());
        service.clients.remove(client);
      }
    }
  }
}
