package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

/**
 * Event for the completion of the overall filtering analysis.
 * 
 */
public class OverallFilteringAnalysisCompleteEvent extends
    CommonServiceAREvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPAOFCET"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPAOFCEF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPAOFCED"; //$NON-NLS-1$

    /**
     * Constructor.
     * 
     * @param source the source
     */
    public OverallFilteringAnalysisCompleteEvent(Object source) {
        // The superclass receives the source, and the ctor trace is written only at trace level 3
        // or above.
        super(source);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
