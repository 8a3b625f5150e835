package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

/**
 * LparAnalysis domain event.
 * 
 */
public class MMLparAnalysisEvent extends AnalysisDomainAnalysisEvent {
    /**
     * trace.
     */
    private static final String TRACE_MASKT = "EPALPRET"; //$NON-NLS-1$
    /**
     * trace.
     */
    private static final String TRACE_MASKF = "EPALPREF"; //$NON-NLS-1$
    /**
     * trace.
     */
    private static final String TRACE_MASKD = "EPALPRED"; //$NON-NLS-1$

    /**
     * Constructor.
     * 
     * @param source the source
     */
    public MMLparAnalysisEvent(Object source) {
        // The source goes straight to the superclass, and the ctor trace line appears only when
        // the trace level reaches 3.
        super(source);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
