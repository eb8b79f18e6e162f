package com.talmelio.android.arcade.data.badge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;

import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.LoginActivity;
import com.talmelio.android.arcade.dialog.DialogFactory;
import com.talmelio.android.arcade.dialog.FriendPickerDialog;
import com.talmelio.android.arcade.facebook.FacebookManager;
import com.talmelio.android.arcade.data.user.User;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.StringUtils;

/**
 * The controller to manage sharing a badge between social providers.
 *  
 */
public class BadgeShareController {
    final Activity activity;
    final ArcadeApplication app;
    final Dialog dialog;
    final Badge badge;
    final ShareCallback callback;
    
    private Dialog shareDialog;
    private Dialog talmelioDialog;
    ShareBadgeTask shareTask;
    
    public BadgeShareController(Activity activity, Badge badge, Dialog parentDialog, ShareCallback callback) {
        this.activity = activity;
        this.app = (ArcadeApplication)this.activity.getApplication();
        this.dialog = parentDialog;
        this.badge = badge;
        this.callback = callback;
        
        this.start();
    }
    
    protected void start() {
        this.shareDialog = DialogFactory.shareDialog(this.activity, new BadgeShareListener(this));
        this.shareDialog.setTitle(R.string.share_badge_header);
        this.shareDialog.setCanceledOnTouchOutside(true);
        this.shareDialog.show();
        this.shareDialog.setOnCancelListener(new BadgeShareCancelListener(this));
        
        this.cancelShareTask();
        this.shareTask = new ShareBadgeTask(this, null);
        this.shareTask.execute();
    }

    /**
     * Responsible for sharing the badge on facebook
     */
    final void shareOnFacebook() {
        User user = this.app.getCurrentUser();
        if (user.hasFacebookConnection()) {
            this.shareOnFacebookNow();
        } else if (user.isGuest()) {
            Intent intent = new Intent(this.app, LoginActivity.class);
            intent.putExtra("notification", StringUtils.getString(R.string.share_on_facebook_login_prompt));
            this.activity.startActivity(intent);
        } else {
            // Attempt to prompt for permissions
            this.app.getUserManager().getFacebookManager().linkAccount(this.activity, new BadgeShareLoginAction(this));
        }
    }
    
    /**
     * Dismisses the parent dialog and shows the Facebook share dialog for the badge.
     */
    final void shareOnFacebookNow()
    {
        this.app.trackEvent("Facebook", "ShareBadges");
        DialogHelper.dismissDialog(this.dialog);
        this.activity.showDialog(
                42,
                FacebookManager.buildBadgeNotificationBundle());
    }
    
    /**
     * Responsible for sharing on Talmelio
     */
    final void shareOnTalmelio() {
        this.talmelioDialog = new FriendPickerDialog(this.activity, new ShareRecipientListener(this));
        
        // Handle the case where the dialog got canceled
        this.talmelioDialog.setOnCancelListener(new ShareCancelListener(this));
        
        DialogHelper.showDialog(this.activity, this.talmelioDialog);
    }
    
    private void cancelShareTask() {
        if (this.shareTask != null && !this.shareTask.isCancelled()) {
            this.shareTask.cancel(false);
        }
        this.shareTask = null;
    }

    /**
     * Cancels the share task and dismisses any share dialogs that are showing
     */
    public void dismiss() {
        // Cancel the task and clear the reference
        this.cancelShareTask();
        
        // Dismiss the dialogs and clear the references
        DialogHelper.dismissDialog(this.talmelioDialog);
        this.talmelioDialog = null;
        DialogHelper.dismissDialog(this.shareDialog);
        this.shareDialog = null;
    }
}
