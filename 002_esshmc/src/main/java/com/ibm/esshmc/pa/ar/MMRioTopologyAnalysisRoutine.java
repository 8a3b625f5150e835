package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Analysis routine that checks the pool and then makes each problem in it an associate of its own
 * unique key.
 */
public class MMRioTopologyAnalysisRoutine
extends CommonServiceAnalysisRoutine
implements ProblemAnalysisEventListener {

    //////////////////////////////////////////////////////////////////
    //                       debug area
    /////////////////////////////////////////////////////////////////
    private static final String TRACE_MASKT = "EPARTART";
    private static final String TRACE_MASKF = "EPARTARF";
    private static final String TRACE_MASKD = "EPARTARD";

    //
    // Creates the analysis routine and an event without analyzing anything
    //
    public static void main(String args[]) {
        // Constructs a routine and an event around a plain Object, and nothing is analyzed.
        new MMRioTopologyAnalysisRoutine();

        Object event = new Object();

        new CommonServiceAREvent(event);
    }

    //
    // This class is a general trace tool which provide some common trace methods
    //
    public static class MMTraceTool {
        //  now - get the method name of the caller
        protected static String debugGetClassMethodName() {
            // Builds a "Class#method(line) - " prefix, such as "Foo#bar(42) - ", from the first
            // stack frame whose class name does not end in MMTraceTool.
            String methodName = "";

            // get stack and work through it
            Exception ue = new Exception();
            StackTraceElement[] ste = ue.getStackTrace();

            // skip the frames that belong to MMTraceTool
            int skipFrame = 0;

            // When every frame belongs to MMTraceTool, skipFrame stays 0 and the first frame is
            // used; an empty stack throws ArrayIndexOutOfBoundsException.
            for (int i = 0; i < ste.length; i++) {
                if (!ste[i].getClassName().endsWith("MMTraceTool")) {
                    skipFrame = i;
                    break;
                }
            }

            // get the class name
            String className = ste[skipFrame].getClassName();

            // get the method name
            methodName = ste[skipFrame].getMethodName();

            // get the line number
            int lineNumber = ste[skipFrame].getLineNumber();

            // strip off package stuff, and append line number
            String simpleClassName =
                    className.substring(className.lastIndexOf(".") + 1);

            return new StringBuffer()
            .append(simpleClassName)
            .append("#")
            .append(methodName)
            .append("(")
            .append(String.valueOf(lineNumber))
            .append(") - ")
            .toString();
        }

        //  now - get the method name of the caller, where the Throwable was caught...
        protected static String debugGetClassMethodName(Throwable t) {
            // Same prefix as above, but taken from the stack of the given Throwable, so it names
            // the place where t was created.
            String methodName = "";

            // get stack of the Throwable
            StackTraceElement[] ste = t.getStackTrace();

            // skip the frames that belong to MMTraceTool
            int skipFrame = 0;

            for (int i = 0; i < ste.length; i++) {
                if (!ste[i].getClassName().endsWith("MMTraceTool")) {
                    skipFrame = i;
                    break;
                }
            }

            // get the class name
            String className = ste[skipFrame].getClassName();

            // get the method name
            methodName = ste[skipFrame].getMethodName();

            // get the line number
            int lineNumber = ste[skipFrame].getLineNumber();

            // strip off package stuff, and append line number
            String simpleClassName =
                    className.substring(className.lastIndexOf(".") + 1);

            return new StringBuffer()
            .append(simpleClassName)
            .append("#")
            .append(methodName)
            .append("(")
            .append(String.valueOf(lineNumber))
            .append(") - ")
            .toString();
        }


        // trace out objects at debug
        public static void debugTrace(Object obj) {
            // Level 3 with the D mask, and the caller prefix is passed as a separate argument from
            // obj.
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, debugGetClassMethodName(), obj);
            }
        }

        public static void debugTraceEnter(String localText) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, new StringBuffer()
                .append("--> ")
                .append(debugGetClassMethodName())
                .append(localText)
                .toString());
            }
        }

        public static void debugTraceEnter() {
            debugTraceEnter("");
        }

        public static void debugTraceExit(String localText) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, new StringBuffer()
                .append("<-- ")
                .append(debugGetClassMethodName())
                .append(localText)
                .toString());
            }
        }

        public static void debugTraceExit() {
            debugTraceExit("");
        }


        /**
         * Level 2 with the F mask, and no caller prefix is added.
         */
        public static void functionTrace(Object obj) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, obj);
            }
        }

        // This prints out the supplied text and Throwable into a trace buffer
        // including the method name and line which the Throwable was thrown from...
        public static void exceptionTrace(String headerText, Throwable t) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, new StringBuffer()
                .append(debugGetClassMethodName(t))
                .append(headerText)
                .toString(), t);
            }
        }

        // This prints out the Throwables message text and Throwable into a trace buffer
        // including the method name and line which the Throwable was thrown from...
        public static void exceptionTrace(Throwable t) {
            // A Throwable with no message passes null as the header text.
            exceptionTrace(t.getMessage(), t);
        }

        // trace out objects at trace level
        public static void traceTrace(Object obj) {
            // Level 1 with the T mask.
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, obj);
            }
        }
    }

    /**
     * These are set on each analyze() call and stay set between calls, so the routine keeps state
     * from the last event.
     */
    private String _rioTopologyPoolId;	//! String representation of an incidents poolId.
    private IncidentPool _rioTopologyPool;	//! The incident pool specifies the IOTopology problem data.

    public MMRioTopologyAnalysisRoutine() {
        super();
        _rioTopologyPoolId = null;
        _rioTopologyPool = null;
        MMTraceTool.debugTraceEnter();
        MMTraceTool.debugTraceExit();
    }

    //////////////////////////////////////////////////////////////////////////////
    //                             analyze()
    //
    /////////////////////////////////////////////////////////////////////////////
    public void analyze(ProblemAnalysisEvent evt) {
        MMTraceTool.debugTraceEnter();

        try {
            // A null event ends analysis here through the caught NullPointerException; a wrong
            // event type still throws ClassCastException.
            _rioTopologyPoolId = ((CommonServiceAREvent)evt).getIncidentPoolId();
        } catch (NullPointerException e)	{
            MMTraceTool.exceptionTrace("pool id is null", e);
            MMTraceTool.debugTraceExit();
            return;
        }

        try {
            // A null return from getAnalyzingIncidentPool is not caught here and would fail later
            // in checkIncidents.
            _rioTopologyPool = getAnalyzingIncidentPool(_rioTopologyPoolId);
        } catch (NullPointerException e) {
            MMTraceTool.exceptionTrace("No pool to analyze", e);
            MMTraceTool.debugTraceExit();
            return;
        }

        if (!checkIncidents(evt)) {	// Check if incidents obtained are valid
            MMTraceTool.debugTraceExit("Invalid incidents list...");
            return;
        }

        // Every problem in the pool becomes the associate of its own unique key
        CommonServiceIncident incident;
        CommonProblem problem;
        Iterator it = _rioTopologyPool.iterator();
        while (it.hasNext()) {
            incident = (CommonServiceIncident) it.next();	// get the current incident
            problem = incident.getProblem();

            // The result of isAssociate() is ignored, so every problem is overwritten whatever its
            // earlier association.
            problem.isAssociate();

            problem.setAssociateOf(problem.getUniqueKey());
        }

        MMTraceTool.debugTraceExit();
        return;
    }

    /**
     * Returns false for an empty pool, a null incident or a problem without a problem object; a
     * part count that differs from the part list is only traced.
     */
    private boolean checkIncidents(ProblemAnalysisEvent evt) {
        MMTraceTool.debugTraceEnter();

        Iterator it = _rioTopologyPool.iterator();
        // The pool is copied into a list only to count it before it is iterated a second time.
        List list = new ArrayList();

        while (it.hasNext()) {
            list.add(it.next());
        }

        if (list.size() == 0) {
            MMTraceTool.functionTrace("Have zero incidents in incident pool.");
            MMTraceTool.debugTraceExit("false");

            return false;
        }

        MMTraceTool.debugTrace(new StringBuffer()
        .append("Have - ")
        .append(list.size())
        .append(" incidents in pool.")
        .toString());

        it = _rioTopologyPool.iterator();
        CommonServiceIncident incident;
        PIFru fru;
        CommonProblem problem;

        while (it.hasNext()) {
            incident = (CommonServiceIncident) it.next();	// get the current incident

            if (incident == null) { // check to see if one of incidents is null.
                MMTraceTool.functionTrace("one of incidents in the pool is null...");
                MMTraceTool.debugTraceExit("false");

                return false;
            }

            problem = incident.getProblem();

            if (problem == null) {	// check to see if a problem associated with an incident is valid.
                MMTraceTool.functionTrace("a problem is null...");
                MMTraceTool.debugTraceExit("false");

                return false;
            } else {
                try {
                    MMTraceTool.functionTrace(problem.dumpProblem());
                } catch (NullPointerException e) {
                    MMTraceTool.exceptionTrace("Cannot dump the problem", e);
                }
            }

            List fruList = null;

            // If getParts() throws NullPointerException, the incident is skipped; a null list
            // returned without an exception would fail at size().
            try {
                fruList = problem.getParts();
            } catch (NullPointerException e) {
                MMTraceTool.exceptionTrace("Cannot get fru list", e);
                continue;
            }


            for (int i = 0; i < fruList.size(); i++) {
                fru = (PIFru) fruList.get(i);

                MMTraceTool.debugTrace(new StringBuffer()
                .append("Show this fru - ")
                .append(fru.getName())
                .toString());
            }	// end for


            int partCount = incident.getProblem().getPartCount();

            if (partCount != fruList.size()) {
                MMTraceTool.functionTrace("Invalid fru size ");
            }
        }	// end WHILE

        MMTraceTool.debugTraceExit("true");
        return true;
    }
}
