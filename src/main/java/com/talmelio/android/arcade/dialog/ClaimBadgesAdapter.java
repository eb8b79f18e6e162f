/*
 * Adapter for the claim badges list. It inflates rows through the hosting ClaimBadgesDialog and
 * keeps a ClaimRowHolder in each row's tag for reuse. Each row gets the badge icon, the badge name
 * and one shared description string. Rows are display-only.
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

/**
 * Lists the badges that can be claimed; similar to AchievementRowAdapter.
 */
class ClaimBadgesAdapter extends ArrayAdapter {
    final ClaimBadgesDialog host;

    public ClaimBadgesAdapter(ClaimBadgesDialog host, Context context, List objects) {
        super(context, R.layout.achievement_row, objects);
        this.host = host;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }


    @Override
    public boolean isEnabled(int position) {
        // Every position reports disabled, so tapping a row does nothing; the dialog's button and
        // link carry all actions.
        return false;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        Badge badge = (Badge) getItem(position);
        ClaimRowHolder holder;

        // Rows come from claim_badges_achievement_row here, because this getView replaces the
        // default inflation of the resource given to the constructor.
        if (view == null) {
            view = host.getLayoutInflater().inflate(R.layout.claim_badges_achievement_row, parent,
                    false);
            view.setTag(new ClaimRowHolder(host, view));
        }

        holder = (ClaimRowHolder) view.getTag();

        BadgeImage image = new BadgeImage(badge, true);
        // The image loads through the dialog's application field, which the ClaimBadgesDialog
        // constructor sets before any adapter exists.
        host.application.getDataStore().display(image, holder.icon);

        holder.title.setText(badge.getName());
        holder.description.setText(StringUtils.getString(R.string.claim_badges_achievement_description, new Object[]{}));
        return view;
    }
}
