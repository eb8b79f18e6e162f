/*
 * Identical to DisplayGame, and adds no members or overrides.
 */
package com.talmelio.android.arcade;

public class DisplayGameLandscape extends DisplayGame {
	
}
