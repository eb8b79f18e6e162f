/*
 * Handles the share chooser's outcome. It logs analytics, then sends each chosen channel on to the
 * friend picker, to Facebook sharing, or to the link task for external apps. No selection just
 * logs and closes the dialog.
 */
package com.talmelio.android.arcade.dialog;

import android.content.pm.ResolveInfo;

import com.talmelio.android.arcade.data.AnalyticsParams;

class ShareChooserListener implements ShareListener {
  final ShareChallengeDialog owner;

  ShareChooserListener(ShareChallengeDialog owner) {
    this.owner = owner;
  }

  @Override
  public void onShareTargetSelected(ResolveInfo selected, ShareType type) {
    owner.app.trackEvent("Share", "ShareChallenge",
        AnalyticsParams.shareParams(type, selected));

    owner.app.trackEvent("Share", "SplitChallengeFriendsShared",
        owner.moreButton.getText().toString());

    // Talmelio picks a friend, Facebook shares there, anything else gets the link
    if (ShareType.TALMELIO.equals(type)) {
      owner.showFriendPicker();
    } else if (ShareType.FACEBOOK.equals(type)) {
      owner.shareOnFacebook();
    } else {
      // Only this path hands a target to the link task, which launches the intent as soon as its
      // URL is ready.
      owner.shareLinkTask.shareWith(selected, type);
    }
  }

  @Override
  public void onNoTargetSelected() {
    owner.app.trackEvent("Share", "ShareChallenge",
        AnalyticsParams.shareParams(null, null));

    owner.dismiss();
  }
}
