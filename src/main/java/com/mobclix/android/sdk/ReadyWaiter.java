/*
 * Waits for the controller's remote configuration, then sends the owner's configReadyHandler
 * message 0.
 */
package com.mobclix.android.sdk;

class ReadyWaiter implements Runnable {
	final MobclixFullScreenAdView owner;

	ReadyWaiter(MobclixFullScreenAdView view) {
		owner = view;
	}
	
	public void run() {
		Long start = System.currentTimeMillis();
		try {
			// Busy-polls until isRemoteConfigSet returns 1 or 10000 ms pass. A timeout still sends
			// the ready message, but an exception returns without sending it.
			while (owner.controller.isRemoteConfigSet() != 1) {
				// Check how long we've been waiting
				if ((System.currentTimeMillis() - start) >= 10000) {
					break;
				}
			}
		} catch (Exception ex) {
			return;
		}
		
		owner.configReadyHandler.sendEmptyMessage(0);
	}
}
