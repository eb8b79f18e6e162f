package com.talmelio.android.arcade.data.manifest;

/**
 * Callback interface for receiving progress updates when loading the games
 * manifest
 *
 */
public interface ManifestProgressListener {
	
	/**
	 * Called to notify listeners of new progress notifications. This is called
	 * every 10 games and when the last game has been processed. The information
	 * provided in this callback lends itself to calculating a percentage
	 * complete or other progress status.
	 * @param current Number of games processed so far.
	 * @param total Total number of games being processed.
	 */
	public void onProgress(int current, int total);

}
