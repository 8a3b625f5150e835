/*
 * Carries out service steps for a drive FRU found by its LOCATION property, through RMC queries
 * and actions. Locking maps the location to daPair values via IBM.EssDDM, or IBM.EssBaffle for
 * install procedures, then locks every IBM.EssDA resource with that daPair by its location code.
 * The lock token travels in the caller's map: mmSetServiceLock creates it when absent and
 * mmResetServiceLock needs it. Activate, deactivate and verify fetch the service objects at the
 * location and run the resource or IBM.EssDDM class action chosen by the map's rvType, unless a
 * bypass file exists. Remove and install each offer one panel bean.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.panel.fru.Ins16Ddm1010;
import com.ibm.esshmc.panel.fru.Rmv16Ddm1010;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.AlreadyLockedException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.managedsystem.LockingException;
import com.ibm.hwmca.fw.service.managedsystem.VerifyException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Each public step reports failure by wrapping any exception, including its own "Objects not
 * found" ones, in the step's declared exception type.
 */
public class FruDDM extends MmIndependentFru {
	/**
	 * Marks entry and exit traces at level 1; TRACE_MASKF marks not-found traces and the exception
	 * traces of the activate, deactivate and verify steps at level 2, while TRACE_MASKD marks
	 * exception traces in the two lock methods at level 3.
	 */
	private static final String TRACE_MASKT = "EFRUDDMT";

	private static final String TRACE_MASKF = "EFRUDDMF";

	private static final String TRACE_MASKD = "EFRUDDMD";

	public FruDDM() {
	};

	/**
	 * Locks the DA resources behind this drive for the procedure named by map key "rvType", using
	 * the map's "lockToken". Removal and repair types look the drive up in IBM.EssDDM, install
	 * types in IBM.EssBaffle, and any other rvType locks nothing and returns normally. A null
	 * rvType fails inside the try and surfaces as a LockingException.
	 */
	public void mmSetServiceLock(Map map) throws AlreadyLockedException,
			LockingException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> FruDDM.mmSetServiceLock()");
		Map pm = getProperties();
		String location = (String) pm.get("LOCATION");
		String rvName = (String) map.get("rvType");
		String lockToken = (String) map.get("lockToken");
		// The token is the current time in milliseconds as decimal text, so a clock value of 1234
		// gives "1234"; it is written back into the caller's map so the later mmResetServiceLock
		// call can release the locks with the same token.
		if (lockToken == null) {
			// Generate a new Token if not already provided
			lockToken = Long.toString(new Date().getTime());
			map.put("lockToken", lockToken);
		}
		try {

			// Selects resources whose locationCode equals this FRU's LOCATION, inserted between
			// single quotes as is; only daPair is requested.
			String expressions = "locationCode=='" + location + "'";
			Vector attributes = new Vector();
			attributes.add("daPair");
			// The rvType group here and the install group below do not overlap, which matters
			// because this branch overwrites expressions and attributes that the install branch
			// reuses unchanged.
			if (rvName.equals("REPLACE_FRU")
					|| rvName.equals("REPLACE_ENCLOSURE")
					|| rvName.equals("REPAIR_PROBLEM")
					|| rvName.equals("MES_REMOVE_FRU")
					|| rvName.equals("MES_REMOVE_ENCLOSURE")) {
				Map[] data = QueryRMC.queryResourceManager("IBM.EssDDM",
						attributes, expressions, false);
				// Thrown inside the try, so the catch below wraps it in a second LockingException.
				if (data.length == 0) {
					if (2 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKF,
								"!- FruDDM.mmSetServiceLock;DDM Objects not found.");
					throw new LockingException("Objects not found");
				}

				for (int index = 0; index < data.length; index++) {
					HashMap hash = (HashMap) data[index];
					// daPair is an RMC integer attribute; a value of 3 yields the DA query
					// "daPair==3".
					Integer daPair = new Integer(
							((CtInt32) hash.get("daPair")).getData());

					expressions = "daPair==" + daPair;
					attributes = new Vector();
					attributes.add("locationCode");
					Map[] daParent = QueryRMC.queryResourceManager(
							"IBM.EssDA", attributes, expressions, false);
					if (daParent.length == 0) {
						if (2 <= Trace.LEVEL)
							Trace
									.trace(TRACE_MASKF,
											"!- FruDDM.mmSetServiceLock;DA Objects not found.");
						throw new LockingException("Objects not found");
					} else {
						// Every matching DA is locked with the same token. If two drives at this
						// location share a daPair, that DA is locked once per drive. A failure
						// partway leaves the locks already taken in place; this method does not
						// release them.
						for (int index2 = 0; index2 < daParent.length; index2++) {
							HashMap ddmHash = (HashMap) daParent[index2];
							String ddmParentLocation = ((CtString) ddmHash
									.get("locationCode")).getData();

							independentMMSetServiceLock(ddmParentLocation,
									rvName, lockToken);
						}
					}
				}
			}
			// Install procedures query IBM.EssBaffle instead, with the original locationCode
			// expression and daPair attribute, so the baffle results must carry daPair as well.
			if (rvName.equals("MES_INSTALL_ENCLOSURE")
					|| rvName.equals("MES_INSTALL_FRU")) {
				Map[] data = QueryRMC.queryResourceManager("IBM.EssBaffle",
						attributes, expressions, false);
				if (data.length == 0) {
					if (2 <= Trace.LEVEL)
						Trace
								.trace(TRACE_MASKF,
										"!- FruDDM.mmSetServiceLock;BAFFLE  Objects not found.");
					throw new LockingException("Objects not found");
				}

				for (int index = 0; index < data.length; index++) {
					HashMap hash = (HashMap) data[index];
					Integer daPair = new Integer(
							((CtInt32) hash.get("daPair")).getData());

					String daExpressions = "daPair==" + daPair;
					Vector attribs = new Vector();
					attribs.add("locationCode");
					Map[] daParent = QueryRMC.queryResourceManager(
							"IBM.EssDA", attribs, daExpressions, false);
					if (daParent.length == 0) {
						if (2 <= Trace.LEVEL)
							Trace
									.trace(TRACE_MASKF,
											"!- FruDDM.mmSetServiceLock;DA  Objects not found.");
						throw new LockingException("Objects not found");
					} else {
						for (int index2 = 0; index2 < daParent.length; index2++) {
							HashMap baffleHash = (HashMap) daParent[index2];
							String daParentLocation = ((CtString) baffleHash
									.get("locationCode")).getData();

							independentMMSetServiceLock(daParentLocation,
									rvName, lockToken);
						}
					}
				}
			}

		} catch (Exception ex) {
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
						"<-! FruDDM.mmSetServiceLock, exception caught: "
								+ ex);
				Trace.trace(TRACE_MASKD, ex);
			}
			// Every failure, including the not-found exceptions above and a cast or null error on
			// a malformed attribute, leaves as a LockingException wrapping the cause.
			throw new LockingException(ex);
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- FruDDM.mmSetServiceLock()");
	}

	/**
	 * Releases the DA locks taken by mmSetServiceLock, using the token it stored in the map.
	 * Unlike the lock path, all seven rvType values, install ones included, look the drive up in
	 * IBM.EssDDM; other types release nothing.
	 */
	public void mmResetServiceLock(Map map) throws LockingException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> FruDDM.mmResetServiceLock()");
		Map pm = getProperties();
		String location = (String) pm.get("LOCATION");
		String rvName = (String) map.get("rvType");
		String lockToken = (String) map.get("lockToken");
		// Without the token no lock can be matched, so this fails at once; the exception is thrown
		// before the try and is not wrapped.
		if (lockToken == null) {
			if (2 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKF,
						"!- FruDDM.mmResetServiceLock No Lock Token in map: ");
			throw new LockingException("No Lock Token in the map");
		}
		try {

			String expressions = "locationCode=='" + location + "'";
			Vector attributes = new Vector();
			attributes.add("daPair");
			if (rvName.equals("MES_INSTALL_FRU")
					|| rvName.equals("MES_INSTALL_ENCLOSURE")
					|| rvName.equals("REPLACE_FRU")
					|| rvName.equals("REPLACE_ENCLOSURE")
					|| rvName.equals("REPAIR_PROBLEM")
					|| rvName.equals("MES_REMOVE_FRU")
					|| rvName.equals("MES_REMOVE_ENCLOSURE")) {
				Map[] data = QueryRMC.queryResourceManager("IBM.EssDDM",
						attributes, expressions, false);
				if (data.length == 0) {
					if (2 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKF,
								"!- FruDDM.mmResetServiceLock;DDM   Objects not found.");
					throw new LockingException("Objects not found");
				}

				for (int index = 0; index < data.length; index++) {
					HashMap hash = (HashMap) data[index];
					Integer daPair = new Integer(
							((CtInt32) hash.get("daPair")).getData());
					String daExpressions = "daPair==" + daPair;

					Vector attribs = new Vector();
					attribs.add("locationCode");
					Map[] daParent = QueryRMC.queryResourceManager(
							"IBM.EssDA", attribs, daExpressions, false);
					if (daParent.length == 0) {
						if (2 <= Trace.LEVEL)
							Trace
									.trace(TRACE_MASKF,
											"!- FruDDM.mmResetServiceLock;DA  Objects not found.");
						throw new LockingException("Objects not found");
					} else {
						// Each DA with the drive's daPair is unlocked in turn; the first failure
						// stops the loop and leaves later DAs locked.
						for (int index2 = 0; index2 < daParent.length; index2++) {
							HashMap ddmHash = (HashMap) daParent[index2];
							String daParentLocation = ((CtString) ddmHash
									.get("locationCode")).getData();

							independentMMResetServiceLock(daParentLocation,
									rvName, lockToken);
						}
					}
				}
			}

		} catch (Exception ex) {
			if (3 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKD,
						"<-! FruDDM.mmResetServiceLock, exception caught: "
								+ ex);
				Trace.trace(TRACE_MASKD, ex);
			}
			throw new LockingException(ex);
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- FruDDM.mmResetServiceLock()");
	}

	/**
	 * Runs the application-level deactivation action on every service object at this FRU's
	 * location: the Repair variant for replace and repair procedures, the Remove variant for MES
	 * removals, and nothing for other rvType values.
	 */
	public void applicationLevelDeactivate(Map map) throws DeactivateException {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> FruDDM.applicationLevelDeactivate()");

		// The same albypass file also skips applicationLevelActivate; the system-level steps check
		// slbypass instead. The check comes before anything else, so the map is not even read.
		File bypassonDiskFile = new File("/opt/esshmc/data/albypass");
		if (bypassonDiskFile.exists()) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
						"<- FruDDM.applicationLevelDeactivate() BYPASSED");
			return;
		}

		try {

			Map pm = getProperties();
			String location = (String) pm.get("LOCATION");
			String rvName = (String) map.get("rvType");

			ServiceObject[] data = QueryRMC.getServiceObjectsByLocation(location);

			// The empty check comes before the rvType test, so even procedures that run no action
			// here fail when no service objects exist.
			if (data.length == 0) {
				if (2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF,
							"!- FruDDM.applicationLevelDeactivate; Objects not found.");

				throw new DeactivateException("Objects not found");
			}

			if (rvName.equals("REPLACE_FRU")
					|| rvName.equals("REPLACE_ENCLOSURE")
					|| rvName.equals("REPAIR_PROBLEM")) {
				for (int index = 0; index < data.length; index++) {
					// Each action's response goes through the inherited checkRMCResponse; an
					// exception from either call stops the loop, so later objects are not
					// deactivated.
					checkRMCResponse(data[index]
							.runResourceAction(
									"applicationLevelDeactivateRepair",
									null));
				}
			}
			if (rvName.equals("MES_REMOVE_FRU")
					|| rvName.equals("MES_REMOVE_ENCLOSURE")) {
				for (int index = 0; index < data.length; index++) {
					checkRMCResponse(data[index]
							.runResourceAction(
									"applicationLevelDeactivateRemove",
									null));
				}

			}

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- FruDDM.applicationLevelDeactivate()");

		} catch (Exception ex) {
			if (2 <= Trace.LEVEL) {
				Trace
						.trace(TRACE_MASKF,
								"!- FruDDM.applicationLevelDeactivate Exception caught: "
										+ ex);
				Trace.trace(TRACE_MASKF, ex);
			}

			// The original exception, including the not-found one above, is kept as the cause.
			throw new DeactivateException(ex);
		}
	}

	/**
	 * Mirrors applicationLevelDeactivate: the Repair variant for replace and repair, the Install
	 * variant for MES installs, and nothing for MES removals.
	 */
	public void applicationLevelActivate(Map map) throws ActivateException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> FruDDM.applicationLevelActivate()");

		File bypassonDiskFile = new File("/opt/esshmc/data/albypass");
		if (bypassonDiskFile.exists()) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
						"<- FruDDM.applicationLevelActivate() BYPASSED");
			return;
		}

		try {

			String rvName = (String) map.get("rvType");
			Map pm = getProperties();
			String location = (String) pm.get("LOCATION");
			ServiceObject[] data = QueryRMC.getServiceObjectsByLocation(location);

			if (data.length == 0) {
				if (2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF,
							"!- FruDDM.applicationLevelActivate; Objects not found.");

				throw new ActivateException("Objects not found");
			}

			if (rvName.equals("REPLACE_FRU")
					|| rvName.equals("REPLACE_ENCLOSURE")
					|| rvName.equals("REPAIR_PROBLEM")) {
				for (int index = 0; index < data.length; index++) {
					checkRMCResponse(data[index]
							.runResourceAction(
									"applicationLevelActivateRepair",
									null));
				}
			}
			if (rvName.equals("MES_INSTALL_FRU")
					|| rvName.equals("MES_INSTALL_ENCLOSURE")) {
				for (int index = 0; index < data.length; index++) {
					checkRMCResponse(data[index]
							.runResourceAction(
									"applicationLevelActivateInstall",
									null));
				}
			}

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- FruDDM.applicationLevelActivate()");

		} catch (Exception ex) {
			if (2 <= Trace.LEVEL) {
				Trace
						.trace(TRACE_MASKF,
								"!- FruDDM.applicationLevelActivate() Exception caught: "
										+ ex);
				Trace.trace(TRACE_MASKF, ex);
			}

			throw new ActivateException(ex);
		}
	}

	/**
	 * Deactivates at system level: replace and repair procedures run a per-object Repair action,
	 * while MES removals run one IBM.EssDDM class action covering every object's location code.
	 * Skipped entirely when slbypass exists.
	 */
	public void systemLevelDeactivate(Map map) throws DeactivateException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> FruDDM.systemLevelDeactivate()");

		File bypassonDiskFile = new File("/opt/esshmc/data/slbypass");
		if (bypassonDiskFile.exists()) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
						"<- FruDDM.systemLevelDeactivate() BYPASSED");
			return;
		}

		try {

			Map pm = getProperties();
			String location = (String) pm.get("LOCATION");
			String rvName = (String) map.get("rvType");

			ServiceObject[] data = QueryRMC.getServiceObjectsByLocation(location);

			if (data.length == 0) {
				if (2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF,
							"!- FruDDM.systemLevelDeactivate; Objects not found.");

				throw new DeactivateException("Objects not found");
			}
			// Sized to the object count and filled in the loop, so the class action after the loop
			// sees every code; with 3 objects it gets 3 codes in one call.
			String[] locationCodes = new String[data.length];

			for (int j = 0; j < data.length; j++) {
				
				locationCodes[j] = data[j].getAssociatedLocationCode();

				if (rvName.equals("REPLACE_FRU")
						|| rvName.equals("REPLACE_ENCLOSURE")
						|| rvName.equals("REPAIR_PROBLEM")) {
					checkRMCResponse(data[j].runResourceAction(
							"systemLevelDeactivateRepair", null));
				}

			}
			if (rvName.equals("MES_REMOVE_FRU")
					|| rvName.equals("MES_REMOVE_ENCLOSURE")) {
				// Runs after the loop because it needs the complete locationCodes array; removal
				// procedures make exactly one RMC action call here.
				checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
						"systemLevelDeactivateRemove", null, "IBM.EssDDM",
						locationCodes));
			}

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- FruDDM.systemLevelDeactivate()");

		} catch (Exception ex) {
			if (2 <= Trace.LEVEL) {
				Trace
						.trace(TRACE_MASKF,
								"!- FruDDM.systemLevelDeactivate Exception caught: "
										+ ex);
				Trace.trace(TRACE_MASKF, ex);
			}

			throw new DeactivateException(ex);
		}
	}

	/**
	 * Like systemLevelDeactivate, but MES installs also get a class action; both install and
	 * removal act on all collected location codes in one call, while replace and repair act per
	 * object.
	 */
	public void systemLevelActivate(Map map) throws ActivateException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> FruDDM.systemLevelActivate()");

		File bypassonDiskFile = new File("/opt/esshmc/data/slbypass");
		if (bypassonDiskFile.exists()) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
						"<- FruDDM.systemLevelActivate() BYPASSED");
			return;
		}

		try {

			String rvName = (String) map.get("rvType");
			Map pm = getProperties();
			String location = (String) pm.get("LOCATION");
			ServiceObject[] data = QueryRMC.getServiceObjectsByLocation(location);

			if (data.length == 0) {
				if (2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF,
							"!- FruDDM.systemLevelActivate; Objects not found.");

				throw new ActivateException("Objects not found");
			}
			String[] locationCodes = new String[data.length];
			for (int j = 0; j < data.length; j++) {
				
				locationCodes[j] = data[j].getAssociatedLocationCode();

				if (rvName.equals("REPLACE_FRU")
						|| rvName.equals("REPLACE_ENCLOSURE")
						|| rvName.equals("REPAIR_PROBLEM")) {
					checkRMCResponse(data[j].runResourceAction(
							"systemLevelActivateRepair", null));
				}

			}
			if (rvName.equals("MES_REMOVE_FRU")
					|| rvName.equals("MES_REMOVE_ENCLOSURE")) {
				checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
						"systemLevelActivateRemove", null, "IBM.EssDDM",
						locationCodes));
			}

			if (rvName.equals("MES_INSTALL_FRU")
					|| rvName.equals("MES_INSTALL_ENCLOSURE")) {
				checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
						"systemLevelActivateInstall", null, "IBM.EssDDM",
						locationCodes));
			}

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- FruDDM.systemLevelActivate()");

		} catch (Exception ex) {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
						"!- FruDDM.systemLevelActivate() Exception caught: "
								+ ex);
				Trace.trace(TRACE_MASKF, ex);
			}

			throw new ActivateException(ex);
		}
	}

	/**
	 * Verification runs per-object actions for installs and for replace or repair, and one class
	 * action over all location codes for MES removals.
	 */
	public void systemLevelVerify(Map map) throws VerifyException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> FruDDM.systemLevelVerify()");

		File bypassonDiskFile = new File("/opt/esshmc/data/slbypass");
		if (bypassonDiskFile.exists()) {
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
						"<- FruDDM.systemLevelVerify() BYPASSED");
			return;
		}

		try {

			Map pm = getProperties();
			String location = (String) pm.get("LOCATION");
			String rvName = (String) map.get("rvType");
			ServiceObject[] data = QueryRMC.getServiceObjectsByLocation(location);

			if (data.length == 0) {
				if (2 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKF,
							"!- FruDDM.systemLevelVerify; Objects not found.");
				throw new VerifyException("Objects not found");
			}
			String[] locationCodes = new String[data.length];
			for (int j = 0; j < data.length; j++) {
				
				locationCodes[j] = data[j].getAssociatedLocationCode();


				if (rvName.equals("MES_INSTALL_FRU")
						|| rvName.equals("MES_INSTALL_ENCLOSURE")) {
					checkRMCResponse(data[j]
							.runResourceAction("systemLevelVerifyInstall", null));
				}
				if (rvName.equals("REPLACE_FRU")
						|| rvName.equals("REPLACE_ENCLOSURE")
						|| rvName.equals("REPAIR_PROBLEM")) {
					checkRMCResponse(data[j].runResourceAction(
							"systemLevelVerifyRepair", null));
				}
			}
			if (rvName.equals("MES_REMOVE_FRU")
					|| rvName.equals("MES_REMOVE_ENCLOSURE")) {
				checkRMCResponse(QueryRMC.runClassActionOnServiceObject(
						"systemLevelVerifyRemove", null, "IBM.EssDDM",
						locationCodes));

			}
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- FruDDM.systemLevelVerify()");

		} catch (Exception ex) {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
						"!- FruDDM.systemLevelVerify() Exception caught: "
								+ ex);
				Trace.trace(TRACE_MASKF, ex);
			}

			throw new VerifyException(ex);
		}
	}

	/**
	 * The remove sequence has a single panel: a null previous bean starts it and any other bean
	 * ends it with null.
	 */
	public CommonDataBean getNextRemoveBean(CommonDataBean previous) {
		if (previous == null) {
			return new Rmv16Ddm1010();
		} else
			return null;
	}

	/**
	 * The install sequence likewise has one panel, Ins16Ddm1010.
	 */
	public CommonDataBean getNextInstallBean(CommonDataBean previous) {
		if (previous == null) {
			return new Ins16Ddm1010();
		} else
			return null;
	}
}
