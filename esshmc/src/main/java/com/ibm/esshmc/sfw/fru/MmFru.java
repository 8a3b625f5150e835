/*
 * Supplies a base FRU for the managed-system service framework in which nearly every
 * serviceable-element operation is a placeholder that returns at once, at most writing an entry
 * trace, while the panel-bean getters hand back null. Three methods do real work. The lock check
 * reads the FRU's LOCATION property, asks QueryRMC for the service objects at that location and
 * reports a lock if any of them holds one. It turns an empty answer or an RMC failure into
 * FruLockedException. The power domain is that same LOCATION value, and exchange passes the
 * caller's panel-number array to DefaultFru to build and show a panel sequence.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.persist.PersistentData;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.IdentifyException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.xfw.service.managedsystem.fru.DefaultFru;

import java.util.Map;

/**
 * Abstract, so only subclasses are instantiated, though it declares no abstract methods of its
 * own.
 */
public abstract class MmFru extends DefaultFru implements MmServiceableElement {
    /**
     * Each constructor passes its argument straight to DefaultFru; MmFru keeps no instance state
     * of its own.
     */
    public MmFru(PersistentData persistentData) {
        super(persistentData);
    }

    public MmFru(Map userInfo) {
        super(userInfo);

    }

    public MmFru() {
        super();
    }
    
    /**
     * The T mask tags entry and exit traces written at level 1, and the F mask tags failure traces
     * written at level 2.
     */
    private static final String TRACE_MASKT = "EFRUMMFT";

    private static final String TRACE_MASKF = "EFRUMMFF";

    private static final String TRACE_MASKD = "EFRUMMFD";

    /**
     * This getter and the next three return null for any cdb, so no follow-on panel is supplied
     * for set or reset service position, remove or install.
     */
    public CommonDataBean getNextSetServicePositionBean(CommonDataBean cdb) {
        return null;
    }

    public CommonDataBean getNextResetServicePositionBean(CommonDataBean cdb) {
        return null;
    }

    public CommonDataBean getNextRemoveBean(CommonDataBean cdb) {
        return null;
    }

    public CommonDataBean getNextInstallBean(CommonDataBean cdb) {
        return null;
    }

    /**
     * Returns true as soon as one service object at this FRU's location reports a lock, and false
     * only when at least one was found and none reports one. An empty result and an RmcException
     * both become FruLockedException, so an unresolved location never yields false. The userinfo
     * map is not read.
     */
    public boolean isFruLocked(Map userinfo) throws FruLockedException {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmFru.isFruLocked()");

        boolean locked = false;
        ServiceObject[] objects = null;

        // Get the location code for this FRU.
        String locationCode = (String) getProperties().get("LOCATION");

        try {
        	// Retrieve the service objects matching the location code.
            objects = QueryRMC.getServiceObjectsByLocation(locationCode);

        	// Nothing found for this location is an error.
            if (objects.length == 0) {
                if (Trace.LEVEL >= 2)
                    Trace.trace(TRACE_MASKF,
                                "!- MmFru.isFruLocked; Objects not found.");

                throw new FruLockedException("Objects not found");
            }
        }
        catch (RmcException rE) {
            if (Trace.LEVEL >= 2) {
                Trace.trace(TRACE_MASKF,
                            "!- MmFru.isFruLocked Exception caught getting service object(s): ");
                // The caught exception is traced after the message and then passed to the new
                // FruLockedException.
                Trace.trace(TRACE_MASKF, rE);
            }

            // something went wrong retrieving the service objects, so
            // bail out
            throw new FruLockedException(rE);
        }

        // The FRU is locked as soon as any of the service objects at its
        // location reports a lock.
        for (int i = 0; i < objects.length; i++) {
            // Example: with three objects where the second reports a lock, the loop sets locked at
            // i = 1 and breaks, so the third object is never asked.
            if (objects[i].isFruLocked()) {
                locked = true;
                break;
            }
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmFru.isFruLocked: "
                        + Boolean.toString(locked));

        return locked;
    }

    /**
     * Always returns false without running any test; only the single entry-exit trace is written.
     */
    public boolean runManualInterventionTest(Map userinfo)
            throws ManualInterventionTestException {
        if (Trace.LEVEL >= 1)
            Trace
                    .trace(TRACE_MASKT,
                            "<-> MmFru.runManualInterventionTest()");

        return false;
    }

    /**
     * Both mm lock methods have empty bodies, so they return normally without tracing or changing
     * state and never throw their declared exceptions.
     */
    public void mmSetServiceLock(Map userinfo)
            throws AlreadyLockedException, LockingException { 
    }

    public void mmResetServiceLock(Map userinfo)
            throws LockingException {
    }

    /**
     * The LOCATION property itself serves as the power-domain value, so two FRUs report the same
     * domain only when their location strings are equal.
     */
    public String getPowerDomain(Map userinfo)
            throws ServiceableElementException {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmFru.getPowerDomain()");

        String locationCode = (String) getProperties().get("LOCATION");

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<- MmFru.getPowerDomain: "
                        + locationCode);

        return locationCode;
    }
    
    /**
     * From here through applicationLevelVerify, each service-lock, service-effect, deactivate,
     * identify, activate and verify hook only writes a level-1 trace and returns without throwing.
     */
    public void setServiceLock(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException,
    com.ibm.hwmca.fw.service.managedsystem.LockingException {
	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.setServiceLock(userinfo)");
    	}
    }
    
    public void resetServiceLock(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.LockingException {
	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.resetServiceLock(userinfo)");
    	}
    }

    public void displayServiceEffect(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.ServiceableElementException {
	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.getServiceEffect(userinfo)");
    	}
    }
    
    public void applicationLevelDeactivate(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.DeactivateException {
	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.applicationLevelDeactivate(userinfo)");
    	}
    }
    
    public void systemLevelDeactivate(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.DeactivateException {
	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.systemLevelDeactivate(userinfo)");
    	}
    }
    
    public void elementLevelDeactivate(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.DeactivateException {
	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.elementLevelDeactivate(userinfo)");
    	}
    }
    
    public void identify(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.IdentifyException {
    	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.identify(userinfo)");
    	}
    }
    
    public void resetIdentify(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.IdentifyException {
	
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.resetIdentify(userinfo)");
    	}
    }
    
    public void elementLevelActivate(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.ActivateException {

    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.elementLevelActivate(userinfo)");
    	}
    }
    
    public void elementLevelVerify(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.VerifyException {

    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.elementLevelVerify(userinfo)");
    	}
    }
    
    public void systemLevelActivate(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.ActivateException {

    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.systemLevelActivate(userinfo)");
    	}
    }
    
    public void systemLevelVerify(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.VerifyException {

    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.systemLevelVerify(userinfo)");
    	}
    }
    
    public void applicationLevelActivate(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.ActivateException {

    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.applicationLevelActivate(userinfo)");
    	}
    }
    
    public void applicationLevelVerify(Map userinfo)
    throws com.ibm.hwmca.fw.service.managedsystem.VerifyException {

    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.applicationLevelVerify(userinfo)");
    	}
    }
    
    /**
     * Always returns null, whatever userinfo holds.
     */
    public String getManagementCecMtms(Map userinfo) throws Exception {
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "<-> MmFru.getManagementCecMtms(userInfo)");
    	}
    	return null;
    }
    
    /**
     * Shows the panel sequence passed in under "EXCHG_SEQ_PANEL".
     */
    public void exchange(Map userinfo) throws Exception {
    	if (Trace.LEVEL >= 1) {
    		Trace.trace(TRACE_MASKT, "-> MmFru.exchange(userInfo)");
    	}
    	// userinfo must be non-null and map EXCHG_SEQ_PANEL to an int[]; a value of any other type
    	// makes the cast throw ClassCastException before the sequence is built.
    	DefaultFru.buildAndDisplayCommonPanelSequence(this, (int[]) userinfo.get("EXCHG_SEQ_PANEL"), userinfo);
    	// This exit trace is written at every trace level, unlike the guarded entry trace, and is
    	// skipped if the sequence call throws.
    	Trace.trace(TRACE_MASKT, "<- MmFru.exchange(userInfo)");
    }
}
