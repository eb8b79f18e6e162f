/*
 * Runs one background refresh per wakeful request: it makes sure the application is initialized,
 * then runs the manifest update and the user info task in that order. Any exception is logged, so
 * a failure in initialization or the manifest step skips the user info step for that run.
 */
package com.talmelio.android.arcade.service;

import android.content.Intent;
import android.os.IBinder;

import com.commonsware.cwac.wakeful.WakefulIntentService;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.manifest.ManifestUpdateTask;
import com.talmelio.android.arcade.data.user.UserInfoTask;
import com.talmelio.android.util.Logger;

public class ArcadeService extends WakefulIntentService
{

  private ArcadeApplication app;

  public ArcadeService()
  {
    super("ArcadeService");
  }

  @Override public void onCreate()
  {
    try
    {
      // Set before super.onCreate so the system redelivers the intent if the process is killed
      // mid-work.
      setIntentRedelivery(true);
      super.onCreate();
      Logger.debug("ArcadeService created!");
    }
    catch(OutOfMemoryError error)
    {
      Logger.debug("OutOfMemory while starting Service", error);
    }
  }

  @Override
  protected void doWakefulWork(Intent intent)
  {
    Logger.debug(
        "ArcadeService.onHandleIntent: " +
            intent.toString());

    app = (ArcadeApplication) getApplication();
    try
    {
      if (!app.isInitialized())
        app.initialize(false);

      new ManifestUpdateTask(app).run();

      new UserInfoTask(app, false).run();
    }
    catch (Exception e)
    {
      Logger.warn("Exception in ArcadeService", e);
    }
  }

  @Override public void onDestroy()
  {
    super.onDestroy();
    Logger.debug("Service destroyed!");
  }

  @Override public IBinder onBind(Intent intent)
  {
    return null;
  }
}
