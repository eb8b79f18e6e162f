/*
 * Dialog with one single-line text field that opens the Profile activity for the entered user
 * name. createArguments builds its bundle, and the constructor reads only the optional message
 * from it. restoreState sets clearTop, which adds FLAG_ACTIVITY_CLEAR_TOP to the profile intent
 * and makes a cancel finish the host activity.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talmelio.android.arcade.Profile;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.StringUtils;

/**
 * Asks for a user name and opens that user's profile.
 */
public class UserSearchDialog extends AlertDialog {
    private Activity activity;
    /**
     * Stays false until restoreState is called.
     */
    private boolean clearTop;

    public static Bundle createArguments(String message, boolean clearTop) {
        Bundle bundle = new Bundle(2);
        bundle.putBoolean("clearTop", clearTop);
        // An empty message is left out, so the constructor finds no message key and shows no
        // message text.
        if (StringUtils.isNotEmpty(message))
            bundle.putString("message", message);
        return bundle;
    }

    protected UserSearchDialog(Activity activity, Bundle bundle) {
        super(activity);

        this.activity = activity;

        EditText search = new EditText(activity);
        // The fixed id lets search find this field again with findViewById.
        search.setId(R.id.search_dialog_input);
        search.setSingleLine(true);
        search.setImeOptions(EditorInfo.IME_ACTION_DONE);

        setTitle(R.string.user_search_title);
        setIcon(R.drawable.dialog_icon_default);

        if (bundle.containsKey("message"))
            setMessage(bundle.getString("message"));

        setView(search);

        setButton(BUTTON_POSITIVE, StringUtils.getString(R.string.search_button),
                new SearchClickListener(this));
        setButton(BUTTON_NEGATIVE, StringUtils.getString(R.string.cancel_button),
                new SearchCancelListener(this));
        // A cancel, whether from Back or the Cancel button, goes to finishIfClearTop.
        setOnCancelListener(new SearchDismissListener(this));
    }

    public void restoreState(Bundle state) {
        clearTop = state.getBoolean("clearTop");
    }

    public void search() {
        EditText input = (EditText) this.findViewById(R.id.search_dialog_input);
        String username = input.getText().toString();

        Intent intent = new Intent(activity, Profile.class);
        if (clearTop)
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("com.talmelio.android.kongarcade.username", username);
        activity.startActivity(intent);
    }

    public void finishIfClearTop() {
        // An activity that is already finishing is left alone, so finish isn't called on it again.
        if (clearTop && !activity.isFinishing())
            activity.finish();
    }
}
