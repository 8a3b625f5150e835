package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMPowerAnalysisEvent;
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
 * An analysis domain for the MM power analysis.
 */
public class MMPowerAnalysisDomain extends DistributedAnalysisDomain {
	/**
	 * Trace mask for tracing Debug-Type info
	 */
	private final static String TRACE_MASKT = "EPAPWRDT";

	/**
	 * Trace mask for tracing Function Flow
	 */
	private final static String TRACE_MASKF = "EPAPWRDF";

	/**
	 * Trace mask for tracing Development-Type (debug) info
	 */
	private final static String TRACE_MASKD = "EPAPWRDD";

	/**
	 * DomainId for this AnalysisDomain type.
	 */
	public final static String MMPW_DOMAINID = "MMPWAD";

	/**
	 *  Constructor for MMPowerAnalysisDomain.
	 */
	public MMPowerAnalysisDomain() {

		if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, "<-> ctor");
		}

	}
    
	/**
	 * constructor
	 * 
	 * @param domainId The domain id
	 */
	public MMPowerAnalysisDomain(DomainIdentifier domainId) {
		super(domainId);
	}	
	
    /**
     * Overrides the instantiateDomains method from the base class.  We
     * are instantiating a domain based on the MM system.
     * 
     * @return Set of AnalysisDomains.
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
    				// system iterated; once waitedForCIMOM is set, later systems and later calls
    				// skip the wait.
    				for (int sleeps=0; sleeps<200; sleeps++) {
    					
    					//
    					//	Sleep for 1 second to allow the CIM to harvest the MM info...
    					//
    					try {
    						Thread.sleep(1000);
    					} catch (InterruptedException e) {
    						Thread.currentThread().interrupt();
    						break;
    					}
    					
		    			// The loop ends early only when the parent model type is present and
		    			// starts with "2107"; a non-null value of any other form keeps it waiting.
		    			if(m.getParentSystemModelType() != null && m.getParentSystemModelType().startsWith("2107")) {
    
		    				//
		    				// the model type is set, so break out of the loop
		    				//
		    				break;
		    			}
    				}
    					
    				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "done waiting for CIM to finish harvesting the MM systems...");
    				// Set even when the loop ran out without seeing a "2107" parent model type, so
    				// the wait is never repeated in this JVM while the static flag stays true.
    				MMDomainData.waitedForCIMOM = true;
    			}
    			
    			String the_mtms = "";
    			String type = "";
    			String model = "";
    			String model_type = "";
    			String serial = "";
    			
    			try {
    		
	    			if(m.getParentSystemModelType() != null && m.getParentSystemSerial() != null) {
		    			// Builds the SF form "model-type*serial", so a parent model type of
		    			// "2107-922" and serial "ABC" gives "2107-922*ABC".
		    			the_mtms = m.getParentSystemModelType() + "*" + m.getParentSystemSerial();
		    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "using SF MTMS obtained from CIM of '" + the_mtms + "'");
		    			
		    			//
		    			//parse out the model/machineType/serial from the MTMS which will now be in SF format
		    			//
		    			model = the_mtms.substring(0, the_mtms.indexOf("-"));
		    			// Type is the text between the first "-" and the first "*"; for
		    			// "2107-922*ABC", model is "2107", type "922" and serial "ABC".
		    			type = the_mtms.substring(the_mtms.indexOf("-") + 1, the_mtms.indexOf("*"));
		    			serial = the_mtms.substring(the_mtms.indexOf("*") + 1);
		    			model_type = model + "-" + type;
		    		} else {
		    			//now get the CEC MTMS
		    			String cec_mtms = m.getMTMS();
		    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "using RMC to get MM system for CEC = '" + cec_mtms + "'");
		    	
		    			String sfmtms = MMRmcQuery.getSFMTMSFromCecMTMS(cec_mtms);
		    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "RMC returned '" + sfmtms + "'");
		    			
		    			// Only a result starting with "2107" is taken as an SF MTMS; anything else
		    			// falls back to the CEC MTMS, and a null result throws into the catch
		    			// below.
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
			    			// The CEC format uses "/" before the serial, so "9117-570/10ABCDE"
			    			// yields model "9117", type "570" and serial "10ABCDE".
			    			type = the_mtms.substring(the_mtms.indexOf("-") + 1, the_mtms.indexOf("/"));
			    			serial = the_mtms.substring(the_mtms.indexOf("/") + 1);
			    			model_type = model + "-" + type;
		    			}
	    			}
    		
    			} catch (Exception e) {
	    			// A parse failure, such as a missing "-" or "*", leaves the fields at what was
	    			// set so far, often empty, and the domain is then built below under the
	    			// system name instead.
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "the_mtms is '" + the_mtms + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "model is '" + model + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "type is '" + type + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "serial is '" + serial + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "model_type is '" + model_type + "'");
	    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "caught an exception: '" + e.getMessage() + "'");
	    			the_mtms = null;
    			}
    	
    			// The domain id is "MMPWAD." + model_type + "*" + serial, so "2107-922*ABC" gives
    			// "MMPWAD.2107-922*ABC"; two systems that parse alike get equal ids.
    			String domain_id = (the_mtms == null) ? MMPW_DOMAINID + "." + m.getSystemName() : MMPW_DOMAINID + "." + model_type + "*" + serial;
    			if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "building domain instance [" + domain_id + "]");
    	
    			// Needs a public no-argument constructor on the runtime class; a failure here ends
    			// the whole loop through the outer catch, dropping the remaining systems.
    			MMPowerAnalysisDomain domainInstance = (MMPowerAnalysisDomain) this.getClass().newInstance();
    			domainInstance.setDomainId(new DomainIdentifier(domain_id));
    	
    			//Create a set to hold the 1 system
    			Set temp = new HashSet();
    			temp.add(m);
    	
    			domainInstance.setMonitoredRemoteMachineSystems(temp);
    	
   				//Add the new instance to the set.
   				realInstanceSet.add(domainInstance);
    		}
    		
    	} catch (Exception e) {
    		// Domains built before the failure stay in realInstanceSet and are still returned.
    		if (Trace.LEVEL >= 1) {
    			Trace.trace(TRACE_MASKT, "Exception caught building domains");
    			Trace.trace(TRACE_MASKT, e);
    		}
    	}

    	// Called after realInstanceSet is filled; the returned set is realInstanceSet, not the
    	// base method's result.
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

		// Other machine types are ignored, so only CEC FSP systems get a domain.
		if (m instanceof PICecFsp) {

	    		try {

					if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "adding domain instance [" + MMPW_DOMAINID + "." + m.getSystemName() + "]");

					//Create the domain instance
					MMPowerAnalysisDomain domainInstance = (MMPowerAnalysisDomain) this.getClass().newInstance();
					// Ids made here use the system name rather than the parsed MTMS used at
					// startup, so the same machine can carry a different id depending on which
					// path created it.
					domainInstance.setDomainId(new DomainIdentifier(MMPW_DOMAINID + "." + m.getSystemName()));

					//Create a set to hold the 1 system
					Set temp = new HashSet();
					temp.add((PICecFsp) m);

					domainInstance.setMonitoredRemoteMachineSystems(temp);

					//Add the new instance to the set ...
					synchronized(realInstanceSet) {
						realInstanceSet.add(domainInstance);
					}

					// The new instance is set up and initialized here, since it is added after the
					// startup build.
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
	 * @param m The remote machine that has been removed.
	 */
	protected void remoteMachineRemove(RemoteMachineSystem m) {
	// no action is taken when the CEC unit is removed
	}

	/**
	 * Internal method to handle addition of a remote console to this analysis domain.
	 *
	 * @param console The remote console system that was added.
	 */
	protected void remoteConsoleAdd(RemoteConsoleSystem console) {

		// A console that already participates is skipped, so no second problem-data
		// synchronization starts for it.
		if ( this.getParticipants().contains(console) ) {
			return;
		}
		
		super.remoteConsoleAdd(console);

		Set consoles = new HashSet();
		consoles.add(console);
		// Synchronizes problem data with only the newly added console.
		this.beginProblemDataSynchronization(consoles);
	}

	/**
	 * Internal method to handle removal of a remote console from this analysis domain.
	 *
	 * @param console The remote console system that was removed.
	 */
	protected void remoteConsoleRemove(RemoteConsoleSystem console) {
		super.remoteConsoleRemove(console);
		
		// When removal leaves no primary, a full synchronization is started.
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

		// Always primary, so this domain acts alone without arbitration.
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
 		// No lock holder, consistent with the empty arbitration methods.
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
 		// Each instance monitors one system, so it answers for any system name.
 		return this;
 	}

	/* (non-Javadoc)
	 * @see com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain#getSystemAnalysisEvent(java.lang.Object)
	 */
	public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object system) {
		return new MMPowerAnalysisEvent(system);
	}

	
}
