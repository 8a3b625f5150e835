/*
 * Looks up ESS storage resources through the RMC resource service in peer session scope and turns
 * each result into a Target. The partition, image and system lookups take existing targets, strip
 * any parenthesised suffix from their names, build a select on the MTMS values, point the shared
 * rmc object at the needed resource class and run a query with a vector holding STATIC. Partitions
 * map one-to-one to LPAR targets, images come from pairs of partitions whose derived strings
 * match, and systems come from matching RMC managed-system MTMS values against the local PICec
 * inventory. getHMCMachine describes the local HMC, and getStoragePlex returns the single storage
 * plex.
 */
package com.ibm.esshmc.target;

import com.ibm.esshmc.common.MMConst;
import com.ibm.esshmc.common.util.Trace;
import com.ibm.hsc.ccfw.mom.PICec;
import com.ibm.hwmca.fw.managed.ClassId;
import com.ibm.hwmca.fw.managed.ManagedObjectManager;
import com.ibm.hwmca.fw.target.Target;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.fw.util.ObjectDumperAttributes;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.fw.base.SvlServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

/**
 * An instance holds one RMC service object reused by the three target-driven queries, while
 * getStoragePlex and the no-argument getStorageFacilitySystem each create their own.
 */
public class RMCSupportProvider {

    /**
     * Entry and exit lines use TRACE_MASKT at level 1, failures TRACE_MASKF at level 2 and detail
     * TRACE_MASKD at level 3, though a few traces in the methods are written with no level check
     * at all.
     */
    public static final String TRACE_MASKT = "ECASRSPT";
    public static final String TRACE_MASKF = "ECASRSPF";
    public static final String TRACE_MASKD = "ECASRSPD";

    /**
     * Session-scope codes; only PEER is put into the environment maps built in this class.
     */
    public static final String LOCAL = "LC";
    public static final String PEER = "SR";
    public static final String MGMNT = "DM";
    /**
     * Keys of the environment map handed to setEnvironment: SCOPE carries the session scope and
     * CLASS the RMC resource class name.
     */
    public static final String SCOPE = "sessionScope";
    public static final String CLASS = "className";

    /**
     * Attribute-type names; every query here passes a vector holding only STATIC.
     */
    public static final String STATIC = "Static";
    public static final String DYNAMIC = "Dynamic";
    public static final String MINI = "Minimal";

    /**
     * Shared by getStoragePartition, getStorageFacilityImage and
     * getStorageFacilitySystem(Target[]), each of which sets its environment again before
     * querying.
     */
    RMCResourceServiceImpl rmc = null;

    /**
     * Placeholder target that those three methods return, alone in a one-element list, when the
     * RMC query throws, so callers get a visible entry rather than an exception.
     */
    Target error = new Target(new ClassId("esshmc", MMTargetRetriever.IBM_ESS_SF2),
            "A RMC error has occurred, see trace file for details", "0");

    /**
     * Dump settings used only when the partition list is traced at level 3.
     */
    public ObjectDumperAttributes attrs = new ObjectDumperAttributes(3, true, true);

    public RMCSupportProvider() {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:Constructor->");
        // Created once here; later calls only change its environment, not the object.
        rmc = new RMCResourceServiceImpl();
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:Constructor<-");
    }

    /**
     * Finds the storage facility partitions that belong to the given facility or image targets and
     * returns one LPAR target per partition found, each carrying its data bean. An RMC exception
     * yields a list holding only error.
     */
    protected List getStoragePartition(Target[] targets) {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getStoragePartition()->");
        RMCResourceServiceImpl impl = null;
        Vector vector = null;
        Vector resourceBeans = null;
        HashMap hashMap = null;
        List list = null;
        String targetName = null;
        String targetModel = null;
        StringBuffer mtms = new StringBuffer();
        String selectStr = null;
        String[] targetNames = null;
        String[] rawTargetNames = null;
        int n;
        int len;
        int idx;

        hashMap = new HashMap();
        hashMap.put(CLASS, "IBM.EssStorageFacilityPartition");
        hashMap.put(SCOPE, PEER);
        len = targets.length;
        rawTargetNames = new String[len];
        for (n = 0; n < len; n++) {
            targetName = targets[n].getName().toString();
            if (Trace.LEVEL >= 3)
                Trace.trace(TRACE_MASKD, "getStoragePartition:target" + n + "=" + targetName);
            // substring stops one character before the '(' so the separating character is dropped
            // too, e.g. 'ABC (x)' becomes 'ABC'; names without '(' are used whole.
            idx = targetName.indexOf('(');
            if (idx != -1) {
                rawTargetNames[n] = targetName.substring(0, idx - 1);
            }
            else {
                rawTargetNames[n] = targetName;
            }

        }
        // Builds the RMC select of the form storageFacilityMTMS|<{'a', 'b'}, which matches any of
        // the listed MTMS values. With two targets it is storageFacilityMTMS|<{'A', 'B'}. Image
        // targets are named by the image MTMS, so for them storageFacilityImageMTMS is selected. An
        // empty targets array leaves the set unclosed, because the closing brace is only added
        // after the last element.
        mtms.append(len > 0 && targets[0].getObjectId().getClassId().getClassName().equals(MMTargetRetriever.IBM_ESS_SFI)
                ? "storageFacilityImageMTMS|<{" : "storageFacilityMTMS|<{");
        for (n = 0; n < len; n++) {
            mtms.append("'" + rawTargetNames[n] + "'");
            if (n == len - 1) {
                mtms.append("}");
            }
            else
                mtms.append(", ");
        }
        selectStr = mtms.toString();
        if (Trace.LEVEL >= 3)
            Trace.trace(TRACE_MASKD, "getStoragePartition:selectStr=" + selectStr);

        vector = new Vector();
        vector.addElement(STATIC);
        try {
            // The environment is set right before the query because the same rmc object serves
            // other resource classes in the sibling methods.
            rmc.setEnvironment(hashMap);
            resourceBeans = (Vector) rmc.findByCriteria(selectStr, vector, null);
        }
        catch (RMCResourceServiceException rmcrse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getStoragePartition:RMCResourceServiceException:"
                        + rmcrse.getMessage());
            list = new ArrayList(1);
            list.add(error);
            return list;
        }
        catch (SvlServiceException svlse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getStoragePartition:SvlServiceException:"
                        + svlse.getMessage());
            list = new ArrayList(1);
            list.add(error);
            return list;
        }
        // A null result is passed back as null, not as the error list, so callers must handle both
        // null and the one-element error list.
        if (resourceBeans == null) {
            return resourceBeans;
        }
        len = resourceBeans.size();
        list = new ArrayList(len);
        for (n = 0; n < len; n++) {
            // may get more than one SF
            RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) resourceBeans.elementAt(n);
            Map properties = bean.getProperties();
            // display name format: SF_MTMS - LPAR id*managed system MTMS
            String targetSFmtms = ((CtString) properties.get("storageFacilityMTMS")).toString();
            String targetHMCmtms = ((CtString) properties.get("managedSystemMTMS")).toString();
            String targetLPAR = ((CtString) properties.get("lparId")).toString();
            RMCResourcePrimaryKeyImpl rpk = (RMCResourcePrimaryKeyImpl) bean.getPrimaryKey();
            // The resource handle wrapped in double quotes forms the key, e.g. handle H gives the
            // key "H"; makeSysTargets and getStoragePlex build keys the same way.
            String key = "\"" + rpk.getResourceHandle().toString() + "\"";
            // Example: storageFacilityMTMS A, lparId 3 and managedSystemMTMS B give the name A -
            // 3*B.
            targetName = targetSFmtms + " - " + targetLPAR + "*" + targetHMCmtms;

            list.add(new Target(new ClassId("esshmc", MMTargetRetriever.IBM_ESS_LPAR), targetName,
                    key, bean));

        }
        if (Trace.LEVEL >= 3)
            Trace.trace(TRACE_MASKD, "getStoragePartition: ", list, attrs);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getStoragePartition()<-");
        return list;
    }

    /**
     * Groups storage facility partitions into storage facility images: the partitions of the given
     * facilities are fetched from RMC, each is reduced to a comparison string, and every pair with
     * equal strings yields one image target. Unlike getStoragePartition, the select always matches
     * on storageFacilityMTMS, and the targets made here carry no bean.
     */
    protected List getStorageFacilityImage(Target[] targets) {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getStorageFacilityImage()->");
        RMCResourceServiceImpl impl = null;
        Vector vector = null;
        Vector resourceBeans = null;
        HashMap hashMap = null;
        List list = null;
        String targetName = null;
        String targetSF = null;
        String key = null;
        String [] targetSFs = null;
        StringBuffer mtms = new StringBuffer();
        String selectStr = null;
        String[] targetNames = null;
        String[] rawTargetNames = null;
        String attribute1 = null;
        String attribute2 = null;
        String newAttr = null;
        int n;
        int len;
        int idx;

        hashMap = new HashMap();
        hashMap.put(CLASS, "IBM.EssStorageFacilityPartition");
        hashMap.put(SCOPE, PEER);
        len = targets.length;
        rawTargetNames = new String[len];
        for (n = 0; n < len; n++) {
            targetName = targets[n].getName().toString();
            if (Trace.LEVEL >= 3)
                Trace.trace(TRACE_MASKT, "getStorageFacilityImage:Target" + n + "=" + targetName);
            idx = targetName.indexOf('(');
            if (idx != -1) {
                rawTargetNames[n] = targetName.substring(0, idx - 1);
            }
            else {
                rawTargetNames[n] = targetName;
            }

        }
        mtms.append("storageFacilityMTMS|<{");
        for (n = 0; n < len; n++) {
            mtms.append("'" + rawTargetNames[n] + "'");
            if (n == len - 1) {
                mtms.append("}");
            }
            else
                mtms.append(", ");
        }
        selectStr = mtms.toString();
        if (Trace.LEVEL >= 3)
            Trace.trace(TRACE_MASKT, "getStorageFacilityImage:selectStr=" + selectStr);

        vector = new Vector();
        vector.addElement(STATIC);
        try {
            rmc.setEnvironment(hashMap);
            resourceBeans = (Vector) rmc.findByCriteria(selectStr, vector, null);
        }
        catch (RMCResourceServiceException rmcrse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getStorageFacilityImage:RMCResourceServiceException:"
                        + rmcrse.getMessage());
            list = new ArrayList(1);
            list.add(error);
            return list;
        }
        catch (SvlServiceException svlse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getStorageFacilityImage:SvlServiceException:"
                        + svlse.getMessage());
            list = new ArrayList(1);
            list.add(error);
            return list;
        }
        if (resourceBeans == null) {
            return resourceBeans;
        }

        len = resourceBeans.size();
        list = new ArrayList(len);
        // One comparison string per bean, indexed like resourceBeans; an entry stays null when its
        // bean lacks properties or attributes, and a null entry never matches in the pairing loop
        // below.
        targetSFs = new String[len];
        for (n = 0; n < len; n++) {

            RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) resourceBeans.elementAt(n);
            Map properties = bean.getProperties();
            // A bean without properties is only traced; it produces no target.
            if (properties == null) {
                Trace.trace(TRACE_MASKF, "null properties Map in returned RMCResourceDataBean");
                targetName = "Error in SF Partition";
                key = "123"; // for key
            }
            else {
                CtString sfCts = (CtString) properties.get("storageFacilityMTMS");
                CtString locCts = (CtString) properties.get("locationCode");
                // Both attributes are needed to build the comparison string, so a bean missing
                // either produces no target.
                if (sfCts == null || locCts == null) {
                    Trace
                            .trace(TRACE_MASKF,
                                    "attribute=null in RMCResourceDataBean");
                    targetName = "Error in SF partition";
                }
                else {
                    // The substrings below throw unless the MTMS has at least 15 characters and
                    // the location code at least 18.
                    attribute1 = sfCts.toString();
                    attribute2 = locCts.toString();
                    // first 15 chars of the SF MTMS joined with the location code
                    // from char 18 on, used to find partitions of the same image
                    newAttr = attribute1.substring(0, 15) + attribute2.substring(18);
                    targetSFs[n] = new String(newAttr);
                }
            }
        } // constructed targetNames for compare
        // arrSize counts the image targets made so far, starting at 1, and leads each key. Each
        // pair i<j with equal strings adds a target, so three partitions sharing one string give
        // targets for the pairs (0,1), (0,2) and (1,2) with keys 101, 202 and 312. A string found
        // only once yields no target.
        int arrSize = 1;
        for (int i = 0; i < len; i++) {
            for (int j = i + 1; j < len; j++) {
                if (targetSFs[j] != null && targetSFs[j].equals(targetSFs[i])) {
                    targetName = targetSFs[i]; // for duplicate, pick same element
                    // key built from the running count and the indices of the matching pair
                    key = String.valueOf(arrSize) + String.valueOf(i) + String.valueOf(j);
                    list.add(new Target(new ClassId("esshmc", MMTargetRetriever.IBM_ESS_SFI),
                            targetName, key));
                    if (Trace.LEVEL >= 3) {
                        Trace.trace(TRACE_MASKD, "getStorageFacilityImage: make SFI target of:");
                        Trace.trace(TRACE_MASKD, "targetName=" + targetName + " key=" + key);
                    }
                    arrSize += 1;
                }
            }
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getStorageFacilityImage()<-");
        return list;
    }

    /**
     * Returns CEC targets for the storage facility systems whose storageFacilityMTMS is among the
     * given target names. On an RMC exception it returns a list holding only error; on a null
     * result it traces and returns null.
     */
    protected List getStorageFacilitySystem(Target[] targets) {

        /*
         * similar to getStoragePartition, query object storageFacilitySystem with the
         * storageFacilityMTMS property in the query condition, and
         * sessionScope = peer
         */

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getStorageFacilitySystem()->");
        RMCResourceServiceImpl impl = null;
        Vector vector = null;
        Vector resourceBeans = null;
        HashMap hashMap = null;
        List list = null;
        String targetName = null;
        StringBuffer mtms = new StringBuffer();
        String selectStr = null;
        String[] targetNames = null;
        int n;
        int len;

        hashMap = new HashMap();
        hashMap.put(CLASS, "IBM.EssStorageFacilitySystem");
        hashMap.put(SCOPE, PEER);
        len = targets.length;
        String[] rawTargetNames = new String[len];
        for (n = 0; n < len; n++) {
            targetName = targets[n].getName().toString();
            if (Trace.LEVEL >= 3)
                Trace.trace(TRACE_MASKD, "getStorageFacilitySystem:Target" + n + "=" + targetName);
            int idx = targetName.indexOf('(');
            if (idx != -1) {
                rawTargetNames[n] = targetName.substring(0, idx - 1);
            }
            else {
                rawTargetNames[n] = targetName;
            }

        }
        mtms.append("storageFacilityMTMS|<{");
        for (n = 0; n < len; n++) {
            mtms.append("'" + rawTargetNames[n] + "'");
            if (n == len - 1) {
                mtms.append("}");
            }
            else
                mtms.append(", ");
        }
        selectStr = mtms.toString();
        if (Trace.LEVEL >= 3)
            Trace.trace(TRACE_MASKD, "getStorageFacilitySystem:selectStr=" + selectStr);

        vector = new Vector();
        vector.addElement(STATIC);
        try {
            rmc.setEnvironment(hashMap);
            resourceBeans = (Vector) rmc.findByCriteria(selectStr, vector, null);
        }
        catch (RMCResourceServiceException rmcrse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getStorageFacilitySystem:RMCResourceServiceException:"
                        + rmcrse.getMessage());

            list = new ArrayList(1);
            list.add(error);
            return list;
        }
        catch (SvlServiceException svlse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getStorageFacilitySystem:SvlServiceException:"
                        + svlse.getMessage());
            list = new ArrayList(1);
            list.add(error);
            return list;
        }
        if (resourceBeans == null) {
            Trace.trace(TRACE_MASKF, "getStorageFacilitySystem: null returned from RMC");
            return resourceBeans;
        }
        Trace.trace(TRACE_MASKD, "getStorageFacilitySystem: " + resourceBeans.size() + " beans found");

        // call the make service system targets method...
        list = makeSysTargets(resourceBeans);

        if (Trace.LEVEL >= 3) {
            int size = list.size();
            Trace.trace(TRACE_MASKD, "getStorageFacilitySystem: return " + size + " targets");
            for (int i = 0; i < size; i++) {
                Trace
                        .trace(TRACE_MASKD, "getStorageFacilitySystem: "
                                + ((Target) list.get(i)).getName());
            }
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getStorageFacilitySystem()<-");
        return list;
    }

    /**
     * Fetches every storage facility system resource in peer scope with no select. Exceptions are
     * only traced, so after a failed query the method returns null.
     */
    protected Vector getStorageFacilitySystem() {

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getAllSFSystems()->");
        RMCResourceServiceImpl impl = null;
        Vector vector = null;
        Vector thevector = null;
        HashMap hashMap = null;

        // A fresh service object, so this call leaves the environment of rmc as it was.
        impl = new RMCResourceServiceImpl();
        hashMap = new HashMap();
        hashMap.put(CLASS, "IBM.EssStorageFacilitySystem");
        hashMap.put(SCOPE, PEER);
        thevector = new Vector();
        thevector.addElement(STATIC);
        try {
            impl.setEnvironment(hashMap);
            vector = (Vector) impl.findAll(thevector, null);
        }
        catch (RMCResourceServiceException rmcrse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getAllSFSystem:RMCResourceServiceException:"
                        + rmcrse.getMessage());
        }
        catch (SvlServiceException svlse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getAllSFSystem:SvlServiceException:"
                        + svlse.getMessage());
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getAllSFSystems()<-");
        return vector;
    }

    /**
     * Each bean is compared with every PICec in the inventory, so one bean may give several
     * targets or none; beans with no matching PICec are dropped with no failure trace.
     */
    protected List makeSysTargets(Vector sfSys) {
        /*
         * method to retrieve the CEC elements that match with the wanted SF Systems based
         * on MTMS from peer RMC and local CIMOM class. Returns a list of
         * targets with the MTMS as the name and the RMCResourcePrimaryKey resource
         * handle as the key.
         */
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:makeSysTargets()->");
        List ls = null;
        Target t = null;
        ClassId workingCid = null;
        String cidStr = null;

        ls = new ArrayList();
        // The inventory is read once before the loop and reused for every bean.
        Set pICecs = ManagedObjectManager.getManagedObjectManager().getInventory(
                new ClassId((PICec.class)));
        for (int j = 0; j < sfSys.size(); j++) {
            RMCResourceServiceDataBean dBean = (RMCResourceServiceDataBean) sfSys.elementAt(j);
            // Every bean is expected to carry managedSystemMTMS; if it is missing, cts is null and
            // the toString call throws.
            CtString cts = (CtString) dBean.getProperties().get("managedSystemMTMS");
            String rmcMTMS = cts.toString();
            if (3 <= Trace.LEVEL)
                Trace.trace(TRACE_MASKD, "-- CEC found in RMC, MTMS is: " + rmcMTMS);
            RMCResourcePrimaryKeyImpl rpk = (RMCResourcePrimaryKeyImpl) dBean.getPrimaryKey();
            String key = "\"" + rpk.getResourceHandle().toString() + "\"";
            for (Iterator itr = pICecs.iterator(); itr.hasNext();) {
                PICec pCec = (PICec) itr.next();
                // Each '/' in the PICec name is replaced by '*' before comparing with the RMC
                // value, e.g. X/Y becomes X*Y.
                String cimomMTMS = pCec.getName().replace('/', '*');
                if (3 <= Trace.LEVEL)
                    Trace.trace(TRACE_MASKD, "-- CEC found in CIMOM, MTMS is: " + cimomMTMS);
                if (cimomMTMS.equals(rmcMTMS)) {
                    // The target is named by the converted PICec name, keyed by the bean's quoted
                    // resource handle, and carries the PICec object rather than the bean; its
                    // class id uses a different package string from the other targets in this
                    // class.
                    t = new Target(new ClassId("com.ibm.hsc.ccfw.mom", MMTargetRetriever.IBM_ESS_SYS), cimomMTMS, key, pCec);
                    ls.add(t);
                } // if they match make the target
            } // for PICec
        } // for bean
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:makeSysTargets()<-");
        return ls;
    }

    /**
     * Builds a one-element array holding a target for the local HMC, named by its MTMS and keyed
     * by its number. If the HMC number is null, the single slot stays null. For the accepted task
     * ids the target also gets three column texts; any other id is traced as wrong but still gets
     * a target without them.
     */
    Target[] getHMCMachine(String taskId) {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getHMCMachine()->");
        Target[] targets = new Target[1];
        LocalizableText[] locTxts = null;
        LocalHMCGetter getter = new LocalHMCGetter();
        String mtms = getter.getLocalHMCMTMS();
        String num = getter.getLocalHMCNumber();
        if (Trace.LEVEL >= 3)
            Trace.trace(TRACE_MASKD, "getHMCMachine(): MTMS=" + mtms + " HMC num=" + num);
        if (num != null) {
            // Accepted task ids: the second column of rows 4 and 5 of MMConst.ACTION_LISTENER,
            // plus one fixed class name.
            if (taskId.equals(MMConst.ACTION_LISTENER[4][1])
                    || taskId.equals(MMConst.ACTION_LISTENER[5][1])
                    || taskId.equals("com.ibm.hsc.websm.launch.ucode.UcodeMMTask")) {
                locTxts = new LocalizableText[3];
                locTxts[0] = new LocalizableText("Local HMC");
                locTxts[1] = new LocalizableText(mtms);
                // Example: HMC number 2 gives the column text HMC#2.
                locTxts[2] = new LocalizableText(new StringBuffer("HMC#").append(num).toString());
                targets[0] = new Target(new ClassId("esshmc", MMTargetRetriever.HMC_MACHINE), mtms, num);
                targets[0].setColumnData(locTxts);
            }
            else {
                Trace.trace(TRACE_MASKF, "RMCSupportProvider:getHMCMachine(): wrong taskId");
                targets[0] = new Target(new ClassId("esshmc", MMTargetRetriever.HMC_MACHINE), mtms, num);
            }
        }
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getHMCMachine()<-");
        return targets;
    }

    /**
     * Returns one storage plex target from an unfiltered peer-scope query, or null if the query
     * throws or finds nothing. Like the no-argument getStorageFacilitySystem, it uses its own
     * service object.
     */
    Target getStoragePlex() {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getStoragePlex()->");
        RMCResourceServiceImpl impl = null;
        Vector vector = null;
        Vector thevector = null;
        HashMap hashMap = null;
        Target t = null;

        impl = new RMCResourceServiceImpl();
        hashMap = new HashMap();
        hashMap.put(CLASS, "IBM.EssStoragePlex");
        hashMap.put(SCOPE, PEER);
        thevector = new Vector();
        thevector.addElement(STATIC);
        try {
            impl.setEnvironment(hashMap);
            vector = (Vector) impl.findAll(thevector, null);
        }
        catch (RMCResourceServiceException rmcrse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getStroagePlex():RMCResourceServiceException:"
                        + rmcrse.getMessage());
        }
        catch (SvlServiceException svlse) {
            if (Trace.LEVEL >= 2)
                Trace.trace(TRACE_MASKF, "getStroagePlex():SvlServiceException:"
                        + svlse.getMessage());
        }
        String plxTxt = null;
        if (vector == null) {
            Trace.trace(TRACE_MASKF, "getStroagePlex(): null Storage Plex returned");
            return t;
        }
        // A count other than one is only traced. An empty vector then gives null, and
        // with several resources the extra ones are ignored.
        if (vector.size() != 1) {
            Trace.trace(TRACE_MASKF, "getStroagePlex(): wrong # of Storage Plex returned");
            if (vector.isEmpty())
                return t;
        }

        RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) vector.elementAt(0);
        // The account name becomes the target name; an empty name is replaced by a fixed label.
        CtString cts = (CtString) bean.getProperties().get("storagePlexAccountName");
        plxTxt = cts.toString();
        if (plxTxt.equals(""))
            plxTxt = "StoragePlex with unspecified Account Name";
        RMCResourcePrimaryKeyImpl rpk = (RMCResourcePrimaryKeyImpl) bean.getPrimaryKey();
        // The key is the quoted resource handle, as in the other RMC lookups.
        String key = "\"" + rpk.getResourceHandle().toString() + "\"";
        t = new Target(new ClassId("esshmc", MMTargetRetriever.STORAGE_PLX), plxTxt, key);
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "RMCSupportProvider:getStroagePlex()<-");
        return t;
    }
}
