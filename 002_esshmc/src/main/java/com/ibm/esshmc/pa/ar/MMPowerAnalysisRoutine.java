/*
 * Sorts the incidents of one incident pool into groups by their problem reference codes, then runs
 * a per-group step for each group that received at least one incident. analyze first resolves the
 * pool from the event's pool id through getAnalyzingIncidentPool, and stops with a level-2 trace
 * if the event or the pool is missing. One pass over the pool fills four local lists, each matched
 * against its own fixed set of codes; the lists live only for that call, so nothing is shared
 * between calls. Of the four group steps, only the battery one does more than trace: it looks up
 * the ProblemManager and calls getAllProblems inside a catch-all.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;

import java.util.Iterator;
import java.util.Vector;

public class MMPowerAnalysisRoutine
extends CommonServiceAnalysisRoutine
implements ProblemAnalysisEventListener {
    
    //////////////////////////////////////////////////////////////////
    //                       debug area                              
    /////////////////////////////////////////////////////////////////
    private static final String TRACE_MASKT = "EPAMPART";  
    /**
     * TRACE_MASKF tags the level-2 failure traces and TRACE_MASKD tags the level-3 debug traces in
     * this class.
     */
    private static final String TRACE_MASKF = "EPAMPARF";  
    private static final String TRACE_MASKD = "EPAMPARD"; 
	
    public MMPowerAnalysisRoutine() {
		super();
	    if (3 <= Trace.LEVEL) {
	    	Trace.trace(TRACE_MASKD, "<-> ctor for com.ibm.esshmc.pa.ar.MMPowerAnalysisRoutine");
	    }
    }


	////////////////////////////////////////////////////////////////////////// 
	//                              analyze()
	//
	////////////////////////////////////////////////////////////////////////////
	public void analyze(ProblemAnalysisEvent evt) {
	    if (3 <= Trace.LEVEL) {
	    	Trace.trace(TRACE_MASKD, "--> analyze() in com.ibm.esshmc.pa.ar.MMPowerAnalysisRoutine");
	    }
	    // Checked first because the next step calls getIncidentPoolId on the event.
	    if (null == evt) {
	        if (2 <= Trace.LEVEL) {
	    		Trace.trace(TRACE_MASKF, "event is null.");
	    	}
	        return;
	    }
	    // The cast requires a CommonServiceAREvent; any other ProblemAnalysisEvent subtype throws
	    // ClassCastException here.
	    String incidentPoolID = ((CommonServiceAREvent)evt).getIncidentPoolId();
	    IncidentPool incidentPool = getAnalyzingIncidentPool(incidentPoolID);
	    // A pool id that resolves to no pool ends the analysis with a level-2 trace, and no list
	    // is built.
	    if (null == incidentPool) {
	        if (2 <= Trace.LEVEL) {
	    		Trace.trace(TRACE_MASKF, new StringBuffer()
						.append("Incident pool with PoolID of ")
						.append(incidentPoolID)
						.append(" does not exist")
	    	            .toString());
	    	}
	        return;
	    }
	    // Each list keeps its group's incidents in pool iteration order; an empty pool leaves all
	    // four empty, so only the loop-done and exit traces run.
	    Vector lossLineCordVector = new Vector();
	    Vector lossControlVoltageVector = new Vector();
	    Vector ePowServiceModeVector = new Vector();
	    Vector futureBatteryBornOnVector = new Vector();
	    
	    /*
	     *--------------------------------------------------------------------
	     * Put all the incidents in the lists they belong to.
	     *--------------------------------------------------------------------
	     */
	    Iterator itr = incidentPool.iterator();
	    while (itr.hasNext()) {
	        // Every pool entry must be a CommonServiceIncident whose problem has a non-null
	        // refcode, because equals is called on the refcode.
	        CommonServiceIncident anIncident = (CommonServiceIncident)itr.next();
		    // Matching is exact, case-sensitive String.equals against literal codes, with no
		    // prefix or range test; for example "BE191105" is in the first set, so it goes into
		    // lossLineCordVector, and each later test fails and writes a NOT added trace.
		    String refcode = anIncident.getProblem().getRefcode();
		    if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, new StringBuffer()
						.append("SRC=")
						.append(refcode)
						.toString());
			}
		    if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, new StringBuffer()
						.append("PoolID=")
						.append(incidentPoolID)
						.toString());
			}
		    if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, new StringBuffer()
						.append("anIncident=")
						.append(anIncident)
						.toString());
			}

		    /*
		     *--------------------------------------------------------------------
		     * 1. Loss of Line Cord
			 * 2. Loss of Control Voltage
		     *--------------------------------------------------------------------
		     */
			 if (refcode.equals("BE191101") || //1
				 refcode.equals("BE191102") || 
				 refcode.equals("BE191103") || 
				 refcode.equals("BE191104") || 
				 refcode.equals("BE191105") || //5
				 refcode.equals("BE191106") || 
				 refcode.equals("BE191107") || 
				 refcode.equals("BE191108") || 
				 refcode.equals("BE191111") || 
				 refcode.equals("BE191112") || //10
				 refcode.equals("BE191113") || 
				 refcode.equals("BE191114") || 
				 refcode.equals("BE191115") || 
				 refcode.equals("BE191116") || 
				 refcode.equals("BE191117") || //15
				 refcode.equals("BE191118") || 
				 refcode.equals("BE191001") || 
				 refcode.equals("BE191002") || 
				 refcode.equals("BE191003") || 
				 refcode.equals("BE191004") || //20
				 refcode.equals("BE191005") || 
				 refcode.equals("BE191006") || 
				 refcode.equals("BE191007") || 
				 refcode.equals("BE191008")) //24
			 {
			     if (3 <= Trace.LEVEL) {
				    	Trace.trace(TRACE_MASKD, "added to lossLineCordVector");
				 }
			     lossLineCordVector.add(anIncident);
			 }
			 else {
			     if (3 <= Trace.LEVEL) {
				    	Trace.trace(TRACE_MASKD, "NOT added to lossLineCordVector");
				 }
			 }
			 
			 // The four code sets share no value, so an incident enters at most one list, yet
			 // every test still runs and each writes an added or NOT added line at level 3.
			 if (refcode.equals("BE1910C1") || 
				 refcode.equals("BE1910C2") || 
				 refcode.equals("BE1910C3") || 
				 refcode.equals("BE1910C4") || 
				 refcode.equals("BE1910C5") || 
				 refcode.equals("BE1910C6") || 
				 refcode.equals("BE1910C7") || 
				 refcode.equals("BE1910C8")) {
			     if (3 <= Trace.LEVEL) {
				    	Trace.trace(TRACE_MASKD, "added to lossControlVoltageVector");
				 }
			     lossControlVoltageVector.add(anIncident);
			 }
			 else {
			     if (3 <= Trace.LEVEL) {
				    	Trace.trace(TRACE_MASKD, "NOT added to lossControlVoltageVector");
				 }
			 }

			 /*
		      *--------------------------------------------------------------------
		      * 3. ePOW Service Mode
		      *--------------------------------------------------------------------
		      */
			 if (refcode.equals("BE181111")) {
			     if (3 <= Trace.LEVEL) {
				    	Trace.trace(TRACE_MASKD, "added to ePowServiceModeVector");
				 }
			     ePowServiceModeVector.add(anIncident);
			     
			 }
			 else {
			     if (3 <= Trace.LEVEL) {
				    	Trace.trace(TRACE_MASKD, "NOT added to ePowServiceModeVector");
				 }
			 }
			 
			 /*
             *--------------------------------------------------------------------
             * 4. Future Battery Born On Date
             *--------------------------------------------------------------------
             */
			 if (refcode.equals("BE191261") || //1
				 refcode.equals("BE191262") || 
				 refcode.equals("BE191263") || 
				 refcode.equals("BE191264") || 
				 refcode.equals("BE191265") || //5
				 refcode.equals("BE191266") || 
				 refcode.equals("BE191267") || 
				 refcode.equals("BE191268")) //8
			 {
			     if (3 <= Trace.LEVEL) {
				    	Trace.trace(TRACE_MASKD, "added to futureBatteryBornOnVector");
				 }
			     futureBatteryBornOnVector.add(anIncident);
			 }
			 else {
			     if (3 <= Trace.LEVEL) {
				    	Trace.trace(TRACE_MASKD, "NOT added to futureBatteryBornOnVector");
				 }
			 }
	    }// end while
	    // Groups are processed only after the whole pool has been sorted, so each group step sees
	    // its complete list.
	    if (3 <= Trace.LEVEL) {
	    	Trace.trace(TRACE_MASKD, "Done with while loop.");
	    }
	    
	    /*
	     *--------------------------------------------------------------------
	     * Call processing code for each incident list.
	     *--------------------------------------------------------------------
	     */
	    if (!lossLineCordVector.isEmpty()) {
	        // For the line cord, control voltage and ePOW groups, a non-empty list produces only a
	        // pair of enter and exit trace lines; the incidents in it are not read.
	        if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, "--> lossLineCord processing.");
		    }
	        if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, "<-- lossLineCord processing.");
		    }
	    }
	    
	    if (!lossControlVoltageVector.isEmpty()) {
	        if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, "--> lossControlVoltage processing.");
		    }
	        if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, "<-- lossControlVoltage processing.");
		    }
	    }
	    
	    if (!ePowServiceModeVector.isEmpty()) {
	        if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, "--> ePowServiceMode processing.");
		    }
	        if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, "<-- ePowServiceMode processing.");
		    }
	    }
	    
	    if (!futureBatteryBornOnVector.isEmpty()) {
	        if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, "--> futureBatteryBornOn processing.");
		    }
	        
	        try
	        {
		        if (3 <= Trace.LEVEL) {
			    	Trace.trace(TRACE_MASKD, "try to getProblemManager().");
			    }		        	        	        
		        // If getting the manager throws, getAllProblems is skipped and control moves
		        // straight to the catch block.
		        ProblemManager aMgr = ProblemManager.getProblemManager();
		        if (3 <= Trace.LEVEL) {
			    	Trace.trace(TRACE_MASKD, "getProblemManager() worked!");
			    }
		        
		        // The value returned by getAllProblems is not stored, and the battery list's
		        // incidents are not passed to it.
		        aMgr.getAllProblems();
		        if (3 <= Trace.LEVEL) {
			    	Trace.trace(TRACE_MASKD, "getAllProblems() worked!");
			    }
	        }
	        catch (Exception e)
	        {
	            // Any Exception from the two manager calls is caught and traced only at level 3,
	            // so at lower levels it is silent and analyze still reaches its exit trace.
	            if (3 <= Trace.LEVEL) {
			    	Trace.trace(TRACE_MASKD, "ProblemManager stuff failed!");
			    	Trace.trace(TRACE_MASKD, e.toString());
			    }
	        }
	        
	        if (3 <= Trace.LEVEL) {
		    	Trace.trace(TRACE_MASKD, "<-- futureBatteryBornOn processing.");
		    }
	    }

	    // Reached on every path except the two early returns for a null event or a missing pool.
	    if (3 <= Trace.LEVEL) {
	    	Trace.trace(TRACE_MASKD, "<-- analyze() in com.ibm.esshmc.pa.ar.MMPowerAnalysisRoutine");
	    }
	}
}
