package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.os.Bundle;

import com.talmelio.android.arcade.data.filter.Game;
import com.talmelio.android.kongarcade.R;

/**
 * Reports a problem with a game's badges: a flag of the game whose reason is the report type.
 */
public class MissingBadgeDialog extends FlagDialog {

    public MissingBadgeDialog(Activity activity, Game game) {
        super(createArguments(game), activity, null);
    }

    public static Bundle createArgs(ReportType type) {
        Bundle bundle = new Bundle(1);
        bundle.putString(KEY_REASON, type.name());
        return bundle;
    }

    @Override
    public void applyArguments(Bundle arguments) {
        super.applyArguments(arguments);
        setTitle(R.string.report_missing_badge_title);
    }
}
