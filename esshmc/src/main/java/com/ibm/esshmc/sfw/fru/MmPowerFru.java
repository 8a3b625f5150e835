/*
 * Drives service actions for a power FRU through the service objects found at its control
 * boundary, which is derived from the FRU's LOCATION property. The identify, activate and
 * deactivate methods check a bypass marker file first, then read rvType and an optional repair
 * type from the caller's map. For matching rvTypes they run one named resource action on every
 * service object at the control boundary, turning RmcException into the caller's checked
 * exception. Service locks instead span every RPC, PPS and battery object of the storage facility,
 * and mmSetServiceLock stores its lock token back into the map that mmResetServiceLock later
 * needs. mmSetServiceLock also records whether a rack power install is under way, which identify
 * and resetIdentify then read.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.service.MmDefaultProblemMonitor;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyVetoException;
import java.beans.VetoableChangeListener;
import java.io.File;
import java.util.Date;
import java.util.Map;
import java.util.Vector;

public abstract class MmPowerFru extends MmFru implements VetoableChangeListener {
	/**
	 * Entry and exit traces use TRACE_MASKT at Trace.LEVEL 1 or higher; failure traces use
	 * TRACE_MASKF at level 2 or higher.
	 */
	private final static String TRACE_MASKT = "EFRUPOWT";
	private final static String TRACE_MASKF = "EFRUPOWF";
	private final static String TRACE_MASKD = "EFRUPOWD";

	// Reference codes handed to the problem monitor
	private final static String REFCODE_LIST[] = { 
		"10001510", 
		"11001510", 
		"10001520", 
		"11001520",
		"100000AC",
		"110000AC", 
		"10004600",
		"11004600",
		"10004601",
		"11004601",
		"B1811404",
		"BE193804"
	};
	/**
	 * Set by mmSetServiceLock when its map holds RACK_POWER_INSTALL; identify and resetIdentify
	 * then aim setIdentify at the whole control boundary instead of this FRU's location. It stays
	 * false until such a lock call.
	 */
	protected boolean isInstall = false;
	/**
	 * Taken from SELECTED_PPS_LOCATION in mmSetServiceLock during a rack power install; a
	 * non-install lock call leaves it as it was.
	 */
	protected String ppsLocation;

	/**
	 * Turns the identify indicator on for each service object at the control boundary. Only the
	 * repair, replace and MES remove rvTypes below act; any other rvType returns without action. A
	 * missing rvType key would throw NullPointerException at the first equals, so the map must
	 * carry it.
	 */
	public void identify(Map rvTypeMap)
	throws com.ibm.hwmca.fw.service.managedsystem.IdentifyException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.identify()");
		}
		// The presence of this marker file, not its content, skips identification entirely;
		// resetIdentify checks the same file.
		File noIdentifyT = new File("/opt/esshmc/data/ibypass");
		if (noIdentifyT.exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- MmPowerFru.identify() BYPASSED");
			}
			return;
		}
		String rvType = (String) rvTypeMap.get("rvType");
		String repairType = (String) rvTypeMap.get("POWER_REPAIR_TYPE_KEY");
		// Without POWER_REPAIR_TYPE_KEY the action runs as a concurrent repair.
		if (repairType == null) {
			repairType = "concurrentrepair";
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "  MmPowerFru.identify set repairType to default.");
			}
		}

		if (rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_FRU")
				|| rvType.equals("REPLACE_ENCLOSURE")
				|| rvType.equals("MES_REMOVE_FRU")
				|| rvType.equals("MES_REMOVE_ENCLOSURE")) {
			String location = (String) this.getProperties().get("LOCATION");
			String controlBoundary = getControlBoundary();
			// a rack power install identifies the whole control boundary
			String[] args = new String[3];
			// isInstall reflects the most recent mmSetServiceLock call, so the lock must come
			// first for the target to match the current install.
			if (isInstall)
				args[0] = controlBoundary;
			else
				args[0] = location;
			// Argument order for setIdentify: target location, state ("on" here, "off" in
			// resetIdentify), then repair type.
			args[1] = "on";
			args[2] = repairType;
			try {
				// An empty result is treated as a failure rather than a no-op, so a control
				// boundary with no objects throws IdentifyException.
				ServiceObject[] sos = QueryRMC.getServiceObjectsByLocation(controlBoundary);
				if (sos.length == 0) {
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "!- MmPowerFru.identify; Objects not found.");
					}
					throw new com.ibm.hwmca.fw.service.managedsystem.IdentifyException(
							"Objects not found");
				} else {
					for (int i = 0; i < sos.length; i++) {
						sos[i].runResourceAction("setIdentify", args);
					}
				}
			} catch (RmcException ie) {
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "!- MmPowerFru.identify Exception caught: ");
					Trace.trace(TRACE_MASKF, ie);
				}
				throw new com.ibm.hwmca.fw.service.managedsystem.IdentifyException(ie);
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.identify");
		}
	}

	/**
	 * Mirror of identify that sends "off"; it uses the same bypass file, rvType set, target choice
	 * and failure handling, so a change to one usually belongs in both.
	 */
	public void resetIdentify(Map rvTypeMap)
	throws com.ibm.hwmca.fw.service.managedsystem.IdentifyException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.resetIdentify()");
		}
		File noIdentifyT = new File("/opt/esshmc/data/ibypass");
		if (noIdentifyT.exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- MmPowerFru.resetIdentify() BYPASSED");
			}
			return;
		}
		String rvType = (String) rvTypeMap.get("rvType");
		String repairType = (String) rvTypeMap.get("POWER_REPAIR_TYPE_KEY");
		if (repairType == null) {
			repairType = "concurrentrepair";
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "  MmPowerFru.resetIdentify set repairType to default.");
			}
		}

		if (rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_FRU")
				|| rvType.equals("REPLACE_ENCLOSURE")
				|| rvType.equals("MES_REMOVE_FRU")
				|| rvType.equals("MES_REMOVE_ENCLOSURE")) {
			String location = (String) this.getProperties().get("LOCATION");
			String controlBoundary = getControlBoundary();
			// a rack power install identifies the whole control boundary
			String[] args = new String[3];
			if (isInstall)
				args[0] = controlBoundary;
			else
				args[0] = location;
			// Same target and repair type as identify, so the indicator that identify turned on is
			// the one turned off.
			args[1] = "off";
			args[2] = repairType;
			try {
				ServiceObject[] sos = QueryRMC.getServiceObjectsByLocation(controlBoundary);
				if (sos.length == 0) {
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "!- MmPowerFru.resetIdentify; Objects not found.");
					}
					throw new com.ibm.hwmca.fw.service.managedsystem.IdentifyException(
							"Objects not found");
				} else {
					for (int i = 0; i < sos.length; i++) {
						sos[i].runResourceAction("setIdentify", args);
					}
				}
			} catch (RmcException ie) {
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "!- MmPowerFru.resetIdentify Exception caught: ");
					Trace.trace(TRACE_MASKF, ie);
				}
				throw new com.ibm.hwmca.fw.service.managedsystem.IdentifyException(ie);
			}
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.resetIdentify");
		}
	}

	/**
	 * Sets a service lock on every RPC, PPS and battery object of the storage facility under one
	 * shared token, then records the install state that later identify calls read.
	 */
	public void mmSetServiceLock(Map rvTypeMap)
	throws com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException,
	com.ibm.hwmca.fw.service.managedsystem.LockingException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.mmSetServiceLock(" + rvTypeMap + ")");
		}
		String location = (String) this.getProperties().get("LOCATION");
		String rvType = (String) rvTypeMap.get("rvType");
		String lockToken = (String) rvTypeMap.get("lockToken");
		// A missing token is made from the current time in milliseconds and written back into
		// rvTypeMap, so mmResetServiceLock, given the same map, releases with the same token.
		if (lockToken == null) {
			// make a lock token using the time 
			lockToken = Long.toString((new Date()).getTime());
			rvTypeMap.put("lockToken", lockToken);
		}
		try {
			// Locks go on every RPC, PPS and battery in the storage facility, not only this FRU.
			// If one lock fails partway, the locks already set are released again.
			ServiceObject[] sos = getAllControlServiceObjects();
			// Counts locks that succeeded; the finally block compares it with sos.length to tell a
			// complete run from one cut short by any exception.
			int locked = 0;
			try {
				for (int i = 0; i < sos.length; i++) {
					ServiceObject fru = sos[i];
					String castLoc = fru.getAssociatedLocationCode();
					MmIndependentFru.independentMMSetServiceLock(castLoc, rvType, lockToken);
					locked++;
				}
			} finally {
				// Only a partial run releases: the locked entries are undone in the order they
				// were set, then the original exception keeps propagating. For example, with five
				// objects and a failure on the fourth, locked is 3 and entries 0 to 2 are
				// released.
				if (locked < sos.length) {
					releaseServiceLocks(sos, locked, rvType, lockToken);
				}
			}
		} catch (RmcException leo) {
			// A failure inside getAllControlServiceObjects happens before any lock is set, so
			// nothing needs releasing on that path.
			throw new LockingException(leo);
		}
		// set isInstall to true if this is a rack power install
		if (rvTypeMap.containsKey("RACK_POWER_INSTALL")) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "setting isInstall to true");
			}
			isInstall = true;
			ppsLocation = (String) rvTypeMap.get("SELECTED_PPS_LOCATION");
		} else {
			isInstall = false;
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.mmSetServiceLock()");
		}
	}

	// Releases the first count locks of sos, tracing any failure
	private void releaseServiceLocks(ServiceObject[] sos, int count, String rvType, String lockToken) {
		// Each release is tried on its own and failures are only traced, so one failing object
		// neither stops the rest from being released nor replaces the lock failure that caused
		// this call.
		for (int i = 0; i < count; i++) {
			try {
				MmIndependentFru.independentMMResetServiceLock(sos[i].getAssociatedLocationCode(),
						rvType, lockToken);
			} catch (Exception e) {
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "!- MmPowerFru.releaseServiceLocks Exception caught: ");
					Trace.trace(TRACE_MASKF, e);
				}
			}
		}
	}

	/**
	 * Releases the lock on the same set of objects mmSetServiceLock locked. There is no rollback
	 * loop here: the first RmcException ends the loop, so objects after it are not reached.
	 */
	public void mmResetServiceLock(Map rvTypeMap)
	throws com.ibm.hwmca.fw.service.managedsystem.LockingException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.mmResetServiceLock(" + rvTypeMap + ")");
		}
		String location = (String) this.getProperties().get("LOCATION");
		String rvType = (String) rvTypeMap.get("rvType");
		String lockToken = (String) rvTypeMap.get("lockToken");
		// No token is made here, because a fresh one could not match the token the locks were set
		// with.
		if (lockToken == null) {
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "!- MmPowerFru.mmResetServiceLock No Lock Token in map: ");
			}
			throw new com.ibm.hwmca.fw.service.managedsystem.LockingException(
							"No Lock Token in the map");
		}
		try {
			ServiceObject[] sos = getAllControlServiceObjects();
			for (int i = 0; i < sos.length; i++) {
				ServiceObject fru = sos[i];
				String castLoc = fru.getAssociatedLocationCode();
				MmIndependentFru.independentMMResetServiceLock(castLoc, rvType, lockToken);
			}
		} catch (RmcException leo) {
			throw new LockingException(leo);
		}

		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.mmResetServiceLock()");
		}

	}

	/**
	 * Reports true as soon as any storage facility power object says it is locked; false requires
	 * every object to be checked. RmcException, including the "Objects not found" cases of
	 * getAllControlServiceObjects, becomes FruLockedException.
	 */
	public boolean isFruLocked(Map rvTypeMap)
	throws FruLockedException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.isFruLocked()");
		}
		boolean locked = false;
		try {
			ServiceObject sos[] = getAllControlServiceObjects();
			for (int i = 0; i < sos.length; i++) {
				ServiceObject so = sos[i];
				if (so.isFruLocked()) {
					locked = true;
					break;
				}
			}
		} catch (RmcException ie) {
			throw new FruLockedException(ie);
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.isFruLocked: " + Boolean.toString(locked));
		}
		return locked;
	}

	// System level deactivate/activate of the power resources
	public void systemLevelDeactivate(Map rvTypeMap)
	throws com.ibm.hwmca.fw.service.managedsystem.DeactivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.systemLevelDeactivate(" + rvTypeMap + ")");
		}
		// Activate and deactivate at system level share this bypass file. Element level uses
		// /opt/esshmc/data/flbypass.
		File noSysT = new File("/opt/esshmc/data/slbypass");
		if (noSysT.exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- MmPowerFru.systemLevelDeactivate() BYPASSED");
			}
			return;
		}
		// Deactivation acts only for repair, replace and MES remove rvTypes; systemLevelActivate
		// matches MES install instead, so an MES install never deactivates and an MES remove never
		// reactivates.
		String rvType = (String) rvTypeMap.get("rvType");
		String repairType = (String) rvTypeMap.get("POWER_REPAIR_TYPE_KEY");
		if (repairType == null) {
			repairType = "concurrentrepair";
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "  MmPowerFru.systemLevelDeactivate set repairType to default.");
			}
		}
		if (rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_FRU")
				|| rvType.equals("REPLACE_ENCLOSURE")
				|| rvType.equals("MES_REMOVE_FRU")
				|| rvType.equals("MES_REMOVE_ENCLOSURE")) {
			String location = (String) this.getProperties().get("LOCATION");
			String controlBoundary = getControlBoundary();
			// Activate and deactivate actions take two arguments, FRU location then repair type;
			// the FRU location is used even during a rack power install, unlike identify.
			String[] args = new String[] { location, repairType };
			try {
				ServiceObject[] sos = QueryRMC.getServiceObjectsByLocation(controlBoundary);
				if (sos.length == 0) {
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "!- MmPowerFru.systemLevelDeactivate; Objects not found.");
					}
					throw new com.ibm.hwmca.fw.service.managedsystem.DeactivateException(
							"Objects not found");
				} else {
					for (int i = 0; i < sos.length; i++) {
						// Each response goes through checkRMCResponse. The loop runs in control
						// boundary order and stops at the first exception, so objects earlier in
						// the array have already been acted on.
						MmIndependentFru.checkRMCResponse(sos[i]
							.runResourceAction("systemLevelDeactivate", args));
					}
				}
			} catch (RmcException ie) {
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "!- MmPowerFru.systemLevelDeactivate Exception caught: ");
					Trace.trace(TRACE_MASKF, ie);
				}
				throw new com.ibm.hwmca.fw.service.managedsystem.DeactivateException(ie);
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.systemLevelDeactivate()");
		}
	}

	/**
	 * Counterpart of systemLevelDeactivate that runs systemLevelActivate with the same arguments,
	 * bypass file and failure handling, but for the install rvTypes.
	 */
	public void systemLevelActivate(java.util.Map rvTypeMap)
	throws com.ibm.hwmca.fw.service.managedsystem.ActivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.systemLevelActivate(" + rvTypeMap + ")");
		}
		File noSysT = new File("/opt/esshmc/data/slbypass");
		if (noSysT.exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- MmPowerFru.systemLevelActivate() BYPASSED");
			}
			return;
		}
		String rvType = (String) rvTypeMap.get("rvType");
		String repairType = (String) rvTypeMap.get("POWER_REPAIR_TYPE_KEY");
		if (repairType == null) {
			repairType = "concurrentrepair";
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "  MmPowerFru.systemLevelActivate set repairType to default.");
			}
		}
		if (rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_FRU")
				|| rvType.equals("REPLACE_ENCLOSURE")
				|| rvType.equals("MES_INSTALL_FRU")
				|| rvType.equals("MES_INSTALL_ENCLOSURE")) {
			String location = (String) this.getProperties().get("LOCATION");
			String controlBoundary = getControlBoundary();
			String[] args = new String[] { location, repairType };
			try {
				ServiceObject[] sos = QueryRMC.getServiceObjectsByLocation(controlBoundary);
				if (sos.length == 0) {
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "!- MmPowerFru.systemLevelActivate; Objects not found.");
					}
					throw new com.ibm.hwmca.fw.service.managedsystem.ActivateException(
							"Objects not found");
				} else {
					for (int i = 0; i < sos.length; i++) {
						MmIndependentFru.checkRMCResponse(sos[i]
							.runResourceAction("systemLevelActivate", args));
					}
				}
			} catch (RmcException ie) {
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "!- MmPowerFru.systemLevelActivate Exception caught: ");
					Trace.trace(TRACE_MASKF, ie);
				}
				throw new com.ibm.hwmca.fw.service.managedsystem.ActivateException(ie);
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.systemLevelActivate()");
		}
	}

	// Element level deactivate/activate map to the fru level RMC actions
	public void elementLevelDeactivate(java.util.Map rvTypeMap)
	throws com.ibm.hwmca.fw.service.managedsystem.DeactivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.elementLevelDeactivate(" + rvTypeMap + ")");
		}
		// Element level actions have their own bypass file, so system level and element level
		// steps can be skipped independently.
		File noFruT = new File("/opt/esshmc/data/flbypass");
		if (noFruT.exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- MmPowerFru.elementLevelDeactivate() BYPASSED");
			}
			return;
		}
		String rvType = (String) rvTypeMap.get("rvType");
		String repairType = (String) rvTypeMap.get("POWER_REPAIR_TYPE_KEY");
		if (repairType == null) {
			repairType = "concurrentrepair";
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "  MmPowerFru.elementLevelDeactivate set repairType to default.");
			}
		}
		// Same rvType set as systemLevelDeactivate; elementLevelActivate uses the install set
		// instead.
		if (rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_FRU")
				|| rvType.equals("REPLACE_ENCLOSURE")
				|| rvType.equals("MES_REMOVE_FRU")
				|| rvType.equals("MES_REMOVE_ENCLOSURE")) {
			String location = (String) this.getProperties().get("LOCATION");
			String controlBoundary = getControlBoundary();
			String[] args = new String[] { location, repairType };
			try {
				ServiceObject[] sos = QueryRMC.getServiceObjectsByLocation(controlBoundary);
				if (sos.length == 0) {
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "!- MmPowerFru.elementLevelDeactivate; Objects not found.");
					}
					throw new com.ibm.hwmca.fw.service.managedsystem.DeactivateException(
							"Objects not found");
				} else {
					for (int i = 0; i < sos.length; i++) {
						MmIndependentFru.checkRMCResponse(sos[i]
							.runResourceAction("fruLevelDeactivate", args));
					}
				}
			} catch (RmcException ie) {
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "!- MmPowerFru.elementLevelDeactivate Exception caught: ");
					Trace.trace(TRACE_MASKF, ie);
				}
				throw new com.ibm.hwmca.fw.service.managedsystem.DeactivateException(ie);
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.elementLevelDeactivate()");
		}
	}

	/**
	 * Counterpart of elementLevelDeactivate using the MES install rvTypes and the fruLevelActivate
	 * action; an empty control boundary throws ActivateException.
	 */
	public void elementLevelActivate(java.util.Map rvTypeMap)
	throws com.ibm.hwmca.fw.service.managedsystem.ActivateException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.elementLevelActivate(" + rvTypeMap + ")");
		}
		File noFruT = new File("/opt/esshmc/data/flbypass");
		if (noFruT.exists()) {
			if (Trace.LEVEL >= 1) {
				Trace.trace(TRACE_MASKT, "<- MmPowerFru.elementLevelActivate() BYPASSED");
			}
			return;
		}
		String rvType = (String) rvTypeMap.get("rvType");
		String repairType = (String) rvTypeMap.get("POWER_REPAIR_TYPE_KEY");
		if (repairType == null) {
			repairType = "concurrentrepair";
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "  MmPowerFru.elementLevelActivate set repairType to default.");
			}
		}
		if (rvType.equals("REPAIR_PROBLEM") || rvType.equals("REPLACE_FRU")
				|| rvType.equals("REPLACE_ENCLOSURE")
				|| rvType.equals("MES_INSTALL_FRU")
				|| rvType.equals("MES_INSTALL_ENCLOSURE")) {
			String location = (String) this.getProperties().get("LOCATION");
			String controlBoundary = getControlBoundary();
			String[] args = new String[] { location, repairType };
			try {
				ServiceObject[] sos = QueryRMC.getServiceObjectsByLocation(controlBoundary);
				if (sos.length == 0) {
					if (Trace.LEVEL >= 2) {
						Trace.trace(TRACE_MASKF, "!- MmPowerFru.elementLevelActivate; Objects not found.");
					}
					throw new com.ibm.hwmca.fw.service.managedsystem.ActivateException(
							"Objects not found");
				} else {
					for (int i = 0; i < sos.length; i++) {
						MmIndependentFru.checkRMCResponse(sos[i]
							.runResourceAction("fruLevelActivate", args));
					}
				}
			} catch (RmcException ie) {
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "!- MmPowerFru.elementLevelActivate Exception caught: ");
					Trace.trace(TRACE_MASKF, ie);
				}
				throw new com.ibm.hwmca.fw.service.managedsystem.ActivateException(ie);
			}
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.elementLevelActivate()");
		}
	}

	// The power domain is the control boundary of this FRU
	public String getPowerDomain(java.util.Map rvTypeMap) {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<-> MmPowerFru.getPowerDomain()");
		}
		// Nothing is read from rvTypeMap; the result depends only on this FRU's LOCATION property,
		// e.g. "N1-R2-P1" gives "N1-R2".
		return getControlBoundary();
	}

	// Builds the control boundary from the first two segments of the FRU location
	private String getControlBoundary() {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.getControlBoundary()");
		}
		String retVal;
		String frameLocation = "";
		String rackLocation = "";
		String boundaryLocation = "";
		// LOCATION must contain at least one "-"; without one, indexOf returns -1 and substring(0,
		// -1) throws StringIndexOutOfBoundsException.
		String fruLocation = (String) this.getProperties().get("LOCATION");

		int firstDelim = fruLocation.indexOf("-");
		String globalNodeId = fruLocation.substring(0, firstDelim);
		int secondDelim = fruLocation.indexOf("-", firstDelim + 1);
		// With no second dash the rest of the string is the frame, e.g. "N1-R2" gives frame "R2";
		// otherwise only the segment between the first two dashes is kept.
		if (secondDelim == -1) {
			frameLocation = fruLocation.substring(firstDelim + 1);
		} else {
			frameLocation = fruLocation.substring(firstDelim + 1, secondDelim);
		}
		// These are prefix tests, not equality: "C5" becomes "C1", while "C10" starts with "C1"
		// and is kept; frames not starting with C pass through unchanged.
		if (frameLocation.startsWith("C") && !frameLocation.startsWith("C1")
				&& !frameLocation.startsWith("C2")
				&& !frameLocation.startsWith("C3")
				&& !frameLocation.startsWith("C4")) {
			// any other C location falls back to C1
			frameLocation = "C1";
		}
		// For "N1-C7-P2" this gives "N1-C1"; for "N1-C3-P2" it gives "N1-C3".
		retVal = globalNodeId + "-" + frameLocation;
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.getControlBoundary: " + retVal);
		}
		return retVal;
	}

	// Collects the RPC, PPS and battery objects of the storage facility
	private ServiceObject[] getAllControlServiceObjects()
	throws RmcException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.getAllControlServiceObjects()");
		}
		// Include these three classes
		String[] classNames = new String[] { "IBM.EssRPC", "IBM.EssPPS",
				"IBM.EssBattery" };
		// The control boundary lookup only locates the storage facility; just the first object's
		// MTMS is read, and it scopes the per-class queries below.
		ServiceObject sos[] = QueryRMC.getServiceObjectsByLocation(getControlBoundary());
		if (sos.length == 0) {
			if (Trace.LEVEL >= 2) {
				Trace.trace(TRACE_MASKF, "!- MmPowerFru.getAllControlServiceObjects; Objects not found.");
			}
			throw new RmcException("Objects not found by Location");
		}
		String storageFacilityMTMS = sos[0].getStorageFacilityMTMS();
		Vector contAll = new Vector();
		for (int i = 0; i < classNames.length; i++) {
			ServiceObject[] sons = QueryRMC.getServiceObjectsRMBySF(classNames[i],
					storageFacilityMTMS);
			// Every class must yield at least one object; one empty class makes the whole
			// collection fail, which the lock and lock query methods turn into their own
			// exceptions.
			if (sons.length == 0) {
				if (Trace.LEVEL >= 2) {
					Trace.trace(TRACE_MASKF, "!- MmPowerFru.getAllControlServiceObjects;SF  Objects not found.");
				}
				throw new RmcException("Objects not found by SF");
			}
			for (int j = 0; j < sons.length; j++) {
				contAll.add(sons[j]);
			}
		}
		// Now we get the array out
		ServiceObject[] retVal = new ServiceObject[contAll.size()];
		for (int i = 0; i < retVal.length; i++) {
			retVal[i] = (ServiceObject) contAll.get(i);
		}
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.getAllControlServiceObjects()");
		}
		return retVal;
	}

	/**
	 * Passes the event and REFCODE_LIST to MmDefaultProblemMonitor.test; this method adds no check
	 * of its own, so any PropertyVetoException comes from that call.
	 */
	public void vetoableChange(PropertyChangeEvent pce)
	throws PropertyVetoException {
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "-> MmPowerFru.vetoableChange CMVC 144308");
		}
		MmDefaultProblemMonitor.test(pce, REFCODE_LIST);
		if (Trace.LEVEL >= 1) {
			Trace.trace(TRACE_MASKT, "<- MmPowerFru.vetoableChange CMVC 144308");
		}
	}

}
