/*
 * One autoscroll step: redraws every widget (id -1) at the stored position with the slide-right
 * layout and passes scroll true, so updateWidgets schedules the following step.
 */
package com.talmelio.android.arcade.service;

import com.talmelio.android.kongarcade.R;

/* package */ class ScrollTask implements Runnable {
  final UpdateWidgetService service;
  final int scrollPosition;
  
  ScrollTask(UpdateWidgetService service, int scrollPosition) {
    this.service = service;
    this.scrollPosition = scrollPosition;
  }
  
  @Override
  public void run() {
    service.updateWidgets(-1, scrollPosition, R.layout.hot_game_info_slide_right, true);
  }
}
