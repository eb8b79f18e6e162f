/*
 * Lets the user pick a new avatar image and upload it. The dialog switches between two control
 * groups: the capture controls start the camera or storage picker through the activity, and the
 * picked image comes back through setImageFromUri or setImageFromData. setAvatarBitmap scales the
 * image, shows it and switches to the update controls, where UploadClickListener starts
 * UploadAvatarTask; that task reads avatarBitmap and calls listener once the upload succeeds. The
 * listener classes change the package-private views directly, and reset returns the dialog to its
 * capture step.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

public class UpdateAvatarDialog extends AlertDialog {
    /**
     * The scaled image that UploadAvatarTask sends; null until an image is accepted, and null
     * again after reset.
     */
    Bitmap avatarBitmap;
    View captureControls;
    View updateControls;
    TextView messageText;
    private ImageView avatarIcon;
    View progressBar;
    AvatarUpdateListener listener;

    public UpdateAvatarDialog(Activity activity, AvatarUpdateListener listener) {
        super(activity);
        this.listener = listener;

        LayoutInflater inflater = getLayoutInflater();
        @SuppressWarnings("NullableProblems")
        View dialogContent = inflater.inflate(R.layout.update_avatar_dialog, null);
        setIcon(R.drawable.dialog_icon_default);
        setView(dialogContent);
        setTitle(R.string.update_avatar_title);

        // Each listener holds this dialog and changes its views directly, so the view fields below
        // must be set before any click arrives.
        dialogContent.findViewById(R.id.camera_button).setOnClickListener(new CameraClickListener(this, activity));
        dialogContent.findViewById(R.id.storage_button).setOnClickListener(new StorageClickListener(this, activity));
        dialogContent.findViewById(R.id.do_update_avatar).setOnClickListener(new UploadClickListener(this));
        dialogContent.findViewById(R.id.choose_another_image).setOnClickListener(new ChooseAnotherClickListener(this));

        messageText = (TextView) dialogContent.findViewById(R.id.update_avatar_message);
        avatarIcon = (ImageView) dialogContent.findViewById(R.id.avatar_icon);
        captureControls = dialogContent.findViewById(R.id.capture_method_controls);
        updateControls = dialogContent.findViewById(R.id.update_controls);
        progressBar = dialogContent.findViewById(R.id.progress_bar);
    }

    /**
     * Returns to the capture step and shows the current avatar again. It needs a current user,
     * since a null one fails at getAvatarImage.
     */
    public void reset() {
        avatarBitmap = null;
        captureControls.setVisibility(View.VISIBLE);
        updateControls.setVisibility(View.GONE);
        progressBar.setVisibility(View.GONE);
        messageText.setText(R.string.update_avatar_msg_choose);

        // reset the image view to the current avatar
        User user = ArcadeApplication.getInstance().getCurrentUser();
        ArcadeApplication.getInstance().getDataStore().display(user.getAvatarImage(), avatarIcon);
    }

    /**
     * Every outcome ends in setAvatarBitmap or showSelectionError, so a failed read is shown to
     * the user as a selection error.
     */
    public void setImageFromUri(Uri uri) {
        if (uri == null) {
            Logger.warn("selectAvatarImage - uri is null");
            showSelectionError();
        } else {
            Bitmap bitmap = null;
            InputStream in = null;
            try {
                in = getContext().getContentResolver().openInputStream(uri);
                // decodeStream returns null for data it cannot decode, which setAvatarBitmap
                // reports as a selection error.
                bitmap = BitmapFactory.decodeStream(in);
            } catch (FileNotFoundException e) {
                Logger.warn("Couldn't open file: " + uri);
            } catch (OutOfMemoryError ooom) {
                // An image too large to decode is caught as OutOfMemoryError and likewise leaves
                // the bitmap null.
                Logger.warn("Image too large");
            } finally {
                // The stream is closed in every case; a failure to close is ignored, since
                // decoding has already finished.
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException ignored) {
                    }
                }
            }
            setAvatarBitmap(bitmap);
        }
    }

    public void setImageFromData(Bundle data) {
        if (data == null) {
            Logger.warn("selectAvatarImage - data is null");
            showSelectionError();
        } else {
            // A missing data key gives null, which setAvatarBitmap turns into a selection error.
            setAvatarBitmap((Bitmap) data.get("data"));
        }

    }

    /**
     * Changes neither control group, so the step the user was on stays visible.
     */
    public void showSelectionError() {
        messageText.setText(R.string.update_avatar_msg_selection_error);
        avatarIcon.setImageResource(R.drawable.downloading_avatar);

    }

    public void setAvatarBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            Logger.warn("selectAvatarImage - bitmap is null");
            showSelectionError();
        } else {
            // Scales so the shorter side becomes 40 pixels while keeping the aspect ratio: a
            // 200x100 image has scale 2 and becomes 80x40, and a 100x200 image has scale 0.5 and
            // becomes 40x80.
            float scale = ((float) bitmap.getWidth()) / ((float) bitmap.getHeight());
            float newDim = 40.0F;
            // The int cast drops any fractional part of the computed size.
            int newWidth = (int) (scale < 1.0 ? newDim : (newDim * scale));
            int newHeight = (int) (scale < 1.0 ? (newDim / scale) : newDim);
            avatarBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            // The source bitmap is recycled here unless it was returned unscaled, so callers must
            // not use it afterward.
            if (avatarBitmap != bitmap) {
                bitmap.recycle();
            }

            avatarIcon.setImageBitmap(avatarBitmap);
            avatarIcon.invalidate();
            // Switching to the update controls after the image is set moves the dialog to its
            // confirm step.
            captureControls.setVisibility(View.GONE);
            updateControls.setVisibility(View.VISIBLE);
            messageText.setText(R.string.update_avatar_msg_update);

            // focus the update button
            View okButton = findViewById(R.id.do_update_avatar);
            okButton.requestFocus();
        }
    }
}
