package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.problem.PIMachineProblemFactory;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

/**
 *
 * Creates Megamouth machine problems.
 *
 */
public class MMMachineProblemFactory extends PIMachineProblemFactory implements
        ProblemFactory {

    // Trace Constants
    private static final String TRACE_MASKT = "EPAMCPFT"; // Trace
    private static final String TRACE_MASKF = "EPAMCPFF"; // FFDC
    private static final String TRACE_MASKD = "EPAMCPFD"; // Diags

    // Reference codes
    // /////////////////////////////
    // /////////////////////////////////////////////////////////////

    /** The refcode for a dump problem */
    public static final String DUMP_REFCODE = "B3031000";

    /**
     * Has the same value as DUMP_REFCODE, so dump and console problems cannot be told apart by
     * refcode alone.
     */
    public static final String RC_SYS_CONSOLE_PROBLEM = "B3031000"; // "Megamouth
                                                                    // Console
                                                                    // Problem"
    public static final String RC_SYS_POWER = "B3031001"; // "Megamouth Power
                                                          // supply Problems"
    public static final String RC_SYS_CPC = "B3031002"; // "Megamouth
                                                        // Communications
                                                        // Problem"
    public static final String RC_SYS_LAN = "B3031003"; // "Megamouth LAN
                                                        // Problem"
    public static final String RC_SYS_SOFTWARE = "B3031004"; // "Megamouth
                                                             // Software
                                                             // Problem"
    public static final String RC_SYS_IO = "B3031005"; // "Megamouth IO
                                                       // Problem ( Adapters )"
    public static final String RC_SYS_OTHER = "B3031006"; // "Megamouth Other
                                                          // Problem"

    private static final String MEGAMOUTH_PROBLEM_TYPE = "MM_PTYPE";

    /**
     * Create a problem.
     *
     * @param contextObj
     *            Any context information that is useful in the creating of this problem.
     */
    public Problem createProblem(final Object contextObj) throws HException {
        // Always builds an MMProblem; a null context is accepted and set as both the reporting and
        // the failing system.
        CommonProblem problem;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"<-> MMMachineProblemFactory.createProblem (contextObj) ");
        }

        // Any non-null context that is not a PASystem is rejected before a problem is created.
        if (null != contextObj) {
            if (!(contextObj instanceof PASystem)) {
                throw new HException("Unsupported context object[" + contextObj + "]");
            }
        }

        problem = new MMProblem();
        problem.setReportingRemoteMachineSystem((PASystem) contextObj);
        // The primary analyzing console comes from the console analysis domain, which must already
        // be registered with DomainManager.
        problem
            .setPrimaryAnalyzingConsoleSystem(((ConsoleAnalysisDomain)DomainManager
                                               .getDomainManager()
                                               .get(ConsoleAnalysisDomain.CAD_DOMAINID))
                                              .getConsoleSystem());
        problem.setFailingSystem((PASystem) contextObj);

        return problem;
    }

    /**
     * Create a problem form a context object as well as resources that identify the problem in some fashion.
     *
     * @param contextObj
     *            Any context information that is useful in the creating of this problem.
     * @param str
     *            The problem type
     * @return A new problem.
     * @exception HException
     *                Thrown when an attempt is made to invoke this method for an unsupported context object.
     */
    public Problem createProblem(final Object contextObj, final String str)
        throws HException {
        Problem problem;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"--> MMMachineProblemFactory.createProblem (contextObj, str) ");
        }

        problem = createProblem(contextObj);

        if (problem instanceof CommonProblem) {
            // str must not be null. Names that are not listed, "OtherProblem" included, get
            // RC_SYS_OTHER. Only "DumpProblem" also marks a dump as pending.
            if (str.equals("DumpProblem")) {
                ((CommonProblem) problem).setRefcode(RC_SYS_CONSOLE_PROBLEM);
                ((CommonProblem) problem).setDumpPending(true);
            } else if (str.equals("PowerProblem")) {
                ((CommonProblem) problem).setRefcode(RC_SYS_POWER);
            } else if (str.equals("ConsoleProblem")) {
                ((CommonProblem) problem).setRefcode(RC_SYS_CONSOLE_PROBLEM);
            } else if (str.equals("PowerProblem")) {
                ((CommonProblem) problem).setRefcode(RC_SYS_POWER);
            } else if (str.equals("CpcProblem")) {
                ((CommonProblem) problem).setRefcode(RC_SYS_CPC);
            } else if (str.equals("LanProblem")) {
                ((CommonProblem) problem).setRefcode(RC_SYS_LAN);
            } else if (str.equals("SoftwareProblem")) {
                ((CommonProblem) problem).setRefcode(RC_SYS_SOFTWARE);
            } else if (str.equals("IOProblem")) {
                ((CommonProblem) problem).setRefcode(RC_SYS_IO);
            } else {
                ((CommonProblem) problem).setRefcode(RC_SYS_OTHER);
            }
        }

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"<-- MMMachineProblemFactory().createProblem(contxtObj, str) ");
        }
        return problem;
    }

    /**
     * Determine whether the type is supported.
     *
     * @param str
     *            The type of the resource to check.
     */
    public boolean isTypeSupported(final String str) {
        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"<> MMMachineProblemFactory.isTypeSupported() ");
        }
        // Every type is reported as supported; names not in typesSupported() get the "other"
        // refcode.
        return true;
    }

    /**
     * Retrieve the types as an array of String objects.
     *
     * @return The String[] value
     */
    public String[] typesSupported() {
        String[] strArr;

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"--> MMMachineProblemFactory.typesSupported() ");
        }
        // These names match the str values that createProblem(contextObj, str) maps to refcodes.
        strArr = new String[8];
        strArr[0] = "ConsoleProblem";
        strArr[1] = "PowerProblem";
        strArr[2] = "CpcProblem";
        strArr[3] = "LanProblem";
        strArr[4] = "SoftwareProblem";
        strArr[5] = "IOProblem";
        strArr[6] = "OtherProblem";
        strArr[7] = "DumpProblem";

        if (Trace.LEVEL >= 1) {
            Trace.trace(TRACE_MASKT,"<-- MMMachineProblemFactory.typesSupported() ");
        }
        return strArr;
    }

} // End MMMachineProblemFactory.java
