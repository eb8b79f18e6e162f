/*
 * Runs the launch screen: it shows the loading layout, registers a progress callback with the
 * application, starts an initialization task and posts a preload completer to the progress bar.
 * Both onInitializationComplete and onPreloadFinished lead to startNextActivity. That method goes
 * on only when the initialized and preloadFinished flags are both true and no start task exists
 * yet, so whichever of the two finishes last launches the next screen, and only once.
 */
package com.talmelio.android.arcade;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.FlashPlayerUtil;

/**
 * The launcher. Shows the loading screen while the application initializes, then starts the
 * next screen once both the initialization and the preload have finished.
 */
public class Kongdroid extends Activity {
    /**
     * Dialog id of the Flash prompt built in onCreateDialog; its cancel button and its dismissal
     * are both handled by exit listeners.
     */
    static final int DIALOG_FLASH_REQUIRED = 3;

    ArcadeApplication app;
    ProgressBar progressBar;
    TextView statusText;
    MediaPlayer videoPlayer;
    /**
     * Non-null once the next screen has been launched; startNextActivity checks it so a second
     * call does not start another task.
     */
    StartNextActivityTask startTask;
    boolean initialized;
    boolean preloadFinished;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.loading_screen);
        app = (ArcadeApplication) getApplication();
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        statusText = (TextView) findViewById(R.id.loader_text);

        app.setCallback(new KongdroidProgressListener(this));
        new InitializationTask(this).execute();
        // no splash video: the preload ends with the first pass of the main loop
        progressBar.post(new PreloadCompleter(this));
    }

    @Override
    protected void onStart() {
        super.onStart();
        ArcadeApplication.onActivityStart(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        ArcadeApplication.onActivityStop(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress callback is cleared here so the application stops calling into this
        // destroyed screen.
        app.setCallback(null);
        new VideoReleaseTask(this).run();
    }

    void onInitializationComplete() {
        // The launch bookkeeping and syncs run before the start attempt, which can still return
        // early if the preload flag is not yet set.
        app.recordLaunch();
        app.incrementLaunchCount();
        app.syncRemoteState();
        app.syncUserData(false);
        startNextActivity();
    }

    void onPreloadFinished() {
        startNextActivity();
    }

    private void startNextActivity() {
        if (!initialized || !preloadFinished || startTask != null) {
            return;
        }
        // If the config needs Flash and none is installed, the prompt is shown and startTask stays
        // null, so a later call can still start the next screen.
        if (ArcadeConfig.getInstance().requiresFlash() && FlashPlayerUtil.getFlashVersion(this) == 0) {
            showDialog(DIALOG_FLASH_REQUIRED);
            return;
        }
        startTask = new StartNextActivityTask(this);
        startTask.execute();
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        switch (id) {
            case 28:
                return DialogFactory.initFailedDialog(this);
            case DIALOG_FLASH_REQUIRED:
                Dialog dialog = new AlertDialog.Builder(this).setIcon(android.R.drawable.ic_dialog_alert)
                        .setTitle(R.string.flash_required_title).setMessage(R.string.flash_required_message)
                        .setPositiveButton(R.string.flash_install_button, new FlashInstallClickListener(this))
                        .setNegativeButton(R.string.cancel_button, new ExitDialogClickListener(this)).create();
                dialog.setOnDismissListener(new ExitOnDismissListener(this));
                return dialog;
            default:
                return super.onCreateDialog(id);
        }
    }
}
