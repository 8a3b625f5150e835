/*
 * Creates problem monitors. Each create call builds a new MmDefaultProblemMonitor, passes the user
 * data map to its init and returns it, with entry and exit traces written only when Trace.LEVEL is
 * at least 1.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitorFactory;

import java.util.Map;

public class MmProblemMonitorFactory implements ProblemMonitorFactory
{
    private static final String TRACE_MASKT = "ESFWPMFT";

    private static final String TRACE_MASKF = "ESFWPMFF";

    private static final String TRACE_MASKD = "ESFWPMFD";

    public ProblemMonitor create(Map pUserData)
    {
        String thisMethod = "create()";
        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "-> MmProblemMonitorFactory." + thisMethod);
        }

        ProblemMonitor pm = new MmDefaultProblemMonitor();
        pm.init(pUserData);

        if (Trace.LEVEL >= 1)
        {
            Trace.trace(TRACE_MASKT, "<- MmProblemMonitorFactory." + thisMethod);
        }

        return pm;
    }
}
