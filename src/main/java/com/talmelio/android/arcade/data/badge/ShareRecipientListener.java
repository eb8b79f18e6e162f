/*
 * Turns a friend picked from the list into a direct badge share. Each selection executes a new
 * ShareBadgeTask, since an AsyncTask runs only once, and an empty list is ignored.
 */
package com.talmelio.android.arcade.data.badge;

import com.talmelio.android.arcade.data.friends.FriendList;
import com.talmelio.android.arcade.widgets.FriendActionListener;

class ShareRecipientListener implements FriendActionListener {
    final BadgeShareController controller;

    ShareRecipientListener(BadgeShareController controller) {
        this.controller = controller;
    }

    @Override
    public void onFriendSelected(FriendList.Entry e) {
        new ShareBadgeTask(controller, e).execute();
    }

    @Override
    public void onEmpty() {
    }
}
