package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

/**
 * RioAnalysis domain event.
 * 
 */
public class MMRioAnalysisEvent extends AnalysisDomainAnalysisEvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPARIOET"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPARIOEF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPARIOED"; //$NON-NLS-1$

    /**
     * Constructor.
     * 
     * @param source the source
     */
    public MMRioAnalysisEvent(Object source) {
        // The superclass takes the source, and the constructor is traced under the D mask only at
        // trace level 3 or higher.
        super(source);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
