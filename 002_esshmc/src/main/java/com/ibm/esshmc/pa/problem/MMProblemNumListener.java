/*
 * Reacts only to property changes whose old value is an MMProblem and ignores every other event.
 * For such an event, when the property is "ProblemOpenProperty", it traces the problem number. For
 * any property name it then sets the EED filename on the problem and unregisters itself from the
 * ProblemManager returned by ProblemManager.getProblemManager(), so further events from that
 * manager no longer reach it. Any exception is caught and traced, so the code firing the event
 * never sees one.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

public class MMProblemNumListener implements PropertyChangeListener {

   	/**
   	 * TRACE_MASKT tags the entry and exit traces of this class and TRACE_MASKD its detail traces.
   	 */
   	private static final String TRACE_MASKT = "EPACPLIT";
    private static final String TRACE_MASKF = "EPACPLIF";
    private static final String TRACE_MASKD = "EPACPLID";
	
   	/**
   	 * Assigned just before the listener unregisters itself; this class does not read it anywhere
   	 * else.
   	 */
   	ProblemManager pMgr = null;
   	boolean detailTrace = false;
   	
   	public MMProblemNumListener() {
   		if (1 <= Trace.LEVEL) {
   			Trace.trace(TRACE_MASKT, "<--> MMProblemNumListener()");
   		}
   	}

 	public void propertyChange(PropertyChangeEvent evt) {
		
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "--> MMProblemNumListener.propertyChange() ");
		}
		try {
			
			if (3 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKD, "MMProblemNumListener() -- Got event type " + evt.getPropertyName());
			} 
			
			// instanceof is false for a null old value, so such events fall to the else branch and
			// leave the listener registered.
			if ( evt.getOldValue() instanceof MMProblem){
				
				if (3 <= Trace.LEVEL){
	                Trace.trace(TRACE_MASKD, "MMProblemNumListener -- Got a MMProblem ...");
	                Trace.trace(TRACE_MASKD, "evt.getNewValue = " + evt.getNewValue());
	                Trace.trace(TRACE_MASKD, "evt.getOldValue = " + evt.getOldValue() );
	                Trace.trace(TRACE_MASKD, "evt.toString    = " + evt.toString() );
	                Trace.trace(TRACE_MASKD, "evt.getSource() = " + evt.getSource() );
				}
								
				MMProblem problem = (MMProblem)evt.getOldValue();
				if (problem == null) {
					Trace.trace(TRACE_MASKD, "MMProblemNumListener.propertyChange -- Returning because problem received is invalid.");
				}

              // A null property name throws here; the outer catch traces it, and that event then
              // skips both the filename update and the unregistering.
              if ( evt.getPropertyName().equals("ProblemOpenProperty") ) {
               	
              	int i = 0;
          		if (3 <= Trace.LEVEL){
		    		Trace.trace(TRACE_MASKD, "MMProblemNumListener -- Got an open problem... ");
		    	}
              	
            	// The number is turned into a string only for the trace below.
            	String problemNumAsString = new Integer( problem.getProblemNumber() ).toString();
          		int problemNum = 1;
             	
          		if (3 <= Trace.LEVEL){
          			Trace.trace(TRACE_MASKD, "MMProblemNumListener.propertyChange() -- The problem number is = " + problemNumAsString );
          		}
          		
              } /* end if open property */
	        
              //set the EED filename on the problem
              String EEDFilename = "";
              // seteedFilename receives an empty string, and its return value, not that empty
              // string, is what setEEDFilename stores below.
              EEDFilename = problem.seteedFilename(EEDFilename);
              if (1 <= Trace.LEVEL) {
            	  Trace.trace(TRACE_MASKT,"Displaying EED File name... ");
            	  Trace.trace(TRACE_MASKT, EEDFilename);
              }
              problem.setEEDFilename(EEDFilename);
              
              //remove this listener from the problem manager
              try {
                  // A failure to get the manager or to remove the listener is printed to standard
                  // error and does not stop the method.
                  pMgr = ProblemManager.getProblemManager();
                  pMgr.removePropertyChangeListener(this);
  	            } catch (Exception e) {
  	                e.printStackTrace();
  	            }
 	          if (detailTrace) {
	        	  Trace.trace(TRACE_MASKD, "MMProblemNumListener removed from the Problem Manager's list.");
	          }
              
			} else{
				if (3 <= Trace.LEVEL) {
				   Trace.trace(TRACE_MASKD, "MMProblemNumListener.propertyChange() -- Not an event we care about.");				
				}
			} /* end of if-else block */
		
		} catch (Exception e) {
			if (3 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKD, "MMProblemNumListener.propertyChange() -- Caught exception to keep MM PA from crashing.");
				Trace.trace(TRACE_MASKD, e);
			}
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "<-- MMProblemNumListener.propertyChange()");
		}
		
	}  /* end of propertyChange */
	

}
