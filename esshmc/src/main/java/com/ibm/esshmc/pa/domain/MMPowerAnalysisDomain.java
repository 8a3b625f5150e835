/*
 * Builds one power analysis domain instance for each live PICecFsp system and keeps them in
 * realInstanceSet, each instance monitoring exactly one system. instantiateDomains runs the
 * startup build: it may wait once for CIM harvesting, which is tracked by the shared static flag
 * MMDomainData.waitedForCIMOM. It then derives a model-type and serial from CIM parent values, an
 * RMC query, or the CEC's own MTMS, and creates instances for ids that MMDomainData.isAlreadyAdded
 * does not report. remoteMachineAdd and remoteMachineRemove later grow and shrink the same set
 * under a lock on it. initialize queries power domains before running the parent initialization.
 */
package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMPowerAnalysisEvent;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.esshmc.pa.util.MMTimeFormat;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/***************************************************************
	/----------------------------------------------------------------\
	| MMPowerAnalysisDomain                                          |
	|----------------------------------------------------------------|
	| Defines the Multiple Machine Power HwmcaAnalysisDomain.        |
	|----------------------------------------------------------------|
***************************************************************/

public class MMPowerAnalysisDomain extends MMDistributedAnalysisDomain
{
	/**
	 * TRACE_MASKT carries exception traces logged at level 1, and TRACE_MASKD carries the flow
	 * traces.
	 */
	private static final String TRACE_MASKT = "EPAPWRDT";
	private static final String TRACE_MASKF = "EPAPWRDF";
	private static final String TRACE_MASKD = "EPAPWRDD";
	
	/**
	 * Prefix of every domain id this class builds; ids take the form prefix + "." + suffix.
	 */
	public static final String MMPW_DOMAINID = "MMPWAD";

	public String MMDomain = "";
	private long timeInit; // time the power domains were last (re)built
	/**
	 * When true, enables the add and remove traces in the machine callbacks, independent of
	 * Trace.LEVEL.
	 */
	public boolean pf = false;

	
    	public MMPowerAnalysisDomain()
    	{
    		super();
    		if ( Trace.LEVEL >= 3 )
            	Trace.trace(TRACE_MASKD, "<--> MMPowerAnalysisDomain()");
    	}

    	public MMPowerAnalysisDomain( DomainIdentifier domainID )
    	{
    		// Passes the id to the parent; instances built below get their id afterwards through
    		// setDomainId.
    		super( domainID );
    		if ( Trace.LEVEL >= 3 )
            	Trace.trace(TRACE_MASKD, "<--> MMPowerAnalysisDomain(did)");
    	}
	
    	/**
    	 * Milliseconds since the epoch from Date.getTime, or 0 until instantiateDomains has run at
    	 * least once.
    	 */
    	public long getInitTime()
    	{
    		return timeInit;
    	}
    	/**
    	 * instantiateDomains()
    	 *
    	 * For each Power system managed by this HMC, create an instance of the Power Analysis Domain
    	 *
    	 */ 	
    	protected Set instantiateDomains()
	{ 
		if ( Trace.LEVEL >= 3 )
            	Trace.trace(TRACE_MASKD, "--> MMPowerAnalysisDomain.instantiateDomains");

		// A fresh set replaces any earlier one, and ids already added are skipped, so the returned
		// set holds only instances created by this call.
		realInstanceSet = new HashSet();
		try
		{
			// Only live systems of class PICecFsp are returned; the throwaway instance exists only
			// to supply the class object.
			Iterator it = RemoteSystemManager.getRemoteSystemManager().getLiveSystems( new PICecFsp().getClass() ).iterator();
			PICecFsp fsp = null;	
			while (it.hasNext() ) // for each Power system, create a *separate* domain instance
			{
				fsp = (PICecFsp)it.next();
				// Once the flag is set below, later systems in this loop and later calls skip the
				// wait entirely.
				if ( MMDomainData.waitedForCIMOM == false ) 
				// HARVESTED from CIM - so wait for CIM to finish harvesting
				// so we can get the SF MTMS  -- POWER ONLY!!
				{
					if ( Trace.LEVEL >= 3 )
						Trace.trace(TRACE_MASKD, "start waiting for CIM to finish harvesting the MM systems...");
					// Waits at most 200 one-second sleeps, about 200 seconds, until this system
					// reports a parent model type starting with "2107". The wait stops early once
					// that holds, or when the sleep is interrupted.
					for ( int i=0; i<200; i++ ) // do 200 times
					{
						try
						{
							Thread.sleep( 1000 ); // 1 sec 
						}
						catch ( InterruptedException X )
						{
							// Restores the interrupt status for callers; the flag at the end of
							// the wait is still set, so no later wait happens.
							Thread.currentThread().interrupt();
							break;
						}
						if (fsp.getParentSystemModelType() != null
							&& fsp.getParentSystemModelType().startsWith( "2107" ) )
						{
							break; // break out of for loop
						}
					}
					if ( Trace.LEVEL >= 3 )
						Trace.trace(TRACE_MASKD, "done waiting for CIM to finish harvesting the MM systems...");
					MMDomainData.waitedForCIMOM = true; // set flag

				}
				// Empty defaults mean a parse failure leaves a partial id, for example "MMPWAD.*"
				// when nothing was assigned.
				String the_mtms = "";
				String model = "";
				String type = "";
				String serial = "";
				String model_type = "";
				try
				{
					// Example: parent model type "1234-56" and serial "789" give the_mtms
					// "1234-56*789", model "1234", type "56", serial "789", model_type "1234-56".
					// A value with no "-" makes substring throw, which lands in the catch below.
					if (fsp.getParentSystemModelType() != null
						&& fsp.getParentSystemSerial() != null)
					{
						// got SF MTMS directly from CIMOM
						the_mtms = fsp.getParentSystemModelType() + "*" + fsp.getParentSystemSerial();
						if ( Trace.LEVEL >= 3 )
							Trace.trace(TRACE_MASKD, "using SF MTMS obtained from CIM of '" + the_mtms + "'");
						model = the_mtms.substring(0, the_mtms.indexOf("-"));
						type = the_mtms.substring(the_mtms.indexOf("-")+1, the_mtms.indexOf("*")); //residual field
						serial = the_mtms.substring(the_mtms.indexOf("*") + 1);
						model_type = model + "-" + type;
					}
					else
					{
						// else didn't get SF MTMS directly from CIMOM
						String serial_mtms = fsp.getMTMS();
						if ( Trace.LEVEL >= 3 )
							Trace.trace(TRACE_MASKD, "using RMC to get MM system for CEC = '" +  serial_mtms + "'");
						// The RMC result is used only when it starts with "2107"; a null result
						// throws at the startsWith check and is caught below.
						String tmp_tms_type = MMRmcQuery.getSFMTMSFromCecMTMS(serial_mtms);
						if ( Trace.LEVEL >= 3 )
							Trace.trace(TRACE_MASKD, "RMC returned '" +  tmp_tms_type + "'");
						if ( tmp_tms_type.startsWith( "2107" ) )
						{
							the_mtms = tmp_tms_type;
							if ( Trace.LEVEL >= 3 )
								Trace.trace(TRACE_MASKD, "got the SF MTMS from RMC = '" +  the_mtms + "'");
							model = the_mtms.substring(0, the_mtms.indexOf("-"));
							type = the_mtms.substring(the_mtms.indexOf("-")+1, the_mtms.indexOf("*")); //residual field
							serial = the_mtms.substring(the_mtms.indexOf("*") + 1);
							model_type = model + "-" + type;
						}
						else
						{
							// use the MTMS from the CEC/FSP
							the_mtms = fsp.getMTMS();
							if ( Trace.LEVEL >= 3 )
								Trace.trace(TRACE_MASKD, "using CEC MTMS since both RMC and CIM don't have SF MTMS = '" +  the_mtms + "'");
							model = the_mtms.substring(0, the_mtms.indexOf("-"));
							type = the_mtms.substring(the_mtms.indexOf("-")+1, the_mtms.indexOf("/")); //residual field
							serial = the_mtms.substring(the_mtms.indexOf("/") + 1);
							model_type = model + "-" + type;
						}
						
					}  // end try to get SF MTMS using RMC etc...
				} // end try getting strings/objects
				catch ( Exception e )
				{
					if ( Trace.LEVEL >= 3 )
					{
						Trace.trace(TRACE_MASKD, "the_mtms is '" +  the_mtms + "'");
						Trace.trace(TRACE_MASKD, "model is '" +  model + "'");
						Trace.trace(TRACE_MASKD, "type is '" +  type + "'");
						Trace.trace(TRACE_MASKD, "serial is '" +  serial + "'");
						Trace.trace(TRACE_MASKD, "model_type is '" +  model_type + "'");
						Trace.trace(TRACE_MASKD, "caught an exception");
						Trace.trace(TRACE_MASKD, e);
					}
				}
				
				// Example id: "MMPWAD.1234-56*789". Two systems yielding the same model_type and
				// serial map to one id, so only the first gets an instance.
				String domainIDtoAdd = MMPW_DOMAINID + "." + model_type + "*" + serial;
				Trace.trace(TRACE_MASKD, "domainIDtoAdd=" + domainIDtoAdd);
				Trace.trace(TRACE_MASKD, "BEFORE: power init time is " + MMTimeFormat.longToStringTimestamp(this.timeInit));
				if ( MMDomainData.isAlreadyAdded( domainIDtoAdd) == false)
				{
					if ( Trace.LEVEL >= 3 )
                    					Trace.trace(TRACE_MASKD, "building domain instance [" + domainIDtoAdd + "]");
					// Created reflectively so a subclass gets instances of its own type; this
					// needs an accessible no-argument constructor.
					MMPowerAnalysisDomain newInstance = (MMPowerAnalysisDomain)getClass().newInstance();
					newInstance.setDomainId(new DomainIdentifier(domainIDtoAdd));
					Set machineSet = new HashSet();
					machineSet.add(fsp);
					newInstance.setMonitoredRemoteMachineSystems(machineSet);
					realInstanceSet.add(newInstance);
					// Set only when a new instance is built here or when an existing id is seen in
					// the else branch; getInitTime reports it.
					this.timeInit = new Date().getTime();

					Trace.trace(TRACE_MASKD, "AFTER: (1) power init time is " + MMTimeFormat.longToStringTimestamp(this.timeInit));
					// put into a file too
					try
					{
						// Writes the timestamp as decimal text and replaces earlier contents; a
						// write failure is only traced and the new instance is kept.
						String file_name = "/opt/ccfw/lastPA";
						File fstmp = new File(file_name);
						if( !fstmp.exists() )
						{
							fstmp.createNewFile();
						}
						FileWriter fstream = new FileWriter(file_name);
						BufferedWriter out = new BufferedWriter(fstream);
						out.write(Long.toString(this.timeInit));
						out.close();
					}
					catch (Exception e)
					{
						Trace.trace( TRACE_MASKD, "Exception caught." );
						Trace.trace( TRACE_MASKD, e );
					}
				}
				else
				{
					if ( Trace.LEVEL >= 3 )
						Trace.trace(TRACE_MASKD, "already previously added domain instance [" + domainIDtoAdd + "]");
					// update the time even when the domain already exists
					this.timeInit = new Date().getTime();
					Trace.trace(TRACE_MASKD, "AFTER: (2) power init time is " + MMTimeFormat.longToStringTimestamp(this.timeInit));

				}
				
				
			}
	     }

			 catch (Exception e)
			 {
				  if( Trace.LEVEL >= 1)
				  {
					  Trace.trace( TRACE_MASKT, "Exception caught building domains" );
					  Trace.trace( TRACE_MASKT, e );
				  }
			 }

			Trace.trace(TRACE_MASKD, "MMPowerAD.instantiateDomains() -- MMDomainId = " + realInstanceSet.size());
			// The parent's build runs after this set is filled; its return value is ignored, and
			// this method returns realInstanceSet.
			super.instantiateDomains();
			if ( Trace.LEVEL >= 3 )
				Trace.trace(TRACE_MASKD, "<-- MMPowerAnalysisDomain.instantiateDomains()");
	  return realInstanceSet;
	}
	/**
   	 * getSystemAnalysisEvent
   	 *
   	 * Get system analysis event object
   	 */
	public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object object)
  	{
  		if ( Trace.LEVEL >= 3 )
  		   	Trace.trace(TRACE_MASKD, "<--> MMPowerAnalysisDomain.getSystemAnalysisEvent()");
    			// Each call wraps the given object in a new event; nothing is cached.
    			return new MMPowerAnalysisEvent(object);
  	}


    	/*******************************************************************
    	| initialize()
    	| Performs any additional initialization activities prior to
    	| starting event generation.
    	*******************************************************************/
  	protected void initialize()
  	{
  		if ( Trace.LEVEL >= 3 )
  		   	Trace.trace(TRACE_MASKD, "--> MMPowerAnalysisDomain.initialize() for domain = ["+ getDomainID() +"]");
		// Power domains are queried before the parent's initialization so that this data exists
		// before event generation starts.
		queryPowerDomains();
      		super.initialize();
  		if ( Trace.LEVEL >= 3 ) 
  			Trace.trace(TRACE_MASKD, "<-- MMPowerAnalysisDomain.initialize() for domain = ["+ getDomainID() +"]");
  	}

    	/***********************************************************************
	|  RemoteMachineAdd
	|
	| Callback for notification of addition of remote machine system.
	|**********************************************************************/
	protected void remoteMachineAdd(RemoteMachineSystem machine)
	{
		if ( Trace.LEVEL >= 3 )              
    			Trace.trace(TRACE_MASKD, "--> MMPowerAnalysisDomain.remoteMachineAdd()");

		// Null and non-FSP machines are ignored, so only the entry and exit traces run.
		if ( machine != null && machine instanceof PICecFsp )
		{
			try
			{
				// The id is built from the system name, which is the form remoteMachineRemove
				// matches.
				String domainIDtoAdd = MMPW_DOMAINID + "." + machine.getSystemName();
				Trace.trace(TRACE_MASKD, "domainIDtoAdd=" + domainIDtoAdd);
				if ( MMDomainData.isAlreadyAdded( domainIDtoAdd) == false)
				{
					if ( pf )
                    					Trace.trace(TRACE_MASKD, "adding domain instance [" + domainIDtoAdd + "]");
					MMPowerAnalysisDomain newInstance = (MMPowerAnalysisDomain)getClass().newInstance();
					newInstance.setDomainId(new DomainIdentifier(domainIDtoAdd));
					RemoteMachineSystem[] machineArray = new RemoteMachineSystem[]{ machine };
					Set machineSet = new HashSet();
					machineSet.add((PICecFsp)machineArray[0]);
					newInstance.setMonitoredRemoteMachineSystems(machineSet);
					// Locked because remoteMachineRemove iterates and removes under the same
					// monitor.
					synchronized(realInstanceSet){realInstanceSet.add(newInstance);}
					// Setup and initialization run right away, since this instance is created
					// outside the startup build.
					builderSetup(newInstance);
					newInstance.initialize();
				}
				else
				{
					if ( Trace.LEVEL >= 3 )
						Trace.trace(TRACE_MASKD, "already previously added domain instance [" + domainIDtoAdd + "]");
				}
			}
			catch (Exception e)
			{
				if( Trace.LEVEL >= 1)
				{
					Trace.trace( TRACE_MASKT, "Exception caught adding domain" );
					Trace.trace( TRACE_MASKT, e );
				}
			}
		}
		if ( Trace.LEVEL >= 3 )
			Trace.trace(TRACE_MASKD, "<-- MMPowerAnalysisDomain.remoteMachineAdd()");
}

        /***********************************************************************
        |  RemoteMachineRemove
        |
        | Callback for notification of removal of remote machine system.
        |**********************************************************************/
	protected void remoteMachineRemove(RemoteMachineSystem machine)
	{
		if ( Trace.LEVEL >= 3 )
			Trace.trace(TRACE_MASKD, "--> MMPowerAnalysisDomain.remoteMachineRemove()");

		if ((machine != null) && (machine instanceof PICecFsp))
		{
			synchronized(realInstanceSet)
			{
				// Removal goes through the iterator to avoid ConcurrentModificationException, and
				// the loop keeps going so every matching instance is removed.
				Iterator it = realInstanceSet.iterator();
				MMPowerAnalysisDomain domain = null;
				while (it.hasNext())
				{
					domain = (MMPowerAnalysisDomain)it.next();
					// The match is against the system name with the "MMPWAD." prefix, the same id
					// form that remoteMachineAdd uses.
					if (domain.getDomainId().getDID().equals(MMPW_DOMAINID + "." + machine.getSystemName()))
					{
						if ( pf )
							Trace.trace(TRACE_MASKD, "removing domain instance [" + domain.getDomainId().getDID().toString() + "]");
						it.remove();
						// The domain is released only after it has left the set, so it is no
						// longer reachable through realInstanceSet.
						domain.remove();
					}
				}
			}
		}
		if ( Trace.LEVEL >= 3 )
			Trace.trace(TRACE_MASKD, "<-- MMPowerAnalysisDomain.remoteMachineRemove()");
	}

	/*****************************************************************
    	|  getDomain
    	|
    	|  Always returns this domain instance, whatever the
    	|  given system name.
    	*****************************************************************/  
	public DistributedAnalysisDomain getDomain(String systemName)
	{
		if ( Trace.LEVEL >= 3 )
  		   	Trace.trace(TRACE_MASKD, "<--> MMPowerAnalysisDomain.getDomain()");
		return this;
	}
}
