/*
 * Multi-choice handler that flips one bit of the activity's filter flags for each checkbox tap.
 */
package com.talmelio.android.arcade;

import android.content.DialogInterface;

class GameListFilterChoiceListener implements DialogInterface.OnMultiChoiceClickListener
{
    final GameListActivity activity;

    GameListFilterChoiceListener(GameListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which, boolean isChecked)
    {
        // Toggles bit which whatever isChecked says, e.g. which 2 flips 0x4, so flags 0x1 become
        // 0x5 and a second tap brings them back to 0x1.
        activity.filterFlags = activity.filterFlags ^ (1 << which);
    }
}
