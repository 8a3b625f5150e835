package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * The PM Service listens for Problem Open and Changed events to
 * determine when this product should begin reporting problems.
 *
 * Input to this listener's propertyChange() method is not checked for null.
 */
public class MMServiceListener implements PropertyChangeListener {

	//Trace Flags
    private static final String TRACE_MASKT = "EPAPNPFT";
    /**
     * TRACE_MASKT marks entry and exit traces, TRACE_MASKD marks detail traces; TRACE_MASKF is not
     * referenced in this class.
     */
    private static final String TRACE_MASKF = "EPAPNPFF";
    private static final String TRACE_MASKD = "EPAPNPFD";
	// This instance of the problem manager
	private ProblemManager pmgr = null;
	//Add failure test flag
	private boolean tf = false;


	/**
	 * Constructor.
	 */
	public MMServiceListener()
	{
		// tf is false and nothing assigns it, so every trace guarded by it is skipped.
		if (tf)Trace.trace(TRACE_MASKT,"<--> MMServiceListener()");
	}


	/**
	 * React to the PropertyChangeEvents seen by this listener.
	 *
	 * Only ProblemOpenEvents and ProblemChangedEvents of type MMProblem
	 * are important to MM Service.
	 */
	public void propertyChange(PropertyChangeEvent evt) {
		// Every outcome, including skipped events and caught exceptions, leaves the listener
		// registered except the explicit deRegister() paths below.
		if (tf )Trace.trace(TRACE_MASKT,"--> MMServiceListener.propertyChange() ");
		try {
			if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener() -- Got event type " +
							   evt.getPropertyName());
            // is this an MMProblem???
        	if ( !(evt.getOldValue() instanceof MMProblem) )  {
        	    // wrong kind of Problem passed in...
        	    if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener.propertyChange() -- Not an event we care about.");
        	} else {
        	    // this is the type of Problem we like!
        	    if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener -- Got a MMProblem ...");
        	    if (tf )Trace.trace(TRACE_MASKD,"evt.getNewValue = " + evt.getNewValue());
        	    if (tf )Trace.trace(TRACE_MASKD,"evt.getOldValue = " + evt.getOldValue());
        	    if (tf )Trace.trace(TRACE_MASKD,"evt.toString    = " + evt.toString());
        	    if (tf )Trace.trace(TRACE_MASKD,"evt.getSource() = " + evt.getSource());
        	    // The instanceof test above already rejects null, so oldProblem is non-null from
        	    // here on.
        	    MMProblem oldProblem = (MMProblem) evt.getOldValue();
        	    if ( oldProblem == null)  {
            		if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener.propertyChange -- The problem received is invalid.");
        	    }

                // getPropertyName() may return null for a PropertyChangeEvent; that
                // NullPointerException is swallowed by the outer catch.
                if ( (evt.getPropertyName().equals("ProblemOpenProperty")) ||
                     (evt.getPropertyName().equals("ProblemChangedProperty"))) {
            		if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener -- Got an open or changed problem... ");
        	        String thisProblemNumberStr =
            				(new Integer(oldProblem.getProblemNumber())).toString();
            		if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener -- The problem number is = " + thisProblemNumberStr);

        		    int number = 0;
        			String refcode = "";
                    // If getNotificationType() returns null, toString() throws here and the outer
                    // catch ends the call.
                    String notificationType = oldProblem.getNotificationType().toString();
                    if ( (notificationType != null) ) {
            			if (tf )Trace.trace(TRACE_MASKD,"The Notification type = " + notificationType);
                    }
        			boolean callHome = oldProblem.isCallHome();
                    if (callHome) {
                      // This trace ignores tf, so it is emitted whenever the problem is already
                      // marked for call home.
                      Trace.trace(TRACE_MASKD,"Is current problem Called Home ? --> " + callHome);
                    }

        		    // A problem without call home removes this listener for good, so no later
        		    // event is seen.
        		    if (!oldProblem.isCallHome()) {
        		        // this is not a Callhome problem.
        				// Stop listening to the event.
        				deRegister();
        		        return;
        	        }



        			//
        		    // talk with the problem manager and find out
        		    // how many open problems are BE3 problems.
        		    //
        		    try {
        					pmgr = ProblemManager.getProblemManager();
        					// Entries of getAllProblems() that are not MMProblem are
        					// skipped by getOpenProblems().
        					List problemList = pmgr.getAllProblems();

        					// rocp is always a new list, so the null check below never fails.
        					List rocp = new ArrayList();

                            if (problemList == null) {
                		    		// No problems
                				deRegister();
                		        return;
                            }
                            getOpenProblems(rocp, problemList);

            			//
                	    // keep track of how many problems got callHome=true.
            		    //

            		    int rocpSize = 0;
            		    if (rocp != null) {
            		       rocpSize = rocp.size();
            	        }
            		    int counter = 0;
            		    if ( rocpSize > 0  ) { // open problem list size > 0
            		        String prefix = "";
    	        			Iterator i = rocp.iterator();
    	        			while (i.hasNext()) { // Iterate thru problems
    	        				MMProblem p = (MMProblem)i.next();
                                refcode = p.getRefcode();
                                // A problem with a null refcode is not a BE3 problem.
                                if (refcode != null && refcode.startsWith("BE3")) {  // filter BE3 problems
                                  // Only open problems whose refcode starts with "BE3" are
                                  // switched to call home; all others keep their flag.
                                  p.setCallHome(true); // only set the BE3 CallHome.
                                  counter++;
    	        				}
    	        			} // end while
        		    } // open problem list size > 0
            	    // Deregistration happens before changed(), so the change notification does not
            	    // call back into this listener.
            	    if (counter > 0) {
            		    deRegister();
            		    pmgr.changed(oldProblem);
            		    return;
            	    }
        	    } catch (Exception e) {
        	    	if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener.propertyChange() -- Caught exception while checking open problems.");
        	    	if (tf )Trace.trace(TRACE_MASKD,e);
        	    }
            }
        }
		} catch (Exception e) {  //keep program from crashing
			if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener.propertyChange() -- Caught exception to keep MM PA from crashing.");
			if (tf )Trace.trace(TRACE_MASKD,e);
		}

		if (tf )Trace.trace(TRACE_MASKT,"<-- MMServiceListener.propertyChange()");
		return;
	}



	/**
	 * De-register (remove) this instance of the listener
	 * from the problem manager.
	 */
	public void deRegister() {

		if (tf )Trace.trace(TRACE_MASKT,"--> MMServiceListener.deRegister()");
		try {
			pmgr = ProblemManager.getProblemManager();
			// Any exception from the manager is swallowed; the listener may then still be
			// registered.
			pmgr.removePropertyChangeListener(this);
		} catch (Exception e) {
		}
		if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener removed from the Problem Manager's list.");
		if (tf )Trace.trace(TRACE_MASKT,"<-- MMServiceListener.deRegister()");
		return;
	}

	public void getOpenProblems(List  rocp, List problemList) {
		if (tf )Trace.trace(TRACE_MASKT,"--> MMServiceListener.getOpenProblems()");

		Iterator i = problemList.iterator();
		while (i.hasNext()) {
			Object next = i.next();
			if (!(next instanceof MMProblem)) {
				continue; // not a problem of this product
			}
			MMProblem nextProblem = (MMProblem) next;
			// State 1 is treated as open; any other state is left out of rocp.
			if (nextProblem.getProblemState() == 1) { // open problem state
				rocp.add(nextProblem);
			}
		}
		if (rocp != null) {
			if (tf )Trace.trace(TRACE_MASKD,"MMServiceListener.getOpenProblems() -- Got " + rocp.size() + " from the PMgr.");
		}
		if (tf )Trace.trace(TRACE_MASKT,"<-- MMServiceListener.getOpenProblems()");
	}

}
