/*
 * Runnable that calls checkForUpdates on its DetailedGame when run.
 */
package com.talmelio.android.arcade.data.filter;

class ReloadTask implements Runnable {
    final DetailedGame owner;
    ReloadTask(DetailedGame owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.checkForUpdates();
    }
}
