/*
 * Runs service actions for a power-control FRU whose power domain also holds HA and DA adapter
 * cards, wrapping the inherited DefaultFru steps with marker-file bypasses, timed waits and
 * per-card work. The power domain is the LOCATION property up to its first '-'; initSubFrus
 * queries RMC at six slot suffixes under it and builds FruHACard and FruDACard objects into
 * HaFruList and DaFruList, which later calls reuse. Locking and application-level steps reach the
 * cards only for the five replace, repair and remove action types, while system-level activate and
 * verify and isFruLocked always reach them, HA cards first. Application-level deactivate stops the
 * problem monitor and deconfigures empty I/O slots on every storage partition of the managing
 * system. System-level activate configures them again and element-level activate restarts the
 * monitor, so every call of one action must share the same userInfo map.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.service.MmDefaultProblemMonitor;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hsc.ccfw.service.io.PIIoConcurrentMaintenance;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;
import com.ibm.hwmca.fw.service.serviceaction.ProblemMonitor;
import com.ibm.hwmca.fw.util.LocalizableText;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * The sub-card lists are filled lazily by the first call that needs them and then kept, so one
 * instance should receive the lock, deactivate, activate and verify calls of a single service
 * action. As a VetoableChangeListener it lets MmDefaultProblemMonitor reject property changes
 * against refcodeList.
 */
public abstract class MmSpcnFru
    extends DefaultFru
    implements MmServiceableElement, VetoableChangeListener
{
    /**
     * Appended to the entry trace line of most public methods so each trace shows this value.
     */
    private final static String CMVC = "173673";
    /**
     * Entry and exit traces, written at trace level 1 or higher.
     */
    private final static String TRACE_MASKT = "EFRUMSPT";
    /**
     * Failure traces, mostly written at trace level 2 or higher.
     */
    private final static String TRACE_MASKF = "EFRUMSPF";
    /**
     * Sub-card exception traces at trace level 3, plus the entry and exit lines of
     * clearPhantomMtms and rebuildManagedSystem.
     */
    private final static String TRACE_MASKD = "EFRUMSPD";

    /**
     * Reference codes handed to MmDefaultProblemMonitor.test by vetoableChange. refcodeList starts
     * out as this very array, so every instance shares it unless refcodeList is reassigned.
     */
    public static final String VETO_REFCODE_LIST[] = 
    {
        "10001520",
        "100090F0",
        "10009135",
        "10009138",
        "B7006970",
        "B7006981",
        "B7006982",
    };
    /**
     * Zero-length array that can be assigned to refcodeList, after which vetoableChange tests
     * against no reference codes.
     */
    public static final String EMPTY_REFCODE_LIST[] = { };
    
    /**
     * Read only by vetoableChange; it is protected, so it can be replaced per instance without
     * touching the shared constant.
     */
    protected String refcodeList[] = VETO_REFCODE_LIST;
    
    /**
     * HaFruList and DaFruList are both null until initSubFrus assigns them together. Every caller
     * therefore treats "both null" as "not yet initialized", and nothing in this class clears them
     * again once set.
     */
    protected Vector DaFruList = null;
    protected Vector HaFruList = null;
    /**
     * Filled by getSubFruLocCodes and read right afterwards by initSubFrus, which builds one card
     * object per entry.
     */
    private Vector HALocationCodeList = null;
    private Vector DALocationCodeList = null;

    /**
     * Runs before the part is pulled. It stops the problem monitor and, for the five replace,
     * repair and remove types, deactivates each HA and DA card. For every action type it then
     * deconfigures empty I/O slots on every storage partition. Any failure after the bypass check
     * comes back as a DeactivateException.
     */
    public void applicationLevelDeactivate (Map map) 
        throws DeactivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.applicationLevelDeactivate() CMVC=" + CMVC);
        
        // When this marker file exists the whole application-level step is skipped, including the
        // monitor stop and the slot deconfiguration.
        if ( new File ("/opt/esshmc/data/albypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.applicationLevelDeactivate() BYPASSED");
            return;
        }
        
        // Stop the Partition Analysis Monitor.
        ProblemMonitor pm = (ProblemMonitor) map.get("PROBLEM_MONITOR");
        // The monitor is stopped here, before the try, so a later failure still leaves it stopped.
        // elementLevelActivate is what starts it again.
        if (pm != null) {
            pm.stop();
        }

        try {
            // rvType is read inside the try, so a missing value fails there and comes back as a
            // DeactivateException rather than escaping unwrapped.
            String rvType = (String)map.get("rvType");
            if (rvType.equals("REPLACE_FRU") || 
                rvType.equals("REPLACE_ENCLOSURE") ||
                rvType.equals("REPAIR_PROBLEM") ||
                rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE")) {
                
                // make sure that the subfru locs are set.
                if (DaFruList == null && HaFruList == null) {
                    // Builds the card lists only on first use. Later calls on this instance reuse
                    // the objects built here.
                    initSubFrus (map);
                }

                // Any card failure stops this method before the slot deconfiguration below runs.
                appLevelDeactivateForSubfrus (map);
            }

            // This runs for all Repair/Remove Actions
            runEssServerResourceAction ("deconfigEmptyIOSlots", 
                                        getSelectStringForServer (map), map);

            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.applicationLevelDeactivate()");
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.applicationLevelDeactivate Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Whatever the cause (card, RMC query or resource action), the caller sees a single
            // DeactivateException that wraps it.
            throw new DeactivateException (e);
        }
    }
    
    /**
     * Runs after the new part is in place. For the five replace, repair and remove types it
     * application-activates every HA card and then every DA card. For all types it then clears
     * phantom MTMS entries and rebuilds the managed system. Every failure is wrapped in an
     * ActivateException.
     */
    public void applicationLevelActivate (Map map) 
        throws ActivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.applicationLevelActivate() CMVC=" + CMVC);

        if ( new File ("/opt/esshmc/data/albypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.applicationLevelActivate() BYPASSED");
            return;
        }
        try {
            // Initialize the HA/Da subfru objects

            String rvType = (String)map.get("rvType");
            if (rvType.equals("REPLACE_FRU") || 
                rvType.equals("REPLACE_ENCLOSURE") ||
                rvType.equals("REPAIR_PROBLEM") ||
                rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE")) {
                
                // make sure that the subfru locs are set.
                if (DaFruList == null && HaFruList == null) {
                    initSubFrus (map);
                }
                
                // A card failure here skips clearPhantomMtms entirely.
                appLevelActivateForSubfrus (map);
            }
            
            // This runs for all Repair/Replace Actions.
            
            // Call clearPhantomMtms ot clear the phantom MTMS from the partitions.
            clearPhantomMtms (map);
            
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.applicationLevelActivate()");

        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.applicationLevelActivate() Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            // clearPhantomMtms throws plain Exception, so both its failures and card failures end
            // up wrapped in this one type.
            throw new ActivateException (e);
        }
    }
    
    /**
     * Walks HaFruList, then DaFruList, calling each card's applicationLevelActivate with the same
     * map. The first failure stops the walk, so later cards are not reached. Either list may be
     * null and is then skipped, which makes an uninitialized instance a no-op. Unlike the other
     * per-card walkers it is protected.
     */
    protected void appLevelActivateForSubfrus (Map map)
        throws ActivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.appLevelActivateForSubfrus()");
        
        if (HaFruList != null) {
            for (int i=0;i<HaFruList.size();i++) {
                FruHACard ha = (FruHACard) HaFruList.get(i);
                try {
                    ha.applicationLevelActivate (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.appLevelActivateForSubfrus Ha, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    // Cards after the failing one are never activated. The DA loop below does not
                    // run either.
                    throw new ActivateException (e);
                }
            }
        }

        if (DaFruList != null) {
            for (int i=0;i<DaFruList.size();i++) {
                FruDACard da = (FruDACard) DaFruList.get(i);
                try {
                    da.applicationLevelActivate (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.appLevelActivateForSubfrus Da, exception caught: "+e);
                        Trace.trace(TRACE_MASKD,e);
                    }
                    throw new ActivateException(e);
                }
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.appLevelActivateForSubfrus()");
    }
    
    /**
     * Mirror of appLevelActivateForSubfrus for deactivation. HA cards go first, then DA cards, and
     * the first failure stops the walk as a DeactivateException.
     */
    private void appLevelDeactivateForSubfrus (Map map)
        throws DeactivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.appLevelDeactivateForSubfrus()");
        
        if (HaFruList != null) {
            for (int i=0;i<HaFruList.size();i++) {
                FruHACard ha = (FruHACard) HaFruList.get(i);
                try {
                    ha.applicationLevelDeactivate (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.appLevelDeactivateForSubfrus Ha, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new DeactivateException (e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i=0;i<DaFruList.size();i++) {
                FruDACard da = (FruDACard) DaFruList.get(i);
                try {
                    da.applicationLevelDeactivate (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.appLevelDeactivateForSubfrus Da, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new DeactivateException (e);
                }
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.appLevelDeactivateForSubfrus()");
    }
    
    /**
     * Calls systemLevelActivate on each HA card, then each DA card, with the shared map. Because
     * systemLevelActivate puts IO_BACKPLANE_XCHG into that map beforehand, every card sees the
     * flag. The first failure stops the walk.
     */
    private void sysLevelActivateForSubfrus (Map map)
        throws ActivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.sysLevelActivateForSubfrus()");

        if (HaFruList != null) {
            for (int i=0;i<HaFruList.size();i++) {
                FruHACard ha = (FruHACard) HaFruList.get(i);
                try {
                    ha.systemLevelActivate (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.sysLevelActivateForSubfrus Ha, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new ActivateException (e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i=0;i<DaFruList.size();i++) {
                FruDACard da = (FruDACard) DaFruList.get(i);
                try {
                    da.systemLevelActivate (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.sysLevelActivateForSubfrus Da, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new ActivateException (e);
                }
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.sysLevelActivateForSubfrus()");
    }

    /**
     * Calls systemLevelVerify on each HA card, then each DA card. The first card that fails
     * verification ends the walk with a VerifyException.
     */
    private void sysLevelVerifyForSubfrus (Map map)
        throws VerifyException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.sysLevelVerifyForSubfrus()");
        
        if (HaFruList != null) {
            for (int i=0;i<HaFruList.size();i++) {
                FruHACard ha = (FruHACard) HaFruList.get(i);
                try {
                    ha.systemLevelVerify (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.sysLevelVerifyForSubfrus Ha, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new VerifyException (e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i=0;i<DaFruList.size();i++) {
                FruDACard da = (FruDACard) DaFruList.get(i);
                try {
                    da.systemLevelVerify (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.sysLevelVerifyForSubfrus Da, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new VerifyException (e);
                }
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.sysLevelVerifyForSubfrus()");
    }

    /**
     * Locks every HA and DA card in the power domain for the five replace, repair and remove
     * types; other types leave this a no-op apart from the token. The FRU's own lock goes through
     * setServiceLock, not this method.
     */
    public void mmSetServiceLock (Map map)
        throws AlreadyLockedException, LockingException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.mmSetServiceLock() CMVC=" + CMVC);
        
        String rvType = (String) map.get("rvType");
        String tokenStr = (String)map.get("lockToken");
        if (tokenStr == null) {
            // The token is the current time in epoch milliseconds as a decimal string. Storing it
            // back in the map lets every card lock here and mmResetServiceLock later find the same
            // value.
            tokenStr = Long.toString(new Date().getTime());
            map.put("lockToken", tokenStr);
        }
        try {
            if (rvType.equals("REPLACE_FRU") || 
                rvType.equals("REPLACE_ENCLOSURE") ||
                rvType.equals("REPAIR_PROBLEM") ||
                rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE")) {
                
                // make sure that the subfru locs are set.
                if (DaFruList == null && HaFruList == null) {
                    initSubFrus (map);
                }

                // Both lists come from initSubFrus above, so for these action types every card in
                // the power domain is locked.
                mmSetServiceLockForSubfrus (map);
            }
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmSetServiceLock, exception caught: "+e);
                Trace.trace(TRACE_MASKD, e);
            }
            // Any failure, including one from initSubFrus or a card lock, surfaces as
            // LockingException. A card already locked before the failing one stays locked.
            throw new LockingException (e);
        }
        
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.mmSetServiceLock()");
    }

    /**
     * Releases the card locks taken by mmSetServiceLock, for the same five action types.
     */
    public void mmResetServiceLock (Map map)
        throws LockingException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.mmResetServiceLock() CMVC=" + CMVC);
        
        String rvType = (String) map.get("rvType");
        String tokenStr = (String)map.get("lockToken");
        // Unlike mmSetServiceLock, no token is made up here. Releasing requires the token that the
        // set call stored in the map.
        if (tokenStr == null) {
            if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- MmSpcnFru.mmResetServiceLock No Lock Token in map: ");
            throw new LockingException ("No Lock Token in the map");
        }
        try {
            if (rvType.equals("REPLACE_FRU") || 
                rvType.equals("REPLACE_ENCLOSURE") ||
                rvType.equals("REPAIR_PROBLEM") ||
                rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE")) {
                
                // make sure that the subfru locs are set.
                if (DaFruList == null && HaFruList == null) {
                    initSubFrus (map);
                }

                // If this instance never built the lists, initSubFrus builds fresh card objects
                // here before the reset reaches them.
                mmResetServiceLockForSubfrus (map);
            }
        } catch (Exception e) {
            if (3 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmResetServiceLock, exception caught: "+e);
                Trace.trace(TRACE_MASKD, e);
            }
            throw new LockingException (e);
        }
        
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.mmResetServiceLock()");
    }

    /**
     * Passes the map, including its lockToken, to each HA card's mmSetServiceLock and then to each
     * DA card's. The first failure stops the walk, leaving earlier cards locked.
     */
    private void mmSetServiceLockForSubfrus (Map map)
        throws LockingException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.mmSetServiceLockForSubfrus()");
        
        if (HaFruList != null) {
            for (int i=0;i<HaFruList.size();i++) {
                FruHACard ha = (FruHACard) HaFruList.get(i);
                try {
                    ha.mmSetServiceLock (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmSetServiceLockForSubfrus Ha, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new LockingException (e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i=0;i<DaFruList.size();i++) {
                FruDACard da = (FruDACard) DaFruList.get(i);
                try {
                    da.mmSetServiceLock (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmSetServiceLockForSubfrus Da, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new LockingException (e);
                }
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.mmSetServiceLockForSubfrus()");
    }

    /**
     * Same walk as mmSetServiceLockForSubfrus, but releasing. A failing card stops the walk, so
     * later cards keep their locks.
     */
    private void mmResetServiceLockForSubfrus (Map map)
        throws LockingException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.mmResetServiceLockForSubfrus()");
        
        if (HaFruList != null) {
            for (int i=0;i<HaFruList.size();i++) {
                FruHACard ha = (FruHACard) HaFruList.get(i);
                try {
                    ha.mmResetServiceLock (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmResetServiceLockForSubfrus Ha, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new LockingException (e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i=0;i<DaFruList.size();i++) {
                FruDACard da = (FruDACard) DaFruList.get(i);
                try {
                    da.mmResetServiceLock (map);
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.mmResetServiceLockForSubfrus Da, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new LockingException (e);
                }
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.mmResetServiceLockForSubfrus()");
    }

    /**
     * Answers true as soon as any card reports it is locked, checking HA cards before DA cards. It
     * returns false only when every card answered false, or when both lists are null or empty.
     */
    private boolean isFruLockedForSubfrus (Map map)
        throws FruLockedException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.isFruLockedForSubfrus()");
        
        boolean isFruLocked = false;

        if (HaFruList != null) {
            for (int i=0;i<HaFruList.size();i++) {
                FruHACard ha = (FruHACard) HaFruList.get(i);
                try {
                    // The first true returns at once, so the remaining cards are not queried. For
                    // example, if the second HA card is locked, no DA card is asked.
                    isFruLocked = ha.isFruLocked (map);
                    if (isFruLocked) {
                        return isFruLocked;
                    }
                    continue;
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.isFruLockedForSubfrus Ha, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new FruLockedException (e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i=0;i<DaFruList.size();i++) {
                FruDACard da = (FruDACard) DaFruList.get(i);
                try {
                    isFruLocked = da.isFruLocked (map);
                    if (isFruLocked) {
                        return isFruLocked;
                    }
                    continue;
                } catch (Exception e) {
                    if (3 <= Trace.LEVEL) {
                        Trace.trace(TRACE_MASKD, "<-! MmSpcnFru.isFruLockedForSubfrus Da, exception caught: "+e);
                        Trace.trace(TRACE_MASKD, e);
                    }
                    throw new FruLockedException (e);
                }
            }
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.isFruLockedForSubfrus()");
        // Reaching this line means no card reported a lock, so the value is false.
        return isFruLocked;
    }

    /**
     * Derives the power domain, then finds the HA and DA location codes under it. It builds one
     * card per code, each holding only a LOCATION property. If the RMC lookup throws, HaFruList
     * and DaFruList keep their previous values, so a later call tries again.
     */
    protected void initSubFrus (Map map)
        throws RmcException, ServiceableElementException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.initSubFrus()");

        // With LOCATION "A.B.C-P1-C3" this yields "A.B.C".
        String spcnLocCode = getPowerDomain (map);

        // Now use this information to get the location codes of the subFrus.
        getSubFruLocCodes (spcnLocCode);

        // Now create the subfrus using the known loc codes.
        HaFruList = new Vector ();
        // Both lists are assigned before either loop fills them, so after a successful call both
        // are non-null, even when empty.
        DaFruList = new Vector ();
        for (int i =0 ;i<HALocationCodeList.size();i++) {

            Map htmap = new HashMap ();
            // The card gets only its location. What it then does with it is up to FruHACard.
            htmap.put ("LOCATION", HALocationCodeList.get(i));
            FruHACard ha = new FruHACard();
            ha.setProperties (htmap);
            HaFruList.add (ha);
        }
        for (int i =0 ;i<DALocationCodeList.size();i++) {
            
            Map htmap = new HashMap ();
            htmap.put ("LOCATION", DALocationCodeList.get(i));
            FruDACard da = new FruDACard();
            da.setProperties (htmap);
            DaFruList.add (da);
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.initSubFrus()");
    }
    
    // ------------------------------------------------------------------
    // For the spcn, get the loc codes of all DA/HA's in the same power domain.
    // ------------------------------------------------------------------
    private void getSubFruLocCodes (String root) 
        throws RmcException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.getSubFruLoccodes()");
        
        // Fresh lists on every call. Codes from an earlier call are dropped, and entries found
        // before a failure stay in these fields.
        HALocationCodeList = new Vector ();
        DALocationCodeList = new Vector ();
        
        // For the domain "A.B.C" the queries cover "A.B.C-P1-C1" through "A.B.C-P1-C6". Every slot
        // is queried even after earlier ones return cards.
        String suffixList[] = { "-P1-C1", "-P1-C2", "-P1-C3", "-P1-C4", "-P1-C5", "-P1-C6" };
        
        try {
            for (int i=0;i<suffixList.length;i++) {
                ServiceObject objects[] = QueryRMC.getServiceObjectsByLocation (root+suffixList[i]);
                if (objects.length != 0) {
                    //----------------------------------------------------------------
                    // Create the list of ha/da objects located in this power domain.
                    //----------------------------------------------------------------
                    for (int j=0;j<objects.length;j++) {
                        // Only IBM.EssHA and IBM.EssDA objects are kept; any other resource class
                        // at that location is ignored.
                        String ramc = objects[j].getAssociatedResourceClass ();
                        if (ramc.equals ("IBM.EssHA")) {
                            HALocationCodeList.add (objects[j].getAssociatedLocationCode());
                        }
                        if (ramc.equals ("IBM.EssDA")) {
                            DALocationCodeList.add (objects[j].getAssociatedLocationCode());
                        }
                    }
                } else {
                    // An empty slot is not an error. It is traced, and the remaining suffixes are
                    // still queried.
                    if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getSubFruLoccodes; Objects not found."+
                                                     root+suffixList[i]);
                }
            }
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getSubFruLoccodes Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Any failure, including one thrown while reading an object, becomes an RmcException
            // and ends the remaining slot queries.
            throw new RmcException (e);
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.getSubFruLoccodes()");
    }
    
    /**
     * This and the three getNext*Bean methods below ignore inBean and always return null.
     */
    public CommonDataBean getNextSetServicePositionBean( CommonDataBean inBean ) {
        return null;
    }
    
    public CommonDataBean getNextResetServicePositionBean( CommonDataBean inBean ) {
        return null;
    }
    
    public CommonDataBean getNextRemoveBean( CommonDataBean inBean) {
        return null;
    }
    
    public CommonDataBean getNextInstallBean( CommonDataBean inBean ) {
        return null;
    }
    
    /**
     * Builds the card lists if needed, then reports whether any card is locked. This happens
     * regardless of the action type, unlike mmSetServiceLock.
     */
    public boolean isFruLocked(Map map) throws FruLockedException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.isFruLocked() CMVC=" + CMVC);

        // First of all, make sure that the subfru list has been initialized.
        try {
            // A failure while building the lists is reported as FruLockedException, never as a
            // plain "not locked".
            if (DaFruList == null && HaFruList == null) {
                initSubFrus (map);
            }
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.isFruLocked() Exception caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new FruLockedException (e);
        }

        // Report locked if any of the subfrus is locked.
        boolean isLocked = isFruLockedForSubfrus (map);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.isFruLocked()");
        return isLocked;
    }

    /**
     * Always returns false without running anything.
     */
    public boolean runManualInterventionTest (Map map)
        throws ManualInterventionTestException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-> MmSpcnFru.runManualInterventionTest() CMVC=" + CMVC);
        return false;
    }

    /**
     * Returns the managedSystemMTMS of the first IBM.EssIODrawer whose locationCode equals the
     * power domain. getSelectStringForServer and rebuildManagedSystem both rely on this value to
     * address the managing system.
     */
    public String getManagementCecMtms (Map map)
        throws Exception
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.getManagementCecMtms(userInfo) CMVC=" + CMVC);
        
        CtString mtms = null;

        String domain = getPowerDomain (map);

        // getPowerDomain already cuts at the first '-', so with the version shown here index is -1
        // and the whole domain is used.
        int index = domain.indexOf("-");
        String ldc = null;
        if (index == -1) {
            ldc = domain;
        } else {
            ldc = domain.substring(0,index);
        }

        Vector resList = new Vector ();
        resList.add ("managedSystemMTMS");
        // For the domain "A.B.C" the selector is locationCode=="A.B.C".
        String selStr = "locationCode"+"==\"" +ldc+ "\"" ;
        Map rados[] = null;
        try {
            rados = QueryRMC.queryResourceManager ("IBM.EssIODrawer", resList, selStr, true);
            // An empty result is thrown as a plain Exception. It is not caught by the RmcException
            // handler below, so it leaves unwrapped.
            if (rados.length == 0) {
                if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getManagementCecMtms; RMC Error: "+
                                                       "IO Drawer Objects not found.");
                throw new Exception ("RMC Error: IO Drawer Objects not found");
            }
        } catch (RmcException e1) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getManagementCecMtms Exception caught Trying to get IO Drawer Object: ");
                Trace.trace(TRACE_MASKF, e1);
            }
            throw new Exception (e1);
        }
        // Only the first matching drawer is used, even if several match.
        Map rado = rados[0];
        mtms = (CtString) rado.get ("managedSystemMTMS");

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.getManagementCecMtms: "+mtms.getData());

        return mtms.getData();
    }

    /**
     * Takes the LOCATION property up to the first '-'. For example, "A.B.C-P1" gives "A.B.C",
     * while a location without a '-' is returned whole. The userInfo argument is not read.
     */
    public String getPowerDomain (Map userInfo)
        throws ServiceableElementException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.getPowerDomain() CMVC=" + CMVC);
        
        String partitionNum = "";
        String location = (String)getProperties().get("LOCATION");
       
        // Extract the part of the loccode before the first '-'
        int index = location.indexOf("-");
        String domain = "";
        if (index == -1) {
            domain = location;
        } else {
            domain = location.substring (0, index);
        }
        
        // The returned value is the power domain.
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.getPowerDomain("+domain+")");
        return domain;
    }
    
    /**
     * Shows a busy dialog, blocks for xx seconds in one-second sleeps, then removes the dialog.
     * For example, xx=240 sleeps 240 times.
     */
    protected void waitXxSec(Map userInfo, int xx)
        throws InterruptedException
    {
        GenericGui guiDisplay = (GenericGui)userInfo.get("DISPLAY_HANDLE");

        String titleStr = "Please wait... about "+xx+"sec.";
        String infoStr = "Powering up.";

        // Failures to show or remove the dialog are swallowed, so the wait itself always runs.
        try {
           guiDisplay.showBusyDialog(new LocalizableText(titleStr), 
                                     new LocalizableText(infoStr), userInfo);
        } catch (HException he1) {
        }
        for (int i=0;i<xx;i++) {
            Thread.sleep(1*1000);
        }

        try {
            guiDisplay.destroyBusyDialog(userInfo);
        } catch (HException he2) {
        }
    }

    /**
     * After the slbypass marker-file check, it defers entirely to DefaultFru. The location is only
     * traced.
     */
    public void systemLevelDeactivate(Map userInfo)
        throws DeactivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.systemLevelDeactivate(userInfo) CMVC=" + CMVC);
        
        Map propertiesMap = getProperties();
        String fruLocationCode = (String)propertiesMap.get("LOCATION");
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "   MmSpcnFru.systemLevelDeactivate(userInfo):  fruLocationCode="
                         +fruLocationCode);

        // Following file allows for bypass of the System Level Deactivate.
        if ( new File ("/opt/esshmc/data/slbypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelDeactivate() BYPASSED");
            return;
        }
        
        // Runs only when the slbypass marker file is absent.
        super.systemLevelDeactivate(userInfo);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelDeactivate()");
    }
    
    /**
     * Stops the status dialog, waits one minute, then runs the inherited activation. After that it
     * system-activates every HA and DA card and configures the empty I/O slots that
     * applicationLevelDeactivate deconfigured. This runs for every action type, and any failure
     * along the way becomes an ActivateException.
     */
    public void systemLevelActivate(Map userInfo)
        throws ActivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.systemLevelActivate(userInfo) CMVC=" + CMVC);
        
        // Following file allows for bypass of the System Level Activate.
        if ( new File ("/opt/esshmc/data/slbypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelActivate() BYPASSED");
            return;
        }
        
        // A new dialog is stored in userInfo so later steps sharing the map find the same object.
        StatusDialog sd = (StatusDialog) userInfo.get ("STATUS_DIALOG");
        if (sd == null) {
            sd = new StatusDialog();
            userInfo.put ("STATUS_DIALOG", sd);
        }
        sd.stop();

        // Wait for the Spcn firmware to boot Completely.
        try {
            // 4*60*1000/4 is 60000 ms, so this step waits one minute.
            Thread.sleep (4*60*1000 / 4);
        } catch (InterruptedException e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.systemLevelActivate() InterruptedException caught: "+e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException (e);
        }
        if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "   invoking CIM client systemLevelActivate.");
        // The inherited activation runs before the card lists are touched, so its failure skips
        // the card steps and the slot configuration.
        super.systemLevelActivate (userInfo);
        if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "   CIM client systemLevelActivate completed.");
        
        try {
            // First of all, make sure that the subfru list has been initialized.
            if (DaFruList == null && HaFruList == null) {
                initSubFrus (userInfo);
            }
            // Set before the card loop so every card's systemLevelActivate sees this value in the
            // shared map.
            userInfo.put ("IO_BACKPLANE_XCHG", "ioBackplaneRepair");
            sysLevelActivateForSubfrus (userInfo);
        } catch (Exception e4) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.systemLevelActivate() HA/DA Exception caught: "+e4);
                Trace.trace(TRACE_MASKF, e4);
            }
            throw new ActivateException (e4);
        }

        try {
            String selString[] = getSelectStringForServer (userInfo);
            // Runs the configEmptyIOSlots action once for each storage partition of the managing
            // system, keyed by the power domain.
            runEssServerResourceAction ("configEmptyIOSlots", selString, userInfo);
        } catch (RmcException e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.systemLevelActivate() Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException (e);
        }

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelActivate()");
    }
    
    /**
     * After the slbypass marker-file check, it runs the inherited verify and then verifies every
     * HA and DA card. A card failure comes back as VerifyException.
     */
    public void systemLevelVerify(Map userInfo)
        throws VerifyException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.systemLevelVerify(userInfo) CMVC=" + CMVC);
        
        if ( new File ("/opt/esshmc/data/slbypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelVerify() BYPASSED");
            return;
        }
        
        // A failure in the inherited verify propagates before any card is checked.
        super.systemLevelVerify (userInfo);
        if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "   CIM client systemLevelVerify completed.");
        try {
            // First of all, make sure that the subfru list has been initialized.
            if (DaFruList == null && HaFruList == null) {
                initSubFrus (userInfo);
            }
            sysLevelVerifyForSubfrus (userInfo);
        } catch (Exception e4) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.systemLevelVerify() HA/DA Exception caught: "+e4);
                Trace.trace(TRACE_MASKF, e4);
            }
            throw new VerifyException (e4);
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- MmSpcnFru.systemLevelVerify()");
    }
    
    /**
     * Skipped entirely when the flbypass marker file exists; otherwise it is exactly the inherited
     * step.
     */
    public void elementLevelDeactivate(Map userInfo)
        throws DeactivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> MmSpcnFru.elementLevelDeactivate(userInfo) CMVC=" + CMVC);

        if ( new File ("/opt/esshmc/data/flbypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.elementLeveDeactivate() BYPASSED");
            return;
        }
        
        super.elementLevelDeactivate (userInfo);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.elementLeveDeactivate()");
    }
    
    /**
     * After the inherited activation, it shows a busy dialog for 240 seconds and then restarts the
     * problem monitor that applicationLevelDeactivate stopped.
     */
    public void elementLevelActivate(Map userInfo)
        throws ActivateException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> MmSpcnFru.elementLevelActivate(userInfo) CMVC=" + CMVC);
        
        // Following file allows for bypass of the Element Level Activate.
        if ( new File ("/opt/esshmc/data/flbypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.elementLeveActivate() BYPASSED");
            return;
        }
        
        super.elementLevelActivate (userInfo);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"  MmSpcnFru.elementLeveActivate. Wait 240 sec.");
        // Wait for the Spcn firmware to boot Completely.
        try {
            // Being interrupted during the wait becomes an ActivateException, and the monitor
            // below is then not restarted.
            waitXxSec (userInfo, 4*60);
        } catch (InterruptedException e) {
            throw new ActivateException (e);
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"  MmSpcnFru.elementLeveActivate. PA monitor on.");
        // Same map key that applicationLevelDeactivate used to stop the monitor. If nothing is
        // stored under it, nothing is restarted.
        ProblemMonitor pm = (ProblemMonitor) userInfo.get("PROBLEM_MONITOR");
        if (pm != null) {
            pm.start();
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.elementLeveActivate()");
    }
    
    /**
     * With the flbypass marker present, verification is skipped and the step counts as passed.
     */
    public void elementLevelVerify(Map userInfo)
        throws VerifyException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> MmSpcnFru.elementLevelVerify(userInfo) CMVC=" + CMVC);
        
        if ( new File ("/opt/esshmc/data/flbypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.elementLeveVerify() BYPASSED");
            return;
        }
        
        super.elementLevelVerify (userInfo);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.elementLeveVerify()");
    }

    /**
     * identify and resetIdentify share the ibypass marker file, so one file skips both.
     */
    public void identify (Map userInfo)
        throws IdentifyException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> MmSpcnFru.identify(userInfo) CMVC=" + CMVC);
        
        if ( new File ("/opt/esshmc/data/ibypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.identify() BYPASSED");
            return;
        }
        
        super.identify (userInfo);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.identify()");
    }

    public void resetIdentify (Map userInfo)
        throws IdentifyException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> MmSpcnFru.resetIdentify(userInfo) CMVC=" + CMVC);
        
        if ( new File ("/opt/esshmc/data/ibypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.resetIdentify() BYPASSED");
            return;
        }
        
        super.resetIdentify (userInfo);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.resetIdentify()");
    }

    /**
     * Locks the FRU itself through DefaultFru, gated by the mslbypass marker file. Card locks are
     * taken separately by mmSetServiceLock.
     */
    public void setServiceLock (Map userInfo)
        throws AlreadyLockedException, LockingException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> MmSpcnFru.setServiceLock(userInfo) CMVC=" + CMVC);
        
        if ( new File ("/opt/esshmc/data/mslbypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.setServiceLock() BYPASSED");
            return;
        }
        
        super.setServiceLock (userInfo);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.setServiceLock()");
    }

    /**
     * Pairs with setServiceLock and uses the same marker file, so a bypassed set is also a
     * bypassed reset.
     */
    public void resetServiceLock (Map userInfo)
        throws LockingException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> MmSpcnFru.resetServiceLock(userInfo) CMVC=" + CMVC);
        
        if ( new File ("/opt/esshmc/data/mslbypass").exists ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.resetServiceLock() BYPASSED");
            return;
        }
        
        super.resetServiceLock (userInfo);

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.resetServiceLock()");
    }

    // The following method invokes resource action(s) on the IBM.EssServer
    protected void runEssServerResourceAction (String actionName, String params[], Map userInfo) 
        throws RmcException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> MmSpcnFru.runEssServerResourceAction("+actionName+")");

        // For each select string, finds IBM.EssServer objects and runs actionName on the first
        // match, keyed by the power domain. It stops at the first select string with no match, and
        // entries before it have already had the action run.
        Vector resList = new Vector ();
        resList.add ("locationCode");
        resList.add ("storageFacilityImageMTMS");
        resList.add ("server");
        
        for (int i=0;i<params.length;i++) {
            // Each params entry is a selector built by getSelectStringForServer, one per storage
            // partition.
            Map rados[] = QueryRMC.queryResourceManager ("IBM.EssServer", resList, params[i], false);
            if (rados.length == 0) {
                if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- MmSpcnFru.runEssServerResourceAction; Objects not found.");
                throw new RmcException ("Objects not found");
            }
            Map rado = rados[0];
            CtString key[] = new CtString[1];
            try {
                // The power domain is computed again on every pass. It is the same for every
                // partition, since it depends only on LOCATION.
                key[0] = new CtString (getPowerDomain (userInfo));
            } catch (ServiceableElementException e) {
                if (2 <= Trace.LEVEL) {
                    Trace.trace(TRACE_MASKF, "!- MmSpcnFru.runEssServerResourceAction Exception caught: ");
                    Trace.trace(TRACE_MASKF, e);
                }
                throw new RmcException (e);
            }
            // The server is addressed by its storageFacilityImageMTMS and locationCode, read back
            // from the query columns requested above.
            ResourceActionUtilities.runLparResourceAction ("IBM.EssServer", 
                                   actionName,
                                   ((CtString) rado.get ("storageFacilityImageMTMS")).getData (), 
                                   ((CtString) rado.get ("locationCode")).getData (), 
                                   key);
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.runEssServerResourceAction()");
    }
    
    /**
     * Lists every IBM.EssStorageFacilityPartition on the managing system and turns each into a
     * selector for its IBM.EssServer. It fails with RmcException when there are none.
     */
    protected String[] getSelectStringForServer (Map userInfo) 
        throws RmcException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> MmSpcnFru.getSelectStringForServer()");

        Vector resList = new Vector ();
        resList.add ("lparName");
        resList.add ("lparId");
        resList.add ("storageFacilityMTMS");
        
        String partMtms = null;
        try {
            partMtms = getManagementCecMtms (userInfo);
        } catch (Exception e) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getSelectStringForServer Exception caught: ");
                Trace.trace(TRACE_MASKF, e);
            }
            throw new RmcException (e);
        }
        // For a managing MTMS of "M1" the filter is managedSystemMTMS=="M1".
        String sel = "managedSystemMTMS==\""+partMtms+"\"";

        Map psos[] = QueryRMC.queryResourceManager ("IBM.EssStorageFacilityPartition", resList, sel, true);
        // An empty result is an error. runEssServerResourceAction therefore never receives a
        // zero-length array from here.
        if (psos == null || psos.length < 1) {
            if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "!- MmSpcnFru.getSelectStringForServer Exception caught getting Partition attributes: ");
            throw new RmcException ("Could not get get a partition object(s) for the "+
                                    "managedSystemMTMS: "+partMtms);
        }
        
        String selectString[] = new String [psos.length];
        
        for (int i=0;i<psos.length;i++) {
            Map pso = psos[i];
            String lparName = ((CtString) pso.get ("lparName")).getData ();
            String lparId = ((CtString) pso.get ("lparId")).getData ();
            String mtms = ((CtString) pso.get ("storageFacilityMTMS")).getData ();
        
            String selectPartString = null;
        
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"   Partition["+i+"]: ");
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"     lparName: "+lparName);
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"     lparId: "+lparId);
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"     storageFacilityMtms: "+mtms);
        
            // Create the select string for the IBM.EssServer partition.
            selectPartString = "storageFacilityMTMS"+"==\""+mtms+"\"" + " &&" +
                               "lparName"+"==\""+lparName+"\"" + " &&" +
                               "lparId"+"==\""+lparId+"\"";
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"     Created SelectStringForEssServer["+i+"]: "+selectPartString);
            // With mtms "M1", lparName "p0" and lparId "1" the entry is storageFacilityMTMS=="M1"
            // &&lparName=="p0" &&lparId=="1", with no space after each &&.
            selectString[i] = selectPartString;
        }
        
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<- MmSpcnFru.getSelectStringForServer()");
        return selectString;
    }

    /**
     * Clears inactive entries through the hardware interface first, then rebuilds the managed
     * system so its current MTMS is read again. Every failure is rethrown as a plain Exception,
     * which applicationLevelActivate wraps in ActivateException.
     */
    protected void clearPhantomMtms (Map userInfo)
        throws Exception
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"-> MmSpcnFru.clearPhantomMtms()");
        
        // Now clear to purge the current list of phantom Mtms.
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"   MmSpcnFru.clearPhantomMtms: issue clearInactive.");
        try {
            // The cast assumes getHardwareInterface returns a PIIoConcurrentMaintenance for this
            // FRU.
            PIIoConcurrentMaintenance pcm = (PIIoConcurrentMaintenance) getHardwareInterface (userInfo);
            pcm.clearInactive ();
        } catch (ServiceableElementMaintenanceException e1) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.clearPhantomMtms ServiceableElementMaintenanceException caught: ");
                Trace.trace(TRACE_MASKF, e1);
            }
            throw new Exception (e1);
        } catch (ServiceableElementException e1) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.clearPhantomMtms ServiceableElementException caught: ");
                Trace.trace(TRACE_MASKF, e1);
            }
            throw new Exception (e1);
        }

        // Runs only after clearInactive succeeded; a clear failure skips the rebuild.
        try {
            // Now issue the rebuildManagedSystem command to get the current MTMS.
            rebuildManagedSystem (userInfo);
        } catch (CommandLineException e1) {
            if (2 <= Trace.LEVEL) {
                Trace.trace(TRACE_MASKF, "!- MmSpcnFru.clearPhantomMtms CommandLineException caught: ");
                Trace.trace(TRACE_MASKF, e1);
            }
            throw new Exception (e1);
        }
        
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<- MmSpcnFru.clearPhantomMtms()");
    }
    
    // ------------------------------------------------------------------------------------
    // This method issues the rebuildManagedSystem command to remove stale partition num.
    // ------------------------------------------------------------------------------------
    protected void rebuildManagedSystem (Map userInfo)
        throws CommandLineException
    {
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"-> MmSpcnFru.rebuildManagedSystem()");
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"->    userInfo:");
        // Builds the argument vector chsysstate -m <managing MTMS> -o rebuild -r sys, with the
        // MTMS taken from getManagementCecMtms. A failure looking up that MTMS becomes a
        // CommandLineException before anything runs.
        String cmdline[] = new String[7];
        cmdline[0] = "/opt/hsc/bin/chsysstate";
        cmdline[1] = "-m";
        try {
            cmdline[2] = getManagementCecMtms (userInfo);
        } catch (Exception e1) {
            throw new CommandLineException (e1);
        }
        cmdline[3] = "-o";
        cmdline[4] = "rebuild";
        cmdline[5] = "-r";
        cmdline[6] = "sys";

        // Now run the rebuild
        CommandLineData commandLineOutput = CommandLineUtilities.executeCmd(cmdline);

        // The joined command text is built after the run and only for the trace, so it ends with a
        // trailing space.
        String cmdStr = "";
        for (int i=0;i<cmdline.length;i++) {
            cmdStr = cmdStr + cmdline[i] + " ";
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT," MmSpcnFru.rebuildManagedSystem ");
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"     command: "+cmdStr);
        
        // A non-zero return code is only traced. The method still returns normally, so a failed
        // rebuild does not fail clearPhantomMtms or activation.
        if (0 != commandLineOutput.getReturnCode ()) {
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"   MmSpcnFru.rebuildManagedSystem: the command failed.");
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"   MmSpcnFru.rebuildManagedSystem: "+
                             commandLineOutput.getTotalOut());
            if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"     commandLineOutput.getReturnCode(): "+
                             commandLineOutput.getReturnCode());
        }
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"<- MmSpcnFru.rebuildManagedSystem()");
    }
    
     /**
      * Every property change is passed with refcodeList to MmDefaultProblemMonitor.test. Any
      * PropertyVetoException it throws reaches the caller as the veto.
      */
     public void vetoableChange(PropertyChangeEvent event) throws PropertyVetoException
    {
        MmDefaultProblemMonitor.test (event, refcodeList);
    }
}
