package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hsc.ccfw.pa.problem.PIDuplicateProblemFilter;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.List;

/**
 * MMNoDupProblemFilter is used to allow Megamouth problems to be filtered.
 * 
 * Megamouth problems with certain refcodes bypass the duplicate problem filtering
 * of the super-class; all other Megamouth problems are filtered the usual way.
 * 
 */

public class MMNoDupProblemFilter extends PIDuplicateProblemFilter 
{
    // Trace Constants
    private static final String TRACE_MASKT = "EPADRPFT"; // Trace
    private static final String TRACE_MASKF = "EPADRPFF"; // FFDC
    private static final String TRACE_MASKD = "EPADRPFD"; // Diags

    /**
     * The problem checked by filter(); with no problem set, filter() leaves the items untouched.
     */
    Problem _problem = null;
    
    boolean tf = false;
    
    /**
     * Construct for the DuplicateProblemFilter
     */

    public MMNoDupProblemFilter(CommonProblem problem)
    {
        if ( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT, "<--> MMNoDupProblemFilter()"); 

        _problem = problem;        
    }
    
    public MMNoDupProblemFilter()
    {
        if ( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT, "<--> MMNoDupProblemFilter()"); 

    }

    /**
     * Only call the super-class filter if the problem passed in is of type
     * MMProblem and its refcode is not one of those that bypass filtering.
     */

    public void filter( List items, List commonItems)
    {
        
        Problem problem = null;
        
        // Only an MMProblem is handed to the superclass filter; with a null or other problem type,
        // the lists are left as they are.
        if ( _problem != null )
        {
            if ( _problem instanceof MMProblem )
            {
                
                
               // The SRC must not be null, because the prefix checks below would fail on it.
               String refc = ((MMProblem)_problem).getSRC();
               if (tf)
               {
                   Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- " ); 
                   int prbnum = ((MMProblem)_problem).getProblemNumber();
                   Trace.trace(TRACE_MASKD, "Problem Number = " + prbnum );
               }
               
               // These refcodes bypass the duplicate filtering
               if (refc.startsWith("BEF") ||  refc.equals("BEB20010") || 
                   refc.equals("BEB00010") || refc.startsWith("BE17") )
               {
                   if (3 <= Trace.LEVEL)
                       Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- Got the Refcode = " + refc );
               }
               else    // another MM problem -- proceed usual way.
               {
                   if (3 <= Trace.LEVEL)
                       Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- We proceed the usual way... " ); 
            
                   // The superclass filters using its own problem field, so the problem must be
                   // set there before filter() is called.
                   super.setProblem(_problem);  
                   super.filter( items, commonItems);
               }
            
            } 
            else
            {
                Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- Why did we get here ? ... " );
            }

        } 
        else   // the problem passed in was invalid.
        {
            if (3 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- Returning because problem received is invalid." ); 
        }

        if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- Returning " + items.size() +" items." ); 

        if ( 1 <= Trace.LEVEL )
            Trace.trace(TRACE_MASKT, "<-- MMNoDupProblemFilter.filter()"); 
 
    }
    
    public void setProblem(Problem problem)
    {        
        _problem = problem;
    }

    public Problem getProblem()
    {        
        return _problem;
    }

}
