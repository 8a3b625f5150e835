package com.ibm.esshmc.pa.filter;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemFilter;

import java.util.List;

/**
 * Problem filter that only adds problems
 * in open state to the outgoing list.
 */
public class MMOpenProblemFilter
    implements ProblemFilter {

    private static final String TRACE_MASKT =
        "EPAOPENT";


    private static final String TRACE_MASKF =
        "EPAOPENF";


    private static final String TRACE_MASKD =
        "EPAOPENT";

    /**
     * The problem that is going to be checked for
     * open state versus.
     */
    Problem _problem;


    /**
     * Starter routine.
     */
    public MMOpenProblemFilter() {

        Trace.trace(TRACE_MASKT, "<-> MMOpenProblemFilter()");
    }


    /**
     * Basic routine do-all:
     *
     * @param returnList
     *  The List object to add the passing 
     *  Problem objects into.
     *
     * @param inputList
     *  The List object to get 0 or more problems
     *  objects from to consider, in order to qualify
     *  or reject them for moving over into the Return 
     *  List object once added there.
     */
    public void filter(List returnList, List inputList) {

        Trace.trace(TRACE_MASKT, "--> filter()");

        try {

            // A null input list leaves returnList untouched and returns without error.
            if (inputList == null) {

                Trace.trace(TRACE_MASKT, "<-- filter(): inputList is null");
                return;
            }
			
			// A null returnList throws here, which the catch below swallows, so the call then adds
			// nothing and returns normally.
			Trace.trace(TRACE_MASKT, "BEFORE theReturnList.size() is " + returnList.size());
            // Only Problem entries whose state is 1 are copied; any other element type, including
            // null entries, is skipped, and the input list is never modified.
            for (Object obj : inputList)
            {
            	if (obj instanceof Problem)
            	{
            		Problem prob = (Problem)obj;
            		if (prob.getProblemState() == 1)
            		{
            			returnList.add(prob);
            		}
            	}
            }
            Trace.trace(TRACE_MASKT, "AFTER theReturnList.size() is " + returnList.size());
        }
        catch (Exception e) {

            // Any failure part way through the loop leaves returnList holding the problems added
            // before it; callers get no exception.
            Trace.trace(TRACE_MASKT, "Exception caught.");
            Trace.trace(TRACE_MASKT, e);
        }

        Trace.trace(TRACE_MASKT, "<-- filter()");
    }


    /**
     * 
     * @return the problem that is cuurently 
     * being masked against or set for masking 
     * against.
     */
    public Problem getProblem() {

        // The stored problem is not consulted by filter(); it is only held for getters and
        // setters.
        return _problem;
    }


    /**
     * 
     * Sets the problem as the one that will be 
     * masked against for ProblemFilter look-up
     * purposes after the set happens.
     * 
     * @param theProblem
     *  This is new Problem object that the 
     *  methods will be checked for open
     *  state versus.
     */
    public void setProblem(Problem theProblem) {

        _problem = theProblem;
    }
}
