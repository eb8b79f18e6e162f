/*
 * Draws each share row itself. Placeholder entries are matched by identity against DialogFactory's
 * shared objects and get fixed text and icons, while real apps get their label and icon from the
 * package manager.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;

/**
 * Rows of the share dialog: one app (or placeholder entry) each, with its label and icon.
 */
class ShareTargetAdapter extends ArrayAdapter<ResolveInfo> {
    /**
     * Taken once from the activity and reused to load each row's label and icon.
     */
    private final PackageManager packageManager;

    ShareTargetAdapter(Activity activity) {
        // The superclass gets the text view id, but getView below never calls super, so the row
        // layout is inflated there.
        super(activity, android.R.layout.select_dialog_item, android.R.id.text1);
        packageManager = activity.getPackageManager();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // inflated here: ArrayAdapter would print the entry, which fails for the placeholder entries that name no app
        TextView row = (TextView) (convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(android.R.layout.select_dialog_item, parent, false));
        ResolveInfo target = getItem(position);
        // Compared by reference: only the shared placeholder objects match, not other objects with
        // equal fields.
        if (target == DialogFactory.headerEntry) {
            row.setText(R.string.share_target_friends);
            row.setCompoundDrawablesWithIntrinsicBounds(R.drawable.app_icon, 0, 0, 0);
        } else if (target == DialogFactory.mailEntry) {
            row.setText(R.string.share_target_email);
            // Clears an icon that a recycled row may still show from an app entry.
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else if (target == DialogFactory.smsEntry) {
            row.setText(R.string.share_target_sms);
            row.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            row.setText(target.loadLabel(packageManager));
            row.setCompoundDrawablesWithIntrinsicBounds(target.loadIcon(packageManager), null, null, null);
        }
        return row;
    }
}
