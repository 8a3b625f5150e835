/*
 * Creates MMProblem objects for a console system and labels each one with a reference code chosen
 * from a problem type name. The single-argument createProblem checks the context and uses it as
 * both the primary analyzing console and the failing system. The two-argument form calls it and
 * then sets the refcode from the type id. isTypeSupported accepts every id, and any id the mapping
 * does not name is given RC_CONSOLE_OTHER. typesSupported lists the seven names the mapping
 * covers.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.pa.system.ConsoleSystem;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFactory;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.problem.PIConsoleProblemFactory;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

/**
 * Implementation of the ProblemFactory for Console problems.
 * Each supported problem type is mapped to a console reference code.
 */
public class MMConsoleProblemFactory extends PIConsoleProblemFactory implements ProblemFactory
{

    private static final String TRACE_MASKT = "EPAPCPFT";  /* trace entry  */
    private static final String TRACE_MASKF = "EPAPCPFF";  /* trace func   */
    private static final String TRACE_MASKD = "EPAPCPFD";  /* trace data   */

    /**
     * These are the reference codes set on created problems. Each name in typesSupported maps to
     * one of them, and OtherProblem and any unknown name share RC_CONSOLE_OTHER.
     */
    public static final String RC_CONSOLE_PROBLEM = "B3031100";
    public static final String RC_CONSOLE_POWER = "B3031101";
    public static final String RC_CONSOLE_CPC = "B3031102";
    public static final String RC_CONSOLE_LAN = "B3031103";
    public static final String RC_CONSOLE_SOFTWARE = "B3031104";
    public static final String RC_CONSOLE_IO = "B3031105";
    public static final String RC_CONSOLE_OTHER = "B3031106";
    private static final String MEGAMOUTH_PROBLEM_TYPE = "MM_PTYPE";

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.hwmca.fw.pa.problem.ProblemFactory#createProblem(java.lang.Object)
     */
    public Problem createProblem(Object contextObj) throws HException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<-> MMConsoleProblemFactory.createProblem(contextObj) ");
        // A null context passes this check, and the problem is created with null primary and
        // failing systems. Any non-null object that is not a ConsoleSystem is rejected with an
        // HException that includes the object's string form.
        if ((contextObj != null) && (!(contextObj instanceof ConsoleSystem)))
        {
            throw new HException("unsupported context object[" + contextObj + "]");
        }
        // The concrete type is MMProblem, which is the type MMCloseProblemListener and
        // MMDataListener look for in event values.
        CommonProblem problem = new MMProblem();
        problem.setPrimaryAnalyzingConsoleSystem((PASystem) contextObj);
        problem.setFailingSystem((PASystem) contextObj);
        return problem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.hwmca.fw.pa.problem.ProblemFactory#createProblem(java.lang.Object,
     *      java.lang.String)
     */
    public Problem createProblem(Object contextObj, String problemTypeId) throws HException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"--> MMConsoleProblemFactory.createProblem(contextObj, Str) ");
        // Checking the context and building the problem are delegated here, so an unsupported
        // context throws before the type id is examined.
        Problem problem = this.createProblem(contextObj);
        // Matching is exact and case-sensitive. For example, "LanProblem" gets B3031103, while
        // "OtherProblem", "lanproblem" or an unlisted "FanProblem" all end at B3031106. A null id
        // throws a NullPointerException after the problem has already been built.
        if (problemTypeId.equals("PowerProblem"))
        {
            ((CommonProblem) problem).setRefcode(RC_CONSOLE_POWER);
        }
        else if (problemTypeId.equals("ConsoleProblem"))
        {
            ((CommonProblem) problem).setRefcode(RC_CONSOLE_PROBLEM);
        }
        else if (problemTypeId.equals("PowerProblem"))
        {
            ((CommonProblem) problem).setRefcode(RC_CONSOLE_POWER);
        }
        else if (problemTypeId.equals("CpcProblem"))
        {
            ((CommonProblem) problem).setRefcode(RC_CONSOLE_CPC);
        }
        else if (problemTypeId.equals("LanProblem"))
        {
            ((CommonProblem) problem).setRefcode(RC_CONSOLE_LAN);
        }
        else if (problemTypeId.equals("SoftwareProblem"))
        {
            ((CommonProblem) problem).setRefcode(RC_CONSOLE_SOFTWARE);
        }
        else if (problemTypeId.equals("IOProblem"))
        {
            ((CommonProblem) problem).setRefcode(RC_CONSOLE_IO);
        }
        else
        {
            ((CommonProblem) problem).setRefcode(RC_CONSOLE_OTHER);
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<-- MMConsoleProblemFactory.createProblem(contextObj, Str) ");
        return problem;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.hwmca.fw.pa.problem.ProblemFactory#isTypeSupported(java.lang.String)
     */
    public boolean isTypeSupported(String problemTypeId)
    {
        // Because this returns true for every id, including ids missing from typesSupported, such
        // a request is not refused; it produces a problem with RC_CONSOLE_OTHER.
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<-> MMConsoleProblemFactory.isTypeSupported(Str) ");

        /* we support creation for all problem type ids */
        return true;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.hwmca.fw.pa.problem.ProblemFactory#typesSupported()
     */
    public String[] typesSupported()
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"--> MMConsoleProblemFactory.typesSupported() ");
        // A new array is built on each call, so a caller may change it without affecting later
        // calls. The order follows the refcodes, B3031100 through B3031106.
        String[] strAry = new String[7];
        strAry[0] = "ConsoleProblem";
        strAry[1] = "PowerProblem";
        strAry[2] = "CpcProblem";
        strAry[3] = "LanProblem";
        strAry[4] = "SoftwareProblem";
        strAry[5] = "IOProblem";
        strAry[6] = "OtherProblem";

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT,"<-- MMConsoleProblemFactory.typesSupported() ");
        return strAry;
    }

}
