package com.talmelio.android.util;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;

/** Shows and dismisses dialogs without failing when the activity is finishing or the window is gone. */
public class DialogHelper {

    /** Shows the activity's managed dialog with this id. */
    public static void showDialog(Activity activity, int id) {
        if (!activity.isFinishing()) {
            activity.showDialog(id);
        }
    }

    public static void showDialog(Activity activity, int id, Bundle args) {
        if (!activity.isFinishing()) {
            activity.showDialog(id, args);
        }
    }

    public static void showDialog(Activity activity, Dialog dialog) {
        if (dialog != null && !activity.isFinishing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (IllegalArgumentException e) {
                // the window has already gone with its activity
                Logger.debug("dialog already detached", e);
            }
        }
    }

    /** Dismisses the activity's managed dialog with this id, if it was ever shown. */
    public static void dismissDialog(Activity activity, int id) {
        try {
            activity.dismissDialog(id);
        } catch (IllegalArgumentException e) {
            Logger.debug("dialog " + id + " was not shown");
        }
    }

    public static void cancelDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.cancel();
            } catch (IllegalArgumentException e) {
                Logger.debug("dialog already detached", e);
            }
        }
    }

    /** Called before arguments are applied to a dialog shown again; the app's dialogs need no reset. */
    public static void prepare(Dialog dialog) {
    }
}
