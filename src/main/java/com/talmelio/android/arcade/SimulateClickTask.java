/*
 * Redraws DisplayGame's web view and then sends it a synthetic tap, a down event followed by an up
 * event at fixed coordinates. If the web view is null, it does nothing.
 */
package com.talmelio.android.arcade;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.talmelio.android.util.Logger;

class SimulateClickTask implements Runnable {

  final DisplayGame game;
  
  SimulateClickTask(DisplayGame game) {
    this.game = game;
  }
  
  @Override
  public void run() {
    if (game.webView != null) {
      game.webView.invalidate();
      
      // Simulate a click near the top-left corner of the web view
      int x = 50, y = 25;
      
      MotionEvent down = MotionEvent.obtain(
          SystemClock.uptimeMillis(), 
          SystemClock.uptimeMillis(), 
          MotionEvent.ACTION_DOWN, 
          x, y, 0);
      // The up event copies the down event, including its time and position, so the tap has zero
      // duration; only the action is changed.
      MotionEvent up = MotionEvent.obtain(down);
      up.setAction(MotionEvent.ACTION_UP);
      
      Logger.debug("Simulating click at " + x + "," + y);
      game.webView.dispatchTouchEvent(down);
      game.webView.dispatchTouchEvent(up);
    }
  }
}
