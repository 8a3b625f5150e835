/*
 * Handles events that carry a problem whose PMH has just been set: the problem is persisted once
 * more and its PMH is then passed on to each problem in its deferred list. An event is acted on
 * only when its property name is "ServiceableEventChangedProperty", its old value is an MMProblem
 * and that problem has a non-null PMH. The isPMHUpdated flag is set before the parent is
 * persisted, so a later event for a problem already flagged does nothing beyond tracing. The
 * static helpers scan a problem's FRU location lists with the same location pattern, and
 * getOpenProblems filters a list by state. Every method traces caught exceptions rather than
 * throwing them.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.pa.problem.Problem;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.util.ProblemDataDescriptor;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 *
 * A monitor class
 */

public class MMServiceListener implements PropertyChangeListener {

    /**
     * MASKT tags entry, exit and early-return traces, while MASKD tags detail values and caught
     * exceptions.
     */
    private static final String TRACE_MASKT  = "EPAPNPFT"; // trace masks for Trace class
    private static final String TRACE_MASKF  = "EPAPNPFF"; // trace masks for Trace class
    private static final String TRACE_MASKD  = "EPAPNPFD"; // trace masks for Trace class

    private ProblemManager pmgr = null;



    public MMServiceListener() {

        Trace.trace(TRACE_MASKT,"<--> ctr");
    }

    /**
     * Every check before the PMH work returns early after a trace, so events that are null,
     * unnamed, differently named or without an MMProblem old value are ignored.
     */
    public void propertyChange(PropertyChangeEvent evt) {

        Trace.trace(TRACE_MASKT,"--> propertyChange() ");
        try {

            if (evt == null) {
                Trace.trace(TRACE_MASKD, "<-- propertyChange(): evt is null");
                return;
            }

            if (evt.getPropertyName() == null) {
                Trace.trace(TRACE_MASKD,"getPropertyName() is null");
                return;
            } else if (!evt.getPropertyName().equals("ServiceableEventChangedProperty")) {
                Trace.trace(TRACE_MASKD, "<-- propertyChange(): getPropertyName() is " + evt.getPropertyName());
                return;
            }

            if (evt.getOldValue() == null) {
                Trace.trace(TRACE_MASKT, "<-- propertyChange(): evt.getOldValue() is null");
                return;
            } else if (!(evt.getOldValue() instanceof MMProblem)) {
                Trace.trace(TRACE_MASKT, "<-- propertyChange(): evt.getOldValue() is not MMProb");
                return;
            }

            // The problem comes from the old value of the event, not the new value.
            MMProblem problemNotification = (MMProblem)evt.getOldValue();
            String pmh = problemNotification.getPMH();

            // A problem with no PMH yet has nothing to hand on to deferred problems, so it is left
            // untouched.
            if (pmh == null) {
                Trace.trace(TRACE_MASKT,"<-- propertyChange()");
                return;
            }

            Trace.trace(TRACE_MASKD,"problem number = " + problemNotification.getProblemNumber());
            Trace.trace(TRACE_MASKD,"PMH = '" + pmh + "'");

            Trace.trace(TRACE_MASKD,"isPMHUpdated() = " + problemNotification.isPMHUpdated());

            // the code below handles a PMH change for a parent problem

            if (!problemNotification.isPMHUpdated()) {

                Trace.trace(TRACE_MASKD,"problem number = " + problemNotification.getProblemNumber() + " is now called home with PMH=" + pmh);

                Trace.trace(TRACE_MASKD,"isPMHUpdated() = " + problemNotification.isPMHUpdated());
                // but we need to persist the problem once more in order to have the updated PMH
                // persist now
                // switch the flag on
                problemNotification.setPMHUpdated(true);

                // The flag is set before the persist call below, so the stored copy carries both
                // the new PMH and the set flag.
                Trace.trace(TRACE_MASKD,"NOW isPMHUpdated() = " + problemNotification.isPMHUpdated());

                ProblemManager pmgr = null;
                // The local manager shadows the field and is used for the parent and for every
                // deferred lookup and persist below.
                pmgr = ProblemManager.getProblemManager();
                pmgr.changed(problemNotification);
                Trace.trace(TRACE_MASKD,"problem is now persisted.");
                Trace.trace(TRACE_MASKD,"isTriggerEvent() = " + problemNotification.isTriggerEvent());

                // Deferred entries are expected to be problem ids as Strings; any other entry type
                // is skipped.
                List deferredList = problemNotification.getDeferredList();

                if (deferredList != null && deferredList.size()>0) {

                    for (Object aDeferredList : deferredList) {
                        if (!(aDeferredList instanceof String)) {
                            continue;
                        }

                        String id = (String) aDeferredList;
                        MMProblem aDeferredProblem = null;

                        // A failed lookup is caught here, per id, so one bad id does not stop the
                        // remaining deferred problems from being updated.
                        try {
                            Problem problem = pmgr.getProblem(id);

                            if(problem instanceof MMProblem){
                                aDeferredProblem = (MMProblem)problem;
                            }
                        }
                        catch (Exception e) {
                            Trace.trace(TRACE_MASKD,"Exception caught.");
                            Trace.trace(TRACE_MASKD,e);
                        }

                        // Ids that are not found, or that resolve to a problem that is not an
                        // MMProblem, are skipped.
                        if (aDeferredProblem == null) {
                            continue;
                        }

                        Trace.trace(TRACE_MASKD,"problem # " + aDeferredProblem.getProblemNumber() + " is deferred");

                        // lets update the deferred problems with the parents PMH
                        // first check the problem data set and see
                        // if its a candidate for call home or not


                        if (!aDeferredProblem.isCallHome()) {
                            // A deferred problem is always left with its call-home flag set,
                            // whether or not a data set is marked below.
                            Trace.trace(TRACE_MASKD,"setting call home flag from false to true.");	
                            aDeferredProblem.setCallHome(true);
                        }

                        String callHomeDS = "";

                        // Only the first descriptor whose type is INIT_CALL_HOME_DATA_SET and that
                        // is not yet a call-home candidate is changed, because of the break. For
                        // example, with descriptors [A of another type, B initial and not a
                        // candidate, C initial and not a candidate], only B is marked and C keeps
                        // its state.
                        List callHomeDataSet = aDeferredProblem.getProblemDataSet();

                        if (callHomeDataSet != null && !callHomeDataSet.isEmpty()) {

                            for (int ii=0; ii<callHomeDataSet.size(); ii++) {
                                // The cast assumes every element of the data set is a
                                // ProblemDataDescriptor; any other type throws, and the outer
                                // catch ends processing for all remaining deferred problems.
                                ProblemDataDescriptor pdd = (ProblemDataDescriptor)callHomeDataSet.get(ii);

                                if (pdd == null) {
                                    continue;
                                }

                                String type = pdd.getType();
                                if (type != null && type.equals("INIT_CALL_HOME_DATA_SET") && !pdd.isCallHomeCandidate()) {
                                    Trace.trace(TRACE_MASKD,"               name: " + pdd.getName());
                                    callHomeDS = pdd.getName();
                                    Trace.trace(TRACE_MASKD, "       fileLocation: " + pdd.getFileLocation());
                                    Trace.trace(TRACE_MASKD,"               type: " + pdd.getType());
                                    Trace.trace(TRACE_MASKD,"            isInZip: " + pdd.isInZip());
                                    Trace.trace(TRACE_MASKD,"isCallHomeCandidate: " + pdd.isCallHomeCandidate());
                                    Trace.trace(TRACE_MASKD,"       isCalledHome: " + pdd.isCalledHome());
                                    // Marking the descriptor as a candidate is what selects this
                                    // initial data set for calling home with the deferred problem.
                                    pdd.setCallHomeCandidate(true);
                                    Trace.trace(TRACE_MASKD,"NOW isCallHomeCandidate: " + pdd.isCallHomeCandidate());

                                    // augment the notification type
                                    LocalizableText lt = aDeferredProblem.getNotificationType();
                                    String nt = null;

                                    // The notification type is extended only when it already
                                    // exists. For example, "X" with PMH "P" becomes "X - call home
                                    // for this deferred problem done by PMH=P". A missing type
                                    // stays missing.
                                    if (lt != null) {
                                        nt = lt.toString();
                                    }

                                    if (nt != null) {
                                        String ntnew = nt + " - call home for this deferred problem done by PMH=" + pmh;
                                        aDeferredProblem.setNotificationType(new LocalizableText(ntnew));
                                    }

                                    Trace.trace(TRACE_MASKD,"NOW notificationType=" + aDeferredProblem.getNotificationType());

                                    // The PMH is copied only when a descriptor was marked. A
                                    // deferred problem without such a descriptor is still
                                    // persisted below, with its call-home flag set but no PMH.
                                    aDeferredProblem.setPMH(pmh);
                                    break;
                                }
                            }
                        }

                        // Each deferred problem that was found is persisted, whether or not its
                        // data set or PMH changed.
                        pmgr.changed(aDeferredProblem);
                    }
                }
            }
        }
        catch (Exception e) {
            // An exception here ends the whole event. Deferred problems after the failing one keep
            // their old state, while the parent stays persisted with its flag set.
            Trace.trace(TRACE_MASKD,"Exception caught.");
            Trace.trace(TRACE_MASKD,e);
        }

        Trace.trace(TRACE_MASKT,"<-- propertyChange()");
    }

    /**
     * Returns the open problems in the given problem list.
     *
     * @param problemList list of problems
     * @return subset of problems that are in the open state
     */
    public List getOpenProblems(List problemList) {

        // The result list is created before the try block, so a null input list, which makes
        // iterator() throw, yields an empty list rather than an exception.
        List openProblemList = new ArrayList();

        Trace.trace(TRACE_MASKT,"--> getOpenProblems()");

        try {

            Iterator it = problemList.iterator();

            while (it.hasNext()) {
                Object o = it.next();

                if (o instanceof MMProblem) {
                    MMProblem p = (MMProblem) o;
                    // Only MMProblems whose state equals 1 are kept. Other element types and other
                    // states are dropped, and input order is preserved.
                    if (p.getProblemState() == 1) {
                        openProblemList.add(p);
                    }

                }
            }
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKD,"Exception caught.");
            Trace.trace(TRACE_MASKD,e);
        }

        if (openProblemList != null) {
            Trace.trace(TRACE_MASKT,"<-- getOpenProblems(): " + openProblemList.size());
        } else {
            Trace.trace(TRACE_MASKT,"<-- getOpenProblems()");
        }

        return openProblemList;
    }

    /**
     * Maps each FRU location string that matches the pattern to the problem's number. A location
     * listed twice gives one entry, and every value is the same number. A null problem, an empty
     * parts list or no match gives an empty map. An exception partway through returns the entries
     * gathered so far.
     */
    public static HashMap getDDMsfromFruList(MMProblem mmp) {
        // return a map of all DDM locations to the problem number

        HashMap ddmMap = new HashMap();
        try {
            Trace.trace(TRACE_MASKT,"--> getDDMsfromFruList()");
   
            if (mmp == null) {
                Trace.trace(TRACE_MASKT,"<-- getDDMsfromFruList(): problem is null");
                return ddmMap;
            }

            List l = mmp.getParts();

            if (l == null || l.isEmpty()) {
                Trace.trace(TRACE_MASKT,"<-- getDDMsfromFruList(): fru list is null or empty");      
                return ddmMap;
            }
            int problemNumber = mmp.getProblemNumber();
            Integer      problemNumberInteger = new Integer(problemNumber);
    
            ListIterator li = l.listIterator();

            // parse through the FRU list and determine if theres a DDM
            while (li.hasNext()) {
                Object o = li.next();
        
                // Parts that are not PIFru objects, and FRUs with no locations, add nothing.
                if (!(o instanceof PIFru)) {
                    continue;
                }

                PIFru fru = (PIFru)o;

                List lloc = fru.getLocationList(); // get location list

                if (lloc == null || lloc.size()<=0) {
                    continue;
                }

                ListIterator loc = lloc.listIterator();


                while (loc.hasNext()) {
                    Object loco = loc.next();
          
                    if (!(loco instanceof String)) {
                        continue;
                    }

                    String location = (String)loco;
                    Pattern pattern = null;
                    Matcher matcher = null;
          
                    // matches() must cover the whole location, but the leading and trailing ".*"
                    // mean the location only has to contain the sequence. For example,
                    // "xU2107.D01.ABC1234-P1-D12y" matches, while "U2107.D01.ABC1234-P1-Dz" does
                    // not, because no digit follows "-P1-D".
                    pattern = Pattern.compile(".*U2107.D01.[0-9a-zA-Z]{7}-P1-D[0-9]{1,2}.*");
                    matcher = pattern.matcher(location);

                    if (matcher.matches()) {
                        Trace.trace(TRACE_MASKT,"DDM found: ('" + location + "',"+ problemNumber +")");
                        ddmMap.put(location, problemNumberInteger);
                    }
                }
            }
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKD,"Exception caught.");
            Trace.trace(TRACE_MASKD,e);
        }

        Trace.trace(TRACE_MASKT,"<-- getDDMsfromFruList(): " + ddmMap.size());
        return ddmMap;
    }

    /**
     * Uses the same FRU and location scan as getDDMsfromFruList, but returns true at the first
     * matching location. It returns false for a null problem, an empty parts list, no match, or an
     * exception during the scan.
     */
    public static boolean hasDDMinFruList(MMProblem mmp) {
        boolean hasDDM=false;

        try {
            Trace.trace(TRACE_MASKT,"--> hasDDMinFruList()");
   
            if (mmp == null) {
                Trace.trace(TRACE_MASKT,"<-- hasDDMinFruList(): problem is null");
                return false;
            }

            List l = mmp.getParts();
   
            if (l == null || l.isEmpty()) {
                Trace.trace(TRACE_MASKT,"<-- hasDDMinFruList(): fru list is null or empty");      
                return false;
            }

            ListIterator li = l.listIterator();

            // parse through the FRU list and determine if theres a DDM
            while (li.hasNext()) {
                Object o = li.next();
        
                if (!(o instanceof PIFru)) {
                    continue;
                }

                PIFru fru = (PIFru)o;

                List lloc = fru.getLocationList(); // get location list

                if (lloc == null || lloc.size()<=0) {
                    continue;
                }

                ListIterator loc = lloc.listIterator();


                while (loc.hasNext()) {
                    Object loco = loc.next();
          
                    if (!(loco instanceof String)) {
                        continue;
                    }

                    String location = (String)loco;
                    Pattern pattern = null;
                    Matcher matcher = null;
          
                    // This must stay the same pattern as in getDDMsfromFruList, so that both
                    // methods agree on which locations count.
                    pattern = Pattern.compile(".*U2107.D01.[0-9a-zA-Z]{7}-P1-D[0-9]{1,2}.*");
                    matcher = pattern.matcher(location);
          
                    if (matcher.matches()) {
                        Trace.trace(TRACE_MASKT,"<-- hasDDMinFruList(): DDM found: '" + location + "'");
                        return true;
                    }
                }
            }
        }
        catch (Exception e) {
            Trace.trace(TRACE_MASKD,"Exception caught.");
            Trace.trace(TRACE_MASKD,e);
        }

        Trace.trace(TRACE_MASKT,"<-- hasDDMinFruList(): no DDMs found");
        // hasDDM is never set to true, so reaching this line always returns false.
        return hasDDM;
    }

}
