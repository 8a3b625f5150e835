package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMDeviceAnalysisEvent;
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
 * This class is the analysis domain of MM data for each cec.
 */
public class MMDeviceAnalysisDomain extends MMDistributedAnalysisDomain
{
  private static final String TRACE_MASKT = "EPADEVDT"; // tracing critical errors and exceptions
  private static final String TRACE_MASKF = "EPADEVDF";
  private static final String TRACE_MASKD = "EPADEVDD"; // data/details
  
  public final static String MMDV_DOMAINID = "MMDVAD"; 

  String MMDomain = "";
  
  /**
   * true = trace additional information i.e. domain adds/removes 
   */
  boolean traceDetail = false;
  
  // -----------------------------------------------------------------------------------------
  // MMDeviceAnalysisDomain
  /**
   * This is the zero-argument constructor used when domain instances
   * are created by reflection.
   */
  public MMDeviceAnalysisDomain() 
  {
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<--> MMDeviceAnalysisDomain()");
  } // MMDeviceAnalysisDomain
  
  // -----------------------------------------------------------------------------------------
  // MMDeviceAnalysisDomain
  public MMDeviceAnalysisDomain(DomainIdentifier did)
  {
    super(did);
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "<--> MMDeviceAnalysisDomain(did)");
  }

  // --------------------------------------------------------------------------------------------------------
  // instantiateDomains
  /**
   * Builds one domain instance for each live CEC FSP, together with its
   * associated remote machine system for analysis.
   * 
   * @return the Set of all domain instances built.
   */

  protected Set instantiateDomains() {

    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
        "--> MMDeviceAnalysisDomain.instantiateDomains()");
    realInstanceSet = new HashSet(); // init

    try
    {
      String the_mtms = "";
      String model = "";
      String type = "";
      String serial = "";
      String model_type = "";

      // initial delay before building the domains
      java.lang.Thread.sleep(45000);

      // loop thru the live CEC FSPs
      RemoteSystemManager remoteSystemManager = RemoteSystemManager.getRemoteSystemManager();
      Iterator it = remoteSystemManager.getLiveSystems((new com.ibm.hsc.ccfw.pa.system.PICecFsp()).getClass()).iterator();

      PICecFsp pics = null;
      while (it.hasNext()) {
        pics = (com.ibm.hsc.ccfw.pa.system.PICecFsp) it.next();
      
        // The CIM wait is guarded by a shared flag in MMDomainData, so it runs at most once across
        // both domain classes and all instances. Whichever domain builds first pays the wait, up
        // to 200 seconds, and only for the first live FSP.
        if (MMDomainData.waitedForCIMOM == false)
        {  
          if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD,
              "start waiting for CIM to finish harvesting the MM systems...");
          // The wait polls once a second, up to 200 times, and stops early once the FSP reports a
          // parent model type starting with "2107". If the wait times out, the flag is still set
          // below, and later FSPs fall through to RMC or the CEC MTMS.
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
            // The CIM MTMS is built as "<model>-<type>*<serial>", so the split relies on a "-"
            // before the "*". For "2107-961*1234567" the parts are model "2107", type "961" and
            // serial "1234567". With no "-", indexOf returns -1 and substring throws, which is
            // caught below.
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
            // The RMC result is used only when it starts with "2107", and it must then hold the
            // same "-" and "*" separators as the CIM form. A null return from the query falls
            // back to the CEC MTMS below.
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
              // The CEC MTMS uses "/" between type and serial instead of "*". For
              // "9119-FHA/0212345" the parts are model "9119", type "FHA" and serial "0212345".
              model = the_mtms.substring(0, the_mtms.indexOf("-"));
              type = the_mtms.substring(the_mtms.indexOf("-") +1, the_mtms.indexOf("/"));
              serial = the_mtms.substring(the_mtms.indexOf("/") +1);
              model_type = model + "-" + type;
            }
          }
        } catch (Exception e) {
        	// After a parse failure, any fields not yet set stay empty, and the loop still goes on
        	// to build a domain. The ID can then be as sparse as "MMDVAD.-*", and only the first
        	// such FSP gets added because of the duplicate check.
        	if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "the_mtms is '"+the_mtms+"'");
        	if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "model is '"+model+"'");
        	if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "type is '"+type+"'");
        	if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "serial is '"+serial+"'");
        	if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "model_type is '"+model_type+"'");
            if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD,
              "caught an exception");
            if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD, e);
        }

        // The ID has the form "MMDVAD.<model>-<type>*<serial>", for example
        // "MMDVAD.2107-961*1234567". MMDomainData.isAlreadyAdded uses this string as the key, so
        // two FSPs that resolve to the same MTMS share one domain.
        String domainIDtoAdd = MMDV_DOMAINID + "." + model_type + "*" + serial;
        Trace.trace(TRACE_MASKD, "domainIDtoAdd=" + domainIDtoAdd);
        // ensure a MMDV domain is not added more than once
        if (MMDomainData.isAlreadyAdded(domainIDtoAdd) == false)
        {
        
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
            "Building Domain Instance ["+domainIDtoAdd+"]");
  
          // Each instance is created by reflection through the no-argument constructor, so a
          // subclass gets instances of its own type. The class must keep a public zero-argument
          // constructor for this to work.
          MMDeviceAnalysisDomain instance = (MMDeviceAnalysisDomain) this.getClass().newInstance();
  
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
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
        "Exception caught building domains:");
      // An exception here ends the loop, so any FSPs not yet visited get no domain. The set built
      // so far is still returned.
      if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, e);
    }

    // The superclass is called after realInstanceSet has been filled, so it sees the complete set.
    super.instantiateDomains();
    
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, 
      "<-- MMDeviceAnalysisDomain.instantiateDomains()");
    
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
      "--> MMDeviceAnalysisDomain.initialize() for domain = ["
      + getDomainID() + "]");
    
    // Power domains are queried before the superclass initializes, so that data is in place when
    // initialization runs.
    queryPowerDomains();

    super.initialize();
    
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, 
      "<-- MMDeviceAnalysisDomain.initialize() for domain = ["
      + getDomainID() + "]");
    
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
      "--> MMDeviceAnalysisDomain.remoteMachineAdd()");

    if (newSystem != null && newSystem instanceof PICecFsp)
    {
      try
      {
        // This ID is built from the system name rather than the parsed MTMS, so it need not match
        // the ID that instantiateDomains would give the same FSP. If the two differ, the duplicate
        // check cannot stop a second domain for that FSP.
        String domainIDtoAdd = MMDV_DOMAINID + "." + newSystem.getSystemName();

        // ensure a MMDV domain is not added more than once
        if (MMDomainData.isAlreadyAdded(domainIDtoAdd) == false)
        {
          if (traceDetail) Trace.trace(TRACE_MASKD, 
            "Adding domain instance [" + domainIDtoAdd + "]");

          MMDeviceAnalysisDomain instance = (MMDeviceAnalysisDomain) this.getClass().newInstance();

          instance.setDomainId(new DomainIdentifier(domainIDtoAdd));
          Set localMonitoredRemoteMachineSystems = new HashSet();
          localMonitoredRemoteMachineSystems.add((PICecFsp) newSystem);
          instance.setMonitoredRemoteMachineSystems(localMonitoredRemoteMachineSystems);

          // The set is locked because this add can run at the same time as removal, which iterates
          // the set under the same lock.
          synchronized (realInstanceSet)  { 
            realInstanceSet.add(instance); 
          }

          /*
           * Create new domain
           */
          builderSetup(instance);
          instance.initialize();
        } else {
          if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
            "already previously added domain instance ["+domainIDtoAdd+"]");
        }
      } catch (Exception e)
      {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, 
          "Exception caught adding domain");
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, e);
      }
    }

    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, 
      "<-- MMDeviceAnalysisDomain.remoteMachineAdd()");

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
    if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD, 
      "--> MMDeviceAnalysisDomain.remoteMachineRemove()");
    
    if (oldSystem instanceof PICecFsp)
    {
      synchronized (realInstanceSet)
      {
        Iterator it = realInstanceSet.iterator();
        MMDeviceAnalysisDomain aDomain = null;
        while (it.hasNext())
        {
          aDomain = (MMDeviceAnalysisDomain) it.next();
          // A domain is removed only when its full DID equals the system name with the "MMDVAD."
          // prefix, the same form that remoteMachineAdd gives the IDs it builds.
          if (aDomain.getDomainId().getDID().equals(MMDV_DOMAINID + "." + oldSystem.getSystemName()))
          {
            if (traceDetail) Trace.trace(TRACE_MASKD,
              "removing domain instance [" + aDomain.getDomainId().getDID().toString() + "]");
            // The iterator removes the entry from the set first, and only then is the domain's own
            // remove called. Removing through the iterator avoids a
            // ConcurrentModificationException.
            it.remove();
            aDomain.remove();
          }
        }
      }
    }
    if (Trace.LEVEL >= 3)  Trace.trace(TRACE_MASKD, 
      "<-- MMDeviceAnalysisDomain.remoteMachineRemove()");

  } // remoteMachineRemove

  // -----------------------------------------------------------------------------------------
  // getSystemAnalysisEvent
  /** 
   * Returns a new MMDeviceAnalysisEvent for the given object.
   */
  public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object leaf)
  {

    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, 
      "--> MMDeviceAnalysisDomain.getSystemAnalysisEvent()");

    return new MMDeviceAnalysisEvent(leaf);

  } // getSystemAnalysisEvent

  // -----------------------------------------------------------------------------------------
  // getDomain
  /**
   * Returns this domain.
   * @return DistributedAnalysisDomain
   */
  public DistributedAnalysisDomain getDomain(String analysisDomainClassName)
  {
    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
      "<--> MMDeviceAnalysisDomain.getDomain()");
    return this;
  }

} // MMDeviceAnalysisDomain
