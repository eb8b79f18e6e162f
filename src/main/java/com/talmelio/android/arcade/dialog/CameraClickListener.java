/*
 * Handles the avatar dialog's camera button by asking the system camera app to capture an image.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

class CameraClickListener implements View.OnClickListener {
    final UpdateAvatarDialog dialog;
    final Activity activity;

    CameraClickListener(UpdateAvatarDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }


    @Override
    public void onClick(View view) {
        Logger.warn("UpdateAvatarDialog - use camera");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The result goes to the activity's onActivityResult under this request code, not to the
        // dialog, which is only held here.
        activity.startActivityForResult(intent, R.id.requestCode_image_capture);
    }
}
