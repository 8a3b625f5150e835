/*
 * Drives a rack model conversion to the "922" model in which the partitions are rebuilt and the
 * user runs SFI Genesis partway through. systemLevelActivate deactivates the rack under its old
 * MTMS and reactivates it under the new one, swaps old partition resources for new ones, pushes
 * config files, boots both LPARs to SMS, waits on the user, polls until both LPARs are online,
 * then sets the facility install state. applicationLevelActivate runs later and relies on the
 * map's "SYSTEM_MTMS" that systemLevelActivate rewrote. It then sends the user through field
 * install, checks that a storage facility exists under the new MTMS and installs enclosures. The
 * deactivate steps here only trace, so the activate steps do all the work.
 */
package com.ibm.esshmc.sfw.fru;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.databean.GenericConversionBean;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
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
 * Keeps no state of its own; it uses the inherited cec0MTMS and cec1MTMS fields and the shared
 * map, which carries the display handle, the status dialog and the MTMS between steps.
 */
public class FruRack921to922WithSFIGenesis extends FruRack921to922 {

// Private Constants

    private static final String CN = "FruRack921to922WithSFIGenesis";

    /**
     * Every Trace.trace call in this class passes this mask.
     */
    private static final String TRACE_MASKT = "EFRUMC4T";
    private static final String TRACE_MASKD = "EFRUMC4D";
    private static final String TRACE_MASKF = "EFRUMC4F";


    /**
     * This class bypasses the deactivate processing in the parent class
     * for this model conversion.
     *
     */
    public void applicationLevelDeactivate(Map map) throws DeactivateException {
        // Only traces entry and exit and does nothing else, so a deactivate request at application
        // level leaves the system untouched during this conversion.
        final String METHOD = "applicationLevelDeactivate";

        // Trace.LEVEL is checked before building the message strings, so nothing is concatenated
        // when tracing is off.
        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "-> FruRack921to922WithSFIGenesis." + METHOD + "()");

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "<- FruRack921to922WithSFIGenesis." + METHOD + "(),"+
                " just exiting for this model conversion");
    }


    /**
     * This class bypasses the deactivate processing in the parent class
     * for this model conversion.
     *
     */
    public void systemLevelDeactivate(Map map) throws DeactivateException {
        // Also called from applicationLevelActivate; because it only traces, that call adds no
        // deactivation work.
        final String METHOD = "systemLevelDeactivate";

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "-> FruRack921to922WithSFIGenesis." + METHOD + "()");

        if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,
                "<- FruRack921to922WithSFIGenesis." + METHOD + "(),"+
                " just exiting for this model conversion");
    }


    /**
     * This method overrides the method in the parent class because it performs differently for the SFI Genesis use case.
     *
     */
    public void systemLevelActivate(Map map) throws ActivateException {
        final String METHOD = "systemLevelActivate";

        Trace.trace(TRACE_MASKT,
                "-> FruRack921to922WithSFIGenesis." + METHOD);
        // When this marker file exists the method returns at once and skips every conversion step
        // below.
        File bypass = new File("/opt/esshmc/data/slbypass");
        if (bypass.exists()) {
            // Hidden bypass for development only.
            Trace.trace(TRACE_MASKT,
                    "<- FruRack921to922WithSFIGenesis." + METHOD + "; BYPASSED");
            return;
        }
        try {
            // The CEC MTMS fields are filled lazily from the map; a second check before the config
            // copy catches the case where only cec1MTMS is still null.
            if (this.cec0MTMS == null) {
            	initializeCECMTMS(map);
            }
            
            String oldMtms = (String)map.get("SYSTEM_MTMS");
            // The new MTMS comes from the old one with the "922" model; when the two are equal
            // this run is treated as recovery, and the file handling below changes.
            String newMtms = this.convertOldMtmsToNewMtms(oldMtms,"922");
            
            // define and backup time stamp config files - for installs from A->B, where A=B
            String configDir = "/opt/esshmc/data/config/";
            // With a new MTMS of M, the files are /opt/esshmc/data/config/configFile.M and
            // partitionFile.M, and the backups add ".conversion".
            String configFile = configDir + "configFile." + newMtms;
            String configFileBackup = configFile + ".conversion";
            String partitionFile = configDir + "partitionFile." + newMtms;
            String partitionFileBackup = partitionFile + ".conversion";
            // The backups are taken before the rack is deactivated and the old resources are
            // removed. They are copied back after removal and before creation, so partition
            // creation sees the saved contents whatever the removal did to the live files.
            if (newMtms.equals(oldMtms)) {
            	// this scenario is for recovery from failed ISCC - take backup copy
                try {
                	copyFile(configFile, configFileBackup);
                	copyFile(partitionFile, partitionFileBackup);
                } catch (CommandLineException cle) {
                    Trace.trace(TRACE_MASKT, "Exception caught: "+cle);
                    Trace.trace(TRACE_MASKT,
        					"<-! FruRack921to922WithSFIGenesis."+METHOD+"; rethrowing exception");
                    throw new ActivateException(cle.getMessage());
                }
            }
                        
            // invoke EssRack systemLevelDeactivate
            try {
            	// The deactivate action runs under the old MTMS. A nonzero code becomes a plain
            	// Exception, which the outer catch turns into an ActivateException carrying that
            	// message.
            	int rc = FruRack922to9A2.invokeRackSystemLevelDeactivate(oldMtms);
                if (rc != 0) {
                    Trace.trace(TRACE_MASKT, "Received a non-zero return code from systemLevelDeactivate CA; throwing exception");
                    throw new Exception("Received the following non-zero return code from EssRack systemLevelDeactivate class action: "+rc);
                }
                Trace.trace(TRACE_MASKT, "EssRack systemLevelDeactivate class action completed successfully");
            } catch (DeactivateException de) {
                // we'll take exception from CA as meaning operation failed, no retry
                Trace.trace(TRACE_MASKT, "Caught an exception during EssRack systemLevelDeactivate CA; rethrowing exception");
                // This rethrow does not leave the method as is; the outer catch still rewraps it
                // in a new ActivateException with only the message.
                throw de;
            }
            
            // read the rack config for the new MTMS
            String rackConfig = SfmUpdateMemory.readRackConfig(newMtms);
            // invoke EssRack systemLevelActivate
            rackConfig += ", nonconcurrent";
            try {
            	// Activation uses the new MTMS, so the rack object now runs under the converted
            	// identity; nonzero codes fail just as they do for deactivate.
            	int rc = FruRack922to9A2.invokeRackSystemLevelActivate(newMtms, rackConfig);
                if (rc != 0) {
                    Trace.trace(TRACE_MASKT, "Received a non-zero return code from systemLevelActivate CA; throwing exception");
                    throw new Exception("Received the following non-zero return code from EssRack systemLevelActivate class action: "+rc);
                }
                Trace.trace(TRACE_MASKT, "EssRack systemLevelActivate class action completed successfully");
            } catch (ActivateException ae) {
                // we'll take exception from CA as meaning operation failed, no retry
                Trace.trace(TRACE_MASKT, "Caught an exception during EssRack systemLevelActivate CA; rethrowing exception");
                throw ae;
            }
            
            try {
                // Runs only after both rack actions have succeeded.
                updateRioRackInfo(map);
                Trace.trace(TRACE_MASKT, "rsRioRackInstall script completed successfully");
            } catch (CommandLineException cle) {
                Trace.trace(TRACE_MASKT, "Rethrowing exception from rsRioRackInstall script: "+ cle);
                throw cle;
            }

            // delete LPAR ManagedNodes
            try {
                // The managed node objects of the old LPARs are deleted before their partitions
                // are removed.
                deleteManagedNodeObjects(map);
                Trace.trace(TRACE_MASKT, "Deletion of ManagedNode objects completed successfully");
            } catch (RmcException rmce) {
                Trace.trace(TRACE_MASKT, "Rethrowing exception caught from deleteManagedNode method: " + rmce);
                throw rmce;
            }

            // remove partitions 
            if (!SfmUpdateMemory.removeOldModelResources(oldMtms)) {
            	throw new Exception("Remove partition command failed");
            }
            Trace.trace(TRACE_MASKT, "Remove partition command completed successfully");
            Thread.sleep(10000);
            
            // restore backup config files - for installs from A->B, where A=B, for recovery from failed ISCC
            if (newMtms.equals(oldMtms)) {
            	// this scenario is for recovery from failed ISCC - restore from backup copy
                try {
					copyFile(configFileBackup, configFile);
					copyFile(partitionFileBackup, partitionFile);
                } catch (CommandLineException cle) {
                    Trace.trace(TRACE_MASKT, "Exception caught: "+cle);
                    Trace.trace(TRACE_MASKT,
        					"<-! FruRack921to922WithSFIGenesis."+METHOD+"; rethrowing exception");
                    throw new ActivateException(cle.getMessage());
                }
            }
            
            // create partitions 
            if (!SfmUpdateMemory.createNewModelResources(newMtms)) {
            	throw new Exception("Create partition command failed");
            }
            Trace.trace(TRACE_MASKT, "Create partition command completed successfully");
            Thread.sleep(10000);
            
            // get the MTMSs for the two CECs under the Rack so we can copy config files to them
            if (this.cec0MTMS == null || this.cec1MTMS == null) {
            	initializeCECMTMS(map);
            }
            // copy config files that came from PPS to correct location on CECs
            copyRpcPpsFirmwareFiles(map, "/etc/firmware/", oldMtms, newMtms);

            createConfigCD(map, newMtms, cec0MTMS, cec1MTMS);
            
            // set norsStart to 0 on all partitions
            try {
            	// This write to the shared map stays after the method returns.
            	// applicationLevelActivate reads this key later and expects the new MTMS there.
            	map.put("SYSTEM_MTMS", newMtms); // use new MTMS because interim FRU state is to have new MTMS
                setNorsStart(map);
                Trace.trace(TRACE_MASKT, "norsStart flag set successfully on all LPARs");
            } catch (RmcException rmce) {
                Trace.trace(TRACE_MASKT, "Rethrowing exception from set norsStart command: " + rmce);
                throw rmce;
            }

            // activate the partitions to SMS
            activatePartitionToSMSBySFI(cec0MTMS, "1");
            activatePartitionToSMSBySFI(cec1MTMS, "1");

            String html = "<html><head><title>Open Virtual Terminal and Insert OS CD 1</title></head>";
            html += "<body><p><b>"+ "Please do the following:";
            html += "</b></p><p> ";
            html += "</b></p><p>   - On the WebSM GUI, click on Server and Partition.";
            html += "</b></p><p>   - Select Server Management.";
            html += "</b></p><p>   - Open the 'twisties'(+) for the target Server and Partitions.";
            html += "</b></p><p>   - Right-click on the target partitions and select 'Open Terminal Window'.";
            html += "</b></p><p>   - Insert the 2107 Operating System Volume 1 CD into the DVD-RAM drive on the Managed Systems.";
            html += "</b></p><p>   - Wait for the DVD-RAM drive LED stop flashing.";
            html += "</b></p><p>   - On the WebSM GUI, wait until the states of the target partitions become 'Open Firmware'.";
            html += "</b></p><p>   - Return to the Model Conversion instructions to run SFI Genesis on this SFI.";
            html += "</b></p><p><br>"+"When the instructions send you back to this panel, click Next to continue"+ "</p></body></html>";

            // The map has to hold a GenericGui under DISPLAY_HANDLE; if it does not, the cast or
            // the calls fail and the outer catch reports it.
            GenericGui gui = (GenericGui) map.get("DISPLAY_HANDLE");
            CommonDataBean cdb = new GenericConversionBean(html);
            Trace.trace(TRACE_MASKT, "Displaying GUI to direct user to Map to run SFI Genesis");
            Thread.sleep(1000);
            gui.destroyBusyDialog(map);
            // The trace that follows treats the return of replace as the user clicking Next after
            // running SFI Genesis.
            gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",cdb.getTemplateName(), cdb, map);
            Trace.trace(TRACE_MASKT, "User clicked Next, indicating SFI Genesis is complete");
            
            // make the status pop up start timing for up to 30 minutes from now
            StatusDialog statusDialog = (StatusDialog)map.get("STATUS_DIALOG");
            // An existing dialog in the map is reused; a new one is stored back so later steps
            // share the same instance.
            if (statusDialog == null) {
            	statusDialog = new StatusDialog();
            	map.put("STATUS_DIALOG", statusDialog); // if there wasn't one there, put what we made
            }
            // 1800000 ms is the 30 minute window shown to the user while the partitions come up.
            statusDialog.show("com/ibm/esshmc/sfw/fru/FruText",
	 				"MmCecSystemFru.monitorTitle", 
	 				"MmCecSystemFru.monitorPartitionsOn", 
	 				1800000L, map);
            
            // poll for the ManagedNode objects for the new or rebuilt partitions to be instantiated and "online"
            int counter = 0;
            boolean lpar1Online = false;
            boolean lpar2Online = false;
            // poll up to 30 times, 30 seconds apart
            while ((!lpar1Online || !lpar2Online) && counter < 30) {
            	counter++;
                try {
                	// An LPAR already seen online is not checked again, so a later bad status
                	// cannot undo it.
                	if (!lpar1Online) {
                		// Only a status of exactly 1 counts as online; any other value leaves the
                		// flag false for the next pass.
                		if (checkManagedNodeStatus(cec0MTMS, "1") == 1) {
                			lpar1Online = true;
                		}
                	}
                	if (!lpar2Online) {
                		if (checkManagedNodeStatus(cec1MTMS, "1") == 1) {
                			lpar2Online = true;
                		}
                	}
                    if (lpar1Online && lpar2Online) {
                    	break;
                    } else {
                    	Trace.trace(TRACE_MASKT, "Both LPARs are not yet online; sleeping...");
                    	Thread.sleep(30000);
                    }    
                } catch (Exception e) {
                	Trace.trace(TRACE_MASKT, "Caught an exception trying to check the ManagedNode object: " + e);
                	try {
                    	Thread.sleep(30000);
                    } catch (Exception e2) {
                    	Trace.trace(TRACE_MASKT, "Exception caught during sleep: " + e2);
                    }
                }
            }
            
            // If the loop ends without both flags set, the method fails with a timeout message
            // rather than going on.
            if (lpar1Online && lpar2Online) {
                // get names of the LPARs
                String[] lparNames = null;
                try {
                    // The LPAR names come from the new MTMS; RMC failures here and in the monitor
                    // call become ActivateExceptions, which the outer catch wraps again.
                    lparNames = getLparNames(newMtms);
                } catch (RmcException rmce) {
                	throw new ActivateException(rmce);
                }
                try {
                	QueryRMC.monitorHMCGlobalData(lparNames);
                } catch (RmcException rmce) {
                	throw new ActivateException(rmce);
                }
                // stop the status pop up
                statusDialog.stop();
                
                // The battery check runs only after both LPARs are online and the status dialog
                // has been stopped.
                doCheckRackBattery(map);

                // The new MTMS goes inside single quotes within the double-quoted selection
                // string, and the whole command runs through sh -c.
                String chrsrcCmd = "CT_MANAGEMENT_SCOPE=2 chrsrc -s \"storageFacilityMTMS=='"+newMtms+"'\" IBM.EssStorageFacility storageFacilityInstallState=3";
                CommandLineData data = CommandLineUtilities.executeCmd(
                        new String[]{"sh", "-c", chrsrcCmd});
                Trace.trace(TRACE_MASKT, "Output from chrsrc command: "+data.getTotalOut());
                // A nonzero return code fails the conversion, and the command's full output goes
                // into the exception message.
                if (data.getReturnCode() != 0) {
                    throw new Exception("chrsrc command failed to set the install state to 3: "+data.getTotalOut());
                } else {
                    Trace.trace(TRACE_MASKT, "chrsrc command returned successfully");
                }                                                
            } else {
            	throw new Exception("Model Conversion process timed out waiting for the LPARs to come up");
            }        
        } catch (Exception e) {
        	Trace.trace(TRACE_MASKT, "Exception caught: "+e);
            Trace.trace(TRACE_MASKT,
					"<-! FruRack921to922WithSFIGenesis."+METHOD+"; rethrowing exception");
            throw new ActivateException(e.getMessage());
        }
        return;
    }


    /**
     * Resets norsStart, directs the user through the field install procedures,
     * verifies that a Storage Facility object exists with the new MTMS and
     * installs the storage enclosures.
     *
     * @param map the FRU data map
     * @throws ActivateException error condition exception
     */
    public void applicationLevelActivate(Map map) throws ActivateException {
    	// Must run after systemLevelActivate, since it reads the MTMS that method stored in the
    	// map and resets the flag that method set.
    	final String METHOD = "applicationLevelActivate";

    	Trace.trace(TRACE_MASKT, "-> FruRack921to922WithSFIGenesis."+METHOD); 

        // A separate marker file skips this step, independent of the system-level bypass.
        File bypass = new File("/opt/esshmc/data/albypass");
        if (bypass.exists())
        {
          // Hidden bypass for development only.
          Trace.trace(TRACE_MASKT, "<- FruRack921to922WithSFIGenesis." + METHOD + "; BYPASSED");
          return;
        }
    	try {
    		try {
                // Counterpart to the setNorsStart call in systemLevelActivate; a failure stops the
                // step before any GUI is shown.
                resetNorsStart(map);
                Trace.trace(TRACE_MASKT, "norsStart flag was reset successfully");
            } catch (RmcException rmce) {
    	    	Trace.trace(TRACE_MASKT, "Exception caught when attempting to reset norsStart");
    	    	throw rmce;
    		}
    		
    		// The call is dispatched to this class's systemLevelDeactivate, which only traces, and
    		// then to the inherited elementLevelDeactivate.
    		systemLevelDeactivate(map);
    		elementLevelDeactivate(map);
    		
            GenericGui gui = (GenericGui)map.get("DISPLAY_HANDLE");
            String html = "<html><head><title>Run Field Install Procedure</title></head>";
            html += "<body><p><b>"+"To complete the model conversion, follow the 'Installing the 2107 Model 92X/9AX' "+
            		"field install procedures";
            html += "</b></p><p><br>"+"After completing the field install procedures, click Next to continue"+ "</p></body></html>";
            CommonDataBean cdb = new GenericConversionBean(html);
            Trace.trace(TRACE_MASKT, "Displaying GUI message to user directing them to run field install procedures");
            Thread.sleep(1000);
            gui.destroyBusyDialog(map);
            // As in systemLevelActivate, the code goes on only once replace returns, which is
            // taken as the user finishing field install.
            gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",cdb.getTemplateName(), cdb, map);
            Trace.trace(TRACE_MASKT, "User clicked Next, indicating that the field install procedures are complete");

    		// The resource manager is restarted before the facility query, after field install has
    		// finished.
    		restartServiceObjectRM();
    		
    		String newMtms = (String) map.get("SYSTEM_MTMS");
    		// If the map still holds a non-922 MTMS, the new one is derived again with the same
    		// conversion as before. If the key is missing, startsWith throws a
    		// NullPointerException, which the outer catch wraps.
    		if (!newMtms.startsWith("2107-922")) {
    			// this is a recovery from failed ISCC scenario
    			newMtms = convertOldMtmsToNewMtms(newMtms, "922");
    		}
    		Object sfiList = null;
    		String searchString = "storageFacilityMTMS=='" + newMtms + "'";
    		Vector requestFields = new Vector();
    		requestFields.add("storageFacilityMTMS");
    		Trace.trace(TRACE_MASKT, "Querying the StorageFacility class using searchString " + searchString);
    		// The query asks for facilities whose MTMS matches the new one; a null or empty result
    		// counts as a failed conversion.
    		Map[] data2 = QueryRMC.queryResourceManager("IBM.EssStorageFacility", requestFields, searchString, true);
    		if (data2 != null && data2.length != 0) {
    			Trace.trace(TRACE_MASKT, "Verified that a new SF object was created with the new MTMS " + newMtms);
    		} else {
    			// can't find any objects with the new MTMS - error!
                String html3 = "<html><head><title>Model Conversion Error</title></head>";
                html3 += "<body><p><b>"+"The model conversion process could not verify that the conversion completed successfully.";
                html3 += "</b></p><p><br>"+"Contact next level of support for help resolving this problem"+ "</p></body></html>";
                CommonDataBean cdb3 = new GenericConversionBean(html3);
                // Before throwing, the error panel is shown and the user must click Next, so the
                // failure is reported both on screen and through the exception.
                Thread.sleep(1000);
                gui.destroyBusyDialog(map);
                Trace.trace(TRACE_MASKT, "Could not find any SF objects with the new MTMS; displaying error message to user");
    			gui.replace("com.ibm.hwmca.fw.service.panel.res.CommonPanels",cdb3.getTemplateName(), cdb3, map);
                Trace.trace(TRACE_MASKT, "User clicked Next");
                throw new Exception("Could not verify that the model conversion completed successfully; no Storage " +
                		"Facility objects were found with MTMS "+newMtms);
    		}
			// Enclosures are installed only after a facility with the new MTMS has been found.
			installStorageEnclosures(map);
			Trace.trace(TRACE_MASKT, "Calling script to install storage enclosures " );
    			
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,
					"Caught exception: "+e);  
			Trace.trace(TRACE_MASKT,
					"<-! FruRack921to922WithSFIGenesis."+METHOD+"; rethrowing exception");
			throw new ActivateException(e.getMessage());
		}
		return;
	}
}
