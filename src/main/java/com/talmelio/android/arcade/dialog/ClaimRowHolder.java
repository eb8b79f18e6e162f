/*
 * Caches the icon, title and description views of one claim badges row, found once in the
 * constructor, so ClaimBadgesAdapter can refill recycled rows. The text fields use the app's own
 * TextView widget.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;
import android.widget.ImageView;

import com.talmelio.android.arcade.widgets.TextView;
import com.talmelio.android.kongarcade.R;

/**
 * Holds references to the row UI.
 */
class ClaimRowHolder {
    final ClaimBadgesDialog host;

    ImageView icon;
    TextView title;
    TextView description;

    ClaimRowHolder(ClaimBadgesDialog context, View view) {
        host = context;
        icon = (ImageView) view.findViewById(R.id.badge_icon);
        title = (TextView) view.findViewById(R.id.badge_title);
        description = (TextView) view.findViewById(R.id.badge_description);
    }
}
