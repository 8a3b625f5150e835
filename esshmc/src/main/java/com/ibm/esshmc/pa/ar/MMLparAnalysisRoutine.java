/*
 * Post-processes the incidents of an analyzing incident pool whose refcodes start with
 * SQUADRONS_PEARL_SRC, using the srn elements of an XML file. analyze resolves the pool from the
 * event and stops unless checkIncidents accepts every incident. It then runs setFru before
 * combineProblem. setFru moves each matching refcode into the secondary refcode, rewrites the
 * primary with MEGAMOUTH_PEARL_SRC, drops placeholder FRUs and adds FRUs built from the matching
 * srn element. combineProblem then uses those secondary refcodes and FRU locations to remove
 * incidents from the pool that repeat or are covered by others. The pool and the event live in
 * instance fields that every helper reads, so the helpers depend on analyze having set them.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.base.pa.util.GenericNonValidatingParser;
import com.ibm.hwmca.fw.log.Log;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.fw.util.XMLEncodeableArrayList;
import com.ibm.hwmca.p.pa.event.SaelDataEvent;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.fru.CommonPaFru;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.hwmca.xfw.pa.problem.CommonProblem;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * This class wraps execution of the analysis routine.
 */
public class MMLparAnalysisRoutine extends CommonServiceAnalysisRoutine implements ProblemAnalysisEventListener {

    /**
     * Trace masks for Trace.trace: TRACE_MASKT tags level-1 entry, exit and failure messages, and
     * TRACE_MASKD tags level-3 detail.
     */
    private static final String TRACE_MASKT = "MPALPART";
    private static final String TRACE_MASKF = "MPALPARF";
    private static final String TRACE_MASKD = "MPALPARD";

    /**
     * getFileNameWithPath joins these two parts, and getSrnNode parses that file again on every
     * lookup.
     */
    private final String FRU_FILE_PATH = "/opt/esshmc/data/";
    private final String FRU_FILE_NAME = "pearlsrn.xml";
    /**
     * In setFru, any existing FRU whose name equals AIX_FRU_NAME and whose part number equals
     * AIX_FRU_PARTNUMBER is removed before the XML FRUs are added.
     */
    private final String AIX_FRU_NAME = "";
    private final String AIX_FRU_PARTNUMBER = "n/a";

    /**
     * XML tag and attribute names. Tag names are compared against the lowercased node name, so
     * these values must stay lowercase to match.
     */
    private final String FRU_TAG = "fru";
    private final String FRU_NAME_ATTRIBUTE = "name";
    private final String FRU_LOCATION_ATTRIBUTE = "location";
    private final String FRU_TYPE_ATTRIBUTE = "type";
    private final String FRU_REPLACEMENTGROUP_TAG = "replacementgroup";
    private final String FRU_COMBINE_TAG = "combine";
    private final String FRU_COMBINE_RULE_ATTRIBUTE = "rule";

    /**
     * Values of the combine element's rule attribute. combineProblem tests only default and time,
     * so every other value, type included, goes to combineByPartner.
     */
    private final String FRU_COMBINE_RULE_DEFAULT = "default";
    private final String FRU_COMBINE_RULE_TIME = "time";
    private final String FRU_COMBINE_RULE_TYPE = "type";
    private final String FRU_COMBINE_PARTNER = "partner";


    /**
     * Placeholder text inside a fru location attribute. getFruListFromNode replaces every
     * occurrence with the serial returned by getEnclosureSerial.
     */
    private final String ENCLOSURE_SERIAL = "sssssss";

    /**
     * Values of the fru type attribute. Each value selects one builder in getFruListFromNode, and
     * a fru with an unlisted type adds no parts.
     */
    private final String DEVICE_FRU_TYPE = "device";
    private final String SCSI_CARD_FRU_TYPE = "card";
    private final String SCSI_ATTACHMENT_FRU_TYPE = "attachment";
    private final String FRAME_FRU_TYPE = "frame";
    private final String ALL_POWER_FRU_TYPE = "all power";
    private final String ALL_FAN_FRU_TYPE = "all fan";
    private final String ALL_SCSI_CARD_FRU_TYPE = "all card";
    private final String ALL_SCSI_ATTACHMENT_FRU_TYPE = "all attachment";

    /**
     * Only refcodes starting with SQUADRONS_PEARL_SRC are handled. setFru swaps that prefix for
     * MEGAMOUTH_PEARL_SRC in the primary refcode.
     */
    private final String SQUADRONS_PEARL_SRC = "807-";
    private final String MEGAMOUTH_PEARL_SRC = "BE1E0";

    /**
     * Number of FRUs produced for the "all" types: indexes 1 through this count fill a trailing
     * '*' in the location.
     */
    private final int MAX_POWER_FRU = 2;
    private final int MAX_FAN_FRU = 3;
    private final int MAX_SCSI_CARD_FRU = 4;


    // Instance data
    private CommonServiceAREvent _event;
    /**
     * The pool under analysis. analyze sets it, and the helpers then read and shrink it in place;
     * incidents removed here are the ones combined into others.
     */
    private IncidentPool _pool;


    /**
     * Constructor. Used by the framework to instantiate the analysis
     * routine.
     */
    public MMLparAnalysisRoutine() {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-> MMLparAnalysisRoutine constructor");
    }

    /**
     * Analyzes an event, invoked by the framework.
     *
     * @param event The event causing this routine to be invoked
     */
    public void analyze(ProblemAnalysisEvent event) {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "MMLparAnalysisRoutine --> analyze()");
        // The cast requires the framework to pass a CommonServiceAREvent; any other event type
        // throws ClassCastException here.
        _event = (CommonServiceAREvent)event;

        String poolId = null;
        // A missing pool id or pool shows up as a NullPointerException and ends the analysis
        // quietly, with only a trace entry.
        try {
            poolId = _event.getIncidentPoolId();
        }
        catch(NullPointerException npe) {
            // No pool to analyze
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- MMLparAnalysisRoutine -- analyze(): pool id is null", npe);
            return;
        }

        // Find pool
        try {
            _pool = CommonServiceAnalysisRoutine.getAnalyzingIncidentPool(poolId);
        }
        catch (NullPointerException npe) {
            // No pool to analyze
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- MMLparAnalysisRoutine -- analyze(): No pool to analyze", npe);
            return;
        }

        // One bad incident makes checkIncidents return false, and then the pool is left untouched.
        if(checkIncidents() == false) {
            return;
        }
        // The order matters. combineProblem only looks at secondary refcodes starting with
        // SQUADRONS_PEARL_SRC, which setFru writes, and it compares the FRU lists that setFru
        // fills.
        setFru();
        combineProblem();
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "pool size = " + _pool.size());
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "MMLparAnalysisRoutine <-- analyze()");
    }

    /**
     * Returns false if the pool is empty, if any entry is null, if dumping its problem throws
     * NullPointerException (for example a null problem), or if any refcode is null. Returns true
     * only when every incident passes.
     */
    private boolean checkIncidents() {
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "--> checkIncidents");

        if (_pool.size() == 0) {
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Have Zero Incidents In 2LPAR Incident Pool.");
            return false;
        }
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Have - " + _pool.size() + " incidents in pool.");

        for (Iterator i = _pool.iterator(); i.hasNext();) {
            CommonServiceIncident inc = (CommonServiceIncident)i.next();
            if (inc == null) {
                if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Have - " + _pool.size() + " incidents in pool. But it is null.");
                return false;
            }
            try {
                // The dump is traced, but the call also proves getProblem is non-null before the
                // refcode is read below.
                String problemInfo = inc.getProblem().dumpProblem();
                if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, problemInfo);
            }
            catch (NullPointerException e) {
                if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "Cannot dump problem", e);
                return false;
            }

            String ref = inc.getProblem().getRefcode();
            if (ref == null) {
                if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "RefCode is null");
                return false;
            }
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "SRN:" + ref);

        }
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-- checkIncidents");
        return true;
    }


    /**
     * For each incident with a matching secondary refcode and a combine element in its srn entry,
     * it first merges same-refcode duplicates. It then applies the rule: default stops there, time
     * merges partners keeping the earliest, and anything else removes the master if a partner
     * exists.
     */
    private void combineProblem() {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "--> combineProblem");

        // The constant path is never null, so this guard does not stop the method; a missing file
        // instead makes getSrnNode return null for each incident.
        String fileName = getFileNameWithPath();
        if (fileName == null) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "Cannot find XML file");
                Trace.trace(TRACE_MASKT, "<-- combineProblem");
            }
            return;
        }

        for (Iterator i = _pool.iterator(); i.hasNext();) {
            CommonServiceIncident inc = (CommonServiceIncident)i.next();

            CommonProblem problem = inc.getProblem();

            String pearlRefcode = problem.getSecondaryRefcode();
            if (pearlRefcode == null) {
                if (3 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKD, "does not have SquadronsRefcode");
                    Trace.trace(TRACE_MASKD, "Refcode: " + problem.getRefcode());
                }
                continue;
            }
            if (!pearlRefcode.startsWith(SQUADRONS_PEARL_SRC)) {
                if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "not Pearl SRC:" + pearlRefcode);
                continue;
            }
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Combining.. Refcode: " + pearlRefcode);

            // The lookup uses the original refcode that setFru kept as the secondary refcode, not
            // the rewritten primary.
            Node srnNode = getSrnNode(fileName, pearlRefcode);
            if (srnNode == null) {
                if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "UnKnown SRN : " + pearlRefcode);
                continue;
            }
            Node combineNode = getChildNodeFromName(FRU_COMBINE_TAG, srnNode);
            if (combineNode == null) {
                if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Combine node is null");
                continue;
            }

            // In the first pass the only partner is the master's own refcode, so incidents with
            // the same secondary refcode and matching FRU locations are merged. If the master
            // itself is removed, false skips the rule for it.
            ArrayList partners = new ArrayList();
            partners.add(pearlRefcode);
            if (combineByTime(inc, partners) == false) {
                continue;
            }
            // The rule attribute must be present, because getAttributeValue throws on a missing
            // attribute.
            String combineRule = getAttributeValue(FRU_COMBINE_RULE_ATTRIBUTE, combineNode);
            if ( combineRule.equals(FRU_COMBINE_RULE_DEFAULT) ) {
                continue;
            }
            // The partner list from the XML replaces the self-only list used in the first pass.
            partners = getPartners(combineNode);
            if ( combineRule.equals(FRU_COMBINE_RULE_TIME) ) {
                // The result is ignored because the loop moves on to the next incident either way.
                combineByTime(inc, partners);
            }
            else { // type
                combineByPartner(inc, partners);
            }

        } // for (Iterator i

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- combineProblem");
    }


    /**
     * Gathers the pool incidents matching each partner refcode. For every other one still in the
     * pool with matching FRU locations, the later of the two is removed. Example: master at 10:00
     * and partner at 10:05 removes the partner; a partner at 09:55 or at exactly 10:00 removes the
     * master, since before is strict. Returns false only when the master was removed.
     */
    private boolean combineByTime(CommonServiceIncident master, ArrayList partners) {
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "--> combineByTime");
        String pearlRefcode = master.getProblem().getSecondaryRefcode();
        ArrayList partnerIncidents = new ArrayList();
        for (int i=0; i <partners.size(); i++)  {
            String partnerSrc = (String)partners.get(i);
            // A trailing '*' takes the master's last refcode character: partner "807-12*" with
            // master "807-1235" becomes "807-125".
            if (partnerSrc.endsWith("*")) {
                partnerSrc = partnerSrc.replace('*', pearlRefcode.charAt(pearlRefcode.length()-1));
            }
            partnerIncidents.addAll(getIncidentBySquadronsRefcode(partnerSrc));
        }
        if (partnerIncidents.size() < 1) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "no incident to combine");
                Trace.trace(TRACE_MASKD, "<-- combineByTime");
            }
            return true;
        } 
        for (int j=0; j<partnerIncidents.size(); j++) {
            CommonServiceIncident inc = (CommonServiceIncident)partnerIncidents.get(j);
            // The identity check skips the master, which always matches its own refcode in the
            // first pass.
            if ( master !=  inc) {
                // contains is checked again because an earlier step may already have removed this
                // partner.
                if (_pool.contains(inc) && checkFruList(master.getProblem().getParts(), inc.getProblem().getParts())) {
                    Date time1 = master.getTimestamp();
                    Date time2 = inc.getTimestamp();
                    if (time1.before(time2)) {
                        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "remove incident:" + inc.getProblem().getSecondaryRefcode());
                        if (_pool.contains(inc)) {
                            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "combineByTime");
                            _pool.remove(inc);
                        }
                    }
                    else {
                        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "remove itself:" + pearlRefcode);
                        if (_pool.contains(master)) {
                            _pool.remove(master);
                        }
                        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-- combineByTime");
                        return false;
                    }
                }
            }
        }
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-- combineByTime");
        return true;
    }

    /**
     * Unlike combineByTime, timestamps are ignored. The first other pool incident that matches a
     * partner refcode and shares FRU locations causes the master to be removed, and the partner
     * stays. Returns false in that case and true otherwise.
     */
    private boolean combineByPartner(CommonServiceIncident master, ArrayList partners) {
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "--> combineByPartner");
        String pearlRefcode = master.getProblem().getSecondaryRefcode();
        ArrayList partnerIncidents = new ArrayList();
        for (int i=0; i < partners.size(); i++) {
            String partnerSrc = (String)partners.get(i);
            if (partnerSrc.endsWith("*")) {
                // The same wildcard rule as in combineByTime: a trailing '*' takes the master's
                // last refcode character.
                partnerSrc = partnerSrc.replace('*', pearlRefcode.charAt(pearlRefcode.length()-1));
            }
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, pearlRefcode + " combine to " + partnerSrc);
            partnerIncidents.addAll(getIncidentBySquadronsRefcode(partnerSrc));
        }
        if (partnerIncidents.size() < 1) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "no incident to combine");
                Trace.trace(TRACE_MASKD, "<-- combineByPartner");
            }
            return true;
        }

        for (int j=0; j<partnerIncidents.size(); j++) {
            CommonServiceIncident inc = (CommonServiceIncident)partnerIncidents.get(j);
            if ( master !=  inc) {
                if (_pool.contains(inc) && checkFruList(master.getProblem().getParts(), inc.getProblem().getParts())) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "remove itself:" + pearlRefcode);
                        Trace.trace(TRACE_MASKD, "<-- combineByPartner");
                    }
                    if (_pool.contains(master)) {
                        _pool.remove(master);
                    }
                    return false;
                }
            }
        }
        if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "<-- combineByPartner");
        return true;
    }



    /**
     * Lists the pool incidents whose secondary refcode fits the given string; incidents without a
     * secondary refcode are skipped.
     */
    private ArrayList getIncidentBySquadronsRefcode(String pattern) {
        ArrayList list = new ArrayList();
        for (Iterator i = _pool.iterator(); i.hasNext();) {
            CommonServiceIncident inc = (CommonServiceIncident)i.next();

            String pearlRefcode = inc.getProblem().getSecondaryRefcode();
            if (pearlRefcode == null) {
                if (3 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKD, "does not have SquadronsRefcode");
                    Trace.trace(TRACE_MASKD, "Refcode: " + inc.getProblem().getRefcode());
                }
                continue;
            }
            // The incident's refcode is used as the regular expression and the pattern as the
            // input. For plain refcodes such as "807-1234", which contain no regex metacharacters,
            // this is an exact string match.
            if (pattern.matches(pearlRefcode)) {
                list.add(inc);
            }
        }
        return list;
    }

    /**
     * Returns true when every FRU in list1 has a first location equal to the first location of
     * some FRU in list2; an empty list1 gives true. Example: [A] against [B, A] gives true, and
     * [A, C] against [A] gives false, so the test is not symmetric. Each entry must be a PIFru
     * with at least one location.
     */
    private boolean checkFruList(List list1, List list2) {
        boolean same = true;
        for (int i = 0; i < list1.size(); i++) {
            String locationCode1 = (String)((PIFru)list1.get(i)).getLocationList().get(0);
            same = false;
            for (int j = 0; j < list2.size(); j++) {
                String locationCode2 = (String)((PIFru)list2.get(j)).getLocationList().get(0);
                if (locationCode1.equals(locationCode2)) {
                    same = true;
                    break;
                }
            }
            if (same == false) {
                return same;
            }
        }
        return same;
    }

    /**
     * Rewrites refcodes and rebuilds the FRU list for every incident whose primary refcode starts
     * with SQUADRONS_PEARL_SRC.
     */
    private void setFru() {
        if (1<= Trace.LEVEL) Trace.trace(TRACE_MASKT, "--> setFru");

        String fileName = getFileNameWithPath();
        if (fileName == null) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "Cannot find XML file");
                Trace.trace(TRACE_MASKT, "<-- setFru");
            }
            return;
        }

        for (Iterator i = _pool.iterator(); i.hasNext();) {
            CommonServiceIncident inc = (CommonServiceIncident)i.next();

            CommonProblem problem = inc.getProblem();
            String refcode = problem.getRefcode();
            // Once rewritten, a refcode no longer starts with this prefix, so a later pass skips
            // the incident rather than rewriting it again.
            if (!refcode.startsWith(SQUADRONS_PEARL_SRC)) {
                if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "not Pearl SRC:" + refcode);
                continue;
            }

            // Example: "807-1234" is kept as the secondary refcode and the primary becomes
            // "BE1E01234".
            problem.setSecondaryRefcode(refcode);
            problem.setRefcode(MEGAMOUTH_PEARL_SRC + refcode.substring(SQUADRONS_PEARL_SRC.length()));

            // remove FRUs added by AIX
            if (problem.getPartCount() > 0) {
                List list = problem.getParts();
                for (int j=0; j<list.size(); j++) {
                    CommonPaFru fru = (CommonPaFru)list.get(j);
                    String partNumber = fru.getPartNumber();
                    if (fru.getName().equals(AIX_FRU_NAME) && partNumber.equals(AIX_FRU_PARTNUMBER)) {
                        if (3 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKD, "AIX added FRU : " + fru.toString());
                            Trace.trace(TRACE_MASKD, "Removed by PA");
                        }
                        // The index steps back after each removal so the element shifted into slot
                        // j is still checked.
                        list.remove(j);
                        j--;
                    }
                }
            }

            // The local refcode still holds the original prefixed value, so the srn lookup uses it
            // and not the rewritten primary.
            Node srnNode = getSrnNode(fileName, refcode);
            if (srnNode == null) {
                if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "UnKnown SRN : " + refcode);
                continue;
            }

            // XML-derived FRUs are appended to whatever parts remain after the removal above.
            problem.addParts(getFruListFromNode(srnNode, refcode, getEnclosureSerial(problem)));

        } // for (Iterator i

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- setFru");
    }

    /**
     * Builds FRUs from each child of the srn element whose lowercased tag is fru. The name,
     * location and type attributes are required.
     */
    private XMLEncodeableArrayList getFruListFromNode(Node srnNode, String refcode, String enclosureSerial) {
        XMLEncodeableArrayList list = new XMLEncodeableArrayList();
        NodeList nl = srnNode.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node fruNode = nl.item(i);
            if ( !fruNode.getNodeName().toLowerCase().equals(FRU_TAG) ) {
                continue;
            }

            NamedNodeMap nnm = fruNode.getAttributes();
            String name = nnm.getNamedItem(FRU_NAME_ATTRIBUTE).getNodeValue().trim();
            String location = nnm.getNamedItem(FRU_LOCATION_ATTRIBUTE).getNodeValue().trim();
            String type = nnm.getNamedItem(FRU_TYPE_ATTRIBUTE).getNodeValue().trim();
            // cost is null when the fru has no replacementgroup child; it is passed on unchanged
            // as the replacement group.
            String cost = getValueOfNode(FRU_REPLACEMENTGROUP_TAG, fruNode);

            location = location.replaceAll(ENCLOSURE_SERIAL, enclosureSerial);

            XMLEncodeableArrayList partList = null;
            // The type strings are distinct, so at most one builder runs per fru.
            if ( type.equals(DEVICE_FRU_TYPE) ) {
                partList = getDeviceFru(name, location, refcode, cost);
            }
            if ( type.equals(SCSI_CARD_FRU_TYPE) ) {
                partList = getCardFru(name, location, refcode, cost);
            }
            if ( type.equals(SCSI_ATTACHMENT_FRU_TYPE) ) {
                partList = getAttachmentFru(name, location, refcode, cost);
            }
            if ( type.equals(FRAME_FRU_TYPE) ) {
                partList = getFrameFru(name, location, refcode, cost);
            }
            if ( type.equals(ALL_POWER_FRU_TYPE) ) {
                partList = getAllLocationFru(name, location, cost, MAX_POWER_FRU);
            }
            if ( type.equals(ALL_FAN_FRU_TYPE) ) {
                partList = getAllLocationFru(name, location, cost, MAX_FAN_FRU);
            }
            if ( type.equals(ALL_SCSI_CARD_FRU_TYPE) ) {
                partList = getAllLocationFru(name, location, cost, MAX_SCSI_CARD_FRU);
            }
            if ( type.equals(ALL_SCSI_ATTACHMENT_FRU_TYPE) ) {
                partList = getAllAttachmentFru(name, location, cost, MAX_SCSI_CARD_FRU);
            }
            if (partList != null) {
                list.addAll(partList);
            }
        }
        if (list.size() == 0) {
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "fruList is null");
        }
        return list;
    }


    /**
     * One FRU whose trailing '*' in the location is filled from bits 2 and 3 of the refcode's last
     * hex digit.
     */
    private XMLEncodeableArrayList getDeviceFru(String name, String location, String refcode, String cost) {
        XMLEncodeableArrayList list = new XMLEncodeableArrayList();

        String locationCode = getDeviceLocationCode(location, refcode);
        PIFru fru = new PIFru();
        fru.setName(name);
        fru.addLocation(locationCode);
        fru.setReplacementGroup(cost);
        list.add(fru);

        return list;
    }

    /**
     * One FRU whose trailing '*' in the location is filled from the two low bits of the refcode's
     * last hex digit.
     */
    private XMLEncodeableArrayList getCardFru(String name, String location, String refcode, String cost) {
        XMLEncodeableArrayList list = new XMLEncodeableArrayList();

        String locationCode = getCardLocationCode(location, refcode);
        PIFru fru = new PIFru();
        fru.setName(name);
        fru.addLocation(locationCode);
        fru.setReplacementGroup(cost);
        list.add(fru);

        return list;
    }

    /**
     * The XML location identifies a card; the FRU's location is the adapter location code stored
     * for that card in the resource manager. If the lookup yields nothing, the FRU gets an empty
     * location.
     */
    private XMLEncodeableArrayList getAttachmentFru(String name, String location, String refcode, String cost) {
        XMLEncodeableArrayList list = new XMLEncodeableArrayList();

        String cardLocationCode = "";
        // A trailing '*' is resolved the card way first, so the query uses a concrete location
        // code.
        if (location.endsWith("*")) {
            location = getCardLocationCode(location, refcode);
        }

        Object obj = getFirstObjectFromRM("IBM.EssPearlSCSICard","locationCode", location, "cecSCSIAdapterLocCode");
        if (obj == null) {
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "cecSCSIAdapterLocCode from RMC is null");
        } 
        else {
            cardLocationCode = ((CtString)obj).getData();
        }

        PIFru fru = new PIFru();
        fru.setName(name);
        fru.addLocation(cardLocationCode);
        fru.setReplacementGroup(cost);
        list.add(fru);

        return list;
    }

    /**
     * One FRU at the XML location as given, after the enclosure serial has been substituted.
     */
    private XMLEncodeableArrayList getFrameFru(String name, String location, String refcode, String cost) {
        XMLEncodeableArrayList list = new XMLEncodeableArrayList();

        PIFru fru = new PIFru();
        fru.setName(name);
        fru.addLocation(location);
        fru.setReplacementGroup(cost);
        list.add(fru);

        return list;
    }

    /**
     * Produces maxNum FRUs. A trailing '*' becomes the hex digits 1 to maxNum, so "P*" with
     * MAX_FAN_FRU gives P1, P2, P3. Without '*', maxNum copies share the same location.
     */
    private XMLEncodeableArrayList getAllLocationFru(String partName, String location, String cost, int maxNum) {
        XMLEncodeableArrayList list = new XMLEncodeableArrayList();

        for (int i = 0; i < maxNum; i++) {
            PIFru fru = new PIFru();
            fru.setName(partName);
            String locationCode = "";
            if (location.endsWith("*")) {
                locationCode = location.replace('*', Character.forDigit(i + 1, 16));
            }
            else {
                locationCode = location;
            }
            fru.addLocation(locationCode);
            fru.setReplacementGroup(cost);
            list.add(fru);
        }
        return list;
    }

    /**
     * Expands the location the same way as getAllLocationFru, then resolves each card through
     * getAttachmentFru. Each card yields one FRU, which may have an empty location.
     */
    private XMLEncodeableArrayList getAllAttachmentFru(String partName, String location, String cost, int maxNum) {
        XMLEncodeableArrayList list = new XMLEncodeableArrayList();
        String refcode = "807-000"; 
        for (int i = 0; i < maxNum; i++) {
            String locationCode = "";
            if (location.endsWith("*")) {
                // replace swaps every '*', so the expanded location no longer ends with '*' and
                // getAttachmentFru queries it directly.
                locationCode = location.replace('*', Character.forDigit(i + 1, 16));
            }
            else {
                locationCode = location;
            }
            list.addAll(getAttachmentFru(partName, locationCode, refcode, cost));
        }
        return list;
    }


    /**
     * Maps a numeric cost string to a group: 60 or more gives H, 31 to 59 gives M, and 30 or less
     * gives L. Non-numeric or null input throws NumberFormatException.
     */
    private String getReplacementGroup(String cost) {
        int num = Integer.valueOf(cost);
        if (num >=60) {
            return "H";
        }
        else if (num > 30) {
            return "M";
        }
        return "L";
    }

    /**
     * @return machine serial number of the failing enclosure system
     */
    private String getEnclosureSerial(CommonProblem problem) {
        // Reads the raw bytes of the log block selected by the byte constant from the problem's
        // primary data event. SaelDataEvent parses them to reach the failing enclosure system's
        // machine serial.
        byte[] data = (byte[])problem.getPrimaryDataEvent().getData().getLogBlock((byte)0x03).getData();

        SaelDataEvent eventData = new SaelDataEvent(this);
        eventData.setData(data);

        String eve = eventData.getFailingEnclosureSystem().getMachineSerial();
        return eve;
    }


    /**
     * Example: a refcode ending in 'B' (binary 1011) gives (11>>2)&3 = 2, then 3, so '*' becomes
     * '3'. Results range from 1 to 4. A non-hex last character gives digit -1, which yields 4.
     */
    private String getDeviceLocationCode(String location, String refcode) {
        char lastDigit = refcode.charAt(refcode.length()-1);
        int num = Character.digit(lastDigit, 16);
        int num1 = (num>>2) & 0x3;
        num = num1 + 1;
        char c = Character.forDigit(num, 16);
        if (location.endsWith("*")) {
            location = location.replace('*', c);
        }
        return location;
    }

    /**
     * Example: a refcode ending in 'B' gives 11&3 = 3, then 4, so '*' becomes '4'. Results range
     * from 1 to 4.
     */
    private String getCardLocationCode(String location, String refcode) {
        char lastDigit = refcode.charAt(refcode.length()-1);
        int num = Character.digit(lastDigit, 16);
        int num1 = num & 0x3;
        num = num1 + 1;
        char c = Character.forDigit(num, 16);

        if (location.endsWith("*")) {
            location = location.replace('*', c);
        }

        return location;
    }

    /**
     * Queries the resource manager for the named class and returns the requested attribute of the
     * first resource that returns properties. It returns null if no resource does so or if
     * anything throws.
     */
    private Object getFirstObjectFromRM(String className, String searchAttribute,
         String searchValue, String getAttribute) {
        try {
            RMCResourceServiceImpl service = new RMCResourceServiceImpl();

            HashMap environment = new HashMap();
            environment.put("className", className);
            environment.put("sessionScope", "DM");
            service.setEnvironment(environment);

            // Builds a criteria string such as locationCode=="value"; the search value is inserted
            // unescaped.
            StringBuffer criteria = new StringBuffer();
            criteria.append(searchAttribute);
            criteria.append("==\"");
            criteria.append(searchValue);
            criteria.append("\"");

            Vector attrs = new Vector(1);
            attrs.add(getAttribute);

            HashMap propertyList = new HashMap();
            // The requested attribute is asked for as a Static property.
            propertyList.put("Static",attrs);

            Vector resources = (Vector)service.findByCriteria(criteria.toString(),
                propertyList, null);

            for (int i=0; i<resources.size(); i++) {
                RMCResourceServiceDataBean  bean = (RMCResourceServiceDataBean)resources.elementAt(i);
                HashMap retrievedAttributes = (HashMap)bean.getProperties();

                // A resource that returns no properties is not used: its errors are traced and the
                // loop tries the next resource.
                if ((retrievedAttributes != null) && (retrievedAttributes.size() > 0)) {
                    java.util.Map map = bean.getProperty(attrs);
                    Object finalValue = map.get(getAttribute);
                    return finalValue;
                }
                else {
                    Vector errors = bean.getErrors();
                    if (errors != null && errors.size() > 0) {
                        String errorStr = "";
                        for (int j=0; j<errors.size(); j++) {
                            RMCErrorInfo errInfo = (RMCErrorInfo)errors.elementAt(j);
                            if (errInfo != null) {
                                int errid = errInfo.getErrorId();
                                errorStr += "Error id = " + errid + "\n";
                                errorStr += errInfo.getErrorMessage();
                            }
                        }
                        if (errorStr.length() > 0) {
                            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "RMC error:" + errorStr);
                        }
                    }
                } //retrievedAttributes
            }//for
        } //try
        catch (Exception e) {
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "getFirstObjectFromRM:", e);
        }
        return null;
    }


    /**
     * Collects the trimmed text of each partner child of the combine element, in document order,
     * for use as partner refcodes.
     */
    private ArrayList getPartners(Node combineNode) {
        ArrayList list = new ArrayList(2);
        NodeList nl = combineNode.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node childNode = nl.item(i);
            if (childNode.getNodeName().toLowerCase().equals(FRU_COMBINE_PARTNER)) {
                String value = getValue(childNode);
                list.add(value);
            }
        }
        return list;
    }

    // Node function
    private String getFileNameWithPath() {
        // Always returns the same non-null path.
        return FRU_FILE_PATH + FRU_FILE_NAME;
    }

    /**
     * Returns the first child whose lowercased tag equals name, so name must be given in
     * lowercase; returns null if there is none.
     */
    private Node getChildNodeFromName(String name, Node parentNode) {
        NodeList nl = parentNode.getChildNodes();
        for (int i = 0; i < nl.getLength(); i++) {
            Node childNode = nl.item(i);
            if (name.equals(childNode.getNodeName().toLowerCase())) {
                return childNode;
            }
        }
        return null;
    }


    /**
     * Returns null when the child is absent, which getFruListFromNode passes on as a null cost.
     */
    private String getValueOfNode(String nodeName, Node node) {
        Node childNode = getChildNodeFromName(nodeName, node);
        if (childNode == null) {
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "child node is null. NodeName:" + nodeName);
            return null;
        }
        return getValue(childNode);
    }

    /**
     * Takes the trimmed value of the node's first child (its text) and returns "" when the node
     * has no children.
     */
    private String getValue(Node node) {
        String value = "";
        NodeList nl = node.getChildNodes();
        if (nl.getLength() > 0) {
            Node valueNode = nl.item(0);
            value = valueNode.getNodeValue().trim();
        }
        return value;
    }


    /**
     * Parses the file for every srn element and returns the first whose value attribute fits the
     * refcode. Each '*' in the value becomes a single-character wildcard, so "807-12**" matches
     * "807-1234". Returns null on a parse failure or when nothing matches.
     */
    private Node getSrnNode(String fileName, String pearlRefcode) {
        Node returnNode = null;
        NodeList nl = null;
        try {   
            nl = GenericNonValidatingParser.parseXMLFileNameForTag(fileName, "srn");
        }
        catch (Exception e) {
            if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "Cannot get nodelist:" , e);
            return null;
        }
        returnNode = nl.item(0);

        for (int i = 0; i < nl.getLength(); i++) {
            Node node = nl.item(i);
            String value = getAttributeValue("value", node);
            String pattern = value.replace('*', '.');
            // matches must cover the whole refcode, so a pattern shorter or longer than the
            // refcode never matches.
            if ( pearlRefcode.matches(pattern) ) {
                return nl.item(i);
            }
        }
        return null;
    }

    /**
     * The attribute must be present; getNamedItem returns null for a missing one, and the next
     * call then throws NullPointerException.
     */
    private String getAttributeValue(String name, Node node) {
        NamedNodeMap nnm = node.getAttributes();
        String value = nnm.getNamedItem(name).getNodeValue().trim();
        return value;
    }

}
