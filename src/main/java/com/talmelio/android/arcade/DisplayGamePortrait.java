/*
 * Reuses DisplayGame unchanged, and declares nothing of its own.
 */
package com.talmelio.android.arcade;

public class DisplayGamePortrait extends DisplayGame {
	
}
