/*
 * Decides, for one MMProblem, whether its call home should be suppressed and which earlier
 * problems count as its duplicates. The problem comes from the constructor or setProblem and must
 * be set before filter runs; with none set, filter only traces. For refcodes outside a fixed set,
 * filter first clears the call-home flag when a PMH-bearing problem in state 1 has a matching FRU
 * list. If the flag is still set, it then clears it when such a problem was created within an
 * hours window read from a data file. Finally it lets the inherited filter build the duplicate
 * list, drops duplicates from other storage facility images, and appends one summary log line per
 * remaining duplicate.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.util.MMCompareFRUs;
import com.ibm.hsc.ccfw.pa.problem.PIDuplicateProblemFilter;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.event.PelDataEvent;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.event.CommonDataEvent;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Duplicate problem filter for MachineManager problems. It extends the filter in
 * PIDuplicateProblemFilter: call home is deferred when an earlier open problem has
 * the same FRU list or called home within the configured number of hours, the
 * duplicate list is narrowed to problems of the same storage facility image, and
 * every duplicate found is recorded in the PA summary log.
 */
public class MMNoDupProblemFilter extends PIDuplicateProblemFilter {
    /**
     * These masks are paired with Trace.LEVEL checks; most trace calls test a level first, but
     * several in filter are written at every level.
     */
    private static final String TRACE_MASKT = "EPADUPLT"; // Functions

    private static final String TRACE_MASKF = "EPADUPLF"; // Warnings

    private static final String TRACE_MASKD = "EPADUPLD"; // Data


    /**
     * The problem being filtered; filter acts on it only when it is an MMProblem, and it is handed
     * to the inherited filter before each duplicate search.
     */
    Problem _problem = null;

    /**
     * Starts false and gates only the problem-number trace at the top of filter.
     */
    boolean tf = false;

    /**
     * MMNoDupProblemFilter
     * 
     * @param problem the problem.
     */
    public MMNoDupProblemFilter(CommonProblem problem) {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<--> MMNoDupProblemFilter()");
        // Stores the problem so filter can act on it without setProblem being called first.
        _problem = problem;
    }

    /**
     * MMNoDupProblemFilter -- default constructor
     */
    public MMNoDupProblemFilter() {
        // Leaves the problem null, so setProblem must run before filter; otherwise filter only
        // traces and returns.
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<--> MMNoDupProblemFilter()");
    }

    /**
     * filter()
     * 
     * @param duplicateCommonProblems list of duplicate problems.
     * @param commonProblems list of problems.
     */
    @Override
    public void filter(List duplicateCommonProblems, List commonProblems) {
        // Set only once the problem is known to be an MMProblem; the refcode decides whether any
        // filtering happens at all.
        String refcode = null;
        CommonProblem curProblem = null;
        int probnum = 0;
        if(null!=_problem) {
            if(_problem instanceof MMProblem) {
                 refcode = ((MMProblem) _problem).getRefcode();
                 curProblem = (CommonProblem) _problem;
                 if(tf) { // turned off for now
                    Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- ");
                    probnum = curProblem.getProblemNumber();
                    Trace.trace(TRACE_MASKD, "Problem Number = "+ probnum);
                 }
                // Refcodes starting with BEF, BEB0001, BE17 or BE1E300F, or exactly BEB20010, skip
                // both call-home checks, the inherited duplicate search and the summary log, so
                // duplicateCommonProblems comes back as it was passed in. For example, BE170123 is
                // skipped while BE180123 is processed.
                if (refcode.startsWith("BEF") || 
                    refcode.equals("BEB20010") ||
                    refcode.startsWith("BEB0001") ||
                    refcode.startsWith("BE17") ||
                    refcode.startsWith("BE1E300F") ) {
                    if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- Got the Refcode = " + refcode);
                }
                else { // We proceed the usual way...
                    if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- We proceed the usual way... ");
                    try {
                        // if the callHome flag was set previously. check fru lists.
                        if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "call home flag was set to " + curProblem.isCallHome());

                        // The FRU phase acts only while call home is still requested; nothing in
                        // this method sets the flag back to true once it is cleared.
                        if (curProblem.isCallHome()) {
                            // Only defer call home for problems with the same FRU list!
                            List curList = curProblem.getParts();
                            List testList = null;
                            // With no FRU list on this problem there is nothing to compare, so
                            // this phase is skipped and only the time window can clear the flag.
                            if (curList != null) {
                                Iterator i = commonProblems.iterator();
                                while (i.hasNext() ) {
                                    CommonProblem obj = (CommonProblem) i.next();
                                    // Both problems must be PIProblem to reach the PMH, state and
                                    // parts checks; any other entries in commonProblems are passed
                                    // over.
                                    if (obj instanceof PIProblem && curProblem instanceof PIProblem) {
                                        PIProblem test = (PIProblem)obj;
                                        PIProblem cur = (PIProblem)curProblem;
                                        // check hardware problems with PMHs.
                                         if (test.getPMH() != null && test.getProblemState() == 1) {
                                            if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "Comparing to problem "+test.getProblemNumber());
                                            testList = test.getParts();
                                            if (testList != null) {
                                                // Equality is decided by
                                                // MMCompareFRUs.mmEqualFruLists. The first match in
                                                // iteration order clears call home, and the break
                                                // that follows ends the search, so the notification
                                                // text names that one problem.
                                                if (MMCompareFRUs.mmEqualFruLists(testList, curList)) {
                                                    if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "The fruLists match. Problems "+cur.getProblemNumber()+" and "+test.getProblemNumber());
                                                    if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "Set call home to false for "+cur.getProblemNumber());
                                                    cur.setCallHome(false);
                                                    if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "call home flag now set to "+cur.isCallHome());
                                                    // if this problem is customer notify set the text to tell the CE
                                                    if(cur.isNotifyCustomer()) {
                                                        // The text names the matched problem, for example
                                                        // ending in "previously done by problem #42." when
                                                        // problem 42 matched first.
                                                        String msg = "Service Action " +
                                                                      "(customer notification)" +
                                                                      " Required " +
                                                                      "- Call home for this FRU list " +
                                                                      "previously done by problem #" + 
                                                                      test.getProblemNumber() + ".";
                                                        if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"set notification type to '"+msg+"'");
                                                        cur.setNotificationType(new LocalizableText(msg));
                                                        break;
                                                    }
                                                    else { // don't notify the CE
                                                        // Used when this problem does not notify the
                                                        // customer; the text says that neither call home nor
                                                        // customer notification is needed.
                                                        String msg = "No Call Home or Customer Notify Required " +
                                                                    "- Call home for this FRU list " +
                                                                    "previously done by problem #" +
                                                                    test.getProblemNumber() + ".";
                                                        cur.setNotificationType(new LocalizableText(msg));
                                                        if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "set notification type to '"+msg+"'");
                                                        break;
                                                    }
                                                }
                                                else { // didn't match so don't do anything
                                                    if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "The fruList didn't match. Don't change call home flag.");
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }

                        // cycle through the past problems and if necessary change
                        // the callhome flag; the flag may already have been set to false.
                        if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "call home flag was set to " + curProblem.isCallHome());
                        // Checked again because the FRU phase may have cleared the flag; the hours
                        // file is read only while the flag is still true.
                        if (curProblem.isCallHome()) {
                            Iterator i = commonProblems.iterator();
                            // get the time
                            int hoursToWait = 0;
                            // Now is taken once, before the loop, so every candidate is measured
                            // against the same instant.
                            long currentDate = System.currentTimeMillis();
                            Date current = new Date(currentDate);
                            // That is 3,600,000 ms. Keeping it long means the product with
                            // hoursToWait below is computed in long arithmetic.
                            long oneHourInMilliSeconds = 1000L * 60L * 60L; 
                            
                            // get the number of hours to wait for another call to home
                            try {
                                // Only the first line is read and parsed as a whole number of
                                // hours. A missing file, an empty file, or text such as " 4"
                                // leaves hoursToWait at 0, because the parse exception is caught
                                // below.
                                File file = new File("/opt/esshmc/data/CallHomeHoursDefault");
                                if (file.exists() && file.isFile()) {
                                    try (BufferedReader br = new BufferedReader(new FileReader(file))) {
                                        String line = br.readLine();
                                        if (1 <= Trace.LEVEL) 
                                            Trace.trace(TRACE_MASKT, "input from '/opt/esshmc/data/CallHomeHoursDefault' is '"+line+"'");
                                        hoursToWait = new Integer(line);
                                    }
                                }
                                else {
                                    Trace.trace(TRACE_MASKT, "doesn't exist: '/opt/esshmc/data/CallHomeHoursDefault'.");
                                }                                
                            }
                            catch (Exception e) {
                                if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "Exception caught: "+e);
                            }
                            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "hoursToWait set to "+hoursToWait);
                            // A value of zero or below turns the time window off, so only the FRU
                            // phase can have cleared call home.
                            if (hoursToWait > 0) {
                                // For example, 4 hours gives 4 * 3,600,000 = 14,400,000 ms.
                                long afterTimeToWaitInMilliSeconds = oneHourInMilliSeconds * hoursToWait;
                                
                                while (i.hasNext() ) {
                                    CommonProblem obj = (CommonProblem) i.next();
                                    if (obj instanceof PIProblem && curProblem instanceof PIProblem) {
                                        PIProblem test = (PIProblem)obj;
                                        PIProblem cur = (PIProblem)curProblem;
                                        // check hardware problems with PMHs.
                                        if (test.getPMH() != null && test.getProblemState() == 1) {
                                            // Candidates whose refcode starts with BEF, BEB20010
                                            // or BEB0001 are not counted as a recent call home, so
                                            // they never start the waiting window.
                                            if (!test.getRefcode().startsWith("BEF") && !test.getRefcode().startsWith("BEB20010") && !test.getRefcode().startsWith("BEB0001")) {
                                                // This value is treated as epoch milliseconds, since
                                                // it is compared with currentTimeMillis; the window
                                                // is measured from it.
                                                long testTime = test.getServiceableEventCreationTimestamp();
                                                Date testDate = new Date(testTime);
                                                if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "Comparing to problem '"+test.getProblemNumber()+"'");
                                                if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKD, "Current date is: '"+currentDate+"' or '"+current+"'");
                                                if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "Timestamp of Problem: '"+testTime+"' or '"+testDate+"'");
                                                // The current time is less than the time the problem wants to wait after the problem before
                                                if (currentDate < (testTime + afterTimeToWaitInMilliSeconds)) { 
                                                    if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "It has NOT been at least " + hoursToWait + " hour(s) since the last call home done by problem #" + test.getProblemNumber());
                                                    cur.setCallHome(false);
                                                    if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "Call home flag now set to "+cur.isCallHome());
                                                    // if this problem is customer notify set the text to tell the CE
                                                    if(cur.isNotifyCustomer()) {
                                                        Trace.trace(TRACE_MASKT, "@---> PA-TEST: START TESTING FIX FOR DEFECT 165389");   
                                                        // As in the FRU phase, the wording depends on
                                                        // customer notification, and the text names the
                                                        // hours and the first recent candidate, for example
                                                        // "within the last 4 hour(s) by problem #17."
                                                        String msg = "Service Action " +
                                                                      "(customer notification)" +
                                                                      " Required " +
                                                                      "- A call home has been done within the last " + hoursToWait + " hour(s) by problem #" + 
                                                                      test.getProblemNumber() + ".";
                                                        Trace.trace(TRACE_MASKT, "PA-TEST: New Message1 = " + msg);
                                                        Trace.trace(TRACE_MASKT, "<---@ PA-TEST: END TESTING FIX FOR DEFECT 165389");
                                                        if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"Set notification type to '"+msg+"'");
                                                        cur.setNotificationType(new LocalizableText(msg));
                                                        break;
                                                    }
                                                    else { // don't notify the CE
                                                        Trace.trace(TRACE_MASKT, "@---> PA-TEST: START TESTING FIX FOR DEFECT 165389");
                                                        String msg = "No Call Home or Customer Notify Required " +
                                                                    "- A call home has been done within the last " + hoursToWait + " hour(s) by problem #" +
                                                                    test.getProblemNumber() + ".";
                                                        
                                                        Trace.trace(TRACE_MASKT, "PA-TEST: New Message2 = " + msg);
                                                        Trace.trace(TRACE_MASKT, "<---@ PA-TEST: END TESTING FIX FOR DEFECT 165389");
                                                        cur.setNotificationType(new LocalizableText(msg));
                                                        if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "Set notification type to '"+msg+"'");
                                                        break;
                                                    }
                                                }
                                                else { // it has been at least the time to wait for new problems
                                                    if (2 <= Trace.LEVEL)  Trace.trace(TRACE_MASKT, "It has been at least " + hoursToWait + " hour(s) since the call home done by problem #"+test.getProblemNumber());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            else {
                                Trace.trace(TRACE_MASKT, "hours to wait are not greater than zero.");
                            }
                        }
                    }
                    catch (Exception e) {
                        // Any exception in either call-home phase is traced and swallowed. The
                        // duplicate search below still runs, with whatever flag value had been
                        // reached.
                        if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "Exception caught: "+e);
                    }
                    // Hands the problem to the inherited filter so each super.filter call below
                    // works on this same problem.
                    super.setProblem(_problem);
                    // Cleared once no more narrowing is needed; together with kount it limits the
                    // inherited search to at most 12 passes.
                    boolean lookInCommonProblemsForDups = true;
                    int kount = 0;
                    
                    try {

                        // Each pass reruns super.filter on the same lists and then removes
                        // duplicates from other storage facility images. If
                        // duplicateCommonProblems is null, nothing breaks the loop, so
                        // super.filter runs all 12 times.
                        while ( lookInCommonProblemsForDups == true && kount != 12 ) {
                            kount++;
                            super.filter(duplicateCommonProblems, commonProblems);
                            if (duplicateCommonProblems != null ) { 
                                if (_problem instanceof MMProblem) {
                                    MMProblem mmp = (MMProblem) _problem;
                                    // For BE18 and BE19 refcodes the inherited result is kept
                                    // whole, with no storage facility image check, and goes
                                    // straight to the summary log.
                                    if ( mmp.getRefcode().startsWith("BE18") ||
                                         mmp.getRefcode().startsWith("BE19")
                                       ) {
                                        lookInCommonProblemsForDups = false;
                                        break;  } // keep the duplicates as found for BE18/BE19 refcodes

                                    // Removals are gathered first and applied after the scan,
                                    // because removing from duplicateCommonProblems while its
                                    // iterator is running would make the iterator fail.
                                    ArrayList <MMProblem> dupsToBeRemoved = new ArrayList<MMProblem>();
                                    String ogSFI = mmp.getStorageFacilityImageMTMS();
                                    Trace.trace(TRACE_MASKD,"SFI='"+ogSFI+"'");
                                
                                    Iterator iter = duplicateCommonProblems.iterator();
                                    while (iter.hasNext()) {
                                        CommonProblem objA = (CommonProblem) iter.next();
                                        if (objA instanceof MMProblem) {
                                            MMProblem dupProb = (MMProblem) objA;
                                            String dupSFI = dupProb.getStorageFacilityImageMTMS();
                                            Trace.trace(TRACE_MASKD,"dupSFI='"+dupSFI+"'");
                                            // Duplicates with no SFI, and entries that are not
                                            // MMProblem, are always kept. For example, with ogSFI
                                            // "A" and duplicates from "A", "B" and null, the first
                                            // and third stay and the second is removed. A null
                                            // ogSFI removes every duplicate whose SFI is set.
                                            if (dupSFI!=null) { 
                                                if (dupSFI.equals(ogSFI)) { // keep
                                                    Trace.trace(TRACE_MASKD,"NOT removing problem from dup list.");
                                                }
                                                else { // remove
                                                    dupsToBeRemoved.add(dupProb);
                                                    Trace.trace(TRACE_MASKD,"will remove this problem from dup list.");
                                                }
                                            }
                                        }
                                    }
                                    // When a pass finds nothing to drop, the list is final and the
                                    // loop ends; otherwise the next pass searches again after the
                                    // removals.
                                    if (dupsToBeRemoved.isEmpty()) {
                                        lookInCommonProblemsForDups = false; // stop looking because we no longer have duplicate candidates
                                        break;
                                    }
                                    iter = dupsToBeRemoved.iterator();
                                    while (iter.hasNext()) {
                                        Object objA = iter.next(); 
                                        Trace.trace(TRACE_MASKD,"removing problem...before size is "+duplicateCommonProblems.size());
                                        // remove(Object) drops the first element equal to this
                                        // problem, so the size shrinks by one per entry.
                                        duplicateCommonProblems.remove(objA);
                                        Trace.trace(TRACE_MASKD,"after size is "+duplicateCommonProblems.size());
                                    }
                                }
                            }
                        }

                    // always write to the paSummary.log
                    if (duplicateCommonProblems != null && duplicateCommonProblems.size() > 0) {
                        // Writes one log line per duplicate, so a problem with three duplicates
                        // appends three lines, each carrying this problem's number and one
                        // isDupOfProbNum.
                        Iterator it = duplicateCommonProblems.iterator();
                        Object obj = null;
                        while (it.hasNext()) {
                            obj = it.next();
                            Trace.trace(TRACE_MASKD,"This problem ("+_problem.getProblemNumber()+") is being marked a dup of problem number = "+((Problem) obj).getProblemNumber() );
                            // The log is created when absent and reopened in append mode for each
                            // duplicate, so earlier lines are kept; the finally closes the writer
                            // even if building the line throws.
                            File flob = new File("/var/esshmc/log/paSummary.log");
                            if (!flob.exists()) {
                                flob.createNewFile();
                            }
                            // append by passing in a second argument.
                            FileWriter writer = new FileWriter(flob, true);
                            BufferedWriter bw = new BufferedWriter(writer);
                            try {
                            String output = "";
                            
                            // add date / time
                            output = "DUP   ";
                            String dateString;
                            String timeString;
                            // Date and time are formatted separately with the default locale, the
                            // time in LONG style.
                            dateString = DateFormat.getDateInstance().format(new Date());
                            timeString = DateFormat.getTimeInstance(DateFormat.LONG).format(new Date());
                            output += "HMCTime=";
                            output += dateString + " " + timeString + " ";
                            
                            // add PA data from this problem
                            if (_problem instanceof CommonProblem) {
                                // The record type follows the primary data event. PEL and SAEL
                                // events supply their own refcode, and SAEL also adds its first
                                // reported time and partition name; any other event falls back to
                                // the problem's refcode.
                                CommonDataEvent cde = ((CommonProblem) _problem).getPrimaryDataEvent();
                                if (cde instanceof PelDataEvent) {
                                    output += "PEL  ";
                                    output += "refcode="+((PelDataEvent) cde).getRefcode()+" ";
                                }
                                else if (cde instanceof SaelDataEvent) {
                                    output += "SAEL ";
                                    output += "refcode="+((SaelDataEvent) cde).getRefcode()+" ";
                                    
                                    String This;
                                    This = ((SaelDataEvent) cde).getSaelFirstReportedTime();
                                    output += "LPARTime=" + This + " ";
                                    This = ((SaelDataEvent) cde).getPartitionName();
                                    output += "LPAR=" + This + " ";
                                }
                                else 
                                    output += "refcode="+((CommonProblem) _problem).getRefcode()+" ";
                                output += "problemNum="+((CommonProblem)_problem).getProblemNumber()+" ";
                            }

                            // add PA data from the dup problem
                            if (obj instanceof CommonProblem) {
                                CommonProblem dbp = (CommonProblem) obj;
                                output += "isDupOfProbNum="+dbp.getProblemNumber()+" ";                                
                            }
                            // A finished PEL line reads like "DUP   HMCTime=<date> <time> PEL
                            // refcode=<refcode> problemNum=42 isDupOfProbNum=17 ".
                            output += "\n"; 
                            Trace.trace(TRACE_MASKD,"output='"+output+"'");
                            bw.write(output);
                            } finally {
                            bw.close();
                            }
                        }
                    }
                    }
                    catch (Exception e) {
                        // An exception in the duplicate search or the logging ends both at that
                        // point. It is traced, and filter returns normally with
                        // duplicateCommonProblems as it stood.
                        Trace.trace(TRACE_MASKD, "exception caught");
                        Trace.trace(TRACE_MASKD, e);
                    }
                } 
            } // end if MMProblem
            else {
                // A problem that is not an MMProblem gets no filtering, and
                // duplicateCommonProblems is left as passed in.
                Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- Why did we get here ? ... ");
            }
        } else {
            if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "MMNoDupProblemFilter.filter() -- Returning because problem received is invalid.");
        }
        if(3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"MMNoDupProblemFilter.filter() -- Returning "+duplicateCommonProblems.size()+" items.");
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- MMNoDupProblemFilter.filter()");
    }

    /**
     * method to assign a problem object to the MMNoDupProblemFilter.
     * 
     * @param problem the problem.
     */
    public void setProblem(Problem problem) {
        // Replaces the problem used by the next filter call; passing null makes filter skip all of
        // its work.
        _problem = problem;
    }

    /**
     * method to return the problem object assigned to the MMNoDupProblemFilter.
     * 
     * @return Problem.
     */
    public Problem getProblem() {
        // Returns the problem set by the constructor or setProblem, which may be null.
        return _problem;
    }

} // MMNoDupProblemFilter
