package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMDeviceOTAnalysisEvent;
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
 * This class is the MMDTAD analysis domain of MM data for each cec.
 */
public class MMDeviceOTAnalysisDomain extends MMDistributedAnalysisDomain
{
  private static final String TRACE_MASKT = "EPADVTDT"; // tracing critical errors and exceptions
  private static final String TRACE_MASKF = "EPADVTDF";
  private static final String TRACE_MASKD = "EPADVTDD"; // data/details
  
  public final static String MMDVT_DOMAINID = "MMDTAD";

  String MMDomain = "";

  /**
   * true = trace additional information i.e. domain adds/removes
   */
  boolean traceDetail = false;

  // -----------------------------------------------------------------------------------------
  // MMDeviceOTAnalysisDomain
  /**
   * This is the zero-argument constructor used when domain instances
   * are created by reflection.
   */
  public MMDeviceOTAnalysisDomain()
  {
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<--> MMDeviceOTAnalysisDomain()");
  } // MMDeviceOTAnalysisDomain

  // -----------------------------------------------------------------------------------------
  // MMDeviceOTAnalysisDomain
  public MMDeviceOTAnalysisDomain(DomainIdentifier did)
  {
    super(did);
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<--> MMDeviceOTAnalysisDomain(did)");
  }

  // --------------------------------------------------------------------------------------------------------
  // instantiateDomains
  /**
   * Builds one domain instance for each live CEC FSP, together with its
   * associated remote machine system for analysis.
   * 
   * @return the Set of all domain instances built.
   */

  protected Set instantiateDomains()
  {

    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "--> MMDeviceOTAnalysisDomain.instantiateDomains()");
    realInstanceSet = new HashSet(); // init

    try
    {
      String the_mtms = "";
      String model = "";
      String type = "";
      String serial = "";
      String model_type = "";

      // loop thru the live CEC FSPs
      RemoteSystemManager remoteSystemManager = RemoteSystemManager.getRemoteSystemManager();
      Iterator it = remoteSystemManager.getLiveSystems((new com.ibm.hsc.ccfw.pa.system.PICecFsp()).getClass()).iterator();

      PICecFsp pics = null;
      while (it.hasNext()) {
        pics = (com.ibm.hsc.ccfw.pa.system.PICecFsp) it.next();
                
        // The CIM wait is guarded by a flag in MMDomainData that is shared with
        // MMDeviceAnalysisDomain, so this class skips the wait if that class has already run it.
        // This class has no 45-second initial sleep of its own.
        if (MMDomainData.waitedForCIMOM == false)
        {  
          if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD,
              "start waiting for CIM to finish harvesting the MM systems...");
          // The wait polls once a second, up to 200 times, and stops early once a parent model
          // type starting with "2107" appears. The flag is set even if the wait times out.
          for (int ii=0; ii<200; ii++) {
            try {
              java.lang.Thread.sleep(1000);  // give CIM time to set the parent system model type/serial on the FSP
            } catch (InterruptedException e) {
              Thread.currentThread().interrupt();
              break;
            }
            if (pics.getParentSystemModelType() != null)
              if (pics.getParentSystemModelType().startsWith("2107"))
                break;
          }
          if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD,
              "done waiting for CIM to finish harvesting the MM systems...");
          MMDomainData.waitedForCIMOM = true;  // wait only once
        }
        
        the_mtms = "";
        type = "";
        model = "";
        model_type = "";
        serial = "";
        try {
          if (pics.getParentSystemModelType() != null && pics.getParentSystemSerial() != null) {
            the_mtms = pics.getParentSystemModelType() + "*" + pics.getParentSystemSerial(); // SF mtms from CIM
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
              "using SF MTMS obtained from CIM of '"+the_mtms+"'");
            // The CIM form "<model>-<type>*<serial>", for example "2107-961*1234567", gives model
            // "2107", type "961" and serial "1234567". A missing separator makes substring throw,
            // which is caught below.
            model = the_mtms.substring(0, the_mtms.indexOf("-"));
            type = the_mtms.substring(the_mtms.indexOf("-") +1, the_mtms.indexOf("*"));
            serial = the_mtms.substring(the_mtms.indexOf("*") +1);
            model_type = model + "-" + type;
            
          } else {
            // CIM has no SF mtms, so ask RMC
            String cecmtms = pics.getMTMS();  // use the CEC mtms to do the RMC query
            if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD,
              "using RMC to get MM system for CEC = '"+cecmtms+"'");
            String sfmtms = MMRmcQuery.getSFMTMSFromCecMTMS(cecmtms);
            if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD,
              "RMC returned '"+sfmtms+"'");
            // The RMC result is taken only when it starts with "2107", and it must use the "-" and
            // "*" separators. A null result falls back to the CEC MTMS below.
            if (sfmtms != null && sfmtms.startsWith("2107")) {
              the_mtms = sfmtms;
              if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD,
                "got the SF MTMS from RMC = '"+the_mtms+"'");
              model = the_mtms.substring(0, the_mtms.indexOf("-"));
              type = the_mtms.substring(the_mtms.indexOf("-") +1, the_mtms.indexOf("*"));
              serial = the_mtms.substring(the_mtms.indexOf("*") +1);
              model_type = model + "-" + type;
            } else {
              the_mtms = pics.getMTMS();  // use a CEC mtms if cant get the SF mtms from CIM OR RMC
              if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                "using CEC MTMS since both RMC and CIM don't have SF MTMS = '"+the_mtms+"'");
              // The CEC fallback splits on "/". For "9119-FHA/0212345" the parts are model "9119",
              // type "FHA" and serial "0212345".
              model = the_mtms.substring(0, the_mtms.indexOf("-"));
              type = the_mtms.substring(the_mtms.indexOf("-") +1, the_mtms.indexOf("/"));
              serial = the_mtms.substring(the_mtms.indexOf("/") +1);
              model_type = model + "-" + type;
            }
          }
        } catch (Exception e) {
          // A parse failure leaves the fields that were not yet set empty, and the domain is still
          // built with a partial ID.
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "the_mtms is '"+the_mtms+"'");
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "model is '"+model+"'");
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "type is '"+type+"'");
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "serial is '"+serial+"'");
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "model_type is '"+model_type+"'");
            if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD,
              "caught an exception");
            if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD, e);
        }

        // The ID has the form "MMDTAD.<model>-<type>*<serial>". Its prefix is different from the
        // one in MMDeviceAnalysisDomain, so the same FSP can have one domain of each class in the
        // shared MMDomainData registry.
        String domainIDtoAdd = MMDVT_DOMAINID + "." + model_type + "*" + serial;
        Trace.trace(TRACE_MASKD, "domainIDtoAdd=" + domainIDtoAdd);
        // ensure a MMDVT domain is not added more than once
        if (MMDomainData.isAlreadyAdded(domainIDtoAdd) == false)
        {

          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
            "building domain instance [" + domainIDtoAdd + "]");

          // Instances are created by reflection, which needs the public zero-argument constructor.
          MMDeviceOTAnalysisDomain instance = (MMDeviceOTAnalysisDomain) this.getClass().newInstance();

          instance.setDomainId(new DomainIdentifier(domainIDtoAdd));
          Set localMonitoredRemoteMachineSystems = new HashSet();
          localMonitoredRemoteMachineSystems.add(pics);
          instance.setMonitoredRemoteMachineSystems(localMonitoredRemoteMachineSystems);
          realInstanceSet.add(instance);

        } else {
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
            "already previously added domain instance ["+domainIDtoAdd+"]");
        }
      }
    } catch (Exception e)
    {
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "Exception caught building domains");
      // An exception here stops the loop, and the partial set built so far is still passed to the
      // superclass and returned.
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, e);
    }

// This line traces the number of instances built, not a domain ID. It runs whatever the trace
// level.
Trace.trace(TRACE_MASKD, "MMDeviceOTAD.instantiateDomains() -- MMDomainId = " + realInstanceSet.size());

    super.instantiateDomains();

    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "<-- MMDeviceOTAnalysisDomain.instantiateDomains()");

    return realInstanceSet;

  } // instantiateDomains

  // -----------------------------------------------------------------------------------------
  // initialize
  /**
   * Queries the power domains, then initializes this domain.
   */
  protected void initialize()
  {
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "--> MMDeviceOTAnalysisDomain.initialize() for domain = [" + getDomainID() + "]");

    queryPowerDomains();

    super.initialize();

    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "<-- MMDeviceOTAnalysisDomain.initialize() for domain = [" + getDomainID() + "]");

    return;

  } // initialize

  // ----------------------------------------------------------------------
  // remoteMachineAdd
  /**
   * Called when a remote machine system has been added; builds and
   * initializes a domain instance for a new FSP.
   * 
   * @param newSystem RemoteMachineSystem.
   */
  protected void remoteMachineAdd(RemoteMachineSystem newSystem)
  {

    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "--> MMDeviceOTAnalysisDomain.remoteMachineAdd()");

    if (newSystem != null && newSystem instanceof PICecFsp)
    {
      try
      {
        // This ID comes from the system name, not the parsed MTMS, so it can differ from the
        // startup ID for the same FSP. In that case the duplicate check does not catch it.
        String domainIDtoAdd = MMDVT_DOMAINID + "." + newSystem.getSystemName();
        Trace.trace(TRACE_MASKD, "domainIDtoAdd=" + domainIDtoAdd);
        // ensure a MMDVT domain is not added more than once
        if (MMDomainData.isAlreadyAdded(domainIDtoAdd) == false)
        {
          if (traceDetail) Trace.trace(TRACE_MASKD, "adding domain instance [" + domainIDtoAdd + "]");

          MMDeviceOTAnalysisDomain instance = (MMDeviceOTAnalysisDomain) this.getClass().newInstance();

          instance.setDomainId(new DomainIdentifier(domainIDtoAdd));
          Set localMonitoredRemoteMachineSystems = new HashSet();
          localMonitoredRemoteMachineSystems.add((PICecFsp) newSystem);
          instance.setMonitoredRemoteMachineSystems(localMonitoredRemoteMachineSystems);

          // The lock matches the one in remoteMachineRemove, so adding and iterating the set do
          // not overlap.
          synchronized (realInstanceSet)  { 
            realInstanceSet.add(instance); 
          }

          /*
           * Create new domain
           */
          builderSetup(instance);
          // The instance goes through builder setup before initialize. Initialize then queries
          // power domains and runs superclass initialization.
          instance.initialize();
        } else {
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
            "already previously added domain instance ["+domainIDtoAdd+"]");
        }
      } catch (Exception e)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "Exception caught adding domain");
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, e);
      }
    }

    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "<-- MMDeviceOTAnalysisDomain.remoteMachineAdd()");

  } // remoteMachineAdd

  // ----------------------------------------------------------------------
  // remoteMachineRemove
  /**
   * Called when a remote machine system has been removed; removes the
   * matching domain instances.
   * 
   * @param oldSystem RemoteMachineSystem.
   */
  protected void remoteMachineRemove(RemoteMachineSystem oldSystem)
  {
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "--> MMDeviceOTAnalysisDomain.remoteMachineRemove()");

    if (oldSystem != null && oldSystem instanceof PICecFsp)
    {
      synchronized (realInstanceSet)
      {
        Iterator it = realInstanceSet.iterator();
        MMDeviceOTAnalysisDomain aDomain = null;
        while (it.hasNext())
        {
          aDomain = (MMDeviceOTAnalysisDomain) it.next();
          // A match needs the full DID to equal the system name with the "MMDTAD." prefix, the
          // same form that remoteMachineAdd gives the IDs it builds.
          if (aDomain.getDomainId().getDID().equals(MMDVT_DOMAINID + "." + oldSystem.getSystemName()))
          {
            if (traceDetail) Trace.trace(TRACE_MASKD,
              "removing domain instance [" + aDomain.getDomainId().getDID().toString() + "]");
            // The iterator removes the entry before the domain's remove is called, which keeps the
            // iteration valid.
            it.remove();
            aDomain.remove();
          }
        }
      }
    }
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "<-- MMDeviceOTAnalysisDomain.remoteMachineRemove()");

  } // remoteMachineRemove

  // -----------------------------------------------------------------------------------------
  // synchronizeProblemDataDuringInitialization
  /** 
   * Problem data is synchronized during initialization of this domain.
   * 
   * @return true
   */
  protected boolean synchronizeProblemDataDuringInitialization()
  {
    // Returning true makes the framework synchronize problem data while this domain initializes.
    // MMDeviceAnalysisDomain does not override this method.
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "<--> MMDeviceOTAnalysisDomain.synchronizeProblemDataDuringInitialization()");

    return true;
  
  } // synchronizeProblemDataDuringInitialization

  // -----------------------------------------------------------------------------------------
  // getDomain
  /**
   * Returns this domain.
   * @return DistributedAnalysisDomain
   */
  public DistributedAnalysisDomain getDomain(String domainName)
  {
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "<--> MMDeviceOTAnalysisDomain.getDomain()");
    
    return this;
  }
  
  // -----------------------------------------------------------------------------------------
  // getSystemAnalysisEvent
  /** 
   * Returns a new MMDeviceOTAnalysisEvent for the given object.
   */
  public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object leaf)
  {
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "<--> MMDeviceOTAnalysisDomain.getSystemAnalysisEvent()");
    
    return new MMDeviceOTAnalysisEvent(leaf);
  }
} // MMDeviceOTAnalysisDomain
