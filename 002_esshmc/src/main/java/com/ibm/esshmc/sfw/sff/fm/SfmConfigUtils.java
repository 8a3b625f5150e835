package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.io.File;

public class SfmConfigUtils {

	final static String MMCALLER_ID = "mmprgd";
	public final static String TRACE_MASKT = "ESFFSFMT";
	public static boolean userInput = false;
	/**
	 * Read specified configuration file and create re-partition configuration.
	 * If the configuration file does not exist, show input dialog
	 * to get re-partition configuration from HMC user.
	 * @param confFile - The configuration file.
	 * @param msName - Managed system name.
	 * @param prccnt - The Total number of processors in a CEC.
	 * @param memamt - The Total amount of memory in a CEC.
	 * @param totalFirmMemory - The total amount of firmware memory.
	 * @param proxy - The GUI proxy.
	 * @return return re-partition configuration.
	 * 			return null if re-partition action is canceled.
	 */
	protected static SfmPartitionConfig getPartitionConfig(
		File confFile, String msName, int prccnt, int memamt, int totalFirmMemory, GUIProxy proxy)
		throws PanelDisplayException {

		SfmPartitionConfig rfmConf = null;
		int cecCount = -1;
		
		SfmUtils.trace("Enter");
		
		//----------------------------------
		// Read configuration file
		//----------------------------------
		do {
			// Runs at most once; break skips to the input dialog when the file is absent.
			if (confFile == null)
				break;
			if (!confFile.exists())
				break;

			SfmUtils.trace("Configuration File found");

			try {
				SfmPartitionConfFileReader configFileReader =
					new SfmPartitionConfFileReader(confFile);
	
				SfmUtils.trace("Reading configuration file");
				configFileReader.readConfigFile();
				rfmConf = configFileReader.getConfig();

			} catch (Exception e) {
				SfmUtils.trace("File Error ==> ");
				SfmUtils.traceStack(e);
				
				rfmConf = null;
			}
			
			// Shown only when a file exists but could not be read or parsed, before falling back
			// to the dialog.
			if (rfmConf == null) {
				proxy.showErrorMsg("ESFFSFM202", "ESFFSFM202", MMCALLER_ID, true);
			}
		} while(false);
		
		//----------------------------------
		// Display configuration input dialog
		//----------------------------------
		if (rfmConf == null) {
			// Static flag records that values came from the user; it is never reset here, so it
			// stays true for later calls.
			userInput = true;
			SfmUtils.trace("Configuration file not exist or corrupt");
			SfmPartitionConfigInput input = new SfmPartitionConfigInput(msName, prccnt, memamt, proxy);		
			SfmUtils.trace("Start input from user");
			if (!input.inputFromUser()) {
				SfmUtils.trace("User canceled");
				return null;	// Input dialog is canceled
			}
			SfmUtils.trace("User input done");
			rfmConf = input.conf;
		}
		
		//----------------------------------
		// Set dynamic parameters
		//----------------------------------
		rfmConf.totalProcs = prccnt;
		rfmConf.totalMemory = memamt;
		rfmConf.totalFirmMemory = totalFirmMemory;
			
		//----------------------------------
		// Create default partition configuration
		//----------------------------------
		switch(rfmConf.splitRatio) {
			case 1:
				SfmDefaultConfig.createDefaultConfiguration(rfmConf, 50, msName, rfmConf.partition[0]);
				SfmDefaultConfig.createDefaultConfiguration(rfmConf, 50, msName, rfmConf.partition[1]);
				break;
			case 2:
				SfmDefaultConfig.createDefaultConfiguration(rfmConf, 75, msName, rfmConf.partition[0]);
				SfmDefaultConfig.createDefaultConfiguration(rfmConf, 25, msName, rfmConf.partition[1]);
				break;
			case 3:
				SfmDefaultConfig.createDefaultConfiguration(rfmConf, 100, msName, rfmConf.partition[0]);
				SfmDefaultConfig.createDefaultConfiguration(rfmConf, 0, msName, rfmConf.partition[1]);
				break;
			case 0:
				SfmDefaultConfig.createDefaultConfiguration(rfmConf, 100, msName, rfmConf.partition[0]);
				break;
			default:
				SfmUtils.trace("Illegal splitRatio");
				return null;
		}
		
		// Trace configuration data
		rfmConf.trace();
				
		SfmUtils.trace("Leaving");
		return rfmConf;
	}
	
	protected static SfmRackConfig getRackConfig(File confFile, GUIProxy proxy)
	throws PanelDisplayException {

		SfmRackConfig rackConf = null;
		
		SfmUtils.trace("Entering");
		//----------------------------------
		// Read configuration file
		//----------------------------------
		do {
			if (confFile == null)
				break;
			
			if (!confFile.exists())
				break;

			SfmUtils.trace("Configuration File exists");
			try {
				SfmUtils.trace("Reading Configuration File");
				SfmRackConfFileReader rackFileReader =
					new SfmRackConfFileReader(confFile);
	
				rackFileReader.readConfigFile();
				rackConf = rackFileReader.getConfig();
			} catch (Exception ex) {
				SfmUtils.trace("Rack Config File Error ==> " + ex.getMessage());
				SfmUtils.traceStack(ex);
				rackConf = null;
			}
			
			if (rackConf == null) {
				proxy.showErrorMsg("ESFFSFM204", "ESFFSFM204", MMCALLER_ID, true);
			}
		} while(false);
		
		//----------------------------------
		// Display rack configuration input dialog
		//----------------------------------
		if (rackConf == null) {
			userInput = true;
			SfmUtils.trace("No Rack Configuration File");
			SfmRackConfigInput input = new SfmRackConfigInput(proxy);
			if (!input.inputFromUser()) {
				SfmUtils.trace("Canceled by user");
				return null;	// Input dialog is canceled
			}
			rackConf = input.conf;
		}
		
		// Input cancellation returns null earlier, so rackConf is non-null here.
		SfmUtils.trace("rack config = " + rackConf.buildRackConfig());
		return rackConf;
	}

	public static void main(String[] args) {
		FakeGUIProxy proxy = new FakeGUIProxy();
	}
}
