/*
 * Reacts to problem change events by closing open problems that match fixed SRC or refcode
 * prefixes. The problem is taken from the event's old value, and anything that is not an MMProblem
 * is ignored. Four prefix checks run in sequence on the same problem. After each close the state
 * is compared with 2, so only a close that took effect is passed to ProblemManager.changed. The
 * last check also searches the open problems of the same system, found by type, model and serial,
 * for a refcode prefix derived from the triggering refcode, and closes those too; any exception is
 * caught and only traced.
 */
package com.ibm.esshmc.pa.listen;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.problem.MMProblemManager;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.Collection;
import java.util.Iterator;

public class MMCloseProblemListener
    implements PropertyChangeListener {

     private static final String TRACE_MASKT =
         "EPAMCPLT";

     private static final String TRACE_MASKF =
         "EPAMCPLF";


     private static final String TRACE_MASKD =
         "EPAMCPLD";


/**
 * Auto-closes open problems whose SRC or refcode matches
 * one of the handled patterns.
 */
    public void propertyChange(java.beans.PropertyChangeEvent evt) {

        // The entry trace is written only when Trace.LEVEL is 1 or higher.
        if (1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "--> MMCloseProblemListener.propertyChange() ");
        }

        try {

            // Only the old value of the event is examined; the event's new value is never read
            // here.
            if (evt.getOldValue() instanceof MMProblem) {

                MMProblem problem =
                    (MMProblem) evt.getOldValue();


                if (problem == null)
                {
                    if (1 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKD,
                            "<-- MMCloseProblemListener.propertyChange() - Problem received is null.");
                    }

                    return;
                }

                // problemNumber and state are read once and used only in traces, so they can be
                // stale after a close further down.
                int problemNumber = problem.getProblemNumber();


                int state =
                    problem.getProblemState();

                if( 3 <= Trace.LEVEL)
                {
                    Trace.trace(TRACE_MASKD, "checking problem number: " + problemNumber + " state = " + state
                            + " SRC = " + problem.getSRC() + " PMH = '" + problem.getPMH() + "'");
                }

                // Fetched once and shared by every close below, including the closes of other
                // problems found by the system search.
                ProblemManager problemManager = ProblemManager.getProblemManager();


                // each check re-reads the state, so a problem closed by an earlier check is skipped
                if (problem.getProblemState() == 1
                    && (problem.getSRC().startsWith("BEF") || problem.getSRC().startsWith("BEB20010") || problem.getSRC().startsWith("BEB0001"))
                    && (problem.getOffloadStatus() != null && problem.getOffloadStatus().length() > 0))
                {
                    //
                    // close these once they have an offload status
                    //
                    Trace.trace(TRACE_MASKD, "closing problem " + problemNumber + " with SRC = " + problem.getSRC() + " and status = '" + problem.getOffloadStatus() + "'");

                    // After close, state 2 is taken as the sign that the close worked; in any
                    // other state the manager is not told and nothing is logged as persisted.
                    problem.close();

                    if (problem.getProblemState() == 2) 
                    {
                        problemManager.changed(problem);

                        Trace.trace(TRACE_MASKD, "closed and persisted problem " + problemNumber + " with SRC = " + problem.getSRC());
                    }
                }
                // getRefcode is not tested for null here, so a null refcode throws, the exception
                // is caught below, and the remaining checks do not run.
                if (problem.getProblemState() == 1 && problem.getRefcode().startsWith("BE171000"))
                {
                    Trace.trace(TRACE_MASKD, "Closing problem "
                        + problemNumber + " with SRC = " + problem.getSRC());

                    problem.close();

                    if (problem.getProblemState() == 2)
                    {
                        problemManager.changed(problem);
                    }
                }

                // Covers every other BE17 refcode; BE171000 is excluded because the check above
                // closes it without needing an offload status.
                if( problem.getProblemState() == 1 && problem.getRefcode().startsWith("BE17" ) && !problem.getRefcode().startsWith("BE171000") && problem.getOffloadStatus() != null && problem.getOffloadStatus().length() > 0)   // BE17 PM refcodes
                {
                    Trace.trace(TRACE_MASKD, "Closing problem "
                        + problemNumber + " with SRC = " + problem.getSRC() + " and status = '" + problem.getOffloadStatus() + "'");

                    problem.close();

                    if (problem.getProblemState() == 2)
                    {
                        problemManager.changed(problem);
                    }
                }

                // The length test keeps substring(7,8) below in range: all four prefixes are seven
                // characters long, so an eighth character must exist.
                if( problem.getProblemState() == 1 && problem.getRefcode() != null && (problem.getRefcode().startsWith( "BE191F5" ) ||
                    problem.getRefcode().startsWith( "BE191F6" ) ||
                        problem.getRefcode().startsWith( "BE191F7" ) ||
                            problem.getRefcode().startsWith( "BE191F8" )) && problem.getRefcode().length() >= 8)   // auto close similar problems
                {
                    Trace.trace(TRACE_MASKD, "Closing problem "
                        + problemNumber + " with SRC = '" + problem.getSRC() + "'");

                    // The triggering problem is closed first, and the related problems of the same
                    // system are closed after it.
                    problem.close();

                    if( problem.getProblemState() == 2 )
                    {
                        problemManager.changed( problem );

                        Trace.trace(TRACE_MASKD, "auto-closed prob#" + problemNumber + " with SRC = " + problem.getSRC() );
                    }

                    // find open problems for the same system whose refcode starts
                    // with the search code and auto-close them as well

                    String searchCode = "";

                    // searchCode keeps the eighth refcode character and maps F5, F6, F7 and F8 to
                    // 10, 11, 12 and 13; for example refcode BE191F62 gives BE19111 plus 2, that
                    // is BE191112.
                    if( problem.getRefcode().startsWith( "BE191F5" ) )
                    {
                        searchCode = "BE19110" +
                        problem.getRefcode().substring( 7,8 );
                    }
                    else    if( problem.getRefcode().startsWith( "BE191F6" ) )
                    {
                        searchCode = "BE19111" +
                        problem.getRefcode().substring( 7,8 );
                    }
                    else    if( problem.getRefcode().startsWith( "BE191F7" ) )
                    {
                        searchCode = "BE19112" +
                        problem.getRefcode().substring( 7,8 );
                    }
                    else    if( problem.getRefcode().startsWith( "BE191F8" ) )
                    {
                        searchCode = "BE19113" +
                        problem.getRefcode().substring( 7,8 );
                    }
                    Trace.trace(TRACE_MASKD, "searchCode is '" + searchCode + "'");

                    // The result can hold problems with any refcode; only those whose refcode
                    // starts with searchCode are closed in the loop below.
                    Collection problems =
                    MMProblemManager.getOpenProblemsBySystem( problem.getSFType(), problem.getSFModel(), problem.getSFSerial() );

                    Iterator problemIterator = problems.iterator();

                    if (problemIterator != null)
                    {
                        while (problemIterator.hasNext())
                        {
                            Object problemObject = problemIterator.next();

                            if ( problemObject instanceof MMProblem )
                            {
                                MMProblem problemToCheck =
                                    (MMProblem) problemObject;

                                // Problems with a null refcode are skipped; a match is closed and,
                                // as above, passed to the manager only when its state became 2.
                                if( problemToCheck.getRefcode() != null && problemToCheck.getRefcode().startsWith( searchCode ) )
                                {
                                    //
                                    // found a match, close it
                                    //
                                    problemToCheck.close();

                                    if( problemToCheck.getProblemState() == 2 )
                                    {
                                        problemManager.changed( problemToCheck );

                                        Trace.trace(TRACE_MASKD, "auto-close prob#" +
                                                problemToCheck.getProblemNumber() + " with SRC = " + problemToCheck.getSRC() );
                                    }
                                }
                            }
                        }
                    }
                }
                else
                {
                    // This else belongs only to the BE191F5 to F8 check, so it is also reached
                    // when one of the earlier checks has already closed the problem, and the trace
                    // then shows the new state.
                    Trace.trace(TRACE_MASKD, "no match: '" + problem.getRefcode() + "' and state='" + problem.getProblemState() + "'" );
                }

            }
        } catch (Exception e) {

            // An exception from a close, a lookup or a null refcode ends all remaining checks; it
            // is traced at level 1 or higher and is not rethrown.
            if( 1 <= Trace.LEVEL)
            {
                Trace.trace(TRACE_MASKD, "exception caught.");
                Trace.trace(TRACE_MASKD, e);
            }
        }
        if( 1 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKT, "<-- MMCloseProblemListener.propertyChange() ");
        }
    }
}
