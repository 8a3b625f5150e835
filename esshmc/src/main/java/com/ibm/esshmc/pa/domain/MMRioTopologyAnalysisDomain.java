/*
 * Builds one analysis domain per live CEC service processor, each with an ID of the form
 * MMRIOA.<model>-<type>*<serial> and a monitored set holding only that CEC, and keeps them in the
 * inherited realInstanceSet. instantiateDomains does the startup scan and takes the machine
 * identifiers from CIM data first, then from an RMC query, then from the CEC's own MTMS.
 * remoteMachineAdd and remoteMachineRemove later grow and shrink the same set as CECs appear and
 * disappear, lock the set while changing it and build IDs from the system name instead.
 * MMDomainData is asked before every add, so an ID it reports as added gets no new instance. Each
 * instance answers analysis-event requests with an MMRioAnalysisEvent.
 */
package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMRioAnalysisEvent;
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

public class MMRioTopologyAnalysisDomain extends MMDistributedAnalysisDomain{

    private static final String TRACE_MASKT = "EPARIODT";

    private static final String TRACE_MASKF = "EPARIODF";

    private static final String TRACE_MASKD = "EPARIODD";

    /**
     * Prefix of every domain ID built here; a '.' and the machine identifier follow it, and
     * remoteMachineRemove matches on the same prefix.
     */
    public static final String MMRIO_DOMAINID = "MMRIOA";

    public String MMDomain = "";
    /**
     * Gates the add and remove trace lines in remoteMachineAdd and remoteMachineRemove.
     */
    boolean rf = false;

    public MMRioTopologyAnalysisDomain(){
        super();
        if(Trace.LEVEL>2)
            Trace.trace(TRACE_MASKD, "<--> MMRioTopologyAnalysisDomain()");
    }

    public MMRioTopologyAnalysisDomain(DomainIdentifier mini_did){
        super(mini_did);
        if(Trace.LEVEL>2)
            Trace.trace(TRACE_MASKD, "<--> MMRioTopologyAnalysisDomain(did)");
    }

    /**
     * Returns a fresh set with one new instance per live CEC whose ID is not yet added. A failure
     * while parsing one CEC's identifiers skips only that CEC, while any other exception ends the
     * loop and keeps whatever was built so far.
     */
    protected  Set instantiateDomains()
    {
        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "--> MMRioTopologyAnalysisDomain.instantiateDomains()");		
        // Replaces the inherited set on each call, so instances from an earlier scan are no longer
        // held in it.
        realInstanceSet=new HashSet();

        try
        {
            // Made only for its class, which selects the kind of live system the manager returns.
            PICecFsp sampleCEC= new PICecFsp();

            // Step 1: identify available CEC Fsp.
            Set cecSet = RemoteSystemManager.getRemoteSystemManager().getLiveSystems(sampleCEC.getClass());
            Iterator iCEC = cecSet.iterator();
            PICecFsp cec = null;		
            MMRioTopologyAnalysisDomain rioTopoAnaDom = null;
            String domainIDtoAdd = null;
            String the_mtm = "";

            while(iCEC.hasNext() == true)
            {
                cec = (PICecFsp)iCEC.next();
                // The wait happens once, because the flag in MMDomainData is set right after it:
                // one-second sleeps for at most 200 passes, ending early when the current CEC
                // reports a parent model type starting with 2107.
                if (MMDomainData.waitedForCIMOM==false){	//one time per HMC at startup we must wait for cimom to start to access the SystemFirmwareSVCProvider, then we get the mtm of the all 2107's in the system+serial direclty
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "start waiting for CIM to finish harvesting the MM systems...");
                    for (int k=0;k<200;k++){ //wait up to 200 seconds, if no 2107s after that time then bad luck.
                        try{
                            // An interrupted or failed sleep is ignored and the loop simply goes
                            // on to the next pass.
                            Thread.sleep(1000);
                        } catch (Exception e){}
                        if (cec.getParentSystemModelType()!=null){
                            if (cec.getParentSystemModelType().startsWith("2107")){
                                break; //found 2107 so we can continue the MM startup
                            }
                        }
                    }
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "done waiting for CIM to finish harvesting the MM systems...");
                    MMDomainData.waitedForCIMOM=true;
                }

                String mmDomain ="";
                String model = "";
                String type = "";
                String serial = "";
                String model_type = "";
                try {
                    // Example: parent model type 2107-AB1 and serial 75ABC give mmDomain
                    // 2107-AB1*75ABC, so model is 2107, type is AB1 and serial is 75ABC; indexOf
                    // finds the first '-', so a '-' inside the serial does no harm.
                    if ((cec.getParentSystemModelType()!=null) && (cec.getParentSystemSerial()!=null)){ //use the data obtained from CIM if we have it .. from CIM the MTMS is already separated by *
                        mmDomain = cec.getParentSystemModelType() + "*" + cec.getParentSystemSerial();//the MTMS of the MM system
                        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "using SF MTMS obtained from CIM of '"+mmDomain+"'");
                        model = mmDomain.substring(0,mmDomain.indexOf("-"));
                        type = mmDomain.substring(mmDomain.indexOf("-")+1, mmDomain.indexOf("*"));
                        serial = mmDomain.substring(mmDomain.indexOf("*")+1);				
                        model_type = model + "-" + type;
                    } else //we don't have the SF MTMS from cim, do it the RMC way
                    {
                        the_mtm = cec.getMTMS();	//format of 9119-4A5/2079412
                        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "using RMC to get MM system for CEC = '"+the_mtm+"'");
                        // A null reply makes startsWith throw, and the catch below then skips this
                        // CEC.
                        String mmtmsFromRMC = MMRmcQuery.getSFMTMSFromCecMTMS(the_mtm); //the returned MTMS by RMC is already separated by * (like CIM).
                        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "RMC returned '"+mmtmsFromRMC + "'");
                        if (mmtmsFromRMC.startsWith("2107")){//had RMC give us the proper SF MTMS
                            mmDomain = mmtmsFromRMC;
                            if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "got the SF MTMS from RMC = '"+mmDomain + "'");
                            model = mmDomain.substring(0,mmDomain.indexOf("-"));
                            type = mmDomain.substring(mmDomain.indexOf("-")+1, mmDomain.indexOf("*"));								
                            serial = mmDomain.substring(mmDomain.indexOf("*")+1);
                            model_type = model + "-" + type;
                        }
                        else //RMC has not given us the SF MTMS, so we use the CEC MTMS
                        {
                            // The CEC MTMS puts '/' between type and serial, so 9119-4A5/2079412
                            // gives model 9119, type 4A5 and serial 2079412, and the resulting ID
                            // has the same layout as the other two paths.
                            mmDomain = cec.getMTMS();
                            if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "using CEC MTMS since both RMC and CIM don't have SF MTMS = '"+mmDomain + "'");				
                            model = mmDomain.substring(0,mmDomain.indexOf("-"));
                            type = mmDomain.substring(mmDomain.indexOf("-")+1, mmDomain.indexOf("/"));								
                            serial = mmDomain.substring(mmDomain.indexOf("/")+1);				
                            model_type = model+ "-" + type;
                        }
                    }
                }catch(Exception e)
                {
                    // A missing '-', '*' or '/' gives indexOf -1, which makes substring throw; the
                    // partial values are traced and this CEC gets no domain.
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "the_mtms is '"+mmDomain+"'");
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "model is '"+model+"'");
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "type is '"+type+"'");
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "serial is '"+serial+"'");
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "model_type is '"+model_type+"'");
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "caught an exception:");
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, e);
                    continue;
                }
                // Example: model_type 2107-AB1 and serial 75ABC give MMRIOA.2107-AB1*75ABC.
                domainIDtoAdd = MMRIO_DOMAINID + "." + model_type + "*" +serial;
                Trace.trace(TRACE_MASKD,"domainIDtoAdd="+domainIDtoAdd);

                //we now have the domain name that we would like to add
                if(MMDomainData.isAlreadyAdded(domainIDtoAdd)==false)
                {
                    // Reached only when MMDomainData does not report the ID as already added.
                    if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "building domain instance ["+domainIDtoAdd+"]");
                    // Reflection creates an instance of the runtime class, so a subclass gets
                    // instances of its own type; this needs an accessible no-argument constructor.
                    rioTopoAnaDom = (MMRioTopologyAnalysisDomain)getClass().newInstance();

                    // Build a DomainIdentifier based on the model-type and serial
                    DomainIdentifier mmrioDid =  new DomainIdentifier(domainIDtoAdd);
                    rioTopoAnaDom.setDomainId(mmrioDid);

                    // Add monitored CEC to TopoDomain that CDA not to monitor this CEC.
                    HashSet tempPICecFsps = new HashSet();
                    tempPICecFsps.add(cec);
                    // Each instance gets its own one-element set holding only this CEC.
                    rioTopoAnaDom.setMonitoredRemoteMachineSystems(tempPICecFsps);

                    realInstanceSet.add(rioTopoAnaDom);
                }else {if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "already previously added domain instance ["+domainIDtoAdd+"]");}
            }
        }catch(Exception e)
        {
            if(Trace.LEVEL>0)Trace.trace(TRACE_MASKT, "Exception caught building domains");
            if(Trace.LEVEL>0)Trace.trace(TRACE_MASKT, e);
        }

        // The parent's instantiateDomains runs after the set is filled; its return value is
        // dropped and realInstanceSet is returned.
        super.instantiateDomains();

        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "<-- MMRioTopologyAnalysisDomain.instantiateDomains()");		
        return realInstanceSet;
    }

    protected void initialize()
    {
        if (Trace.LEVEL>2) Trace.trace(TRACE_MASKD, "--> MMRioTopologyAnalysisDomain.initialize() for domain = ["+this.getDomainID()+"]");
        // Power domains are queried before the inherited initialization runs.
        queryPowerDomains();
        super.initialize();
        if (Trace.LEVEL>2) Trace.trace(TRACE_MASKD, "<-- MMRioTopologyAnalysisDomain.initialize() for domain = ["+this.getDomainID()+"]");
    }


    /**
     * Unlike instantiateDomains, which only builds instances, this builds, registers, sets up and
     * initializes a domain at once for a newly seen CEC service processor whose ID is new. Null
     * input and any other kind of system are ignored, and any exception is traced and swallowed.
     */
    protected void remoteMachineAdd(RemoteMachineSystem rms)
    {
        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "--> MMRioTopologyAnalysisDomain.remoteMachineAdd()");

        if (rms!=null){
            if (rms instanceof PICecFsp){//only add if it is a CEC
                try {
                    //we now have the domain name that we would like to add
                    String domainIDtoAdd = MMRIO_DOMAINID + "." + rms.getSystemName();
                    Trace.trace(TRACE_MASKD,"domainIDtoAdd="+domainIDtoAdd);

                    if(MMDomainData.isAlreadyAdded(domainIDtoAdd)==false)
                    {
                        if (rf) Trace.trace(TRACE_MASKD, "adding domain instance ["+domainIDtoAdd+"]");
                        MMRioTopologyAnalysisDomain rioTopoAnaDom = (MMRioTopologyAnalysisDomain)getClass().newInstance();

                        // Build a DomainIdentifier based on the model-type and serial
                        DomainIdentifier mmrioDid =  new DomainIdentifier(domainIDtoAdd);
                        rioTopoAnaDom.setDomainId(mmrioDid);

                        // Add monitored CEC to TopoDomain that CDA not to monitor this CEC.
                        HashSet tempPICecFsps = new HashSet();
                        tempPICecFsps.add((PICecFsp)rms);
                        rioTopoAnaDom.setMonitoredRemoteMachineSystems(tempPICecFsps);

                        // The lock is held only for the insert, because remoteMachineRemove
                        // iterates the set under the same lock.
                        synchronized (realInstanceSet)
                        {
                            realInstanceSet.add(rioTopoAnaDom);
                        }
                        // builderSetup runs before initialize, and initialize then queries power
                        // domains for the new instance.
                        builderSetup(rioTopoAnaDom);
                        rioTopoAnaDom.initialize();
                    }else {if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "already previously added domain instance ["+domainIDtoAdd+"]");}
                }catch(Exception e)
                {
                    if(Trace.LEVEL>0)Trace.trace(TRACE_MASKT, "Exception caught adding domain");
                    if(Trace.LEVEL>0)Trace.trace(TRACE_MASKT, e);
                }
            }
        }
        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "<-- MMRioTopologyAnalysisDomain.remoteMachineAdd()");
    }


    /**
     * Drops every instance whose ID equals the prefix plus the removed CEC's system name and calls
     * remove() on each one; any other kind of system is ignored.
     */
    protected void remoteMachineRemove(RemoteMachineSystem rms) {
        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "--> MMRioTopologyAnalysisDomain.remoteMachineRemove()");		
        if (rms instanceof PICecFsp){
            synchronized (realInstanceSet) {
                Iterator iter = realInstanceSet.iterator();
                MMRioTopologyAnalysisDomain topodomain = null;
                while (iter.hasNext()) {
                    topodomain = (MMRioTopologyAnalysisDomain)iter.next();
                    if (topodomain.getDomainId().getDID().equals(MMRIO_DOMAINID + "." + rms.getSystemName())) {
                        if (rf) Trace.trace(TRACE_MASKD, "removing domain instance ["+topodomain.getDomainId().getDID().toString()+"]");
                        // Removing through the iterator keeps the loop valid, and the lock keeps
                        // remoteMachineAdd from inserting while the scan runs.
                        iter.remove();
                        topodomain.remove();
                    }
                }
            }
        }
        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "<-- MMRioTopologyAnalysisDomain.remoteMachineRemove()");
    }

    /**
     * Returns this domain; the domain ID is not used.
     *
     * @param domainId The domain ID
     * @return The DistributedAnalysisDomain
     */
    public DistributedAnalysisDomain getDomain(String domainId) 
    {
        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "<--> MMRioTopologyAnalysisDomain.getDomain()");
        return this;
    }

    /**
     * Wraps the given system in a new event object on every call.
     */
    public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object system)
    {
        if(Trace.LEVEL>2)Trace.trace(TRACE_MASKD, "<--> MMRioTopologyAnalysisDomain.getSystemAnalysisEvent()");
        return new MMRioAnalysisEvent(system);
    }
}
