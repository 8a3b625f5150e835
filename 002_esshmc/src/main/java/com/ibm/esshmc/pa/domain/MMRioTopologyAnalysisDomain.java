package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMRioAnalysisEvent;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.base.pa.system.RemoteConsoleSystem;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.util.msgsvc.Message;
import com.ibm.hwmca.fw.util.msgsvc.RemoteEntity;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * An analysis domain for the MM RIO topology analysis.
 */
public class MMRioTopologyAnalysisDomain extends DistributedAnalysisDomain {
	/**
	 * Trace mask for tracing Debug-Type info
	 */
	private final static String TRACE_MASKT = "EPARIODT";

	/**
	 * Trace mask for tracing Function Flow
	 */
	private final static String TRACE_MASKF = "EPARIODF";

	/**
	 * Trace mask for tracing Development-Type (debug) info
	 */
	private final static String TRACE_MASKD = "EPARIODD";

	/**
	 * DomainId for this AnalysisDomain type.
	 */
	public final static String MMRIO_DOMAINID = "MMRIOAD";

	/**
	 *  Constructor for MMRioTopologyAnalysisDomain.
	 */
	public MMRioTopologyAnalysisDomain() {

		if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, "<-> ctor");
		}

	}
    
	/**
	 * constructor
	 * 
	 * @param domainId The domain id
	 */
	public MMRioTopologyAnalysisDomain(DomainIdentifier domainId) {
		super(domainId);
	}	
	
    /**
     * Overrides the instantiateDomains method 
     * We are instantiating a domain based on the MM system.  
     * 
     * @return Set of MMRioTopologyAnalysisDomains.
     */
    protected Set instantiateDomains() {

    	if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "--> instantiateDomains");

    	//Create the set
    	realInstanceSet = new HashSet();

    	try {

			PICecFsp temp_cec = new PICecFsp();
		
			// look for all CEC units
    		Iterator i = RemoteSystemManager.getRemoteSystemManager().getLiveSystems(temp_cec.getClass()).iterator();
		
    		//Loop thru all of the MMs.
    		while (i.hasNext()) {
    			PICecFsp m = (PICecFsp)i.next();
		
    			//
    			// Prevent this problem:
    			// The CIM takes a while to harvest
    			// the system from the HSC, and then update their model.
    			// So, we won't make our observation until it does that,
    			// otherwise, we'll always subscribe using the MTMS of the CEC
    			//
    	    			
    			//
    			// first determine if we've already waited for CIM to harvest and then come back
    			// and update their model....
    			//
    			if (MMDomainData.waitedForCIMOM == false) {
    				
    				//
    				// if the parent MTMS (of the _FSP instance) is not set, then the CIM
    				// hasn't filled in their CIM model yet
    				//
    				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "start waiting for CIM to finish harvesting the MM systems...");
    				
    				// Waits at most 200 seconds, checked once a second, and only for the first
    				// system iterated; once the shared waitedForCIMOM is set, later systems, later
    				// calls and the power domain all skip the wait.
    				for (int sleeps=0; sleeps<200; sleeps++) {
    					
    					//
    					//	Sleep for 1 second to allow the CIM to harvest the MM info...
    					//
    					try {
    						Thread.sleep(1000);
    					} catch (Exception e) {};
    					
		    			// Ends early only when the parent model type exists and starts with
		    			// "2107"; a value of any other form keeps the loop waiting.
		    			if(m.getParentSystemModelType() != null && m.getParentSystemModelType().startsWith("2107")) {
    
		    				//
		    				// the model type is set, so break out of the loop
		    				//
		    				break;
		    			}
    				}
    					
    				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "done waiting for CIM to finish harvesting the MM systems...");
    				// Set even if no "2107" parent model type appeared within the limit; the flag
    				// is static in MMDomainData and shared with the power domain.
    				MMDomainData.waitedForCIMOM = true;
    			}
    			
    			String the_mtms = "";
    			String type = "";
    			String model = "";
    			String model_type = "";
    			String serial = "";
    			
    			try {
    		
	    			if(m.getParentSystemModelType() != null && m.getParentSystemSerial() != null) {
		    			// SF form "model-type*serial"; a parent model type of "2107-922" and
		    			// serial "ABC" give "2107-922*ABC".
		    			the_mtms = m.getParentSystemModelType() + "*" + m.getParentSystemSerial();
		    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "using SF MTMS obtained from CIM of '" + the_mtms + "'");
		    	
		    			//
		    			//parse out the model/machineType/serial from the MTMS which will now be in SF format
		    			//
		    			model = the_mtms.substring(0, the_mtms.indexOf("-"));
		    			// Type lies between the first "-" and the first "*"; "2107-922*ABC" gives
		    			// model "2107", type "922" and serial "ABC".
		    			type = the_mtms.substring(the_mtms.indexOf("-") + 1, the_mtms.indexOf("*"));
		    			serial = the_mtms.substring(the_mtms.indexOf("*") + 1);
		    			model_type = model + "-" + type;
		    		} else {
		    			//now get the CEC MTMS
		    			String cec_mtms = m.getMTMS();
		    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "using RMC to get MM system for CEC = '" + cec_mtms + "'");
		    	
		    			String sfmtms = MMRmcQuery.getSFMTMSFromCecMTMS(cec_mtms);
		    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "RMC returned '" + sfmtms + "'");
		    			
		    			// Only a result starting with "2107" counts as SF; otherwise the CEC MTMS
		    			// is used, and a null result throws into the catch.
		    			if (sfmtms.startsWith("2107")) {
		    				the_mtms = sfmtms;
		    				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "got the SF MTMS from RMC = '" + the_mtms + "'");
		    	
		    				//
			    			//parse out the model/machineType/serial from the MTMS which will now be in SF format
			    			//
			    			model = the_mtms.substring(0, the_mtms.indexOf("-"));
			    			type = the_mtms.substring(the_mtms.indexOf("-") + 1, the_mtms.indexOf("*"));
			    			serial = the_mtms.substring(the_mtms.indexOf("*") + 1);
			    			model_type = model + "-" + type;
		    			} else {
		    				//Fall back again to the CEC MTMS
		    				the_mtms = m.getMTMS();
			    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "using CEC MTMS since both RMC and CIM don't have SF MTMS = '" + the_mtms + "'");
			    			
			    			//
			    			//parse out the model/machineType/serial from the MTMS which will be in CEC format:
			    			//
			    			model = the_mtms.substring(0, the_mtms.indexOf("-"));
			    			// The CEC form separates serial with "/": "9117-570/10ABCDE" gives
			    			// model "9117", type "570" and serial "10ABCDE".
			    			type = the_mtms.substring(the_mtms.indexOf("-") + 1, the_mtms.indexOf("/"));
			    			serial = the_mtms.substring(the_mtms.indexOf("/") + 1);
			    			model_type = model + "-" + type;
		    			}
	    			}
	    		
    			} catch (Exception e) {
	    			// On a parse failure the fields keep their partial or empty values, so no
	    			// domain is built for this system.
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "the_mtms is '" + the_mtms + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "model is '" + model + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "type is '" + type + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "serial is '" + serial + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "model_type is '" + model_type + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "caught an exception: '" + e.getMessage() + "'");
	    			continue;
    			}
	    	
    			// Id is "MMRIOAD." + model_type + "*" + serial, so "2107-922*ABC" gives
    			// "MMRIOAD.2107-922*ABC"; systems that parse alike collide.
    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "building domain instance [" + MMRIO_DOMAINID + "." + model_type + "*" + serial + "]");
	    	
    			// Requires a public no-argument constructor; an exception here leaves the loop
    			// through the outer catch and skips the remaining systems.
    			MMRioTopologyAnalysisDomain domainInstance = (MMRioTopologyAnalysisDomain) this.getClass().newInstance();
    			domainInstance.setDomainId(new DomainIdentifier(MMRIO_DOMAINID + "." + model_type + "*" + serial));
	    	
    			//Create a set to hold the 1 system
    			Set temp = new HashSet();
    			temp.add(m);
	    	
    			domainInstance.setMonitoredRemoteMachineSystems(temp);
	    			
   				//Add the new instance to the set.
   				realInstanceSet.add(domainInstance);
    		}
	    		
    	} catch (Exception e) {
    		// Instances built before the failure remain in realInstanceSet and are returned.
    		if (Trace.LEVEL >= 1) {
    			Trace.trace(TRACE_MASKT, "Exception caught building domains");
    			Trace.trace(TRACE_MASKT, e);
    		}
    	}

    	// Runs after realInstanceSet is filled; this method returns realInstanceSet itself.
    	super.instantiateDomains();

    	if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-- instantiateDomains");

    	return realInstanceSet;
    }

	/**
	 * Does any more setup needed for AnalysisDomain objects before they start.
	 */
	protected void initialize() {

		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "--> initialize (" + this.getDomainId().getDID().toString() + ")");

		super.initialize();

		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<-- initialize");
	}
    
    /**
     * Handles a message that was sent to this domain.
     * 
     * @param message The message sent to this domain.
     * @param sender The sender of the message.
     */
    protected void handleMessage(Message message, RemoteEntity sender) {
        //TODO: Do we want to handle any messages?
    }

	/**
	 * Returns the set of message ids handled by this domain.
	 *
	 * @return an empty HashSet, since no messages are handled.
	 */
	protected Set getMessageIdSet() {
		//TODO: Do we want to handle any messages?
		return new HashSet();
	}

	/**
	 * This is the call back method for the AnalysisSubjectListener event remoteMachineAdd.
	 * 
	 * @param m The remote machine that has been added that meets the filters specified for
	 * the domain.
	 */
	protected void remoteMachineAdd(RemoteMachineSystem m) {

		// Only CEC FSP systems get a domain; any other machine type is ignored.
		if (m instanceof PICecFsp) {
		
	    		try {

					if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "adding domain instance [" + MMRIO_DOMAINID + "." + m.getSystemName() + "]");

					//Create the domain instance
					MMRioTopologyAnalysisDomain domainInstance = (MMRioTopologyAnalysisDomain) this.getClass().newInstance();
					// Uses the system name, unlike the MTMS-based ids from startup, so one
					// machine's id depends on which path created its domain.
					domainInstance.setDomainId(new DomainIdentifier(MMRIO_DOMAINID + "." + m.getSystemName()));

					//Create a set to hold the 1 system
					Set temp = new HashSet();
					temp.add((PICecFsp) m);

					domainInstance.setMonitoredRemoteMachineSystems(temp);


					//Add the new instance to the set ...
					synchronized(realInstanceSet) {
						realInstanceSet.add(domainInstance);
					}

					// A late-added instance must be set up and initialized here itself.
					builderSetup(domainInstance);
					domainInstance.initialize();

	    		} catch (Exception e) {
	
	    			if (Trace.LEVEL >= 1) {
	    				Trace.trace(TRACE_MASKT, "Exception caught adding domain");
	    				Trace.trace(TRACE_MASKT, e);
	    			}
			}
		}
	}

	/**
	 * This is the call back method for the AnalysisSubjectListener event remoteMachineRemove.
	 * 
	 * @param s The remote machine that has been removed.
	 */
	protected void remoteMachineRemove(RemoteMachineSystem s) {
	// no action is taken when the CEC unit is removed
	}

	/**
	 * Internal method to handle addition of a remote console to this analysis domain.
	 *
	 * @param console The remote console system that was added.
	 */
	protected void remoteConsoleAdd(RemoteConsoleSystem console) {
	
		// A console already among the participants is skipped, avoiding a repeat synchronization.
		if ( this.getParticipants().contains(console) ) {
			return;
		}
			
		super.remoteConsoleAdd(console);
	
		Set consoles = new HashSet();
		consoles.add(console);
		// Problem data is synchronized with just the new console.
		this.beginProblemDataSynchronization(consoles);
	}
	
	/**
	 * Internal method to handle removal of a remote console from this analysis domain.
	 *
	 * @param console The remote console system that was removed.
	 */
	protected void remoteConsoleRemove(RemoteConsoleSystem console) {
		super.remoteConsoleRemove(console);
	
		// If removal leaves no primary, a full synchronization begins.
		if (this.getPrimary() == null) {
			this.beginSynchronization();
		}
	}
	
	/**
	 * Override of the DistributedAnalysisDomain method of the same name.  This version does not do 
	 * anything with the distributed nature for this domain.
	 *
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain
	 */
	public boolean isPrimary() {
		
		if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "returning true for isPrimary().");

		// Always primary, so no arbitration between consoles takes place.
		return true;
	}

	/**
	 * Override of the DistributedAnalysisDomain method of the same name.  This version does not do 
	 * anything with the distributed nature for this domain.
	 *
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain
	 */
 	public void beginPrimaryArbitration() {}
 
	/**
	 * Override of the DistributedAnalysisDomain method of the same name.  This version does not do 
	 * anything with the distributed nature for this domain.
	 *
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain
	 */
 	protected boolean isPrimaryAcceptible() {
 		return true;
 	}
 
	/**
	 * Override of the DistributedAnalysisDomain method of the same name.  This version does not do 
	 * anything with the distributed nature for this domain.
	 *
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain
	 */
 	protected void acquireArbitrationLock() {}
 
	/**
	 * Override of the DistributedAnalysisDomain method of the same name.  This version does not do 
	 * anything with the distributed nature for this domain.
	 *
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain
	 */
 	protected void releaseArbitrationLock() {}
 
	/**
	 * Override of the DistributedAnalysisDomain method of the same name.  This version does not do 
	 * anything with the distributed nature for this domain.
	 *
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain
	 */
 	protected PASystem getArbitrationLockHolder() {
 		// No lock holder, matching the empty arbitration methods above.
 		return null;
 	}

	/**
	 * Override of the DistributedAnalysisDomain method of the same name.  This version does not do 
	 * anything with the distributed nature for this domain.
	 *
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain
	 */
 	protected boolean synchronizeProblemDataDuringInitialization()
 	{
 		return true;
 	}
 	
 	/**
 	 * The returned object is the domain that this site controls for the given target system
 	 * And this domain (itself) is the domain it's controlling for the given system
 	 * 
 	 * @param system the target system
 	 * @return DistributedAnalysisDomain
 	 */
 	public DistributedAnalysisDomain getDomain(String system) {
 		// One system per instance, so this instance answers for any system name.
 		return this;
 	}
 	
	/* (non-Javadoc)
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain#getSystemAnalysisEvent(java.lang.Object)
	 */
	public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object system) {
		return new MMRioAnalysisEvent(system);
	}

}
