package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.content.DialogInterface;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.notifications.NotificationType;

final class NotificationChoiceListener implements android.content.DialogInterface.OnMultiChoiceClickListener {
    final Context context;

    NotificationChoiceListener(Context context1) {
        context = context1;
    }

    public void onClick(DialogInterface dialoginterface, int i, boolean flag) {
        if (i >= 0 && i < NotificationType.DISPLAY_ORDER.length) {
            NotificationType.DISPLAY_ORDER[i].setEnabled(flag);
            ((ArcadeApplication) context.getApplicationContext()).scheduleBackgroundService();
        }
    }
}
