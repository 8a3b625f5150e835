package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.GenericConversionBean;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.StatusDialog;
import com.ibm.hwmca.fw.service.managedsystem.ActivateException;
import com.ibm.hwmca.fw.service.managedsystem.DeactivateException;
import com.ibm.hwmca.fw.service.panel.CommonDataBean;
import com.ibm.hwmca.fw.service.panel.GenericGui;

import java.io.File;
import java.util.Map;
import java.util.Vector;

/**
 * Model conversion of a 2107 rack from model 9A2 to model 922.
 * 
 */
public class FruRack9A2to922 extends FruRackModelConversion
{

	/** Class Name */
	private static final String CN = "FruRack9A2to922";
	/** Trace Masks */
	private static final String TRACE_MASKT = "EFRUMC3T", TRACE_MASKD = "EFRUMC3D",
		TRACE_MASKF = "EFRUMC3F";

	/** String used for response error retrieval */
	private final static String RESPONSE_ERROR_KEY = "ResponseError";

	/** String used for return code retrieval */
	private final static String RETURN_CODE_KEY = "ReturnValue";

    /** Storage Facility Manager object */
    private StorageFacilityManager _sfm;

	/**
     * Not appropriate for this model conversion; only traces entry and exit.
     *
	 * @param       deactivateMap   contains system information.
	 * @exception   com.ibm.hwmca.fw.service.managedsystem.DeactivateException
     *              throws this exception
	 */
	public void applicationLevelDeactivate(Map deactivateMap) throws DeactivateException
	{
		final String mn = "applicationLevelDeactivate";
		// allow entry to applicationLevelDeactivate
		if (Trace.LEVEL >= 1)
		    Trace.trace(TRACE_MASKT, "-> " + CN + "." + mn + "()");

		// not appropriate for model conversion; just exit
		if (Trace.LEVEL >= 1)
		    Trace.trace(TRACE_MASKT, "<- " + CN + "." + mn + 
						"(), just exiting for this model conversion");
	}

	/**
     * Not appropriate for this model conversion; only traces entry and exit.
     *
	 * @param       deactivateMap   contains system information.
	 * @exception   com.ibm.hwmca.fw.service.managedsystem.DeactivateException
     *              throws this exception
	 */
	public void systemLevelDeactivate(Map deactivateMap) throws DeactivateException
	{

		final String mn = "systemLevelDeactivate";
		// allow entry to systemLevelDeactivate
		if (Trace.LEVEL >= 1)
		    Trace.trace(TRACE_MASKT, "-> " + CN + "." + mn + "()");

		// not appropriate for model conversion; just exit
		if (Trace.LEVEL >= 1)
		    Trace.trace(TRACE_MASKT, "<- " + CN + "." + mn + 
						"(), just exiting for this model conversion");
	}

	/**
     * Used to handle 922 model conversion specific content. 
     *
	 * @param       activateMap a general hash map of system information
	 * @exception   com.ibm.hwmca.fw.service.managedsystem.ActivateException
     *              throws this exception
	 */
	public void systemLevelActivate(Map activateMap) throws ActivateException
	{
        // Unlike the two deactivate methods, entry is traced here regardless of Trace.LEVEL.
        String mn = "systemLevelActivate"; //$NON-NLS-1$
        Trace.trace(TRACE_MASKT, "-> " + CN + "." + mn); //$NON-NLS-1$ //$NON-NLS-2$

        // check for the existence of bypass file
        if (new File("/opt/esshmc/data/" + "slbypass").exists()) //$NON-NLS-1$ //$NON-NLS-2$
        { // if bypass file exists, then bypass all operations in systemLevelActivate
            Trace.trace(TRACE_MASKT, "<- " + CN + "." + mn + "; " + "BYPASSED"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
            return; // Bypass if file exists
        }

		// Every failure below, checked or not, is rethrown as an ActivateException carrying only
		// the message, so the original exception type and stack are lost to the caller.
		try
		{
			// If we haven't already, initialize CEC MTMS's
			if (cec0MTMS == null)
			{
				// cec0MTMS is checked again after partitions are created, because that later step
				// needs both CEC values.
				initializeCECMTMS(activateMap); // Only invoke once
			}

			// save the current MTMS of the System
			String currentMTMS = (String) activateMap.get("SYSTEM_MTMS");

			// change the MTMS of the system to the new one
			String newMTMS = convertOldMtmsToNewMtms(currentMTMS, "922");

			// Build the config file paths needed by this method
			String dirPath = "/opt/esshmc/data/config/";
			// The ".conversion" copies sit next to the live files and are keyed by the new MTMS,
			// so they only make sense when old and new MTMS are equal.
			String newConfigFilePath = dirPath + "configFile." + newMTMS;
			String currentConfigFilePath = newConfigFilePath + ".conversion";
			String newPartitionFilePath = dirPath + "partitionFile." + newMTMS;
			String currentPartitionFilePath = newPartitionFilePath + ".conversion";

			// If the MTMS is not changing, back up the config and partition
			// files
			if (newMTMS.equals(currentMTMS))
			{
				// Back up the current config and partition files, so they can be 
				// replaced after next steps
				try
				{
					// Backup happens before the deactivate and remove steps below delete the
					// managed system data; swapping these two blocks would save files that no
					// longer exist.
					copyFile(newConfigFilePath, currentConfigFilePath);
					copyFile(newPartitionFilePath, currentPartitionFilePath);
				} catch (CommandLineException e)
				{
					Trace.trace(TRACE_MASKT, "Exception caught: " + e);
					Trace.trace(TRACE_MASKT, "<-! " + CN + "." + mn
							+ "; rethrowing exception");
					throw new ActivateException(e.getMessage());
				}
            }

            // Order matters: deactivate under the old MTMS, activate under the new one, then drop
            // old partitions before creating new ones.
            try
            {
                // Run the EssRack systemLevelDeactivate class action for the current MTMS
                int rc = FruRack922to9A2.invokeRackSystemLevelDeactivate(currentMTMS);
                
                // If the return code is zero, then the script finished successfully
                if (rc != 0)
                {
                    Trace.trace(TRACE_MASKT, "Received a non-zero return code from systemLevelDeactivate CA; throwing exception");
                    throw new Exception("Received the following non-zero return code " +
                                        "from EssRack systemLevelDeactivate class action: " + rc);
                }
                else
                {
                    Trace.trace(TRACE_MASKT, "EssRack systemLevelDeactivate class action completed successfully");
                }
            } catch (DeactivateException e)
            {
                Trace.trace(TRACE_MASKT, "Caught an exception during EssRack systemLevelDeactivate CA; rethrowing exception");
                throw e;
            }

            // Run the EssRack systemLevelActivate class action for the new MTMS
            String rackConfig = SfmUpdateMemory.readRackConfig(newMTMS) + ", nonconcurrent";
            try
            {
                // The rack configuration read for the new MTMS is marked nonconcurrent before
                // being passed to the activate class action.
                int rc = FruRack922to9A2.invokeRackSystemLevelActivate(newMTMS, rackConfig);

                // If the return code is zero, then the script finished successfully
                if (rc != 0)
                {
                    Trace.trace(TRACE_MASKT, "Received a non-zero return code from systemLevelActivate CA; throwing exception");
                    throw new Exception("Received the following non-zero return code " +
                                        "from EssRack systemLevelActivate class action: " + rc);
                }
                else
                {
                    Trace.trace(TRACE_MASKT, "EssRack systemLevelActivate class action completed successfully");
                }
            } catch (ActivateException e)
            {
                Trace.trace(TRACE_MASKT, "Caught an exception during EssRack systemLevelActivate CA; rethrowing exception");
                throw e;
            }
                        
            try
            {
                // Update the RIO rack information.
                updateRioRackInfo(activateMap);
                Trace.trace(TRACE_MASKT, "rsRioRackInstall script completed successfully");
            } catch (CommandLineException e)
            {
                Trace.trace(TRACE_MASKT, "Rethrowing exception from rsRioRackInstall script: " + e);
                throw e;
            }

            // Delete ManagedNode objects.
            try
            {
                deleteManagedNodeObjects(activateMap);
                Trace.trace(TRACE_MASKT, "Deletion of ManagedNode objects completed successfully");
            } catch (RmcException e)
            {
                Trace.trace(TRACE_MASKT, "Rethrowing exception caught from deleteManagedNode method: " + e);
                throw e;
            }

            // A false result aborts the whole conversion; no retry is made here, unlike partition
            // creation below.
            boolean retval;

            // remove the partitions of the old model
            retval = SfmUpdateMemory.removeOldModelResources(currentMTMS);

            // error check the remove operation
            if (retval == false)
            {
                throw new Exception("Remove partition command failed");
            }

            // Fixed 10 second pause after removal before the config restore and partition creation
            // continue.
            Thread.sleep(10000);
            Trace.trace(TRACE_MASKT, "Remove partition command completed successfully");

            // If the MTMS isn't changing, replace the old config file after the
            // partition and managedsystem data is deleted
            if (newMTMS.equals(currentMTMS))
            {
                try
                {
                    // Restoring must follow partition removal, since that removal deletes the
                    // config and partition data the backups preserve.
                    copyFile(currentConfigFilePath, newConfigFilePath);
                    copyFile(currentPartitionFilePath, newPartitionFilePath);
                } catch (CommandLineException e)
                {
                    Trace.trace(TRACE_MASKT, "Exception caught: " + e);
                    Trace.trace(TRACE_MASKT, "<-! " + CN + "." + mn
                    + "; rethrowing exception");
                    throw new ActivateException(e.getMessage());
                }
             }

			// install new partitions for the new model
			int tries;
			boolean createTry = false;
			// Up to 6 attempts with a 20 second sleep after each failure, including the last, so a
			// full failure costs about 2 minutes before the exception.
			for (tries = 0; tries < 6; tries++)
			{
                createTry = SfmUpdateMemory.createNewModelResources(newMTMS);
				if (!createTry)
				{
					Trace.trace(TRACE_MASKT,
								"Create partition command FAILED, " + "(retry="
								+ tries + ")");
					Trace.trace(TRACE_MASKT, "sleep 20 sec");
					Thread.sleep(20000);
				}
				else
				{
					break;
				}
			}
			if ( !createTry)
			{
				throw new Exception("Create partition command failed");
			}

			Thread.sleep(10000);
			Trace.trace(TRACE_MASKT,
						"Create partition command completed successfully");

			// if we haven't already, initialize the CEC MTMS's
			if (cec0MTMS == null || cec1MTMS == null)
			{
				// Repeated here because the first check above only looked at cec0MTMS; cec1MTMS is
				// needed for the config CD and partition activation.
				initializeCECMTMS(activateMap);
			}

			// copy the RPC/PPS firmware files for the new model
			final String rpcLidTempPath = "/etc/firmware/";
			copyRpcPpsFirmwareFiles(activateMap, rpcLidTempPath, currentMTMS,
									newMTMS);

			createConfigCD(activateMap, newMTMS, cec0MTMS, cec1MTMS);

			// Turn on norsStart on all LPARs of the new MTMS.
            try
            {
                // setNorsStart reads SYSTEM_MTMS from the map, so it must already hold the new
                // MTMS; later, applicationLevelActivate also relies on this value.
                activateMap.put("SYSTEM_MTMS", newMTMS);      // Map *MUST* contain this data so set it
                setNorsStart(activateMap);
                Trace.trace(TRACE_MASKT, "norsStart flag set successfully on all LPARs");
            } catch (RmcException e)
            {
                Trace.trace(TRACE_MASKT, "Rethrowing exception from set norsStart command: " + e);
                throw e;
            }
            // activate partitions to open firmware
            activatePartitionToSMSBySFI(cec0MTMS, "1");
            activatePartitionToSMSBySFI(cec1MTMS, "1");

            // display instructions for opening and loading OS on vterms
            StringBuffer message = new StringBuffer();
            message.append("<html>");           
            message.append("<head>");
            message.append("<title>");
            message.append("Open Virtual Terminal and Insert OS CD 1");
            message.append("</title>");
            message.append("</head>");
            message.append("<body>");
            message.append("<p><b>");
            message.append("Please do the following:");
            message.append("</b></p>");
            message.append("<p> ");
            message.append("</b></p><p>   - ");
            message.append("On the WebSM GUI, click on Server and Partition.");
            message.append("</b></p><p>   - ");
            message.append("Select Server Management.");
            message.append("</b></p><p>   - ");
            message.append("Open the 'twisties'(+) for the target Server and Partitions.");
            message.append("</b></p><p>   - ");
            message.append("Right-click on the target partitions and select 'Open Terminal Window'.");
            message.append("</b></p><p>   - ");
            message.append("Insert the 2107 Operating System Volume 1 CD into the DVD-RAM drive on the Managed Systems.");
            message.append("</b></p><p>   - ");
            message.append("Wait for the DVD-RAM drive LED stop flashing.");
            message.append("</b></p><p>   - ");
            message.append("On the WebSM GUI, wait until the states of the target partitions become 'Open Firmware'.");
            message.append("</b></p><p>   - ");
            message.append("Return to the Model Conversion instructions to run SFI Genesis on this SFI.");
            message.append("</b></p><p>");
            message.append("<br>" + "When the instructions send you back to this panel, click Next to continue");
            message.append("</p>");
            message.append("</body>");
            message.append("</html>");
            GenericGui gui = (GenericGui) activateMap.get("DISPLAY_HANDLE");
            CommonDataBean bean = new GenericConversionBean(message.toString());

            Trace.trace(TRACE_MASKT, "Displaying GUI to direct user to open the vterms");
            // The 1 second pause comes before the busy dialog is removed; replace then blocks
            // until the user clicks Next.
            Thread.sleep(1000);
            gui.destroyBusyDialog(activateMap);
            gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, activateMap);
            Trace.trace(TRACE_MASKT, "User clicked Next, indicating that the vterms are opened");

            if (CECFruList == null)
            {
                initSubFrus(activateMap);
            }

            // retrieve the dialog
            StatusDialog dialog = (StatusDialog) activateMap.get("STATUS_DIALOG");

            // A dialog left in the map by an earlier step is reused; otherwise one is created and
            // stored for later steps.
            if (dialog == null)
            {
                dialog = new StatusDialog();
                activateMap.put("STATUS_DIALOG", dialog);
            }

            // show the dialog that indicates to the user the monitoring status
            dialog.show("com/ibm/esshmc/sfw/fru/FruText", "MmCecSystemFru.monitorTitle", "MmCecSystemFru.monitorPartitionsOn",
                        1800 * 1000 /* 30 minutes */, activateMap);
            try
            {

            // wait for a non-zero node status
            tries = 0;
            int nodeStatus = 0;
            // Each CEC gets at most 45 polls 20 seconds apart, about 15 minutes; a query exception
            // counts as a try and does not end the wait. Both waits together fit within the 30
            // minute dialog timeout.
            while (tries < 45)
            {
                try
                {
                    nodeStatus = checkManagedNodeStatus(cec0MTMS, "1");
                    if (nodeStatus == 0)
                    {
                        Thread.sleep(20000);
                    }
                    else
                    {
                        break;
                    }
                } catch (Exception e)
                {
                    Trace.trace(TRACE_MASKT, "Query IBM.ManagedNode exception: " + e.getMessage());
                    Thread.sleep(20000);
                }
                tries++;
            }
            // A status still 0 after all tries means the node never came up and the conversion
            // fails.
            if (nodeStatus == 0)
            {
                throw new Exception("IBM.ManagedNode timed out with Status=" + nodeStatus + " ManagedSystem " + cec0MTMS);
            }

            // wait for a non-zero node status
            nodeStatus = 0;
            tries = 0;
            while (tries < 45)
            {
                try
                {
                    nodeStatus = checkManagedNodeStatus(cec1MTMS, "1");
                    if (nodeStatus == 0)
                    {
                        Thread.sleep(20000);
                    }
                    else
                    {
                        break;
                    }
                } catch (Exception e)
                {
                    Trace.trace(TRACE_MASKT, "Query IBM.ManagedNode exception: " + e.getMessage());
                    Thread.sleep(20000);
                }
                tries++;
            }
            if (nodeStatus == 0)
            {
                throw new Exception("IBM.ManagedNode timed out with Status=" + nodeStatus + " ManagedSystem " + cec1MTMS);
            }

            // Query rmc for hmc global data.
            String[] lparNames;
            try
            {
                lparNames = getLparNames(newMTMS);
            } catch (RmcException e)
            {
                throw new ActivateException(e);
            }

            try
            {
                QueryRMC.monitorHMCGlobalData(lparNames);
            } catch (RmcException e)
            {
                throw new ActivateException(e);
            }

            // Check battery while in OF.
            doCheckRackBattery(activateMap);

            } finally
            {
            // hide the dialog now that we're done monitoring
            dialog.stop();
            }

            // set install completed since we're done
            String outputString = "CT_MANAGEMENT_SCOPE=2 chrsrc -s \"storageFacilityMTMS=='" + newMTMS + "'\" "
                + "IBM.EssStorageFacility " + "storageFacilityInstallState=3";

            // Run through sh -c because the command line relies on a shell environment assignment
            // and quoted selection string.
            String[] command = new String[] { "sh", "-c", outputString };

            // Run the command
            CommandLineData commandOutput0 = CommandLineUtilities.executeCmd(command);
            Trace.trace(TRACE_MASKT, "Output from chrsrc command: " + commandOutput0.getTotalOut());
            // Install state 3 is only written after monitoring, the battery check and the dialog
            // have finished.
            if (commandOutput0.getReturnCode() != 0)
            {
                throw new Exception("chrsrc command failed to set the install state to 3: " + commandOutput0.getTotalOut());
            }
            else
            {
                Trace.trace(TRACE_MASKT, "chrsrc command returned successfully");
            }

        } catch (Exception e)
        {
            Trace.trace(TRACE_MASKT, "Exception caught: " + e);
            Trace.trace(TRACE_MASKT, "<-! " + CN + "." + mn
                    + "; rethrowing exception");
            throw new ActivateException(e.getMessage());
        }
    }

	/**
	 * Resets norsStart, has the user run the field install procedures and
	 * verifies that a Storage Facility object exists with the new MTMS before
	 * installing the storage enclosures.
	 * 
	 * @param activateMap
	 *            a general hash map of system information
	 * @exception ActivateException
	 *                throws this exception
	 */
	public void applicationLevelActivate(Map activateMap) throws ActivateException
	{
		// Like systemLevelActivate, a file in /tmp skips the whole method.
		String mn = "applicationLevelActivate"; //$NON-NLS-1$

		Trace.trace(TRACE_MASKT, "-> " + CN + "." + mn); //$NON-NLS-1$ //$NON-NLS-2$

		// check for the existence of bypass file
		if (new File("/opt/esshmc/data/" + "albypass").exists()) //$NON-NLS-1$ //$NON-NLS-2$
		{ // if bypass file exists, then bypass all operations in
			// applicationLevelActivate
			Trace.trace(TRACE_MASKT, "<- " + CN + "." + mn + "; " + "BYPASSED"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			return; // Bypass if file exists
		}

		try
		{
            try
            {
                // norsStart was turned on at the end of systemLevelActivate and is cleared before
                // anything else here.
                resetNorsStart(activateMap);
                Trace.trace(TRACE_MASKT, "norsStart flag was reset successfully");
            } catch (RmcException e)
            {
                Trace.trace(TRACE_MASKT, "Exception caught when attempting to reset norsStart");
                throw e;
            }

            // Both calls run here on purpose: they remove the system and element objects before
            // the user runs the field install procedures.
            systemLevelDeactivate(activateMap);

            elementLevelDeactivate(activateMap);

            // display instructions for running field install procedures after deleting
            // system and element objects
            GenericGui gui = (GenericGui) activateMap.get("DISPLAY_HANDLE");

            StringBuffer message = new StringBuffer();
            message.append("<html>");           
            message.append("<head>");
            message.append("<title>");
            message.append("Run Field Install Procedure");
            message.append("</title>");
            message.append("</head>");
            message.append("<body>");
            message.append("<p><b>");
            message.append("To complete the model conversion, follow the 'Installing the 2107 Model 92X/9AX' field install procedures");
            message.append("</b></p><p>");
            message.append("<br>" + "After completing the field install procedures, click Next to continue");
            message.append("</p>");
            message.append("</body>");
            message.append("</html>");
            CommonDataBean bean = new GenericConversionBean(message.toString());
            
            Trace.trace(TRACE_MASKT, "Displaying GUI message to user directing them to run field install procedures");

            Thread.sleep(1000);
            gui.destroyBusyDialog(activateMap);
            gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, activateMap);
            Trace.trace(TRACE_MASKT, "User clicked Next, indicating that the field install procedures are complete");


            // Restart the service object resource manager
            restartServiceObjectRM();

            String newMTMS = (String) activateMap.get("SYSTEM_MTMS");

            // If the new MTMS still begins with "2107-922", then the MTMS value has
            // already been changed successfully by systemLevelActivate method
			if ( !newMTMS.startsWith("2107-922"))
			{
				newMTMS = convertOldMtmsToNewMtms(newMTMS, "922");
			}

			String searchString = "storageFacilityMTMS=='" + newMTMS + "'";
			Vector input = new Vector();
            input.add("storageFacilityMTMS");
			
            // Query the StorageFacility class using the new MTMS
			Trace.trace(TRACE_MASKT,
						"Querying the StorageFacility class using searchString "
								+ searchString);
			Map[] storageFacilityResults = QueryRMC.queryResourceManager("IBM.EssStorageFacility", input,
							searchString, true);

			// If the conversion was successful, there is at least one Storage
			// Facility object with the new MTMS
			if (storageFacilityResults == null || storageFacilityResults.length == 0)
			{
                // display error message to user
                message = new StringBuffer();
                message.append("<html>");           
                message.append("<head>");
                message.append("<title>");
                message.append("Model Conversion Error");
                message.append("</title>");
                message.append("</head>");
                message.append("<body>");
                message.append("<p><b>");
                message.append("The model conversion process could not verify that the conversion completed successfully.");
                message.append("</b></p><p>");
                message.append("<br>" + "Contact next level of support for help resolving this problem");
                message.append("</p>");
                message.append("</body>");
                message.append("</html>");
                bean = new GenericConversionBean(message.toString());

                Thread.sleep(1000);
                gui.destroyBusyDialog(activateMap);

                Trace.trace(TRACE_MASKT, "Could not find any SF objects with the new MTMS; displaying error message to user");
                gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels", bean.getTemplateName(), bean, activateMap);
                Trace.trace(TRACE_MASKT, "User clicked Next");
                
				// If querying the StorageFacility class using the new MTMS returned
				// zero results, throw an exception
				throw new Exception("Could not verify that the model conversion completed "
						+ "successfully; no Storage Facility objects were found with MTMS "
						+ newMTMS);
			}
			else
			{
				// If querying the StorageFacility class returned a non-zero number of
				// results, trace a confirmation
                Trace.trace(TRACE_MASKT, "Verified that a new SF object was created with the new MTMS " + newMTMS);
			}

			// Install the storage enclosures
			installStorageEnclosures(activateMap);
			Trace.trace(TRACE_MASKT, "Calling script to install storage enclosures ");
		} catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, "Caught exception: " + e);
			Trace.trace(TRACE_MASKT, "<-! " + CN + "." + mn
						+ "; rethrowing exception");
			throw new ActivateException(e.getMessage());
		}

	} // End of applicationLevelActivate

	/**
	 * Creates the given file if it does not already exist.
	 */
    protected void touchFile(String filename) throws CommandLineException
	{
        // Only the touch command's return code decides success; an existing file is left
        // untouched.
        Trace.trace(TRACE_MASKT, "-> touchFile " + filename);

        // if there is no file, create it
        if (! new File(filename).exists())
        {
            // create the file
            CommandLineData commandOutput = CommandLineUtilities.executeCmd(new String[] { "touch", "-f", filename });
            Trace.trace(TRACE_MASKT, "Output from touch command: " + commandOutput.getTotalOut());
            if (commandOutput.getReturnCode() != 0)
            {
                Trace.trace(TRACE_MASKT, "<- touch " + filename + " failed : " + commandOutput.getTotalOut());
                throw new CommandLineException("touch " + filename + " failed : " + commandOutput.getTotalOut());
            }
            Trace.trace(TRACE_MASKT, "<- touch " + filename + " returned successfully");
        }
        else
        {
            Trace.trace(TRACE_MASKT, "<- File " + filename + " already existed");
        }

        return;
    }
    
}
