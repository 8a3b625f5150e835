/*
 * Filters and merges power-related problem incidents in one incident pool each time the
 * problem-analysis framework calls analyze with a service event. A first pass sorts the pool's
 * incidents into lists by reference code. On 1510/1520 codes it sets the call-home flag, and for
 * each power code it asks an external script whether to drop the incident at once. A second phase
 * removes the surviving power-code incidents when a part location matching the E or C pattern of
 * isPPSfru or isRPCfru turns up, either in a BE-coded incident of the same pool or in a state-1
 * problem held by ProblemManager. It may then fold enough fresh 1510/1520 incidents from distinct
 * locations into one bus-bar problem. Every pool removal is paired with
 * MMSummaryLog.logFilteredIncident, and whatever is left in the pool is finally linked as
 * associates of its first problem.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.domain.MMPowerAnalysisDomain;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.util.MMRmcQuery;
import com.ibm.esshmc.pa.util.MMRunProcess;
import com.ibm.esshmc.pa.util.MMSummaryLog;
import com.ibm.esshmc.pa.util.MMTimeFormat;
import com.ibm.hwmca.fw.domain.Domain;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.XMLEncodeableArrayList;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.fru.CommonFruList;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Has no instance state besides the static trace masks, so each analyze call works only on the
 * pool named by its event and the problem list of ProblemManager.
 */
public class MMPowerAnalysisRoutine extends CommonServiceAnalysisRoutine  implements ProblemAnalysisEventListener{
    
    /**
     * TRACE_MASKT carries the level 1 and 2 messages about the lastPA file and the ProblemManager
     * scans. TRACE_MASKF carries the two early-exit failures. TRACE_MASKD carries the detailed
     * debug trace.
     */
    private static final String TRACE_MASKT = "EPAMPART";
    private static final String TRACE_MASKF = "EPAMPARF";
    private static final String TRACE_MASKD = "EPAMPARD";
    
    /**
     * Does nothing beyond a level-3 trace; analyze needs no setup from the constructor.
     */
    public MMPowerAnalysisRoutine() {
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-> ctor for com.ibm.esshmc.pa.ar.MMPowerAnalysisRoutine");
        }
    }

    /**
     * Returns with nothing changed when event is null or its pool id names no analyzing pool. An
     * event that is not a CommonServiceAREvent makes the cast below throw ClassCastException out
     * of the method. The classification loop sits outside any try block, so an exception there
     * also ends the call. Only the later filtering phase catches and swallows errors.
     */
    public void analyze(ProblemAnalysisEvent event) {
        
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "--> analyze() in com.ibm.esshmc.pa.ar.MMPowerAnalysisRoutine");
        }
        
        if (event == null) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "event is null.");
            }
            return;
        }
        
        CommonServiceAREvent serviceEvent = (CommonServiceAREvent)event;
        String poolID = serviceEvent.getIncidentPoolId();
        // Lookup inherited from CommonServiceAnalysisRoutine; a null result is the only pool check
        // made, and it stops the analysis before any incident is touched.
        IncidentPool pool = getAnalyzingIncidentPool(poolID);
        
        if (pool == null) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF, "Incident pool with PoolID of " + poolID + " does not exist");
            }
            return;
        }
        
        // Buckets filled by the first loop. One incident can land in several of them; for example
        // BE191101 goes to both mmVector and lossLineCordVector. pelVector receives only power
        // codes that the script did not filter, while mmVector receives every BE-prefixed code and
        // is later searched for E and C location patterns.
        Vector pelVector                 = new Vector();
        Vector mmVector                  = new Vector();
        Vector lossLineCordVector        = new Vector();
        Vector lossControlVoltageVector  = new Vector();
        Vector ePowServiceModeVector     = new Vector();
        Vector futureBatteryBornOnVector = new Vector();
        
        Iterator it = pool.iterator();
        CommonServiceIncident anIncident = null;
        
        // Each bucket test runs on its own for every incident. Only pelVector membership also
        // depends on the script outcome inside the first test.
        while (it.hasNext()) {
            anIncident = (CommonServiceIncident)it.next();
            CommonProblem aProblem = anIncident.getProblem();
            String refCode = aProblem.getRefcode();
            
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "refCode=" + refCode);
            }
            
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "PoolID=" + poolID);
            }
            
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "anIncident=" + anIncident);
            }
            
            // A code qualifies when it begins with 1 and ends with 1510, 1520, AC, 4600 or 4601,
            // or when it begins with B1811404. Examples: 11001510 qualifies, B1811404 qualifies
            // through its prefix alone, and 21001510 does not because it begins with 2.
            if(    (    (refCode.startsWith("1") && refCode.endsWith("1510"))
                     || (refCode.startsWith("1") && refCode.endsWith("1520"))
                     || (refCode.startsWith("1") && refCode.endsWith("AC"))
                     || (refCode.startsWith("B1811404"))
                     || (refCode.startsWith("1") && refCode.endsWith("4600"))
                     || (refCode.startsWith("1") && refCode.endsWith("4601")) ) ) {

                Trace.trace(TRACE_MASKD, "SRC starts with 1 and ends in 1510/15120");

                // 1510 and 1520 SRCs require a call home
                
                if( (    (    (refCode.startsWith("1") && refCode.endsWith("1510"))
                          || (refCode.startsWith("1") && refCode.endsWith("1520")) ) ) ) {
                    // The flag and the notification text are changed only when the flag is clear,
                    // so an already flagged problem keeps whatever notification status it had. The
                    // cast to PIProblem below, like the cast to MMProblem for the MTMS, is a
                    // precondition on these problems and sits outside any try.
                    boolean currentCallHomeFlagStatus = aProblem.isCallHome();
                    if( (currentCallHomeFlagStatus)) {
                        Trace.trace(TRACE_MASKD, "The currentCallHomeFlag status is " + currentCallHomeFlagStatus);
                        Trace.trace(TRACE_MASKD, "The call home flag was ALREADY SET TO TRUE");
                    } else {

                        Trace.trace(TRACE_MASKD, "The currentCallHomeFlag status is " + currentCallHomeFlagStatus);
                        Trace.trace(TRACE_MASKD, "setting call home flag to true");

                        aProblem.setCallHome(true);

                        Trace.trace(TRACE_MASKD, "call home flag was set to true");
                        Trace.trace(TRACE_MASKD, "setting notification type");

                        ((PIProblem) aProblem).setNotificationStatus(new LocalizableText("Call Home Required"));                    

                        Trace.trace(TRACE_MASKD, "notification type was set");

                    } // End of call home flag logic
                }

                // Ask rsChkPPSStatus.pl, with the storage facility MTMS, whether a
                // power supply is fenced or in service mode.

                String mySfmtms = ((MMProblem) aProblem).getStorageFacilityMTMS();
                // Becomes true only when the script exits with 1. It then keeps an incident
                // already removed from the pool out of pelVector.
                boolean filteredByScript = false;

                Trace.trace(TRACE_MASKD, "mySfmtms = " + mySfmtms);
                Trace.trace(TRACE_MASKD, "Passing SF-MTMS: " + mySfmtms + " to rsChkPPSStatus.pl");

                try	{
                            
                    // The script path is the first element and the storage facility MTMS its only
                    // argument. The MTMS is taken from the problem as it is, with no check.
                    Vector ppsStatusCmd = new Vector();
                    ppsStatusCmd.add("/opt/esshmc/bin/rsChkPPSStatus.pl");
                    ppsStatusCmd.add(mySfmtms);    
    
                    Trace.trace(TRACE_MASKD, "ppsStatusCmdArray='" + ppsStatusCmd + "'");    
                    MMRunProcess ppsStatusProcess = new MMRunProcess(ppsStatusCmd);
                    ppsStatusProcess.run();
                    int returnCode = ppsStatusProcess.getReturnCode();
                    Trace.trace(TRACE_MASKD, "return code from ppsStatusProcess is '" + returnCode + "'"); 

                    String stdOutput = ppsStatusProcess.getStdout();

                    // Exit code 1 removes the incident from the pool and logs it as filtered. Exit
                    // codes 0 and 2 keep it, and any other code also keeps it and only traces. For
                    // example, exit 2 lets the incident join pelVector below.
                    if (returnCode == 1) {
                        Trace.trace(TRACE_MASKD, "rsChkPPSStatus.pl: PPS is either fenced or in service mode'" + returnCode + "'");
                        Trace.trace(TRACE_MASKD, "rsChkPPSStatus.pl: Output from rsChkPPSStatus.pl: " + stdOutput );
                        Trace.trace(TRACE_MASKD, "rsChkPPSStatus.pl: Filtering 1510 and 1520 SRCs ");
                        Trace.trace(TRACE_MASKD, "rsChkPPSStatus.pl: Before start filtering");
                        pool.remove(anIncident);
						MMSummaryLog.logFilteredIncident(anIncident);
                        filteredByScript = true;
                        Trace.trace(TRACE_MASKD, "rsChkPPSStatus.pl: After start filtering");
                    } else if ((returnCode == 0) || (returnCode == 2)) {
                        Trace.trace(TRACE_MASKD, "rsChkPPSStatus.pl: PPS is not fenced or in service mode");
                        Trace.trace(TRACE_MASKD, "rsChkPPSStatus.pl: Output from rsChkPPSStatus.pl: " + stdOutput );
                    } else {				
                        Trace.trace(TRACE_MASKD, "return code from ppsStatusProcess is '" + returnCode + "'");
                        Trace.trace(TRACE_MASKD, "rsChkPPSStatus.pl: Output from rsChkPPSStatus.pl: " + stdOutput );
                    }

				} catch (Exception ppsStatusProcessException)	{
					// A failure to start or read the script leaves filteredByScript false. The
					// incident is then kept and added to pelVector exactly as if the script had
					// answered keep.
					Trace.trace(TRACE_MASKD, "Exception caught");
					Trace.trace(TRACE_MASKD, ppsStatusProcessException);
				}

                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "added to pelVector");
                }
                // The incident is added to pelVector only when the script result did not remove
                // it from the pool, so later pool.remove calls act only on incidents still in it.
                if (!filteredByScript)
                pelVector.add(anIncident);				
            } else {
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "NOT added to pelVector");
                }
            }

	    // Any BE-prefixed code goes to mmVector. Such codes never pass the power-code test above,
	    // so the two buckets never share an incident.
	    if (refCode.startsWith("BE")){
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "added to mmVector");
                }
                mmVector.add(anIncident);
            } else {
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "NOT added to mmVector");
                }
            }
            
            // Exact matches only: BE191101 to BE191108, BE191111 to BE191118 and BE191001 to
            // BE191008, twenty-four codes in all. Each of them is also in mmVector.
            if (    refCode.equals("BE191101")
                 || refCode.equals("BE191102")
                 || refCode.equals("BE191103")
                 || refCode.equals("BE191104")
                 || refCode.equals("BE191105")
                 || refCode.equals("BE191106")
                 || refCode.equals("BE191107")
                 || refCode.equals("BE191108")
                 || refCode.equals("BE191111")
                 || refCode.equals("BE191112")
                 || refCode.equals("BE191113")
                 || refCode.equals("BE191114")
                 || refCode.equals("BE191115")
                 || refCode.equals("BE191116")
                 || refCode.equals("BE191117")
                 || refCode.equals("BE191118")
                 || refCode.equals("BE191001")
                 || refCode.equals("BE191002")
                 || refCode.equals("BE191003")
                 || refCode.equals("BE191004")
                 || refCode.equals("BE191005")
                 || refCode.equals("BE191006")
                 || refCode.equals("BE191007")
                 || refCode.equals("BE191008")   ) {
                
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "added to lossLineCordVector");
                }
                lossLineCordVector.add(anIncident);                
            } else {
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "NOT added to lossLineCordVector");
                }
            }
            
            // Exact matches BE1910C1 through BE1910C8, each also in mmVector.
            if (    refCode.equals("BE1910C1")
                 || refCode.equals("BE1910C2")
                 || refCode.equals("BE1910C3")
                 || refCode.equals("BE1910C4")
                 || refCode.equals("BE1910C5")
                 || refCode.equals("BE1910C6")
                 || refCode.equals("BE1910C7")
                 || refCode.equals("BE1910C8")   ) {
                
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "added to lossControlVoltageVector");
                }
                lossControlVoltageVector.add(anIncident);;
            } else {
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "NOT added to lossControlVoltageVector");
                }
            }
            
            // A single exact code, which is also placed in mmVector.
            if (refCode.equals("BE181111")) {                    
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "added to ePowServiceModeVector");
                }
                ePowServiceModeVector.add(anIncident);
            } else {
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "NOT added to ePowServiceModeVector");
                }
            }
            
            // Exact matches BE191261 through BE191268, each also in mmVector.
            if (    refCode.equals("BE191261")
                 || refCode.equals("BE191262")
                 || refCode.equals("BE191263")
                 || refCode.equals("BE191264")
                 || refCode.equals("BE191265")
                 || refCode.equals("BE191266")
                 || refCode.equals("BE191267")
                 || refCode.equals("BE191268")   ) {
                
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "added to futureBatteryBornOnVector");
                }
                futureBatteryBornOnVector.add(anIncident);
            } else {
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "NOT added to futureBatteryBornOnVector");
                }
            }
        }
        
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "Done with while loop.");
        }
        
        // Everything up to the end of the associate linking runs in this one try. Any exception
        // skips the remaining filtering, merging and linking and is only traced, so the pool stays
        // changed only as far as the code had got.
        try {
            
            // ppsFound and rpcFound carry over from the pool-based checks to the ProblemManager
            // checks. Each fallback runs only when its own flag is still false.
            CommonServiceIncident anotherIncident = null;  
            boolean ppsFound = false;
            boolean rpcFound = false;
            
            // With no surviving power-code incident, all filtering and bus-bar merging is skipped
            // and only associate linking runs.
            if (!pelVector.isEmpty()) {
                
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "--> pel processing.");
                }
                
                if (!mmVector.isEmpty()) {
                    
                    if (Trace.LEVEL >= 3) {
                        Trace.trace(TRACE_MASKD, "a pel and a mm problem both exist.");
                    }                                        
					
                    // Stops at the first BE incident whose parts hold a location matching the
                    // E1/E2 pattern of isPPSfru. A null or malformed parts list simply counts as
                    // no match.
                    Iterator anotherIt = mmVector.iterator();
                    while (anotherIt.hasNext()) {
                        anotherIncident = (CommonServiceIncident)anotherIt.next();
                        CommonProblem aProblem = anotherIncident.getProblem();
                        
                        Trace.trace(TRACE_MASKD, "check problem for PPS fru with refcode=" + aProblem.getRefcode() + ".");

                        List frus = aProblem.getParts();
                        ppsFound = isPPSfru(frus);
                        if (ppsFound) {
                            break;
                        }
                    }

                    // A fresh iterator rescans mmVector for the C1/C2 pattern. The two scans are
                    // independent, so a single incident can set both flags.
                    anotherIt = mmVector.iterator();
                    while (anotherIt.hasNext()) {
                        anotherIncident = (CommonServiceIncident)anotherIt.next();
                        CommonProblem aProblem = anotherIncident.getProblem();
                        
                        Trace.trace(TRACE_MASKD, "check problem for RPC fru with refcode=" + aProblem.getRefcode() + ".");

                        List frus = aProblem.getParts();
                        rpcFound = isRPCfru(frus);
                        if (rpcFound) {
                            break;
                        }
                    }


                    // A C-pattern match removes only PELs whose refcode begins with B1811404.
                    // Entries with a null problem are skipped. pelVector itself is left unchanged,
                    // so later loops still see the removed incidents.
                    if (rpcFound) {
                        Trace.trace(TRACE_MASKD, "remove any B1811404 PELs!!");
                        anotherIt = pelVector.iterator();
                        while (anotherIt.hasNext()) {
                            anotherIncident = (CommonServiceIncident)anotherIt.next();
                            CommonProblem aProblem = anotherIncident.getProblem();
                            if ((aProblem != null) && (aProblem.getRefcode().startsWith("B1811404"))) {
                                Trace.trace(TRACE_MASKD, "removing the PEL with refcode = " + aProblem.getRefcode());
                                pool.remove(anotherIncident);
								MMSummaryLog.logFilteredIncident(anotherIncident);                            
                            }
                        }
                    }


                    // An E-pattern match removes every PEL in pelVector. pool.remove and the log
                    // call run for each of them, including any B1811404 incident that the step
                    // above has already handled.
                    if (ppsFound) {
                        Trace.trace(TRACE_MASKD, "remove the PELs!!");
                        anotherIt = pelVector.iterator();
                        while (anotherIt.hasNext()) {
                            anotherIncident = (CommonServiceIncident)anotherIt.next();
                            CommonProblem aProblem = anotherIncident.getProblem();
                            Trace.trace(TRACE_MASKD, "removing the PEL with refcode = " + aProblem.getRefcode());
                            pool.remove(anotherIncident);
							MMSummaryLog.logFilteredIncident(anotherIncident);
                        }
                    }
                    
                } else {
                    if (Trace.LEVEL >= 3) {
                        Trace.trace(TRACE_MASKD, "a pel exists but no mm problem");
                    }
                }

                
                // check in problem list from ProblemManager for PPS fru
                if (!ppsFound) {
                    // Fallback search over every problem held by ProblemManager. Only PIProblem
                    // instances with getProblemState() equal to 1 and a non-null parts list are
                    // tested. Example: a state-1 PIProblem with a part at U2107.922.75ABC12-E2
                    // sets ppsFound and ends the scan. A null manager or a null problem list
                    // leaves ppsFound false.
                    ProblemManager problemManager = ProblemManager.getProblemManager();
                    if (Trace.LEVEL >= 3) {
                        Trace.trace(TRACE_MASKD, "getProblemManager() worked!");
                    }
                    if (problemManager != null) {
                        List problems = problemManager.getAllProblems();
                        if (problems != null) {
                            CommonProblem aProblem;
                            Iterator it2 = problems.iterator();
                            while (it2.hasNext()) {
                                aProblem = (CommonProblem)it2.next();
                                if (!(aProblem instanceof PIProblem)) {
                                    continue;
                                }
                                PIProblem probm = (PIProblem)aProblem;
                                if (probm.getProblemState() != 1) {
                                    continue;
                                }
                                List frus = aProblem.getParts();
                                if (frus == null) {
                                    continue;
                                }
                                if (Trace.LEVEL >= 2) {
                                    Trace.trace(TRACE_MASKT, "Checking problem for PPS fru " + probm.getProblemNumber());
                                }
                                ppsFound = isPPSfru(frus);
                                if (ppsFound) {
                                    break;
                                }
                            }
                            
                            // Performs the same full removal as the pool-based E-pattern check. It
                            // is reached only when that check did not already run.
                            if (ppsFound) {
                                Trace.trace(TRACE_MASKD, "Remove the PELs!!");
                                Iterator anotherIt = pelVector.iterator();
                                while (anotherIt.hasNext()) {
                                    anotherIncident = (CommonServiceIncident)anotherIt.next();
                                    CommonProblem prob = anotherIncident.getProblem();
                                    Trace.trace(TRACE_MASKD, "Removing the PEL with refcode = " + prob.getRefcode());
                                    pool.remove(anotherIncident);
									MMSummaryLog.logFilteredIncident(anotherIncident);
                                }
                            }
                        }
                    }
                }

                        // check in problem list from ProblemManager for RPC fru
                        if (!rpcFound) {
                          // Mirror of the E-pattern fallback for the C pattern, reached only when
                          // no BE incident in the pool matched. It does not look at ppsFound, so
                          // it still runs after every PEL has already been removed.
                          ProblemManager problemManager = ProblemManager.getProblemManager();

                          if (Trace.LEVEL >= 3) {
                            Trace.trace(TRACE_MASKD, "getProblemManager() worked!");
                          }
        
                          if (problemManager != null) {
                            List problems = problemManager.getAllProblems();
                            if (problems != null) {
                              CommonProblem aProblem;
                              Iterator it2 = problems.iterator();
                              while (it2.hasNext()) {
                                aProblem = (CommonProblem)it2.next();
                                if (!(aProblem instanceof PIProblem)) {
                                    continue;
                                }
                                PIProblem probm = (PIProblem)aProblem;
        
                                if (probm.getProblemState() != 1) {
                                    continue;
                                }
                                List frus = probm.getParts();
                                if (frus == null) {
                                    continue;
                                }
                                if (Trace.LEVEL >= 2) {
                                    Trace.trace(TRACE_MASKT, "Checking problem for RPC fru " + probm.getProblemNumber());
                                }
                                rpcFound = isRPCfru(frus);
                                if (rpcFound) {
                                    break;
                                }
                              }
                
                              if (rpcFound) {
                                Trace.trace(TRACE_MASKD, "Remove any B1811404 PELs!!");
                                Iterator anotherIt = pelVector.iterator();
                                while (anotherIt.hasNext()) {
                                    anotherIncident = (CommonServiceIncident)anotherIt.next();
                                    CommonProblem prob = anotherIncident.getProblem();
                                    if (prob == null) {
                                        continue;
                                    }
                                    if (prob.getRefcode().startsWith("B1811404")) {
                                        Trace.trace(TRACE_MASKD, "removing the PEL with refcode = " + prob.getRefcode());
                                        pool.remove(anotherIncident);
                                        MMSummaryLog.logFilteredIncident(anotherIncident);
                                    }
                                }
                              }
                            }
                          }
                        }

                        
                // The merge below is attempted only while incidents remain in the pool after the
                // removals above.
                if ((pool == null) || (pool.size() == 0)) {

                    Trace.trace(TRACE_MASKD, "pool is now empty.");


                } else {
                    Trace.trace(TRACE_MASKD, "pool is not empty.");
                    
                    // counter1510 and counter1520 count 1510/1520 incidents whose first part sits
                    // at a location not seen before. seenSet holds the locations already counted.
                    // candidate1510s1520s and refCodes keep the counted incidents and their codes
                    // in pool order.
                    int counter1510 = 0;
                    int counter1520 = 0;
                    
                    Set<String> seenSet = new HashSet<String>();

                    Vector<CommonServiceIncident> candidate1510s1520s = new Vector<CommonServiceIncident>();
                     
                    it = pool.iterator();
                    ArrayList<String> refCodes = new ArrayList<String>();
                    // Ends up holding the first counted problem that is an MMProblem. That problem
                    // becomes the merged one, and if no counted problem is an MMProblem it stays
                    // null and no merge happens.
                    MMProblem mmProblem = null;
                    while (it.hasNext()) {
                        anIncident = (CommonServiceIncident)it.next();
                        CommonProblem aProblem = anIncident.getProblem();

                        // Only problems whose domain is an MMPowerAnalysisDomain are counted.
                        // Others stay out of the count, yet the final 1510/1520 sweep can still
                        // remove them.
                        Domain fetchedDomain = aProblem.getDomain();
                        if (fetchedDomain instanceof MMPowerAnalysisDomain) {
                            MMPowerAnalysisDomain theDomain = (MMPowerAnalysisDomain)fetchedDomain;
                            Trace.trace(TRACE_MASKD, "domainID = " + theDomain.getDomainId().getDID());
                            long iTime = theDomain.getInitTime();

                            // A zero init time is replaced by the number on the first line of
                            // /opt/ccfw/lastPA. A missing file, an empty file or non-numeric text
                            // leaves iTime at 0. The reader is closed after the first line is read.
                            if (iTime == 0) {
                                // no init time on the domain: fall back to the timestamp stored in the lastPA file
                                try {
                                    File lastPA = new File("/opt/ccfw/lastPA");
                                    if (  (lastPA.exists())
                                        &&(lastPA.isFile()) ) {
                                        FileReader fileReader = new FileReader(lastPA);
                                        BufferedReader lastPABufferedReader = new BufferedReader(fileReader); 
                                        String lastPATimestamp = lastPABufferedReader.readLine();
                                        lastPABufferedReader.close();
                                        if (Trace.LEVEL >= 1) {
                                            Trace.trace(TRACE_MASKT, "input from '/opt/esshmc/data/lastPA' is '" + lastPATimestamp + "'");
                                        }
                                        iTime = new Long(lastPATimestamp);
                                    }
                                } catch (Exception ex) {
                                    if (Trace.LEVEL >= 2) {
                                        Trace.trace(TRACE_MASKT, "Exception caught: " + ex);
                                    }
                                }
                            }
                            Trace.trace(TRACE_MASKD, "iTime = " + MMTimeFormat.longToStringTimestamp(iTime));
                            
                            long pFirstTime = ((Problem)aProblem).getLastReportedTimestamp();
                            Trace.trace(TRACE_MASKD, "pFirstTime = " + MMTimeFormat.longToStringTimestamp(pFirstTime));

                            long pLastTime = ((Problem)aProblem).getLastReportedTimestamp();
                            Trace.trace(TRACE_MASKD, "pLastTime = " + MMTimeFormat.longToStringTimestamp(pLastTime));
                            
                            // Example: with iTime at 1,000,000 ms, a problem last reported at
                            // 1,600,000 counts because 1,000,000 + 600,000 <= 1,600,000, while one
                            // at 1,599,999 is skipped as stale. If iTime stays 0, every problem
                            // with a timestamp of at least 600,000 counts.
                            if (iTime + 600000 <= pFirstTime) {
                                // only count problems reported at least ten minutes after the init time
                                String src = aProblem.getRefcode();
                                Trace.trace(TRACE_MASKD, "SRC='" + src + "'");
                                                                
                                // If problem is a 1510 or a 1520...
                                if(   (src.startsWith("1") && src.endsWith("1510"))
                                   || (src.startsWith("1") && src.endsWith("1520"))   ) {
                                
                                    String locationCode = "";

                                    // The parts list is used without a null check. A null list
                                    // throws here, and the outer try then ends the phase, which
                                    // also skips associate linking.
                                    List frus = aProblem.getParts();
                                    Trace.trace(TRACE_MASKD, "parts.size() = " + frus.size());
                                    if (frus.size() >= 1) {
                                        // check location code only for first fru
                                        Object aFruObject = frus.get(0);			
                                        // If the first part is not a PIFru, or its location list
                                        // is null or empty, or its first location is not a
                                        // non-empty String, the incident is not counted. It is
                                        // then no candidate, but the sweep after a merge can still
                                        // remove it.
                                        if (aFruObject instanceof PIFru) {
                                            PIFru aFru = (PIFru)aFruObject;
                                            List locationList = aFru.get_locationList();
                                            if ( (locationList != null) && (locationList.size() >= 1) ) {
                                            // check location code only for first location
                                                Object firstLocationCode = locationList.get(0);
                                                if (firstLocationCode instanceof String) {
                                                    locationCode = (String)firstLocationCode;
                                                    Trace.trace(TRACE_MASKD, "locationCode='" + locationCode + "'");
                                                    // don't count duplicate location codes
                                                    if ( (locationCode != null) && (locationCode.length() > 0) && (!seenSet.contains(locationCode))) {
                                                        seenSet.add(locationCode);
                                                        
                                                        // Example: two 11001510 incidents whose first parts
                                                        // share location L count once. The second one is
                                                        // left out of the candidates and refCodes but is
                                                        // still swept from the pool if a merge happens.
                                                        if (src.endsWith("1510")) {
                                                            counter1510++;
                                                            candidate1510s1520s.add(anIncident);  
                                                            refCodes.add(src);
                                                            if (aProblem instanceof MMProblem) {
                                                                if (mmProblem == null) {
                                                                    mmProblem = (MMProblem)aProblem;
                                                                }
                                                            }
                                                        } else if (src.endsWith("1520")) {
                                                            counter1520++;
                                                            candidate1510s1520s.add(anIncident);  
                                                            refCodes.add(src);
                                                            if (aProblem instanceof MMProblem) {
                                                                if (mmProblem == null) {
                                                                    mmProblem = (MMProblem)aProblem;
                                                                }
                                                            }
                                                        }
                                                        
                                                    }
                                                }
                                            }
                                        }
                                    }
                                } // end if problem is 1510/1520
                            } else {
                                Trace.trace(TRACE_MASKD, "this one doesn't count since it is likely stale.");
                            }
                        }
                    }
                    
                    Trace.trace(TRACE_MASKD, "counter1510 = " + counter1510);
                    Trace.trace(TRACE_MASKD, "counter1520 = " + counter1520);
                    
                    // Without an MMProblem among the counted problems no merge happens, and every
                    // 1510/1520 incident stays in the pool.
                    if (mmProblem != null) {
                        
                        // 2: for system CEC
                        int numTowersCECs = 2;

                        String sfMTMS = mmProblem.getStorageFacilityMTMS();
                        Trace.trace(TRACE_MASKD, "sfMTMS='" + sfMTMS + "'");     

                        // The tower query uses only the MTMS of mmProblem. A null result counts as
                        // no IO towers, which leaves the threshold at 2.
                        List ioTowerLocations = MMRmcQuery.getIOTowerLocationCodes(sfMTMS);
                        
                        // plus one for each IO tower
                        if (ioTowerLocations != null) {
                            numTowersCECs = numTowersCECs + ioTowerLocations.size();                        
                        }
                        
                        Trace.trace(TRACE_MASKD, "numTowersCECs='" + numTowersCECs + "'");
                        
                        // handle 1510s and 1520s seen from system CECs, as well as IO Towers
                        
                        if ( (counter1510 + counter1520) >= numTowersCECs) {
                        
                            // Reached when the distinct-location 1510 and 1520 counts together
                            // reach the threshold. Example: one IO tower gives numTowersCECs 3, so
                            // codes 11001510, 10001520 and 10001520 at three distinct locations
                            // total 3 and merge, while only two of them would not.
                            Trace.trace(TRACE_MASKD, "combine these problems into one.");

                            String newRefcode = null;
                            String newRefcodeExtension = null;

                            int count11001510 = 0; // count of 11001510 bus
                            int count11001520 = 0; // count of 11001520 bus
                            int count10001510 = 0; // count of 10001510 bus
                            int count10001520 = 0; // count of 10001520 bus

                            // The first eight characters decide the counter. A code such as
                            // 12001510 counts toward the threshold above but falls in none of
                            // these four counters.
                            for(String refCode : refCodes) {
                                if (refCode.startsWith("11001510")) {
                                    count11001510++;
                                } else if (refCode.startsWith("11001520")) {
                                    count11001520++;
                                } else if (refCode.startsWith("10001510")) {
                                    count10001510++;
                                } else if (refCode.startsWith("10001520")) {
                                    count10001520++;
                                } 
                            }
                            
                            Trace.trace(TRACE_MASKD, "count11001510=" + count11001510);
                            Trace.trace(TRACE_MASKD, "count11001520=" + count11001520);
                            Trace.trace(TRACE_MASKD, "count10001510=" + count10001510);
                            Trace.trace(TRACE_MASKD, "count10001520=" + count10001520);
                            
                            // The rules are checked in order and the first match wins. With
                            // numTowersCECs 2: codes 11001520, 11001520, 10001510, 10001510 give
                            // BE193805; codes 11001510, 11001510, 10001520, 10001520 give
                            // BE193806; codes 11001510, 10001510, 10001520 match neither rule and
                            // give BE193804.
                            if( (count11001520 >= 2) && (count10001510 >= numTowersCECs)    ) {
                                newRefcode = "BE193805";
                                newRefcodeExtension = "Bus Bar #1";
                            } else if ( (count11001510 >= 2) && (count10001520 >= numTowersCECs) ) {
                                newRefcode = "BE193806";
                                newRefcodeExtension = "Bus Bar #2";
                            } else {
                                newRefcode = "BE193804";
                                newRefcodeExtension = "Bus Bar";
                            }
                            
                            // build list for new mm problem
                            ArrayList<PIFru> problemFRUArrayList = new ArrayList<PIFru>();
                        
                            // first fru is the PWR1911
                            PIFru pf = new PIFru();
                            // The merged list always begins with this fixed part at location n/a,
                            // with class 4 and replacement group H. After it comes the first part
                            // of each candidate, in candidate order.
                            pf.setPartNumber("PWR1911");

                            XMLEncodeableArrayList firstFRULocationList = new XMLEncodeableArrayList();
                            firstFRULocationList.add("n/a");
                            pf.set_locationList(firstFRULocationList);

                            pf.setFruClass(4);
                            pf.setReplacementGroup("H");
                            problemFRUArrayList.add(pf);        

                            // A candidate whose parts list is empty or whose first part is not a
                            // PIFru adds nothing, so the list can end up shorter than one part per
                            // candidate plus the fixed one.
                            Iterator it3 = candidate1510s1520s.iterator();
                            while (it3.hasNext()) {
                                CommonServiceIncident anIncidentChecking = (CommonServiceIncident)it3.next();
                            
                                CommonProblem aProblem = anIncidentChecking.getProblem();
                                List frus = aProblem.getParts();
                                Trace.trace(TRACE_MASKD, "parts.size() = " + frus.size());
                                if (frus.size() >= 1) {
                                    // take only the first fru
                                    Object aFruObject = frus.get(0);			
                                    if (aFruObject instanceof PIFru) {
                                        PIFru aFru = (PIFru)aFruObject;
                                        problemFRUArrayList.add(aFru);
                                        Trace.trace(TRACE_MASKD, "added fru to list");
                                    }
                                }
                            }

                            // turn the chosen problem into the combined bus bar problem with the aggregated fru list

                            mmProblem.removeFruList();                     

                            // The old part list is removed before the new CommonFruList is
                            // attached, so the merged problem carries only the combined list. The
                            // refcode must be rewritten before the sweep below, or the merged
                            // problem's own incident would match the 1510/1520 test and be removed
                            // with the rest.
                            CommonFruList commonFruListFromMMProblem = new CommonFruList();

                            commonFruListFromMMProblem.setFrus(problemFRUArrayList);

                            mmProblem.addFruList(commonFruListFromMMProblem);    
                        
                            mmProblem.setRefcode(newRefcode);

                            mmProblem.setServiceableEventText(new LocalizableText("Loss of input power to multiple CECs and/or IOEnclosures -> Possibly '" + newRefcodeExtension + "' loose cable(s) OR failure."));
                            
                            mmProblem.setMMData();
                                                   
                            // remove other problems
                            
                            Trace.trace(TRACE_MASKD, "remove the other problems from the pool"); 
                                                  
                            // Sweeps the whole pool and not just the candidates. Every remaining
                            // incident whose code begins with 1 and ends with 1510 or 1520 is
                            // logged and removed, including stale, duplicate-location and
                            // non-MM-domain ones. The merged problem escapes only through its new
                            // BE refcode, provided its incident returns that same problem object.
                            for (it = pool.iterator(); it.hasNext();) {
                                anIncident = (CommonServiceIncident)it.next();
                                String sRefcode = anIncident.getProblem().getRefcode();
                                if ( (sRefcode != null) && (sRefcode.startsWith("1")) && ( (sRefcode.endsWith("1510")) || (sRefcode.endsWith("1520")) ) ) {
									MMSummaryLog.logFilteredIncident(anIncident);
                                    Trace.trace(TRACE_MASKD, "removing incident with refcode = '" + sRefcode + "'");
                                    pool.remove(anIncident);
                                }
                            }
                        }
                    }
                                        
                }
                
                if (Trace.LEVEL >= 3) {
                    Trace.trace(TRACE_MASKD, "<-- pel processing.");
                }
            }
            
            // Runs whether or not any PEL processing happened. The first problem in the pool
            // becomes the parent, and its associateOf is set to its own key. Every problem, the
            // parent included, then sets associateOf to that key and adds its own key to the
            // parent's associates. Example: a pool of A, B and C gives key(A) to all three and
            // adds key(A), key(B) and key(C) to A's list. An empty pool links nothing.
            Trace.trace(TRACE_MASKD, "setting whatever is left in the pool as associates of one another.");
            it = pool.iterator();
            Problem parent = null;            
            boolean first = true;            
            while (it.hasNext()) {              
              
              anIncident = (CommonServiceIncident)it.next();
              CommonProblem aProblem = anIncident.getProblem();

              if (first == true) {
                first = false;                
                parent = (Problem)aProblem; 
                parent.setAssociateOf(parent.getUniqueKey());              
              }              
            
              aProblem.setAssociateOf(parent.getUniqueKey());                
              
              parent.getAssociates().add(aProblem.getUniqueKey());              
            }
            
        } catch (Exception ex) {
            Trace.trace(TRACE_MASKD, "caught exception");
            Trace.trace(TRACE_MASKD, ex);
        }
        
        
        if (!lossLineCordVector.isEmpty()) {
                
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "--> lossLineCord processing.");
            }
            
            // placeholder stuff
            
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-- lossLineCord processing.");
            }
            
        }
        
        if (!lossControlVoltageVector.isEmpty()) {
                
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "--> lossControlVoltage processing.");
            }
            
            // placeholder stuff
            
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-- lossControlVoltage processing.");
            }
        }
        
        if (!ePowServiceModeVector.isEmpty()) {

            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "--> ePowServiceMode processing.");
            }

            // placeholder stuff

            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-- ePowServiceMode processing.");
            }
        }
        
        if (!futureBatteryBornOnVector.isEmpty()) {
            
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "--> futureBatteryBornOn processing.");
            }

            try {     
              
              if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "try to getProblemManager().");
              }
              ProblemManager manager =  ProblemManager.getProblemManager();
              if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "getProblemManager() worked!");
              }
              manager.getAllProblems();
              if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "getAllProblems() worked!");
              }
              
            } catch (Exception ex) {
              if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "ProblemManager stuff failed!");
                Trace.trace(TRACE_MASKD, ex);
              }
            }
            
            
            // placeholder stuff
            
            if (Trace.LEVEL >= 3) {
                Trace.trace(TRACE_MASKD, "<-- futureBatteryBornOn processing.");
            }
        }
        
        if (Trace.LEVEL >= 3) {
            Trace.trace(TRACE_MASKD, "<-- analyze() in com.ibm.esshmc.pa.ar.MMPowerAnalysisRoutine");
        }
    }

    /**
     * Returns true at the first location String, in any part, that fully matches U2107 followed by
     * a dot, three letters or digits, a dot, seven letters or digits, a dash, E and 1 or 2. The U
     * and the E may be in either case. Example: U2107.922.75ABC12-E1 matches, while
     * U2107.922.75ABC12-E1-P1 fails because matches needs the whole string, and a -E3 ending
     * fails. Non-String locations are skipped, and an empty list gives false.
     */
    private boolean isPPSfru(List frus) {
        boolean ppsFound = false;
        // A null parts list, a null location list or a part that is not a CommonPaFru throws. The
        // catch then traces and returns false, since true is only returned from inside the loop.
        try {
            if (!frus.isEmpty()) {
                Iterator it = frus.iterator();
                while (it.hasNext()) {
                    CommonPaFru fru = (CommonPaFru)it.next();
                    ArrayList locations = fru.getLocationList();
                    int count = locations.size();
                    for (int i = 0; i < count; i++) {
                        Object anElement = locations.get(i);
                        if (anElement instanceof String) {
                            String locCode = (String)anElement;
                            Trace.trace(TRACE_MASKD, "locationCode = '" + locCode + "'");                
                            Pattern ppsLocationRegPat = Pattern.compile("[Uu]2107\\.[0-9A-Za-z]{3}\\.[0-9A-Za-z]{7}\\-[Ee][12]{1}");
                            Matcher regMatcher = ppsLocationRegPat.matcher(locCode);
                            if (regMatcher.matches() == true) {
                                Trace.trace(TRACE_MASKD, "locationCode is a PPS location code = '" + locCode + "'");
                                ppsFound = true;
                                return ppsFound;
                            }
                        }
                    }
                }
            }                
            return ppsFound;
        } catch (Exception ex) {
            // do nothing except generate a debug message
            Trace.trace(TRACE_MASKD, "exception caught: ");
            Trace.trace(TRACE_MASKD, ex);
            return ppsFound;
        }
    }

    /**
     * Walks the parts exactly as isPPSfru does, but the pattern ends in C1 or C2, either case,
     * instead of E. Example: U2107.922.75ABC12-c2 matches and U2107.922.75ABC12-E1 does not. Empty
     * lists and exceptions give false in the same way.
     */
    private boolean isRPCfru(List frus) {
        boolean power = false;
        try {
            if (!frus.isEmpty()) {
                Iterator it = frus.iterator();
                while (it.hasNext()) {
                    CommonPaFru fru = (CommonPaFru)it.next();
                    ArrayList locations = fru.getLocationList();
                    int count = locations.size();
                    for (int i = 0; i < count; i++) {
                        Object anElement = locations.get(i);
                        if (anElement instanceof String) {
                            String locCode = (String)anElement;
                            Trace.trace(TRACE_MASKD, "locationCode = '" + locCode + "'");
                            Pattern ppsLocationRegPat = Pattern.compile("[Uu]2107\\.[0-9A-Za-z]{3}\\.[0-9A-Za-z]{7}\\-[Cc][12]{1}");
                            Matcher regMatcher = ppsLocationRegPat.matcher(locCode);
                            if (regMatcher.matches() == true) {
                                Trace.trace(TRACE_MASKD, "locationCode is an RPC location code = '" + locCode + "'");
                                power = true;
                                return power;
                            }
                        }
                    }
                }
            }
            return power;
        } catch (Exception e) {
            // do nothing except generate a debug message
            Trace.trace(TRACE_MASKD, "exception caught: ");
            Trace.trace(TRACE_MASKD, e);
            return power;
        }
    }

}
