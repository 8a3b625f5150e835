package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.domain.MMPowerAnalysisDomain;
import com.ibm.esshmc.pa.util.CopyLogToDiskette;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.util.Iterator;
import java.util.Set;

public class MMPelDataEvent extends PelDataEvent {
 private static final String TRACE_MASKT = "EPAPDEVT";		// This traces

 private static final String TRACE_MASKF = "EPAPDEVF";		// This traces functions

 private static final String TRACE_MASKD = "EPAPDEVD";		// This traces details

 public MMPelDataEvent(Object source) {
  super(source);
  if (3 <= Trace.LEVEL) {
   Trace.trace(TRACE_MASKD, "<-> ctor");
  }
 }

 public MMPelDataEvent(Object source,String serviceData) {
  super(source,serviceData);
  if (3 <= Trace.LEVEL) {
   Trace.trace(TRACE_MASKD, "<-> ctor");
  }
 }

 /**
  * Points this PEL event at the power analysis domain whose DID ends with the storage facility
  * serial. If no domain matches, no serial is found, or the lookup throws, the domain id is left as
  * it was.
  */
 public void setMMDomain() {
  // Copy the PEL log before the domain is looked up
  CopyLogToDiskette.copyPEL(this);

  DomainManager domainManager = DomainManager.getDomainManager();
  MMPowerAnalysisDomain domain = null;
  String serial = this.getSFserial(this);
  if (1 <= Trace.LEVEL) {
   Trace.trace(TRACE_MASKT, "Serial is " + serial);
  }
  if (1 <= Trace.LEVEL) {
   Trace.trace(TRACE_MASKT, "the getRefCode() returns '" + getRefcode() + "'");
  }
  // every DID ends with "", so an empty serial would pick whichever facility's domain comes first
  if ("".equals(serial)) {
   return;
  }
  try {
   Set allMMPowerAnalysisDomains = domainManager
     .getDomains(MMPowerAnalysisDomain.class.getName());
   Iterator allMMPowerAnalysisDomainsIterator = allMMPowerAnalysisDomains
     .iterator();
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT, "size of allMMPowerAnalysisDomains is '"
      + allMMPowerAnalysisDomains.size() + "'");
   }

   while (allMMPowerAnalysisDomainsIterator.hasNext()) {
    domain = (MMPowerAnalysisDomain) allMMPowerAnalysisDomainsIterator
      .next();
    if (domain.getDomainId().getDID().endsWith(serial)) {
     setDomainId(domain.getDomainId());
     if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT,"domain set to "+getDomainId().toString());
     }
     break;
    }
   }
  } catch (Exception e) {
 		if (1 <= Trace.LEVEL){
 			Trace.trace(TRACE_MASKT, "Caught exception: ");
 			Trace.trace(TRACE_MASKT, e);
 		}
  }
 }

 /**
  * Figure out if pel event is an MM type.
  *
  */
 public boolean isMMPelEvent() {
  // && binds tighter than ||, so each "starts with 1" test pairs only with the suffix beside it.
  // The B1811404 prefix stands alone.
  if (getRefcode().startsWith("1") && getRefcode().endsWith("1510")
    || getRefcode().startsWith("1") && getRefcode().endsWith("1520")
    || getRefcode().startsWith("1") && getRefcode().endsWith("AC")
    || getRefcode().startsWith("B1811404")
    || getRefcode().startsWith("1") && getRefcode().endsWith("4600")
    || getRefcode().startsWith("1") && getRefcode().endsWith("4601")) {
   return true;
  }
  return false;
 }

 /*
  * get sfserial needed to decide which domain the object is for.
  */
 public String getSFserial(MMPelDataEvent pedsource) {
  // Stays empty when neither lookup finds a serial; setMMDomain then leaves the domain as it was.
  String sfserial = "";
  String cecMTMS = "";		// This is the cec MT/MS
  try {
   if (pedsource != null) {
    PASystem cecsystem = pedsource.getFailingEnclosureSystem();
    if(cecsystem != null ) {
     // If there is no failing enclosure system, cecMTMS stays empty and only an FSP with an empty
     // MTMS can match.
     cecMTMS = cecsystem.getMTMS();
    }
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "cecMTMS = '" + cecMTMS + "'");
    }
    // First try to get it from CIM
    Iterator cecfspIter = RemoteSystemManager.getRemoteSystemManager()
      .getLiveSystems(new PICecFsp().getClass()).iterator();
    PICecFsp cecfsp = null;
    while (cecfspIter.hasNext()) {
     cecfsp = (PICecFsp) (cecfspIter.next());
     if (cecfsp.getMTMS().equals(cecMTMS)) {
      // Only a parent whose model type starts with 2107 supplies the serial. Any other matching
      // FSP is skipped and the loop keeps looking.
      if (cecfsp.getParentSystemModelType() != null && cecfsp.getParentSystemModelType().startsWith("2107")) {
       sfserial = cecfsp.getParentSystemSerial();
       if (1 <= Trace.LEVEL) {
        Trace.trace(TRACE_MASKT, "returning serial number of '" + sfserial + "' - got from CIM");
       }
       return sfserial;
      }
     }
    }
    // Lastly try to get it from RMC
    String rmcSerial = MMRmcQuery.getSFMTMSFromCecMTMS(cecMTMS);
    if(rmcSerial != null && rmcSerial.length()>0) {
     sfserial = rmcSerial.substring(rmcSerial.indexOf('*')+1,rmcSerial.length());
     if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "returning serial number of '" + sfserial + "' - got from RMC");
     }
     return sfserial;
    }
   }
  } catch (Exception e) {
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT, "Caught exception: ");
    Trace.trace(TRACE_MASKT, e);
   }
  }
  return sfserial;
 }
}
