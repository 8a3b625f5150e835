/*
 * Keeps one console as primary for a distributed analysis domain shared by peer consoles, and
 * links the domain to the power analysis domains of the two CECs named by its sfMTMS. Adding or
 * removing a participant console can start a full synchronization when the superclass has no
 * primary. An added console also gets a problem-data synchronization. queryPowerDomains finds the
 * power domains and caches the initialized ones in two static maps shared by all instances.
 * getArbitrationLockHolder and setPrimary read those maps, so a domain is only seen there after
 * queryPowerDomains has cached it. setPrimary also gives the local console to cached power domains
 * that have no primary, whenever the local console becomes this domain's primary.
 */
package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.util.MMDomainLog;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.hsc.ccfw.pa.domain.PowerAnalysisDomain;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.base.pa.domain.ConsoleAnalysisDomain;
import com.ibm.hwmca.base.pa.system.RemoteConsoleSystem;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.managed.HMC;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.fw.pa.util.LockAcquisitionException;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Abstract: concrete subclasses supply getSystemAnalysisEvent; the primary handling, arbitration
 * and power-domain lookup are shared here.
 */
public abstract class MMDistributedAnalysisDomain extends DistributedAnalysisDomain
{

	private static final String TRACE_MASKT = "EPAMDADT";
	private static final String TRACE_MASKF = "EPAMDADF";
	private static final String TRACE_MASKD = "EPAMDADD";

	/**
	 * Shared by every instance and read without a lock. It turns true when a 10-poll wait in
	 * queryPowerDomains ends without the power domain becoming initialized. From then on no call
	 * waits again; calls only cache domains that are already initialized.
	 */
	private static volatile boolean bPairOPady=false;
	/**
	 * Static cache of CEC0 power domains keyed by sfMTMS, guarded by locking on the map itself.
	 * queryPowerDomains adds an entry only after the domain reports initialized.
	 */
	private static HashMap pads0 = new HashMap();					// of <sfMTMS, PowerAnalysisDomain>
	/**
	 * Same as pads0 but for CEC1 power domains. Only setPrimary reads it, through isInitialized1
	 * and getPowerAnalysisDomain1.
	 */
	private static HashMap pads1 = new HashMap();					// of <sfMTMS, PowerAnalysisDomain>


	// =====================================================================
	//  CONSTRUCTORS
	// =====================================================================

	/**
         *
         *  Constructor.
         *
         *  @exception none
         *
         */
        public MMDistributedAnalysisDomain() {
                super();
                if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "<--> MMDistributedAnalysisDomain()");
        }



	/**
         *
         *  Constructor.
         *
	 *  @param did: domain identifier
         *
         *  @exception none
         *
         */
        public MMDistributedAnalysisDomain(DomainIdentifier did) {
                // getDomainID and getSFMTMS later derive their values from this identifier.
                super(did);
                if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "<--> MMDistributedAnalysisDomain(did)");
        }



	/**
	 * Override
	 */
	protected void remoteConsoleAdd(RemoteConsoleSystem rcs) {
		// A null console or one already among the participants returns at once, with only a log
		// entry. Otherwise the superclass adds the console, a full synchronization may run, and
		// then problem data is synchronized with the new console alone.
		if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "--> MMDistributedAnalysisDomain.remoteConsoleAdd()");

		if (rcs == null) {
			Trace.trace (TRACE_MASKD, "Console to be added is null. Return...");
			Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.remoteConsoleAdd()");
			MMDomainLog.logDomainChange("remoteConsoleAdd() on ["+ getDomainID() +"] - remote hmc is null.");
			return;
		}

		// The duplicate check runs before the superclass add, so adding a console again does not
		// repeat either synchronization.
		if (getParticipants().contains(rcs)) {
			Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.remoteConsoleAdd()");
			MMDomainLog.logDomainChange("remoteConsoleAdd() on ["+ getDomainID() +"] - remote hmc="+ rcs.getMTMS() +" is a duplicate.");
			return;
		}

		super.remoteConsoleAdd(rcs);
	
		Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleAdd() -- Console added, " + "MTMS = " + rcs.getMTMS());

		// Reads the inherited flag under the inherited lock. super.getPrimary() is used because
		// the getPrimary override below replaces null with localConsole and so cannot show that no
		// primary is set.
		synchronized (synchDataLock) {
			if (performingSynchronization == false) {
	
			    if (super.getPrimary() == null) {
				beginSynchronization();
				Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleAdd() -- " + "Console added, " + "synchronization done.");
				MMDomainLog.logDomainChange("remoteConsoleAdd() on ["+ getDomainID() +"] - remote hmc="+ rcs.getMTMS() +" is added.");
			    }
			}
		}
	
	        // Uses the override, so this reports localConsole when the superclass still has no
	        // primary.
	        Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleAdd() -- " + "Now, primary is = " + getPrimary().getMTMS());
	
		// A one-element set limits problem-data synchronization to the console just added rather
		// than every participant.
		Set rcs_set = new HashSet();
		rcs_set.add (rcs);
	
		Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleAdd() -- " + "Console added, " + "problem synchronization begin.");
	
		beginProblemDataSynchronization(rcs_set);
		Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleAdd() -- " + "problem synchronization done.");
	
		if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.remoteConsoleAdd()");

	} // end of remoteConsoleAdd   //



	/**
	 * Override 
	 */
	protected void remoteConsoleRemove(RemoteConsoleSystem rcs) {
		// Unlike remoteConsoleAdd, there is no membership check here: any non-null console is
		// passed to the superclass and logged as removed. A full synchronization follows only if
		// the superclass is left with no primary.
		if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "--> MMDistributedAnalysisDomain.remoteConsoleRemove()");

		if (rcs == null) {
			Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleRemove() -- rcs (input parameter) is null. " + "So return.");
			Trace.trace (TRACE_MASKD, "<-- MMDistributedAD.remoteConsoleRemove()");
			MMDomainLog.logDomainChange("remoteConsoleRemove() on ["+ getDomainID() +"] - remote hmc is null.");
			return;
		}
	
	        Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleRemove() -- " + "Need to remove console -- " + rcs.getMTMS());

        	super.remoteConsoleRemove(rcs);                                 /* remove console */
	
		if (super.getPrimary() == null) {
			Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleRemove() -- " + "No primary... " + "need to synchronize.");
	
	        	Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleRemove() -- " + "begin synchronization...");
			beginSynchronization();
	        	Trace.trace (TRACE_MASKD, "MMDistributedAD.remoteConsoleRemove() -- " + "end synchronization...");
	
		}
		
		MMDomainLog.logDomainChange("remoteConsoleRemove() on ["+ getDomainID() +"] - remote hmc="+ rcs.getMTMS() +" is removed.");

		if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.remoteConsoleRemove()");
	
		return;
	} // end of remoteConsoleRemove()




	/**
	 * Both non-error branches make the local console system primary. With no participants nothing
	 * is published. With one or more, the primary update is published to each participant in turn.
	 * A missing console domain or a null participant set returns with a log entry and leaves the
	 * primary unchanged.
	 */
	public void beginPrimaryArbitration()
	{
		if (Trace.LEVEL >= 1) Trace.trace (TRACE_MASKT, "--> beginPrimaryArbitration()");

		DomainManager manager = DomainManager.getDomainManager();
		ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)manager.get(ConsoleAnalysisDomain.CAD_DOMAINID);

		if (cad == null) {
			Trace.trace (TRACE_MASKD, "<-- beginPrimaryArbitration() -- Local Console could not be obtained.");
			MMDomainLog.logDomainChange("beginPArb(  ) on ["+ getDomainID() +"] local console not obtained.");
			return;
		}
		else {
			Trace.trace (TRACE_MASKD, "CAD Console = " + "'" + cad.getConsoleSystem().getMTMS() + "'");
		}


		// sanity check on local
		Trace.trace (TRACE_MASKD, "Verify localConsole = " + "'" + localConsole.getMTMS() + "'");


		Set peerSet = getParticipants();
		if (peerSet == null) {                       /* it shouldn't be so, but just in case */
			Trace.trace (TRACE_MASKD, "<-- beginPrimaryArbitration() -- getParticipants is null, return.");
			MMDomainLog.logDomainChange("beginPArb(  ) on ["+ getDomainID() +"] getParticipants() is null.");
			return;
		}

		int len = peerSet.size();
		Trace.trace (TRACE_MASKD, "Number of HMC Participants = " + len);

		int size_threshold = 3;                               /* set this threshold */
		String mtms = "";                            /* myself */


		if (len == 0) {
			// setPrimary compares this system's MTMS with localConsole's; on a match it also hands
			// localConsole to cached power domains that lack a primary.
			setPrimary(cad.getConsoleSystem());
			MMDomainLog.logDomainChange("beginPArb(  ) on ["+ getDomainID() +"] participants=local only.");
			/* I am the primary */
			Trace.trace (TRACE_MASKD, "Set primary but no peer consoles. " + "Return.");
			Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.beginPrimaryArbitration()");
			return;
		}


		if (len >= 1) {
			setPrimary(cad.getConsoleSystem());
			MMDomainLog.logDomainChange("beginPArb(  ) on ["+ getDomainID() +"] # of participants='" + len + "'");

			// if we set it then we have to propagate it out
			RemoteConsoleSystem rcsL = null;
			// The try is inside the loop, so an exception publishing to one participant is traced
			// (at level 3 or above) and the remaining participants are still sent the update.
			for (Object o : peerSet) {
				rcsL = (RemoteConsoleSystem)o;
		
				try {
					publishPrimaryData(rcsL, "PART_DAD_PRIME_UPDATE");
					Trace.trace (TRACE_MASKD, "MMDistributedAD.beginPrimaryArb() -- " + "Broadcast arbitration result to ...");
					Trace.trace (TRACE_MASKD, "                                          ... " + rcsL.getMTMS());
				}
				catch (Exception e) {
					if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, getDomainTrace("MMDevAD.beginPrimaryArb() -- " + "Couldn't publish primary data to "));
					if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "                                                  " + rcsL.getMTMS());
				}
			}

			Trace.trace (TRACE_MASKT, "<-- MMDistributedAnalysisDomain.beginPrimaryArbitration()");
			return;
		}


		if (size_threshold == 3){
			return;
		} 


		mtms = getHmcMTMS();                         /* hmc of this console */
		boolean wai = whoAmI();                        /* am i an arbitrator? */

		RemoteConsoleSystem rcs = null;
		if (len > size_threshold-1){        /* more than 2 consoles */
			Iterator itervar = peerSet.iterator();
			while (itervar.hasNext()) {

				// set primary
				rcs = (RemoteConsoleSystem)itervar.next();
				if ( (rcs.getMTMS().equals(mtms) == true) && (wai == true) ) {
					Trace.trace (TRACE_MASKD, "MMDistributedAD.beginPrimaryArb() -- " + "rcs-p, p");
					setPrimary(cad.getConsoleSystem());
				}
				else if ( (rcs.getMTMS().equals(mtms) == true) && (wai == false) ) {
					Trace.trace (TRACE_MASKD, "MMDistributedAD.beginPrimaryArb() -- " + "rcs-s, s, no-op");
					// noop - already secondary
				}
				else if ( (rcs.getMTMS().equals(mtms) == false) && (wai == true) ) {
					Trace.trace (TRACE_MASKD, "MMDistributedAD.beginPrimaryArb() -- " + "rcs-p, p");
					setPrimary(cad.getConsoleSystem());
				}
				else if ( (rcs.getMTMS().equals(mtms) == false) && (wai == false) ) {
					Trace.trace (TRACE_MASKD, "MMDistributedAD.beginPrimaryArb() -- " + "rcs-p, s");
					setPrimary(rcs);
				}
				else {
					// unknown case - always set it to me
					setPrimary(cad.getConsoleSystem());
				}

				try {
					publishPrimaryData(rcs, "PART_DAD_PRIME_UPDATE");
					Trace.trace (TRACE_MASKD, "MMDistributedAD.beginPrimaryArb() -- " + "Broadcast arbitration result to ...");
					Trace.trace (TRACE_MASKD, "                                          ... " + rcs.getMTMS());
				}
				catch (Exception e) {
					if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, getDomainTrace("MMDistributedAD.beginPrimArb() -- " + "Couldn't publish primary data to "));
					if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "                                             " + rcs.getMTMS());
				}
			} //while
		} //if


		if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.beginPrimaryArbitration()");
		return;

	} // end of beginPrimaryArbitration() //






	/**
	 * Tracing only. A primary that is a RemoteConsoleSystem means another console holds it; any
	 * other type is reported as this console. Because getPrimary falls back to localConsole,
	 * nothing is traced only when localConsole is null too.
	 */
	protected void whoIsPrimary() {
		PASystem pas = getPrimary();
		if (pas != null) {
		   if (pas instanceof RemoteConsoleSystem) {
	        	Trace.trace (TRACE_MASKD, "MMDeviceAD.whoIsPrimary() -- " + "I am NOT primary = " + pas.getMTMS());
		   }
		   else {
	        	Trace.trace (TRACE_MASKD, "MMDeviceAD.whoIsPrimary() -- " + "I AM primary     = " + pas.getMTMS());
		   }
		}
	
		return;
	
	}





	/**
	 * Returns true for a null or empty participant set, and also returns true after tracing the
	 * current primary through whoIsPrimary. A missing console analysis domain is only traced;
	 * unlike beginPrimaryArbitration, it does not stop the method.
	 */
	protected boolean isPrimaryAcceptible()  {
		if (Trace.LEVEL >= 1) Trace.trace (TRACE_MASKT, "--> MMDistributedAnalysisDomain.isPrimaryAcceptible()");
	
		Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "Verify localConsole = " + localConsole.getMTMS());


		DomainManager manager = DomainManager.getDomainManager();
		ConsoleAnalysisDomain cad = (ConsoleAnalysisDomain)manager.get(ConsoleAnalysisDomain.CAD_DOMAINID);

		if (cad == null) {
			Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "Local Console could not be obtained. ");
		}
	
		Set peerSet = getParticipants();
		if (peerSet == null) {
			Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "peerSet is null. ");
			Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.isPrimeAcceptible()");
			return true;
		}
	
		int size = peerSet.size();
		Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "# of Participants = " + size);

		if (size == 0) {
			Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "No peer consoles. " + "Return .");
			Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.isPrimeAcceptible()");
			return true;
		}

		whoIsPrimary();
	
		Trace.trace (TRACE_MASKD, "<-- MMDistributedAnalysisDomain.isPrimeAcceptible()");

		if (2 == 2) {
			return true;
		}
	
	
		boolean am_i_prime = false;
		if (size > 1){
			Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "Participants set size = " + size);
			RemoteConsoleSystem rcs = null;
			Iterator itervar = peerSet.iterator();
			while (itervar.hasNext()) {

				rcs = (RemoteConsoleSystem)itervar.next();
				am_i_prime = whoAmI();
				if (am_i_prime){
					try {
						Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "1 HMC and we ARE prime...");
						Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "Broadcast arbitration result to ...");
						Trace.trace (TRACE_MASKD, "                                          ... " + rcs.getMTMS());
					} catch (Exception e) {
						if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, getDomainTrace("MMDistributedAD.isPrimeAcceptible() -- " + "Can't publish primary data to "));
						if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "                                                  " + rcs.getMTMS());
					}
				}
				else {
					Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "1 HMC and we are NOT prime...");
					break;
				}
			}
	
			Trace.trace (TRACE_MASKT, "<-- MMDistributedAnalysisDomain.isPrimeAcceptible()");
			if (am_i_prime == false) return am_i_prime;
			return true;
		}
	
	
		RemoteConsoleSystem rcs = null;
		boolean x = whoAmI();                        /* am i an arbitrator? */
		String primary_MTMS = getPrimary().getMTMS();
		String mtms = getHmcMTMS();                         /* hmc of this console */
	
		if (size > 1){
			Trace.trace (TRACE_MASKD, "MMDeviceAD.isPrimeAcceptible() -- " + "Proceed with # of Participants = " + size);

			Iterator itervar = peerSet.iterator();
			while (itervar.hasNext()) {
	
				rcs = (RemoteConsoleSystem)itervar.next();
	
				/*--------------------------------------------------------------*/
				/*    Try to publish the primary console MTMS to all other SFPs */
				/*--------------------------------------------------------------*/
				try {
					publishPrimaryData(rcs, "PART_DAD_PRIME_UPDATE");
					Trace.trace (TRACE_MASKD, "MMDistributedAD.isPrimeAcceptible() -- " + "Broadcast arbitration result to ...");
					Trace.trace (TRACE_MASKD, "                                          ... " + rcs.getMTMS());
				}
				catch (Exception e) {
					if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, getDomainTrace("MMDistributedAD.isPrimeAcceptible() -- " + "Couldn't publish primary data to "));
					if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "                                                        " + rcs.getMTMS());
				}
			} // while
		} // if
	
	
		if (Trace.LEVEL >= 1) Trace.trace (TRACE_MASKT, "<-- MMDistributedAnalysisDomain.isPrimaryAcceptible()");
		return true;
	
	} // end of isPrimaryAcceptible


	public boolean isPrimary() {
		return super.isPrimary();
	} // isPrimary()



	/**
	 * Builds "type-model/serial" from the local HMC; type T, model M and serial S give "T-M/S".
	 * Any exception is traced and the string built so far is returned. It is "" when getHMC or the
	 * getters fail, and it is never null. getArbitrationLockHolder compares this value with a
	 * primary's MTMS.
	 */
	public String getHmcMTMS() {
		String tm = "";
		String mo = "";
		String ss = "";
		String mtms = "";
		try {
			HMC local_hmc = HMC.getHMC();
			tm = local_hmc.getMachineType();
			mo = local_hmc.getMachineModel();
			ss = local_hmc.getMachineSerial();
			mtms = tm + "-" + mo + "/" + ss;
			Trace.trace (TRACE_MASKD, "getHmcMTMS() -- " + "We are on HMC with MTMS = " + "'" + mtms + "'");
		}
		catch(Exception ex) {
			Trace.trace (TRACE_MASKD, "Caught exception:");
			Trace.trace (TRACE_MASKD, ex);
		}
		return mtms;
	
	}



	// not supported
	protected void acquireArbitrationLock() {
		// Only traces: no lock is taken or held.
		if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "<--> MMDistributedAnalysisDomain.acquireArbitrationLock()");
	}

	protected void releaseArbitrationLock() {
		// Only traces, matching acquireArbitrationLock.
		if (Trace.LEVEL >= 3) Trace.trace (TRACE_MASKD, "<--> MMDistributedAnalysisDomain.releaseArbitrationLock()");
	}


	/**
	 * The holder is the primary of the CEC0 power domain cached for this domain's sfMTMS. It
	 * returns null when no domain is cached, and also when that domain has no primary; in that
	 * case this domain's primary becomes localConsole first. When the holder's MTMS equals this
	 * HMC's MTMS, localConsole becomes primary; otherwise the primary is left as it is. Any
	 * exception is traced and the holder found so far is returned.
	 */
	protected PASystem getArbitrationLockHolder() throws LockAcquisitionException {
		PASystem arbitrationLockHolder = null;

		try {
			Trace.trace (TRACE_MASKT, "--> getArbitrationLockHolder() on domainID=[" + getDomainID() + "]");
			Trace.trace (TRACE_MASKT, "Is this domain = [" + getDomainID() + "] initialized = " + isInitialized());

			boolean foundPD = true;
			PowerAnalysisDomain pad_Whois = null;

			String mySFMTMS = getSFMTMS();

			foundPD = true;
			// Only the pads0 cache is consulted, never DomainManager. So this returns null until
			// queryPowerDomains has cached an initialized CEC0 domain for this sfMTMS.
			if (isInitialized0(mySFMTMS)) {
				pad_Whois = getPowerAnalysisDomain0(mySFMTMS);
				if (pad_Whois == null) {
					foundPD = false;
				}
			} else {
				foundPD = false;
			}


			if (foundPD == false) {
				Trace.trace (TRACE_MASKT, "<-- getArbitrationLockHolder() on " + "domainID=[" + getDomainID() + "]" + " - no PAD found" + " - returning null");
				MMDomainLog.logDomainChange("getLH() on ["+ getDomainID() +"] - no PAD found.");
				return null;
			}
	
		
			arbitrationLockHolder = pad_Whois.getPrimary();
			if (arbitrationLockHolder == null) {
				Trace.trace (TRACE_MASKT, "<-- getArbitrationLockHolder() on " + "domainID=[" + getDomainID() + "]" + " - primary not set" + " - setting to self" + " - returning null");
				MMDomainLog.logDomainChange("getLH() on ["+ getDomainID() +"] - PAD="+ pad_Whois.getDomainId().getDID() +" null primary, set primary to: "+ localConsole.getMTMS());
				// Through the setPrimary override, this also gives localConsole to the cached
				// power domains with a null primary, including pad_Whois, before null is returned.
				setPrimary(localConsole);
				return arbitrationLockHolder;
			}
	
		
			String primaryMTMS = arbitrationLockHolder.getMTMS();
	
			Trace.trace (TRACE_MASKT, "on domainID=[" + getDomainID() + "]" + " - getPrimary().getMTMS() = " + "'" + primaryMTMS + "'");
	
	
			String mtms = getHmcMTMS();
			if (mtms != null) {
				// If both are "T-M/S", the power domain's primary is this HMC, so localConsole
				// becomes primary here. The PASystem returned is still the power domain's own
				// primary object.
				if (mtms.equals(primaryMTMS)) {
					Trace.trace (TRACE_MASKT, "on domainID=[" + getDomainID() + "]" + " - we are the primary" + " - setting to self.");
					MMDomainLog.logDomainChange("getLH() on ["+ getDomainID() +"] - PAD="+ pad_Whois.getDomainId().getDID() +" primary&arbitor set to: "+ localConsole.getMTMS());
					setPrimary(localConsole);
				}
				else {
					Trace.trace (TRACE_MASKT, "on domainID=[" + getDomainID() + "]" + " - we are NOT the primary.");
					MMDomainLog.logDomainChange("getLH() on ["+ getDomainID() +"] - PAD="+ pad_Whois.getDomainId().getDID() +" arbitor set to: "+ arbitrationLockHolder.getMTMS());
				}
			}
			Trace.trace (TRACE_MASKT, "<-- getArbitrationLockHolder() on domainID=[" + getDomainID() + "]" + " - arbitor=" + "'" + arbitrationLockHolder.getMTMS() + "'");

		}
		catch(Exception ex) {
			Trace.trace (TRACE_MASKT, "Caught exception:");
			Trace.trace (TRACE_MASKT, ex);
		}

		return arbitrationLockHolder;
	
	} // getArbitrationLockHolder()
	


	// getter for whether we are running on a primary HMC or a secondary HMC
	public boolean whoAmI() {
		// The primary marker file is checked first, so it wins if both files exist. A secondary
		// file, neither file, or any exception all give false.
		try {

			File ifp = new File("/opt/esshmc/data/hmcprimary");         		/* primary */
			File ifs = new File("/opt/esshmc/data/hmcsecondary");       		/* secondary */

			if (ifp.exists()) {                           /* HMC is acting as a primary */
				Trace.trace (TRACE_MASKD, "MMDistributedAD.whoAmI() -- " + "We are on a primary... " + "File hmcprimary exists");
				return true;
			}
			else {
	
				if (ifs.exists()) {                         /* HMC is acting as a secondary */
					Trace.trace (TRACE_MASKD, "MMDistributedAD.whoAmI() -- " + "We are on a secondary... " + "File hmcsecondary exists");
					return false;
				}
			}
	
			Trace.trace (TRACE_MASKD, "MMDistributedAD.whoAmI() -- " + "Do NOT know if we are on a primary or secondary");
	
			return false;                                         /* worst case */

		}
		catch (Exception e) {
			Trace.trace (TRACE_MASKD, "MMDistributedAD.whoAmI() - exception caught.");
			Trace.trace (TRACE_MASKD, e);
			return false;
		}
	}




	/**
	 * Locks only this instance, so separate domains can run it at once; the static caches have
	 * their own locks. A cached CEC0 domain is returned at once. Otherwise the method waits, scans
	 * every registered power domain and matches domain IDs to the two CEC MTMS values derived from
	 * sfMTMS. The CEC0 match is returned and the CEC1 match is only cached. It returns null when
	 * there is no DomainManager, no power domains or no CEC0 match. Exceptions are traced and the
	 * value found so far is returned.
	 */
	public synchronized PowerAnalysisDomain queryPowerDomains() {

		PowerAnalysisDomain pad_retval = null;
		PowerAnalysisDomain pad2chk_cec1 = null;
		String mySFMTMS="";

		Trace.trace (TRACE_MASKT, "--> queryPowerDomains() on domainID=" + "[" + getDomainID() + "]");

		try {

			mySFMTMS = getSFMTMS();
			// reuse the CEC0 power domain already registered for this sfMTMS
			if (isInitialized0(mySFMTMS)) {
				// A cached entry was added only once initialized; setInitialized(true) follows
				// only if the domain still reports initialized.
				pad_retval = getPowerAnalysisDomain0(mySFMTMS);
				if (pad_retval != null) {
					Trace.trace (TRACE_MASKT, "<-- queryPowerDomains() on domainID=[" + getDomainID() + "]" + " - already have pad for sfMTMS=" + "'" + mySFMTMS + "'" + " is ='" + pad_retval.getDomainId().getDID() + "'");
					if (pad_retval.isInitialized()) {
						setInitialized(true);
					}
					return pad_retval;
				}
			}

			Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - Sleeping for 3 secs.");
			// Each call that misses the cache waits this fixed 3 s, plus up to 20 s for each
			// matching domain while bPairOPady is false.
			Thread.sleep(3000);
			Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - Woke up after sleep for 3 secs.");

			PICecFsp pasi = new PICecFsp();
			// Both this set of live CEC systems and isMonitoredRemoteMachineSystem below are only
			// traced; neither affects the result.
			Set foundsystems_alive = RemoteSystemManager.getRemoteSystemManager().getLiveSystems(pasi.getClass());
	
			if (foundsystems_alive != null) {
		    		Iterator itervar0 = foundsystems_alive.iterator();
		
	    	    		PICecFsp pas = null;
	    	    		while (itervar0.hasNext()) {
	
	    	    			pas = (PICecFsp)itervar0.next();
			    		Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - some alive cec mtms = " + pas.getMTMS());
	    	    		}
		    } // if
		
			boolean foundsystem = isMonitoredRemoteMachineSystem();
			if (foundsystem == false) {
				Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - there is NO remote machine system present.");
			} else {
				Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - there is some remote machine system present.");
			}
		
		
			DomainManager dm = DomainManager.getDomainManager();
			if (dm == null) {
			      Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - DomainManager is null");
			      Trace.trace (TRACE_MASKD, "<-- queryPowerDomains() on ="+ "[" + getDomainID() + "]");
			      return null;
			}
			// Power domains are looked up by their fully qualified class name.
			Set dmns = dm.getDomains("com.ibm.hsc.ccfw.pa.domain.PowerAnalysisDomain");
			if (dmns.isEmpty()) {
	    		      Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - DomainManager.getDomains(PAD) returned empty set.");
	    		      Trace.trace (TRACE_MASKD, "<-- queryPowerDomains() on ="+ "[" + getDomainID() + "]");
			      return null;
			}
	
			int to_retry = 0;
	
				// Power domain IDs are compared with these two values. A null result never
				// matches, because equals on a non-null DID returns false for null.
				String cec0MTMS = MMRmcQuery.getCecMTMSFromSFMTMS(mySFMTMS,0);
				String cec1MTMS = MMRmcQuery.getCecMTMSFromSFMTMS(mySFMTMS,1);
				Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - CEC0MTMS = " + "'" + cec0MTMS + "'");
				Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - CEC1MTMS = " + "'" + cec1MTMS + "'");
	
			// look for the power domains of both CECs of this sfMTMS
	    		Iterator itervar1 = dmns.iterator();
			PowerAnalysisDomain pad_next = null;
	    		while (itervar1.hasNext()) {
	
    	    			pad_next = (PowerAnalysisDomain)itervar1.next();
				DomainIdentifier did = pad_next.getDomainId();
				Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - PowerAnalysisDomain domainID = '" + did.getDID() + "'");
				// Domains with a null or empty ID are skipped. Because of the else-if, a domain
				// matching cec0MTMS is never also treated as CEC1.
				if (did.getDID() != null && did.getDID().length()>0) {
					if (did.getDID().equals(cec0MTMS)) {
						pad_retval = pad_next;
						Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - PowerAnalysisDomain CEC0 domainID = '" + did.getDID() + "'");

						// wait for initialization only until one attempt has timed out
						if (bPairOPady == false) {
							// Polls up to 10 times at 2 s intervals, at most 20 s. The domain is
							// cached once it is initialized; on timeout it is still returned but
							// not cached, and the shared flag stops all future waits (a later call
							// still caches it once it is initialized, without waiting).
							for (to_retry=0; to_retry<10; to_retry++) {
								if ( pad_retval.isInitialized() == true ) {
									setInitialized(true);
									Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - isInitialized()=true");
									addInitialized0 (mySFMTMS, pad_retval);
									break;
								}
									try {
										Thread.sleep(2000);
									}
									catch (InterruptedException ex) {
										Thread.currentThread().interrupt();
										break;
									}
							}
							// to_retry reaches 10 only when all ten polls pass without
							// initialization. An interrupt breaks out earlier, leaves the flag
							// false and restores the interrupt status, so a later sleep in this
							// call stops at once as well.
							if (to_retry == 10) {
								bPairOPady = true;
							}
						} else if (pad_retval.isInitialized() == true) {
							setInitialized(true);
							addInitialized0 (mySFMTMS, pad_retval);
						}
					} else if (did.getDID().equals(cec1MTMS)) {
						// The CEC1 domain is cached for setPrimary but never returned; a scan
						// matching only CEC1 returns null.
						pad2chk_cec1 = pad_next;
						Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - PowerAnalysisDomain CEC1 domainID = '" + did.getDID() + "'");

						// wait for initialization only until one attempt has timed out
						if (bPairOPady == false) {
							// Same polling as CEC0. Since the flag is shared, a CEC0 timeout
							// earlier in this same scan makes this branch skip waiting.
							for (to_retry=0; to_retry<10; to_retry++) {
								if ( pad2chk_cec1.isInitialized() == true ) {
									setInitialized(true);
									Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - isInitialized()=true");
									addInitialized1 (mySFMTMS, pad2chk_cec1);
									break;
								}
									try {
										Thread.sleep(2000);
									}
									catch (InterruptedException ex) {
										Thread.currentThread().interrupt();
										break;
									}
							}
							if (to_retry == 10) {
								bPairOPady = true;
							}
						} else if (pad2chk_cec1.isInitialized() == true) {
							setInitialized(true);
							addInitialized1 (mySFMTMS, pad2chk_cec1);
						}
					}
				}
	    		}
	
	
			if (pad_retval != null) {
		        	if ( pad_retval.getDomainId() != null) {
					Trace.trace (TRACE_MASKD, "<-- queryPowerDomains() on ="+ "[" + getDomainID() + "]"+" found this pad for sfMTMS=" + "'"+ mySFMTMS+ "'"+" of ='"+pad_retval.getDomainId().getDID()+"'");
				}
				else {
					Trace.trace (TRACE_MASKD, "<-- queryPowerDomains() on ="+ "[" + getDomainID() + "]"+" found this pad for sfMTMS=" + "'"+ mySFMTMS+ "'"+" of ='"+pad_retval.getDomainId()+"'");
				}
				return pad_retval;
			}
			else {
				Trace.trace (TRACE_MASKD, "<-- queryPowerDomains() on ="+ "[" + getDomainID() + "]"+" didn't find a pad for sfMTMS=" + "'"+ mySFMTMS+ "'");
			}
			return pad_retval;
		}
		catch(Exception ex1) {
		  	Trace.trace (TRACE_MASKD, "on ="+ "[" + getDomainID() + "]" + " - Caught exception.");
	                Trace.trace (TRACE_MASKD, ex1);
		}
		return pad_retval;
	} // queryPowerDomains


	/**
	 * Stops at the first monitored remote system that is a PICecFsp and returns true. A null set,
	 * no such system, or any exception gives false.
	 */
	public boolean isMonitoredRemoteMachineSystem() {
		boolean foundsystem = false;
		try {
			PASystem next_pas = null;
			Set setPAS = getMonitoredRemoteMachineSystems();
			if (setPAS == null) return false;
			Iterator itervar = setPAS.iterator();
			while (itervar.hasNext()) {
				if (foundsystem) break;
				next_pas = (PASystem)itervar.next();
				if (next_pas != null) {
					if (next_pas instanceof PICecFsp) {
						Trace.trace (TRACE_MASKD, "MMDAD.isMonitoredRemoteMachineSystem() on ="+ "[" + getDomainID() + "]" + " - some remote machine system is present: " + next_pas.getMTMS());
						foundsystem = true;
					}
				}

			}
		}
		catch (Exception ex) {
			Trace.trace (TRACE_MASKD, "exception caught");
			Trace.trace (TRACE_MASKD, ex);
		}
		return foundsystem;
	}



	/**
	 * A null argument is replaced by localConsole. When the new primary is local (forced, or its
	 * MTMS equals localConsole's), each cached CEC0 and CEC1 power domain for this sfMTMS that has
	 * no primary gets localConsole. Power domains that already have a primary are left alone. An
	 * exception before super.setPrimary is traced and swallowed, leaving the old primary in place.
	 */
	public void setPrimary(PASystem primary) {
		try {
			if (primary != null)
				Trace.trace (TRACE_MASKD, "--> setPrimary() on ="+ "[" + getDomainID() + "]" + " to " + primary.getMTMS());
			else
				Trace.trace (TRACE_MASKD, "--> setPrimary() on ="+ "[" + getDomainID() + "]" + " to null - will force it to localConsole instead.");


			boolean forcedToLocal = false;
			if (primary != null) {
				MMDomainLog.logDomainChange("setPrimary(  ) on ["+ getDomainID() +"] to "+ primary.getMTMS() );
			}
			else {
				MMDomainLog.logDomainChange("setPrimary(n ) on ["+ getDomainID() +"] to "+ localConsole.getMTMS());
				primary = localConsole;
				forcedToLocal = true;
			}


			// when the local console becomes primary, also give it the power domains that have none
			if (forcedToLocal || (primary.getMTMS()).equals(localConsole.getMTMS())) {

					// The log prefix tells a null-forced assignment "(nd)" apart from an MTMS
					// match "( d)".
					String logPrefix = forcedToLocal ? "setPrimary(nd) on [" : "setPrimary( d) on [";
					PowerAnalysisDomain pad_Whois = null;
					String mySFMTMS = getSFMTMS();

					if ( isInitialized0(mySFMTMS) == true ) {
						pad_Whois = getPowerAnalysisDomain0(mySFMTMS);

						if (pad_Whois != null) {
							if (pad_Whois.getPrimary() == null) {
								Trace.trace (TRACE_MASKT, "cec0 pwad primary is null - setPrimary to local console.");
								MMDomainLog.logDomainChange(logPrefix + (pad_Whois.getDomainId()).getDID() +"] to "+ localConsole.getMTMS());
								pad_Whois.setPrimary(localConsole);
							}
						}
					}
					if ( isInitialized1(mySFMTMS) == true ) {
						pad_Whois = getPowerAnalysisDomain1(mySFMTMS);
	
						if (pad_Whois != null) {
							if (pad_Whois.getPrimary() == null) {
								Trace.trace (TRACE_MASKT, "cec1 pwad primary is null - setPrimary to local console.");
								MMDomainLog.logDomainChange(logPrefix + (pad_Whois.getDomainId()).getDID() +"] to "+ localConsole.getMTMS());
								pad_Whois.setPrimary(localConsole);
							}
						}
					}
			}
	
			super.setPrimary(primary);
			Trace.trace (TRACE_MASKD, "<-- setPrimary() on ="+ "[" + getDomainID() + "]");
	
		} catch (Exception ex) {
			Trace.trace (TRACE_MASKD, "exception caught:");
			Trace.trace (TRACE_MASKD, ex);
		}
	} // setPrimary



	/**
         *
         *  Determine the primary console for the PASystem
         *
         */
        public PASystem getPrimary() {
		// Never returns the superclass's null: localConsole stands in. Code that must know whether
		// a primary was actually set calls super.getPrimary(), as remoteConsoleAdd and
		// remoteConsoleRemove do.
		PASystem pas = super.getPrimary();
		if (pas == null) {
			return localConsole;
		}
		else {
			return pas;
		}
        }

	/**
	 * Returns "" when no identifier is set, so callers concatenating or searching it do not meet
	 * null.
	 */
	public String getDomainID() {
		DomainIdentifier dm_id = getDomainId();
		if (dm_id != null) {
			return dm_id.getDID();
		} else {
			return "";
		}
	}

	// the part of the domain ID after its first '.'
	public String getSFMTMS() {
		String sfMtms = "";

		try {
			String domid = getDomainID();
			// For "A.B.C" the first '.' is at 1, giving "B.C". With no '.', indexOf gives -1 and
			// substring(0) returns the whole ID. An empty ID gives "".
			int iseved = domid.indexOf(".");
			sfMtms = domid.substring(iseved+1);
		} catch (Exception ex) {
			Trace.trace (TRACE_MASKD, "exception caught.");
			Trace.trace (TRACE_MASKD, ex);
		}
		return sfMtms;
        }


	/**
	 * Reports only whether the key is present in pads0. queryPowerDomains adds a domain there only
	 * once it reports initialized.
	 */
	public boolean isInitialized0(String key) {
		synchronized (pads0) {
			return pads0.containsKey(key);
		}
        }
	public boolean isInitialized1(String key) {
		synchronized (pads1) {
			return pads1.containsKey(key);
		}
        }

	public void addInitialized0 (String key, PowerAnalysisDomain pad) {
		synchronized (pads0) {
			pads0.put(key, pad);
		}
        }
	public void addInitialized1 (String key, PowerAnalysisDomain pad) {
		synchronized (pads1) {
			pads1.put(key, pad);
		}
        }

	/**
	 * The nested lock taken through isInitialized0 is the same monitor, which Java allows to be
	 * re-entered. An absent key gives null.
	 */
	public PowerAnalysisDomain getPowerAnalysisDomain0(String key) {
		synchronized (pads0) {
			if (isInitialized0(key) == false) {
	            		return null;
			}
			return (PowerAnalysisDomain)pads0.get(key);
		}
        }
	public PowerAnalysisDomain getPowerAnalysisDomain1(String key) {
		synchronized (pads1) {
			if (isInitialized1(key) == false) {
	            		return null;
			}
			return (PowerAnalysisDomain)pads1.get(key);
		}
        }




	/**
	 * No method in this class calls it; each concrete domain defines the event for the given
	 * object.
	 */
	public abstract AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object obj);





}
