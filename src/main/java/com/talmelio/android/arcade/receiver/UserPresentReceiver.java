/*
 * On each screen unlock, while ArcadeWidgetProvider has this receiver enabled, asks
 * UpdateWidgetService for an AUTO_SCROLL update using the same layout id as periodic updates.
 */
package com.talmelio.android.arcade.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.talmelio.android.arcade.service.UpdateType;
import com.talmelio.android.arcade.service.UpdateWidgetService;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.Logger;

public class UserPresentReceiver extends BroadcastReceiver
{

  @Override
  public void onReceive(Context context, Intent intent)
  {
    // Any other action is ignored, so a broadcast that arrives with a different action starts
    // nothing.
    if(Intent.ACTION_USER_PRESENT.equals(intent.getAction()))
    {
      Logger.debug("User present");

      Intent updateIntent = new Intent(context,UpdateWidgetService.class);
      updateIntent.putExtra("com.talmelio.android.kongarcade.UPDATE_TYPE", UpdateType.AUTO_SCROLL.toString());
      updateIntent.putExtra("com.talmelio.android.kongarcade.ANIM_ID",R.layout.hot_game_info_update);
      context.startService(updateIntent);
    }
  }

}
