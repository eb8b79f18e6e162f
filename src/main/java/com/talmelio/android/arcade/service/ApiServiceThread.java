/*
 * A HandlerThread that, once its looper exists, creates the service's ApiHandler and the Messenger
 * wrapping it, then releases the service.ready latch.
 */
package com.talmelio.android.arcade.service;

import android.os.HandlerThread;
import android.os.Messenger;

/* package */ class ApiServiceThread extends HandlerThread {
  final ArcadeApiService service;
  
  ApiServiceThread(ArcadeApiService service, String name) {
    super(name);
    this.service = service;
  }
  
  @Override
  protected void onLooperPrepared() {
    service.handler = new ApiHandler(service, getLooper());
    service.messenger = new Messenger(service.handler);
    // Counted down last, so a thread waiting on the latch finds both fields set.
    service.ready.countDown();
  }
}
