/*
 * Tears down client state on the handler thread: it disposes every client, clears the list,
 * releases the latch and quits the handler's looper.
 */
package com.talmelio.android.arcade.service;

import com.talmelio.android.util.Logger;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/* package */ class ShutdownTask implements Runnable {
  final ArcadeApiService service;
  final CountDownLatch latch;
  
  ShutdownTask(ArcadeApiService service, CountDownLatch latch) {
    this.service = service;
    this.latch = latch;
  }
  
  @Override
  public void run() {
    Logger.info("destroying message handler. cleaning all clients: " + service.clients.size());
    
    Iterator iter = service.clients.iterator();

    while (iter.hasNext()) {
      ((ApiClient)iter.next()).dispose();
    }

    service.clients.clear();
    latch.countDown();
    // Looper.quit discards messages still queued, so tasks posted after this one never run.
    service.handler.getLooper().quit();
  }
}
