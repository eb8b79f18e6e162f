/*
 * Prompt that offers a guest who has played games a way to sign in, governed by the shared
 * high-scores rule. The constructor builds the view from the layout, sets the title, icon and
 * message, and wires the two controls. The sign-in button opens login and the decline link
 * dismisses the dialog. Opt-out saving and follow-up prompts on dismissal come from the base
 * class.
 */
package com.talmelio.android.arcade.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.talmelio.android.arcade.data.user.RecentGamesSummary;
import com.talmelio.android.arcade.widgets.TextView;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class HighScoresNagDialog extends PromptDialog {
    public static final PromptRule nagRule = new HighScoresNagRule();

    public HighScoresNagDialog(Context context, RecentGamesSummary summary) {
        super(context, nagRule);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.high_scores_nag_dialog, null);
        setTitle(R.string.high_scores_nag_title);
        setIcon(R.drawable.dialog_icon_star);
        setCancelable(true);
        int numGames = summary.getNumGames();
        // Exactly one game selects the singular message; any other count, zero included, uses the
        // plural one.
        String message = numGames != 1 ? StringUtils.getString(R.string.high_scores_nag_message, new Object[0]) : StringUtils.getString(R.string.high_scores_nag_message_single, new Object[0]);
        ((TextView) view.findViewById(R.id.message_text)).setText(message);
        setView(view);
        view.findViewById(R.id.sign_in_button).setOnClickListener(new HighScoresSignInListener(this));
        view.findViewById(R.id.no_thanks_link).setOnClickListener(new HighScoresDismissListener(this));
    }
}
