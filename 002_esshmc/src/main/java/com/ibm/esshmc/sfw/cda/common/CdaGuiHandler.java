package com.ibm.esshmc.sfw.cda.common;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.req.CdaManager;

import java.util.HashMap;

/** 
 * <strong>Class Name:</strong> CdaGuiHandler<br>    
 *  
 * <hr>                                         
 *  
 * <p><strong>Description:</strong><br>
 * This class contains the CDA specific interface (or Proxy) needed to perform operation
 * requiring access to the GUI.
 * 
 * The following methods are supported:
 * 
 * Access point for selecting one item from a list.
 * selectFromList()
 * 
 * Access point for display status messages.
 * displayStatusPanel()
 *
 ************************************************************************************/
public class CdaGuiHandler
{	
	/** Application specific classname for this class (Used in all trace messags). */
	public static final String CN = "com.ibm.esshmc.sfw.cda.common.CdaGuiHandler";
	/** Application specific callerID for this class. */
	public static final String CALLER_ID = "ECDAGUI";
	
	/** Trace mask key used for Trace messages within the Gui handler. */
	private static final String TRACE_MASKT = "ECDAGUIT";
	/** Trace mask key used for Trace messages within the Gui handler. */
	private static final String TRACE_MASKF = "ECDAGUIF";
	/** Trace mask key used for Trace messages within the Gui handler. */
	private static final String TRACE_MASKD = "ECDAGUID";

	// GUI Display panel values
	public static final String BUTTON_OKAY = "Okay";
	public static final String BUTTON_CANCEL = "Cancel";
	public static final String BUTTON_EXIT = "Exit";
	public static final String BUTTON_REFRESH = "Refresh";
	public static final String BUTTON_CONTINUE = "Continue";

	// Message IDs of the error messages shown to the user.
	public static final String CDAGUI_SELECT_TOO_MANY_SELECTED 							= "ECDAGUI100";
	public static final String CDAGUI_SELECT_NONE_SELECTED									= "ECDAGUI101";






	/*************************************************************************************************
	 * <strong>Method Name:</strong> selectFromList()<br>
	 * 
	 * This method takes a list of options in the form of a String[] and formats them as selections for a single
	 * check-off selection list to be displayed to the user.  When the user responds, the index position
	 * of the selection is returned to the caller.
	 * 							
	 * @return        : index of the selection made by user, or -1 if the user canceled.
	 * 
	 ************************************************************************************************/

	public static int selectFromList(GUIProxy guiProxy, String title, String[] options) throws PanelDisplayException
	// Redisplays the list until exactly one item is selected or the user cancels.
	{
		final String MN = "selectFromList";
		CdaTrace.begin(TRACE_MASKT, CN, MN, "");

		final String panelName = "action0";			// List 0 - panel 0 on 1st tab for action0's.
		final String titleField = "action0_title";		// Workbench resource convention.
		final String listField = "action0_list";		// Workbench resource convention.
		final String optionsListField = "action0_option";		// Workbench resource convention.
		final String buttonField = "action0_button";			// Workbench resource convention.

		String		responseButton  = null;
		int			selectIndex     = -1;
		HashMap		panelData    = null;

		// In debug mode the selection is taken from CdaManager instead of the workbench.
		if (CdaManager.CDA_DEBUG == true && CdaManager.CDA_DEBUG_LEVEL == 12)
			{
			// This test code always picks the value indicated in the CdaManager.selectionIndex value.
			selectIndex = CdaManager.selectionIndex;
			CdaTrace.exit(TRACE_MASKT, CN, MN, new String[] { "DEBUG CODE: Select", options[selectIndex], "return selectIndex = " + selectIndex });
			return selectIndex;
			}

		panelData    = new HashMap();
		panelData.put(titleField, title);
		panelData.put(listField, options);
		panelData.put(buttonField, new String[] { BUTTON_OKAY, BUTTON_CANCEL } );

		HashMap  responseMap              = null;
		boolean[] responseListValues      = null;
		boolean  done            = false;

		while (!done) {
			CdaTrace.entry(TRACE_MASKT, CN, MN, "Display available selections to User.");

			responseMap = (HashMap)guiProxy.displayPanel(panelName, panelData, "");
			responseButton = (String)responseMap.get(buttonField);

			if (responseButton.equals("Button1")) {

				selectIndex = -1;
				// First try and recover the one item selected.
				responseListValues = (boolean [])responseMap.get(listField);
				for (int i = 0; i < responseListValues.length; i++)
					{
					if (responseListValues[i] == true) 
						{
						CdaTrace.entry(TRACE_MASKT, CN, MN, "User selected index " + i + " " + responseListValues[i]);

						// Check to see if more than 1 item is selected.
						if (selectIndex != -1) 
						 	{
							done = false;
							CdaTrace.error(TRACE_MASKT, CN, MN, "More than one item selected.");
							String showErrorID = CDAGUI_SELECT_TOO_MANY_SELECTED;
							CdaTrace.error(TRACE_MASKT, CN, MN,
								 "GUI showErrorMsg for " + showErrorID);
							guiProxy.showErrorMsg("", showErrorID, "", true);
							break;
							}

						selectIndex = i;
						done = true;
						CdaTrace.entry(TRACE_MASKT, CN, MN, new String[] {"User selected:", options[selectIndex]});
						}	
					}
				// Make sure one was actually selected.
				if (selectIndex == -1)
					{
					done = false;
					CdaTrace.error(TRACE_MASKT, CN, MN, "User did not select anything.");
					String showErrorID = CDAGUI_SELECT_NONE_SELECTED;
					CdaTrace.error(TRACE_MASKT, CN, MN,
						 "GUI showErrorMsg for " + showErrorID);
					guiProxy.showErrorMsg("", showErrorID, "", true);
					}
		    	} 
			else
				{
				// User has canceled this selection
				selectIndex = -1;
				CdaTrace.entry(TRACE_MASKT, CN, MN, "User said cancel this selection.");
				break;
		    	}
			}
		CdaTrace.exit(TRACE_MASKT, CN, MN, "Returning index " + selectIndex);
		return selectIndex;
	}
			



	/*************************************************************************************************
	 * <strong>Method Name:</strong> displayStatusPanel()
	 * 
	 * This method takes a list of status messages in the form of a String[] and displays them
	 * to the user.  A display failure is traced, not thrown.
	 * 
	 ************************************************************************************************/


	public static void displayStatusPanel(GUIProxy guiProxy, String title, String[] options)
	{
		final String MN = "displayStatusPanel";
		CdaTrace.begin(TRACE_MASKT, CN, MN, "");

		final String panelName = "action0";			// List 0 - panel 0 on 1st tab for action0's.
		final String titleField = "action0_title";		// Workbench resource convention.
		final String listField = "action0_list";		// Workbench resource convention.
		final String optionsListField = "action0_option";		// Workbench resource convention.
		final String buttonField = "action0_button";			// Workbench resource convention.

		String		responseButton  = null;
		HashMap		panelData    = null;

		panelData    = new HashMap();
		String[] buttonList = { "Okay", "Exit" };
		try
			{
			panelData.put(titleField, title);
			panelData.put(listField, options);
			panelData.put(buttonField, buttonList );

			CdaTrace.entry(TRACE_MASKD, CN, MN, "Displaying Panel with Data");
			guiProxy.displayPanel(panelName, panelData, "");
			}
		catch (PanelDisplayException e)
			{
			CdaTrace.error(TRACE_MASKT, CN, MN,
				"Exception caught on guiProxy.displayPanel()", e);
			}

		CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	}
			
}
