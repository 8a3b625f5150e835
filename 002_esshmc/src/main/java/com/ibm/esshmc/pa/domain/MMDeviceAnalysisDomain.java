package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMDeviceAnalysisEvent;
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
 * One instance of this class acts as the root; instantiateDomains creates one subdomain instance
 * per live PICecFsp, and each instance monitors exactly that one system.
 */
public class MMDeviceAnalysisDomain extends DistributedAnalysisDomain
{
  // java constants 
  private final static String TRACE_MASKT = "EPADEVDT";
  private final static String TRACE_MASKF = "EPADEVDF";
  private final static String TRACE_MASKD = "EPADEVDD";

  // domain constant
  public final static String MMDV_DOMAINID = "MMDVAD";

  /**
   * Creates a MMDeviceAnalysisDomain with no Domain Id
   */
  public MMDeviceAnalysisDomain()
  {
    super();
    if (3 <= Trace.LEVEL)
    {  
      Trace.trace(TRACE_MASKD, "<-> ctor");
    }

  } //end MMDeviceAnalysisDomain() ctor


  /**
   * Creates a MMDeviceAnalysisDomain with the specified domain identifier.
   */
  public MMDeviceAnalysisDomain(DomainIdentifier domainID)
  {
    super(domainID);
  } //end MMDeviceAnalysisDomain(DomainIdentifier domainID) ctor



   /**
    * Instantiates partitioned subdomains for the root domain. The root domain
    * must override this method to return a set of DomainInstance objects
    * corresponding to the partitions to be managed by the application.
    * Partitions are identified by a unique key (an identifier) which is used
    * to select the subdomain in which an element belongs.
    *
    * The way this is done is that there is one MMDevice domain for each
    * CEC that we have _contact_ with.  Note, not all CECs that are managed
    * by an SF will necessarily be included, only those to which we have
    * a connection.
    */
   protected Set instantiateDomains()
   {
      if (3 <= Trace.LEVEL)
      {  
         Trace.trace(TRACE_MASKD, "--> " + "instantiateDomains");
      }
   
      // The set is replaced on every call, so domains built by an earlier call are dropped rather
      // than merged.
      realInstanceSet = new HashSet();
      
      try
      {
         // getLiveSystems is keyed by the PICecFsp class, so only live systems of that class get a
         // subdomain here.
         Set my_systems = RemoteSystemManager.getRemoteSystemManager().
           getLiveSystems(new PICecFsp().getClass()) ;
         Iterator i1 = my_systems.iterator() ;
      
         String building_model_type = null ;  

         while (i1.hasNext()) 
         {
              PICecFsp fsp_system = (PICecFsp) i1.next() ;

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
                // Waits up to 200 one-second sleeps (about 200 seconds), checking only the first
                // system's parent model type. It stops early once that type starts with "2107".
                for (int i2 = 0; i2 < 200; i2++)
                {
                	try
                	{
                		Thread.currentThread().sleep(1000);
                	}
                	catch (InterruptedException ie)
                	{
                		Thread.currentThread().interrupt();
                		break;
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
                
              	MMDomainData.waitedForCIMOM = true;
              }
     
              try
              {
	              // Both parent fields must be non-null here, or the key becomes something like
	              // "null*serial". The parent model type must contain "-", as in "2107-922". That
	              // gives model "2107", type "922" and serial taken after "*".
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
		              
		              	  // If "-" is missing, indexOf returns -1 and substring throws. The
		              	  // exception is caught below, and the domain is still built with whatever
		              	  // fields were set before the failure.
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
		          
          			String the_mm_mtms = MMRmcQuery.getSFMTMSFromCecMTMS(the_cec_mtms);
          			
				      if (3 <= Trace.LEVEL)
          			  {
          				Trace.trace( TRACE_MASKD, "RMC returned '" + the_mm_mtms + "'");
			          }
          			  
          			  // A null RMC result falls back to the CEC MTMS below.
          			  if (the_mm_mtms != null && the_mm_mtms.startsWith("2107"))
          			  {
          			  	component = the_mm_mtms;
          			  		
	          			if (3 <= Trace.LEVEL)
	          			{
          					Trace.trace( TRACE_MASKD, "got the SF MTMS from RMC = '" + component + "'");
			          	}
			          		
	              		component_model = component.substring(0,component.indexOf("-"));
	              		component_type = component.substring(component.indexOf("-")+1,component.indexOf("*"));
	              		component_serial = component.substring(component.indexOf("*")+1);
	              		component_model_type = component_model + "-" + component_type;
          			  }
          			  else
          			  {
          			  		// A CEC MTMS uses "/" before the serial, unlike the "*" used for SF
          			  		// values. For example, "9117-570/ABC" splits into model "9117", type
          			  		// "570" and serial "ABC".
          			  		component = fsp_system.getMTMS();
          			  		
          			    	if (3 <= Trace.LEVEL)
          			    	{
	          					Trace.trace( TRACE_MASKD, "using CEC MTMS since both RMC and CIM don't have SF MTMS = '" + component + "'");
				          	}
				          		
		              		component_model = component.substring(0,component.indexOf("-"));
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
	      		}
              
              //everything from here down is generic for _only_ domain instantiation
                
       		  if (3 <= Trace.LEVEL)
              {
                   Trace.trace(TRACE_MASKD, 
                 "Building Domain Instance [" + MMDV_DOMAINID + "." + component_model_type + "*" + component_serial + "]"); 
              }
							
							
							
				//
				// Instantiate the MMDevice domain instance for this CEC
				//
				MMDeviceAnalysisDomain di = (MMDeviceAnalysisDomain) getClass().newInstance();
						
				// The id has the form "MMDVAD.<model>-<type>*<serial>", for example
				// "MMDVAD.2107-922*ABC".
				di.setDomainId(new DomainIdentifier(MMDV_DOMAINID + "." + component_model_type + "*" + component_serial));
				
				Set sfs = new HashSet();
				sfs.add(fsp_system);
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
      // The superclass result is ignored, so callers receive only realInstanceSet.
      super.instantiateDomains(); 
      
      if (3 <= Trace.LEVEL)
      {  
         Trace.trace(TRACE_MASKD, "<-- " + "instantiateDomains");
      }  
      
      return realInstanceSet;
   } //end instantiateDomains()



   /*===============================================================*
    *  Sub Domain Initialization and Setup Methods                  *
    *===============================================================*/

   protected void initialize()
   {
      if (3 <= Trace.LEVEL)
      {
         Trace.trace(TRACE_MASKD, "--> " + "initialize (" + 
               getDomainId().getDID().toString() + ")");
      }
      super.initialize();
      
      if (3 <= Trace.LEVEL)
      {
         Trace.trace(TRACE_MASKD, "<-- " + "initialize");
      }
   } //end initialize()



   /*===============================================================*
    *  Distributed Analysis Domain Interface Methods                *
    *===============================================================*/

   protected void handleMessage(Message msg, RemoteEntity from)
   {
   }



   /*===============================================================*
    *  Base Analysis Domain Interface Methods                       *
    *===============================================================*/
    
   // no message ids are handled by this domain
   protected Set getMessageIdSet()
   {
      Set msset = new HashSet();
      return msset;
   }



   /*===============================================================*
    *  Domain Control Methods                                       *
    *===============================================================*/
    
   protected void remoteMachineAdd(RemoteMachineSystem newSys)
   {
   		// Machines of other types are ignored. Here the id uses getSystemName(), not the MTMS
   		// format used by instantiateDomains, so a system added at runtime gets a differently
   		// shaped id.
   		if (newSys instanceof PICecFsp)
   		{
          try
          {
			  if (3 <= Trace.LEVEL)
			  {
				   Trace.trace(TRACE_MASKD, 
				   "adding domain instance [" + MMDV_DOMAINID + "." + newSys.getSystemName() + "]"); 
			  } 

			  //
			  // Instantiate the MMDevice domain instance for this CEC
			  //
			  MMDeviceAnalysisDomain di = (MMDeviceAnalysisDomain) getClass().newInstance();
              di.setDomainId(new DomainIdentifier(MMDV_DOMAINID + "." + newSys.getSystemName()));
			
			  Set sfs = new HashSet();
			  sfs.add((PICecFsp) newSys);
			  di.setMonitoredRemoteMachineSystems(sfs);
			  // This method can run concurrently with other users of realInstanceSet. The HashSet
			  // itself is not synchronized, so the lock is taken only around the add.
			  synchronized(realInstanceSet)
			  {
		         realInstanceSet.add(di);
			  }
			  // builderSetup must run before initialize, because initialize expects a domain that
			  // has already been built.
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
    * Removing a machine does nothing, so its subdomain remains in realInstanceSet.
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
      // The superclass registers the console before it is synchronized, and only the new console
      // is included in the synchronization set.
      super.remoteConsoleAdd(newSys);
      //
      // Initiate a synchronization to catch this guy up.
      //
      Set s = new HashSet();
      s.add(newSys);
      beginProblemDataSynchronization(s);
      
   } //end remoteConsoleAdd(RemoteConsoleSystem)



   protected void remoteConsoleRemove(RemoteConsoleSystem oldSys)
   {
      super.remoteConsoleRemove(oldSys);
      // If the removed console was primary, the domain starts a full resynchronization.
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



   /**
    * Together with the empty lock methods and the null lock holder below, this disables primary
    * arbitration.
    */
   protected boolean isPrimaryAcceptible()
   {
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
      return null;
   } //end getArbitrationLockHolder()
   
   
   protected boolean synchronizeProblemDataDuringInitialization()
   {
      return true;
   }
   
   
   
   
   
   /**
    * The key is ignored, so every lookup resolves to this same instance.
    */
   public DistributedAnalysisDomain getDomain(String s)
   {
   		return this;	
   }
   
   public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object key)
   {
      return new MMDeviceAnalysisEvent(key);
   } //end getSystemAnalysisEvent(Object)

   
   
   /**
    * Every instance reports itself as primary, regardless of which consoles are present.
    */
   public boolean isPrimary() 
   {
   		if (3 <= Trace.LEVEL) {
         Trace.trace(TRACE_MASKD, "returning true for isPrimary().");
      }
	   	return true;
   }
    
  
    
} //end MMDeviceAnalysisDomain
