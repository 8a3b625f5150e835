package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;

import java.io.File;

/**
 * Optional deferred-service hook of MMDeviceAnalysisRoutine. It is in effect when the file
 * /opt/esshmc/data/noDeferredService exists: the problem then calls home at once instead of being
 * deferred.
 */
public class NoDeferredService
{
    private static final String TRACE_MASKD = "EPANDSVD";
    static final String FLAG_FILE = "/opt/esshmc/data/noDeferredService";

    public static boolean testExists()
    {
        return new File(FLAG_FILE).exists();
    }

    public static void changeCallHomeFlags(CommonServiceIncident incident, MMProblem problem)
    {
        Trace.trace(TRACE_MASKD, "NoDeferredService: call home set for " + problem.getRefcode());
        problem.setCallHome(true);
        problem.setDeferredList(null);
    }
}
