/*
 * Keeps the home-screen widget updated by passing each periodic update to UpdateWidgetService as a
 * PERIODIC_UPDATE with the hot_game_info_update layout id. It switches UserPresentReceiver on when
 * the first widget is placed and off when the last one is removed, so unlock events only trigger
 * widget refreshes while a widget exists.
 */
package com.talmelio.android.arcade.receiver;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;

import com.talmelio.android.arcade.service.UpdateType;
import com.talmelio.android.arcade.service.UpdateWidgetService;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.ComponentUtil;
import com.talmelio.android.util.Logger;

public class ArcadeWidgetProvider extends AppWidgetProvider {
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        super.onUpdate(context, appWidgetManager, appWidgetIds);

        Logger.warn("Arcade Widget: updating - starting service");
        // the widget itself is updated by the service
        Intent updater = new Intent(context, UpdateWidgetService.class);
        // The service reads these two extras under the same keys that UserPresentReceiver uses;
        // only the update type differs between the two callers.
        updater.putExtra("com.talmelio.android.kongarcade.ANIM_ID",R.layout.hot_game_info_update);
        updater.putExtra("com.talmelio.android.kongarcade.UPDATE_TYPE", UpdateType.PERIODIC_UPDATE.toString());
        context.startService(updater);
    }

    @Override
    public void onEnabled(Context context) {
        super.onEnabled(context);
        Logger.debug("ArcadeWidget enabled");
        ComponentUtil.setComponentEnabled(context, UserPresentReceiver.class, true);
    }

    @Override
    public void onDisabled(Context context) {
        super.onDisabled(context);
        Logger.debug("ArcadeWidget disabled");
        ComponentUtil.setComponentEnabled(context, UserPresentReceiver.class, false);
    }
}
