package com.ibm.esshmc.pa.util;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.File;
import java.util.Iterator;

/**
 * The console side of a secure data overwrite (SDO): the HMC's role and the serviceable events an SDO
 * logs and looks for.
 */
public class SDOController {
    private static final String TRACE_MASKT = "EPASDOCT";

    /** Primary unless only /opt/esshmc/data/hmcsecondary marks this HMC; hmcprimary wins over it. */
    public static boolean amIPrimary() {
        boolean primary = new File("/opt/esshmc/data/hmcprimary").exists()
                || !new File("/opt/esshmc/data/hmcsecondary").exists();
        Trace.trace(TRACE_MASKT, "<-> SDOController.amIPrimary(): " + primary);
        return primary;
    }

    /** Whether a serviceable event with this reference code was reported for the SF since the given time. */
    public static boolean doesSRCExist(String src, String sfMtms, long since) {
        String system = sfMtms == null ? null : sfMtms.replace('*', '/');
        for (Iterator i = ProblemManager.getProblemManager().getAllProblems().iterator(); i.hasNext();) {
            Object o = i.next();
            if (!(o instanceof CommonProblem)) continue;
            CommonProblem p = (CommonProblem) o;
            if (src.equals(p.getRefcode()) && p.getFailingSystem() != null
                    && p.getFailingSystem().getMTMS().equals(system) && p.getFirstReportedTimestamp() >= since) {
                Trace.trace(TRACE_MASKT, "<-> SDOController.doesSRCExist(" + src + ", " + sfMtms + "): problem " + p.getProblemNumber());
                return true;
            }
        }
        Trace.trace(TRACE_MASKT, "<-> SDOController.doesSRCExist(" + src + ", " + sfMtms + "): none");
        return false;
    }

    /**
     * Logs the SDO serviceable event SRC against the SF, on the other HMC too when logToOtherHMC is
     * set, waiting for the logger when synchronous is set.
     */
    public static void logSDOSE(String sfMtms, String src, boolean logToOtherHMC, String callHome,
            String customerNotify, boolean synchronous) {
        MMServiceEvent se = new MMServiceEvent(sfMtms, "SDO", "SDOManager", src, callHome, customerNotify);
        se.setLogToOtherHMC(logToOtherHMC);
        se.setSynchronous(synchronous);
        int rc = se.logError();
        Trace.trace(TRACE_MASKT, "<-> SDOController.logSDOSE(" + sfMtms + ", " + src + "): rc = " + rc);
    }
}
