/*
 * Settings dialog whose rows each delegate to a small listener class that reads the
 * package-visible app and activity fields. The constructor inflates the layout, keeps the rows
 * whose appearance changes and attaches the listeners. refresh sets the sign-in row, Facebook and
 * rewards visibility, and the notifications icon from current state. It runs on every focus gain
 * and after each sign-out.
 */
package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.Callback;
import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.arcade.widgets.TextView;
import com.talmelio.android.kongarcade.R;

public class SettingsDialog extends AlertDialog {

    /**
     * app is the activity's application context cast to ArcadeApplication, which throws
     * ClassCastException if the context is of another type.
     */
    ArcadeApplication app;
    Activity activity;
    /**
     * Passed to app.signOut when a signed-in user signs out.
     */
    private Callback account;
    private final ImageView signInIcon;
    private final TextView signInLabel;
    private final ImageView notificationsIcon;
    private final TextView notificationsLabel;
    private final View facebookLinkButton;
    private final View facebookUnlinkButton;
    private final View linkPurAccountButton;

    public SettingsDialog(Activity activity, Callback account) {
        super(activity);

        this.app = (ArcadeApplication) activity.getApplicationContext();
        this.activity = activity;
        this.account = account;

        final ViewGroup root = (ViewGroup) getLayoutInflater().inflate(
                R.layout.settings_dialog, null);
        setView(root);
        setIcon(R.drawable.dialog_icon_default);
        setTitle(R.string.settings_header);

        signInIcon = (ImageView) root.findViewById(R.id.sign_in_icon);
        signInLabel = (TextView) root.findViewById(R.id.sign_in_label);
        notificationsIcon = (ImageView) root.findViewById(R.id.notifications_icon);
        notificationsLabel = (TextView) root.findViewById(R.id.notifications_label);
        facebookLinkButton = root.findViewById(R.id.facebook_link_button);
        facebookUnlinkButton = root.findViewById(R.id.facebook_unlink_button);
        linkPurAccountButton = root.findViewById(R.id.link_pur_account_button);

        root.findViewById(R.id.manage_space_button).setOnClickListener(
                new ManageSpaceClickListener(this));

        root.findViewById(R.id.updates_button).setOnClickListener(
                new UpdatesClickListener(this));

        root.findViewById(R.id.notifications_button).setOnClickListener(new NotificationsClickListener(this));

        final View signInButton = root.findViewById(R.id.sign_in_button);
        signInButton.setOnClickListener(new SignInClickListener(this));
        // Hidden when the host is LoginActivity and visible for any other activity.
        signInButton.setVisibility((activity instanceof LoginActivity) ? View.GONE
                : View.VISIBLE);

        linkPurAccountButton.setOnClickListener(new PowerUpRewardsClickListener(this));

        facebookLinkButton
                .setOnClickListener(new LinkFacebookClickListener(this));

        facebookUnlinkButton.setOnClickListener(new UnlinkFacebookClickListener(this));
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            refresh();
        }
    }

    /**
     * Refresh the content of the settings dialog based on the current sign-in
     * and account state.
     */
    public void refresh() {
        // user is used at once, so getCurrentUser must not return null here.
        User user = app.getCurrentUser();
        boolean isGuest = user.isGuest();
        signInLabel.setText(isGuest ? R.string.sign_in_label : R.string.sign_out_label);
        signInIcon.setImageResource(isGuest ? R.drawable.ic_menu_login : android.R.drawable.ic_menu_close_clear_cancel);
        // At most one Facebook button is visible. For a signed-in user outside LoginActivity, link
        // shows when not connected and unlink shows when connected; guests and LoginActivity see
        // neither.
        if (!isGuest && !(activity instanceof LoginActivity)) {
            boolean isFacebookConnected = app.getCurrentUser().hasFacebookConnection();
            facebookLinkButton.setVisibility(isFacebookConnected ? View.GONE
                    : View.VISIBLE);
            facebookUnlinkButton.setVisibility(isFacebookConnected ? View.VISIBLE: View.GONE);
        } else {
            facebookLinkButton.setVisibility(View.GONE);
            facebookUnlinkButton.setVisibility(View.GONE);
        }

        // Example: config enabled, non-guest and not yet a rewards user gives VISIBLE. Any one of
        // config disabled, guest or existing rewards user gives GONE.
        boolean isPurAccountEnabled = ArcadeConfig.getInstance().isLinkPurAccountEnabled();
        linkPurAccountButton.setVisibility(!isPurAccountEnabled
                               || user.isGuest()
                               || user.isPowerUpRewardsUser()
                               ? View.GONE : View.VISIBLE);
        notificationsIcon.setImageResource(app.areNotificationsEnabled() ? R.drawable.notifications_on : R.drawable.notifications_off);
    }

    /**
     * Called by SignInClickListener. A guest is sent to LoginActivity for a result with the
     * default sign-in request code. A signed-in user is signed out with the stored callback, and
     * the dialog refreshes right after signOut returns without waiting for a focus change.
     */
    final void onSignInClicked() {
        if (app.getCurrentUser().isGuest()) {
            app.trackEvent("Settings", "NavButtons", "SignIn");
            activity.startActivityForResult(new Intent(activity,
                    LoginActivity.class),
                    R.id.requestCode_default_sign_in);
        } else {
            app.trackEvent("Settings", "NavButtons", "SignOut");
            app.signOut(account);
            refresh();
        }
    }
}
