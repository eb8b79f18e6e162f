/*
 * An empty subclass of DisplayGame that keeps all inherited behaviour.
 */
package com.talmelio.android.arcade;

public class DisplayGameSensorPortrait extends DisplayGame {

}
