/*
 * Declares an analysis-domain event whose only behaviour is to hand its source to
 * AnalysisDomainAnalysisEvent and note its construction in the trace.
 */
package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

/**
 * OverallPowerAnalysis domain event.
 * 
 */
public class OverallPowerAnalysisEvent extends AnalysisDomainAnalysisEvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPAOPWET"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPAOPWEF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPAOPWED"; //$NON-NLS-1$

    /**
     * Constructor.
     * 
     * @param source the source
     */
    public OverallPowerAnalysisEvent(Object source) {
        super(source);
        // The ctor entry is written under the D mask only when Trace.LEVEL is 3 or higher, so at
        // lower levels construction costs only this comparison.
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
