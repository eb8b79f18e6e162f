/*
 * Stops the flush tasks of every client, which also flushes and drops each client's stats, then
 * counts down the latch so a waiting thread knows all stats were released.
 */
package com.talmelio.android.arcade.service;

import java.util.Iterator;
import java.util.concurrent.CountDownLatch;

/* package */ class StatsReleaser implements Runnable {
  final ArcadeApiService service;
  final CountDownLatch latch;
  StatsReleaser(ArcadeApiService service, CountDownLatch latch) {
    this.service = service;
    this.latch = latch;
    
  }
  
  @Override
  public void run() {
    Iterator iter = service.clients.iterator();
    
    while (iter.hasNext()) {
      ((ApiClient)iter.next()).stopFlushers();
    }
    
    latch.countDown();
  }
}
