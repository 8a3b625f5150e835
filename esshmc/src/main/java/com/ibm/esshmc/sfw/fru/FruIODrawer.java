/*
 * Represents an I/O drawer as a serviceable FRU whose lock, lock-status and application-level
 * activate/deactivate work is passed on to the adapter cards it holds. The child cards are built
 * lazily. The first call that needs them runs initSubFrus, which asks RMC for service objects
 * under six slot location codes and sorts the IBM.EssHA and IBM.EssDA results into two location
 * lists. It then wraps each code in a FruHACard or FruDACard whose only property is LOCATION. The
 * card lists are cached in instance fields and, once built, are reused by every later call on the
 * same object without being queried again. Element-level, identify and panel-sequence calls do not
 * touch the cards; they go to DefaultFru or return fixed panel beans, and several can be skipped
 * by a marker file under /opt/esshmc/data.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.InsIoDrwr10;
import com.ibm.esshmc.panel.fru.RmvIoDrwr10;
import com.ibm.esshmc.panel.fru.RmvIoDrwr20;
import com.ibm.esshmc.panel.fru.RmvIoDrwr30;
import com.ibm.esshmc.panel.fru.RspIoDrwr10;
import com.ibm.esshmc.panel.fru.SspIoDrwr10;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hsc.cim.client.pi.PIHSCCECCIMClient;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class FruIODrawer extends DefaultFru implements MmServiceableElement
{
    /**
     * Trace masks by severity: the T mask marks entry and exit at level 1, the F mask marks
     * failures at level 2, and the D mask marks detailed exception dumps at level 3.
     */
    private static final String TRACE_MASKT = "EFRUIODT";
    private static final String TRACE_MASKF = "EFRUIODF";
    private static final String TRACE_MASKD = "EFRUIODD";

    private PIHSCCECCIMClient cimClient_ = null;
    /**
     * FruDACard children, in the order RMC returned their location codes. This stays null until
     * initSubFrus succeeds, and it is checked together with HaFruList as the "already built" test.
     */
    private Vector DaFruList = null;
    /**
     * FruHACard children. HA cards are always visited before DA cards in every fan-out method
     * below.
     */
    private Vector HaFruList = null;
    /**
     * Location codes of IBM.EssHA objects found by getSubFruLocCodes. A new Vector is created on
     * each call to that method, so it only holds the latest query.
     */
    private Vector HALocationCodeList = null;
    private Vector DALocationCodeList = null;

    public FruIODrawer() {}    
    
    /**
     * Sets the service lock on each child card for MES removal. Any other rvType leaves the
     * children untouched and returns normally. A lock token is created if the caller did not
     * supply one.
     */
    public void mmSetServiceLock(Map userInfo) throws AlreadyLockedException,
        LockingException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.mmSetServiceLock()");
        String locationCode = (String) this.getProperties().get("LOCATION");
        String rvType = (String) userInfo.get("rvType");
        
        // The token is written back into the caller's map so the child cards and a later
        // mmResetServiceLock with the same map see the same value.
        String lockToken = (String) userInfo.get("lockToken");
        if (lockToken == null) {
            // The token is the current epoch time in milliseconds written as a decimal string, so
            // two locks taken in the same millisecond get equal tokens.
            lockToken = Long.toString((new Date()).getTime());
            userInfo.put("lockToken", lockToken);
        }
        
        try {
            // do this work for both MES_REMOVE_ENCL and MES_REMOVE_FRU
            if (rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE")) {
                // Builds the child card lists only on first use. If RMC fails here, both lists
                // stay null and the next call queries again.
                if (DaFruList == null && HaFruList == null) {
                    initSubFrus(locationCode);
                }
                // A child failure already comes back as a LockingException, and the catch below
                // wraps it once more, so callers may find the real cause two levels down.
                mmSetServiceLockForSubfrus(userInfo);
            }  
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                    "<-! FruIODrawer.mmSetServiceLock, exception caught: " + e);
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
            throw new LockingException(e);
        }        
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.mmSetServiceLock()");
    }

    /**
     * Releases the service lock on each child card for MES removal. Unlike mmSetServiceLock, this
     * needs an existing lockToken and never creates one.
     */
    public void mmResetServiceLock(Map userInfo) throws LockingException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.mmResetServiceLock()");
        String locationCode = (String) this.getProperties().get("LOCATION");
        String rvType = (String) userInfo.get("rvType");

        String lockToken = (String) userInfo.get("lockToken");
        // This check runs before rvType is looked at, so a missing token fails even for rvType
        // values that would otherwise do nothing.
        if (lockToken == null) {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,
                     "!- FruIODrawer.mmResetServiceLock No Lock Token in map: ");
            throw new LockingException("No Lock Token in the map");
        }
         
        try {
            // do this work for both MES_REMOVE_ENCL and MES_REMOVE_FRU
            if (rvType.equals("MES_REMOVE_FRU") ||
                rvType.equals("MES_REMOVE_ENCLOSURE")) {
                if (DaFruList == null && HaFruList == null) {
                    initSubFrus(locationCode);
                }
                mmResetServiceLockForSubfrus(userInfo);
            }
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                    "<-! FruIODrawer.mmResetServiceLock, exception caught: " + e);
            if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
            throw new LockingException(e);
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.mmResetServiceLock()");
    }

    /**
     * Deactivates the application layer on each child card for replace and repair actions. Any
     * other rvType returns without work.
     */
    public void applicationLevelDeactivate(Map userInfo)
                                         throws DeactivateException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.applicationLevelDeactivate()");
        // When the albypass marker file exists, both application-level methods return at once with
        // no RMC query and no child calls.
        if ((new File("/opt/esshmc/data/albypass")).exists()) {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                              "<- FruIODrawer.applicationLevelDeactivate() BYPASSED");
            return;
        }
        try {
            String locationCode = (String) this.getProperties().get("LOCATION");
            String rvType = (String) userInfo.get("rvType");
            // The application-level methods act on replace and repair rvTypes, while the lock
            // methods act on MES removal types, so one rvType never triggers both kinds of child
            // work.
            if (rvType.equals("REPLACE_FRU") ||
                rvType.equals("REPLACE_ENCLOSURE") ||
                rvType.equals("REPAIR_PROBLEM")) {
                if (DaFruList == null && HaFruList == null) {
                    initSubFrus(locationCode);
                }
                appLevelDeactivateForSubfrus(userInfo);
            }
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                            "!- FruIODrawer.applicationLevelDeactivate " +
                            "Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            // Any failure, including a wrapped child DeactivateException or an RMC error from
            // initSubFrus, is wrapped in a new DeactivateException.
            throw new DeactivateException(e);
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.applicationLevelDeactivate()");
    }
    
    /**
     * Mirrors applicationLevelDeactivate for activation. It uses the same albypass marker and the
     * same three rvType values, and visits the cards HA first, then DA.
     */
    public void applicationLevelActivate(Map userInfo)
                                         throws ActivateException  {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.applicationLevelActivate()");
        if ((new File("/opt/esshmc/data/albypass")).exists()) {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                              "<- FruIODrawer.applicationLevelActivate() BYPASSED");
            return;
        }
        try {
            String rvType = (String) userInfo.get("rvType");
            String locationCode = (String) this.getProperties().get("LOCATION");
            if (rvType.equals("REPLACE_FRU") ||
                rvType.equals("REPLACE_ENCLOSURE") ||
                rvType.equals("REPAIR_PROBLEM")) {
                if (DaFruList == null && HaFruList == null) {
                    initSubFrus(locationCode);
                }
                appLevelActivateForSubfrus(userInfo);
            }
        }
        catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                            "!- FruIODrawer.applicationLevelActivate() " +
                            "Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new ActivateException(e);
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.applicationLevelActivate()");
    }

    /**
     * Skipped when the flbypass marker file exists. Otherwise the work is done entirely by
     * DefaultFru, with no child card involvement.
     */
    public void elementLevelDeactivate(Map userInfo) throws
                                                DeactivateException  {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.elementLevelDeactivate(userInfo)");  
        // The same flbypass file also gates elementLevelActivate and elementLevelVerify, so
        // creating it skips all three element-level steps together.
        if ((new File("/opt/esshmc/data/flbypass")).exists()) {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                              "<- FruIODrawer.elementLeveDeactivate() BYPASSED");
            return;
        }  
        super.elementLevelDeactivate(userInfo);
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.elementLeveDeactivate()");
    }
           
    /**
     * Follows the same flbypass pattern as elementLevelDeactivate: it returns early if the file
     * exists, otherwise DefaultFru handles it.
     */
    public void elementLevelActivate(Map userInfo) throws ActivateException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.elementLevelActivate(userInfo)");  
        if ((new File("/opt/esshmc/data/flbypass")).exists()) {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                              "<- FruIODrawer.elementLeveActivate() BYPASSED");
            return;
        }
        super.elementLevelActivate(userInfo); 
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.elementLeveActivate()");
    }
           
    /**
     * Verification also defers to DefaultFru and is skipped by the flbypass marker.
     */
    public void elementLevelVerify(Map userInfo) throws VerifyException {           
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.elementLevelVerify(userInfo)");  
        if ((new File("/opt/esshmc/data/flbypass")).exists()) {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                              "<- FruIODrawer.elementLeveVerify() BYPASSED");
            return;
        }
        super.elementLevelVerify(userInfo);
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.elementLeveVerify()");
    }

    /**
     * Skipped when the ibypass marker file exists, which also covers resetIdentify. Otherwise
     * DefaultFru handles it.
     */
    public void identify(Map userInfo) throws IdentifyException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.identify(userInfo)");  
        if ((new File("/opt/esshmc/data/ibypass")).exists()) {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                              "<- FruIODrawer.identify() BYPASSED");
            return;
        }
        super.identify(userInfo);           
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.identify()");
    }

    /**
     * Uses the same ibypass gate as identify, so both the set and reset indicator calls are
     * skipped or run together.
     */
    public void resetIdentify(Map userInfo) throws IdentifyException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.resetIdentify(userInfo)");  
        if ((new File("/opt/esshmc/data/ibypass")).exists()) {
            if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                              "<- FruIODrawer.resetIdentify() BYPASSED");
            return;
        }
        super.resetIdentify(userInfo);           
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                         "<- FruIODrawer.resetIdentify()");
    }

    /**
     * Reports whether any child card is locked. Unlike the other fan-out methods, it does not
     * check rvType and runs for every request.
     */
    public boolean isFruLocked(Map userInfo) throws FruLockedException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.isFruLocked()");
        String locationCode = (String) this.getProperties().get("LOCATION");
        // Only the lazy build is inside this try. A FruLockedException from isFruLockedForSubfrus
        // reaches the caller as is, without another wrapper.
        try {
            if (DaFruList == null && HaFruList == null) {
                initSubFrus(locationCode);
            }
        } catch (Exception e) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                            "!- FruIODrawer.isFruLocked() Exception caught: " + e);
                Trace.trace(TRACE_MASKF, e);
            }
            throw new FruLockedException(e);
        }
        boolean ret = isFruLockedForSubfrus(userInfo);
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.isFruLocked()");
        
        return ret;
    }

    /**
     * No manual intervention test is run; the method always reports false.
     */
    public boolean runManualInterventionTest(Map userInfo) throws
                                                        ManualInterventionTestException {  
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<-> FruIODrawer.runManualInterventionTest()");  
        return false;
    }

    /**
     * This is a one-panel sequence: a null current panel starts it, and any non-null panel ends it
     * by returning null.
     */
    public CommonDataBean getNextSetServicePositionBean(
                                                        CommonDataBean currentPanel) {
        if (currentPanel == null) {
            return new SspIoDrwr10();
        }
        return null;
    }

    /**
     * Uses the same one-panel pattern for reset service position: null gives the first panel, and
     * anything else ends the sequence.
     */
    public CommonDataBean getNextResetServicePositionBean(
                                                          CommonDataBean currentPanel) {
        if (currentPanel == null) {
            return new RspIoDrwr10();
        }
        return null;
    }

    /**
     * Uses the same one-panel pattern for install.
     */
    public CommonDataBean getNextInstallBean(CommonDataBean currentPanel) {
        if (currentPanel == null) {
            return new InsIoDrwr10();
        }
        return null;
    }

    /**
     * Removal is a three-panel chain keyed on the type of the current panel. Null gives
     * RmvIoDrwr10, then RmvIoDrwr20, then RmvIoDrwr30, and any other panel (including RmvIoDrwr30)
     * gives null to end it.
     */
    public CommonDataBean getNextRemoveBean(CommonDataBean currentPanel) {
        if (currentPanel == null) {
            return new RmvIoDrwr10();
        } else if (currentPanel instanceof RmvIoDrwr10) {
            return new RmvIoDrwr20();
        } else if (currentPanel instanceof RmvIoDrwr20) {
            return new RmvIoDrwr30();
        }
        return null;
    }

    /**
     * Activates HA cards first, then DA cards. It stops at the first failure, and cards activated
     * earlier in the same pass are not deactivated here.
     */
    private void appLevelActivateForSubfrus(Map userInfo) 
        throws ActivateException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.appLevelActivateForSubfrus()");
        if (HaFruList != null) {
            for (int i = 0; i < HaFruList.size(); i++) {
                // The cast depends on initSubFrus putting only FruHACard objects in this list.
                FruHACard ccfru = (FruHACard) HaFruList.get(i); 
                try {
                    ccfru.applicationLevelActivate(userInfo);
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                                                      "<-! FruIODrawer.appLevelActivateForSubfrus Ha, exception caught: " +
                                                      e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    // The loop index is not kept, so the exception does not say which card failed;
                    // only the wrapped cause from the card identifies it.
                    throw new ActivateException(e);
                }
            }
        }
        // DA cards are reached only after every HA card has succeeded.
        if (DaFruList != null) {
            for (int i = 0; i < DaFruList.size(); i++) {
                FruDACard ccfru = (FruDACard) DaFruList.get(i);
                try {
                    ccfru.applicationLevelActivate(userInfo);
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                                                      "<-! FruIODrawer.appLevelActivateForSubfrus Da, exception caught: " +
                                                      e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    throw new ActivateException(e);
                }
            }
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.appLevelActivateForSubfrus()");
    }

    /**
     * Deactivates HA cards first, then DA cards, in the same order as activation. The first
     * failing card aborts the pass with a DeactivateException, and cards before it stay
     * deactivated.
     */
    private void appLevelDeactivateForSubfrus(Map userInfo)
        throws DeactivateException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                      "-> FruIODrawer.appLevelDeactivateForSubfrus()");
        if (HaFruList != null) {
            for (int i = 0; i < HaFruList.size(); i++) {
                FruHACard ccfru = (FruHACard) HaFruList.get(i);
                try {
                    ccfru.applicationLevelDeactivate(userInfo);
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                              "<-! FruIODrawer.appLevelDeactivateForSubfrus Ha, exception caught: " +
                              e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    throw new DeactivateException(e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i = 0; i < DaFruList.size(); i++) {
                FruDACard ccfru = (FruDACard) DaFruList.get(i);
                try {
                    ccfru.applicationLevelDeactivate(userInfo);
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                        "<-! FruIODrawer.appLevelDeactivateForSubfrus Da, exception caught: " +
                        e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    throw new DeactivateException(e);
                }
            }
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
              "<- FruIODrawer.appLevelDeactivateForSubfrus()");
    }

    /**
     * Locks HA cards, then DA cards, each with the same userInfo map, so all children share the
     * caller's lockToken. The first failure stops the pass, and locks already set are left in
     * place.
     */
    private void mmSetServiceLockForSubfrus(Map userInfo)
        throws LockingException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.mmSetServiceLockForSubfrus()");
        if (HaFruList != null) {
            for (int i = 0; i < HaFruList.size(); i++) {
                FruHACard ccfru = (FruHACard) HaFruList.get(i);
                try {
                    ccfru.mmSetServiceLock(userInfo);
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                                                      "<-! FruIODrawer.mmSetServiceLockForSubfrus Ha, exception caught: " +
                                                      e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    throw new LockingException(e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i = 0; i < DaFruList.size(); i++) {
                FruDACard ccfru = (FruDACard) DaFruList.get(i);
                try {
                    ccfru.mmSetServiceLock(userInfo);
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                        "<-! FruIODrawer.mmSetServiceLockForSubfrus Da, exception caught: " +
                        e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    throw new LockingException(e);
                }
            }
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.mmSetServiceLockForSubfrus()");
    }

    /**
     * Unlocks HA cards, then DA cards, in the same order as locking. The first failure stops the
     * pass, so later cards may keep their lock.
     */
    private void mmResetServiceLockForSubfrus(Map userInfo)
        throws LockingException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.mmResetServiceLockForSubfrus()");
        if (HaFruList != null) {
            for (int i = 0; i < HaFruList.size(); i++) {
                FruHACard ccfru = (FruHACard) HaFruList.get(i);
                try {
                    ccfru.mmResetServiceLock(userInfo);
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                        "<-! FruIODrawer.mmResetServiceLockForSubfrus Ha, exception caught: " +
                        e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    throw new LockingException(e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i = 0; i < DaFruList.size(); i++) {
                FruDACard ccfru = (FruDACard) DaFruList.get(i);
                try {
                    ccfru.mmResetServiceLock(userInfo);
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                        "<-! FruIODrawer.mmResetServiceLockForSubfrus Da, exception caught: " +
                        e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    throw new LockingException(e);
                }
            }
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.mmResetServiceLockForSubfrus()");
    }

    /**
     * Returns true as soon as any card reports locked, and false when no card does, including when
     * both lists are empty. For HA cards [unlocked, locked], it returns true after the second HA
     * card and never queries the DA list.
     */
    private boolean isFruLockedForSubfrus(Map userInfo) 
        throws FruLockedException
    {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.isFruLockedForSubfrus()");
        boolean status = false;
        if (HaFruList != null) {
            for (int i = 0; i < HaFruList.size(); i++) {
                FruHACard ccfru = (FruHACard) HaFruList.get(i);
                try {
                    // status is overwritten on each card, but it can only reach the end of the
                    // method as false, because any true returns at once.
                    status = ccfru.isFruLocked(userInfo);
                    if (status)
                        return status;
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                        "<-! FruIODrawer.isFruLockedForSubfrus Ha, exception caught: " +
                        e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    // Any exception from a card stops the search, even if a later card is locked.
                    throw new FruLockedException(e);
                }
            }
        }
        if (DaFruList != null) {
            for (int i = 0; i < DaFruList.size(); i++) {
                FruDACard ccfru = (FruDACard) DaFruList.get(i);
                try {
                    status = ccfru.isFruLocked(userInfo);
                    if (status)
                        return status; 
                } catch (Exception e) {
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD,
                    "<-! FruIODrawer.isFruLockedForSubfrus Da, exception caught: " + e);
                    if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, e);
                    throw new FruLockedException(e);
                }
            }//End for
        }//End if
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.isFruLockedForSubfrus()");
        return status;                                            
    }

    /**
     * Builds the child card lists from the drawer's location code. The RMC query runs before the
     * lists are assigned, so a failed query leaves HaFruList and DaFruList null and lets the next
     * caller retry.
     */
    private void initSubFrus(String locCode) throws RmcException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.initSubFrus()");
        getSubFruLocCodes(locCode);
        HaFruList = new Vector();
        DaFruList = new Vector();
        Map paramList = null;
        FruHACard ccfru = null;
        FruDACard defru = null;

        // Each card gets its own HashMap holding only LOCATION, so no properties are shared
        // between cards or with the drawer.
        for (int i = 0; i < HALocationCodeList.size(); i++) {
            paramList = new HashMap();
            paramList.put("LOCATION", HALocationCodeList.get(i));
            ccfru = new FruHACard();
            ccfru.setProperties(paramList);
            HaFruList.add(ccfru);
        }
        // DA cards are built after HA cards, but the two lists are independent; an empty location
        // list simply gives an empty card list.
        for (int i = 0; i < DALocationCodeList.size(); i++) {
            paramList = new HashMap();
            paramList.put("LOCATION", DALocationCodeList.get(i));
            defru = new FruDACard();
            defru.setProperties(paramList);
            DaFruList.add(defru);
        }

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.initSubFrus()");
    }

    /**
     * Fills HALocationCodeList and DALocationCodeList by querying RMC for each of six slot
     * suffixes appended to the drawer location code. For example, drawer code U1 is queried as
     * U1-P1-C1 through U1-P1-C6.
     */
    private void getSubFruLocCodes(String locCode) throws RmcException {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.getSubFruLoccodes()");
        HALocationCodeList = new Vector();
        DALocationCodeList = new Vector();

        // The six slots are queried in fixed order C1 to C6, which sets the order of the location
        // lists and so the order in which cards are later visited.
        String[] PatternArray = new String[] { "-P1-C1", "-P1-C2", "-P1-C3","-P1-C4", "-P1-C5", "-P1-C6"};
        try {
            for (int i = 0; i < PatternArray.length; i++) {
                ServiceObject[] serviceObject = QueryRMC.getServiceObjectsByLocation(
                                                                                     locCode + PatternArray[i]);
                // An empty slot is only traced and does not stop the loop. A drawer with no
                // matching objects gives two empty lists rather than an error.
                if (serviceObject.length != 0) {
                    for (int j = 0; j < serviceObject.length; j++) {
                        String resClass = serviceObject[j].getAssociatedResourceClass();
                        // Objects of any resource class other than IBM.EssHA or IBM.EssDA are
                        // ignored. The stored code is the object's own associated location code,
                        // not the queried slot string.
                        if (resClass.equals("IBM.EssHA")) {
                            HALocationCodeList.add(serviceObject[j].getAssociatedLocationCode());
                        }
                        if (resClass.equals("IBM.EssDA")) {
                            DALocationCodeList.add(serviceObject[j].getAssociatedLocationCode());
                        }
                    }

                } else {
                    if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,
                                                      "!- FruIODrawer.getSubFruLoccodes; Objects not found." +
                                                      locCode +
                                                      PatternArray[i]);
                }

            }

        } catch (Exception e) {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,
                                              "!- FruIODrawer.getSubFruLoccodes Exception caught: " +
                                              e);
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, e);
            throw new RmcException(e);
        }
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.getSubFruLoccodes()");
    }

    /**
     * Finds the MTMS of the managed system owning this drawer. It looks up the IBM.EssIODrawer
     * resource at the power-domain location and reads its managedSystemMTMS attribute.
     */
    public String getManagementCecMtms(Map userInfo) throws Exception {
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.getManagementCecMtms(userInfo)");
        String mtms = null;
        String locCode = getPowerDomain(userInfo);
        Vector attrList = new Vector();
        attrList.add("managedSystemMTMS");
        // The RMC selection string compares locationCode to the quoted power-domain code. For
        // example, code U1-P1 gives locationCode=="U1-P1".
        String whereStr = "locationCode==\"" + locCode + "\"";
        Map[] results;
        try {
            results = QueryRMC.queryResourceManager("IBM.EssIODrawer",
                                                    attrList, whereStr, true);
            // The "not found" Exception is thrown inside the try, but the catch only takes
            // RmcException, so this plain Exception goes straight to the caller.
            if (results.length == 0) {
                if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,
                                                  "!- FruIODrawer.getManagementCecMtms; RMC Error: IO Drawer Objects not found.");
                throw new Exception(
                                    "RMC Error: IO Drawer Objects not found");
            }
        } catch (RmcException e) {
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF,
                                              "!- FruIODrawer.getManagementCecMtms Exception caught Trying to get IO Drawer Object: ");
            if (Trace.LEVEL >= 2) Trace.trace(TRACE_MASKF, e);
            throw new Exception(e);
        }
        // Only the first matching drawer is used when several share the location. The attribute
        // arrives as an RSCT CtString and getData gives its Java string.
        mtms =
                ((CtString) results[0].get("managedSystemMTMS")).getData();
        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "<- FruIODrawer.getManagementCecMtms: " +
                                          mtms);
        return mtms;
    }

    /**
     * Runs the exchange procedure by showing the panel sequence the caller put in userInfo under
     * EXCHG_SEQ_PANEL as an int array. The sequence is built with this drawer as the FRU.
     */
    public void exchange(Map userInfo) throws Exception {

        if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT,
                                          "-> FruIODrawer.exchange(userInfo)");
        int[] exchangeSequencePanelList =
            (int[]) userInfo.get("EXCHG_SEQ_PANEL");
        buildAndDisplayCommonPanelSequence(this, exchangeSequencePanelList,
                                           userInfo);
        Trace.trace(TRACE_MASKT, "<- FruIODrawer.exchange(userInfo)");

    }

}
