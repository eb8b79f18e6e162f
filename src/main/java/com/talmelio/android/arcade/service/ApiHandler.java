/*
 * Runs on the service's looper thread and routes each incoming Message by its what value to the
 * matching ArcadeApiService method; value 7 is only logged, and other values are ignored.
 */
package com.talmelio.android.arcade.service;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.talmelio.android.util.Logger;

/* package */ class ApiHandler extends Handler {
  final ArcadeApiService service;
  
  public ApiHandler(ArcadeApiService service, Looper looper) {
    super(looper);
    this.service = service;
  }
  
  @Override
  public void handleMessage(Message msg) {
    super.handleMessage(msg);
    Logger.debug("handle message - " + msg.toString() + " - " + Thread.currentThread() + " handler: "
        + this + " looper: " + this.getLooper());
    ApiClient client = service.findClient(msg.replyTo);

    // A message from a known client refreshes its activity time and so keeps InactivityChecker
    // from dropping it; messages from unknown senders are still dispatched.
    if (client != null) {
      client.touch();
    }

    switch (msg.what) {
    case 4:
      service.handleViewHighScores(msg);
      break;
    case 5:
      service.handleStat(msg);
      break;
    case 1:
      service.handleConnect(msg);
      break;
    case 2:
      service.handleLogin();
      break;
    case 7:
      Logger.debug("Arcade API - keep alive.");
    }
  }
}
