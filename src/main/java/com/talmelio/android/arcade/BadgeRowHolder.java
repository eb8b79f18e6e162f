/*
 * Caches four child views of one badge row so BadgeAdapter finds them once per inflated view and
 * then reuses them through the view tag. The view passed in must come from the badge_row layout.
 */
package com.talmelio.android.arcade;

import android.view.View;
import android.widget.ImageView;

import com.talmelio.android.arcade.widgets.TextView;
import com.talmelio.android.kongarcade.R;

class BadgeRowHolder {
	ImageView icon;
	TextView title;
	TextView description;
	ImageView newIcon;

	BadgeRowHolder (View v) {
		icon = (ImageView) v.findViewById(R.id.badge_icon);
		title = (TextView) v.findViewById(R.id.badge_title);
		description = (TextView) v.findViewById(R.id.badge_description);
		newIcon = (ImageView) v.findViewById(R.id.new_icon);
	}
}
