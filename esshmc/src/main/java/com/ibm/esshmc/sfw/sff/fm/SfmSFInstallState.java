/*
 * Names the install states of a storage facility as int codes 0 through 5, with one predicate per
 * code that tests a given state for equality with it.
 */
package com.ibm.esshmc.sfw.sff.fm;

public class SfmSFInstallState {
  /**
   * The codes are contiguous from 0 to 5; a value outside that range makes every predicate below
   * return false.
   */
  static public final int stateNew = 0;
  static public final int stateHwRdy = 1;
  static public final int stateProfRdy = 2;
  static public final int stateRdyForInst = 3;
  static public final int stateInstComp = 4;
  static public final int stateError = 5;
 
  static public boolean isNew(int state ) {
	  if(state == stateNew) {
		  return true;
	  }
	  return false;
  }
  static public boolean isHwRdy(int state ) {
	  if(state == stateHwRdy) {
		  return true;
	  }
	  return false;
  }
  static public boolean isProfRdy(int state ) {
	  if(state == stateProfRdy) {
		  return true;
	  }
	  return false;
  }
  static public boolean isRdyForInst(int state ) {
	  if(state == stateRdyForInst) {
		  return true;
	  }
	  return false;
  }
  static public boolean isInstComp(int state ) {
	  if(state == stateInstComp) {
		  return true;
	  }
	  return false;
  }
  static public boolean isError(int state ) {
	  if(state == stateError) {
		  return true;
	  }
	  return false;
  }
}
