/*
 * Turns the storage enclosure and I/O drawer install and remove menus into the matching wizard
 * objects. Each wizard is kept in a field so that the return* callbacks can later pass panel
 * results back to that same object. Each start method opens a selection dialog, and a null
 * selection ends it with no action. The callbacks depend on call order, for example returnSlots
 * works only after startInstallIODrawers has created installHA. Every PanelDisplayException is
 * traced and rethrown.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;

import java.util.HashMap;
import java.util.Map;

public class InstallManager {
	private static final String TRACE_MASKT = "EISTMGRT";
	private static final String TRACE_MASKF = "EISTMGRF";
	private static final String TRACE_MASKD = "EISTMGRD";
	
	private static final String STORAGE_ENCLOSURE_COMPONENTS_TITLE       = "EINSMGR001";
	/**
	 * Uses the same message key as the storage enclosure title, so both dialogs show the same
	 * title.
	 */
	private static final String IO_DRAWER_COMPONENTS_TITLE               = "EINSMGR001";
	private static final String STORAGE_ENCLOSURE_COMPONENTS_CHOICE1     = "EINSMGR100";
	private static final String STORAGE_ENCLOSURE_COMPONENTS_CHOICE2     = "EINSMGR150";
	private static final String IO_DRAWER_COMPONENTS_CHOICE1             = "EINSMGR200";
	private static final String IO_DRAWER_COMPONENTS_CHOICE2             = "EINSMGR202";
	
	private static final String REMOVE_IO_DRAWER_COMPONENTS_TITLE        = "EINSMGR002";
	private static final String REMOVE_IO_DRAWER_COMPONENTS_CHOICE1      = "EINSMGR201";
	private static final String REMOVE_IO_DRAWER_COMPONENTS_CHOICE2      = "EINSMGR203";
	
	private static final String REMOVE_SE_COMPONENTS_CHOICE1                   = "EINSMGR101";
	
	private static final String RACK_INSTRUCTIONS_TITLE                  = "EINSRCK007";
	private static final String RACK_INSTRUCTIONS                        = "EINSRCK008";
	
	private static final String RMDA_INSTRUCTIONS_TITLE                  = "EREMRCK007";
	private static final String RMDA_INSTRUCTIONS                        = "EREMRCK008";
	   
		
	/**
	 * Wizard fields are null until the matching start method creates them; the return* callbacks
	 * read them.
	 */
	InstallStorageEnclosure installSE ;
	InstallDDMs installDDMs;
	RemoveStorageEnclosure removeSE ;
	InstallHA installHA;
	InstallDA installDA;
	RemoveHA removeHA;
	RemoveDA removeDA;
	
	/**
	 * Set only by the one-argument constructor.
	 */
	PanelTaskletResponse response;
	GUIProxy gui;
	    
    public InstallManager ()
    {
    	 
    }
    
	public InstallManager( PanelTaskletResponse response )
	{
		this.response = response;
	}
	
	/**
	 * The rack instructions must be confirmed first; declining ends without a selection dialog.
	 * The first choice starts the enclosure wizard, the second the DDM installation.
	 */
	public void startInstallStorageEnclosure( String sfMtms, GUIProxy guiProxy ) throws PanelDisplayException 
	{
		
		String[] choice;
		choice = new String[2];
		choice[0] = STORAGE_ENCLOSURE_COMPONENTS_CHOICE1;
		choice[1] = STORAGE_ENCLOSURE_COMPONENTS_CHOICE2;
		gui = guiProxy;
		
		try {
			
			if (guiProxy.showConfirmMsg(RACK_INSTRUCTIONS_TITLE, RACK_INSTRUCTIONS, null)) {		
				choice = guiProxy.showSelectionDlg( STORAGE_ENCLOSURE_COMPONENTS_TITLE, choice, null, false );
				if( choice != null ){ 
					if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"InstallManager.startInstallStorageEnclosure, selection is " + choice[0]);
					if( choice[0].equals( STORAGE_ENCLOSURE_COMPONENTS_CHOICE1 )){
						installSE = new InstallStorageEnclosure(sfMtms, guiProxy);
						installSE.displayPanel(1);
					}else if( choice[0].equals( STORAGE_ENCLOSURE_COMPONENTS_CHOICE2 )){
						installDDMs = new InstallDDMs(sfMtms, guiProxy);
						installDDMs.startInstallation();
					} 
				}
			}
		}
		catch( PanelDisplayException pde )
		{
			if ( 3 <= Trace.LEVEL )
			{
				Trace.trace ( TRACE_MASKD, "<-! InstallManager.startInstallStorageEnclosure, exception caught: " + pde );
			}
			throw pde;
		}
		
	}

	/**
	 * Offers a single option under the remove I/O drawer title; any non-null selection starts the
	 * removal wizard.
	 */
	public void startRemoveStorageEnclosure( String sfMtms, GUIProxy guiProxy ) throws PanelDisplayException 
	{
		
		String[] choice;
		choice = new String[1];
		choice[0] = REMOVE_SE_COMPONENTS_CHOICE1;
		
		try {
			
			choice = guiProxy.showSelectionDlg( REMOVE_IO_DRAWER_COMPONENTS_TITLE, choice, null, false );
			if( choice != null ){
				removeSE = new RemoveStorageEnclosure(sfMtms, guiProxy);
				removeSE.displayPanel(1);
			}
		}
		catch( PanelDisplayException pde )
		{
			if ( 3 <= Trace.LEVEL )
			{
				Trace.trace ( TRACE_MASKD, "<-! InstallManager.startRemoveStorageEnclosure, exception caught: " + pde );
			}
			throw pde;
		}
		
	}

	/**
	 * Routes by the "DDM Pack" entry: exactly "true" goes to installDDMs, anything else, including
	 * a missing entry, goes to installSE. Requires that startInstallStorageEnclosure created the
	 * matching wizard.
	 */
	public Map returnDaPair(Map userData) {
		if ( 3 <= Trace.LEVEL ) Trace.trace(TRACE_MASKD,"<-> InstallManager.returnDaPair()");
		HashMap daPair = (HashMap) userData;
		
		/* Get the 'DDM Pack' indicator in order to send control back to the InstallDDMs object if the indicator is true or
		 * to InstallStorageEnclosure otherwise
		 */
		String ddmInd = (String) daPair.get("DDM Pack");
		String buttonName = (String) daPair.get("Button Name");
		Trace.trace ( TRACE_MASKD, "<-> InstallManager.returnDaPair(): Button pressed=" +buttonName + ", return map size= " + daPair.size());
		if (ddmInd != null && ddmInd.equals("true"))
		{
			if ( 3 <= Trace.LEVEL ) Trace.trace(TRACE_MASKD,"<-> InstallManager.returnDaPair(): DDM Pack indicator = " + ddmInd );
			return installDDMs.handleDaPair(userData);
		}
		else
		{
			Trace.trace ( TRACE_MASKD, "<-> InstallStorageEnclosure.returnDaPair(): Storage Enclosure path is taken");
			return installSE.handleDaPair(userData);
		}
	}

	
	/**
	 * Requires removeSE from startRemoveStorageEnclosure.
	 */
	public Map returnRemoveDaPair(Map userData) {
		if ( 3 <= Trace.LEVEL ) Trace.trace(TRACE_MASKD,"<-> InstallStorageEnclosure.returnRemoveDaPair()");
		return removeSE.handleDaPair(userData);
	}

	
	/**
	 * Only the DA choice returns a map here. InstallHA.displayPanel returns nothing, so the HA
	 * path returns null and its slot choices reach the caller through returnSlots.
	 */
	public Map startInstallIODrawers( String sfMtms, GUIProxy guiProxy )  throws PanelDisplayException 
	{
		String[] options2;
		options2 = new String[2];
		options2[0] = IO_DRAWER_COMPONENTS_CHOICE1;
		options2[1] = IO_DRAWER_COMPONENTS_CHOICE2;
		
		try {
			options2 = guiProxy.showSelectionDlg( IO_DRAWER_COMPONENTS_TITLE, options2, null, false );

			if (options2 == null) return null;

			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"Selection:"+options2[0]);

			if( options2[0].equals( IO_DRAWER_COMPONENTS_CHOICE1 )){
				installHA = new InstallHA(sfMtms,guiProxy);
				installHA.displayPanel(1);
			} else {
				if (options2[0].equals( IO_DRAWER_COMPONENTS_CHOICE2 )){
					installDA = new InstallDA(sfMtms,guiProxy);
					return installDA.displayPanel(1);
				}
			}

			
		}
		catch( PanelDisplayException pde )
		{
			if ( 3 <= Trace.LEVEL )
			{
				Trace.trace ( TRACE_MASKD, "<-! InstallHA.displayPanels, exception caught: " + pde );
			}
			throw pde;
		}
		return null;
	}


	/**
	 * Like startInstallIODrawers: the DA removal also requires confirming instructions, and
	 * declining returns null. The HA path returns null and hands back results later through
	 * returnHAs.
	 */
	public Map startRemoveIODrawers( String sfMtms, GUIProxy guiProxy )  throws PanelDisplayException 
	{
		String[] options3;
		options3 = new String[2];
		options3[0] = REMOVE_IO_DRAWER_COMPONENTS_CHOICE1;
		options3[1] = REMOVE_IO_DRAWER_COMPONENTS_CHOICE2;
		
		try {
			options3 = guiProxy.showSelectionDlg( REMOVE_IO_DRAWER_COMPONENTS_TITLE, options3, null, false );
	
			if (options3 == null) return null;
			
			if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD,"User Selection: " + options3[0]);
			if( options3[0].equals( REMOVE_IO_DRAWER_COMPONENTS_CHOICE1 )){
				removeHA = new RemoveHA(sfMtms, guiProxy);
				removeHA.displayPanel(1);				
			} else {
				if (options3[0].equals( REMOVE_IO_DRAWER_COMPONENTS_CHOICE2 )){
					if (guiProxy.showConfirmMsg(RMDA_INSTRUCTIONS_TITLE, RMDA_INSTRUCTIONS, null)) {
						removeDA = new RemoveDA(sfMtms, guiProxy);
						return removeDA.displayPanel(1);
					}
				}
			}

		}
		catch( PanelDisplayException pde )
		{
			if ( 3 <= Trace.LEVEL ) {
				Trace.trace ( TRACE_MASKD, "<-! RemoveHA.displayPanels, exception caught: " + pde );
			}
			throw pde;
		}
		return null;
	}
	
	/**
	 * Needs installHA from startInstallIODrawers with its slot panel shown, so the row indices
	 * match its emptySlotVector.
	 */
	public Map returnSlots(HashMap userData) {
		return installHA.handleEmptySlots(userData);
	}
	
	/**
	 * Needs removeHA, created when startRemoveIODrawers takes its first choice.
	 */
	public Map returnHAs(HashMap userData) {

		return removeHA.handleHAs(userData);
		
	}

}
