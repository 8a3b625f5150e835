package com.ibm.esshmc.sfw.install;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import java.util.Properties;

public class StorageFacilityInstaller
{
	// For debugging.  When TRUE, the Partition Quiesce/Resume operation is simulated.
	private static boolean BypassQuiesceResumeLpar = false;
	
	private StorageFacilityManager _sfm;
	
	private GUIProxy _guiProxy;
	
	// Flag to avoid re-displaying the progress dialog after it has once been shown 
	private boolean _progressDialogShownBefore;
	
	// Bean and MTMS of the containing StorageFacility
	private RMCResourceServiceDataBean _beanStorageFacility;
	private String _storageFacilityMtms;
	
	/* ------------------------------------------------------------------------------
	 *  Rebuild Hard Drive
	 * ------------------------------------------------------------------------------
	 */
	
	public int rebuildHardDrive(RMCResourceServiceDataBean bean, GUIProxy guiProxy) throws PanelDisplayException
	{
		int returnCode;
		String lparName = _sfm.getLparName(bean);

		traceForce("-> HDR ===========================================================", false);
		traceEntry("-> " + getCurrentMethodName() + "  " + lparName); 

		setMessageDefaultTitleID("ESFWSFI.title.Rebuild");
		
		// Initialize data members for subsequent requests
		
		_beanStorageFacility = findContainingStorageFacility(bean, new String[1]);
		
		_guiProxy = guiProxy;

		// Passing false as the second argument leaves the service lock untouched. If this check
		// fails, the method returns before the try block, so the finally block that clears the
		// lock does not run.
		if (!initializeDataMembersForStorageFacility(_beanStorageFacility, false))
		{
			return -1;  // error message is already shown
		}
		
		try
		{
			String storageFacilityImageId = getStorageFacilityImageLocationCode(bean);
		
			// Set the Service Lock on the EFC/DPAT
		
			reportActivity("Rebuild Busy Set Service Lock", new String[] {storageFacilityImageId}, null, true);
			boolean serviceLockIsSet = setServiceLockForRebuildHardDrive(bean, true);
			hideBusyActivityDialog();
		
			if (!serviceLockIsSet)
			{				
				return -1;  // error message is already shown
			}
			
			// Start the progress dialog
			startProgressDialog("ESFWSFI.title.Rebuild", "Progress Rebuild Hard Drive Start", new String[] {_storageFacilityMtms}, (60*60), false);
					
			// Display a BusyActivityDialog while determining the failing and good partner LPARs
			
			reportActivity("Rebuild Busy Check LPAR", null, null, true);
			RMCResourceServiceDataBean[] beans = getFailingAndGoodPartnerPartitions(bean, guiProxy);
			hideBusyActivityDialog();
			if (beans == null) 
			{
				return -1;  // error message is already shown
			}
		
			// Get information about the Failing and Good partitions

			RMCResourceServiceDataBean beanLparFailing = beans[0];
			RMCResourceServiceDataBean beanLparGood = beans[1];
		
			String nameLparFailing = _sfm.getLparName(beanLparFailing);
			String nameLparGood = _sfm.getLparName(beanLparGood);

			String mtmsLparFailing = getProperty(beanLparFailing, "managedSystemMTMS", "<unknown>");
			String mtmsLparGood = getProperty(beanLparGood, "managedSystemMTMS", "<unknown>");

			// The failing LPAR's managed system gets the label "0" or "1", and the good LPAR
			// always gets the other one. The CE uses these labels to find the right physical
			// drive.
			String loclaFailing = (isPartitionInManagedSystem_0(nameLparFailing)) ? "0" : "1";
			String loclaGood = loclaFailing.equals("0") ? "1" : "0";

			traceDebug("Failing LPAR: " + nameLparFailing + " in " + mtmsLparFailing + " (" + loclaFailing + ")" + "\n" +
						  "   Good LPAR: " + nameLparGood + " in " + mtmsLparGood + " (" + loclaGood + ")");
		
			// Report the Failing and Good partition information to CE
			reportActivity("Progress Dialog Report Rebuild LPAR", 
						   new String[] {nameLparFailing, mtmsLparFailing, nameLparGood, mtmsLparGood}, 
						   null, false);		
	
			// See if CE wants to cancel Rebuild Hard Drive 
		
			boolean ok = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Confirm Again", new String[] {nameLparFailing, mtmsLparFailing, loclaFailing});
			if (!ok)
			{
				traceForce("CE/SR replied to NO to the reconfirmation to cancel Rebuild");
			
				return -1;  // error message is already shown
			}

			// Attach the ED drive in the GoodLpar as the CD/DVD drive to allow CE to mount the customization CD
		
			returnCode = attachCdDvdDrive(beanLparGood, guiProxy, false);
			hideBusyActivityDialog();
			if (returnCode != 0)
			{
				traceDebug("Attach CD/DVD to " + _sfm.getLparName(beanLparGood) + " failed");
			
				showErrorMessage("Rebuild Attach CD failed", new String[] {nameLparGood}, true);
			
				return -1;  // message is already shown
			}
		
			// Ask the CE to insert a blank CD in the Good LPAR
		
			ok = showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Insert Blank DVD", new String[] {mtmsLparGood, loclaGood});
			if (!ok)
			{
				traceDebug("Insert Blank DVD failed for Managed System " + mtmsLparGood + " (" + loclaGood + ")");
			
				return -1;  // error message is already shown
			}
		
			// Create the customization CD in the drive in the Good LPAR
		
			reportActivity("Rebuild Busy Create DVD", new String[] {nameLparFailing, nameLparGood}, null, true);
			ok = createCustomizationCd(beanLparGood, guiProxy);
			hideBusyActivityDialog();
			if (!ok)
			{
				traceDebug("Create Customization DVD failed for " + _sfm.getLparName(beanLparGood));
			
				showErrorMessage("Rebuild Create DVD failed", new String[] {nameLparGood}, true);
			
				return -1;  // message is already shown
			}
		
			// Ask the CE to remove the customization CD from the Good LPAR
		
			showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Remove Custom DVD", new String[] {mtmsLparGood, loclaGood});
		
			// Detach the CD/DVD from the Good LPAR
		
			returnCode = detachCdDvdDrive(beanLparGood, guiProxy);
			if (returnCode != 0)
			{
				traceDebug("Detach CD/DVD from " + _sfm.getLparName(beanLparGood) + " failed");
			
				showErrorMessage("Rebuild Detach CD failed", new String[] {nameLparGood}, true);
			
				return -1;
			}
		
			// Attach the CD/DVD drive to the Failing LPAR
			returnCode = attachCdDvdDrive(beanLparFailing, guiProxy, true);
			hideBusyActivityDialog();
			if (returnCode != 0)
			{
				traceDebug("Attach CD/DVD to " + _sfm.getLparName(beanLparFailing) + " failed");
			
				showErrorMessage("Rebuild Attach CD failed", new String[] {nameLparFailing}, true);
			
				return -1;
			}
		
			// Quiesce (partial shutdown) the Failing LPAR
			traceForce("State of Partition " + nameLparFailing + " is: " + getPartitionState(beanLparFailing));
			
			// The failing LPAR is quiesced only after the CD/DVD drive is attached to it. The CE
			// then opens a VTERM and inserts the O/S CD.
			ok = quiescePartition(beanLparFailing, guiProxy, 10*60);
			if (!ok)
			{
				traceDebug("Quiesce Partition " + _sfm.getLparName(beanLparFailing) + " failed");
			
				showErrorMessage("Rebuild Quiesce LPAR failed", new String[] {nameLparFailing}, true);
			
				return -1;  // message is already shown
			}
			
			// Update the OS status of the Failing LPAR
			updateOsStatus (beanLparFailing, guiProxy, "REBUILD", 0);
					
			// Ask the CE to open a VTERM to the Failing LPAR
		
			showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Open VTERM", new String[] {nameLparFailing});
		
			// Ask the CE to insert the O/S CD Volume 1 in the ED in the Failing LPAR
		
			ok = showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Insert OS CD", new String[] {mtmsLparFailing, loclaFailing});
		
			if (!ok)
			{
				traceDebug("Insert O/S CD Volume 1 for Managed System " + mtmsLparFailing + " (" + loclaFailing + ")");
			
				return -1;  // error message is already shown
			}
		
			// Ask the CE to return to MAP 4020 after IO/S CD has been read
		
			showRequestActionMessage("ESFWSFI.title.Rebuild", "Rebuild Return to MAP 4020", new String[] {nameLparFailing});
		
			// Shutdown the LPAR to allow OS customization to run in the VTERM
		
			reportActivity("Rebuild Busy Shutdown LPAR", new String[] {nameLparFailing}, null, true);
			// A failed shutdown does not end the rebuild on its own. The CE can choose to
			// continue, for example after a manual power off, and the LPAR is then activated
			// anyway.
			ok = shutdownPartition(beanLparFailing, guiProxy, 15*60);
			hideBusyActivityDialog();
			if (!ok)
			{
				// Allow CE to continue (i.e., to perform a power off), or to cancel the operation
			
				ok = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Error Confirm Continue", new String[] {nameLparFailing, "Shutdown Partition"});
				if (ok)
				{
					traceForce("Confirmed to continue after Shutdown operation failed");
				
					// Fall through and perform the Activate operation...
				}
				else
				{	
					return -1;			// Cancel the operation
				}
			}
		
			// Activate the Failing LPAR to allow OS customization to run in the VTERM
		
			reportActivity("Rebuild Busy Activate LPAR", new String[] {nameLparFailing}, null, true);
			// The failing LPAR is activated into "sms" so that OS customization can run in the
			// VTERM.
			ok = activatePartition(beanLparFailing, guiProxy, "sms", 10*60);
			hideBusyActivityDialog();
			if (!ok)
			{
				showErrorMessage("Rebuild Activate LPAR failed", new String[] {nameLparFailing}, true);
			
				return -1;  // message is already shown
			}
		
			// The terminal name is built as "VTERM: <lpar name>  <lpar id>*<MTMS>". For example,
			// LPAR "lp1" with id 2 in "M-T*S" gives "VTERM: lp1  2*M-T*S".
			String terminalName = "VTERM: " + nameLparFailing + "  " + _sfm.getLparId(beanLparFailing) + "*" + mtmsLparFailing;
			traceDebug("Terminal Name for " + nameLparFailing + " is [" + terminalName + "]");
		
			// Allow the CE to query the result of Hard Drive Rebuild; a failure result must be confirmed
		 
			boolean resultConfirmed = false;
			
			// The loop ends in two ways: a YES answer breaks out at once, or a NO answer is
			// confirmed. A NO that is not confirmed asks for the result again, so a failure result
			// needs two answers before the rebuild gives up.
			while (!resultConfirmed)
			{
				ok = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Query Result", new String[] {nameLparFailing, terminalName});
				traceForce("CE Response to Hard Drive Rebuild Result: " + ok);
				if (ok)
				{
					break;
				}
			
				// This is only reached after a NO, so ok is always false here and the confirmation
				// always offers "Failure".
				resultConfirmed = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Confirm Result", new String[] {ok ? "Success" : "Failure"});
				traceForce("CE Confirmation Response: " + resultConfirmed);
			}
			// ok is false here only when the CE answered NO and then confirmed that failure.
			if (!ok)
			{
				traceForce("Hard Drive Rebuild for " + nameLparFailing + " failed (with CE Response)");
			
				return -1;
			}			
			traceDebug("CE/SR reboot Partition " + nameLparFailing);
			
			// The progress dialog is started only the first time. If it has been shown before, its
			// remaining time is reset to 45 minutes and it is allowed to show again.
			if (!_progressDialogShownBefore)
			{
				startProgressDialog("ESFWSFI.title.Rebuild", "Progress Rebuild Hard Drive LPAR Start", new String[] {nameLparFailing}, (45*60), false);
			}
			else
			{
				setRemainingCompletionTime(45*60);
				allowUpdateProgressDialogToShowDialogIfShownBefore(true);
			}
	
			// Monitor the LPAR and wait for O/S to become ready
	
			reportActivity("Rebuild Busy Waiting for OS", new String[] {nameLparFailing}, null, true);
			ok = checkOsReady(beanLparFailing, guiProxy, 10*60);
			hideBusyActivityDialog();
			if (!ok)
			{
				traceForce("Hard Drive Rebuild for " + nameLparFailing + " failed (OS is not ready)");
			
				return -1;
			}
		
			// Monitor the LPAR and wait for O/S to become IML'ed
	
			reportActivity("Rebuild Busy Waiting for IML", new String[] {nameLparFailing}, null, true);
			// The IML wait allows 45 minutes, much longer than the 10-minute OS-ready wait before
			// it. The progress dialog above is set to the same 45 minutes.
			ok = checkFunctionalCodeImled(beanLparFailing, guiProxy, 45*60);
		
			// The 180-second sleep only happens after a successful IML, so that IML problems can
			// reach the HMC before the SR is asked to inspect them.
			if (ok)
			{
				traceForce("Sleeping 180 seconds for problems during IML to reach HMC");
				sleep(180);  // .. 3 minutes
			}
		
			hideBusyActivityDialog();
			if (!ok)
			{
				traceForce("Failed to IML Functional Code");

				showErrorMessage("Rebuild IML LPAR failed", new String[] {nameLparFailing}, true);
			
				return -1;
			}
		
			// Ask the SR to continue on HMC to check for problems (or to quit)
	
			boolean responseYES = showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Ask to Inspect Problems", new String[] {nameLparFailing, mtmsLparFailing, _storageFacilityMtms});
			if (!responseYES)
			{
				traceForce("SR responded to QUIT");
			
				return -1;
			}
		
			traceForce("SR responded to CONTINUE");

			// Detach the CD/DVD from the Failing LPAR
		
			returnCode = detachCdDvdDrive(beanLparFailing, guiProxy);
			// A failed detach here is shown to the user but does not stop the rebuild. The earlier
			// detach from the good LPAR, by contrast, aborts with -1.
			if (returnCode != 0)
			{
				traceDebug("Detach CD/DVD from " + _sfm.getLparName(beanLparFailing) + " failed");
			
				showErrorMessage("Rebuild Detach CD failed", new String[] {nameLparFailing}, true);
			}
			
			// Ask the SR to Resume the LPAR to clear the error
			
			if (showConfirmMessage("ESFWSFI.title.Rebuild", "Rebuild Ask Resume LPAR", new String[] {nameLparFailing}))
			{
				traceDebug("Resuming LPAR is requested");
	
				setRemainingCompletionTime(45*60);
				reportActivity("Rebuild Busy Resume LPAR", new String[] {nameLparFailing}, null, true);
				ok = resumePartition(beanLparFailing, guiProxy, 45*60);
				hideBusyActivityDialog();
				if (!ok)
				{
					traceDebug("Resume Partition " + nameLparFailing + " failed");
			
					showErrorMessage("Rebuild Resume LPAR failed", new String[] {nameLparFailing}, true);
			
					return -1;
				}
		
				showGeneralMessage("Rebuild Resume LPAR Successful", new String[] {nameLparFailing, mtmsLparFailing});
			}
			else
			{
				traceForce("Resuming LPAR is NOT requested");
			}
	
			traceForce("Rebuild Hard Drive completed successfully");
			showGeneralMessage("Rebuild Succeeded", new String[] {nameLparFailing, mtmsLparFailing});
	
			return 0;
		}

		catch (Exception e)
		{
			traceForce("Exception: " + getStackBacktrace(e));
			
			return -1;
		}
	
		finally
		{	
				// Reset Service Lock on the EFC/DPAT 
		
				setServiceLockForRebuildHardDrive(bean, false);
			
				endReportingActivity(3);
		}
	}

	protected boolean setServiceLockForRebuildHardDrive(RMCResourceServiceDataBean bean, boolean setLock)
	{
		String lparName = _sfm.getLparName(bean);
		traceEntry("-> " + getCurrentMethodName() + " " + lparName + " setLock: " + setLock);
		
		return setServiceLockOnStorageFacilityImage(bean, setLock);
	}


	/* ------------------------------------------------------------------------------
	 * Get Failing and Good Partner Partitions
	 * ------------------------------------------------------------------------------
	 */

	protected RMCResourceServiceDataBean[] getFailingAndGoodPartnerPartitions(RMCResourceServiceDataBean partition, GUIProxy guiProxy) throws PanelDisplayException
	{
		String lparName = _sfm.getLparName(partition);
	
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);

		// Find partner LPAR
		
		String partnerLparName = getPartnerLparName(lparName);
		RMCResourceServiceDataBean partnerPartition = getPartitionByLparName(partnerLparName);

		// The order is fixed: index 0 is the LPAR the CE selected, which is treated as failing,
		// and index 1 is its partner, treated as good. Only the partner's state is checked, so the
		// selected LPAR is accepted whether or not it reports as failing.
		RMCResourceServiceDataBean[] beans = new RMCResourceServiceDataBean[]{partition, partnerPartition};
		boolean lparFailing = isPartitionFailing(partition);
		boolean lparFailingPartnerisPartitionFailing = isPartitionFailing(partnerPartition);
		
		traceDebug("Partition (" + lparName + ") is failing: " + lparFailing);
		traceDebug("Partner (" + partnerLparName + ") is failing: " + lparFailingPartnerisPartitionFailing);
		
		if (lparFailingPartnerisPartitionFailing)
		{
			// The partner LPAR appears to be failing as well
			
			showErrorMessage("Rebuild Bad Partner LPAR", new String[] {lparName, partnerLparName}, true);
	
			// A null return tells the caller that the error has already been shown.
			beans = null;
		}
		else 
		{
			traceDebug("Accepting partition selectd by CE/SR");
		}

		return beans;
	}

	protected boolean isPartitionFailing(RMCResourceServiceDataBean partition)
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);
		
		// If the Functional code is NOT ready, assume that it is failing.
		
		boolean failing = !checkFunctionalCodeReady(partition, null, 0);
		
		traceEntry("<- " + getCurrentMethodName() + " " + lparName + "  failing: " + failing);

		return failing;
	}

	/* ------------------------------------------------------------------------------
	 * Create Customization CD
	 * ------------------------------------------------------------------------------
	 */

	protected boolean createCustomizationCd(RMCResourceServiceDataBean partition, GUIProxy guiProxy) throws PanelDisplayException
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);

		int result = executeCommandOnPartition(partition, 0, "/usr/lpp/searas/bin/rsCreateCfgOnCD");
		if (result != 0)
		{
			traceForce("Failed to create Configuration CD for " + lparName);
			return false;
		}
	
		return true;
	}

	/* ------------------------------------------------------------------------------
	 * Quiesce and Resume Partition
	 * ------------------------------------------------------------------------------
	 */

	protected boolean quiescePartition(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int timeoutSeconds) throws PanelDisplayException
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);
		
		// When BypassQuiesceResumeLpar is set, quiesce and resume report success without
		// contacting the EssServer.
		if (BypassQuiesceResumeLpar)
		{
			traceForce("Temporary bypass quiescePartition (LPAR)");
			return true;
		}

		// Ask EssSever to perform the quiesceServer operation
		
		boolean ok = invokeResourceActionOnEssServerForPartition(partition, "quiesceServer", null, null);
		if (!ok)
		{
			return false;
		}
			
		// Give some time for the operation to get underway
		
		sleep(30);
		
		// Wait for the Partition to enter Service mode
		
		return checkPartitionInServiceMode(partition, guiProxy, timeoutSeconds);
	}
	
	protected boolean resumePartition(RMCResourceServiceDataBean partition, GUIProxy guiProxy, int timeoutSeconds) throws PanelDisplayException
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " " + lparName);
		
		if (BypassQuiesceResumeLpar)
		{
			traceForce("Temporary bypass resumePartition (LPAR)");
			return true;
		}
	
		// Ask EssSever to perform the resumeServer operation

		boolean ok = invokeResourceActionOnEssServerForPartition(partition, "resumeServer", null, null);
		if (!ok)
		{
			traceForce("Failed to resumeServer for " + lparName);
			return false;
		}
			
		// Wait for the Partition to return to operational mode
		
		ok = checkPartitionInOperationalMode(partition, guiProxy, 2*60*60);
		if (!ok)
		{
			//	Timeout!
			traceForce("<- " + getCurrentMethodName() + "  Timeout: still in Service mode after " + 2*60*60 + " seconds");
			return false;
		}
		
		// Wait for the IML to complete
		
		// Wait for FunctionalCodeReady before performing any Remote Commands!!
		
		return checkFunctionalCodeImled(partition, guiProxy, timeoutSeconds);
	}

	protected boolean invokeResourceActionOnEssServerForPartition(RMCResourceServiceDataBean partition, String action, CtDataType[] parms, int[] returnCodeHolder)
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + "  " + action + " for " + lparName);
		
		boolean fResult = false;
		
		// Find EssServer corresponding to the Partition.

		RMCResourceServiceDataBean bean = findEssServerForPartition(partition);
		if (bean == null) return fResult;
	
		// A missing "server" property defaults to -1, so both a missing value and a negative value
		// reject the action. The value itself is only traced.
		int server = getProperty(bean, "server", -1);
		if (server < 0)
		{
			traceForce("EssServer has a wrong \"server\" property");
			return fResult;
		}
		traceDebug("EssServer for " + lparName + " has \"server\" " + server);

		// Perform the operation.

		fResult = invokeResourceActionOnEssServer(bean, action, parms, returnCodeHolder);
		if (!fResult)
		{
			return fResult;
		}
		
		return true;
	}

	protected RMCResourceServiceDataBean findEssServerForPartition(RMCResourceServiceDataBean partition)
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " for " + lparName);
		
		// Find EssServer on the "server" corresponding to the Partition.

		String condition = "lparName==\"" + lparName + "\"";
		// This asks for exactly one IBM.EssServer whose lparName matches, using DM_SCOPE. Null
		// means no match was found, and callers treat that as failure.
		RMCResourceServiceDataBean bean = findSingleResource("IBM.EssServer", condition, "DM_SCOPE", true);
		if (bean == null)
		{
			traceForce("No " + "IBM.EssServer" + " found for " + lparName);
			return null;
		}

		return bean;
	}

	protected boolean invokeResourceActionOnEssServer(RMCResourceServiceDataBean bean, String action, CtDataType[] parms, int[] returnCodeHolder)
	{
		traceEntry("-> " + getCurrentMethodName() + " " + action);
		
		boolean fResult = false;

		// Perform the operation.

		String responseErrorIdKey = "ResponseErrorId";
		Properties props = new Properties();
		
		// The parms array is wrapped in CtStructuredData only when it is not null. The action's
		// error id, if any, is written into props under responseErrorIdKey.
		int returnCode = invokeResourceAction(bean, "IBM.EssServer", action, true, (parms == null) ? null : new CtStructuredData(parms), responseErrorIdKey, props);
				
		// The raw return code is copied out whenever the holder has at least one element,
		// including when an error id is present. This lets callers inspect a non-zero code.
		if (returnCodeHolder != null && returnCodeHolder.length >= 1)
		{
			traceForce("returnCode (" + returnCode + ") is set in returnCodeHolder");
			
			returnCodeHolder[0] = returnCode;
		}

		// A ResponseErrorId always means failure, whatever the return code. Without one, success
		// means a return code of 0.
		Integer responseErrorId = (Integer) props.get(responseErrorIdKey);
		if (responseErrorId == null)
		{					
			traceDebug(action + " -> " + returnCode);
			fResult = (returnCode == 0);
		}
		else
		{
			traceForce(responseErrorIdKey + " from " + "IBM.EssServer" + " action [" + action + "]" + " -> " + responseErrorId);
			fResult = false;
		}

		return fResult;
	}
		
	/* ------------------------------------------------------------------------------
	 * Utility routines
	 * ------------------------------------------------------------------------------
	 */

	protected RMCResourceServiceDataBean findContainingStorageFacility(RMCResourceServiceDataBean partition, String[] mtms)
	{
		String lparName = _sfm.getLparName(partition);
		
		traceEntry("-> " + getCurrentMethodName() + " containig " + lparName);
		
		String mtmsStorageFacility = _sfm.getStorageFacilityMTMS(partition);
		
		// The MTMS is written to slot 0 only when an array is supplied, so callers may pass null.
		if (mtms != null) mtms[0] = mtmsStorageFacility;
		
		traceDebug("Partition " + lparName + " is in StorageFacility " + mtmsStorageFacility);
		
		return _sfm.findStorageFacility(mtmsStorageFacility);
	}

}
