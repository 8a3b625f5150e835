/*
 * Looks up open problems held by the problem manager in two ways: for one system, by handing a
 * failing-system filter and an open-problem filter to the manager, or for a list of FRUs, by
 * scanning every problem. In the FRU path, getRelatedProblems keeps each open PIProblem whose
 * parts share at least one FRU with the caller's list. isMMRelatedFRUList decides that by testing
 * FRU pairs with isMMEqualFru, which compares FRU class and then either location codes (class 1)
 * or part numbers (any other class). All methods are static and share no mutable state. Trace
 * output is gated on Trace.LEVEL thresholds.
 */
package com.ibm.esshmc.pa.problem;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.filter.MMOpenProblemFilter;
import com.ibm.hwmca.base.pa.problem.FailingSystemProblemFilter;
import com.ibm.hwmca.fw.pa.problem.ProblemManager;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

/**
 *
 * <p> <p>Title: Converged Service Processor</p>
 * <p>Description: The MMProblemManager class looks up problems from the
 *   HWMCA Problem Manager, either the open problems of a system or the
 *   open problems related to a given FRU list.</p>
 */

public class MMProblemManager {

    /**
     * Mask for trace.
     */
    private static final String TRACE_MASKT = "EPAMMPMT";

    /**
     * Mask for trace.
     */
    private static final String TRACE_MASKF = "EPAMMPMF";

    /**
     * Mask for trace dump.
     */
    private static final String TRACE_MASKD = "EPAMMPMD";

    /**
     * Return the open problem list related to the given system.
     *
     * @param machineType String
     * @param machineModel String
     * @param machineSerial String
     * @return List
     */
    public static List getOpenProblemsBySystem(String machineType,
                                               String machineModel,
                                               String machineSerial) {

        // Starts as null so that a failure before the filter call falls through to the final
        // return and hands the caller null.
        List systemProblems = null;

        try {
            Trace.trace(TRACE_MASKD, "--> getOpenProblemsBySystem()");

            // Each of the three system identifiers is required; any null ends the lookup with null
            // before the problem manager is touched.
            if (machineType == null) {
                Trace.trace(TRACE_MASKD,
                            "<-- getOpenProblemsBySystem(): machineType is null");
                return null;
            }

            if (machineModel == null) {
                Trace.trace(TRACE_MASKD,
                            "<-- getOpenProblemsBySystem(): machineModel is null");
                return null;
            }

            if (machineSerial == null) {
                Trace.trace(TRACE_MASKD,
                            "<-- getOpenProblemsBySystem(): machineSerial is null");
                return null;
            }

            ProblemManager pm = ProblemManager.getProblemManager();
            // The type, model and serial together identify the system that
            // FailingSystemProblemFilter is built around.
            PASystem paSystem = new PASystem(machineType, machineModel,
                                             machineSerial);

            // Both filters go to ProblemManager.filter as one list, so how they combine is decided
            // by the manager, not here.
            List pFilters = new ArrayList();
            // FailingSystemProblemFilter - filters on failing system
            pFilters.add(new FailingSystemProblemFilter(paSystem));
            // MMOpenProblemFilter - filters on open problems
            pFilters.add(new MMOpenProblemFilter());

            // A null result is traced and returned at once, so the exit trace below only ever sees
            // a list or a value left null by an exception.
            systemProblems = pm.filter(pFilters);

            if (systemProblems == null) {
                Trace.trace(TRACE_MASKD,
                            "<-- getOpenProblemsBySystem(): systemProblems is null");
                return null;
            }

        } catch (Exception e) {
            // Exceptions are traced and not rethrown, so callers must treat a null return as "no
            // result" whatever the cause.
            Trace.trace(TRACE_MASKD, "Exception caught");
            Trace.trace(TRACE_MASKD, e);
        }

        // The exit trace reports the list size, or null when no list was obtained.
        if (systemProblems != null){
            Trace.trace(TRACE_MASKD,
                            "<-- getOpenProblemsBySystem(): " + systemProblems.size());
        }else {
            Trace.trace(TRACE_MASKD,
                            "<-- getOpenProblemsBySystem(): null");
        }

        return systemProblems;
    }

    /**
     * Return a list of open problems related to the given pulseFRUList.
     *
     * @param pulseFRUlist ArrayList
     * @return ArrayList
     */
    public static ArrayList getRelatedProblems(ArrayList pulseFRUlist) {
        // Created before any check, so a null FRU list or any exception still yields a list, never
        // null; callers only need to test it for emptiness.
        ArrayList badProblems = new ArrayList();
        ArrayList fruList = pulseFRUlist;

        try {
            if (fruList == null) {
                return badProblems;
            }

            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "try to getProblemManager().");
            }

            ProblemManager pm = ProblemManager.getProblemManager();

            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "getProblemManager() worked!");
            }

            // Every problem is fetched and filtered here rather than in the manager; a null list
            // would throw at the iterator call and end with the empty result.
            List list = pm.getAllProblems();

            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "getAllProblems() worked!");
            }

            // for each problem, look for one whose fru list matches the one in question.
            PIProblem problemToCompare = null;
            CommonProblem cp;

            for (Iterator i = list.iterator(); i.hasNext(); ) {
                cp = (CommonProblem)i.next();
                // Only PIProblem instances expose parts and a problem state, so every other
                // problem type is skipped.
                if (cp instanceof PIProblem) {
                    problemToCompare = (PIProblem) cp;
                } else {
                    continue;
                }

                // only open problems (state 1) are compared
                if (problemToCompare.getProblemState() != 1) {
                    continue;
                }

                if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT, "Comparing to problem " +
                            problemToCompare.getProblemNumber());
                }

                // The problem's parts go in as the first argument and the caller's FRUs as the
                // second; the order does not change the outcome because each check in isMMEqualFru
                // is symmetric.
                List fruList2 = problemToCompare.getParts();

                if (fruList2 != null) {
                    // A problem is added at most once even when several FRUs match, because
                    // isMMRelatedFRUList returns on the first equal pair; results keep the order
                    // of getAllProblems.
                    if (isMMRelatedFRUList(fruList2, fruList)) {
                        if (2 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT, "added problem " +
                                    problemToCompare.getProblemNumber());
                        }
                        badProblems.add(problemToCompare);
                    }
                } else if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT, "fru list is empty.");
                }
            }

        } catch (Exception e) {
            // An exception part way through the scan keeps the problems already added, so the
            // returned list can be partial.
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "caught exception: " + e);
            }
        }
        return badProblems;
    }

    /**
     * isMMRelatedFRUList
     *
     * @param frulist1 List - from problem
     * @param frulist2 ArrayList - from exception
     * @return boolean
     */
    public static boolean isMMRelatedFRUList(List frulist1, ArrayList frulist2) {
        try {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "--> isMMRelatedFRUList()");
            }

            // A null list on either side means no relation and returns false straight away.
            if ((frulist1 != null) && (frulist2 != null)) {
                PIFru pfru2;
                PIFru pfru;
                boolean match;

                // Each caller FRU is tried against each problem FRU, and the first equal pair
                // returns true; with 2 caller FRUs and 3 problem FRUs that is at most 6 calls to
                // isMMEqualFru.
                for (ListIterator i = frulist2.listIterator(); i.hasNext(); ) {
                    // A list element that is not a PIFru throws ClassCastException, which is
                    // caught below and turns the whole answer into false.
                    pfru = (PIFru)i.next();
                    for (ListIterator j = frulist1.listIterator(); j.hasNext(); ) {
                        pfru2 = (PIFru)j.next();
                        match = isMMEqualFru(pfru, pfru2);
                        if (match == true) {
                            return true;
                        }
                    }
                }

            } else {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT, "one or both input(s) is/are null");
                    Trace.trace(TRACE_MASKT, "<-- isMMRelatedFRUList()");
                }
                return false;
            }

        } catch (Exception e) {
            // Any exception makes the result false, even if a later pair would have matched.
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "Exception caught in isMMRelatedFRUList(): " + e);
            }
            return false;
        }
        // Reached when both lists are present but no pair matched, including when either list is
        // empty.
        return false;
    }

    /**
     * isMMEqualFru
     *
     * @param fru1 PIFru - from problem
     * @param fru2 PIFru - from exception
     * @return boolean
     */
    public static boolean isMMEqualFru(PIFru fru1, PIFru fru2) {
        int fruClass1;
        int fruClass2;
        List locationList1;
        List locationList2;
        String ccin1;
        String ccin2;
        // Set true only inside the class 1 location loop; it stays false for that path if no
        // non-null location pair was compared.
        boolean matched = false;

        // don't match if null
        if ((fru1 == null) || (fru2 == null)) {
            return false;
        }

        // get fru1 class, CCIN and location list
        fruClass1 = fru1.getFruClass();
        ccin1 = fru1.getCCIN();
        locationList1 = fru1.getLocationList();
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "(replaced) fru1.fruClass is '" + fruClass1 +
                        "'");
        }
        // get fru2 class, CCIN and location list
        fruClass2 = fru2.getFruClass();
        ccin2 = fru2.getCCIN();

        locationList2 = fru2.getLocationList();
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "fru2.fruClass is '" + fruClass2 + "'");
        }

        // compare fru classes - if they're different, don't compare further.
        if (fruClass1 != fruClass2) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "fru's don't match due to FRU class");
            }
            // A class mismatch rejects the pair before any location or part data is examined.
            return false;
        }

        // fru class 1 is compared by location codes
        if (fruClass1 == 1) {
            // For class 1, both location lists must exist, be non-empty and be the same length
            // before any entry is compared.
            if ((locationList1 == null) && (locationList2 == null)) {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                "fru's don't match, both locationLists are null.");
                }
                return false;
            } else if ((locationList1 == null) || (locationList2 == null)) {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                "fru's don't match due to LocationList - one is null, other not null.");
                }
                return false;
            }

            int size1 = locationList1.size();
            int size2 = locationList2.size();

            // An empty list on either side is no match, even when both are empty.
            if ((size1 == 0) || (size2 == 0)) {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                "fru's don't match due to Location code list size=0.");
                }
                return false;
            }
            // so compare the array sizes - must be equal to continue.
            else if (size1 != size2) {
                if (1 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKT,
                                "fru's don't match due to Location code list sizes.");
                }
                return false;

            } else { // match each location code in order

                String s1Entry, s2Entry;
                // Entries are compared by position, so the same codes in a different order fail:
                // ["A","B"] against ["B","A"] returns false at index 0.
                for (int i=0; i<size1; i++) {
                    s1Entry = (String)(locationList1.get(i));
                    s2Entry = (String)(locationList2.get(i));
                    // A null on both sides at the same position is tolerated but does not set
                    // matched, so [null,"X"] against [null,"X"] returns true while [null] against
                    // [null] returns false.
                    if ((s1Entry == null) && (s2Entry == null)) {
                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT,
                       "fru's location codes are both blank - might be okay if others match.");
                        }

                    } else if ((s1Entry == null) || (s2Entry == null)) {
                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT,
                            "fru's don't match - one blank the other not.");
                        }
                        return false;

                    } else {
                        if (1 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKT, "location1 is '" + s1Entry +
                                        "'");
                            Trace.trace(TRACE_MASKT, "location2 is '" + s2Entry +
                                        "'");
                        }

                        // Exact, case-sensitive string equality; continue moves on to check the
                        // next position.
                        if (s1Entry.equals(s2Entry)) {
                            matched = true;
                            continue;

                        } else {
                            if (1 <= Trace.LEVEL) {
                                Trace.trace(TRACE_MASKT,
                                            "fru's don't match - location codes don't match.");
                            }
                            return false;
                        }
                    }
                }
            }

            // True only when every position matched or was null on both sides, and at least one
            // non-null pair was equal.
            return matched;

        } else {
            /* compare by part number */

            String part1 = fru1.getPartNumber();
            // For any class other than 1, only part numbers decide; CCIN and location lists play
            // no part in the result.
            String part2 = fru2.getPartNumber();

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "part1 is = '" + part1 + "'");
                Trace.trace(TRACE_MASKT, "part2 is = '" + part2 + "'");
            }

            // A missing part number on either side is no match, even when both are missing.
            if ((part1 == null) || (part2 == null)) {
                return false;
            } else if (part1.equals(part2)) {
                return true;
            }
        }

        // Reached when the part numbers are present but differ.
        return false;
    }

    /**
     * Main routine for testing only!
     *
     * @param args String[]
     */
    public static void main(String[] args) {
        Trace.trace(TRACE_MASKT, "--> main() called in MMProblemManager.");
        // Both test FRUs are class 2, so they are compared against open problems by part number;
        // the CCIN and location values set here do not affect the comparison.
        PIFru fru1 = new PIFru();
        fru1.setFruClass(2);
        fru1.setCCIN("");
        fru1.addLocation("U1300.blah");
        PIFru fru2 = new PIFru();
        fru2.setFruClass(2);
        fru2.setCCIN("DDM");
        fru2.addLocation("U1300.blah2");

        ArrayList frulist = new ArrayList();
        frulist.add(fru1);
        frulist.add(fru2);

        // Runs the FRU-list lookup against the live problem manager; if it cannot be reached, the
        // exception is swallowed and nothing is printed.
        ArrayList obj = getRelatedProblems(frulist);

        // Prints the number of each related problem; the cast to CommonProblem holds because
        // getRelatedProblems only adds PIProblem instances.
        for (Iterator i = obj.iterator(); i.hasNext(); ) {
            CommonProblem p = (CommonProblem)i.next();
            Trace.trace(TRACE_MASKT, "problem # " + p.getProblemNumber() +
                        " is related.");
        }
        Trace.trace(TRACE_MASKT, "<-- main() exiting in MMProblemManager.");

    }

}
