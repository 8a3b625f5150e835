/*
 * Creates one analysis domain instance per live PICecFsp system and handles console membership
 * without primary arbitration. instantiateDomains waits once for parent system data, using a flag
 * shared through MMDomainData. It then parses model, type and serial from parent data, an RMC
 * query or the CEC MTMS, and names each instance MMLPARAD followed by the parsed values.
 * remoteMachineAdd adds instances at runtime. Console hooks start synchronization, and each
 * instance always reports itself primary.
 */
package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMLparAnalysisEvent;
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

public class MMLparAnalysisDomain extends DistributedAnalysisDomain {
	
	/**
	 * TRACE_MASKT marks exception traces at level 1 and up; TRACE_MASKD marks level 3 flow and
	 * detail traces.
	 */
	private static final String TRACE_MASKT = "EPALPRDT";
	private static final String TRACE_MASKF = "EPALPRDF";
	private static final String TRACE_MASKD = "EPALPRDD";
	
	// DomainID
	public static final String MMLPAR_DOMAINID = "MMLPARAD";

	/**
	 * Default constructor.
	 */
	public MMLparAnalysisDomain() {
		super();
		if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, "<-> ctor");
		}
	}
	
	/**
	 * Constructor that takes passed in arguments and passes them to the super
	 * class.
	 * 
	 * @param did
	 *            this objects domain identifier
	 */
	public MMLparAnalysisDomain(DomainIdentifier did) {
		super(did);
	}

    /**
     * Method that instantiates an instance of MMLparAnalysisDomain for each known MM from the CEC list.
     * 
     * @return Set - the set of instances
     */
    protected Set instantiateDomains( ) {
		if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, "--> instantiateDomains");
		}
    	
        // A new set replaces the inherited one on each call; remoteMachineAdd adds to it later
        // inside a synchronized block.
        realInstanceSet = new HashSet( ); 
       
        try {        	
        	// need to get all the MMs
            Iterator iter = RemoteSystemManager.getRemoteSystemManager( ).getLiveSystems( (new PICecFsp( )).getClass( ) ).iterator( );
            
            PICecFsp mmSys = null;
			
			while ( iter.hasNext( ) ) {
					mmSys = (PICecFsp)iter.next( );

					// The static flag in MMDomainData is also checked by the misc domain, so
					// across both classes only the first system processed waits.
					if (MMDomainData.waitedForCIMOM==false) {
						if (Trace.LEVEL >= 3) {
							Trace.trace(TRACE_MASKD, "start waiting for CIM to finish harvesting the MM systems...");
						}
						// Waits in one-second steps for up to 200 seconds, ending early when the
						// parent model type is set and starts with "2107"; the flag becomes true
						// however the wait ends.
						for (int ct=0; ct<200; ct++) {
            	  			try {
            	  			  Thread.sleep(1000); 	 
            	  			} catch (Exception e) {
            	  			  // Any exception from sleep, not only an interrupt, sets the
            	  			  // interrupt status and ends the wait.
            	  			  Thread.currentThread().interrupt();
            	  			  break;
            	  			}
							if (mmSys.getParentSystemModelType()!=null && mmSys.getParentSystemModelType().startsWith("2107")) {
								break;
							}
            	  		}
						if (Trace.LEVEL >= 3) {
							Trace.trace(TRACE_MASKD, "done waiting for CIM to finish harvesting the MM systems...");
						}
						MMDomainData.waitedForCIMOM = true;
					}
					
					String the_mtms = "";
					String type = "";
					String model = "";
					String model_type = "";
					String serial = "";
					
					try {
						// Parent model type and serial are used only when both are set; otherwise
						// the RMC lookup, then the CEC MTMS, are tried.
						if (mmSys.getParentSystemModelType()==null || mmSys.getParentSystemSerial()==null) {
			            	String cec_mtms = mmSys.getMTMS();
			            	
					    	if (Trace.LEVEL >= 3) {
								Trace.trace(TRACE_MASKD,"using RMC to get MM system for CEC = '"+cec_mtms+"'");
							}
					    	
							String mm_mtms = MMRmcQuery.getSFMTMSFromCecMTMS(cec_mtms);

							if (Trace.LEVEL >= 3) {
								Trace.trace(TRACE_MASKD,"RMC returned '"+mm_mtms+"'");
							}

							// A null or non-"2107" RMC result falls back to the CEC MTMS, which
							// uses "/" before the serial instead of "*".
							if (mm_mtms != null && mm_mtms.startsWith("2107")) {
								the_mtms = mm_mtms;
								
								if (Trace.LEVEL >= 3) {
									Trace.trace(TRACE_MASKD,"got the SF MTMS from RMC = '"+the_mtms+"'");
								}					
								
				                // "A-B*C" parses to model "A", type "B", serial "C" and model_type
				                // "A-B".
				                model = the_mtms.substring(0, the_mtms.indexOf("-"));
				                type = the_mtms.substring((the_mtms.indexOf("-") + 1), the_mtms.indexOf("*"));
				                serial = the_mtms.substring((the_mtms.indexOf("*") + 1));
				                model_type = model + "-" + type;
							} else {
								the_mtms = mmSys.getMTMS();
								
								if (Trace.LEVEL >= 3) {
									Trace.trace(TRACE_MASKD,"using CEC MTMS since both RMC and CIM don't have SF MTMS = '"+the_mtms+"'");
								}
				                model = the_mtms.substring(0, the_mtms.indexOf("-"));
				                // Same split with "/": "A-B/C" yields model "A", type "B", serial
				                // "C".
				                type = the_mtms.substring((the_mtms.indexOf("-") + 1), the_mtms.indexOf("/"));
				                serial = the_mtms.substring((the_mtms.indexOf("/") + 1));
				                model_type = model + "-" + type;
							}
						} else {
							// Joined with "*" so the split below matches the RMC format; parent
							// model type "A-B" with serial "C" gives "A-B*C".
							the_mtms = mmSys.getParentSystemModelType()+"*"+mmSys.getParentSystemSerial();
							
							if (Trace.LEVEL >= 3) {
								Trace.trace(TRACE_MASKD,"using SF MTMS obtained from CIM of '"+the_mtms+"'");
							}
							
			                model = the_mtms.substring(0, the_mtms.indexOf("-"));
			                type = the_mtms.substring((the_mtms.indexOf("-") + 1), the_mtms.indexOf("*"));
			                serial = the_mtms.substring((the_mtms.indexOf("*") + 1));
			                model_type = model + "-" + type;
						}
					}
					catch (Exception e) {
						if (Trace.LEVEL >= 3) {
							Trace.trace(TRACE_MASKD,"the_mtms is '"+the_mtms+"'");
							Trace.trace(TRACE_MASKD,"model is '"+model+"'");
							Trace.trace(TRACE_MASKD,"type is '"+type+"'");
							Trace.trace(TRACE_MASKD,"serial is '"+serial+"'");
							Trace.trace(TRACE_MASKD,"model_type is '"+model_type+"'");
							Trace.trace(TRACE_MASKD,"caught an exception: '"+e.getMessage()+"'");
						}
						// Missing separators make substring throw; the traced values show partial
						// results and the system is skipped without an instance.
						continue;
					}

					// create the domain instance
					if (Trace.LEVEL >= 3) {
						Trace.trace(TRACE_MASKD, "building domain instance [" + MMLPAR_DOMAINID + "." + model_type + "*" + serial + "]");
					}
					// The runtime class is instantiated, so subclasses yield their own type; it
					// needs an accessible no-argument constructor.
					MMLparAnalysisDomain domain = (MMLparAnalysisDomain)this.getClass( ).newInstance( );
					// E.g. "MMLPARAD.A-B*C" for the parse above.
					domain.setDomainId( new DomainIdentifier( MMLPAR_DOMAINID + "." + model_type + "*" + serial ) );
					
					// add system to instance's list
					Set tempSet = new HashSet();
					tempSet.add(mmSys);
					// One monitored system per instance.
					domain.setMonitoredRemoteMachineSystems(tempSet);
					
					realInstanceSet.add( domain );
			}
        }
        catch ( Exception e ) {

			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "Exception caught building domains");
				Trace.trace(TRACE_MASKT, e);
			}
        }
    	
        // Runs even after the outer catch; the set returned then has only instances built before
        // the failure.
        super.instantiateDomains( );
		if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, "<-- instantiateDomains");
		}
        return realInstanceSet;
    }

	protected void initialize( ) {
		if (Trace.LEVEL >= 3) {
			Trace.trace( TRACE_MASKD, "--> initialize (" + this.getDomainId().getDID().toString() + ")");
		}

		// Adds only trace output around the inherited initialization.
		super.initialize( );

		if (Trace.LEVEL >= 3) {
			Trace.trace( TRACE_MASKD, "<-- initialize" );
		}
	}

	/**
	 * Empty, matching the empty message id set below.
	 */
	protected void handleMessage(Message msg, RemoteEntity rtv) {
	}

	protected Set getMessageIdSet() {
		// A new empty set each call.
		return new HashSet();
	}

	protected void remoteMachineAdd(RemoteMachineSystem rms) {
		
		// check if new mm, then add to list
		if (rms instanceof PICecFsp) {
			try {
				if (Trace.LEVEL >= 3) {
					Trace.trace(TRACE_MASKD, "adding domain instance [" + MMLPAR_DOMAINID + "." + rms.getSystemName() + "]");
				}
				MMLparAnalysisDomain domain = (MMLparAnalysisDomain)this.getClass( ).newInstance( );
				// The id uses the system name rather than a parsed MTMS, unlike instances built at
				// startup.
				domain.setDomainId( new DomainIdentifier( MMLPAR_DOMAINID + "." + rms.getSystemName() ) );

				// add system to instance's list
				Set tempSet = new HashSet();
				tempSet.add((PICecFsp)rms);
				domain.setMonitoredRemoteMachineSystems(tempSet);
				
				// synch the add
				synchronized (realInstanceSet) {
					realInstanceSet.add(domain);
				}
			
				// set up and initialize the new domain
				builderSetup(domain);
				
				domain.initialize();
			}
	        catch ( Exception e ) {
				if (Trace.LEVEL >= 1) {
					Trace.trace(TRACE_MASKT, "Exception caught adding domain");
					Trace.trace(TRACE_MASKT, e);
				}
	        }
		}
	}
	
	/**
	 * Instances remain after their system is removed.
	 */
	protected void remoteMachineRemove(RemoteMachineSystem rms) {
		// does nothing
	}

	protected void remoteConsoleAdd(RemoteConsoleSystem rcs) {
		// is it part of our domain?
		if(getParticipants().contains(rcs)){
			return;
		}
	
		// add new RCS to participants list
		super.remoteConsoleAdd(rcs);	
		
		// begin sync
		Set tempSet = new HashSet();
		tempSet.add(rcs);
		// Synchronization is started only with the new console.
		beginProblemDataSynchronization(tempSet);
	}
	
	/**
     * This method is called when a remote console has disconnected. It is
     * removed via the super class, and synchronization restarts if the
     * primary is gone.
     */
	protected void remoteConsoleRemove(RemoteConsoleSystem rcs) {
        // make call to super class
        super.remoteConsoleRemove(rcs);

        // start synchronization if we lose the primary
        if (getPrimary() == null){
            // Checked after the super class removes the console, so a departed primary is not
            // counted.
            beginSynchronization();
        }
    }
	
    /**
     * No primary arbitration.
     */
    public void beginPrimaryArbitration( ) {
    	
    }
    
    /**
     * Any console can be primary.
     */
    protected boolean isPrimaryAcceptible( ) {
		return true;		
    }
    
    /**
     * No arbitration.
     */
    protected void acquireArbitrationLock() {
		
	}
    
    /**
     * No arbitration.
     */
	protected void releaseArbitrationLock() {
		
	}
	
    /**
     * No arbitration.
     */
	protected PASystem getArbitrationLockHolder() {
		// No lock is ever taken, so there is no holder.
		return null;
	}
	protected boolean synchronizeProblemDataDuringInitialization() {
		// Problem data is synchronized during initialization.
		return true;
	}
	
	/**
	 * Returns this domain for any console domain id.
	 */
	public DistributedAnalysisDomain getDomain(String consoleDomainId) {
		return this;	
	}
	
	public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object src) {
		// Events for this domain are MMLparAnalysisEvent objects built around src.
		return new MMLparAnalysisEvent(src);
	}
	
	// always reports this domain as primary
    public boolean isPrimary() {
		if (Trace.LEVEL >= 3) {
			Trace.trace(TRACE_MASKD, "returning true for isPrimary().");
		}
		// Unconditional; with arbitration disabled each instance acts as primary for its system.
		return true;
    }
}
