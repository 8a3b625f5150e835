/*
 * Drives service actions for a slot baffle by matching its LOCATION property to IBM.EssBaffle
 * resources, reading each one's daPair, and fetching the IBM.EssDA resources with that daPair.
 * Lock set and reset apply to every DA location found under one lock token, which mmSetServiceLock
 * writes into the caller's map for mmResetServiceLock to reuse, so set must come first with the
 * same map. isFruLocked walks the same lookup to ask whether any of those DAs is locked. The
 * application-level and system-level steps act on the baffle location itself through inherited
 * helpers, each skippable by a marker file, and the remove and install flows each show one panel.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16SltBffl10;
import com.ibm.esshmc.panel.fru.Rmv16SltBffl10;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class FruSlotBaffle extends MmIndependentFru {

    /**
     * Trace masks by level: T marks entry and exit at level 1, F marks failures at level 2, and D
     * carries caught exceptions at level 3.
     */
    private static final String TRACE_MASKT = "EFRUFSBT";
    private static final String TRACE_MASKF = "EFRUFSBF";
    private static final String TRACE_MASKD = "EFRUFSBD";

    /**
     * ResourceManager lock. To set Service Lock for the DA objects behind this baffle. Lock is required for any
     * "replace" type service action going to be performed on any of managed system's frus.
     * 
     * @param map Extra information in map: rvType - resource-action lockToken - String which is in the format
     *            Long.toString(new Date().getTime)
     * @throws AlreadyLockedException If the Referent Fru is locked against service.
     * @throws LockingException If any Exception from the associated Managed System Agent Fru level.
     */
    public void mmSetServiceLock(Map map) throws AlreadyLockedException, LockingException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.mmSetServiceLock()");
        }

        // LOCATION comes from this FRU's own properties, while rvType and lockToken come from the
        // caller's map; rvType must be present, since the equals test below throws on null and
        // that error leaves as a LockingException.
        final String location = (String) getProperties().get("LOCATION");
        final String rvType = (String) map.get("rvType");
        // When the caller gives no token, one is made from the current time in milliseconds, e.g.
        // a time of 5000 ms gives the token "5000", and stored back in the map so the later
        // mmResetServiceLock, which rejects a map without a token, receives the same value.
        String lockToken = (String) map.get("lockToken");
        if (lockToken == null) {
            // generate a lock token from the current time
            lockToken = Long.toString(new Date().getTime());
            map.put("lockToken", lockToken);
        }

        try {
            // Get the baffles at this location, then the DAs of each baffle's DA pair.
            String essParentBaffle = "locationCode=='" + location + "'";
            Vector attrsWanted = new Vector();
            attrsWanted.add("daPair");
            Map[] baffles;
            // Only these three rvType values lock anything; any other value, including the MES
            // removal types that reset accepts, skips the lookup and returns without setting a
            // lock or raising an error.
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM")) {
                // The filter quotes the location as a string, e.g. LOCATION X1-P2 gives
                // locationCode=='X1-P2', and only the daPair attribute is requested.
                baffles = QueryRMC.queryResourceManager("IBM.EssBaffle", attrsWanted, essParentBaffle, false);
                // No baffle at this location is treated as a failure rather than as nothing to
                // lock.
                if (baffles.length == 0) {
                    if (2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmSetServiceLock;BAFFLE" + "   Objects not found.");
                    }
                    throw new LockingException("Objects not found");
                }
                for (int i = 0; i < baffles.length; i++) {
                    HashMap bafflesMap = (HashMap) baffles[i];
                    // daPair comes back as a CtInt32 and becomes the DA filter, e.g. daPair 4
                    // gives daPair==4 with only locationCode requested.
                    Integer daPair = new Integer(((CtInt32) bafflesMap.get("daPair")).getData());
                    String essParentDA = "daPair==" + daPair;
                    attrsWanted = new Vector();
                    attrsWanted.add("locationCode");
                    Map[] das = QueryRMC.queryResourceManager("IBM.EssDA", attrsWanted, essParentDA, false);
                    // Each baffle must have at least one DA; one empty result fails the whole
                    // call, even after earlier baffles were already processed.
                    if (das.length == 0) {
                        if (2 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmSetServiceLock;DA" + "   Objects not found.");
                        }
                        throw new LockingException("Objects not found");
                    }
                    for (int j = 0; j < das.length; j++) {
                        HashMap daMap = (HashMap) das[j];
                        String daLocation = ((CtString) daMap.get("locationCode")).getData();
                        // Every DA location is locked with the same token; if one lock call
                        // throws, the loop stops and locks already set on earlier DAs in this call
                        // remain in place.
                        MmIndependentFru.independentMMSetServiceLock(daLocation, rvType, lockToken);
                    }
                }
            }

        } catch (Exception e) {
            // Every exception from the try, including the LockingException thrown above for
            // missing objects, is traced at level 3 and rewrapped in a new LockingException, so
            // callers get that type whatever the cause.
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! FruSlotBaffle.mmSetServiceLock, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }
            throw new LockingException(e);
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.mmSetServiceLock()");
        }

    }

    /**
     * ResourceManager lock. To reset Service Lock for the DA objects behind this baffle. Unlock is required after any
     * "replace" type service action is performed on any of managed system's frus.
     * 
     * @param map Extra information in map: rvType - resource-action lockToken - String which is in the format
     *            Long.toString(new Date().getTime)
     * @throws LockingException If any Exception from the associated Managed System Agent Fru level.
     * 
     */
    public void mmResetServiceLock(Map map) throws LockingException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.mmResetServiceLock()");
        }

        final String location = (String) getProperties().get("LOCATION");
        final String rvType = (String) map.get("rvType");
        // Unlike set, reset never makes a token: it needs the one the set call stored in the map,
        // and fails before any query when it is missing.
        final String lockToken = (String) map.get("lockToken");
        if (lockToken == null) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmResetServiceLock" + " No Lock Token in map: ");
            }
            throw new LockingException("No Lock Token in the map");
        }

        try {
            // Get the baffles at this location, then the DAs of each baffle's DA pair.
            String essParentBaffle = "locationCode=='" + location + "'";
            Vector attrsWanted = new Vector();
            attrsWanted.add("daPair");
            Map[] baffles;
            // Reset accepts two more rvType values than set, MES_REMOVE_FRU and
            // MES_REMOVE_ENCLOSURE; any other value returns without unlocking anything.
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM") || rvType.equals("MES_REMOVE_FRU")
                    || rvType.equals("MES_REMOVE_ENCLOSURE")) {
                baffles = QueryRMC.queryResourceManager("IBM.EssBaffle", attrsWanted, essParentBaffle, false);
                if (baffles.length == 0) {
                    if (2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmResetServiceLock;BAFFLE" + "   Objects not found.");
                    }
                    throw new LockingException("Objects not found");
                }
                for (int i = 0; i < baffles.length; i++) {
                    HashMap bafflesMap = (HashMap) baffles[i];
                    Integer daPair = new Integer(((CtInt32) bafflesMap.get("daPair")).getData());

                    String essParentDA = "daPair==" + daPair;
                    attrsWanted = new Vector();
                    attrsWanted.add("locationCode");
                    Map[] das = QueryRMC.queryResourceManager("IBM.EssDA", attrsWanted, essParentDA, false);
                    // As in set, a baffle whose daPair has no DA fails the call, with DAs of
                    // earlier baffles already unlocked.
                    if (das.length == 0) {
                        if (2 <= Trace.LEVEL) {
                            Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmResetServiceLock;DA" + "   Objects not found.");
                        }
                        throw new LockingException("Objects not found");
                    }
                    for (int j = 0; j < das.length; j++) {
                        HashMap daMap = (HashMap) das[j];
                        String daLocation = ((CtString) daMap.get("locationCode")).getData();
                        // Each DA is unlocked with the token from the map; a failure stops the
                        // loop with earlier DAs already unlocked and later ones untouched.
                        MmIndependentFru.independentMMResetServiceLock(daLocation, rvType, lockToken);
                    }
                }
            }

        } catch (Exception e) {
            // As in set, every failure, including the ones thrown above, reaches the caller as a
            // LockingException wrapping the cause.
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! FruSlotBaffle.mmResetServiceLock, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }
            throw new LockingException(e);
        }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.mmResetServiceLock()");
        }

    }

    /**
     * ApplicationLevelDeactivate.
     */
    public void applicationLevelDeactivate(Map map) throws DeactivateException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.applicationLevelDeactivate()");
        }
        // If /opt/esshmc/data/albypass exists, deactivation is skipped entirely and reported as success.
        if (new File("/opt/esshmc/data/albypass").exists()) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.applicationLevelDeactivate() BYPASSED");
            }
            return;
        }

        try {

            // Deactivation acts on the baffle location itself, not on the DAs found by the lock
            // methods.
            String location = (String) getProperties().get("LOCATION");
            String rvType = (String) map.get("rvType");

            // Only the three repair-type rvType values reach the inherited helper; any other value
            // returns without deactivating. A missing rvType throws NullPointerException, which
            // the catch below does not handle.
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPLACE_ENCLOSURE")
                    || rvType.equals("REPAIR_PROBLEM")) {
                MmIndependentFru.independentApplicationLevelDeactivateRepair(location, rvType);
            }

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.applicationLevelDeactivate()");
            }
        } catch (DeactivateException e) {
            // Only DeactivateException is caught; it is traced at level 2 and rewrapped, while
            // unchecked exceptions pass through unchanged.
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.applicationLevelDeactivate " + "Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new DeactivateException(e);
        }

    }

    /**
     * ApplicationLevelActivate.
     */
    public void applicationLevelActivate(Map map) throws ActivateException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.applicationLevelActivate()");
        }
        // Uses the same /opt/esshmc/data/albypass marker as deactivate, so one file bypasses both
        // application-level steps.
        if (new File("/opt/esshmc/data/albypass").exists()) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.applicationLevelActivate() BYPASSED");
            }
            return;
        }

        try {

            String rvType = (String) map.get("rvType");
            String location = (String) getProperties().get("LOCATION");

            // Activation mirrors deactivation: the same three rvType values, tested in a different
            // order, call the inherited repair helper with the baffle location; other values do
            // nothing.
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") 
                    || rvType.equals("REPLACE_ENCLOSURE")) {
                MmIndependentFru.independentApplicationLevelActivateRepair(location, rvType);
            }

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.applicationLevelActivate()");
            }
        } catch (ActivateException e) {
            // As in deactivate, only ActivateException is rewrapped; unchecked exceptions pass
            // through.
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.applicationLevelActivate() " + "Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }

    }

    /**
     * System Level Verify.
     */
    public void systemLevelVerify(Map map) throws VerifyException {

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.systemLevelVerify()");
        }
        // System verify has its own marker file, /opt/esshmc/data/slbypass, separate from the
        // application-level bypass.
        if (new File("/opt/esshmc/data/slbypass").exists()) {
            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.systemLevelVerify() BYPASSED");
            }
            return;
        }

        try {
            String location = (String) getProperties().get("LOCATION");
            String rvType = (String) map.get("rvType");
            // System-level verify runs only for the three repair-type rvType values, calling the
            // inherited helper directly with the baffle location; other values pass without
            // checks.
            if (rvType.equals("REPLACE_FRU") || rvType.equals("REPAIR_PROBLEM") 
                    || rvType.equals("REPLACE_ENCLOSURE")) {
                independentSystemLevelVerifyRepair(location, rvType);
            }

            if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.systemLevelVerify()");
            }
        } catch (VerifyException e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.systemLevelVerify() " + "Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new VerifyException(e);
        }

    }

    /**
     * This method is used by FruLock to determine if any of the lockable service location objects for this FRU is 
     * currently locked.
     * 
     * Returns: boolean 
     * true if any of the lockable service location objects is locked.
     * otherwise false
     * 
     * param Map a map containing any information about the service. FRU object's getProperties() method should be used
     *            for much of this data.
     * throws     FruLockedException if an error is encountered 
     */
    public boolean isFruLocked(Map map) throws FruLockedException {

        if (1 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.isFruLocked()");
        }
        // Starts false, so the result stays false unless a DA reports locked.
        boolean isLocked = false;
       
            // The helper throws FruLockedException instead of returning an empty list when no
            // baffle or DA is found, so a returned list holds at least one location. The loop
            // stops at the first locked DA, so later ones are not checked; e.g. with three DAs
            // where the second is locked, only two checks run.
            List servicedObjects = getLockableServiceObjects(map);
            for (int i = 0; i < servicedObjects.size(); i++) {
                if(MmIndependentFru.independentCheckFruLocked((String)servicedObjects.get(i))) {
                    isLocked = true;
                    break;
                }
            }
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.isFruLocked: " + Boolean.toString(isLocked));
        }

        return isLocked;
    }

    /**
     * Repeats the lock methods' baffle-to-DA lookup, but for every rvType and without touching
     * locks, collecting each DA location code in query order; a DA reached through two baffles
     * with the same daPair appears twice. Every failure, including the not-found cases, leaves as
     * FruLockedException.
     */
    private List getLockableServiceObjects(Map map) throws FruLockedException {
        
        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "-> FruSlotBaffle.mmSetServiceLock()");
        }
        List servicedObjects = new ArrayList();
        
        final String location = (String) getProperties().get("LOCATION");

        try {
            // Get the baffles at this location, then the DAs of each baffle's DA pair.
            String essParentBaffle = "locationCode=='" + location + "'";
            Vector attrsWanted = new Vector();
            attrsWanted.add("daPair");
            Map[] baffles;
            baffles = QueryRMC.queryResourceManager("IBM.EssBaffle", attrsWanted, essParentBaffle, false);
            if (baffles.length == 0) {
                if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmSetServiceLock;BAFFLE" + "   Objects not found.");
                }
                // This LockingException never reaches the caller as such: the catch below turns it
                // into a FruLockedException.
                throw new LockingException("Objects not found");
            }
            for (int i = 0; i < baffles.length; i++) {
                HashMap bafflesMap = (HashMap) baffles[i];
                Integer daPair = new Integer(((CtInt32) bafflesMap.get("daPair")).getData());
                String essParentDA = "daPair==" + daPair;
                attrsWanted = new Vector();
                attrsWanted.add("locationCode");
                Map[] das = QueryRMC.queryResourceManager("IBM.EssDA", attrsWanted, essParentDA, false);
                if (das.length == 0) {
                    if (2 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKF, "!- FruSlotBaffle.mmSetServiceLock;DA" + "   Objects not found.");
                    }
                    throw new LockingException("Objects not found");
                }
                for (int j = 0; j < das.length; j++) {
                    HashMap daMap = (HashMap) das[j];
                    String daLocation = ((CtString) daMap.get("locationCode")).getData();
                    servicedObjects.add(daLocation);
                }
            }

        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! FruSlotBaffle.mmSetServiceLock, exception caught: " + e);
                Trace.trace(TRACE_MASKD, e);
            }
            throw new FruLockedException(e);
        }

        if (1 <= Trace.LEVEL) {
            Trace.trace(TRACE_MASKT, "<- FruSlotBaffle.mmSetServiceLock()");
        }
        
        return servicedObjects;
    }

    /**
     * getNextRemoveBean method. Determine the next Removal bean
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean currentPromptBean) {
        // The removal flow has one panel: a null current bean starts it with Rmv16SltBffl10, and
        // any non-null bean, that panel included, ends it with null.
        if (currentPromptBean == null) {
            return new Rmv16SltBffl10();
        }
        return null;
    }

    /**
     * getNextInstallBean method. Determine the next Install bean
     */
    public CommonDataBean getNextInstallBean(CommonDataBean currentPromptBean) {
        // Install works the same way, with Ins16SltBffl10 as its one panel.
        if (currentPromptBean == null) {
            return new Ins16SltBffl10();
        }
        return null;
    }
}
