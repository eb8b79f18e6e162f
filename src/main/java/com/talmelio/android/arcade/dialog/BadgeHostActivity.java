/*
 * Builds the earned-badge dialog from a bundle of badge ids. createArguments packs the ids of the
 * notifications, the constructor inflates the layout and wires the buttons, and bindArguments
 * looks up each id through the game manager and fills the list. The share button shares the first
 * badge, and both buttons are disabled while that runs.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.badge.BadgeNotification;
import com.talmelio.android.arcade.data.badge.BadgeShareController;
import com.talmelio.android.kongarcade.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the user which badges were just earned, with a way to the badge browser and to share the
 * badge. Shown as dialog 13 by its nag rule once a game has awarded badges.
 */
public class BadgeHostActivity extends PromptDialog {
    /**
     * One rule instance is shared by every dialog of this class and handed to the superclass
     * constructor.
     */
    public static final PromptRule nagRule = new AchievementNag();

    final Activity activity;
    final View loadingView;
    final View contentView;
    final View primaryButton;
    final View secondaryButton;
    private final ListView listView;
    /**
     * Badges in id order, with no duplicates; each bindArguments call rebuilds it, and
     * showChallengeDialog reads it.
     */
    private final List<Badge> badges = new ArrayList<Badge>();

    public BadgeHostActivity(Activity activity, Bundle arguments) {
        super(activity, nagRule);
        this.activity = activity;
        setTitle(R.string.earned_badge_notification_title);
        setIcon(R.drawable.dialog_icon_star);

        View view = getLayoutInflater().inflate(R.layout.achievement_dialog, null);
        loadingView = view.findViewById(R.id.progress_bar);
        contentView = view.findViewById(R.id.content);
        listView = (ListView) view.findViewById(R.id.achievement_list);
        primaryButton = view.findViewById(R.id.view_badges_button);
        secondaryButton = view.findViewById(R.id.share_button);
        primaryButton.setOnClickListener(new BadgeClickListener(this));
        secondaryButton.setOnClickListener(new ShowChallengeClickListener(this));
        view.findViewById(R.id.close_button).setOnClickListener(new DismissListener(this));
        setView(view);

        // Called last, because it needs listView and both buttons assigned above.
        bindArguments(arguments);
    }

    public static Bundle createArguments(List<BadgeNotification> notifications) {
        // One id per notification, in list order; an empty list gives an empty array, which later
        // leaves sharing disabled.
        long[] ids = new long[notifications.size()];
        for (int i = 0; i < ids.length; i++) {
            ids[i] = notifications.get(i).getBadgeId();
        }
        Bundle arguments = new Bundle(1);
        arguments.putLongArray("ids", ids);
        return arguments;
    }

    /**
     * Shows the badges whose ids the arguments hold.
     */
    void bindArguments(Bundle arguments) {
        badges.clear();
        // The arguments must carry the "ids" array that createArguments puts there.
        for (long id : arguments.getLongArray("ids")) {
            Badge badge = app.getGameManager().getBadge(id);
            // Ids the game manager does not know are skipped, and a badge reached twice is kept
            // once: ids {5, 5, 9} with 9 unknown give one row.
            if (badge != null && !badges.contains(badge)) {
                badges.add(badge);
            }
        }
        listView.setAdapter(new AchievementRowAdapter(this, getContext(), badges));
        loadingView.setVisibility(View.GONE);
        contentView.setVisibility(View.VISIBLE);
        primaryButton.setEnabled(true);
        // Sharing needs at least one badge, because showChallengeDialog reads badges.get(0).
        secondaryButton.setEnabled(!badges.isEmpty());
    }

    /**
     * Shares the first badge earned.
     */
    void showChallengeDialog() {
        // Both buttons are disabled before the share starts, so a second tap cannot start another
        // share while this one runs.
        primaryButton.setEnabled(false);
        secondaryButton.setEnabled(false);
        new BadgeShareController(activity, badges.get(0), this, new LoadingStateListener(this));
    }
}
