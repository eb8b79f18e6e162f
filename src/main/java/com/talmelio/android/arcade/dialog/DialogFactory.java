package com.talmelio.android.arcade.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.talmelio.android.arcade.ArcadeActivity;
import com.talmelio.android.arcade.ArcadeApplication;
import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.facebook.FacebookManager;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.StringUtils;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

/**
 * Manages the creation of dialogs.
 */
public class DialogFactory {
    // placeholder entries inserted into the share target list
    public static final ResolveInfo headerEntry = new ResolveInfo();
    public static final ResolveInfo mailEntry = new ResolveInfo();
    public static final ResolveInfo smsEntry = new ResolveInfo();

    /**
     * Create a dialog for the given id
     * @param activity the parent activity of this dialog
     * @param id id of dialog to create
     * @param arguments arguments to dialog
     * @return a Dialog instance, or <code>null</code> if id does not have a dialog associated with it
     */
    public static Dialog createDialog(ArcadeActivity activity, int id, Bundle arguments) {
        Dialog dialog = null;

        switch (id) {
            case 13:
                dialog = new BadgeHostActivity(activity, arguments);
                break;
            case 15:
                dialog = ArcadeApplication.createInfoDialog(activity);
                break;
            case 17:
                dialog = connectionErrorDialog(activity);
                break;
            case 18:
                dialog = new ClaimBadgesDialog(activity);
                break;
            case 24:
                dialog = new SettingsDialog(activity, activity);
                break;
            case 25:
                dialog = NotificationSettingsDialog.createNotificationDialog(activity);
                break;
            case 30:
                dialog = aboutDialog(activity);
                break;
            case 34:
                dialog = new FlashUpgradeDialog(activity);
                break;
            case 42:
                dialog = FacebookManager.createShareDialog(activity, arguments);
                break;
            case 38:
                dialog = FacebookManager.createLinkDialog(activity, arguments, null);
                break;
            case 40:
                dialog = new Dialog(activity);
                dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
                dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.progress_footer);
                dialog.setOnCancelListener(new DialogCancelFinishListener(activity));
                break;
            case 37:
                dialog = FacebookManager.createUnlinkDialog(activity, arguments);
                break;
            case 48:
                dialog = new MessageDialog(activity);
                break;
            case 49:
                dialog = new UserSearchDialog(activity, arguments);
                break;
            case 50:
                dialog = ArcadeApplication.createAlertDialog(activity);
                break;
            default:
        }

        return dialog;
    }

    /**
     * Apply the request arguments to a dialog.
     * @param id id of the dialog
     * @param dialog a dialog instance returned by {@link #createDialog(ArcadeActivity, int, Bundle)} 
     * @param arguments request arguments that should be applied to the dialog
     * @return true if the arguments have been applied.
     */
    public static boolean applyArguments(int id, Dialog dialog, Bundle arguments) {
        boolean applied = false;
        if (dialog != null)
            DialogHelper.prepare(dialog);

        if (dialog != null) {
            switch (id) {
                case 13:
                    ((BadgeHostActivity)dialog).bindArguments(arguments);
                    applied = true;
                    break;
                case 18:
                    ((ClaimBadgesDialog) dialog).populate(arguments);
                    applied = true;
                    break;
                case 24:
                    ((SettingsDialog) dialog).refresh();
                    applied = true;
                    break;
                case 36:
                case 37:
                case 38:
                case 39:
                case 42:
                    ((SubmitProgressDialog)dialog).applyArguments(arguments);
                    applied = true;
                    break;
                case 48:
                    ((MessageDialog)dialog).showWithArguments(arguments);
                    applied = true;
                    break;
                case 49:
                    ((UserSearchDialog)dialog).restoreState(arguments);
                    applied = true;
                    break;
            }

        }
        return applied;
    }

    public static AlertDialog connectionErrorDialog(final Context context) {
        return new AlertDialog.Builder(context).setTitle(R.string.no_connection_title)
                .setMessage(R.string.no_connection_settings_message).setPositiveButton(R.string.connection_settings_button,
                        new ConnectionSettingsClickListener(context)).setCancelable(true)
                        .setIcon(android.R.drawable.ic_dialog_alert).create();
    }

    public static AlertDialog favoriteTipDialog(final Context context) {
        return new AlertDialog.Builder(context).setTitle(R.string.favorite_tip_title).setMessage(
                R.string.favorite_tip_message).setPositiveButton(R.string.ok_button, null)
                .setCancelable(true).setIcon(android.R.drawable.ic_dialog_info).create();
    }

    public static AlertDialog noFavoritesDialog(final Context context) {
        return new AlertDialog.Builder(context).setTitle(R.string.no_favorites_title).setMessage(
                R.string.no_favorites_message).setPositiveButton(R.string.ok_button, null)
                .setCancelable(true).setIcon(android.R.drawable.ic_dialog_info).create();
    }

    /**
     * Dialog displayed when initialization error occurs.  
     * @param activity the owning activity
     * @return the dialog
     */
    public static Dialog initFailedDialog(Activity activity) {
        final ArcadeApplication app = (ArcadeApplication) activity.getApplication();
        Dialog dialog = new AlertDialog.Builder(activity).setIcon(android.R.drawable.ic_dialog_alert)
                .setTitle(R.string.initialization_failed_title).setMessage(
                        R.string.initialization_failed_message).setPositiveButton(R.string.app_settings_button,
                                new AppSettingsClickListener(app)).create();

        dialog.setOnDismissListener(new InitFailedDismissListener(activity));
        return dialog;
    }

    public static Dialog aboutDialog(final Context context) {
        ArcadeApplication app = (ArcadeApplication) context.getApplicationContext();
        return new AlertDialog.Builder(context).setIcon(android.R.drawable.ic_dialog_info).setCancelable(
                true).setPositiveButton(R.string.ok_button, null).setTitle(R.string.about_dialog_title)
                .setMessage( StringUtils.getString(app,
                        R.string.about_dialog_body)).create();
    }

    /**
     * Create a search in-put dialog that calls the given callback when a search is known to take place.
     * (e.g. the enter key has been pressed or the search button pressed).
     *
     * @param context the parent context who called it
     * @param callback the callback that should be called when a search is about to be performed
     * @return the search dialog
     */
    public static Dialog searchDialog(Context context, final SearchListener callback) {
        final EditText input = new EditText(context);
        input.setId(R.id.search_dialog_input);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);
        return new AlertDialog.Builder(context).setTitle(R.string.search_title).setIcon(
                R.drawable.dialog_icon_default).setView(input).setPositiveButton(R.string.search_button,
                        new SearchSubmitListener(callback, input)).setNegativeButton(R.string.cancel_button, null)
                        .create();
    }

    /**
     * Clear input for search dialog.
     * @param dialog dialog to clear
     */
    public static void clearSearchInput(Dialog dialog) {
        EditText input = (EditText) dialog.findViewById(R.id.search_dialog_input);
        input.getEditableText().clear();
    }

    /**
     * A dialog that is used to enter an alternate manifest.
     */
    public static Dialog adminManifestDialog(Context context) {
        ArcadeApplication mApp = (ArcadeApplication) context.getApplicationContext();
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final EditText input = new EditText(context);
        input.setId(R.id.search_dialog_input);
        input.setSingleLine(true);
        input.setImeOptions(EditorInfo.IME_ACTION_DONE);

        builder.setTitle(R.string.admin_manifest_title);
        builder.setMessage(StringUtils.getString(R.string.admin_manifest_msg));
        builder.setView(input);
        builder.setPositiveButton(R.string.ok_button, new AdminManifestClickListener(input, context));
        builder.setNegativeButton(R.string.cancel_button, null);
        return builder.create();
    }

    /**
     * A dialog that is used to allow developers to set the environment.
     */
    public static Dialog environmentDialog(Context context) {
        final EnvironmentChoice environment = new EnvironmentChoice();

        environment.selected = ArcadeConfig.getInstance().getEnvironment();

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setSingleChoiceItems(EnvironmentChoice.labels, EnvironmentChoice.indexOf(environment.selected),
                new EnvironmentChoiceListener(environment));
        builder.setTitle(R.string.environment_label).setPositiveButton(R.string.reset_host_button,
                new ResetHostClickListener(environment, context)).setNegativeButton(R.string.cancel_button,
                        null);
        return builder.create();
    }

    static void restartDialog(Context context) {
        Dialog dialog = new AlertDialog.Builder(context).setTitle("Restarting").setMessage(
                "The application will now crash to force a restart").setPositiveButton("", null)
                .create();
        dialog.setOnDismissListener(new RestartDismissListener());
        dialog.show();
    }

    /**
     * Arguments that would be used for a add-friend request.
     * @param username accounts username
     * @param user username to add as a friend
     * @return bundle representing arguments for dialog.
     */
    public static Bundle addFriendRequest(String username, String user) {
        Bundle params = new Bundle(1);
        params.putString("new_friend[username]", user);
        return SubmitProgressDialog.buildArguments(
                "/accounts/" + username + "/friends.json", RequestMethod.POST, params);
    }

    /**
     * The default dialog to display when adding a friend.
     * @param activity the current activity that owns the dialog.
     * @param args the arguments used to create this dialog
     * @return The customized progress dialog that will execute a post method.
     */
    public static SubmitProgressDialog addFriendDialog(Activity activity, Bundle args) {
        SubmitProgressDialog dialog = new SubmitProgressDialog(args, activity, null);
        dialog.setTitle(R.string.add_friend_title);
        String user = args.getBundle("params").getString("new_friend[username]");
        dialog.setBodyText(StringUtils.getString(R.string.add_friend_body));
        dialog.setSubmitTextRes(R.string.yes_button);
        dialog.setCancelTextRes(R.string.cancel_button);
        dialog.setSuccessMessage(StringUtils.getString(R.string.add_friend_successful_message));
        dialog.setErrorMessage(StringUtils.getString(R.string.add_friend_unsuccessful_message));
        return dialog;
    }

    /**
     * Arguments sent to the unfriend method.
     * @param username accounts username
     * @param user username to unfriend
     * @return bundle representation of arguments
     */
    public static Bundle unFriendRequest(String username, String user) {
        Bundle params = new Bundle(1);
        params.putString("username", user);
        return SubmitProgressDialog.buildArguments(
                "/accounts/" + username + "/friends/" + user + ".json", RequestMethod.DELETE,
                params);
    }

    /**
     * The default dialog to display when un-friending.
     * @param activity the current activity
     * @param args the arguments used to generate this dialog
     * @return default unfriend dialog
     */
    public static SubmitProgressDialog unFriendDialog(Activity activity, Bundle args) {
        SubmitProgressDialog dialog = new SubmitProgressDialog(args, activity, null);
        dialog.setTitle(R.string.un_friend_title);
        String user = args.getString("username");
        dialog.setBodyText(StringUtils.getString(R.string.un_friend_body));
        dialog.setSubmitTextRes(R.string.yes_button);
        dialog.setCancelTextRes(R.string.cancel_button);
        dialog.setSuccessMessage(StringUtils.getString(R.string.un_friend_successful_message));
        dialog.setErrorMessage(StringUtils.getString(R.string.un_friend_unsuccessful_message));
        return dialog;
    }


    /**
     * Display a dialog that lets the user pick an app to share with.
     *
     * @param activity the owning activity
     * @param callback notified of the user's choice
     * @return share dialog
     */
    public static Dialog shareDialog(Activity activity, final ShareListener callback) {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        final Intent mailIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
        final Intent smsIntent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));

        // finds apps that can share these data
        final List shareTargets = activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        final List<ResolveInfo> mailTargets = activity.getPackageManager().queryIntentActivities(mailIntent, PackageManager.MATCH_DEFAULT_ONLY);
        final List<ResolveInfo> smsTargets = activity.getPackageManager().queryIntentActivities(smsIntent, PackageManager.MATCH_DEFAULT_ONLY);

        // find default app capable of sms and email
        final ResolveInfo defaultSms = findMatchingActivity(activity, smsIntent, smsTargets);
        final ResolveInfo defaultMail = findMatchingActivity(activity, mailIntent, mailTargets);

        // remove the resolveinfos that represent multiple email/sms apps
        filterShareTargets(shareTargets, defaultSms, smsTargets);
        filterShareTargets(shareTargets, defaultMail, mailTargets);

        // add the sms/email entry only if there are such apps present, and there's no default
        if (defaultSms == null && smsTargets.size() > 0) {
            shareTargets.add(0, smsEntry);
        }
        if (defaultMail == null &&  mailTargets.size() > 0) {
            shareTargets.add(0, mailEntry);
        }
        shareTargets.add(0, headerEntry);

        Collections.sort(shareTargets, new ShareTargetComparator());

        ShareTargetAdapter adapter = new ShareTargetAdapter(activity);

        for (Object shareTarget : shareTargets) {
            adapter.add((ResolveInfo) shareTarget);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(R.string.share_challenge_header);
        builder.setIcon(R.drawable.dialog_icon_default);
        builder.setAdapter(adapter, new ShareTargetClickListener(shareTargets, callback, defaultMail, defaultSms));

        builder.setOnCancelListener(new ShareCancelListener(callback));
        return builder.create();
    }

    /**
     * Find the default target for given intent in given list.  Returns null if no default set or if
     * the default is not in the given list.
     */
    private static ResolveInfo findMatchingActivity(Context context, Intent intent, List shareTargets) {
        ResolveInfo defaultApp = context.getPackageManager().resolveActivity(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        if (defaultApp != null) {
            for (Object o : shareTargets) {
                ResolveInfo r = (ResolveInfo) o;
                if (r.activityInfo.name.equals(defaultApp.activityInfo.name)) {
                    return r;
                }
            }
        }
        return null;
    }

    /**
     * Filter the email / sms options in the share list down to only the default one.
     *
     * @param apps the packagemanager intent list we will manipulate for the dialog displaying
     * @param defaultApp the default application activity resolveinfo who will handle the crafted email.
     * @param convertables resolve infos that we will remove from apps and replace with defaultApp
     */
    private static void filterShareTargets(List apps, ResolveInfo defaultApp, List convertables) {
        LinkedList<ResolveInfo> removables = new LinkedList<ResolveInfo>();
        for (Object convertable : convertables) {
            for (Object app : apps) {
                if (((ResolveInfo) app).activityInfo.packageName.equalsIgnoreCase(((ResolveInfo) convertable).activityInfo.packageName)) {
                    removables.add((ResolveInfo) app);
                    break;
                }
            }
        }
        apps.removeAll(removables);
        if (defaultApp != null) {
            apps.add(0, defaultApp);
        }
    }
}
