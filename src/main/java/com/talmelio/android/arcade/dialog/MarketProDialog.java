/*
 * Prompt shown when its rule's build check fails, asking the user to buy the app. The constructor
 * inflates the message view and sets a buy button that opens the store listing. It also sets a
 * not-now button that only logs and a cancel listener that logs and calls onDismissedByUser.
 * Opt-out and queued-prompt handling on dismissal come from the base class.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

public class MarketProDialog extends PromptDialog {
    public static final PromptRule nagRule = new MarketProLicenseRule();

    public MarketProDialog(Activity activity) {
        super(activity, nagRule);
        View view = LayoutInflater.from(getContext()).inflate(R.layout.market_pro_dialog, null);
        ((TextView) view.findViewById(R.id.message)).setText(R.string.market_pro_nag_message);
        setTitle(R.string.market_pro_nag_title);
        setIcon(R.drawable.dialog_icon_exclamation);
        setView(view);
        setButton(StringUtils.getString(R.string.buy_now_button), new MarketBuyListener(this, activity));
        setButton2(StringUtils.getString(R.string.market_pro_not_now_button), new MarketNotNowListener(this));
        setOnCancelListener(new MarketCancelListener(this));
    }

    final void onDismissedByUser() {
    }
}
