/*
 * Opens the system content picker for images so the user can choose a stored picture for the
 * avatar. The pick is delivered to the activity, not to this listener.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

class StorageClickListener implements View.OnClickListener {
    final UpdateAvatarDialog dialog;
    final Activity activity;

    StorageClickListener(UpdateAvatarDialog dialog, Activity activity) {
        this.dialog = dialog;
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Logger.warn("UpdateAvatarDialog - use stored image");
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        // The picked image comes back to the activity's onActivityResult under this request code.
        activity.startActivityForResult(intent, R.id.requestCode_image_content);
    }
}
