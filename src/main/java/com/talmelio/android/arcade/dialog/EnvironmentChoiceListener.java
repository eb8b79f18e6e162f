/*
 * Records the tapped row as the chosen environment; it neither closes the dialog nor applies the
 * choice.
 */
package com.talmelio.android.arcade.dialog;

import android.content.DialogInterface;

import com.talmelio.android.arcade.config.Environment;

/**
 * An environment is picked in the environment dialog.
 */
class EnvironmentChoiceListener implements DialogInterface.OnClickListener {
    final EnvironmentChoice choice;

    EnvironmentChoiceListener(EnvironmentChoice choice) {
        this.choice = choice;
    }

    public void onClick(DialogInterface dialogInterface, int which) {
        // which is the row index, and rows follow the enum order of EnvironmentChoice.labels, so
        // row 2 maps to the third constant.
        choice.selected = Environment.values()[which];
    }
}
