package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

/**
 * MM PowerAnalysis domain event.
 * 
 */
public class MMPowerAnalysisEvent extends AnalysisDomainAnalysisEvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPAPWRET"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPAPWREF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPAPWRED"; //$NON-NLS-1$

    /**
     * Constructor.
     * 
     * @param source the source
     */
    public MMPowerAnalysisEvent(Object source) {
        // The source is handed to the superclass first; the ctor trace is emitted only when the
        // trace level is at least 3.
        super(source);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
