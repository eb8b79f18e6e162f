/*
 * Shows a loading dialog that cannot be cancelled by the user while a DatabaseUpdateTask, started
 * in the constructor, runs. While the dialog is started, its GamesLoadListener is the
 * application's progress callback, so progress reaches the bar only while it is on screen; onStop
 * removes it again. cancel also stops the task, and launchActivity starts the stored intent for a
 * result under the stored request code.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ProgressBar;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.manifest.ManifestProgressListener;
import com.talmelio.android.arcade.notifications.NotificationType;
import com.talmelio.android.arcade.widgets.TextView;
import com.talmelio.android.kongarcade.R;

/**
 * A modal dialog that runs a background task loading the game data, shows its
 * progress while it is visible, and can then launch the given intent for a result.
 */
@SuppressWarnings("WeakerAccess")
public class UpdateGamesDialog extends AlertDialog {
    private final Intent launchIntent;
    private final int requestCode;
    final Activity activity;
    final ArcadeApplication app;
    private final AsyncTask loadTask;
    final ProgressBar progressBar;
    final TextView loaderText;
    /**
     * Created once with the dialog, so the same listener is registered again on every onStart.
     */
    private ManifestProgressListener dataListener = new GamesLoadListener(this);

    public UpdateGamesDialog(Activity activity, Intent launchIntent, int requestCode) {
        super(activity);

        if (launchIntent == null) {
            throw new IllegalArgumentException("Creating the UpdateGamesDialog requires a non-null intent");
        }
        if (activity == null) {
            throw new IllegalArgumentException("Creating the UpdateGamesDialog requires a non-null activity");
        }

        this.activity = activity;
        this.launchIntent = launchIntent;
        this.requestCode = requestCode;

        // The cast requires the activity's application to be an ArcadeApplication.
        app = (ArcadeApplication) this.activity.getApplication();

        View dialogView = getLayoutInflater().inflate(R.layout.updating_games_dialog, null);
        progressBar = (ProgressBar) dialogView.findViewById(R.id.progress_bar);
        loaderText = (TextView) dialogView.findViewById(R.id.loader_text);

        setTitle(R.string.loading_message);
        setMessage(null);
        setIcon(R.drawable.app_icon);
        // Not cancelable by back press, so cancel only runs when code calls it.
        setCancelable(false);
        setView(dialogView);
        setOwnerActivity(this.activity);

        NotificationManager notifyManager = (NotificationManager) getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any posted new-games notification under its base id.
        notifyManager.cancel(NotificationType.NEW_GAMES.getBaseId());

        // The task starts during construction, before onStart registers the listener, so any
        // progress reported before then finds no callback from this dialog.
        loadTask = new DatabaseUpdateTask(this).execute(new Void[0]);
    }


    @Override
    protected void onStart() {
        super.onStart();
        // onStop passes null, so the application only reports progress into this dialog while it
        // is started.
        app.setCallback(dataListener);
    }

    @Override
    protected void onStop() {
        super.onStop();
        app.setCallback(null);
    }

    @Override
    public void cancel() {
        super.cancel();
        if (loadTask != null) {
            // Cancels the load with interruption as well as closing the dialog; a plain dismiss
            // would leave the task running.
            loadTask.cancel(true);
        }
    }

    protected void launchActivity() {
        activity.startActivityForResult(launchIntent, requestCode);
    }
}
