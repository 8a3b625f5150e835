package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

/**
 * MiscAnalysis domain event.
 * 
 */
public class MMMiscAnalysisEvent extends AnalysisDomainAnalysisEvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPAMISET"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPAMISEF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPAMISED"; //$NON-NLS-1$

    /**
     * Constructor.
     * 
     * @param source the source
     */
    public MMMiscAnalysisEvent(Object source) {
        // The superclass receives the source, and the ctor trace fires only at trace level 3 or
        // above, using the D mask.
        super(source);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
