/*
 * Reads the dialog's text field when OK is tapped and hands the parsed number to the shared
 * config, logging a warning first when the text is not a number.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.util.Logger;

/**
 * "OK" button of the admin manifest dialog: stores the entered manifest version as the override (0 clears it).
 */
class AdminManifestClickListener implements DialogInterface.OnClickListener {
    final EditText input;
    final Context context;

    AdminManifestClickListener(EditText input, Context context) {
        this.input = input;
        this.context = context;
    }

    public void onClick(DialogInterface dialogInterface, int i) {
        int version = 0;
        try {
            // trim() lets " 42 " parse as 42; an empty entry or one such as "4a" throws, and
            // version stays 0.
            version = Integer.parseInt(input.getText().toString().trim());
        } catch (NumberFormatException e) {
            Logger.warn("Invalid manifest version: " + input.getText());
        }
        // Runs after a failed parse too, so bad input passes 0 instead of leaving the earlier
        // value in place.
        ArcadeConfig.getInstance().setManifestOverride(version);
    }
}
