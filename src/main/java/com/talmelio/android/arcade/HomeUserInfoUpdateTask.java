/*
 * UI-thread task posted by HomeUserInfoObserver that refreshes the Home header through the
 * observer's home reference.
 */
package com.talmelio.android.arcade;

class HomeUserInfoUpdateTask implements Runnable
{
    final HomeUserInfoObserver observer;

    HomeUserInfoUpdateTask(HomeUserInfoObserver observer)
    {
        this.observer = observer;
    }

    @Override
    public void run()
    {
        observer.home.refreshHeader();
    }
}
