/*
 * Handles SAEL events for the storage facility and routes each one to an analysis domain. A caller
 * invokes setMMDomain, which first calls getSFserial to find the facility serial. That lookup
 * tries the partition name, then a matching live CEC FSP, then an RMC query. setMMDomain then
 * classifies the refcode with the domain tests in a fixed order to choose one domain class. The
 * first domain of that class whose DID ends with the serial becomes the event's domain id, while
 * isMMEvent is a separate refcode check that setMMDomain does not use.
 */
package com.ibm.esshmc.pa.event;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.domain.MMDataCollectAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMDeviceAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMDeviceOTAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMMiscAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMPowerAnalysisDomain;
import com.ibm.esshmc.pa.domain.MMRioTopologyAnalysisDomain;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.hsc.ccfw.pa.system.PICecFsp;
import com.ibm.hwmca.fw.domain.DomainManager;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.xfw.pa.system.RemoteSystemManager;

import java.util.Iterator;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MMSaelDataEvent extends SaelDataEvent {
 /**
  * Mask for the routing and serial lookup traces; the D mask below is used only by the
  * constructors.
  */
 private static final String TRACE_MASKT = "EPASDEVT";  // This traces

 private static final String TRACE_MASKF = "EPASDEVF";  // This traces functions

 private static final String TRACE_MASKD = "EPASDEVD";  // This traces details

 /**
  * Both constructors only delegate to the parent and emit a detail trace at level 3 or above.
  */
 public MMSaelDataEvent(Object source) {
  super(source);
  if (3 <= Trace.LEVEL) {
   Trace.trace(TRACE_MASKD, "<-> ctor");
  }
 }

 /**
  * serviceData is handed straight to the parent constructor.
  */
 public MMSaelDataEvent(Object source,String serviceData) {
  super(source,serviceData);
  if (3 <= Trace.LEVEL) {
   Trace.trace(TRACE_MASKD, "<-> ctor");
  }
 }

 /**
  * Picks the domain class from the refcode, then takes the first domain of that class whose DID
  * ends with the storage facility serial. No match, an empty serial (the serial lookup failed),
  * or an exception leaves the current domain id unchanged.
  */
 public void setMMDomain() {
  // The typed locals below serve only as loop cursors, one per domain class, and each branch uses
  // just its own.
  DomainManager domainManager = DomainManager.getDomainManager();
  MMDataCollectAnalysisDomain domain=null;
  MMPowerAnalysisDomain powerDomain=null;
  MMRioTopologyAnalysisDomain rioTopDomain=null;
  MMDeviceAnalysisDomain deviceDomain=null;
  MMDeviceOTAnalysisDomain deviceOTDomain=null;
  MMMiscAnalysisDomain miscDomain=null;
  // The serial is fetched before the refcode is classified, so no domain search runs unless a
  // serial was found.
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
  // Branch order decides overlapping prefixes, because a refcode that passes several tests goes to
  // the first one. For example BE310B01 also starts with BE3, so the device OT test must come
  // before the device test for that branch to be reached.
  if (isMMDataCollectDomain()) {
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT,"isMMDataCollectDomain");
   }
   try {
    // An empty set of registered domains for this class leaves the loop without a match, and the
    // domain id stays unchanged.
    Set allMMDataCollectDomains = domainManager.getDomains(MMDataCollectAnalysisDomain.class.getName());
    Iterator allMMDataCollectDomainsIterator = allMMDataCollectDomains.iterator();
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "size of allMMDataCollectDomains is '" + allMMDataCollectDomains.size() + "'");
    }
    while (allMMDataCollectDomainsIterator.hasNext()) {
     domain = (MMDataCollectAnalysisDomain) allMMDataCollectDomainsIterator
       .next();
     // This is a suffix match on the DID, so a serial of 1234567 matches any DID ending in
     // 1234567. The loop stops at the first match, so when several domains match, the iteration
     // order of the returned set decides which one wins.
     if (domain.getDomainId().getDID().endsWith(serial)) {
      setDomainId(domain.getDomainId());
      if (1 <= Trace.LEVEL) {
       Trace.trace(TRACE_MASKT,"domain set to "+getDomainId().toString());
      }
      break;
     }
    }
   } catch (Exception e) {
    // Any exception in the lookup is only traced, so the event keeps its previous domain id.
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "Caught exception: ");
     Trace.trace(TRACE_MASKT, e);
    }
   }
  }
  else if(isPowerDomain()) {
   // The power branch runs the same suffix search over the MMPowerAnalysisDomain instances.
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT,"isPowerDomain");
   }
   try {
    Set allPowerDomains = domainManager.getDomains(MMPowerAnalysisDomain.class.getName());
    Iterator allPowerDomainsIterator = allPowerDomains.iterator();
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "size of allPowerDomains is '" + allPowerDomains.size() + "'");
    }
    while (allPowerDomainsIterator.hasNext()) {
     powerDomain = (MMPowerAnalysisDomain) allPowerDomainsIterator.next();
     if (powerDomain.getDomainId().getDID().endsWith(serial)) {
      setDomainId(powerDomain.getDomainId());
      if (1 <= Trace.LEVEL) {
       Trace.trace(TRACE_MASKT,"domain set to "+getDomainId().toString());
      }
      break;
     }
    }
   } catch (Exception e) {
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "Caught exception: ");
     Trace.trace(TRACE_MASKT, e);
    }
   }
  }
  else if(isRioTopologyDomain()) {
   // The RIO topology branch runs the same search over its own domain class.
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT,"isRioTopologyDomain");
   }
   try {
    Set allRioTopologyDomains = domainManager.getDomains(MMRioTopologyAnalysisDomain.class.getName());
    Iterator allRioTopologyDomainsIterator = allRioTopologyDomains.iterator();
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "size of allRioTopologyDomains is '" + allRioTopologyDomains.size() + "'");
    }
    while (allRioTopologyDomainsIterator.hasNext()) {
     rioTopDomain = (MMRioTopologyAnalysisDomain) allRioTopologyDomainsIterator
       .next();
     if (rioTopDomain.getDomainId().getDID().endsWith(serial)) {
      setDomainId(rioTopDomain.getDomainId());
      if (1 <= Trace.LEVEL) {
       Trace.trace(TRACE_MASKT,"domain set to "+getDomainId().toString());
      }
      break;
     }
    }
   } catch (Exception e) {
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "Caught exception: ");
     Trace.trace(TRACE_MASKT, e);
    }
   }
  }
  else if(isDeviceOTDomain()) {
   // This branch must stay ahead of the device branch, since both OT refcodes also start with BE3.
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT,"isDeviceOTDomain");
   }
   try {
    Set allDeviceOTDomains = domainManager.getDomains(MMDeviceOTAnalysisDomain.class.getName());
    Iterator allDeviceOTDomainsIterator = allDeviceOTDomains.iterator();
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "size of allDeviceOTDomains is '" + allDeviceOTDomains.size() + "'");
    }
    while (allDeviceOTDomainsIterator.hasNext()) {
     deviceOTDomain = (MMDeviceOTAnalysisDomain) allDeviceOTDomainsIterator
       .next();
     if (deviceOTDomain.getDomainId().getDID().endsWith(serial)) {
      setDomainId(deviceOTDomain.getDomainId());
      if (1 <= Trace.LEVEL) {
       Trace.trace(TRACE_MASKT,"domain set to "+getDomainId().toString());
      }
      break;
     }
    }
   } catch (Exception e) {
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "Caught exception: ");
     Trace.trace(TRACE_MASKT, e);
    }
   }
  }
  else if(isDeviceDomain()) {
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT,"isDeviceDomain");
   }
   try {
    Set allDeviceDomains = domainManager.getDomains(MMDeviceAnalysisDomain.class.getName());
    Iterator allDeviceDomainsIterator = allDeviceDomains.iterator();
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "size of allDeviceDomains is '" + allDeviceDomains.size() + "'");
    }
    while (allDeviceDomainsIterator.hasNext()) {
     deviceDomain = (MMDeviceAnalysisDomain) allDeviceDomainsIterator
       .next();
     if (deviceDomain.getDomainId().getDID().endsWith(serial)) {
      setDomainId(deviceDomain.getDomainId());
      if (1 <= Trace.LEVEL) {
       Trace.trace(TRACE_MASKT,"domain set to "+getDomainId().toString());
      }
      break;
     }
    }
   } catch (Exception e) {
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "Caught exception: ");
     Trace.trace(TRACE_MASKT, e);
    }
   }
  }
  else {
   // Fallback for any refcode that none of the tests above matched. For example BE193000 fails the
   // power test through its BE193 exclusion and fails every later test, so it lands here, as does
   // any refcode starting 807.
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT,"isMiscDomain");
   }
   try {
    Set allMiscDomains = domainManager.getDomains(MMMiscAnalysisDomain.class.getName());
    Iterator allMiscDomainsIterator = allMiscDomains.iterator();
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "size of allMiscDomains is '" + allMiscDomains.size() + "'");
    }
    while (allMiscDomainsIterator.hasNext()) {
     miscDomain = (MMMiscAnalysisDomain) allMiscDomainsIterator
       .next();
     if (miscDomain.getDomainId().getDID().endsWith(serial)) {
      setDomainId(miscDomain.getDomainId());
      if (1 <= Trace.LEVEL) {
       Trace.trace(TRACE_MASKT,"domain set to "+getDomainId().toString());
      }
      break;
     }
    }
   } catch (Exception e) {
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "Caught exception: ");
     Trace.trace(TRACE_MASKT, e);
    }
   }
  }
 }
 /**
  * Figure out if the SAEL event belongs to the data collect domain.
  *
  */
 public boolean isMMDataCollectDomain() {
  // Data collect covers the prefixes BEB20010, BEB0001, BE17 and BEF. As the first test in
  // setMMDomain, it takes precedence over every other test.
  if (getRefcode().startsWith("BEB20010") ||
    getRefcode().startsWith("BEB0001") ||
    getRefcode().startsWith("BE17") ||
    getRefcode().startsWith("BEF")) {
   return true;
  }
  return false;
 }

 public boolean isPowerDomain() {
  // BE18 always counts as power, and BE19 counts unless the next digit is 3. So BE192000 is power
  // but BE193000 is not.
  if (getRefcode().startsWith("BE18") ||
    (getRefcode().startsWith("BE19") && !getRefcode().startsWith("BE193"))) {
   return true;
  }
  return false;
 }

 public boolean isRioTopologyDomain() {
  // Only refcodes beginning with BED1 count as RIO topology.
  if (getRefcode().startsWith("BED1")){
   return true;
  }
  return false;
 }

 public boolean isDeviceDomain() {
  // Any BE3 prefix passes here. setMMDomain tests the two device OT refcodes first, so this branch
  // only receives the remaining BE3 codes.
  if (getRefcode().startsWith("BE3")) {
   return true;
  }
  return false;
 }

 /**
  * The check uses startsWith, so longer refcodes that begin with either of these two values also
  * match.
  */
 public boolean isDeviceOTDomain() {
  // BE310B01
  // BE32003B
  if (getRefcode().startsWith("BE310B01") ||
    getRefcode().startsWith("BE32003B")) {
   return true;
  }
  return false;
 }

 /**
  * Not called within this class. Every domain test needs a BE prefix, so an 807 refcode would
  * reach the misc branch of setMMDomain.
  */
 public boolean isMMEvent() {
  // BE
  // 807
  if (getRefcode().startsWith("BE") ||
    getRefcode().startsWith("807")) {
   return true;
  }
  return false;
 }

 /*
  * get sfserial needed to decide which domain the object is for.
  */
 public String getSFserial(MMSaelDataEvent saeldatasource) {
  // Stays empty unless one of the three lookups succeeds, and setMMDomain treats an empty result
  // as having no serial.
  String sfserial = "";
  String partitionName = "";			// This is going to hold the full partition name if needed...
  String cecMTMS = "";		// This is the cec MT/MS
  try {
   // A null event skips every lookup and returns the empty serial.
   if (saeldatasource != null) {
    partitionName = saeldatasource.getPartitionName();
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "partitionName = '" + partitionName + "'");
    }
    if(partitionName != null) {
     // This should probably match: [Ss][Ff][0-9A-Za-z]{7}[Ee][Ss][Ss][0-9A-Fa-f][0-9A-Fa-f]
     Pattern p = Pattern.compile("[Ss][Ff][0-9A-Za-z]{7}[Ee][Ss][Ss][0-9A-Fa-f][0-9A-Fa-f]");
     Matcher m = p.matcher(partitionName);
     // matches() requires the whole name to fit the pattern: SF, seven alphanumerics, ESS and two
     // hex digits, 14 characters in all, so a name with extra text falls through to the CIM
     // lookup. For SF1234567ESS01, substring(2,9) takes 1234567.
     if(m.matches()) {
      // We know we want characters 2 though 8
      sfserial = partitionName.substring(2,9);
      if (1 <= Trace.LEVEL) {
       Trace.trace(TRACE_MASKT, "returning serial number of '" + sfserial + "' - got from partitionName");
      }
      return sfserial;
     }
    }
    // If the partition name does not match, try it the other way
    cecMTMS=saeldatasource.cecMT+"/"+saeldatasource.cecMS;
    if (1 <= Trace.LEVEL) {
     Trace.trace(TRACE_MASKT, "cecMTMS = '" + cecMTMS + "'");
    }
    // First try to get it from CIM
    Iterator cecfspIter = RemoteSystemManager.getRemoteSystemManager()
      .getLiveSystems(new PICecFsp().getClass()).iterator();
    PICecFsp cecfsp = null;
    // Takes the first live CEC FSP whose MTMS equals cecMTMS and whose parent model type starts
    // with 2107, and returns that parent's serial. An FSP with the right MTMS but a null or
    // different parent model type is skipped.
    while (cecfspIter.hasNext()) {
     cecfsp = (PICecFsp) (cecfspIter.next());
     if (cecfsp.getMTMS().equals(cecMTMS)) {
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
    // A null or empty RMC answer falls through, and the empty serial is returned.
    if(rmcSerial != null && rmcSerial.length() > 0) {
     // Keeps the text after the first asterisk, so XXXX*1234567 gives 1234567. With no asterisk,
     // indexOf returns -1, the start becomes 0 and the whole string is kept.
     sfserial = rmcSerial.substring(rmcSerial.indexOf('*')+1,rmcSerial.length());
     if (1 <= Trace.LEVEL) {
      Trace.trace(TRACE_MASKT, "returning serial number of '" + sfserial + "' - got from RMC");
     }
     return sfserial;
    }
   }
  } catch (Exception e) {
   // Any exception in the lookups is traced and swallowed, and the caller gets sfserial as it
   // stood, normally still empty.
   if (1 <= Trace.LEVEL) {
    Trace.trace(TRACE_MASKT, "Caught exception: ");
    Trace.trace(TRACE_MASKT, e);
   }
  }
  return sfserial;
 }


}
