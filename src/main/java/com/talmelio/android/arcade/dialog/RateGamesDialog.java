/*
 * Prompt that asks the user to rate games, governed by the shared RateNagPrompt rule and built on
 * the opt-out alert layout. The rate button's handler receives the activity and the no-thanks
 * button gets a dismiss handler. The base class handles opt-out and queued prompts on dismissal.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class RateGamesDialog extends PromptDialog {
    public static final PromptRule nagRule = new RateNagPrompt();

    public RateGamesDialog(Activity activity) {
        super(activity, nagRule);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.optout_alert_dialog, null);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.rate_dialog_message);
        setTitle(R.string.rate_games_label);
        setIcon(R.drawable.dialog_icon_star);
        setView(view);
        setButton(StringUtils.getString(R.string.rate_dialog_rate), new RateGamesClickListener(this, activity));
        setButton2(StringUtils.getString(R.string.rate_dialog_no_thanks), new DismissClickListener(this));
    }
}
