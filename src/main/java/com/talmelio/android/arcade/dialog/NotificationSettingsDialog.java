/*
 * Builds the notification settings dialog as a multi-choice list whose checkboxes start from each
 * type's current enabled state.
 */
package com.talmelio.android.arcade.dialog;

import android.app.AlertDialog;
import android.content.Context;

import com.talmelio.android.arcade.notifications.NotificationType;
import com.talmelio.android.kongarcade.R;

public class NotificationSettingsDialog {
    public static AlertDialog createNotificationDialog(Context context) {
        // Row i is tied to the i-th entry of DISPLAY_ORDER here and in the listener, so the option
        // labels must follow the same order.
        boolean checkedItems[] = new boolean[NotificationType.DISPLAY_ORDER.length];
        for (int i = 0; i < checkedItems.length; i++) {
            checkedItems[i] = NotificationType.DISPLAY_ORDER[i].isEnabled();
        }

        return (new android.app.AlertDialog.Builder(context))
        .setTitle(R.string.notifications_header)
        .setIcon(R.drawable.dialog_icon_exclamation)
        .setMultiChoiceItems(R.array.notification_options, checkedItems,
            new NotificationChoiceListener(context)).create();
    }
}
