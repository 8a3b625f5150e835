/*
 * Turns a reported problem into customer-facing notifications in three independent stages, each
 * inside its own catch-all so that a failure is only traced and the next stage still runs. The
 * first stage builds a trap text for an MMProblem, stores it on the problem and hands the problem
 * back to the ProblemManager through changed(). The second stage runs only for a called-home
 * MMProblem that has a DDM in its FRU list and is not yet a trigger event. It gathers the open,
 * not-called-home, PMH-less DDM problems of the same storage facility and appends a deferred
 * section to its PMR notelog. The third stage sends an e-mail for a PIProblem whose notify flag is
 * set, with the body built by generateEmailMessage, then delegates to the superclass notifier.
 */
package com.ibm.esshmc.pa.notify;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.pa.problem.MMProblemManager;
import com.ibm.esshmc.pa.problem.MMServiceListener;
import com.ibm.esshmc.pa.util.MMTimeFormat;
import com.ibm.hwmca.base.settings.network.NetworkInfo;
import com.ibm.hwmca.base.settings.network.NetworkSettings;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.p.sa.PIProblemCustomerNotifier;
import com.ibm.hwmca.p.sa.ServiceAgentUtils;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Keeps no instance state: all data comes from the Problem passed in and from the shared
 * ProblemManager and MMProblemManager.
 */
public class MMProblemCustomerNotifier extends PIProblemCustomerNotifier {

    private static final String TRACE_MASKT = "EPACNOTT";   // trivial tracemask string
    private static final String TRACE_MASKF = "EPACNOTF";   // function tracemask string
    private static final String TRACE_MASKD = "EPACNOTD";   // detail tracemask string

    public MMProblemCustomerNotifier() {
        super();
    }

    /**
     * Never lets an exception out of any of its three stages, because each catches Exception, and
     * super.notifyCustomer is also called inside the last catch block. The stages share only the
     * problem object, so a notelog extended in stage two is already part of the e-mail body built
     * in stage three.
     */
    public void notifyCustomer(Problem problem) throws HException {

        Trace.trace(TRACE_MASKT, "-->notifyCustomer()");

        // generate SNMP trap type 3
        if( problem instanceof MMProblem ) {
            try {
                // Constant true, passed to setStorageRequest once the trap data is set.
                boolean ESATrial = true;
                MMProblem mmp = (MMProblem)problem;
                mmp.getPrimaryDataEvent();

                Trace.trace(TRACE_MASKT, "--> START: CONVERTING TIMESTAMP.");

                // The last reported time is taken as epoch milliseconds and rendered as the
                // default-locale date, a space, then the LONG-style time. That joined text becomes
                // the first line of the trap.
                long ld = mmp.getLastReportedTimestamp();
                Trace.trace(TRACE_MASKT, "long ld = \'" + ld + "\'");
                Date md = new Date(ld);

                String myDate = DateFormat.getDateInstance().format(md);
                Trace.trace(TRACE_MASKT, "myDate = \'" + md + "\'");

                String myTime = DateFormat.getTimeInstance(DateFormat.LONG).format(md);
                Trace.trace(TRACE_MASKT, "myTime = \'" + myTime + "\'");

                String ssTime = myDate + " " + myTime;
                Trace.trace(TRACE_MASKT, "timestamp = \'" + ssTime + "\'");

                Trace.trace(TRACE_MASKT, "<-- END: CONVERTING TIMESTAMP.");

                String ssMTMS = "";
                // The reporting system's MTMS stays empty when there is no remote system.
                // Otherwise every '/' in it becomes '*', so a value such as "A/B" is sent as
                // "A*B".
                if ( mmp.getReportingRemoteMachineSystem() != null )
                {
                    ssMTMS = mmp.getReportingRemoteMachineSystem().getMTMS();
                    if (ssMTMS != null)
                    {
                        ssMTMS = ssMTMS.replace('/', '*');
                    }
                }

                String ssFailing = "";
                // Same rule for the failing system's MTMS: empty when absent, with every '/'
                // replaced by '*'.
                if ( mmp.getFailingSystem() != null )
                {
                    ssFailing = mmp.getFailingSystem().getMTMS();
                    if (ssFailing != null)
                    {
                        ssFailing = ssFailing.replace('/', '*');
                    }
                }

                // The FRU location list text is appended unchanged as the last part of the trap.
                // Any line breaks it needs must already be inside it.
                String ssFRU = mmp.getFruLocationListString();

                // Trap layout: the timestamp line, then one key=value pair per line (manufacturer,
                // reporting MTMS, problem number, LPAR name, failing enclosure MTMS, SRC, fixed
                // event text), then the FRU string.
                String ssTrap = ssTime + '\n' +
                    "Manufacturer=IBM" + '\n' +
                    "ReportingMTMS=" + ssMTMS + '\n' +
                    "ProbNm=" + mmp.getProblemNumber() + '\n' +
                    "LparName=" + mmp.getPartitionName() + '\n' +
                    "FailingEnclosureMTMS=" + ssFailing + '\n' +
                    "SRC=" + mmp.getRefcode() + '\n' +
                    "EventText=" + "2107 (DS 8000) Problem" + '\n' +
                    ssFRU;

                if (3 <= Trace.LEVEL) { // detail trace
                    Trace.trace(TRACE_MASKD, "Begin - Tracing the SNMP trap3 string --");
                    Trace.trace(TRACE_MASKD, "ssSystemSendTrap = " + ssTrap);
                    Trace.trace(TRACE_MASKD, "End   - Tracing the SNMP trap3 string --");
                }

                // creating trapdata hashtable
                Map trapValues = new HashMap();
                // The whole trap text is one map value, keyed by an OID string that extends the
                // enterprise ID set a few lines below.
                trapValues.put("1.3.6.1.4.1.2.6.130.3", ssTrap);
                mmp.setTrapData(trapValues);
                // Code 3 and key "Trap3" label this trap kind. The key is traced back to confirm
                // it was stored.
                mmp.setTrapCode((short)3);
                mmp.setTrapKey("Trap3");

                Trace.trace(TRACE_MASKD, "trapKey=" + mmp.getTrapKey());
                mmp.setStorageRequest(ESATrial);
                mmp.setTrapEnterpriseID("1.3.6.1.4.1.2.6.130");
                // Reports the modified problem to the problem manager so the trap fields just set
                // are kept. The detail trace that follows calls this persisting.
                ProblemManager.getProblemManager().changed(mmp);

                if (3 <= Trace.LEVEL) { // detail trace
                    Trace.trace(TRACE_MASKD, "persisted problem " + mmp.getProblemNumber() + " with refcode = " + mmp.getRefcode());
                }
            }
            catch (Exception ex) {
                // The trap step only traces its failure, at nominal level or above. The
                // deferred-problem and e-mail stages below still run.
                if (1 <= Trace.LEVEL) { // nominal trace
                    Trace.trace(TRACE_MASKT, "Exception has occurred on processing of SNMP settings", ex);
                }
            }
        }

        // For a called-home problem with a DDM in its FRU list, collect the deferred
        // no-PMH problems of the same storage facility into its notelog.
        try {
            // Second stage, on its own try block so an error here cannot stop the e-mail stage.
            if( problem instanceof MMProblem ) {
                MMProblem mmp = (MMProblem)problem;
                // Both conditions are needed: the problem must be called home, and its FRU list
                // must hold a DDM as judged by MMServiceListener.
                if (mmp.isCallHome() && MMServiceListener.hasDDMinFruList(mmp) ) {
                    Trace.trace(TRACE_MASKD, "has a DDM, set triggerEvent to true if not already." );
                    // Only the call that turns the trigger flag from false to true builds the
                    // deferred section. A later call for the same problem, with the flag still
                    // set, takes the else branch and changes nothing.
                    if (!mmp.isTriggerEvent()) {
                        mmp.setTriggerEvent(true);
                        Trace.trace(TRACE_MASKD, "trigger event now set to true: " + mmp.isTriggerEvent() );
                        /*  find any other problems of this SF that also need an event
                         *    and combine them all together.
                         */
                        Map ddmHashMap = new HashMap();
                        List deferredProblemList = new ArrayList();
                        // Open problems are looked up by the storage facility's type, model and
                        // serial. The current problem is called home, so the filter below excludes
                        // it.
                        List problemList = MMProblemManager.getOpenProblemsBySystem(mmp.getSFType(), mmp.getSFModel(), mmp.getSFSerial() );
                        if ((problemList != null) && (problemList.size() > 0)) {
                            Iterator listIter = problemList.iterator();
                            while (listIter.hasNext()) {
                                Object o = listIter.next();
                                if (o instanceof MMProblem) {
                                    MMProblem openprob = (MMProblem) o;
                                    Trace.trace(TRACE_MASKD, "found open problem # " + openprob.getProblemNumber() );
                                    // A problem counts as deferred only when it is not called
                                    // home, has no PMH and has a DDM in its FRU list.
                                    if ( (! openprob.isCallHome() ) && ( openprob.getPMH() == null ) ) {
                                        if (MMServiceListener.hasDDMinFruList(openprob)) { // is this problem deferred?
                                            Trace.trace(TRACE_MASKD, "found deferred problem # " + openprob.getProblemNumber() );
                                            HashMap testDdmHashMap = MMServiceListener.getDDMsfromFruList(openprob);
                                            // The first deferred problem whose DDM map is not
                                            // empty is taken whole and always joins the list. If
                                            // that map is empty, the next deferred problem again
                                            // arrives here.
                                            if (ddmHashMap.isEmpty()) {
                                                Trace.trace(TRACE_MASKD, "ddmHashMap was empty" );
                                                ddmHashMap = testDdmHashMap;
                                                deferredProblemList.add(openprob.getUniqueKey());
                                            }
                                            else {
                                                Trace.trace(TRACE_MASKD, "ddmHashMap was not empty" );
                                                // A later deferred problem joins the list only when
                                                // at least one of its DDMs is not yet in ddmHashMap.
                                                // Example: the first problem covers d1 and d2. A
                                                // problem with only d2 is skipped. A problem with d2
                                                // and d3 joins, and d3 is mapped to its problem
                                                // number.
                                                boolean newFound = false;
                                                Set pmhVisited = new HashSet();
                                                Iterator ddmIter = testDdmHashMap.keySet().iterator();
                                                while (ddmIter.hasNext()) {
                                                    Object keyObj = ddmIter.next();
                                                    if (keyObj instanceof String) {
                                                        String thisDDM = (String) keyObj;
                                                        Trace.trace(TRACE_MASKD, "looking for DDM=" + thisDDM + " in ddmHashMap" );
                                                        // A DDM already covered records which problem owns
                                                        // it in pmhVisited and does not count as new.
                                                        if (ddmHashMap.containsKey(thisDDM)) {
                                                            Object valueObj = ddmHashMap.get(thisDDM);
                                                            if (valueObj instanceof Integer) {
                                                                Integer pmhProbNum = (Integer)valueObj;
                                                                pmhVisited.add(pmhProbNum);
                                                                Trace.trace(TRACE_MASKD, "found in ddmHashMap due to problem #" +pmhProbNum.intValue() );
                                                            }
                                                        }
                                                        else {
                                                            // A DDM not yet covered is added under this
                                                            // problem's number, which marks the problem as
                                                            // adding something new.
                                                            Trace.trace(TRACE_MASKD, "not found in ddmHashMap" );
                                                            int foundProb = openprob.getProblemNumber();
                                                            Integer foundProbNum = new Integer(foundProb);
                                                            ddmHashMap.put(thisDDM,foundProbNum);
                                                            newFound = true;
                                                        }
                                                    }
                                                }
                                                Trace.trace(TRACE_MASKD, "newFound = " +newFound );
                                                if (newFound)  {
                                                    deferredProblemList.add(openprob.getUniqueKey());
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                            // The deferred list is stored on the problem before the notelog is
                            // built, so the list is kept even if building the notelog fails later.
                            if ((deferredProblemList != null) && (deferredProblemList.size() > 0) ) {
                                mmp.setDeferredList(deferredProblemList);
                                // make problem notelog entries from deferred problems.
                                Iterator defProbIter = deferredProblemList.iterator();
                                // The working array starts at 100 slots and grows through
                                // ensureCapacity. Five more than the current notelog length are
                                // reserved first, one for each header line written below.
                                String[] nlhelp = new String[100];  // String Array to expand existing notelog
                                String pmrNlog[] = mmp.getPmrNotelog();
                                int nlLen = pmrNlog.length;
                                nlhelp = ensureCapacity(nlhelp, nlLen + 5);
                                Trace.trace(TRACE_MASKD, "current notelog length is " + nlLen );

                                for (int i = 0; i < nlLen; i++) {
                                    Trace.trace(TRACE_MASKD, "current notelog[" + i + "]=" + pmrNlog[i] );
                                }
                                // Existing entries keep their indexes, and null entries stay null
                                // in the copy.
                                for (int i=0; i < nlLen; i++) {
                                    if (pmrNlog[i] != null) {
                                        nlhelp[i] = pmrNlog[i];  // Copy the String[] array to notehelp list
                                    }
                                }

                                // The header is written directly after the old entries, so nlLen
                                // ends five higher. Example: a 2-entry notelog now has 7 entries.
                                nlhelp[nlLen++] = "********  END OF PROBLEM #" + mmp.getProblemNumber() +" INFO  ********";
                                nlhelp[nlLen++] = "";
                                nlhelp[nlLen++] = "**************************  START OF DEFERRED SECTION  ***************************";
                                nlhelp[nlLen++] = "******* The following problems were deferred and should also be repaired.  *******";
                                nlhelp[nlLen++] = "**********************************************************************************";

                                ProblemManager pm = ProblemManager.getProblemManager();
                                if (pm != null) {
                                    // Keys are resolved in list order, so deferred problems show
                                    // up in the notelog in the order they were found among the
                                    // open problems.
                                    while (defProbIter.hasNext()) {
                                        Object listObj = defProbIter.next();
                                        if (listObj instanceof String) {
                                            String key = (String)listObj;
                                            MMProblem dmprob = null;
                                            try {
                                                // A lookup failure or a non-MMProblem result leaves
                                                // dmprob null, and that key adds nothing. The other
                                                // keys are still processed.
                                                Problem fullprob = pm.getProblem(key);
                                                if (fullprob instanceof MMProblem)  {
                                                    dmprob = (MMProblem) fullprob;
                                                }
                                            }
                                            catch(Exception e) {
                                                Trace.trace(TRACE_MASKD, "Exception caught." );
                                                Trace.trace(TRACE_MASKD, e );
                                            }
                                            if (dmprob != null) {
                                                Trace.trace(TRACE_MASKD, "add info from prob #" +dmprob.getProblemNumber() );
                                                // Four slots are reserved per deferred problem:
                                                // number, SRC, first-reported timestamp, and the "No
                                                // FRU information." line when the parts list is
                                                // empty.
                                                nlhelp = ensureCapacity(nlhelp, nlLen + 4);
                                                String problemfoundLine = "Deferred problem number...........=" + dmprob.getProblemNumber() +"\n";
                                                nlhelp[nlLen++] = problemfoundLine;
                                                String srcLine = "System Reference Code (SRC).......=" + dmprob.getSRC() +"\n";
                                                nlhelp[nlLen++] = srcLine;
                                                String timestampLine = "Problem first reported timestamp..=" + MMTimeFormat.longToStringTimestamp(dmprob.getFirstReportedTimestamp()) +"\n";
                                                nlhelp[nlLen++] = timestampLine;
                                                // A null parts list writes only the three summary
                                                // lines. An empty list adds the no-FRU line.
                                                // Otherwise each part adds its own block.
                                                List parts = dmprob.getParts();
                                                if (null != parts) {
                                                    int partsCount = parts.size();
                                                    if (partsCount == 0) {
                                                        String noFruLines = "No FRU information.\n";
                                                        nlhelp[nlLen++] = noFruLines;
                                                    }
                                                    else {
                                                        for (int i = 0; i < partsCount; i++) {
                                                            // Each part writes exactly seven lines, from the
                                                            // FRU-list heading to the blank separator, so seven
                                                            // slots are reserved before each part. Every part
                                                            // must be a PIFru, because both casts below depend
                                                            // on it.
                                                            nlhelp = ensureCapacity(nlhelp, nlLen + 7);
                                                            CommonPaFru pfru = (CommonPaFru) parts.get(i);
                                                            PIFru fru = (PIFru) pfru;
                                                            String Line2 = "-- FRU list for problem #";
                                                            Line2 = Line2 + dmprob.getProblemNumber();
                                                            Line2 = Line2 + " --";
                                                            Line2 = Line2 + "\n";
                                                            nlhelp[nlLen++] = Line2;
                                                            String Line3 = "FRU group ";

                                                            // The single-letter groups H, M and L are spelled
                                                            // out as HIGH, MEDIUM and LOW. Any other group text
                                                            // is printed as it is.
                                                            String fruGroup_string = fru.getReplacementGroup(); //Get Replacement Group
                                                            if (fruGroup_string.equals("H")) {
                                                                fruGroup_string = "HIGH";
                                                            }
                                                            else if (fruGroup_string.equals("M")) {
                                                                fruGroup_string = "MEDIUM";
                                                            }
                                                            else if (fruGroup_string.equals("L")) {
                                                                fruGroup_string = "LOW";
                                                            }
                                                            Line3 = Line3 + fruGroup_string;
                                                            Line3 = Line3 + "  FRU class ";

                                                            // Classes 1 to 4 and 9 to 12 have names. Any other
                                                            // value is printed with a prefix, so class 5 becomes
                                                            // "RESERVED5".
                                                            int fru_class =  fru.getFruClass();
                                                            String fruClass_string = null;

                                                            if (fru_class == 1) {
                                                                fruClass_string = "FRU";
                                                            }
                                                            else if (fru_class == 2) {
                                                                fruClass_string = "CODE_FRU";
                                                            }
                                                            else if (fru_class == 3) {
                                                                fruClass_string = "CONFIGURATION_ERROR";
                                                            }
                                                            else if (fru_class == 4) {
                                                                fruClass_string = "ISOLATE_PROCEDURE";
                                                            }
                                                            else if(fru_class == 9) {
                                                                fruClass_string = "EXTERNAL_FRU";
                                                            }
                                                            else if (fru_class == 10) {
                                                                fruClass_string = "EXTERNAL_CODE_FRU";
                                                            }
                                                            else if (fru_class == 11) {
                                                                fruClass_string = "TOOL";
                                                            }
                                                            else if (fru_class == 12) {
                                                                fruClass_string = "SYMBOLIC_PROCEDURE";
                                                            }
                                                            else {
                                                                Integer int_Reserved = new Integer(fru_class);
                                                                fruClass_string = "RESERVED" + int_Reserved.toString();
                                                            }

                                                            Line3 = Line3 + fruClass_string;
                                                            Line3 = Line3 + "\n"; // end of Line3
                                                            nlhelp[nlLen++] = Line3;

                                                            String Line4 = "FRU Part Number ";
                                                            String partnumber = fru.getPartNumber();//Get part number
                                                            // A few known part numbers get a capacity and speed
                                                            // note after them. Other non-empty part numbers are
                                                            // printed alone, and a null or empty one prints
                                                            // "Unavailable".
                                                            if ((partnumber != null ) && ( partnumber.length() != 0) ) {
                                                                if(partnumber.equals("22R1770"))
                                                                    Line4 = Line4 + partnumber + " (73 GB, 15K RPM)";
                                                                else if (partnumber.equals("22R1558"))
                                                                    Line4 = Line4 + partnumber + " (146 GB, 10K RPM)";
                                                                else if (partnumber.equals("22R1559"))
                                                                    Line4 = Line4 + partnumber + " (300 GB, 10K RPM)";
                                                                else if (partnumber.equals("22R5488"))
                                                                    Line4 = Line4 + partnumber + " (73 GB, 15K RPM)";
                                                                else if (partnumber.equals("22R5489"))
                                                                    Line4 = Line4 + partnumber + " (146 GB, 10K RPM)";
                                                                else if (partnumber.equals("22R5492"))
                                                                    Line4 = Line4 + partnumber + " (146 GB, 15K RPM)";
                                                                else if (partnumber.equals("22R5491"))
                                                                    Line4 = Line4 + partnumber + " (300 GB, 10K RPM)";
                                                                else
                                                                    Line4 = Line4 + partnumber;
                                                            }
                                                            else {
                                                                Line4 = Line4 + "Unavailable";
                                                            }
                                                            Line4 = Line4 + "  FRU CCIN ";
                                                            PIFru ccinnumber = (PIFru) pfru;
                                                            // The CCIN is finished on the same line as the part
                                                            // number. A null or empty CCIN prints "Unavailable".
                                                            String ccinnumber_tmp = ccinnumber.getCCIN();
                                                            if ((ccinnumber_tmp != null) && ( ccinnumber_tmp.length() != 0) ) {
                                                                Line4 = Line4 + ccinnumber_tmp;
                                                                Line4 = Line4 + "\n";
                                                            }
                                                            else {
                                                                Line4 = Line4 + "Unavailable\n";
                                                            }
                                                            nlhelp[nlLen++] = Line4;

                                                            String Line5 = "FRU Serial Number ";
                                                            String serialnumber = fru.getSerialNumber();//Get serial number
                                                            // A null or empty serial number prints
                                                            // "Unavailable".
                                                            if ((serialnumber != null ) && ( serialnumber.length() > 0) ) {
                                                                Line5 = Line5 + serialnumber;
                                                                Line5 = Line5 + "\n";
                                                            }
                                                            else {
                                                                Line5 = Line5 + "Unavailable\n";
                                                            }
                                                            nlhelp[nlLen++] = Line5;

                                                            String Line7 = "FRU Location Code ";
                                                            List LocationList = fru.getLocationList();//Get Location Code
                                                            // Locations are joined, each followed by a space, so
                                                            // ["U1","U2"] gives "FRU Location Code U1 U2 ". A
                                                            // blank or null first entry prints "Unavailable",
                                                            // and a null or empty list does the same.
                                                            if ((LocationList != null) && ( LocationList.size() != 0) ) {
                                                                String SLocation = "";
                                                                for (int i1 = 0; i1 < LocationList.size(); i1++) {
                                                                    SLocation = (String) LocationList.get(i1);
                                                                    if ( ((i1 == 0) && ( (SLocation == null) ||
                                                                         (SLocation.trim().length() == 0 ))) ) {
                                                                        Line7 = Line7 + "Unavailable";
                                                                    }
                                                                    else {
                                                                        Line7 = Line7 + SLocation + " ";
                                                                    }
                                                                }
                                                            }
                                                            else {
                                                                Line7 = Line7 + "Unavailable";
                                                            }
                                                            Line7 = Line7 + "\n";
                                                            nlhelp[nlLen++] = Line7;

                                                            // The previous-PMH fields are always written as N/A.
                                                            // This line has no trailing newline, and
                                                            // generateEmailMessage adds one when it renders the
                                                            // notelog.
                                                            String Line20 = "FRU Previous PMH ";
                                                            String NISty = "N/A";
                                                            Line20 = Line20 + NISty;
                                                            Line20 = Line20 + "  Prev ProbNum ";
                                                            Line20 = Line20 + NISty;
                                                            Line20 = Line20 + "  PrevRep Data ";
                                                            Line20 = Line20 + NISty;
                                                            nlhelp[nlLen++] = Line20;
                                                            String Line21 = " \n";
                                                            nlhelp[nlLen++] = Line21;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                    // Three slots for the closing banner. Example: 2 old entries,
                                    // 5 header lines, one deferred problem with 3 summary lines
                                    // and one part of 7 lines, plus 3 closing lines, gives 20
                                    // entries.
                                    nlhelp = ensureCapacity(nlhelp, nlLen + 3);
                                    nlhelp[nlLen++] = "**************************  END OF DEFERRED SECTION  ***************************";
                                    nlhelp[nlLen++] = "******* The above problems were deferred and should also be repaired.    *******";
                                    nlhelp[nlLen++] = "********************************************************************************";
                                    Trace.trace(TRACE_MASKD, "new notelog length is " + nlLen );
                                    // The working array may have unused slots left from the
                                    // 100-slot start or from doubling, so it is cut down to
                                    // exactly nlLen entries before being stored.
                                    String[] nlhelp2 = new String[nlLen];
                                    for (int j = 0; j < nlLen; j++) {
                                        nlhelp2[j] = nlhelp[j];
                                        Trace.trace(TRACE_MASKD, "new notelog2[" + j + "]=" + nlhelp2[j] );
                                    }
                                    // The extended notelog is now on the problem, so the e-mail
                                    // stage below includes the deferred section in its body.
                                    mmp.setPmrNoteLog(nlhelp2);
                                }
                            }
                        }
                    }
                    else {
                        // Already a trigger event, so no deferred section is built again on this
                        // call.
                        Trace.trace(TRACE_MASKD, "trigger event previously set to true: " + mmp.isTriggerEvent() );
                    }
                }
            }
        }
        catch (Exception ex) {
            // Always absorb any errors from this code!!!!!!!
            Trace.trace(TRACE_MASKT, "Exception has occurred on processing of no PMH settings" );
            Trace.trace(TRACE_MASKT, ex );
        }


        try {

            // Third stage. Non-PI problems go straight to the superclass.
            if (problem instanceof PIProblem) {
                PIProblem piProblem = (PIProblem)problem;
                boolean isCallHome = piProblem.isCallHome();
                // The call-home state is passed to the e-mail sender as "Y" or "N".
                String needH = "N";
                if (isCallHome) {
                    needH = "Y";
                }
                Trace.trace(TRACE_MASKT, "calledhome = \'" + needH +"\' and notify is \'"+ piProblem.isNotifyCustomer() + "\'" );

                if (piProblem.isNotifyCustomer()) {
                    String message = "";

                    // The subject reads "Problem #N from host.domain." only when network info
                    // exists and both the computer name and the domain name are non-empty.
                    // Otherwise it stays "Problem #N from ".
                    String sub = "Problem #" + piProblem.getProblemNumber() + " from ";
                    NetworkInfo ni = NetworkSettings.getNetworkSettings().getNetworkInfo();
                    if ((ni != null) && (ni.getComputerName().length() > 0) && (ni.getDomainName().length() > 0)) {
                        String name = ni.getComputerName();
                        String domain = ni.getDomainName();
                        sub = sub + name + "." + domain;
                        sub = sub + ".";
                    }

                    message = generateEmailMessage(piProblem);
                    Trace.trace(TRACE_MASKT, "sending email now...for: \'"+ sub + "\'" );
                    LocalizableText text1 = new LocalizableText(sub);
                    LocalizableText text2 = new LocalizableText(message);
                    // The return code is only traced. A failed send does not stop the superclass
                    // call below.
                    int rc = ServiceAgentUtils.ESASendEmailMsg(needH, text1, text2);
                    Trace.trace(TRACE_MASKT, "done sending email, rc=\'"+ rc + "\'" );
                    // The superclass notifier runs with the notify flag cleared. The flag is then
                    // set back to true, so the problem leaves this method still marked for
                    // notification.
                    piProblem.setNotifyCustomer(false);
                    super.notifyCustomer(piProblem);
                    piProblem.setNotifyCustomer(true);
                }
                else {
                    // With the flag off, no e-mail is sent here and the superclass is called with
                    // the problem unchanged.
                    Trace.trace(TRACE_MASKT, "customer notification flag was off");
                    super.notifyCustomer(piProblem);
                }

            }
            else {
                Trace.trace(TRACE_MASKT, "not a PIProblem." );
                super.notifyCustomer(problem);
            }

        }
        catch(Exception ex) {
            // Any exception from building or sending the e-mail, or from the superclass, is traced
            // here and not passed to the caller.
            Trace.trace(TRACE_MASKT, "Exception caught." );
            Trace.trace(TRACE_MASKT, ex );
        }

        Trace.trace(TRACE_MASKT, "<--notifyCustomer()");
    }

    // Builds the customer e-mail body from the problem data and its notelog
    public static String generateEmailMessage(PIProblem prob) {

        // The body is built line by line, each ending in a newline. Because of the catch, a
        // failure partway through returns the text built up to that point.
        String message = "";
        try {
            // The storage-facility MTMS line appears only for an MMProblem. The LPAR line appears
            // only when the partition name is non-empty.
            if (prob instanceof MMProblem) {
                MMProblem mmprob = (MMProblem) prob;
                String SFMTMS = mmprob.getStorageFacilityMTMS();
                message += "REPORTING SF MTMS:   " + SFMTMS + "\n";
            }
            String lpar_name = prob.getPartitionName();
            if ( (lpar_name != null) && (lpar_name.length() > 0) ) {
                message += "REPORTING SF LPAR:   " + lpar_name + "\n";
            }

            // A problem number of zero or below prints a placeholder in place of the number.
            if (prob.getProblemNumber() > 0) {
                message += "PROBLEM NUMBER:      " + prob.getProblemNumber() + "\n";
            }
            else {
                message += "PROBLEM NUMBER:      <NO PROBLEM LOG>\n";
            }

            // The last reported timestamp is formatted by MMTimeFormat. This is a separate
            // formatter from the DateFormat text used for the trap.
            message+= "PROBLEM TIMESTAMP:   " + MMTimeFormat.longToStringTimestamp(prob.getLastReportedTimestamp()) + "\n";
            message+= "REFERENCE CODE:      " + prob.getRefcode() + "\n";
            message+= "\n";
            message+= "*************************  START OF NOTE LOG  **************************\n";

            String pmrNlog[] = prob.getPmrNotelog();
            // Each notelog entry ends up on its own line, and no newline is doubled. A null notelog
            // or a null entry is skipped.
            for (int i=0; pmrNlog != null && i<pmrNlog.length; i++) {
                if (pmrNlog[i] == null) {
                    continue;
                }
                if (pmrNlog[i].endsWith("\n")) {
                    message += pmrNlog[i];
                }
                else {
                    message += pmrNlog[i] + "\n";
                }
            }

            message+= "**************************  END OF NOTE LOG  ***************************\n";
        }
        catch(Exception e) {
            // Only traced. The caller gets whatever part of the message was built before the
            // failure.
            Trace.trace(TRACE_MASKT, "Exception caught." );
            Trace.trace(TRACE_MASKT, e );
        }
        return message;
    }

    // Returns the array itself when it holds at least needed entries, else a larger copy
    private static String[] ensureCapacity(String[] arr, int needed) {
        if (needed <= arr.length) {
            return arr;
        }
        // Growth is at least doubling, so repeated small requests copy rarely. Example: length 100
        // and needed 105 give a 200-slot array, and needed 250 gives 250 slots. Entries past the
        // old length start as null.
        String[] bigger = new String[Math.max(needed, arr.length * 2)];
        System.arraycopy(arr, 0, bigger, 0, arr.length);
        return bigger;
    }
}

/* EOF MMProblemCustomerNotifier.java */
