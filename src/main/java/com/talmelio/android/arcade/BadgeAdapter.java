/*
 * Binds Badge items into badge_row views for a BadgeBrowser list, reusing inflated rows through
 * their view tag. Each row is judged earned when the browser is in profile mode or its badgeData
 * holds the badge id, and that one flag picks the icon variant, the background and whether the new
 * marker shows. Each row gets its own click listener, and setBadges replaces the whole list with a
 * single change notification.
 */
package com.talmelio.android.arcade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.images.BadgeImage;
import com.talmelio.android.kongarcade.R;

import java.util.Collection;
import java.util.List;

class BadgeAdapter extends ArrayAdapter<Badge> {
	final BadgeBrowser browser;
	public BadgeAdapter(BadgeBrowser browser, List<Badge> badges) {
		super(browser, 0, badges);
		this.browser = browser;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BadgeRowHolder holder;
		Badge badge = getItem(position);
		View view = convertView;
		if (view == null) {
			LayoutInflater layoutInflater = browser.getLayoutInflater();
			view = layoutInflater.inflate(R.layout.badge_row, parent, false);
			holder = new BadgeRowHolder(view);
			view.setTag(holder);
		} else {
			holder = (BadgeRowHolder) view.getTag();
		}
		// In profile mode every badge counts as earned, so badgeData is not consulted at all.
		boolean earned = browser.isProfileMode() || browser.badgeData.hasBadge(badge.getBadgeId());
		BadgeImage badgeImage = new BadgeImage(badge, earned);
		((ArcadeApplication)browser.getApplication()).getDataStore().display(badgeImage, holder.icon);
		holder.title.setText(badge.getName());
		view.setBackgroundResource(earned ? R.drawable.rounded_box_light_grey : R.drawable.rounded_box_white);
		holder.description.setText(badge.getDescription());
		// The new marker shows only for a badge that is new and not yet earned.
		boolean showNew = badge.isNew() && !earned;
		view.findViewById(R.id.new_icon).setVisibility(showNew ? View.VISIBLE : View.GONE);
		// A fresh listener is set on every bind, because a recycled view would otherwise still
		// point at the badge it showed before.
		view.setOnClickListener(new BadgeRowClickListener(this, badge));
		return view;
	}


	public void setBadges(Collection<Badge> badgeList) {
		// With auto notify off, clear and each add fire no refresh of their own; the final
		// notifyDataSetChanged refreshes once and, as ArrayAdapter does, turns notify-on-change
		// back on.
		this.setNotifyOnChange(false);
		this.clear();
		for (Badge badge : badgeList) {
			this.add(badge);
		}
		this.notifyDataSetChanged();
	}
}
