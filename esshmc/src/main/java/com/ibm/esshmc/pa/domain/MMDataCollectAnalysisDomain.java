package com.ibm.esshmc.pa.domain;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.event.MMDataCollectAnalysisEvent;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.fw.domain.DomainIdentifier;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.xfw.pa.domain.DistributedAnalysisDomain;
import com.ibm.hwmca.xfw.pa.event.AnalysisDomainAnalysisEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteMachineSystem;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

/**
 * Data collection analysis domain for the M/M systems.  One domain instance
 * is built per CEC FSP system, identified by the SF MTMS
 * (e.g. 2107-921*XXXXXX, where 921 is the machine type and XXXXXX is the
 * SF serial number).
 */
public class MMDataCollectAnalysisDomain extends MMDistributedAnalysisDomain { 
   private static final String TRACE_MASKT = "EPAMDCAT"; // trace mask for install trc
   private static final String TRACE_MASKF = "EPAMDCAF"; //trace mask for FFDC trace
   private static final String TRACE_MASKD = "EPAMDCAD";
   public String MMDomain = "";
   public static final String MMDATA_DOMAINID = "MMDATA";

   /**
    * The constructor for this class.
    */
   public MMDataCollectAnalysisDomain () {
      super();
      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<--> "+"MMDataCollectAnalysisDomain()");
   }

   public MMDataCollectAnalysisDomain(DomainIdentifier domainIdentifier)
   {
      super(domainIdentifier);
      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<--> "+"MMDataCollectAnalysisDomain(did)");
   }

   /**
    * Creates a domain instance for each live CEC FSP system, identified by
    * the SF MTMS (from CIM or RMC) or, failing that, by the CEC MTMS.
    * @return the instance set to be put in the domainInstanceSet instance var.
    */
   protected Set instantiateDomains() {

      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"--> "+"MMDataCollectAnalysisDomain.instantiateDomains()");

      realInstanceSet = new HashSet();

      try {
         //here we would get the systems that we have a connection for
         PICecFsp sys = new PICecFsp();
         Set systems = RemoteSystemManager.getRemoteSystemManager().getLiveSystems(sys.getClass());
         Iterator sysI = systems.iterator();
         MMDataCollectAnalysisDomain domain = null;
         while(sysI.hasNext()){
            sys = (PICecFsp)sysI.next();

            //wait for cimom to get up to speed w/ going for common info..
            if (MMDomainData.waitedForCIMOM == false) {
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"start waiting for CIM to finish harvesting the MM systems...");
                int wait_cnt = 0;
		// Waits at most 200 one-second sleeps, about 200 seconds, and stops early once CIM reports
		// a parent model type starting with "2107". Only the first live system is polled, because
		// the static flag set after the loop skips this wait for every later system and every
		// later call.
		while (wait_cnt < 200) {
			try {
			    Thread.sleep(1000);
                        } catch (InterruptedException e) {
                          Thread.currentThread().interrupt();
                          break;
                        } 

                        if ( (sys.getParentSystemModelType() != null) && 
                            (sys.getParentSystemModelType().startsWith("2107")) ) {
                          break;
                        }
			wait_cnt++;
		}
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"done waiting for CIM to finish harvesting the MM systems...");
                // Set even when the wait timed out, so a slow CIM is waited for only once, not
                // once per system.
                MMDomainData.waitedForCIMOM = true;
            }

            String the_mtms = "";
            String model = "";
            String type = "";
            String serial = "";
            String model_type = "";

            try{
                //get the MM mtms from CIM
                if  ((sys.getParentSystemModelType() == null) || 
                        (sys.getParentSystemSerial() == null)) {

		     //try the RMC couplet query
                    the_mtms = sys.getMTMS();
	            //invoke RMC to get the M/M MTMS
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"using RMC to get MM system for CEC = '" + the_mtms + "'");
	            String mtms = MMRmcQuery.getSFMTMSFromCecMTMS(the_mtms);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"RMC returned '" + mtms + "'");

                    //check if RMC got some info back...
		    if (mtms.startsWith("2107") == true) {
	               the_mtms = mtms;
                       if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"got the SF MTMS from RMC = '" + the_mtms + "'");

                       // RMC returns the SF MTMS with "*" before the serial, e.g.
                       // "2107-921*XXXXXX" gives model "2107", type "921", serial "XXXXXX" and
                       // model_type "2107-921".
                       model = the_mtms.substring(0, the_mtms.indexOf("-"));
                       type = the_mtms.substring(the_mtms.indexOf("-") +1, 
                                                 the_mtms.indexOf("*"));
                       serial = the_mtms.substring(the_mtms.indexOf("*") +1);
                       model_type = model + "-" + type;

                    } else {
                       //last resort.. use the CEC MTMS
                       the_mtms = sys.getMTMS();
                       if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                            "using CEC MTMS since both RMC and CIM don't have SF MTMS = '" + the_mtms + "'");

                       // The CEC MTMS separates the serial with "/" instead of "*", so the split
                       // differs from the other two branches. A string without "-" or "/" throws
                       // here and is handled by the catch below.
                       model = the_mtms.substring(0, the_mtms.indexOf("-"));
                       type = the_mtms.substring(the_mtms.indexOf("-") +1, 
                                                 the_mtms.indexOf("/"));
                       serial = the_mtms.substring(the_mtms.indexOf("/") +1);
                       model_type = model + "-" + type;
                    }
                } else {
                       //this is the CIM M/M MTMS
                       the_mtms = sys.getParentSystemModelType()+"*"+sys.getParentSystemSerial();
                       if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"using SF MTMS obtained from CIM of '" + the_mtms + "'");

                       model = the_mtms.substring(0, the_mtms.indexOf("-"));
                       type = the_mtms.substring(the_mtms.indexOf("-") +1, 
                                                 the_mtms.indexOf("*"));
                       serial = the_mtms.substring(the_mtms.indexOf("*") +1);
                       model_type = model + "-" + type;
                }

            } catch (Exception e){
                // The parse failure is traced and no domain is built for this system, so an
                // empty or partial id is never used.
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"the_mtms is '" + the_mtms + "'");
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"model is '" + model + "'");
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"type is '" + type + "'");
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"serial is '" + serial + "'");
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"model_type is '" + model_type + "'");
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"caught an exception");
                if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,e);                
                continue;
            }

            //hard coded for now
            String domainIDtoAdd = MMDATA_DOMAINID + "." + model_type + "*" + serial;
            Trace.trace(TRACE_MASKD, "domainIDtoAdd="+domainIDtoAdd); 

            //ensure the domain hasn't already been added previously..
            if(MMDomainData.isAlreadyAdded(domainIDtoAdd) == false)
            {
              if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"building domain instance [" +
                        domainIDtoAdd + "]");

                 //build and populate the new domain instance
                 domain = (MMDataCollectAnalysisDomain) this.getClass().newInstance();
                               
                 DomainIdentifier domainID = new DomainIdentifier(domainIDtoAdd);
                 domain.setDomainId(domainID);

                 //set the systems it should monitor.. in this case, just the one...
                 Set sysSet = new HashSet();
                 sysSet.add(sys);
                 domain.setMonitoredRemoteMachineSystems(sysSet);

                 //add the new domain to our instance collection
                 realInstanceSet.add(domain);
              } else {
                 if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"already previously added domain instance [" +
                        domainIDtoAdd + "]");
              }
          }

      } catch (Exception e){
          if (Trace.LEVEL >= 1)Trace.trace(TRACE_MASKT, "Exception caught building domains");
          if (Trace.LEVEL >= 1)Trace.trace(TRACE_MASKT, e);
      }
      Trace.trace(TRACE_MASKD,"MMDataCollectAD.instantiateDomains() -- MMDomainId = " +
                    realInstanceSet.size());
      //call into the super class to instantiate all the domains
      super.instantiateDomains();
      Trace.trace(TRACE_MASKD,"MMDataCollectAnalysisDomain.instantiateDomains() -- MMDomainId = " +
                    MMDomain);

      if (Trace.LEVEL >= 3) {
         Trace.trace(TRACE_MASKD,"<-- "+"MMDataCollectAnalysisDomain.instantiateDomains()");
      }

      // The set holds one instance per distinct new id, with one monitored system each. It is
      // empty when there are no live systems or when the first lookup fails.
      return realInstanceSet;
   }

   protected void initialize() {
      String methodName = "MMDataCollectAnalysisDomain.initialize()";
      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
         new StringBuffer("--> "+methodName+" for domain = [").append(getDomainID()).
         append("]").toString());

      //query the power domains
      queryPowerDomains();

      super.initialize();

      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
         new StringBuffer("<-- "+methodName+" for domain = [").append(getDomainID()).
         append("]").toString());
   }

   /**
    * Adds and initializes a domain instance for an added CEC.
    * @param sys A RemoteMachineSystem object.
    */
   protected void remoteMachineAdd(RemoteMachineSystem sys) {
      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"--> "+"MMDataCollectAnalysisDomain.remoteMachineAdd()");
      if (sys instanceof PICecFsp) {
         try {
            // Unlike instantiateDomains, this id is built from the system name rather than the
            // parsed MTMS.
            String domainIDtoAdd = MMDATA_DOMAINID + "." + sys.getSystemName();

            //ensure the domain hasn't already been added previously..
            if(MMDomainData.isAlreadyAdded(domainIDtoAdd) == false)
            {
              if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"adding domain instance [" +
                        domainIDtoAdd + "]");

                 //build and populate the new domain instance
                 MMDataCollectAnalysisDomain domain = (MMDataCollectAnalysisDomain) this.getClass().newInstance();
                               
                 DomainIdentifier domainID = new DomainIdentifier(domainIDtoAdd);
                 domain.setDomainId(domainID);

                 //set the systems it should monitor
                 Set sysSet = new HashSet();
                 sysSet.add((PICecFsp) sys);
                 domain.setMonitoredRemoteMachineSystems(sysSet);

                 //add the new domain to our instance collection
                 synchronized(realInstanceSet) {
                   realInstanceSet.add(domain);
                 }
                 // The new domain is added to the set and then set up and initialized right away,
                 // because instantiateDomains has already run.
                 builderSetup(domain);
                 domain.initialize();
              } else {
                 if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"already previously added domain instance [" +
                        domainIDtoAdd + "]");
              }
         } catch (Exception e){
                if (Trace.LEVEL >= 1)Trace.trace(TRACE_MASKT, "Exception caught adding domain");
                if (Trace.LEVEL >= 1)Trace.trace(TRACE_MASKT, e);
         }
      }

      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<-- "+"MMDataCollectAnalysisDomain.remoteMachineAdd()");
   }
    
   /**
    * Removes the domain instances whose id matches a removed CEC.
    * @param sys A RemoteMachineSystem object.
    */
   protected void remoteMachineRemove(RemoteMachineSystem sys) {
      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"--> "+"MMDataCollectAnalysisDomain.remoteMachineRemove()");

      if (sys instanceof PICecFsp) {
         // Held for the whole scan so that a concurrent add cannot change the set while the
         // iterator is in use.
         synchronized(realInstanceSet) {
            Iterator ite = realInstanceSet.iterator();

            MMDataCollectAnalysisDomain dom = null;
            
            while(ite.hasNext()){
               dom = (MMDataCollectAnalysisDomain) ite.next();
               // Every instance whose DID equals the system name is removed, not only the first
               // match.
               if(dom.getDomainId().getDID().equals(MMDATA_DOMAINID + "." + sys.getSystemName())) {
                  if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                    "removing domain instance [" +
                     dom.getDomainId().getDID().toString() + "]");
                  // Removing through the iterator avoids a ConcurrentModificationException during
                  // the scan.
                  ite.remove();
                  dom.remove();
               }
            }
         }
      }

      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<-- "+"MMDataCollectAnalysisDomain.remoteMachineRemove()");
   }

   public DistributedAnalysisDomain getDomain(String rsrc)
   {
      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<--> "+"MMDataCollectAnalysisDomain.getDomain()");
      // Every resource maps to this same instance.
      return this;
   }

   public AnalysisDomainAnalysisEvent getSystemAnalysisEvent(Object event)
   {
      if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,"<--> "+"MMDataCollectAnalysisDomain.getSystemAnalysisEvent()");
      return new MMDataCollectAnalysisEvent(event);
   }   

   public boolean isPrimary()
   {
      if (Trace.LEVEL >= 3)
         Trace.trace(TRACE_MASKD,"returning true for MMDataCollectAnalysisDomain.isPrimary().");
      // This domain always reports itself as primary, with the local console as the primary
      // system.
      return true;
   }

   public PASystem getPrimary()
   {
      if (Trace.LEVEL >= 3)
         Trace.trace(TRACE_MASKD,"returning localConsole for MMDataCollectAnalysisDomain.getPrimary().");
      return DistributedAnalysisDomain.localConsole;
   }

}
