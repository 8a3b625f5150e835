package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

/**
 * DeviceAnalysis domain event.
 * 
 */
public class MMDeviceAnalysisEvent extends AnalysisDomainAnalysisEvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPADEVET"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPADEVEF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPADEVED"; //$NON-NLS-1$

    /**
     * A Constructor
     * 
     * @param source the source
     */
    public MMDeviceAnalysisEvent(Object source) {
        // The trace call runs only after the superclass has taken the source, and only at trace
        // level 3 or above, so it costs nothing at lower levels.
        super(source);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
