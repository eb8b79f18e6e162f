/*
 * Checkbox handler for the notification settings list. It maps the clicked row index to the
 * matching notification type, stores the new state and reschedules the background service so the
 * service picks up the change.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.notifications.NotificationType;

final class NotificationChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
    final Context context;

    NotificationChoiceListener(Context context) {
        this.context = context;
    }

    public void onClick(DialogInterface dialoginterface, int which, boolean isChecked) {
        // Indexes outside the type table are ignored instead of throwing.
        if (which >= 0 && which < NotificationType.DISPLAY_ORDER.length) {
            NotificationType.DISPLAY_ORDER[which].setEnabled(isChecked);
            ((ArcadeApplication) context.getApplicationContext()).scheduleBackgroundService();
        }
    }
}
