package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.RootProcess;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;

/** 
 * Description:  MMDataListener gets notified by the Problem Manager when one of the Problems it is interested in opening.
 * <P>
 */
public class MMDataListener implements PropertyChangeListener {
	private static final String TRACE_MASKT = "EPACPLLT"; //entry/exit trace
	private static final String TRACE_MASKF = "EPACPLLF"; //functional trace
	private static final String TRACE_MASKD = "EPACPLLD"; //debug trace

	ProblemManager pMgr = null;
	boolean tf = false;
	
public MMDataListener() {	
	super();
	if (tf) {
		Trace.trace( TRACE_MASKT, "<--> MMDataListener()" );
	}
}

/**
 * 
 * @param evt java.beans.PropertyChangeEvent
 */
public void propertyChange(PropertyChangeEvent evt) {
	if (tf) {
		Trace.trace( TRACE_MASKT, "--> MMDataListener.propertyChange() " );
	}
		
	try {	
		if (3 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKD, "MMDataListener() -- Got event type = " + evt.getPropertyName());
		}

		// Only MMProblem payloads count, and only their ProblemOpenProperty event runs the script
		// and deregisters the listener; other events leave it registered for the open.
		if (evt.getOldValue() instanceof MMProblem) {
		MMProblem mmProbNew = null;
		mmProbNew = (MMProblem) evt.getOldValue();
		
		// Cannot be true here, since instanceof already rejected null; this only logs and does not
		// stop processing.
		if (mmProbNew == null) {
			Trace.trace(TRACE_MASKD, "MMDataListener.propertyChange -- evt.getOldValue() is invalid.");
		}
		
		if (evt.getPropertyName().equals("ProblemOpenProperty")) {
			int rc = 0;
	
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD, "MMDataListener -- Got an open problem... ");
			}
			
			int doIt = 1;
			
			//do special logic here for dealing with problem record.
			if (doIt == 1) {
				boolean success = false;
				
				//create file objects.
				File f = new File("/opt/ccfw/native/runAsRoot/mmfirmware.pl");
				
				if (f != null) {
					//-- Validate all the files are there and are accessible.
					success = (f.exists() && f.isFile() && ( f.canRead() && (f.length() > 0L))) ;
				} else {
					success  = false;
				}		
				
				// A missing or empty script is only logged; execution is still attempted below.
				if (success == false) {
					//-- File was not found.
					if (tf) {
						Trace.trace(TRACE_MASKD, "MMDataListener.run() -- File " + f 
							+ " not found.");
					}
				}
									
				//-- Run the native program.
				try{
					// A failed launch leaves rc at -1, so it is not traced as a successful run.
					rc = RootProcess.executeProgram("mmfirmware.pl");
				} catch (Exception e) {   
					rc = -1;
					Trace.trace(TRACE_MASKD, "exception caught");
					Trace.trace(TRACE_MASKD, e);
				}
			
				if (rc == 0) { 
					if (tf) {
						Trace.trace(TRACE_MASKD, "MMDataListener.run() --- rc = " + rc);
					} 
				}
				else {
					Trace.trace(TRACE_MASKD, "MMDataListener.run() --- rc = " + rc);
				}
			} // endif
		
		// Runs after the script attempt, so the listener is removed even when the script failed or
		// threw.
		try{
			//-- At this point we don't need the MMDataListener listening for any events, so we are removing it
			//   from the list of data listeners that the ProblemManager is sending events to.
			pMgr = ProblemManager.getProblemManager();
			pMgr.removePropertyChangeListener(this);
		} catch (Exception e) {
			Trace.trace(TRACE_MASKD, "exception caught");
			Trace.trace(TRACE_MASKD, e);
		}
		if (tf) {
			Trace.trace(TRACE_MASKD, "MMDataListener removed from the Problem Manager's list.");
		}
		} //endif
	}
	else {
		if (3 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKD, "MMDataListener.propertyChange() -- Not an event we care about.");
		}
	}
	} catch (Exception e) {
		if (3 <= Trace.LEVEL) {			
			Trace.trace(TRACE_MASKD, "MMDataListener.propertyChange() -- Caught exception to keep MM PA from crashing.");
			Trace.trace(TRACE_MASKD, e);
		}
	}

	if (1 <= Trace.LEVEL) {	
		Trace.trace( TRACE_MASKT, "<-- MMDataListener.propertyChange()");
	}
}
}
