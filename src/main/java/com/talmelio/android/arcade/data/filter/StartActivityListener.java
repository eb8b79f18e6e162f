/*
 * Dialog click listener that starts the Intent it was built with, using the Context it was built
 * with.
 */
package com.talmelio.android.arcade.data.filter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class StartActivityListener implements DialogInterface.OnClickListener {
    final com.talmelio.android.arcade.data.filter.DetailedGame owner;
    final Context context;
    final Intent intent;
    StartActivityListener(com.talmelio.android.arcade.data.filter.DetailedGame owner, Context context, Intent intent) {
        this.owner = owner;
        this.context = context;
        this.intent = intent;
    }

    /**
     * The which argument is ignored, so every button of the dialog launches the same activity.
     */
    public void onClick(DialogInterface dialog, int which) {
        context.startActivity(intent);
    }
}
