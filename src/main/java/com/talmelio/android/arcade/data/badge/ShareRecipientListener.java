package com.talmelio.android.arcade.data.badge;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.widgets.FriendActionListener;

class ShareRecipientListener implements FriendActionListener {
    final BadgeShareController dialog;

    ShareRecipientListener(BadgeShareController dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onFriendSelected(FriendList.Entry e) {
        new ShareBadgeTask(dialog, e).execute();
    }

    @Override
    public void onEmpty() {
    }
}
