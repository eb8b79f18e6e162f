package com.talmelio.android.arcade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.google.android.apps.analytics.AnalyticsReceiver;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

/**
 * Broadcast receiver that stores the install referrer and passes the broadcast on to analytics
 */
public class InstallReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(final Context context, final Intent intent)
  {
    try
    {
      final String referrer = intent.getStringExtra("referrer");
      if(StringUtils.isNotEmpty(referrer))
      {
        getTrackingPreferences(context)
          .edit()
          .putString("referrer", referrer)
          .putBoolean("reported", false)
          .commit();

        Logger.debug("Referrer: " + referrer);
      }
    }
    catch(Throwable e)
    {
      Logger.warn("Error while tracking installation", e);
    }
    
    reportInstall(context, intent);
  }

  /**
   * Gets the shared preferences used to track install referrers
   *
   * @param context For accessing the preferences file
   *
   * @return The shared preferences with install referrer data
   */
  public static SharedPreferences getTrackingPreferences(final Context context)
  {
    return context.getSharedPreferences("tracking", Context.MODE_PRIVATE);
  }

  private void reportInstall(Context context, Intent intent) {
    try {
      new AnalyticsReceiver().onReceive(context, intent);
    } catch (Throwable t) {
      Logger.warn("Error while tracking installation", t);
    }
  }

}
