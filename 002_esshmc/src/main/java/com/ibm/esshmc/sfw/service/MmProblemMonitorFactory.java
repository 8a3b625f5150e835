/*
 * Supplies the framework's default problem monitor for this extension, already set up with the
 * caller's user data.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitorFactory;
import com.ibm.hwmca.xfw.service.serviceaction.DefaultProblemMonitor;

import java.util.Map;

/**
 *  A factory for creating instances of problem monitors
 */
public class MmProblemMonitorFactory implements ProblemMonitorFactory {
  private static final String TRACE_MASKT = "ESFWPMFT";
  private static final String TRACE_MASKF = "ESFWPMFF";
  private static final String TRACE_MASKD = "ESFWPMFD";

  /**
   *  Returns an initialized instance of a ProblemMonitor.
   */
  public ProblemMonitor create( Map userData ) {
    if( 1 <= Trace.LEVEL )
      Trace.trace(TRACE_MASKT,"-> MmProblemMonitorFactory.create()");

    // Each call builds a new monitor, and init runs before the return, so callers get one that is
    // ready to use and share no state with earlier monitors.
    ProblemMonitor pm = new DefaultProblemMonitor();
  	pm.init( userData );

    if( 1 <= Trace.LEVEL )
      Trace.trace(TRACE_MASKT,"<- MmProblemMonitorFactory.create()");

	  return pm;
  }
}
