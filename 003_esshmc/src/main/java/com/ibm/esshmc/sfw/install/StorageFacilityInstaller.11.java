package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;

public class StorageFacilityInstaller
{

	private StorageFacilityManager _sfm;
	private String _storageFacilityMtms;
	private Collection _allSFPartitions_1;
	private boolean _isVirtualTerminalOpen;
	private String _lparNameForVirtualTerminal;

	protected interface ActionOnStorageFacilityPartition
	{
		/**
		 * Performs an action on the given partition.
		 * Used by performActionSequentiallyOnAllPartitions to act on multiple partitions sequentially.
		 *
		 * @param lparName the partition
		 */
		public boolean performOn(RMCResourceServiceDataBean lparName) throws Exception;
	}

	/**
	 * Polls queryResourceStatus on the given partition until it reports the expected operating mode.
	 * @param expectedOperatingMode expected exit code of queryResourceStatus (0 means resume, otherwise quiesce)
	 * @param timeout if expectedOperatingMode is not reached within this number of seconds, returns false.
	 * @return true if the partition reached the expected operating mode.
	 */
	protected boolean checkPartitionOperatingMode(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int expectedOperatingMode, int timeout)
	{
		String lparName = _sfm.getLparName(partition);
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName + " expectedReturnCode: " +expectedOperatingMode + " timeout: " + timeout);
		int pollingInterval = 20;
		// Single-element array used as an out parameter, so the action call can pass back its exit
		// code. The -1 stays in place until the first query writes to it.
		int[] exitCode = { -1 };
		// argument resourceLogicalName is in form of cpserverN, where N is the digit following "ESS" in the LPAR name
		int index = lparName.indexOf("ESS");
		// Takes only the single character after "ESS", so "SF...ESS1..." gives "cpserver1". If
		// "ESS" is absent, indexOf returns -1 and the substring is taken from 2 to 3 of the name.
		String resourceLogicalName = "cpserver" + lparName.substring(index+3,index+4);
		CtDataType[] arguments = { new CtString(resourceLogicalName), new CtString("s") };
		String actionName = (expectedOperatingMode == 0) ? "resume" : "quiesce";
		
		traceDebug("queryResourceStatus on " + lparName + "   resourceLogicalName: " + resourceLogicalName);
		boolean statusExpected;
		statusExpected = (expectedOperatingMode == 0);
		String progressTag = "[checkPartitionOperatingMode " + lparName+ "]";
		long startTime = System.currentTimeMillis();
		long now = 0;
		// The elapsed time is checked before each poll, so there is always at least one query,
		// even when timeout is zero or negative. Because of the 20-second sleep, the last poll can
		// come up to about 20 seconds after the timeout has passed.
		while (now <= timeout)
		{
			// Success needs two things together: the boolean result of queryResourceStatus must be
			// true for resume and false for quiesce, and the exit code must equal
			// expectedOperatingMode.
			if ((statusExpected == invokeResourceActionOnEssServerForPartition(partition, "queryResourceStatus",arguments, exitCode)) && expectedOperatingMode == exitCode[0])
			{
				traceForce("<- " + getCurrentMethodName() + "  invokeResourceActionOnEssServerForPartition returned " + statusExpected + " (as expected) " + " after "+ now + " second(s) passed");
				reportActivity("Progress Complete Operation Mode to become", new String[] { lparName, actionName, Long.toString(now) }, progressTag, false);				
				return true;
			}
			traceDebug("queryResourceStatus -> " + exitCode[0] + " (expected: " + expectedOperatingMode + ")" + " after " + now + " second(s)", now == 0);

			// Elapsed time is measured in whole seconds from the wall clock. A single slow query
			// can therefore push it past the timeout, and the loop will not poll again.
			now = (System.currentTimeMillis()- startTime)/1000;
			reportActivity("Progress Waiting Operation Mode to become", new String[] { lparName, actionName, Long.toString(now) }, progressTag, true);
			sleep(pollingInterval);
		}
		traceForce("<- " + getCurrentMethodName() + " Timeout: "+ timeout +" second(s) passed");
		return false;
	}

	/**
	 * check that Functional Code is ready on given partition
	 * 
	 * @param partition
	 * @param guiProxy
	 * @param timeout
	 * @return true if functional Code is ready
	 */
	protected boolean checkFunctionalCodeReady(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int timeout)
	{
		String lparName = _sfm.getLparName(partition);
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName + "  timeout: " + timeout);
		if (!checkFunctionalCodeImled(partition, guiProxy, timeout))
		{
			traceForce("<- " + getCurrentMethodName() + " => " + false); 
			return false;
		}
		traceForce("<- " + getCurrentMethodName() + " => " + true); 
		return true;
	}

	/**
	 * Changing lparState of all Lpars to notReady.
	 * @return true if operation is successful 
	 */
	protected boolean changeLparStatusNotReady() throws Exception
	{
		traceEntry("-> " + getCurrentMethodName());
		if (performActionSequentiallyOnAllPartitions(new ActionOnStorageFacilityPartition() {
												public boolean performOn(RMCResourceServiceDataBean lparName)
												throws Exception
												{
													if (!setLparStatusNotReady(lparName))
														return false;
													return true;
												}
		}))
		{
			traceEntry("<- " + getCurrentMethodName() + " returned True (Success)");
			return true;
		}
		traceEntry("<- " + getCurrentMethodName() + " returned False (Failure)");
	return false;
	}

	/**
	 * Changing lparState of given partition to notReady.
	 * @param lparName
	 * @return true if operation is successful 
	 */
	protected boolean setLparStatusNotReady(RMCResourceServiceDataBean lparName)
	{
		traceEntry("-> " + getCurrentMethodName());
		String partitionName = _sfm.getLparName(lparName);
		traceDebug("LPAR name: " + partitionName);
		// The LPAR name is inserted into the RMC select string without escaping, so a name
		// containing '"' changes the expression.
		RMCResourceServiceDataBean globalData = findSingleResource("IBM.EssHMCGlobalData", "lparName==\"" + partitionName + "\"");
		if (globalData != null)
		{
			// Sets lparStatus to the literal string "null", not a Java null.
			if (setPropertyValue(globalData, "lparStatus", "null") )
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Boot in Touchnors or Deletenors mode 
	 * @param lparName the partition
	 * @param touchnors flag to set mode (touchnors or deletenors mode) true -> touchnors, false -> deletenors
	 * @return true if operation is successful 
	 */
	protected boolean setPartitionBootMode(RMCResourceServiceDataBean lparName, boolean touchnors)
	{
		traceEntry("-> " + getCurrentMethodName());
		String partitionName = _sfm.getLparName(lparName);
		traceDebug("LPAR name: " + partitionName);
		RMCResourceServiceDataBean globalData = findSingleResource("IBM.EssHMCGlobalData", "lparName==\"" + partitionName + "\"");
		if (globalData != null)
		{
			// Requests the start by setting exactly one of the two flags to 1, and the other flag
			// is left untouched.
			if (setPropertyValue(globalData, (touchnors )?"requestTouchnorsStart":"requestDeletenorsStart", 1) )
			{
				return true;
			}
		}
		return false;
	}
	
	protected RMCResourceServiceDataBean getPartnerPartition(RMCResourceServiceDataBean partition)
	{
		String partitionName = _sfm.getLparName(partition);
		_sfm.getLparId(partition);

		String hslOptiPoolId = _sfm.getHslOptiPoolId(partition);
		RMCResourceServiceDataBean aPartition = null;
		// Returns the first partition whose hslOptiPoolId matches. The given partition itself is
		// not excluded, so it is returned if it comes earlier in the collection.
		for (Iterator i = _allSFPartitions_1.iterator(); i.hasNext();) {
			RMCResourceServiceDataBean candidate = (RMCResourceServiceDataBean)i.next();
			if (hslOptiPoolId.equals(_sfm.getHslOptiPoolId(candidate))) {
				aPartition = candidate;
				break;
			}
		}
		// Returns null after showing the error, so callers must handle a null partner.
		if (aPartition == null) {
			traceForce("? No partner LPAR found for hslOptiPoolId " + hslOptiPoolId + " " + partitionName);
			showErrorMessage("No partner LPAR", new String[] { _storageFacilityMtms, hslOptiPoolId }, true);
		}
		return aPartition;
	}

	protected String getPartnerLparName(String lparName)
	{
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName);
		// Needs the "SF" prefix and an "ESS" starting at index 9 or later. This also rejects names
		// with no "ESS", because indexOf then returns -1.
		if (!lparName.startsWith("SF") || lparName.indexOf("ESS") < 9) {
			traceForce("Malformed LPAR Name [" + lparName + "]");
			return null; // malformed
		}
	
		int number_position = lparName.indexOf("ESS") + 3;
		char nodeNumber = lparName.charAt(number_position);
		// Any node digit other than '0' maps to partner "1", so "ESS2" would also become "ESS1".
		String neighbourCN = (nodeNumber == '0') ? "1" : "0";
		// Swaps only the digit after "ESS" and keeps the rest. For example, "SFxxxxxxxESS0a"
		// becomes "SFxxxxxxxESS1a".
		String partnerLparName = lparName.substring(0, number_position) + neighbourCN + lparName.substring(number_position + 1);
		traceEntry("<- " + getCurrentMethodName() + "  " + lparName + " -> " + partnerLparName);
		return partnerLparName;
	}
	
	/**
	 * 
	 * @param lparName 
	 * @return true if the digit following "ESS" in lparName is 0 (false for SFxxxxESS1)
	 */
	protected boolean isPartitionInManagedSystem_0(String lparName) {
		// Assumes the name contains "ESS" followed by at least one character. Otherwise charAt
		// throws.
		return (lparName.charAt(lparName.indexOf("ESS") + 3) == '0');
	}
	
	protected String getStorageFacilityImageMtms(RMCResourceServiceDataBean logicPartitionResource)
	{
		traceEntry("-> " + getCurrentMethodName());
		String storageFacilityMtms = getProperty(logicPartitionResource,"storageFacilityMTMS", "");
		String hslOptiPoolId = getProperty(logicPartitionResource,"hslOptiPoolId", "");
		
		traceDebug("Storage Facility MTMS: " + storageFacilityMtms + "   hslOptiPoolId: " + hslOptiPoolId + "  lparId: " + _sfm.getLparId(logicPartitionResource));
		// The MTMS must split on '-' or '*' into exactly three parts, for example
		// "2107-922*1300123" gives "2107", "922", "1300123".
		String[] mtmsParts = storageFacilityMtms.split("[\\-\\*]");
		if (mtmsParts.length != 3) {
			traceForce("Malformed MTMS [" + storageFacilityMtms + "]");
			return "";
		}

		// Keeps the first 6 serial characters and appends the pool id parsed as an int, which
		// drops leading zeros. For example, serial "1300123" with pool "01" gives
		// "2107-922.1300121". A serial shorter than 6 characters throws, and so does a non-numeric
		// or empty pool id.
		String storageFacilityImageMtms = mtmsParts[0] + "-" + mtmsParts[1] + "." + mtmsParts[2].substring(0, 6) + Integer.parseInt(hslOptiPoolId);
		traceDebug("Storage Facility Image MTMS -> " + storageFacilityImageMtms);
		return storageFacilityImageMtms;
	}

	protected String getStorageFacilityImageLocationCode(RMCResourceServiceDataBean partition)
	{
		traceEntry("-> " + getCurrentMethodName() + " for " + _sfm.getLparName(partition));
		String virtualLparId = _sfm.getLparId(partition);
		// Replaces only the last character of the facility MTMS with the LPAR id, for example
		// "...1300120" with id "1" gives "...1300121". A multi-digit id lengthens the string
		// instead.
		String storageFacilityImageMtms = _storageFacilityMtms.substring(0, _storageFacilityMtms.length()-1)+ virtualLparId;
	
		String[] mtmsParts = storageFacilityImageMtms.split("[\\-\\*]");
		if (mtmsParts.length != 3) {
			traceForce(getCurrentMethodName() + ": Malformed MTMS [" + storageFacilityImageMtms + "]");
			return null;
		}
		// Every '-' and '*' becomes '.', with a leading "U", for example "U2107.922.1300121".
		return "U" + storageFacilityImageMtms.replaceAll("[\\-\\*]", ".");
	}

	/**
	 * @return null if partition not found
	 */
	protected RMCResourceServiceDataBean getPartitionByLparName(String lparName)
	{
		RMCResourceServiceDataBean partition = findSingleResource("IBM.EssStorageFacilityPartition", "lparName==\"" + lparName + "\"");
		if (partition == null) {
			traceDebug("Partition (" + lparName + ") not found");
			return null;
		}
		return partition;
	}

	protected int openVirtualTerminal(RMCResourceServiceDataBean lparName, GUIProxy guiProxy) throws PanelDisplayException
	{
		traceEntry("-> openVirtualTerminal");
	
		// These two getter calls discard their results. Only the name and the open flag are kept
		// for the manual terminal prompt.
		_sfm.getManagedSystemMTMS(lparName);
		_sfm.getLparId(lparName);
		_lparNameForVirtualTerminal = _sfm.getLparName(lparName);
		_isVirtualTerminalOpen = true;

		traceDebug("Manual Virtual Terminal is used");
		return 0;
	}

	boolean askUserToOpenVirtualTerminalsRepeatedly()
	{
		// Keeps prompting until installOSdone clears _isVirtualTerminalOpen, or the user answers
		// with failure.
		while (askUserToOpenVirtualTerminalForPartitionAndWait(_lparNameForVirtualTerminal))
		{
			installOSdone();
			if (!_isVirtualTerminalOpen) return true; // ok
		}
		traceDebug("User replied with FAILURE");
		return false;
	}

	/**
	 * Shuts down the given LPAR
	 * @param partition the partition to shut down
	 * @param guiProxy a GUI Proxy object (not used)
	 * @param timeout if > 0, then the method waits, for specified number of seconds, for the partition state become "Not Activated". On timeout, the method returns false. Otherwise the method does not wait.
	 * @return true if no error was found, false otherwise
	 */
	protected boolean shutdownPartition(RMCResourceServiceDataBean partition, GUIProxy dummy, int timeout) throws IOException, InterruptedException
	{
		traceEntry("-> " + getCurrentMethodName());

		int exitCode;
		String cecMtms = _sfm.getManagedSystemMTMS(partition);
		String lparName = _sfm.getLparName(partition);

		traceDebug("Shutdown Partition " + lparName);
	
		// A zero timeout makes this a single check. An already stopped partition counts as success
		// without any command being run.
		if (checkPartitionState(partition, "[\\W]*Not Activated[\\W]*", 0, "Not Activated")) {
			traceDebug("Partition is already in [Not Activated] state");
			return true;
		}

		String command = "/opt/hsc/bin/chsysstate -r lpar "  +" -m " + cecMtms + " -o shutdown --immed" + " -n " + lparName;
		exitCode = executeCommand(command);
		if (exitCode != 0) {
			traceDebug("shutdown partition command failed");
			return false;
		}

		// With a timeout of 0 or less, waitForPartitionToShutdown returns true straight away, so
		// the shutdown is only issued and not confirmed.
		if (!waitForPartitionToShutdown(partition, timeout)) {
			showErrorMessage("SFP Shutdown failed", new String[] { lparName }, true);
			return false;
		}
		return true;
	}

	protected boolean activatePartition(RMCResourceServiceDataBean partition, GUIProxy dummy, String bootMode, int timeout) throws IOException, InterruptedException
	{
		traceEntry("-> activatePartition to " + bootMode);
		
		int exitCode;
		String cecMtms = _sfm.getManagedSystemMTMS(partition);
		String lparName = _sfm.getLparName(partition);
		String profileName = _sfm.getProfileName(partition);

		traceDebug("Activate Partition " + lparName + " with profile " + profileName);
		reportActivity("Progress Activate LPAR", new String[] { lparName, bootMode}, null, false);

		String command =
				"/opt/hsc/bin/chsysstate -r lpar "  
				+" -m " + cecMtms 
				+" -o on -b " + bootMode
				+ " -n " + lparName
				+ " -f " + profileName;
		exitCode = executeCommand(command);
		if (exitCode != 0) {
			return false;
		}

		// Only a negative timeout returns here. A zero timeout falls through to the wait, which
		// also returns true without waiting.
		if (timeout < 0) {
			traceDebug("activatePartition () returns without waiting");
			return true;
		}

		if (!waitForPartitionToBeActivated(partition, timeout)) {
			showErrorMessage("SFP Activate failed", new String[] { lparName }, true);
			return false;
		}

		return true;
	}

	protected int attachCdDvdDrive(RMCResourceServiceDataBean partition, GUIProxy dummy)
	throws IOException, InterruptedException
	{
		return attachCdDvdDrive(partition, dummy, false);
	}
	
	/**
	 * @param skipRsConfigCD - true skip rsConfigCD, false - run rsConfigCD
	 */
	protected int attachCdDvdDrive(RMCResourceServiceDataBean partition, GUIProxy dummy, boolean skipRsConfigCD)
	throws IOException, InterruptedException
	{
		int exitCode;
		String destinationOwner = _sfm.getLparName(partition);

		traceEntry("-> " + getCurrentMethodName() + " to " + destinationOwner + " [rsConfigCD skip: " + skipRsConfigCD + "]");
		String mtms = _sfm.getManagedSystemMTMS(partition);

		reportActivity("Progress Making DVD drive available to LPAR", new String[] { destinationOwner, mtms }, null, false);
		String rsrcMgr = "checkDvdOwnerLpar";
		reportActivity("Progress Checking DVD drive owner LPAR", new String[] { mtms }, rsrcMgr, false);

		String[] currentOwnerLpar = new String[1];
		String drcIndex = getDrcIndex(mtms, "T15", "IDE Controller", currentOwnerLpar);
		if (drcIndex == null)
			return 1;
	
		String lparName = currentOwnerLpar[0];
		if (lparName == null) {
			reportActivity("Progress Report None DVD drive owner", new String[] { mtms }, rsrcMgr, false);
		} else {
			reportActivity("Progress Report DVD drive owner LPAR", new String[] { lparName, mtms }, rsrcMgr, false);
			// Already owning the drive counts as success, and rsConfigCD is not run again.
			if (destinationOwner.equals(lparName)) {
				traceDebug(destinationOwner + " already owns CD/DVD drive");
				return 0;
			}

			// Detaches from whichever partition currently owns the drive. The partition passed in
			// only supplies the managed system MTMS.
			exitCode = detachCdDvdDrive(partition, dummy);
			if (exitCode != 0) {
				traceForce("Failed to detach CD/DVD from the current owner " + lparName);
				return -1;
			}
		}

		reportActivity("Progress Attach DVD drive to LPAR", new String[] { destinationOwner, mtms }, null, false);
		String command = "/opt/hsc/bin/chhwres -r io " + " -m " + mtms + " -o a -l " + drcIndex + " -p " + destinationOwner;
		exitCode = executeCommand(command);
		if (exitCode != 0) {
			traceForce("chhwres failed to attach CD/DVD: exitCode is " + exitCode);
			return exitCode;
		}

		if (skipRsConfigCD) {
			traceDebug("Skipping rsConfigCD as requested");
		} else {
			exitCode = executeCommandOnPartition(partition, 0, "/usr/lpp/searas/bin/rsConfigCD");
			if (exitCode != 0) {
				showErrorMessage("LPAR Command failed", new String[] {
						Integer.toString(0),
						"/usr/lpp/searas/bin/rsConfigCD",
						Integer.toString(1)
				}, true);
				// Failures return -1, which keeps them apart from the positive chhwres exit codes
				// returned above.
				return -1;
			}
		}
	
		return 0;
	}

	/**
	 * No error is returned, if no DVD drive is currently owned by any LPAR
	 */
	protected int detachCdDvdDrive(RMCResourceServiceDataBean lparName, GUIProxy dummy)
	throws IOException, InterruptedException
	{
		int exitCode;
		String mtms = _sfm.getManagedSystemMTMS(lparName);
		traceEntry("-> " + getCurrentMethodName() + " from a LPAR in " + mtms);

		String[] currentOwnerLparHolder = new String[1];
		String drcIndex = getDrcIndex(mtms, "T15", "IDE Controller", currentOwnerLparHolder);
		if (drcIndex == null) {
			return -1;
		}
	
		String currentOwnerLparName = currentOwnerLparHolder[0];
		if (currentOwnerLparName == null) {
			traceDebug("No LPAR owns CD/DVD");
			return 0;
		}

		RMCResourceServiceDataBean partition = getPartitionByLparName(currentOwnerLparName);
		if (partition == null) {
			traceForce("No partition found for " + currentOwnerLparName);
			return -1;
		}
	
		exitCode = executeCommandOnPartition(partition, 0, "/usr/lpp/searas/bin/rsUnConfigCD");
		// A failed rsUnConfigCD is reported, but the hardware removal is still carried out.
		if (exitCode != 0) {
			showErrorMessage("LPAR Command failed", new String[] {
					Integer.toString(0),
					"/usr/lpp/searas/bin/rsUnConfigCD",
					Integer.toString(1)
			}, true);
		}
		reportActivity("Progress Detach DVD drive from LPAR", new String[] { currentOwnerLparName, mtms }, null, false);
		String command = "/opt/hsc/bin/chhwres -r io " + " -m " + mtms + " -o r -l " + drcIndex + " -p " + currentOwnerLparName;
		return executeCommand(command);
	}

	/**
	 * @param mtms
	 * @param deviceLocationCode
	 * @param deviceDescription
	 * @param currentOwnerLparHolder - output array. We assume it has at least one place at index 0. If not null, index 0 receives the current owner LPAR name (null if the owner is reported as 'null')
	 */
	protected String getDrcIndex(String mtms, String deviceLocationCode, String deviceDescription, String[] currentOwnerLparHolder)
	throws IOException, InterruptedException
	{
		traceEntry("-> " + getCurrentMethodName() + " " + deviceDescription + " (" + deviceLocationCode + ")");
		String command = "/opt/hsc/bin/lshwres -r io -m " + mtms
		+ " --rsubtype slot" + " -F phys_loc,lpar_name,drc_index,description";
		// Output lines are requested filtered on "T15," and are matched again on an exact first
		// field. The first match wins.
		String[] outputStringArray = getCommandOutput(command, deviceLocationCode + ",");
	
		String result = null;
		for (int i = 0; i < outputStringArray.length; i++) {
			String[] tmp = outputStringArray[i].split(",");
			if (tmp.length >= 4) {
				if (tmp[0].equals(deviceLocationCode)) {
					result = tmp[2];
					traceDebug("DRC index for " + deviceDescription + " is " + result + " owned by " + tmp[1]);
					if (currentOwnerLparHolder != null) {
						// lshwres reports an unowned slot as the text "null", and this turns it
						// into a real null for callers.
						if ("null".equals(tmp[1])) tmp[1] = null;
						currentOwnerLparHolder[0] = tmp[1];
					}
					break;
				}
			}
		}
	
		if (result == null) {
			traceForce("DRC index for " + deviceDescription + " not found");
			return null;
		}
	
		return result;
	}

	protected boolean waitForPartitionToShutdown(RMCResourceServiceDataBean partition, int timeout)
	{
		traceEntry("-> " + getCurrentMethodName());
	
		if (timeout > 0) {
			if (!checkPartitionState(partition, "[\\W]*Not Activated[\\W]*", timeout, "Not Activated")) {
				return false;
			}
		}

		return true;
	}

	protected boolean waitForPartitionToBeActivated(RMCResourceServiceDataBean partition, int timeout)
	{
		traceEntry("-> " + getCurrentMethodName());

		if (timeout > 0) {
			if (!checkPartitionState(partition, "Running", timeout, "Running")) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Returns the state of the given partition as reported by lssyscfg on its managed system.
	 * 
	 * @return the LPAR state, or "" if the managed system is not in Standby or Operating state, or on error
	 */
	protected String getPartitionState(RMCResourceServiceDataBean partition)
	{
		traceEntry("-> " + getCurrentMethodName());
		String lparState = "";
	
		String cecMtms = _sfm.getManagedSystemMTMS(partition);
		String cecState = getManagedSystemState(cecMtms);
		// An empty return is the signal that the state is unknown. The callers' pattern checks
		// then fail instead of matching.
		if (!cecState.matches("(Standby|Operating)")) {
			traceDebug("Managed System " + cecMtms + " is in " + cecState + " (Error)");
			return lparState;
		}

		String extendedLparName = _sfm.getLparName(partition);
	
		try
		{
			String command =
			"/opt/hsc/bin/lssyscfg -r lpar " 
			+" -m " + cecMtms
			+" --filter \"lpar_names=" + extendedLparName + "\""
			+" -F state";
			String[] result = getCommandOutput(command, null);
	
			// Output with more than one line leaves the state empty, as an ambiguous result.
			if (result == null) {
				traceForce("The state of " + extendedLparName + " is not found");
				lparState = "";
			} else if (result.length == 1) {
				traceDebug("LPAR (" + extendedLparName +") state = " + result[0]);
				lparState = result[0];
			}
		}
		catch(Exception e)
		{
			traceDebug("Exception: " + getStackBacktrace(e));
		}
	
		return lparState;
	}
};
