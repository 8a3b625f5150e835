package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilter;
import com.ibm.hwmca.fw.service.serviceaction.ProblemVerificationFilterFactory;

import java.util.Map;

/**
 *  A factory for creating instances of problem verification filters
 */
public class MmProblemVerificationFilterFactory implements ProblemVerificationFilterFactory {
  private static final String TRACE_MASKT = "ESFWVFFT";
  private static final String TRACE_MASKF = "ESFWVFFF";
  private static final String TRACE_MASKD = "ESFWVFFD";

  /**
   *  Returns an instance of a ProblemVerificationFilter that
   *  determines whether to show a problem in any of the user
   *  interfaces that prompt for human feedback.
   */
  public ProblemVerificationFilter create(Map userData) {
    if( 1 <= Trace.LEVEL )
      Trace.trace(TRACE_MASKT,"<-> MmProblemVerificationFilterFactory.create()");

    // A new filter is made on every call, and the user data is not used.
    return new MmProblemVerificationFilter();
  }
}
