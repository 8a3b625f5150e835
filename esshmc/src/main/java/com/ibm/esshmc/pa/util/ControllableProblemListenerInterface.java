package com.ibm.esshmc.pa.util;

import java.beans.PropertyChangeListener;
import java.util.Map;

/**
 *
 * A problem listener which can be told to start and stop monitoring problems.
 *
 * Input to the start and stop methods is the mtms of the Problem Manager
 * as well as the plug-in properties.
 */


public interface ControllableProblemListenerInterface extends
		PropertyChangeListener {

	/**
	 * Return the SRC identifying your plug-in when monitoring starts.
	 *
	 * @return The start monitor SRC.
	 */
  public String getStartMonitorSRC();

  /**
   * Return the SRC identifying your plug-in when monitoring stops.
   *
   * @return The stop monitor SRC.
   */
  public String getStopMonitorSRC();



  /**
   * Start monitoring problems.
   *
   * @param problemManagerMTMS MTMS of the Problem Manager
   * @param properties Properties for this plug-in
   */
  public void startMonitorProblems(String problemManagerMTMS, Map properties);


	/**
	 * Stop monitoring problems.
	 *
	 * @param problemManagerMTMS MTMS of the Problem Manager
	 * @param properties Properties for this plug-in
	 */
  public void stopMonitorProblems(String problemManagerMTMS, Map properties);

}
