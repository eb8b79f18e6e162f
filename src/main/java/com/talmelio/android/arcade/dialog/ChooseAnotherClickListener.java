/*
 * Takes the avatar dialog back from its confirm step to its capture step by swapping the two
 * visible control groups and restoring the choose prompt.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;

import com.talmelio.android.kongarcade.R;

class ChooseAnotherClickListener implements View.OnClickListener {
    final UpdateAvatarDialog dialog;

    ChooseAnotherClickListener(UpdateAvatarDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        // Unlike reset, this keeps avatarBitmap and the preview image as they are.
        dialog.updateControls.setVisibility(View.GONE);
        dialog.captureControls.setVisibility(View.VISIBLE);
        dialog.messageText.setText(R.string.update_avatar_msg_choose);
    }
}
