/*
 * Schedules and cancels the repeating alarm that fires ServiceAlarmReceiver, enabling this
 * receiver while an alarm is set and disabling it on cancel. A static flag makes scheduleAlarm act
 * only once per process until cancelAlarm resets it. Both methods build the same PendingIntent, so
 * cancel matches what was scheduled.
 */
package com.talmelio.android.arcade.receiver;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.text.format.DateUtils;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.util.ComponentUtil;
import com.talmelio.android.util.Logger;

import java.util.concurrent.atomic.AtomicBoolean;

public class SetAlarmReceiver extends BroadcastReceiver
{
  /**
   * Per-process guard that is true from the first scheduleAlarm until cancelAlarm; being static,
   * it starts false again after a process restart.
   */
  private static final AtomicBoolean alarmScheduled = new AtomicBoolean(false);

  public static void scheduleAlarm(Context context)
  {
    ComponentUtil.setComponentEnabled(context, SetAlarmReceiver.class, true);
    if(alarmScheduled.compareAndSet(false, true))
    {
      AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
      PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context,0,new Intent(context,ServiceAlarmReceiver.class),0);

      // Clears any alarm already registered with this PendingIntent before a new one is set, so
      // the alarm is never registered twice.
      manager.cancel(pendingUpdateIntent);

      boolean devBuild=((ArcadeApplication)context.getApplicationContext()).isDevBuild();
      long interval = devBuild
        ? AlarmManager.INTERVAL_FIFTEEN_MINUTES
        : AlarmManager.INTERVAL_HALF_DAY;

      // ELAPSED_REALTIME does not wake the device, so an alarm that falls due while asleep is
      // delivered at the next wake-up.
      manager.setInexactRepeating(
          AlarmManager.ELAPSED_REALTIME,
          SystemClock.elapsedRealtime() + DateUtils.MINUTE_IN_MILLIS,
          // first run after a minute, then every interval
          interval,
          pendingUpdateIntent);
      Logger.debug("Repeating alarm scheduled: " + interval);
    }
  }

  public static void cancelAlarm(Context context)
  {
    ComponentUtil.setComponentEnabled(context, SetAlarmReceiver.class, false);
    Logger.debug("Canceling pending alarms!");
    AlarmManager manager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    PendingIntent pendingUpdateIntent = PendingIntent.getBroadcast(context,0,new Intent(context,ServiceAlarmReceiver.class),0);
    manager.cancel(pendingUpdateIntent);
    alarmScheduled.set(false);
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    try
    {
      Logger.debug("Alarm intent received: " + intent.toString());
    }
    catch (NoSuchMethodError e)
    {
      Logger.debug("NoSuchMethodError",e);
    }
  }

}
