package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMMiscAnalysisEvent;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * This domain class performs misc analyses on
 * the live CEC FSPs.
 *
 * @see PICecFsp
 */
public class MMMiscAnalysisDomain extends MMDistributedAnalysisDomain
{
    private static final String TRACE_MASKT = "EPAMISDT";
    private static final String TRACE_MASKF = "EPAMISDF";
    private static final String TRACE_MASKD = "EPAMISDD";

    public String    MMDomain = "";
    boolean   mf = false;

    /**
     * Prefix of the domain IDs built by this class.
     **/
    public static final String MMMISC_DOMAINID = "MMISCD";

    /**
     * This is the default empty constructor method of the MMMiscAnalysisDomain.
     */
    public MMMiscAnalysisDomain()
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "<--> MMMiscAnalysisDomain()");
    }

    /**
     * This is a overloaded constructor method that allows the MMMiscAnalysisDomain
     * to construct a MMMiscAnalysisDomain with the provided domain identifier
     * of the machine it is monitoring.
     *
     * @param did The domain identifier of the MMMiscAnalysisDomain being constructored.
     */
    public MMMiscAnalysisDomain(DomainIdentifier did)
    {
        super(did);

        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "<--> MMMiscAnalysisDomain(did)");
    }

    /**
     * This method's job is to instantiate all of the domains that must be monitored by
     * this instance of the MMMiscAnalysisDomain object.
     */
    protected Set instantiateDomains()
	{
        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "--> MMMiscAnalysisDomain.instantiateDomains()");

        this.realInstanceSet = new HashSet();

        try
        {
	    // Fixed ten-second pause before the live systems are read, on every call.
	    Thread.sleep(10000);

            //  -  examine list of live systems
            Iterator listIter = RemoteSystemManager.getRemoteSystemManager().getLiveSystems((new PICecFsp()).getClass()).iterator();
            PICecFsp cec = null; // possible CEC
            while (listIter.hasNext())
            {
                cec = (PICecFsp) listIter.next();

                // The wait happens at most once per process: the flag is static and set after the
                // first CEC, so later CECs and later calls never wait.
                if (!MMDomainData.waitedForCIMOM)
                {
                    if (3 <= Trace.LEVEL)
                        Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                            "start waiting for CIM to finish harvesting the MM systems...");

                    // - we should wait for a MM to exist
                    // but we'll only wait for 200 seconds, then give up
                    for (int i=0; i < 200; i++)
                    {  // check once a sec for up to 200 sec

                        try{	Thread.sleep(1000); }catch(InterruptedException e){ Thread.currentThread().interrupt(); break; }

		    // stop waiting once CIM reports the MM model type for this CEC
		    if ((cec.getParentSystemModelType()!=null)
		      &&(cec.getParentSystemModelType().startsWith("2107"))) {
		    	break;
		    }

		}
                    if (3 <= Trace.LEVEL)
                        Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                            "done waiting for CIM to finish harvesting the MM systems...");

                    MMDomainData.waitedForCIMOM = true;
                }

                // - the MTMS pieces used to build the domain ID
                String useThis_sfMTMS = "";
                // These start empty. A parse failure below keys the domain ID on the CEC system
                // name instead.
                String useThis_sfModel = "";
                String useThis_sfType = "";
                String useThis_sfModel_Type = "";
                String useThis_sfSerial = "";

 		// The CIM and RMC forms are split on "-" and "*", the CEC MTMS on "-" and "/". With
 		// "2107-922*ABC", model is "2107", type is "922" and serial is "ABC". A missing separator
 		// makes substring throw, which lands in the catch below.
 		try {
		// use the SF MTMS from CIM if known, otherwise ask RMC,
		// otherwise fall back to the CEC MTMS.
                   if ((cec.getParentSystemModelType()!=null)&&(
		       cec.getParentSystemSerial()!=null)) {
		    useThis_sfMTMS = cec.getParentSystemModelType()+"*"+	cec.getParentSystemSerial();
		    if (3 <= Trace.LEVEL)
                        Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                            "using SF MTMS obtained from CIM of '"+useThis_sfMTMS+"'");
			// Parsing the MTMS into model, type and serial
			useThis_sfModel = useThis_sfMTMS.substring(0,(useThis_sfMTMS.indexOf("-")));
			useThis_sfType =
			useThis_sfMTMS.substring((useThis_sfMTMS.indexOf("-")+1),(useThis_sfMTMS.indexOf("*")));
			useThis_sfSerial = useThis_sfMTMS.substring(useThis_sfMTMS.indexOf("*")+1);
			useThis_sfModel_Type = useThis_sfModel+"-"+useThis_sfType;

		    } else {
                    String the_cecMTMS = (cec.getMTMS());
		    if (3 <= Trace.LEVEL)
                        Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                            "using RMC to get MM system for CEC = '"+the_cecMTMS+"'");
		    String the_sfmtmsFromRMC = MMRmcQuery.getSFMTMSFromCecMTMS(the_cecMTMS);
		    if (3 <= Trace.LEVEL)
                        Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
				    "RMC returned '"+the_sfmtmsFromRMC+"'");
		    // Only an RMC answer starting with "2107" is taken as an SF MTMS. Any other answer
		    // falls through to the CEC MTMS.
		    if ((the_sfmtmsFromRMC.startsWith("2107")) ) {
		    useThis_sfMTMS = the_sfmtmsFromRMC;
 		    if (3 <= Trace.LEVEL)
                        Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                            "got the SF MTMS from RMC = '"+useThis_sfMTMS+"'");
		    // Parsing the MTMS into model, type and serial
			useThis_sfModel = useThis_sfMTMS.substring(0,(useThis_sfMTMS.indexOf("-")));
			useThis_sfType =
			useThis_sfMTMS.substring((useThis_sfMTMS.indexOf("-")+1),(useThis_sfMTMS.indexOf("*")));
			useThis_sfSerial = useThis_sfMTMS.substring(useThis_sfMTMS.indexOf("*")+1);
			useThis_sfModel_Type = useThis_sfModel+"-"+useThis_sfType;
			} else {
		    // if both CIM and RMC failed to get the SF MTMS then
		    // fall back to the CEC mtms
		    useThis_sfMTMS = cec.getMTMS();
		    if (3 <= Trace.LEVEL)
                        Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                            "using CEC MTMS since both RMC and CIM don't have SF MTMS = '"+useThis_sfMTMS+"'");
		    // Parsing the MTMS into model, type and serial
			useThis_sfModel = useThis_sfMTMS.substring(0,(useThis_sfMTMS.indexOf("-")));
			useThis_sfType =
			useThis_sfMTMS.substring((useThis_sfMTMS.indexOf("-")+1),(useThis_sfMTMS.indexOf("/")));
			useThis_sfSerial = useThis_sfMTMS.substring(useThis_sfMTMS.indexOf("/")+1);
			useThis_sfModel_Type = useThis_sfModel+"-"+useThis_sfType;
		    }

                }
		} catch (Exception e) // caught an exception
                {
                    // Traces the partly parsed values to show how far parsing got, then keys the
                    // ID on the CEC system name instead.
                    if (3 <= Trace.LEVEL)
		{
    Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
    "the_mtms is '"+useThis_sfMTMS+"'");
    Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
    "model is '"+useThis_sfModel+"'");
    Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
    "type is '"+useThis_sfType+"'");
    Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
    "serial is '"+useThis_sfSerial+"'");
    Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
    "model_type is '"+useThis_sfModel_Type+"'");
   		Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD, "caught an exception");
   		Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD, e);
		}
		useThis_sfModel_Type = cec.getSystemName();
		useThis_sfSerial = "";
		}


		// build the domain ID and add it, if not already added
		String domainIDtoAdd =
				"MMISCD." +
                                useThis_sfModel_Type +
				"*" +
                                useThis_sfSerial;

		Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD, "domainIDtoAdd="+domainIDtoAdd);
		// The shared registry keeps two CECs that map to the same storage facility from producing
		// two domains. The first CEC wins.
		if (!MMDomainData.isAlreadyAdded(domainIDtoAdd))
		{

		    if (3 <= Trace.LEVEL)
			Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
			    "building domain instance [" + domainIDtoAdd + "]");

		    // A new instance of the runtime class, so subclasses get instances of their own type.
		    // Each one monitors a single CEC.
		    MMMiscAnalysisDomain domain =
			(MMMiscAnalysisDomain) this.getClass().newInstance();

		    // - set the domain identiifer
		    domain.setDomainId(new DomainIdentifier(domainIDtoAdd));

		    // - setup the monitored systems
		    Set myCecs = new HashSet();
		    myCecs.add(cec);
		    domain.setMonitoredRemoteMachineSystems(myCecs);

		    // - add it to the realInstanceSet
		    this.realInstanceSet.add(domain);

		}
		else
		{
		    if (3 <= Trace.LEVEL)
			Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
			    "already previously added domain instance [" + domainIDtoAdd + "]");
		}
	    } // end while
        } // end try
        catch (Exception e) // catch all for the top level try-catch
        {
            if (1 <= Trace.LEVEL)
            {
                Trace.trace(MMMiscAnalysisDomain.TRACE_MASKT,
                    "Exception caught building domains");
                Trace.trace(MMMiscAnalysisDomain.TRACE_MASKT, e);
            }
        } // end catch

        // - do super class fix-up
        super.instantiateDomains();

        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "<-- MMMiscAnalysisDomain.instantiateDomains()");

        return this.realInstanceSet;

    } // end instantiateDomains()

    /**
     * Allows all 'component' processors to initialize themselves.
     */
    protected void initialize()
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "--> MMMiscAnalysisDomain.initialize() for domain = " +
                "[" + this.getDomainID() + "]");

	// query the power domains
        queryPowerDomains();

        super.initialize();

        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "<-- MMMiscAnalysisDomain.initialize() for domain = " +
                "[" + this.getDomainID() + "]");

    } // end initialize()

    /**
     * Builds, sets up and initializes a domain instance for a newly added CEC.
     */
    protected void remoteMachineAdd(RemoteMachineSystem pms)
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "--> MMMiscAnalysisDomain.remoteMachineAdd()");

        if ((pms != null) && (pms instanceof PICecFsp))
        {
            try
            {
		// build the domain ID and add it, if not already added
		String domainIDtoAdd =
				"MMISCD." +
				pms.getSystemName();

		Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD, "domainIDtoAdd="+domainIDtoAdd);
		if (!MMDomainData.isAlreadyAdded(domainIDtoAdd))
		{
		    // This message is gated by the instance flag mf, not by the trace level.
		    if (mf)
			Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
			    "adding domain instance [" + domainIDtoAdd + "]");

		    MMMiscAnalysisDomain domain =
			(MMMiscAnalysisDomain) this.getClass().newInstance();

		    // - set the domain identiifer
		    domain.setDomainId(new DomainIdentifier(domainIDtoAdd));

		    // - setup the monitored systems
		    Set myCecs = new HashSet();
		    myCecs.add((PICecFsp) pms);
		    domain.setMonitoredRemoteMachineSystems(myCecs);

		    // add the new domain to the real instance set
		    synchronized(this.realInstanceSet)
		    {
			this.realInstanceSet.add(domain);
		    }

		    // set up the builders for the new domain
		    this.builderSetup(domain);

		    // initialize the new domain explicitly
		    domain.initialize();
		}
		else
		{
		    if (3 <= Trace.LEVEL)
			Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
			    "already previously added domain instance [" + domainIDtoAdd + "]");
		}
            }
            catch(Exception e)
            {
                if (1 <= Trace.LEVEL)
                {
                    Trace.trace(MMMiscAnalysisDomain.TRACE_MASKT,
                        "Exception caught adding domain");
                    Trace.trace(MMMiscAnalysisDomain.TRACE_MASKT, e);
                }
            }
        }

        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "<-- MMMiscAnalysisDomain.remoteMachineAdd()");

    } // end remoteMachineAdd()

    /**
     * Removes this domain from the local realInstanceSet
     */
    protected void remoteMachineRemove(RemoteMachineSystem pms)
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "--> MMMiscAnalysisDomain.remoteMachineRemove()");

        if ((pms != null) && (pms instanceof PICecFsp))
        {
            synchronized(this.realInstanceSet)
            {
                Iterator it = this.realInstanceSet.iterator();
                MMMiscAnalysisDomain tmp = null;

                // okay ... start reading system from the set ...
                while(it.hasNext())
                {
                    tmp = (MMMiscAnalysisDomain)it.next(); // get the current domain

                    if (tmp.getDomainId().getDID().equals(MMMISC_DOMAINID + "." + pms.getSystemName())) // is it a system cec match?
                    {
                        if (mf)
                            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                                "removing domain instance [" +
                                tmp.getDomainId().getDID().toString() + "]");

                        // Removing through the iterator avoids a ConcurrentModificationException
                        // during the loop. The framework removal follows the local one.
                        it.remove(); // if so, remove it from our list
                        tmp.remove(); // and from the DA framework
                    }
                }
            } // end synchronized
        }

        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "<-- MMMiscAnalysisDomain.remoteMachineRemove()");

    } // end remoteMachineRemove

    /**
     * Returns this domain, whatever domain id is passed in.
     *
     * @param did the domain ID to lookup.
     */
    public DistributedAnalysisDomain getDomain(String did)
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "<--> MMMiscAnalysisDomain.getDomain()");

        return this;
    }

    /**
     * Gets the AnalysisDomainAnanlysisEvent associated with this domain
     *
     * @return The associated AnalysisDomainAnalysisEvent for this domain
     * (The MMMiscAnalysisEvent)
     */
    public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object obj)
    {
        if (3 <= Trace.LEVEL)
            Trace.trace(MMMiscAnalysisDomain.TRACE_MASKD,
                "<--> MMMiscAnalysisDomain.getSystemAnalysisEvent()");

        return new MMMiscAnalysisEvent(obj);
    }

} // end class MMMiscAnalysisDomain
