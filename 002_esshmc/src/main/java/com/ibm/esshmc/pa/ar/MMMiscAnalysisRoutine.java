/*
 * Analysis routine whose analyze method receives a ProblemAnalysisEvent but does not read it; its
 * only output is debug trace lines. Construction runs the CommonServiceAnalysisRoutine constructor
 * before tracing.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;

public class MMMiscAnalysisRoutine
    extends CommonServiceAnalysisRoutine
    implements ProblemAnalysisEventListener
{
    //////////////////////////////////////////////////////////////////
    //                       debug area
    /////////////////////////////////////////////////////////////////
    private static final String TRACE_MASKT = "EPAMSART";
    private static final String TRACE_MASKF = "EPAMSARF";
    private static final String TRACE_MASKD = "EPAMSARD";

    //////////////////////////////////////////////////////////////////
    //                       constructor
    /////////////////////////////////////////////////////////////////
    public MMMiscAnalysisRoutine()
    {
        super();
        // Trace output is written only when Trace.LEVEL is 3 or higher, the debug level that is
        // paired with TRACE_MASKD.
        if (3 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "<-> ctor for com.ibm.esshmc.pa.ar.MMMiscAnalysisRoutine");
        }
    }

    //////////////////////////////////////////////////////////////////////////////
    //                             analyze()
    //
    /////////////////////////////////////////////////////////////////////////////
    public void analyze(ProblemAnalysisEvent evt)
    {
        if (3 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "--> analyze() in com.ibm.esshmc.pa.ar.MMMiscAnalysisRoutine");
        }

        // Nothing runs between the entry and exit traces, so analyze returns without using the
        // event or any incident pool, and a null event causes no error.
        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "<-- analyze() in com.ibm.esshmc.pa.ar.MMMiscAnalysisRoutine");
    }
}
