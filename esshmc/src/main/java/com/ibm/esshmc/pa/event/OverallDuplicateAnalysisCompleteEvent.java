package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

/**
 * Event for the completion of the overall duplicate analysis.
 * 
 */
public class OverallDuplicateAnalysisCompleteEvent extends
    CommonServiceAREvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPAODPET"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPAODPEF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPAODPED"; //$NON-NLS-1$

    /**
     * Constructor.
     * 
     * @param source the source
     */
    public OverallDuplicateAnalysisCompleteEvent(Object source) {
        // The superclass receives the source, and the ctor trace is written only at trace level 3
        // or above.
        super(source);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
