/*
 * Caches the icon, title and description views of one achievement row so AchievementRowAdapter can
 * refill a recycled row without looking the views up again. The lookups run once, in the
 * constructor.
 */
package com.talmelio.android.arcade.dialog;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;

/**
 * Holds references to the row UI.
 */
class AchievementRowHolder {
    final BadgeHostActivity host;

    ImageView badgeIcon;
    TextView title;
    TextView description;

    AchievementRowHolder(BadgeHostActivity context, View view) {
        host = context;
        badgeIcon = (ImageView) view.findViewById(R.id.badge_icon);
        title = (TextView) view.findViewById(R.id.badge_title);
        description = (TextView) view.findViewById(R.id.badge_description);
    }
}
