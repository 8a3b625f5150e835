package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.p.service.serviceaction.PIProblemVerificationFilter;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

/**
 *  Determines if a problem should be sent through the verification
 *  UI process to allow a service representative to "eyeball"
 *  problems before presented.
 *  This is also referred to as the "eyeball filter".
 *  The checks are delegated to the parent filter.
 */
public class MmProblemVerificationFilter extends PIProblemVerificationFilter {
  private static final String TRACE_MASKT = "ESFWVF_T";
  private static final String TRACE_MASKF = "ESFWVF_F";
  private static final String TRACE_MASKD = "ESFWVF_D";

  /**
   * Compares two problems to determine whether they refer
   * to the same resource and are probably generated in direct
   * response to the existence of the other.
   *
   * @param original The original problem
   * @param problem Another problem to be compared.
   * @return true if the original and the problem passed as a parameter
   *         are related problems
   */
  protected boolean isRelatedProblem( CommonProblem original, CommonProblem problem ) {
    if( 1 <= Trace.LEVEL )
      Trace.trace(TRACE_MASKT,"<-> MmProblemVerificationFilter.isRelatedProblem()");

    // Defers fully to the parent; the override only adds tracing, so this is where to put rules
    // for related problems.
    boolean retval = super.isRelatedProblem( original, problem);
 
    return retval;
  }

  /**
   * Compares two problems to determine whether they refer
   * to the same resource and are caused by the same trigger event.
   *
   * @param original The original problem
   * @param problem Another problem to be compared.
   * @return true if the original and the problem passed as a parameter
   *         are duplicate problems
   */
  protected boolean isDuplicateProblem( CommonProblem original, CommonProblem problem ) {
    if( 1 <= Trace.LEVEL )
      Trace.trace(TRACE_MASKT,"<-> MmProblemVerificationFilter.isDuplicateProblem()");

    // Defers fully to the parent; the override only adds tracing, so this is where to put rules
    // for duplicate problems.
    boolean retval = super.isDuplicateProblem( original, problem);

    return retval;
  }
}
