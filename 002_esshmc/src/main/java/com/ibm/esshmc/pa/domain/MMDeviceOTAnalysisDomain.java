/*
 * Builds one analysis subdomain for each live PICecFsp system, keyed by an identifier built from
 * model, type and serial strings; each subdomain monitors only that one system. At startup
 * instantiateDomains waits once for CEC parent data, using the static MMDomainData flag it shares
 * with MMDeviceAnalysisDomain. It then takes each identifier from CIM parent data, an RMC query or
 * the CEC's own MTMS, in that order. remoteMachineAdd adds and initializes a subdomain for a
 * system that appears later. Arbitration is switched off: every instance reports itself as
 * primary, and the lock methods do nothing.
 */
package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMDeviceOTAnalysisEvent;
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

public class MMDeviceOTAnalysisDomain extends DistributedAnalysisDomain
{

   // java constants 
   private final static String TRACE_MASKT = "EPADVTDT";
   private final static String TRACE_MASKF = "EPADVTDF";
   /**
    * Used for every level-3 trace in this class; TRACE_MASKT is used only for the level-1
    * exception traces.
    */
   private final static String TRACE_MASKD = "EPADVTDD";

   // domain constant
   public final static String MMDVT_DOMAINID = "MMDVTAD";

   public MMDeviceOTAnalysisDomain()
   {
      super();
      if (3 <= Trace.LEVEL)
      {  
         Trace.trace(TRACE_MASKD, "<-> ctor");
      }
   }
    
   public MMDeviceOTAnalysisDomain(DomainIdentifier domainID)
   {
      super(domainID);
   }
  
  
   /**
    * The result is this class's realInstanceSet. A failure while parsing one CEC skips only that
    * CEC. An exception outside that inner catch, such as from getLiveSystems or newInstance, ends
    * the loop, and the instances built so far are kept.
    */
   protected Set instantiateDomains()
   {
      if (3 <= Trace.LEVEL)
      {  
         Trace.trace(TRACE_MASKD, "--> " + "instantiateDomains");
      }

      // Replaced on every call, so instances from an earlier call are dropped.
      realInstanceSet = new HashSet();
      
      try
      {
         // A throwaway PICecFsp is created only to get its Class as the lookup key.
         Set my_systems = RemoteSystemManager.getRemoteSystemManager().
           getLiveSystems(new PICecFsp().getClass()) ;
         Iterator i1 = my_systems.iterator() ;
      
         String building_model_type = null ;  

         while (i1.hasNext()) 
         {
              PICecFsp fsp_system = (PICecFsp) i1.next() ;

				// These start empty so that the trace in the catch below shows whatever was parsed
				// before a failure.
				String component = "" ;
				String component_model_type = "" ;
				String component_model = "" ;
				String component_type = "" ;
				String component_serial = "" ;
                
				//before we instantiate the domain AND fire off a flurry of RMC queries
				//which we'll likely need to cancel, at least pause while the CIMOM
				//harvests the MM systems
				if (MMDomainData.waitedForCIMOM == false)
				{
					if (3 <= Trace.LEVEL)
					{
						Trace.trace(TRACE_MASKD, "start waiting for CIM to finish harvesting the MM systems...");
					}
					// Polls up to 200 times at one-second intervals, so about 200 seconds at most,
					// and stops early once this CEC's parent model type starts with "2107". Only
					// the first CEC handled in the process ever waits. Exceptions from sleep are
					// caught and the loop goes on.
					for (int i2 = 0; i2 < 200; i2++)
					{
						try
						{
							Thread.currentThread().sleep(1000);
						}
						catch (Exception ignore){}
                	
                	
						if (	(fsp_system.getParentSystemModelType() != null) &&
								(fsp_system.getParentSystemModelType().startsWith("2107"))
							)
						{
							break;
						}
					}
                
				if (3 <= Trace.LEVEL)
				{
					Trace.trace(TRACE_MASKD, "done waiting for CIM to finish harvesting the MM systems...");
				}
                
				// Set even when the wait timed out, so no later call in this class or in
				// MMDeviceAnalysisDomain waits again.
				MMDomainData.waitedForCIMOM = true;
				}
     
				try
				{
					// The CIM path is taken only when both the parent model type and the parent
					// serial are non-null.
					if  (
						(fsp_system.getParentSystemModelType() != null) &&
						(fsp_system.getParentSystemSerial() != null)
						)
					{
          		component = fsp_system.getParentSystemModelType() + "*" + fsp_system.getParentSystemSerial();
				      
						if (3 <= Trace.LEVEL)
						{
							Trace.trace(TRACE_MASKD, "using SF MTMS obtained from CIM of '" + component + "'");
						}
		              
						// Example: parent model type "AAAA-BBB" and serial "S1" give component
						// "AAAA-BBB*S1", model "AAAA", type "BBB", serial "S1" and model_type
						// "AAAA-BBB". If there is no "-", substring(0, -1) throws and the CEC is
						// skipped.
						component_model = component.substring(0,component.indexOf("-"));
						component_type = component.substring(component.indexOf("-")+1,component.indexOf("*"));
						component_serial = component.substring(component.indexOf("*")+1);
						component_model_type = component_model + "-" + component_type;
	              	  
					}
					else //use RMC
					{
          				//now, use the CEC mtms to go up to the MM
          			
              			String the_cec_mtms = fsp_system.getMTMS();
              		
						if (3 <= Trace.LEVEL)
						{
							Trace.trace(TRACE_MASKD, "using RMC to get MM system for CEC = '" + the_cec_mtms + "'");
						}
		          
						// The reply is used only if it is non-null and starts with "2107";
						// otherwise the CEC's own MTMS is parsed instead.
						String the_mm_mtms = MMRmcQuery.getSFMTMSFromCecMTMS(the_cec_mtms);
          			
						if (3 <= Trace.LEVEL)
						{
          				Trace.trace( TRACE_MASKD, "RMC returned '" + the_mm_mtms + "'");
						}
          			  
          			// A null RMC reply falls back to the CEC MTMS below.
          			if (the_mm_mtms != null && the_mm_mtms.startsWith("2107"))
          			{
          				component = the_mm_mtms;
          			  		
	          			if (3 <= Trace.LEVEL)
	          			{
          					Trace.trace( TRACE_MASKD, "got the SF MTMS from RMC = '" + component + "'");
						}
			          		
	              		// The RMC string is split in the same model-type*serial shape as the CIM
	              		// path.
	              		component_model = component.substring(0,component.indexOf("-"));
	              		component_type = component.substring(component.indexOf("-")+1,component.indexOf("*"));
	              		component_serial = component.substring(component.indexOf("*")+1);
	              		component_model_type = component_model + "-" + component_type;
          			}
          			else
          			{
          				component = fsp_system.getMTMS();
          			  		
          				if (3 <= Trace.LEVEL)
	          			{
          					Trace.trace( TRACE_MASKD, "using CEC MTMS since both RMC and CIM don't have SF MTMS = '" + component + "'");
						}
				          		
		              	component_model = component.substring(0,component.indexOf("-"));
		              	// The CEC MTMS separates the serial with "/" rather than "*". For example,
		              	// "AAAA-BBB/S1" gives model_type "AAAA-BBB" and serial "S1", so the
		              	// identifier has the same form as on the other paths.
		              	component_type = component.substring(component.indexOf("-")+1,component.indexOf("/"));
		              	component_serial = component.substring(component.indexOf("/")+1);
		              	component_model_type = component_model + "-" + component_type;
          			}
	            }
          	}		
          	catch (Exception e) 
	      	{
	      		if (3 <= Trace.LEVEL)
			   	{
	      			Trace.trace(TRACE_MASKD, "the_mtms is '" + component + "'");
	      			Trace.trace(TRACE_MASKD, "model is '" + component_model + "'");
	      			Trace.trace(TRACE_MASKD, "type is '" + component_type + "'");
	      			Trace.trace(TRACE_MASKD, "serial is '" + component_serial + "'");
	      			Trace.trace(TRACE_MASKD, "model_type is '" + component_model_type + "'");
	      			Trace.trace(TRACE_MASKD, "caught an exception: '" + e.getMessage() + "'");

	      		}
	      		// No subdomain is built for a CEC whose identifier could not be derived; the
	      		// remaining CECs are still processed.
	      		continue;
	      	}
              
            //everything from here down is generic for _only_ domain instantiation
                
       		if (3 <= Trace.LEVEL)
    		{
                 Trace.trace(TRACE_MASKD, "building domain instance [" + MMDVT_DOMAINID + "." + component_model_type + "*" + component_serial + "]"); 
            }
							
			//									
			// Instantiate the MMDevice domain instance for this CEC
			//
			MMDeviceOTAnalysisDomain di = (MMDeviceOTAnalysisDomain) getClass().newInstance();
		
			// For example, "MMDVTAD.AAAA-BBB*S1".
			di.setDomainId(new DomainIdentifier(MMDVT_DOMAINID + "." + component_model_type + "*" + component_serial));
	   			
			Set sfs = new HashSet();
			sfs.add(fsp_system);
			// Each subdomain's monitored set holds only its own CEC.
			di.setMonitoredRemoteMachineSystems(sfs);
			realInstanceSet.add(di);
						
        } // end iterate through subsystems
      }
      catch (Exception e1)
      {
       	if (1 <= Trace.LEVEL)
      	{
        	Trace.trace(TRACE_MASKT, "Exception caught building domains");
        	Trace.trace(TRACE_MASKT, e1);
       	}
      }
      // Runs even after a failure. Its return value is ignored, and the set built above is
      // returned instead.
      super.instantiateDomains(); 
      
      if (3 <= Trace.LEVEL)
      {  
         Trace.trace(TRACE_MASKD, "<-- " + "instantiateDomains");
      }  
      
      return realInstanceSet;
   } //end instantiateDomains()



   /**
    * At trace level 3 or higher the domain id must already be set, because it is dereferenced for
    * the entry trace.
    */
   protected void initialize()
   {
      if (3 <= Trace.LEVEL)
      {
         Trace.trace(TRACE_MASKD, "--> " + "initialize (" + getDomainId().getDID().toString() + ")");
      }
      super.initialize();
      
      if (3 <= Trace.LEVEL)
      {
         Trace.trace(TRACE_MASKD, "<-- " + "initialize");
      }
   } //end initialize()



   /**
    * Incoming messages are ignored, which matches the empty message-id set below.
    */
   protected void handleMessage(Message msg, RemoteEntity from)
   {
   }


   /**
    * A new empty set on each call, so this domain registers no message ids.
    */
   protected Set getMessageIdSet()
   {
      Set msset = new HashSet();
      return msset;
   }


   protected void remoteMachineAdd(RemoteMachineSystem newSys)
   {
   		// Systems that are not PICecFsp get no subdomain.
   		if (newSys instanceof PICecFsp)
   		{
       		try
          	{
			  	if (3 <= Trace.LEVEL)
			  	{
				   Trace.trace(TRACE_MASKD, "adding domain instance [" + MMDVT_DOMAINID + "." + newSys.getSystemName() + "]"); 
			  	} 

			  	//
			  	// Instantiate the MMDevice domain instance for this CEC
			  	//
			  	MMDeviceOTAnalysisDomain di = (MMDeviceOTAnalysisDomain) getClass().newInstance();
              	// Unlike instantiateDomains, the id here comes from the system name rather than
              	// from parsed MTMS data, so a CEC added later gets an id of a different form.
              	di.setDomainId(new DomainIdentifier(MMDVT_DOMAINID + "." + newSys.getSystemName()));

			  	Set sfs = new HashSet();
			  	sfs.add((PICecFsp) newSys);
			  	di.setMonitoredRemoteMachineSystems(sfs);
			  	synchronized(realInstanceSet)
			  	{
		         	realInstanceSet.add(di);
			  	}
			  	// The new instance is already in realInstanceSet before builderSetup and then
			  	// initialize run on it. An exception from any step is only traced.
			  	builderSetup(di);
			  	di.initialize();
		  	}
		  	catch (Exception e1)
		  	{
				if (1 <= Trace.LEVEL)
				{
				   Trace.trace(TRACE_MASKT, "Exception caught adding domain");
				   Trace.trace(TRACE_MASKT, e1);
				} 
		  	}
		  
	   	}
   } //end remoteMachineAdd(RemoteMachineSystem)


   /**
    * Removal does nothing, so a removed CEC's subdomain stays in realInstanceSet.
    */
   protected void remoteMachineRemove(RemoteMachineSystem newSys)
   {
   } //end remoteMachineRemove(RemoteMachineSystem)



   protected void remoteConsoleAdd(RemoteConsoleSystem newSys)
   {
      //
      // Consoles that are already participants are ignored; a new console
      // is added and its problem data synchronized.
      //
    	
      if (getParticipants().contains(newSys)) return;
      super.remoteConsoleAdd(newSys);
      //
      // Initiate a synchronization to catch this guy up.
      //
      Set s = new HashSet();
      s.add(newSys);
      // Synchronization is started for the new console only, not for every participant.
      beginProblemDataSynchronization(s);
      
   } //end remoteConsoleAdd(RemoteConsoleSystem)



   protected void remoteConsoleRemove(RemoteConsoleSystem oldSys)
   {
      super.remoteConsoleRemove(oldSys);
      // A full synchronization starts only when the removal leaves no primary.
      if (getPrimary() == null)
      {
         beginSynchronization();
      }
   } //end remoteConsoleRemove(RemoteConsoleSystem)


  /*
   * No arbitration is done; every console acts as primary.
   */
   public void beginPrimaryArbitration()
   {
   } //end beginPrimaryArbitration()



   protected boolean isPrimaryAcceptible()
   {
      // Any primary is accepted.
      return true;
   } //end isPrimaryAcceptible()



   protected void acquireArbitrationLock()
   {
   } //end acquireArbitrationLock()



   protected void releaseArbitrationLock()
   {
   } //end releaseArbitrationLock()



   protected PASystem getArbitrationLockHolder()
   {
      // No console is ever reported as holding the arbitration lock.
      return null;
   } //end getArbitrationLockHolder()


   protected boolean synchronizeProblemDataDuringInitialization()
   {
      // Problem data is synchronized as part of initialization.
      return true;
   }


   public DistributedAnalysisDomain getDomain(String s)
   {
   		// Returns this instance whatever name is passed.
   		return this;	
   }
   
   public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object key)
   {
      // Wraps the key in this domain's own event type.
      return new MMDeviceOTAnalysisEvent(key);
   } //end getSystemAnalysisEvent(Object)

   
   
   /**
    * Always true, so each instance acts as primary without arbitration.
    */
   public boolean isPrimary() 
   {
   		if (3 <= Trace.LEVEL) {
         	Trace.trace(TRACE_MASKD, "returning true for isPrimary().");
      	}
	   	return true;
   }
    
} //end MMDeviceOTAnalysisDomain
