/*
 * Starts the avatar upload: hides the update controls, shows the spinner with a progress message,
 * and runs a new UploadAvatarTask.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.kongarcade.R;

class UploadClickListener implements View.OnClickListener {
    final UpdateAvatarDialog dialog;

    UploadClickListener(UpdateAvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.updateControls.setVisibility(View.GONE);
        dialog.progressBar.setVisibility(View.VISIBLE);
        dialog.messageText.setText(R.string.update_avatar_msg_progress);

        // Each click runs a fresh task, which reads the dialog's avatarBitmap as it stands when
        // the task runs.
        new UploadAvatarTask(dialog).execute();
    }
}
