/*
 * Analyzes one pool of device incidents. analyze keeps incidents whose refcode starts with "BE3"
 * and is neither of the two excluded codes, and removes incidents with any other refcode from the
 * pool. It sets aside incidents that lack parts or an SFI MTMS. When two or more usable incidents
 * remain, it collects their timestamps, counts each incident's parts by replacement group (H, M,
 * L) and builds a deduplicated H-then-M-then-L parts list. It then picks a priority incident,
 * merges associated incidents into it and refills the pool with what is left. The helpers share
 * instance fields such as _anIncident, _deviceProblem, PINDEX and _finalList, so the steps must
 * run in the order analyze calls them.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.pa.system.PASystem;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.p.pa.problem.PIProblem;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * DeviceAnalysisRoutine -- Device problem analysis.
 * 
 */

public class MMDeviceAnalysisRoutine extends CommonServiceAnalysisRoutine
        implements ProblemAnalysisEventListener
{

    /**
     * Mask for entry and exit messages, which are written when Trace.LEVEL is 1 or more.
     */
    private static final String TRACE_MASKT = "EPAPIDAT";

    private static final String TRACE_MASKF = "EPAPIDAF";

    /**
     * Mask for detail messages, which are written only when Trace.LEVEL is 3 or more.
     */
    private static final String TRACE_MASKD = "EPAPIDAD";

    /**
     * constructor
     */
    public MMDeviceAnalysisRoutine()
    {
        // The constructor sets no state; every list is created by analyze on each call.
        if (1 <= Trace.LEVEL)
           Trace.trace(TRACE_MASKT, "<--> MMDeviceAnalysisRoutine constructor");
    }

    /**
     * Refcodes that start with "BE3" but are still rejected by analyze, which removes incidents
     * carrying them from the pool.
     */
    public static final String DEVICEOVERTEMP = "BE310B01";
    public static final String DEVICEFCIC    = "BE32003B";

    /**
     * Pool under analysis, looked up from the event's pool id; passPool later replaces its
     * contents.
     */
    IncidentPool _devicePool;

    /**
     * Scratch reference to the incident being visited; analyze, collectFruTSLists and
     * createHMLGroups each overwrite it.
     */
    CommonServiceIncident _anIncident;

    /**
     * Scratch problem of the incident being visited, overwritten by collectFruTSLists and
     * createHMLGroups.
     */
    CommonProblem _deviceProblem;

    /**
     * Incidents with an accepted refcode but no parts or no SFI MTMS; they are left out of
     * deviceIncidentsList, so passPool drops them from the pool whenever analysis gets that far.
     */
    List noFruList;

    ArrayList _hmlList;

    /**
     * SFI MTMS string of each usable incident, held at the same position as its incident in
     * deviceIncidentsList.
     */
    ArrayList sfiList;

    /**
     * One parts list per usable incident whose parts list is non-null.
     */
    ArrayList _fruList;

    /**
     * Parts of all usable incidents, with one part kept per first location within each group,
     * ordered H, then M, then L.
     */
    ArrayList _finalList;

    /**
     * Incident timestamps as decimal strings, used only for tracing.
     */
    ArrayList _timestampList;

    /**
     * Usable incidents; hmlList entries and _timestmp slots share its positions, which is why an
     * index chosen from them also selects an incident here.
     */
    ArrayList deviceIncidentsList;

    /**
     * Incident timestamps in the units returned by getTime, one per entry of deviceIncidentsList.
     */
    long[] _timestmp;

    // priority problem index
    int PINDEX;

    /**
     * Analyzes the incident pool named by the event.
     */
    public void analyze ( ProblemAnalysisEvent pae)
    {
        if (1 <= Trace.LEVEL) Trace
                .trace(TRACE_MASKT, "--> MMDeviceAnalysisRoutine.analyze()");

        // Fresh lists on every call keep incidents from an earlier pool out of this run.
        deviceIncidentsList = new ArrayList();
        noFruList = new ArrayList();
        sfiList = new ArrayList();

        // The event must be a CommonServiceAREvent; any other ProblemAnalysisEvent fails this
        // cast.
        CommonServiceAREvent _e = (CommonServiceAREvent) pae;
        String pid = ((CommonServiceAREvent) pae).getIncidentPoolId();
        if (pid == null)
        {
           if (3 <= Trace.LEVEL)
           Trace
                        .trace(
                                TRACE_MASKD,
                                "MMDeviceAR.analyze() -- Device pool id is null... so return.");
            return;
        }

        // A pool id with no matching pool means there is nothing to analyze.
        _devicePool = getAnalyzingIncidentPool(pid);
        if (_devicePool == null)
        {
           if (3 <= Trace.LEVEL)
           Trace
                        .trace(
                                TRACE_MASKD,
                                "MMDeviceAR.analyze() -- No device pool to analyze... so return.");
            return;
        }

        // Check for unknown refcodes
        String refcode = "";
        _anIncident = null;
        Iterator iter = _devicePool.iterator();
        int incidentsRemaining = _devicePool.size();
        // An empty pool ends analysis before any list is filled.
        if (incidentsRemaining <= 0)
        {
           if (3 <= Trace.LEVEL)
           Trace
                        .trace(TRACE_MASKD, "MMDeviceAR.analyze() -- Have - "
                                        + incidentsRemaining
                                        + " incidents in pool. So return. ");
            return;
        }

        while (iter.hasNext())
        {
            _anIncident = (CommonServiceIncident) iter.next();

            if (_anIncident == null)
            {
               if (3 <= Trace.LEVEL)
               Trace.trace(TRACE_MASKD,
                            "MMDeviceAR -- Incident in pool is null");
                continue;
            }

            // Every problem in the pool is expected to be an MMProblem; a null problem or a null
            // refcode just skips the incident.
            MMProblem prob = (MMProblem) _anIncident.getProblem();
            if (prob == null)
                continue;

            refcode = prob.getRefcode();
            if (refcode == null)
                continue;

            // Accepted refcodes start with "BE3" and are not DEVICEOVERTEMP or DEVICEFCIC; for
            // example "BE300000" passes, while "BE310B01" and "BF000000" go to the else branch.
            if (!(refcode.equals(MMDeviceAnalysisRoutine.DEVICEOVERTEMP))
                    && !(refcode.equals(MMDeviceAnalysisRoutine.DEVICEFCIC))
                    && refcode.startsWith("BE3"))
            {
                String sfi_mtms = "";
                sfi_mtms = prob.getStorageFacilityImageMTMS();
                // A null SFI MTMS becomes empty so that the check below treats it as missing.
                if (sfi_mtms == null)
                {
                    sfi_mtms = "";
                }
                if (3 <= Trace.LEVEL)
                {
                    Trace
                            .trace(TRACE_MASKD,
                                    "MMDeviceAR -- Received valid ref code = "
                                            + refcode);
                    Trace
                            .trace(TRACE_MASKD,
                                    "MMDeviceAR -- The sfi mtms            = "
                                            + sfi_mtms);
                }
                List fruList = prob.getParts();
                int listSize = (fruList == null) ? 0 : fruList.size();
                // An incident is usable only if it has at least one part and a non-empty SFI MTMS;
                // otherwise it is parked in noFruList and stays in the pool for now.
                if ((fruList == null) || (listSize <= 0) || (sfi_mtms == null)
                        || (sfi_mtms.length() <= 0))
                {
                    // No frus or no sfi
                    noFruList.add(_anIncident);
                    continue;
                }

                // Save the problem and the sfi it reported
                deviceIncidentsList.add(_anIncident);
                // Appended together so that position i of sfiList belongs to position i of
                // deviceIncidentsList.
                sfiList.add(sfi_mtms);
            }

            else
            {
               if (3 <= Trace.LEVEL)
               Trace.trace(TRACE_MASKD,
                            "MMDeviceAR -- Received invalid ref code "
                                           + refcode);
                // Rejected incidents leave the pool at once and are not kept in any list.
                _devicePool.remove(_anIncident);
                continue; // Don't need to store the problem 
            }
        }

        incidentsRemaining = _devicePool.size();
        int validIncidentsInPool = deviceIncidentsList.size();

        // With no usable incident, analysis stops and the pool keeps only the accepted-refcode
        // incidents that lacked parts or SFI.
        if (validIncidentsInPool <= 0)
        {
           if (3 <= Trace.LEVEL)
           Trace
                        .trace(TRACE_MASKD,
                                "MMDeviceAnalysisRoutine --> analyze()");
            return;
        }

        // A single usable incident is the priority problem by default, so the pool is left as it
        // is and nothing is correlated.
        if (validIncidentsInPool == 1)
        {
           if (3 <= Trace.LEVEL)
           {
           Trace.trace(TRACE_MASKD, "MMDeviceAR -- Pool has "
                            + validIncidentsInPool + " problem.");
           Trace
                        .trace(TRACE_MASKD,
                                "So, this is the priority problem");
           Trace.trace(TRACE_MASKD,
                            "MMDeviceAnalysisRoutine --> analyze()");
           }
            // Don't need to check against other incidents for association
            return;
        }

        if (validIncidentsInPool > 1)
        {
           if (3 <= Trace.LEVEL)
           Trace.trace(TRACE_MASKD, "MMDeviceAR -- Pool has "
                            + validIncidentsInPool + "problems. Ok to proceed...");
        }

        /* Gather appropriate info */
        _timestampList = new ArrayList();
        _fruList = new ArrayList();
        // Sized to the usable incidents so that slot i holds the timestamp of incident i.
        _timestmp = new long[deviceIncidentsList.size()];
        collectFruTSLists(_fruList, deviceIncidentsList, _timestampList, _timestmp);

        /* GROUP THE PROBLEMS, FRUS, BY HML */
        ArrayList hiList = new ArrayList();
        ArrayList medList = new ArrayList();
        ArrayList lowList = new ArrayList();
        ArrayList hmlList = new ArrayList();
        // hmlList receives one [H, M, L] count triple per incident in deviceIncidentsList order,
        // while the hi, med and low lists receive the parts of all incidents.
        createHMLGroups(deviceIncidentsList, (ArrayList) hmlList, (ArrayList) hiList,
                (ArrayList) medList, (ArrayList) lowList);
        if (3 <= Trace.LEVEL)
           Trace.trace(TRACE_MASKD, "MMDeviceAR -- Displaying H, M, L lists");

        // Consolidate HML into single list
        List finalHi = eliminateDuplicatesFromList((ArrayList) hiList
                .clone());
        // Each group is deduplicated by first location, working on a copy of the group list.
        List finalMed = eliminateDuplicatesFromList((ArrayList) medList.clone());
        List finalLow = eliminateDuplicatesFromList((ArrayList) lowList.clone());

        _finalList = new ArrayList();
        // H parts come first, then M, then L, so _finalList is ordered by replacement priority.
        addHMLPriorityListsToFinal(_finalList, finalHi, finalMed, finalLow);
        if (3 <= Trace.LEVEL)
        {
           Trace.trace(TRACE_MASKD,
                        "MMDeviceAR -- displaying the combined HML list");
            // Prints only at trace level 3, the same condition dumpFinalList checks itself.
            dumpFinalList();
        }

        // Determine the one device problem that merits the higher priority
        // among all the problems within the pool
        // Using hmlList and _timestamps
        int ppIndex = determinePriorityProblem(deviceIncidentsList, hmlList,
                _timestmp);
        // ppIndex is traced only; correlateProblems reads the same index from PINDEX, which
        // determinePriorityProblem has just set.
        if (3 <= Trace.LEVEL)
           Trace.trace(TRACE_MASKD,
                        "MMDeviceAR.analyze() -- Priority Problem index = "
                                + ppIndex);

        // Must follow determinePriorityProblem because it reads PINDEX; it removes associated
        // incidents from deviceIncidentsList, so passPool puts back only the priority incident and
        // unassociated ones.
        correlateProblems(deviceIncidentsList);
        // Return priority problem info to original pool
        passPool(_devicePool, deviceIncidentsList);
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- MMDeviceAnalysisRoutine.analyze() complete");
    } // end Analyze()

    /**
     * For each incident in problemList, stores its timestamp both as a string in ts and as a long
     * in timestmp at the same index, and appends its parts list to fru only when that list is
     * non-null. timestmp must hold at least problemList.size() slots, and each incident needs a
     * non-null timestamp and a PIProblem.
     */
    public void collectFruTSLists(ArrayList fru, ArrayList problemList, ArrayList ts,
            long[] timestmp)
    {
        int count = 0;
        for (int i = 0; i < problemList.size(); i++)
        {
            _anIncident = (CommonServiceIncident) problemList.get(i);
            // Only the numeric value from getTime is kept; the string and long copies below hold
            // the same number.
            long timest = _anIncident.getTimestamp().getTime(); // time stamp
            // for each
            // incident
            _deviceProblem = (PIProblem) _anIncident.getProblem();
            List problemFru = _deviceProblem.getParts(); // fru list for each
            // problem
            if (problemFru != null)
                fru.add(problemFru);
            ts.add(Long.toString(timest));
            // count advances with i, so timestmp stays aligned with problemList even when a parts
            // list is skipped.
            timestmp[count] = timest;
            count++;
        }
        if (3 <= Trace.LEVEL)
        {
           Trace.trace(TRACE_MASKD, "Printing the timestamp list -- ");
           Trace.trace(TRACE_MASKD, ts);
        }
    }

    /**
     * Writes the three group lists and the count triples to standard output at trace level 3;
     * analyze does not call it.
     */
    public void dumpHMLGroups(ArrayList hi, ArrayList med, ArrayList lo,
            ArrayList hml)
    {
        if (3 <= Trace.LEVEL)
        {
           System.out.println("Displaying frus in hi-list --->");
            System.out.println(hi);
            System.out.println("Displaying frus in med-list --->");
            System.out.println(med);
            System.out.println("Displaying frus in lo-list --->");
            System.out.println(lo);
            System.out.println("Displaying the entire hmlList --->");
            System.out.println(hml);
        }
    }

    /**
     * Appends one three-element list of decimal strings to hmlList for each incident, giving its
     * counts of H, M and L parts. Each part is also added to hiList, medList or lowList by its
     * replacement group, with "A", "B" and "C" counted as M. Example: parts in groups H, B, L and
     * X give the triple ["1","1","1"] and the X part is only traced.
     */
    public void createHMLGroups(ArrayList problemList, ArrayList hmlList,
            ArrayList hiList, ArrayList medList, ArrayList lowList)
    {
        int hiCount = 0;
        int medCount = 0;
        int lowCount = 0;
        for (int i = 0; i < problemList.size(); i++)
        {
            _anIncident = (CommonServiceIncident) problemList.get(i);
            _deviceProblem = (PIProblem) _anIncident.getProblem();
            List faultyFruList = _deviceProblem.getParts(); // fru list for each
            // problem
            ArrayList _hml = new ArrayList();
            // Counts restart for each incident so that every triple describes one incident only.
            hiCount = 0;
            medCount = 0;
            lowCount = 0;
            if ((faultyFruList != null) && (faultyFruList.size() > 0))
            {
                for (int k = 0; k < faultyFruList.size(); k++)
                {
                    PIFru aFru = (PIFru) faultyFruList.get(k);
                    // getReplacementGroup must not return null here, since equals is called on its
                    // result.
                    if (aFru.getReplacementGroup().equals("H"))
                    {
                        hiList.add(aFru);
                        hiCount++;
                    }
                    else if (aFru.getReplacementGroup().equals("M")
                            || aFru.getReplacementGroup().equals("A")
                            || aFru.getReplacementGroup().equals("B")
                            || aFru.getReplacementGroup().equals("C"))
                    {
                        medList.add(aFru);// treat "A", "B", "C" as "M"
                        medCount++;
                    }
                    else if (aFru.getReplacementGroup().equals("L"))
                    {
                        lowList.add(aFru);
                        lowCount++;
                    }
                    else if (3 <= Trace.LEVEL)
                    {
                        Trace.trace(TRACE_MASKD,
                                "MMDeviceAR -- Unknown fru priority "
                                        + aFru.getReplacementGroup());
                    }
                }
                // Counts are stored as strings; determinePriorityProblem parses them back with
                // Integer.parseInt.
                if (hiCount == 0)
                    _hml.add("0");
                else
                    _hml.add(Integer.toString(hiCount));
                if (medCount == 0)
                    _hml.add("0");
                else
                    _hml.add(Integer.toString(medCount));
                if (lowCount == 0)
                    _hml.add("0");
                else
                    _hml.add(Integer.toString(lowCount));
            }
            else
            {
               if (3 <= Trace.LEVEL)
               Trace.trace(TRACE_MASKD,
                                "MMDeviceAR -- createHMLGroups() -- Why are we here ??? ");
                // An incident without parts still gets ["0","0","0"] so that hmlList stays aligned
                // with problemList.
                _hml.add("0");
                _hml.add("0");
                _hml.add("0");

            }
            // A copy is added so the stored triple is not shared with the scratch list built for
            // this incident.
            ArrayList assignList = (ArrayList) _hml.clone();
            if (3 <= Trace.LEVEL)
               Trace
                        .trace(TRACE_MASKD,
                                "Displaying the list _hml --- " + _hml);
            hmlList.add(assignList);
        }
    }

    /**
     * Appends every part of finalHi, then finalMed, then finalLow to _finallist, keeping the order
     * within each list; parts must be PIFru objects because of the cast.
     */
    public void addHMLPriorityListsToFinal(ArrayList _finallist, List finalHi,
            List finalMed, List finalLow)
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "--> MMDeviceAR.addHMLPriorityListsToFinal() ");
        Iterator iterHi = finalHi.iterator();
        while (iterHi.hasNext())
        {
            PIFru aFru = (PIFru) iterHi.next();
            _finallist.add(aFru);
        }

        Iterator iterMed = finalMed.iterator();
        while (iterMed.hasNext())
        {
            PIFru aFru = (PIFru) iterMed.next();
            _finallist.add(aFru);
        }

        Iterator iterLow = finalLow.iterator();
        while (iterLow.hasNext())
        {
            PIFru aFru = (PIFru) iterLow.next();
            _finallist.add(aFru);
        }

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "<-- MMDeviceAR.addHMLPriorityListsToFinal() ");
    }

    /**
     * Prints the CCIN, location list, serial number, EC level, id and part number of each non-null
     * part in _finalList to standard output at trace level 3; _finalList must already be built by
     * analyze.
     */
    public void dumpFinalList()
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "--> MMDeviceAR.dumpFinalList() ");
        if (3 <= Trace.LEVEL)
        {
            Iterator iter = _finalList.iterator();
            while (iter.hasNext())
            {
                PIFru aFru = (PIFru) iter.next();
                if (aFru != null)
                {
                    System.out.println("CCIN - " + aFru.getCCIN() + "Location - "
                            + aFru.getLocationList());
                    System.out.println("SerialNum - " + aFru.getSerialNumber()
                            + "ECLev - " + aFru.getECLevel());
                    System.out.println("EnclType - " + aFru.getId()
                            + "EnclSerl - " + aFru.getPartNumber());
                }
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "<-- MMDeviceAR.dumpFinalList() ");
    }

    /**
     * Given a non-null list, returns a shallow copy made by ArrayList.clone, so the caller's
     * incidents are shared with the result; analyze does not call it.
     */
    public List eliminateDuplicateProblems(ArrayList problemList)
    {
        Object elem1 = null;

        ArrayList ret_list = null;
        Object elem2 = null;
        Object _2ndElem = null;
        Object _3rdElem = null;

        // A non-null list is returned as a copy
        if (problemList != null)
        {
            ret_list = (ArrayList) problemList.clone();
            return ret_list;
        }

        int listsize = ret_list.size();

        for (int i = 0; i < listsize; i++)
        {
            PIProblem problem1 = (PIProblem) ((CommonServiceIncident) problemList.get(i)).getProblem();
            PASystem sys1 = problem1.getFailingSystem();
            String machineModel1 = sys1.getMachineModel();
            String machineSerial1 = sys1.getMachineSerial();
            String machineType1 = sys1.getMachineType();
            String refcode1 = problem1.getRefcode();
            for (int j = i + 1; j < listsize; j++)
            {
                PIProblem problem2 = (PIProblem) ((CommonServiceIncident) ret_list.get(j)).getProblem();
                PASystem sys2 = problem2.getFailingSystem();
                String machineModel2 = sys2.getMachineModel();
                String mTypeModel2 = sys2.getMachineType();
                String machineSerial2 = sys2.getMachineSerial();
                String refcode2 = problem2.getRefcode();

                if (i == j)
                    j = j + 2;

                if ((sys1.equals(sys2))
                        && (machineModel1.equals(machineModel2))
                        && (machineType1.equals(machineSerial2))
                        && (refcode1.equals(refcode2)))
                {
                    ret_list.remove(j);
                    ret_list.add(j, "Dummy");
                }

            }// For loop
        } // For loop

        ArrayList constructList = new ArrayList();
        Object problemObj;
        for (int k = 0; k < ret_list.size(); k++)
        {
            problemObj = ret_list.get(k);
            if (problemObj.equals("Dummy"))
                continue;
            else
                constructList.add(problemObj);
        }

        return constructList;
    }

    /**
     * Returns a copy of frulist that keeps, for each first location, only the first part found
     * there; frulist itself is not changed. Example: parts P1 at "U1", P2 at "U2", P3 at "U1" give
     * [P1, P2], because P3 is the second match for "U1". Every part must have at least one
     * location.
     */
    public List eliminateDuplicatesFromList(ArrayList frulist)
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "--> MMDeviceAR.eliminateDuplicatesFromList ()");
        PIFru dummyFru;
        dummyFru = new PIFru();
        dummyFru.setName("Dummyfru");
        // Removals happen on this copy, while the outer loop walks the untouched frulist.
        ArrayList frus = (ArrayList) frulist.clone();

        if (frulist == null)
        {
            if (3 <= Trace.LEVEL)
               Trace
                            .trace(TRACE_MASKD,
                                    "MMDeviceAR.eliminateDups() -- incoming parm is null");
        }
        else
        {
           if (3 <= Trace.LEVEL)
           Trace.trace(TRACE_MASKD,
                            "MMDeviceAR.eliminateDups() to be removed from list : "
                                           + frulist);
        }

        if (3 <= Trace.LEVEL)
        {
        }

        // Keep only one fru per location
        for (int i = 0; i < frulist.size(); i++)
        {
            String thisLoc = (String) ((PIFru) frulist.get(i)).getLocationList().get(0);
            int countSimilar = 0;
            for (int j = 0; j < frus.size(); j++)
            {
                PIFru comparedTo = (PIFru) frus.get(j);
                String otherLoc = (String) comparedTo.getLocationList().get(0);
                // countSimilar counts parts sharing thisLoc in the copy; the first one is kept and
                // each later one found in the pass is removed.
                if ((thisLoc.equals(otherLoc)) && (thisLoc != null)
                        && (++countSimilar > 1))
                {
                    frus.remove(comparedTo);
                }
            }
        }

        if (3 <= Trace.LEVEL)
        {
           Trace.trace(TRACE_MASKD, "==========================================================");
            Trace.trace(TRACE_MASKD, "MMDeviceAR.eliminateDups() --> The"
                    + " new list (without duplicates) - " + frus);
           Trace.trace(TRACE_MASKD, "==========================================================");
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "<-- MMDeviceAR.eliminateDuplicatesFromList ()");
        return frus;
    }

    /* Returns the smallest timestamp */
    public long findMin(long[] timestamps)
    {
        // Requires a non-empty array; returns the smallest value rather than its position, so [50,
        // 20, 30] gives 20.
        long minValue = (long) timestamps[0];
        long minIndex = 0;
        for (int re = 1; re < timestamps.length; re++)
        {
            if (timestamps[re] < minValue)
            {
                minValue = (long) timestamps[re];
                minIndex = (long) re;
            }
        }
        return (minValue);
    }

    /* Returns how often the maximum occurs (totalOccurs == 1) or the maximum itself (totalOccurs == 3) */
    public int findMax(int[] array, int totalOccurs)
    {
        int freqCount = 0;
        int index = 0;
        // Requires a non-empty array. For [3, 1, 3, 0], totalOccurs 1 returns 2 because the
        // maximum 3 appears twice, totalOccurs 3 returns 3, and any other value returns 0.
        int maxValue = (int) array[0];
        for (int z = 1; z < array.length; z++)
        {
            if (array[z] > maxValue)
            {
                maxValue = array[z];
                index = z;
            }
        }
        for (int w = 0; w < array.length; w++)
        {
            if (array[w] == maxValue)
                freqCount++;
        }

        if (totalOccurs == 1)
            return freqCount;
        else if (totalOccurs == 3)
            return maxValue;
        else
            return 0;
    }

    /**
     * Returns an array as long as indexFind in which slot xy holds xy when indexFind[xy] equals
     * num, and 0 otherwise. For [1, 3, 3] and num 3 the result is [0, 1, 2]; slot 0 holds 0 either
     * way.
     */
    public int[] findIndex(int[] indexFind, int num)
    {
        int xy;
        int[] index = new int[indexFind.length];
        for (xy = 0; xy < indexFind.length; xy++)
        {
            if (indexFind[xy] == num)
                index[xy] = xy;
        }
        return index;
    }

    /**
     * Set up logic for determining the "right" priority problem and update PINDEX with its index.
     * @param problemList
     * @param hmlList
     * @param timestmp
     * @return the priority problem index
     */

    //passing hmlList, timestmp and deviceIncidentsList
    public int determinePriorityProblem(ArrayList problemList,
            ArrayList hmlList, long[] timestmp)
    {
        // Each array holds one count per incident, at the same index as the incident in
        // problemList.
        int[] arrayHI = new int[problemList.size()];
        int[] arrayMED = new int[problemList.size()];
        int[] arrayLO = new int[problemList.size()];

        int count = 0;
        int iCount = 0;
        int jCount = 0;
        int kCount = 0;
        Iterator iteratorInside = hmlList.iterator();
        while (iteratorInside.hasNext())
        {
            List anHml = (List) iteratorInside.next();
            String strHService = "", strMService = "", strLService = "";
            int sa, sb, sc;
            strHService = (String) anHml.get(0);
            sa = Integer.parseInt(strHService);
            arrayHI[iCount] = sa;
            iCount++;
            strMService = (String) anHml.get(1);
            sb = Integer.parseInt(strMService);
            arrayMED[jCount] = sb;
            jCount++;
            strLService = (String) anHml.get(2);
            sc = Integer.parseInt(strLService);
            arrayLO[kCount] = sc;
            kCount++;
        }

        // Both counters equal the size of hmlList, so this returns 0 only when hmlList is empty.
        if (iCount <= 0 && jCount <= 0)
        {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "This pool has no H or M priority frus.");
            return 0;
        }

        PINDEX = 0;
        int hNum = 0;
        int h = 0;
        int m = 0;
        // hProb is how many incidents share the largest H count. For H counts [0, 2, 1] it is 1,
        // and for [1, 2, 2] it is 2.
        int hProb = findMax(arrayHI, 1);
        if (hProb == 1)
        {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "This is the priority problem.");
            //Single PP... 
            int[] HArrayResults = findIndex(arrayHI, findMax(arrayHI, 3));
            // The last non-zero slot from findIndex is taken. For H counts [0, 2, 1], findIndex
            // gives [0, 1, 0], so the priority index is 1.
            for (h = 0; h < HArrayResults.length; h++)
            {
                if (HArrayResults[h] != 0)
                    hNum = h;
            }
            PINDEX = hNum;
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "One problem with highest H... PP index is = "
                            + hNum);
            return (hNum);
        }
        else if (hProb > 1)
        {
           if (1 <= Trace.LEVEL) Trace
                        .trace(TRACE_MASKT,
                                "MMDeviceAR.determinePP() -- There is more than one problem with the highest value of Hs ");
            // Collect the problems that are "tied"
            // and find the one with the earliest timestamp 
            int[] HArrayResults = findIndex(arrayHI, findMax(arrayHI, 3));
            long[] thisTimestmp;
            thisTimestmp = new long[HArrayResults.length];
            // Incidents outside the tie get Long.MAX_VALUE in thisTimestmp.
            for (int k = 0; k < HArrayResults.length; k++)
            {
                // Example: H counts [1, 2, 2] with timestamps [100, 300, 200] give thisTimestmp
                // [MAX, 300, 200], so min is 200 and the index is 2.
                if (arrayHI[k] == findMax(arrayHI, 3))
                    thisTimestmp[k] = timestmp[k];
                else
                    thisTimestmp[k] = Long.MAX_VALUE;
            }
            long min = findMin(thisTimestmp);
            /* now search thru thisTimestmp to figure out which index has min
             and then set PINDEX as that index value*/
            int arl = 0;
            // The last index holding the minimum wins, so equal timestamps choose the later
            // incident.
            for (int bml = 0; bml < thisTimestmp.length; bml++)
            {
                if (thisTimestmp[bml] == min)
                    arl = bml;
            }
            PINDEX = arl;
           if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                            "MMDeviceAR.determinePP() -- Multiple H, the PP index is = "
                                           + arl);
            return (arl);
        }
        else
        {// No H priorities 
           if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                            "MMDeviceAR.determinePP() -- Misc. case handling... ");
            int[] MArrayResults = findIndex(arrayMED, findMax(arrayMED, 3));
            for (m = 0; m < MArrayResults.length; m++)
            {
                if (MArrayResults[m] != 0)
                    count = m;
            }
            PINDEX = count;
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                            "MMDeviceAR.determinePP() -- Misc. case, the PP index is = "
                                           + count);
            return (count);
        }
    }//determinePriorityProblem ()

    /**
     * Correlate problems
     * @param problemList - incidents to be correlated with the priority problem
     */

    public void correlateProblems(List problemList)
    {
       if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "--> MMDeviceAR.correlateProblems() ");
        if (problemList.size() <= 1)
            return;

        CommonProblem pProblem = null;
        int countMatch = 0;
        // PINDEX must be a valid index into problemList, as set by determinePriorityProblem on
        // this same list; the priority incident is then held by reference, so later removals do
        // not lose it.
        CommonServiceIncident pIncident = (CommonServiceIncident) problemList.get(PINDEX);
        pProblem = (CommonProblem) pIncident.getProblem();
        
        for (int i = 0; i < problemList.size(); i++) // every incident except the priority one
        {
           // get  incident
            CommonServiceIncident assocIncident = (CommonServiceIncident) problemList.get(i);
            // Identity comparison skips the priority incident itself.
            if (assocIncident == pIncident)
                continue;
    
            // An incident that is associated with the priority problem is merged into it
            if (pIncident.isAssociate(assocIncident))
            {
                // The associate's unique key is recorded on the priority problem and the associate
                // is removed from problemList. i is stepped back so the element that shifts into
                // slot i is still examined, and the associate's primary data event becomes a
                // secondary data event of the priority problem.
                pProblem.getAssociates().add(assocIncident.getProblem().getUniqueKey()); // Add the Unique Key to Associate to Pindex Problem
                problemList.remove(assocIncident);
                i--;
                pProblem.addSecondaryDataEvent(assocIncident.getProblem().getPrimaryDataEvent());
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- MMDeviceAR.correlateProblems()");
    }//------------Correlate Problems ends

    /**
     * Replaces the contents of devPool with the incidents in list, in list order.
     */
    public void passPool(IncidentPool devPool, ArrayList list)
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "--> MMDeviceAR.passPool()");
        if (3 <= Trace.LEVEL)
        {
            Trace.trace(TRACE_MASKD, "MMDeviceAR.passPool() -- Parm Pool size = "
                      +devPool.size());
            Trace.trace(TRACE_MASKD, "MMDeviceAR.passPool() -- Inc list size  = "
                       +list.size());
        }
        // An empty list leaves the pool untouched rather than emptying it.
        if (list.size() <= 0)
            return;
        
        int i = 0;
        
        // Reset the pool
        Iterator devPoolItr = null;
        CommonServiceIncident tempDeviceIncident= null;
        devPoolItr = devPool.iterator();
        // Every incident currently in the pool is removed, one at a time, before the new contents
        // are added.
        if (devPool.size() > 0)
            while (devPoolItr.hasNext())
            {
                tempDeviceIncident = (CommonServiceIncident) devPoolItr.next();
                devPool.remove(tempDeviceIncident);
            }
        
        // Get ready to be analyzed
        CommonServiceIncident incident = null;
        // Only incidents still in list return to the pool, so associates merged by
        // correlateProblems and incidents parked in noFruList are no longer in it.
        for (i = 0; i < list.size(); i++) // Put the remaining incidents into the pool
        {
            incident = (CommonServiceIncident) list.get(i);
            devPool.add (incident);
        }
        
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "MMDeviceAR.passPool() -- New pool size = "
                        +devPool.size());
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- MMDeviceAR.passPool()");        
    }//passPool
}
