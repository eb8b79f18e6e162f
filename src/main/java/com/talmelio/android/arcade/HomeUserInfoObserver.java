/*
 * User update callback that hands each update to the UI thread as a HomeUserInfoUpdateTask, which
 * redraws the Home header, since views may only be changed on the UI thread.
 */
package com.talmelio.android.arcade;

import com.talmelio.android.arcade.data.user.UserUpdateCallback;
import com.talmelio.android.util.Logger;

class HomeUserInfoObserver extends UserUpdateCallback
{
    final Home home;

    HomeUserInfoObserver(Home home)
    {
        this.home = home;
    }

    @Override
    public void onUpdate()
    {
        Logger.verbose("User info updated");
        home.runOnUiThread(new HomeUserInfoUpdateTask(this));
    }
}
