/*
 * List adapter that draws each Badge as a display-only achievement row. Rows are inflated through
 * the host activity's layout inflater, and recycled rows are reused through an
 * AchievementRowHolder kept in the view tag. The icon loads through the application's data store,
 * and every row gets the same earned title plus the badge's own description.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.images.BadgeImage;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

import java.util.List;

class AchievementRowAdapter extends ArrayAdapter {
    final BadgeHostActivity host;

    public AchievementRowAdapter(BadgeHostActivity host, Context context,
                                 List objects) {
        super(context, R.layout.achievement_row, objects);
        this.host = host;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


    @Override
    public boolean isEnabled(int position) {
        // Returning false for every position, together with areAllItemsEnabled, makes the rows
        // display-only, with no selection or click.
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Badge badge = (Badge) getItem(position);
        AchievementRowHolder holder;

        // A null view means no recycled row is available, so a new row is made and gets its holder
        // once; later reuse skips the findViewById lookups.
        if (view == null) {
            view = host.getLayoutInflater().inflate(R.layout.achievement_row, parent, false);
            view.setTag(new AchievementRowHolder(host, view));
        }

        holder = (AchievementRowHolder) view.getTag();

        // The flag is always true here, the same value BadgeDialog passes when a badge is shown as
        // earned.
        BadgeImage image = new BadgeImage(badge, true);
        host.app.getDataStore().display(image, holder.badgeIcon);

        holder.title.setText(StringUtils.getString(R.string.achievement_badge_earned, new Object[]{}));
        holder.description.setText(badge.getDescription());
        return view;
    }
}
