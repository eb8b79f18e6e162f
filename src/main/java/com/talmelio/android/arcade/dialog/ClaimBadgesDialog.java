/*
 * Prompt dialog that lists badges and offers to claim them. The constructor builds the fixed
 * layout and wires the claim button, the no-thanks link and cancellation to their listeners.
 * populate must then be called with extras carrying badge ids; it resolves them into the list and
 * picks the first-time or repeat message. populate also records in shared preferences that the
 * dialog was shown and when, and it clears the force flag that ClaimBadgesNag reads.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.notifications.ClaimBadgesAlert;
import com.talmelio.android.arcade.widgets.TextView;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

import java.util.Date;
import java.util.LinkedList;
import java.util.List;

/**
 * Displays a dialog asking users if they would like to claim their badges.
 * If the dialog has been shown before, an opt-out option is also displayed.
 */
public class ClaimBadgesDialog extends PromptDialog {
    /**
     * Shared rule instance handed to PromptDialog; a ClaimBadgesNag decides when this dialog
     * should appear.
     */
    public static PromptRule nag = new ClaimBadgesNag();
    final ArcadeApplication application;
    private final View view;
    private final ListView listView;

    public ClaimBadgesDialog(Context context) {
        super(context, ClaimBadgesDialog.nag);

        application = (ArcadeApplication) context.getApplicationContext();

        this.setTitle(R.string.claim_badges_dialog_title);
        this.setIcon(R.drawable.dialog_icon_star);
        // Because the dialog is cancelable, Back also cancels it and reaches ClaimCancelListener,
        // the same way the no-thanks link does.
        this.setCancelable(true);

        view = this.getLayoutInflater().inflate(R.layout.claim_badges_dialog, null);
        listView = (ListView) view.findViewById(R.id.achievement_list);

        this.setView(view);

        view.findViewById(R.id.no_thanks_link).
                setOnClickListener(new ClaimNoThanksListener(this));

        view.findViewById(R.id.claim_badges_button).
                setOnClickListener(new ClaimBadgesListener(this));

        this.setOnCancelListener(new ClaimCancelListener(this));
    }

    public void populate(Bundle extras) {
        ClaimBadgesAlert.cancel(getContext());

        SharedPreferences prefs = application.getPreferences();
        // This flag is read before it is written. The first populate sees false and hides the
        // opt-out, and every later call sees true and shows it.
        boolean showOptout = prefs.getBoolean("claim_badges_shown", false);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("claim_badges_shown", true);
        editor.putLong("claim_badges_last_time", new Date().getTime());
        // Removing claim_badges_force means one forced show consumes the flag, and ClaimBadgesNag
        // then goes back to its normal rule.
        editor.remove(
                "claim_badges_force"); // Disable forced show.
        editor.commit();


        // Set up the list view.
        List<Badge> badges = new LinkedList<Badge>();

        // The extras must carry a long array under ids; without it the loop below throws
        // NullPointerException.
        long[] ids = extras.getLongArray("ids");

        for (long id : ids) {
            Badge badge = application.getGameManager().getBadge(id);

            if (badge != null) {
                // Ids the game manager doesn't know, badges without a game, and badges already in
                // the list are all dropped. For example, ids {4, 4, 9}, where badge 9 has no game,
                // give one row.
                if (badge.getGame() != null && !badges.contains(badge))
                    badges.add(badge);
            }
        }

        String dialogMessage;
        if (showOptout) {
            dialogMessage = StringUtils.getString(
                    R.string.claim_badges_dialog_message, new Object[]{});
            ((TextView) view.findViewById(R.id.message_text)).setText(dialogMessage);
            this.view.findViewById(R.id.optout).setVisibility(View.VISIBLE);
        } else {
            dialogMessage = StringUtils.getString(R.string.claim_badges_first_time_dialog_message, new Object[]{});
            ((TextView) view.findViewById(R.id.message_text)).setText(dialogMessage);
            this.view.findViewById(R.id.optout).setVisibility(View.GONE);
        }

        // The adapter is built after filtering, so the list shows exactly the badges that were
        // kept.
        ClaimBadgesAdapter adapter = new ClaimBadgesAdapter(this, getContext(), badges);
        listView.setAdapter(adapter);
    }
}
