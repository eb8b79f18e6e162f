package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.data.badge.AccomplishmentTask;
import com.talmelio.android.arcade.data.badge.Badge;
import com.talmelio.android.arcade.data.badge.BadgeShareController;
import com.talmelio.android.arcade.data.images.BadgeImage;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.data.user.UserStatistics;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

import java.util.List;

/**
 * Displays information about a particular badge.  If the badge was earned,
 * then it shows that it was completed.  Otherwise it lists the badge's
 * tasks and the user's progress on them.
 */
public class BadgeDialog extends AlertDialog {
    private final View view;
    private String ownerName = null;
    final Activity activity;
    final Badge badge;
    BadgeShareController shareTask;
    Refreshable refreshListener = null;

    /**
     * Constructs a badge dialog
     *
     * @param activity  The parent activity (for asset loading)
     * @param badge     The badge to display data for
     * @param user      The game-specific user statistics for the user
     * @param ownerName The owner of the Badge (for badge lists)
     */
    private BadgeDialog(Activity activity, Badge badge, UserStatistics user, String ownerName) {
        super(activity);
        this.activity = activity;

        view = getLayoutInflater().inflate(R.layout.badge_dialog, null);
        this.setTitle(badge.getName());
        this.badge = badge;
        this.ownerName = ownerName;

        updateView(user);
        this.setView(view);
        this.setIcon(0);
    }

    /**
     * Constructs a badge dialog
     *
     * @param activity The parent activity (for asset loading)
     * @param user     The game-specific user statistics for the user
     * @param badge    The badge to display data for
     */
    public BadgeDialog(Activity activity, Badge badge, UserStatistics user) {
        this(activity, badge, user, null);
    }


    /**
     * Constructs a badge dialog
     *
     * @param activity  The parent activity (for asset loading)
     * @param badge     The badge to display data for
     * @param ownerName The owner of the Badge (for badge lists)
     */
    public BadgeDialog(Activity activity, Badge badge, String ownerName) {
        this(activity, badge, null, ownerName);
    }

    /**
     * Creates or reloads the dialog
     *
     * @param user The descriptor of the user
     */
    public void updateFromDescriptor(User user) {
        UserStatistics u = UserStatistics.get(user, badge.getGame());
        updateView(u);
        UserStatistics.evict(u);
    }

    /**
     * Fills in the dialog's views from the given statistics.
     *
     * @param user The game-specific user statistics, may be null
     */
    public void updateView(UserStatistics user) {
        boolean userOwnsBadge = false;
        if (user != null)
            userOwnsBadge = badge.isEarnedBy(user);
        boolean showAsEarned = ownerName != null || userOwnsBadge;

        Context context = getContext();
        ArcadeApplication app = (ArcadeApplication) context.getApplicationContext();

        ((TextView) view.findViewById(R.id.badge_difficulty)).setText(StringUtils
                .getString(R.string.badge_difficulty_label, new Object[]{}));

        ((TextView) view.findViewById(R.id.badge_description)).setText(badge.getDescription());

        app.getDataStore().display(new BadgeImage(badge, showAsEarned),
                (ImageView) view.findViewById(R.id.badge_image));

        ViewGroup taskContainer = (ViewGroup) view.findViewById(R.id.tasks);
        taskContainer.removeAllViews();

        if (!showAsEarned) {

            for (AccomplishmentTask t : (List<AccomplishmentTask>) badge.getTasks()) {
                View task = getLayoutInflater().inflate(R.layout.accomplishment_task, null);
                ImageView check = (ImageView) task.findViewById(R.id.task_check);
                TextView progress = (TextView) task.findViewById(R.id.task_progress_label);

                boolean isTaskCompleted = t.isCompletedBy(user);
                ((TextView) task.findViewById(
                        R.id.task_label)).setText(t.getDisplayName());
                if (!isTaskCompleted) {
                    progress.setText(t.getStatusText(user));
                    progress.setVisibility(View.VISIBLE);
                }
                else
                    progress.setVisibility(View.GONE);

                check.setImageResource(t.isCompletedBy(user) ?
                        R.drawable.box_checked :
                        R.drawable.box_unchecked);

                taskContainer.addView(task);
            }
        } else
            taskContainer.setVisibility(View.GONE);

        com.talmelio.android.arcade.widgets.TextView playButton =
                (com.talmelio.android.arcade.widgets.TextView) view.findViewById(R.id.play_button);
        if (!userOwnsBadge) {
            playButton.setText(R.string.play_now_button);
            playButton.setOnClickListener(new PlayButtonListener(this));
        } else {
            playButton.setText(R.string.share_award_button);
            playButton.setOnClickListener(new ShareButtonListener(this));
        }

        com.talmelio.android.arcade.widgets.TextView completed =
                (com.talmelio.android.arcade.widgets.TextView) view.findViewById(R.id.badge_completed);
        completed.setVisibility(
                showAsEarned ? View.VISIBLE : View.GONE);
        if (showAsEarned) {
            // The badge dialog should show the owner's name here
            if (ownerName != null && !ArcadeApplication.getInstance().getCurrentUser().
                    getUsername().equalsIgnoreCase(ownerName))
                completed.setText(
                        StringUtils.getString(R.string.badge_dialog_user_completed_label, new Object[]{}));
            else
                completed.setText(R.string.badge_dialog_youve_completed_label);
        }
    }
}
