/*
 * Drives the menu for installing rack power components. It first shows the rack instructions
 * confirmation, and only on a yes shows a selection of four component options. It then builds the
 * installer matching the chosen option with the target storage facility and GUI proxy, and calls
 * its startInstall. A cancel at either dialog ends the method with no installer run, and the class
 * keeps no state between calls.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

/**
 * This class contains the control class for the Install 
 * Rack Power Components option under the General Tasks
 * menu of the ESS Hardware Management Console
 */
public class InstallRackPowerComponentManager {
	
	// Levels for trace
	private static final String CN = "InstallRackPowerComponentManager";
	private static final String CALLER_ID = "EINSRPC";
	private static final String TRACE_MASKT = "EISTRPCT";
	private static final String TRACE_MASKF = "EISTRPCF";
	private static final String TRACE_MASKD = "EISTRPCD";
	
	//Private Fields
	private static final String PANEL_TITLE	= CALLER_ID + "000";
	private static final String SELECT_OPTIONS_TITLE = CALLER_ID + "001";
	private static final String BATTERY_UNIT_OPTION = CALLER_ID + "002";
	private static final String BOOSTER_MODULE_OPTION = CALLER_ID + "003";
	private static final String DDM_POWER_MODULE_OPTION = CALLER_ID + "004";
	private static final String REMOTE_POWER_CONTROL_OPTION = CALLER_ID + "005";

    /**
     * These are the same message IDs InstallRackManager uses for its install instructions, so both
     * tasks open with the same confirmation dialog.
     */
    private static final String RACK_INSTRUCTIONS_TITLE = "EINSRCK007";
    private static final String RACK_INSTRUCTIONS = "EINSRCK008";
	
	/**
	 * The array order is the order handed to the selection dialog; the branches below compare the
	 * returned ID, so reordering here does not change which installer runs.
	 */
	private static final String[] MENU_OPTIONS = {
		REMOTE_POWER_CONTROL_OPTION,
		DDM_POWER_MODULE_OPTION,
		BATTERY_UNIT_OPTION,
		BOOSTER_MODULE_OPTION};


	/**
	 * Constructor
	 */
	public InstallRackPowerComponentManager() {
		Trace.trace(TRACE_MASKT,"<-> " + CN + ".Constructor");
	}

	/**
	 * Displays main install rack power components dialog
	 * @param targetSF		target storage facility
	 * @param guiProxy		gui proxy reference
	 */
	public void startInstall(String targetSF, GUIProxy guiProxy) throws PanelDisplayException {
		
		String METHOD = "startInstall";
		Trace.trace(TRACE_MASKT,"-> " + CN + "." + METHOD);
		
		String[] ret = null;		
	
		// Display install instruction dialog.
		
		try {
			boolean proceedInstall = 
				guiProxy.showConfirmMsg(RACK_INSTRUCTIONS_TITLE, RACK_INSTRUCTIONS, null);
			
			Trace.trace(TRACE_MASKT,
					"User selection - sent here by MES install instructions: " +
						proceedInstall);
			
			if (proceedInstall == true) {
	
				// Show menu option dialog
				
				ret = guiProxy.showSelectionDlg(
					PANEL_TITLE,
					SELECT_OPTIONS_TITLE,
					MENU_OPTIONS,
					null,
					false);
				
				// A null result is a cancel and falls through to the exit trace; otherwise only
				// the first entry is examined, compared without regard to case against each option
				// ID.
				if (ret == null) {
					// user clicked cancel
				} else if (ret[0].equalsIgnoreCase(BATTERY_UNIT_OPTION)) {
					Trace.trace(TRACE_MASKT, "### User selected Battery unit option");	
					InstallBattery installBattery = new InstallBattery(targetSF, guiProxy);
					installBattery.startInstall();
				} else if (ret[0].equalsIgnoreCase(BOOSTER_MODULE_OPTION)) {
					Trace.trace(TRACE_MASKT, "### User selected Booster module option");	
					InstallBoosterModule installBoosterModule =	new InstallBoosterModule(targetSF, guiProxy);
					installBoosterModule.startInstall();
				} else if (ret[0].equalsIgnoreCase(DDM_POWER_MODULE_OPTION)) {
					Trace.trace(TRACE_MASKT, "### User selected DDM power module option");
					InstallDDMPowerModule installDDMPowerModule = new InstallDDMPowerModule(targetSF, guiProxy);
					installDDMPowerModule.startInstall();
				} else if (ret[0].equalsIgnoreCase(REMOTE_POWER_CONTROL_OPTION)) {
					Trace.trace(TRACE_MASKT, "### User selected Remote power control option");	
					InstallzSeriesCard installzSeriesCard = new InstallzSeriesCard(targetSF, guiProxy);
					installzSeriesCard.startInstall();
				} else {
					// Any other returned ID runs no installer and only leaves a trace.
					Trace.trace(TRACE_MASKT, "### User clicked submit with option " + ret[0] + " - returning");
				}		
			} // End if (proceedInstall == true)
		}
		catch (PanelDisplayException ex) {
			// there was an exception at guiProxy
			//
			Trace.trace(TRACE_MASKT,"Caught exception while displaying options to user: " + ex);
			Trace.trace(TRACE_MASKT,"<-! " + CN + "." + METHOD + ": rethrowing exception);");
			// Only PanelDisplayException is caught here; it is traced and rethrown so the caller
			// sees the dialog failure, while other exceptions pass through without the exit trace.
			throw ex;
		}
		
		Trace.trace(TRACE_MASKT,"<- " + CN + "." + METHOD);
	}
	
}
