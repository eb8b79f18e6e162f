/*
 * Turns each broadcast from the repeating alarm set by SetAlarmReceiver into wakeful work for
 * ArcadeService, so the device stays awake until that service finishes its run.
 */
package com.talmelio.android.arcade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.talmelio.android.arcade.service.ArcadeService;
import com.talmelio.android.util.Logger;

public class ServiceAlarmReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
    Logger.debug("Alarm received, starting service");
    WakefulIntentService.sendWakefulWork(context, ArcadeService.class);
  }

}
