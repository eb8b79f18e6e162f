/*
 * Shares an earned badge either directly with a chosen friend or through another app, reading the
 * badge, activity, dialog and callback from the owning BadgeShareController. The background step
 * posts the share. A friend share then reports "success", and an app share fetches a short URL.
 * The app intent launches only once both that URL and the target from startShare are present, so
 * the two may arrive in either order.
 */
package com.talmelio.android.arcade.data.badge;

import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import com.talmelio.android.arcade.config.ArcadeConfig;
import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.dialog.ShareType;
import com.talmelio.android.kongarcade.R;
import com.talmelio.android.net.ApiClient;
import com.talmelio.android.net.ApiRequests;
import com.talmelio.android.net.ApiResponse;
import com.talmelio.android.util.DialogHelper;
import com.talmelio.android.util.Logger;
import com.talmelio.android.util.StringUtils;

import java.util.HashMap;

/**
 * Do all the data posting for sharing a badge with an intermediate dialog
 *
 */
public class ShareBadgeTask extends AsyncTask<Void, Void, String> {
    final BadgeShareController owner;
    /**
     * Null means the badge goes out through an app picked in startShare instead of to a friend.
     */
    private final FriendList.Entry recipient;
    /**
     * Set by handleResult and null until the background step has finished.
     */
    private String shareUrl;
    private ResolveInfo target;
    private ShareType shareType;

    public ShareBadgeTask(BadgeShareController owner, FriendList.Entry recipient) {
        this.owner = owner;
        this.recipient = recipient;
    }
    
    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // The callback is told of success here, before any request is made.
        if(owner.callback != null) owner.callback.onShareSucceeded();
    }
    
    @Override
    protected String doInBackground(Void... params) {
        String shareUrl = null;
        // Without a badge nothing is posted and the result is null, so an app share falls back to
        // the host-only URL.
        if(owner.badge == null) {
            Logger.warn("No badge earned");
        } else {
            HashMap<String, String> postParams = new HashMap<String, String>();
            postParams.put("badge_id", Long.toString(owner.badge.getBadgeId()));
            if(recipient != null) {
                postParams.put("recipient_id", Long.toString(recipient.getId()));
            } else if(shareType != null) {
                postParams.put("share_type", StringUtils.toLowerCase(shareType.toString()));
            }
            ApiResponse resp = ApiClient.getInstance().post("/share_mobile_badge.json", postParams);
            Logger.info("ShareMobileBadge result : "+resp.getText());
            String bitlyKey = "";
            // bitly_key stays empty unless the HTTP call succeeded and the JSON reports success
            // true.
            if(resp.isSuccessful()) {
                final org.json.JSONObject jso = resp.getJsonObject();
                if(jso != null && jso.optBoolean("success", false)) {
                    bitlyKey = jso.optString("bitly_key", "");
                }
            }
            // A friend share needs only a successful post; the short URL is looked up only for app
            // shares that got a non-empty bitly_key.
            if(recipient != null) {
                if(resp.isSuccessful()) {
                    // send success
                    shareUrl = "success";
                }
            } else if(bitlyKey.length() > 0) {
                resp = ApiRequests.fetch("/share_mobile_badge/show.json?badge_id="+owner.badge.getBadgeId(), "short_url");
                if(resp.isSuccessful()) {
                    final org.json.JSONObject jso = resp.getJsonObject();
                    if(jso != null && jso.optBoolean("success", false)) {
                        shareUrl = jso.optString("short_url", null);
                    }
                }
            }
        }
        return shareUrl;
    }

    @Override
    protected void onPostExecute(String shareUrl) {
        handleResult(shareUrl);
    }

    protected void handleResult(String shareUrl) {
        if(recipient != null) {
            // Compares against the sentinel set in doInBackground; null or any other value counts
            // as failure.
            if("success".equals(shareUrl)) {
                Logger.debug("/share_mobile_badge.json - succuess");
                Toast.makeText(owner.activity, StringUtils.getString(R.string.share_badge_send_success), 5000).show();
            } else {
                Logger.debug("/share_mobile_badge.json - failure");
                Toast.makeText(owner.activity, R.string.share_badge_send_error, 5000).show();
            }
            DialogHelper.dismissDialog(owner.dialog);
        } else {
            // A URL from the server is kept and null is replaced by buildShareUrl, then the intent
            // fires if a target is already set.
            this.shareUrl = (shareUrl == null) ? buildShareUrl() : shareUrl;
            launchIntent();
        }
    }

    /**
     * Called once the user picks an app. If the background result is not in yet, launchIntent only
     * logs, and handleResult launches the intent later.
     */
    public void startShare(ResolveInfo target, ShareType type) {
        this.target = target;
        this.shareType = type;
        launchIntent();
    }

    void launchIntent() {
        if(shareUrl != null && target != null) {
            String shareText = StringUtils.getString(R.string.share_badge_text, shareUrl);
            // OTHER uses ACTION_SEND; email and SMS use ACTION_SENDTO with the mailto: or smsto:
            // data set below.
            Intent intent = new Intent(ShareType.OTHER.equals(shareType) ? android.content.Intent.ACTION_SEND : android.content.Intent.ACTION_SENDTO);
            // try to target the specific intent that was preferred by the user
            if(target.activityInfo != null) {
                ComponentName name = new ComponentName(target.activityInfo.packageName, target.activityInfo.name);
                intent.setComponent(name);
            }
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, StringUtils.getString(R.string.share_badge_subject));
            switch(shareType) {
            case EMAIL:
                intent.setData(Uri.parse("mailto:"));
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                break;
            case SMS:
                intent.setData(Uri.parse("smsto:"));
                intent.putExtra("sms_body", shareText);
                break;
            case OTHER:
                intent.putExtra(android.content.Intent.EXTRA_TEXT, shareText);
                break;
            default:
                break;
            }
            owner.activity.startActivity(intent);
            DialogHelper.dismissDialog(owner.dialog);
        } else {
            Logger.debug("waiting for UI or background task");
        }
    }
    
    private String buildShareUrl() {
        if(owner.badge != null) return "http://" + ArcadeConfig.getInstance().getHost() + owner.badge.getGame().getIconUri() + "/share_mobile_badge";
        else return "http://" + ArcadeConfig.getInstance().getHost();
    }
}
