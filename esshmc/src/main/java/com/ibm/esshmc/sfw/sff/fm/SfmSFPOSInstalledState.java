/*
 * Names installed-state codes as int constants numbered 0 to 4 in sequence, with 255 for unknown.
 */
package com.ibm.esshmc.sfw.sff.fm;

public class SfmSFPOSInstalledState {
  static public final int stateEmpty = 0;
  static public final int stateLoadComplete = 1;
  static public final int stateConfigComplete = 2;
  static public final int stateReady = 3;
  static public final int stateError = 4;
  static public final int stateUnknown = 255;
}
