package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Acts as a problem analysis event listener whose analyze method works on the incident pool that
 * the event points to, using the common service routine's pool lookup.
 */
public class OverallPowerAnalysisRoutine extends CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener {

   public OverallPowerAnalysisRoutine() {
      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "<-> OverallPowerAnalysisRoutine( )");
   }

   /**
    * TRACE_MASKT tags constructor, exit and exception traces, and TRACE_MASKD tags the
    * step-by-step details inside analyze.
    */
   private static final String TRACE_MASKT = "EPAIACET";
   private static final String TRACE_MASKF = "EPAIACEF";
   private static final String TRACE_MASKD = "EPAIACED";

   // performs power problem analysis
   public void analyze(ProblemAnalysisEvent event) {

      if (3 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKD, "--> OverallPowerAnalysisRoutine.analyze()");

      // The event must be a CommonServiceAREvent, because any other type throws ClassCastException
      // here. A null pool id ends the call before any pool is fetched.
      _powerPoolId = ((CommonServiceAREvent) event).getIncidentPoolId();
      if (_powerPoolId == null) {
         if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Power poolID is null");
         return;
      }
 
      // The inherited lookup gives the pool to analyze, or null when there is none for this id.
      _powerPool = getAnalyzingIncidentPool(_powerPoolId);
      if (_powerPool == null) {
         if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- No pool to analyze");
         return;
      }

      int iPoolSz = _powerPool.size();

      // Eliminate pool containing 0 incidents
      if (iPoolSz <= 0) {
         if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Have " + iPoolSz + " incident(s) in the pool. So return.");
         return;
      }

      // Eliminate pool containing 1 or more incidents
      if (iPoolSz >= 1) {
         if (3 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Have " + iPoolSz + " incident(s) in the pool.");
         return;
      }

      // Part I of opa analysis
 
      {
         // These fields belong to the instance, so they are cleared here; otherwise keys and
         // statuses from an earlier call would carry into this run.
         _anIncident = null;
         _poolIterator = _powerPool.iterator();
         _stat0 = 0;
         _stat1 = 0;
         _key1 = null;
         _key2 = null;
     
         while (_poolIterator.hasNext()) {
            _anIncident = (CommonServiceIncident) _poolIterator.next();
            if (_anIncident == null) {
               if (3 <= Trace.LEVEL)
		  Trace.trace(TRACE_MASKD,"OverallPowerAR.analyze() -- Power incident is null ");
               _powerPool.remove(_anIncident);
               continue;
            }

         // Try to get the power problem
            MMProblem powerProblem = (MMProblem) _anIncident.getProblem();
            if (powerProblem == null) {
               if (3 <= Trace.LEVEL)
                  Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Power problem is null ");
               _powerPool.remove(_anIncident);
               continue;
            }

            // A null refcode skips the incident but leaves it in the pool, unlike a null incident
            // or a null problem, which are removed.
            _refCode = powerProblem.getRefcode();

	    if (_refCode == null) {
	       if (3 <= Trace.LEVEL)
                  Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- refcode is null");
	       continue;
	    } else {
	       if (3 <= Trace.LEVEL)
	          Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Valid power refcode = " + _refCode);
	    }
            // smMtms starts as a non-null empty string. When the partition name is missing it
            // stays empty, getResorStatus is still called, and its length check returns 0.
            String smMtms = "";
            // the SF MTMS is only read for power problems with a partition name
            String lparName = powerProblem.getPartitionName();
            if (lparName == null || lparName.length() <= 0) {
               if (3 <= Trace.LEVEL)
                  Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- lparName is null");
	    } else {
               smMtms = powerProblem.getStorageFacilityMTMS();
               if (smMtms != null && smMtms.length() <= 0);
 
                  if (3 <= Trace.LEVEL)
                     Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- SF MTMS = " + smMtms);
            }

            // check PPS status of the logging FSP
         
            if (_refCode.endsWith("1510")) {
               if (smMtms != null)
                  _stat0 = getResorStatus (smMtms,0);
               _key1 = powerProblem.getUniqueKey();
               if (3 <= Trace.LEVEL)
                  Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- refCode ends with xXXXX1510");
            } else if (_refCode.endsWith("1520")) {
               if (smMtms != null)
                  _stat1 = getResorStatus (smMtms,1);
               _key2 = powerProblem.getUniqueKey();
               if (3 <= Trace.LEVEL)
                  Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- refCode ends with xXXXX1520");
            } else {
               if (3 <= Trace.LEVEL)
                  Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Invalid Power refcode recvd = " + _refCode);
	    }
         }
      }

      // Check whether one of the PPS is fenced and whether incidents
      // with refcodes ending in 1510 or 1520 are present

      {
         // onezero and twozero are fields reset here; the fnd flags are local to this pass.
         onezero = 0;
         twozero = 0;
         int  fnd_1510 = 0;
         int  fnd_1520 = 0;

         // The statuses read in part I are used in this pass.
         _poolIterator = _powerPool.iterator();
         while (_poolIterator.hasNext()) {
            _anIncident = (CommonServiceIncident) _poolIterator.next();
            // Unlike the first pass, this loop has no null checks on the incident or its problem.
            // An incident with a null refcode is skipped.
            String ref  = _anIncident.getProblem().getRefcode();
            if (ref == null)
               continue;
            if (3 <= Trace.LEVEL)
               Trace.trace(TRACE_MASKD, "1. _stat0 = " + _stat0 + " 2. _stat1 = " + _stat1);
            // If either status is 1, the first incident with a 1510 or 1520 suffix returns from
            // analyze and skips every later pass. Otherwise, when either status is 0, the flags
            // record which suffixes are present. For example, _stat0=0 and _stat1=5 takes the
            // second branch. With _stat0=2 and _stat1=3, neither branch runs and both flags stay
            // 0.
            if ((_stat0 == 1) || (_stat1 == 1)) {
               if (ref.endsWith("1510"))
                  fnd_1510 = 1;
               if (ref.endsWith("1520"))
                  fnd_1520 = 1;
               if ((fnd_1510 == 1) || (fnd_1520 == 1)) {
                  if (3 <= Trace.LEVEL)
                     Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- One of the PPS is fenced... so return");
                  return;
               }
            } else if ((_stat0 == 0) || (_stat1 == 0)) {
               if (ref.endsWith("1510"))
                  onezero = 1;
               if (ref.endsWith("1520"))
                  twozero = 1;
               if (3 <= Trace.LEVEL)
                  Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- The PPS's are not fenced. So, we proceed.");
            }
         }
      } 

      // Without 1510/1520 refcodes the whole pool is cleared; otherwise the
      // 1510/1520 incidents whose refcode starts with "1" are removed
      {
         _poolIterator = _powerPool.iterator();
         // With neither flag set, every incident is taken out of the pool, and analyze returns
         // before part II.
         if (onezero == 0 && twozero == 0) {
            _anIncident = null;
            while (_poolIterator.hasNext()) {
               _anIncident = (CommonServiceIncident) _poolIterator.next();
               _powerPool.remove(_anIncident);
 	    }
            if (3 <= Trace.LEVEL)
               Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Refcodes xxxx1510 and xxxx1520 are both absent. So, return.");
           return;
         } else if (onezero == 1 || twozero == 1) {
            _anIncident = null;
            while (_poolIterator.hasNext()) {
               _anIncident = (CommonServiceIncident) _poolIterator.next();
               _refCode = _anIncident.getProblem().getRefcode();
               if (_refCode == null)
                  continue;
               if ((_refCode.endsWith("1510")) && (_refCode.startsWith("1")))
                  _powerPool.remove(_anIncident);
               if ((_refCode.endsWith("1520")) && (_refCode.startsWith("1")))
                  _powerPool.remove(_anIncident);
            }
            if (3 <= Trace.LEVEL)
               Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Refcode xxxx1510 or xxxx1520 is present. It is removed from pool.");
         }
      }

      // Part II of opa analysis
      // The 1510 and 1520 problem keys are added to the associated file list of
      // BE191100 and BE191111 problems, and of BE18/BE19 problems whose fru
      // locations end in E1 or E2
           
      {
         _anIncident = null;
         _powerProblem = null;
         _refCode = null;

         // An empty pool would fail in the second part of opa analysis.
         // So, we must return before advancing... 

         if (_powerPool.size() <= 0) {
            if (3 <= Trace.LEVEL)
               Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Into part II... but pool size = " + _powerPool.size());
     	   return;
         } else { 
            _poolIterator = _powerPool.iterator();
  
            while (_poolIterator.hasNext()) {
               _anIncident = (CommonServiceIncident) _poolIterator.next();
               _powerProblem = _anIncident.getProblem();
               // Here _powerProblem is typed as CommonProblem, so only its common refcode, part
               // and associated-file methods are used.
               _refCode = _powerProblem.getRefcode();

               if (_refCode != null) {
                  if (3 <= Trace.LEVEL) {
		     Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- ");
                     Trace.trace(TRACE_MASKD, "Uniquekey, x1510 = " + _key1); 
                     Trace.trace(TRACE_MASKD, "Uniquekey, x1520 = " + _key2); 
 		  }
                  // A fresh list for each incident keeps one problem's keys from reaching another.
                  // Keys go in as _key1 then _key2, and null or empty keys are skipped. For
                  // example, _key1="K1" and _key2=null gives ["K1"]. If both are missing, an empty
                  // list is still passed.
                  List  listA = new ArrayList(); 
                  if (_refCode.equals("BE191100")) { 
                     if (_refCode.endsWith("0")) {
                        if (_key1 != null && _key1.length() > 0)
                           listA.add(_key1);
                        if (_key2 != null && _key2.length() > 0)
                           listA.add(_key2);
                        _powerProblem.addAssociatedFile(listA);
                     }
                  } else if (_refCode.equals("BE191111")) { 
                     if (_refCode.endsWith("1")) {
                        if (_key1 != null && _key1.length() > 0)
                           listA.add(_key1);
                        if (_key2 != null && _key2.length() > 0)
                           listA.add(_key2);
                        _powerProblem.addAssociatedFile(listA);
                     }
                  } else if (_refCode.startsWith("BE18") || _refCode.startsWith("BE19")) {
                     int numberOfLoc     = _powerProblem.getPartCount();
                     if (3 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- For refcode, " + _refCode + "number of fru parts = " + numberOfLoc);
                     List fruPartLst = _powerProblem.getParts();
                     int  fruPartCnt = fruPartLst.size();
                     if (3 <= Trace.LEVEL)
                        Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- For refcode, = " + _refCode + " fru list sz is = " + fruPartCnt);
 	
                     if ((numberOfLoc == 0 && fruPartCnt == 0) && (3 <= Trace.LEVEL))
                        Trace.trace(TRACE_MASKD, "OverallPowerAR.analyze() -- Fru list has = " + fruPartCnt + " items.");

                     // Each location passes a new listB holding only its own key. A problem with
                     // locations E1 then E2 therefore passes [_key1] first and then [_key2].
                     List listB = new ArrayList();
                     for (int n = 0; n < fruPartLst.size(); ++n) {
                        PIFru fru           = (PIFru) fruPartLst.get(n);
                        // A FRU can list several locations, and each location ending in E1 or E2
                        // adds its own key, so one problem can receive the same key more than
                        // once.
                        List  fruLoc        = fru.getLocationList();
                        for (int i = 0; i < fruLoc.size(); ++i) {
	   	           String  location = (String) fruLoc.get(i);
                           // Only the suffix of the location is checked. Each element is cast to
                           // String, so a non-String entry throws ClassCastException.
                           if (location.endsWith("E1")) {
                              // As in the exact-refcode cases, a null or empty key is skipped.
                              if (_key1 != null && _key1.length() > 0) {
                                 listB = new ArrayList();
                                 listB.add(_key1);
                                 _powerProblem.addAssociatedFile(listB);
                              }
                           } else if (location.endsWith("E2")) {
                              if (_key2 != null && _key2.length() > 0) {
                                 listB = new ArrayList();
                                 listB.add(_key2);
                                 _powerProblem.addAssociatedFile(listB);
                              }
		           } else {
	   	              if (3 <= Trace.LEVEL)
                                 Trace.trace(TRACE_MASKD,"OverallPowerAR.analyze() -- Fru location code " + location + " unknown.");
                           }
                        }
                     } 
                  } 
  	       }
            }
         }
      }

      // The exit trace is written only when part II finishes; every early return above skips it.
      if (1 <= Trace.LEVEL)
         Trace.trace(TRACE_MASKT, "<-- OverallPowerAnalysisRoutine.analyze()");
   }

   // analysis state
   String _refCode;
   String sfMtms;
   String _key1, _key2;
   String _locCode;
   String _powerPoolId;

   /**
    * _stat0 and _stat1 hold getResorStatus results for the 1510 and 1520 incidents. Each stays 0
    * when no incident with that suffix is seen.
    */
   int _stat0;
   int _stat1;
   /**
    * Set to 1 in the status pass when a 1510 (onezero) or 1520 (twozero) refcode is present.
    */
   int onezero;
   int twozero;

   CommonServiceIncident _anIncident;
   CommonProblem _powerProblem;
   IncidentPool          _powerPool;
   List                  frupartsList;
   PIFru                 _fru;
   Iterator              _poolIterator;

   /**
    * Finds the IBM.EssServer RMC resources in DM session scope that match the MTMS, then calls
    * queryResourceStatus on each with property cpBBU10 (value 0) or cpBBU11 (value 1). The result
    * is 0 unless some result map has a ResponseError and a ResponseErrorId other than 1, in which
    * case that id is returned at once. For example, ids 1 then 3 return 3, while only 1 returns 0.
    */
   public int getResorStatus( String sfMtms, int value ) {
      RMCResourceServiceImpl  rsrsv         = null;
      String smMtms = sfMtms;
      String locCode = "locCode";
 
      Collection    queryResourceResult     = null;
      int           status                  = 0;

      // verify the MTMS
      if (smMtms==null || smMtms.length() <= 0)
         return 0;

      // query the resource
      try {
         rsrsv = new RMCResourceServiceImpl();
         Map             parameterMap    = new HashMap();
         String          qValue          = null;
         parameterMap.put("className", "IBM.EssServer");
         parameterMap.put("sessionScope", "DM");
         rsrsv.setEnvironment(parameterMap);
         // The criteria string joins the given MTMS with the locCode local set above.
         qValue = "MTMS==" + smMtms + "&& Loc Code==" +locCode;
         queryResourceResult = rsrsv.findByCriteria(qValue, null);
         String propName = null;
	   
 	 Iterator iter = queryResourceResult.iterator();
         while(iter.hasNext()) {
            RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) iter.next();
            CtStructuredData    inData  = null;
            // For a value other than 0 or 1, dataType[0] stays null when the structured data is
            // built.
            CtDataType[]    dataType     = new CtDataType[2];
            Map[] ret = null;
            propName = null;
            if (value == 0) {
               propName     = "cpBBU10";
               dataType[0] = new CtString(propName);
            }
            if (value == 1) {
               propName     = "cpBBU11";
               dataType[0] = new CtString(propName);
            }
            dataType[1] = new CtString("s");
            inData    = new CtStructuredData(dataType);
            // The action is called once per matched resource, using that bean's primary key, and
            // it returns one result map per operation.
            ret = rsrsv.invokeAction("queryResourceStatus", bean.getPrimaryKey(), inData);

            for (int k = 0; k < ret.length; k++) {
               Map operationResult = ret[k];
               // first retrieve the ResponseError
               String responseError = (String) operationResult.get("ResponseError");

               // if the error message is not null, return the error id unless it is 1
               if (null != responseError) {
                  // A ResponseError without an id, or with id 1, does not end the scan, so the
                  // next map or resource is checked.
                  Integer errorid = (Integer) operationResult.get("ResponseErrorId");
                  if ( errorid != null ) {
                     int errorStatus = errorid.intValue();
                     if (errorStatus != 1)
                        return errorStatus;
                  }
               }
            }
         }  // iteration 	
      } catch (Exception e) {
         // Any exception, including a ClassCastException from the result casts, is traced, and the
         // method falls through to return status, which stays 0.
         Trace.trace("EPAIACET", "exception caught");
         Trace.trace("EPAIACET", e);
      }
      return status;
   } 
}
