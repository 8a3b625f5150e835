package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;

/**
 * An event for the DeviceOT Analysis domain
 * 
 */
public class MMDeviceOTAnalysisEvent extends AnalysisDomainAnalysisEvent {
    /**
     * Trace.
     */
    private static final String TRACE_MASKT = "EPADOTET"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKF = "EPADOTEF"; //$NON-NLS-1$
    /**
     * Trace.
     */
    private static final String TRACE_MASKD = "EPADOTED"; //$NON-NLS-1$

    /**
     * Constructor.
     * 
     * @param source the source
     */
    public MMDeviceOTAnalysisEvent(Object source) {
        // The superclass receives the source before anything else, and the constructor trace is
        // written only when the trace level is 3 or higher.
        super(source);
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor"); //$NON-NLS-1$
        }
    }
}
