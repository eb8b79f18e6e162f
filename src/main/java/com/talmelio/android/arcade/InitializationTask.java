/*
 * Runs application initialization off the UI thread for the Kongdroid startup screen and reports
 * the outcome back on it. doInBackground calls initialize, which turns an ArcadeException into
 * false, and onPostExecute passes the result to onInitialized. There the activity is marked
 * initialized and told to continue, or dialog 28 is shown on failure.
 */
package com.talmelio.android.arcade;

import android.os.AsyncTask;

import com.talmelio.android.arcade.errors.ArcadeException;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;

class InitializationTask extends AsyncTask<Void, Void, Boolean>
{
    final Kongdroid kongdroid;
    private final ArcadeApplication app;

    @Override
    protected Boolean doInBackground(Void... args)
    {
        return initialize(args);
    }

    @Override
    protected void onPostExecute(Boolean initialized)
    {
        onInitialized(initialized);
    }

    public InitializationTask(Kongdroid kongdroid)
    {
        this.kongdroid = kongdroid;
        this.app = (ArcadeApplication) kongdroid.getApplication();
    }

    protected Boolean initialize(Void... args)
    {
        boolean initialized = true;

        try
        {
            // Only ArcadeException is caught; any other exception escapes doInBackground.
            app.initialize(true);
        }
        catch (ArcadeException error)
        {
            Logger.error("Error during initialization");
            initialized = false;
        }

        return initialized;
    }

    protected void onInitialized(Boolean initialized)
    {
        // Nothing is touched if the activity is already finishing, since the result can arrive
        // after the user has left.
        if (!kongdroid.isFinishing())
        {
            if (initialized)
            {
                // The flag is set before onInitializationComplete runs, so that method already
                // sees the activity as initialized.
                kongdroid.initialized = true;
                kongdroid.onInitializationComplete();
            }
            else
            {
                DialogHelper.showDialog(kongdroid, 28);
            }
        }
    }
}
