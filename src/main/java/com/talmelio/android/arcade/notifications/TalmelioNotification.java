package com.talmelio.android.arcade.notifications;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import com.talmelio.android.util.Logger;

import java.util.HashMap;
import java.util.Map;

public class TalmelioNotification extends Notification {

    private final Context context;
    private final NotificationType type;
    private final int notificationId;
    private static final Map<NotificationType, Integer> lastIdByType = new HashMap<NotificationType, Integer>();

    public TalmelioNotification(NotificationType type, Context context, int icon, CharSequence tickerText) {
        super(icon, tickerText, System.currentTimeMillis());
        this.type = type;
        notificationId = nextId();
        this.context = context;
        // cancel automatically when the notification is clicked
        this.flags = Notification.FLAG_AUTO_CANCEL;
    }

    public void show() {
        if (isEnabled()) {
            final NotificationManager mgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (mgr != null) {
                mgr.notify(getNotificationId(), this);
            }
        } else {
            Logger.debug("Not showing notification[" + type.toString() + "] - disabled");
        }
    }

    public int getNotificationId() {
        return notificationId;
    }

    /**
     * Returns true if a notification of the same NotificationType as this should be shown. Subclasses may override this to add conditions for a notification being shown.
     */
    protected boolean isEnabled() {
        return type.isEnabled();
    }

    /**
     * Returns the next available id to use for this type of notification.
     */
    protected int nextId() {
        synchronized (lastIdByType) {
            Integer lastId = lastIdByType.get(type);
            if (lastId == null || lastId >= type.getMaxId()) {
                lastId = type.getBaseId();
            }
            ++lastId;
            lastIdByType.put(type, lastId);
            return lastId;
        }
    }
}
