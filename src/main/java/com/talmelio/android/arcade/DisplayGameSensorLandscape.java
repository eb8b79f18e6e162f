/*
 * Inherits all behaviour from DisplayGame without adding any members.
 */
package com.talmelio.android.arcade;

public class DisplayGameSensorLandscape extends DisplayGame {

}
