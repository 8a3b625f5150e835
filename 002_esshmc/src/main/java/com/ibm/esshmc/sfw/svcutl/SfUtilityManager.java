package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.util.Trace;

import java.util.HashMap;
import java.util.Map;

/******************** Start of SfUtilityManager file ******************************
 *
 *  Manager class for the Service Utilities
 *
 ****************** Method Summary **************************************************
 *
 *  startSfUtilityGUI -start the service utilities processing
 *  update - return the top level object data
 *  returnData - called from the GUI for action or navigation
 *  resetOnError - reset when error occurs in GUI
 *
 ************************************************************************************
*/

public class SfUtilityManager
{
	//trace mask card
	private static final String TRACE_MASKT = "ECASPC1T";
	private static final String TRACE_MASKF = "ECASPC1F";
	private static final String TRACE_MASKD = "ECASPC1D";

	//objects and data
	private GUIProxy _gui = null;
	private String _storageFacilityMTMS;
	PanelTaskletResponse _response;

	/**
	 * Standard constructor.
	 */
	public SfUtilityManager(PanelTaskletResponse response)
	{	
		//initial variable for later user
		_response = response;
	}	

	/**
	 * Leaves the response null; returnData takes its response as a parameter and does not read
	 * this field.
	 */
	public SfUtilityManager()
	{	
		_response = null;
	}	

	  /** start the service utilities processing. */
	public void startSfUtilityGUI(String storageFacilityMtms, GUIProxy _guiProxy)
	{
		_gui = _guiProxy;		
		_storageFacilityMTMS = storageFacilityMtms;
		
		// Storing the proxy and MTMS has to happen first, because update and every later
		// returnData call read these fields.
		this.update();
	}

	/** Put up 1st panel */
	public void update()
	{
		try {
			// A fresh map is built, so the top panel shows only the selected MTMS and its object
			// data.
			HashMap sfObjectMap = new HashMap();

			Trace.trace(TRACE_MASKT, "SfUtilityManager update method called");
			
			//set selectedMtms
			sfObjectMap.put("SelectedMTMS", _storageFacilityMTMS);

			//get RM data to put into next panel 
			SfUtilityManagerAttributes sfObjectData = new SfUtilityManagerAttributes();
		
			// Only the first element of the returned array is passed to the panel.
			String[] temp = sfObjectData.getSfObject(_storageFacilityMTMS);
			sfObjectMap.put("ReturnMap", temp[0]);

			// show the top level
			_gui.displayPanel("SfObject",sfObjectMap,null,"SfObject");
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, "Exception caught in SfUtilityManager update. " + e);
		}

		return;
	}

	/** called from the GUI for action or navigation */
	public void returnData(Map someMap, PanelTaskletResponse response)
	{
		try {
			String[] temp;
			 Trace.trace(TRACE_MASKT, "SfUtilityManager returnData was called.");

			 Trace.trace(TRACE_MASKT, "SfUtilityManager: storageFacilityMTMS=" + _storageFacilityMTMS);

			// get panel name and the button hit .
			String buttonPressedName = (String)someMap.get("Button Name");
			String currentPanelName  = (String)someMap.get("PanelName");
			Trace.trace(TRACE_MASKT, "SfUtilityManager: currentPanelName=" + currentPanelName + ",buttonPressed=" + buttonPressedName);

			// Defaults to an empty string when the GUI sends no enclosure, so the lookups below
			// get "" and never null from this step.
			String selectedEnclosure = "";
						
			if  (someMap.containsKey ("SelectedEnclosure") )
			{
				selectedEnclosure = (String)someMap.get("SelectedEnclosure");			 
				Trace.trace(TRACE_MASKT, "SfUtilityManager: selectedEnclosure=" + selectedEnclosure);
			}
			
			// Same rule as the enclosure: "" when the key is absent. Only the bit error reading
			// panel uses this value.
			String selectedFru = "";
						
			if  (someMap.containsKey ("SelectedFru") )
			{
				selectedFru = (String)someMap.get("SelectedFru");			 
				Trace.trace(TRACE_MASKT, "SfUtilityManager: selectedFru=" + selectedFru);
			}

			// Action buttons are handled here and return early, so they never reach panel
			// navigation and no panel is redisplayed; any other button falls through to
			// getNextPanelId below.
			if (buttonPressedName.equals("verify_button") || buttonPressedName.equals("wraptest_button") || 
				 buttonPressedName.equals("apply_button"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: go RV.");
				//get Frus and ids
				String[] Frus = (String[])someMap.get("SelectedFrus");
				String[] SelectedIds = (String[])someMap.get("SelectedIds");
				// Both verify and wrap test require at least one selected FRU; an empty or missing
				// array throws here before any action runs.
				Trace.trace(TRACE_MASKT, "SfUtilityManager: FRU location  =" + Frus[0]);

				//action class
				SfUtilityManagerActions actions = new SfUtilityManagerActions(response);

				// Verify Fru
				if (buttonPressedName.equals("verify_button"))
				{
					int rc = actions.doVerifyFru(_storageFacilityMTMS, selectedEnclosure, Frus);
					Trace.trace(TRACE_MASKT, "SfUtilityManager: action rc=" + rc);

					// The return code is only traced; the panel is not refreshed after the action.
					return;
				}
								
				//Wrap Test VTL
				if (buttonPressedName.equals("wraptest_button"))
				{
					int rc = actions.doWrapTest(_storageFacilityMTMS, selectedEnclosure, Frus, SelectedIds);
					Trace.trace(TRACE_MASKT, "SfUtilityManager: action rc=" + rc);

					return;
				}
				
				// Only apply_button reaches this point, since verify and wrap test returned above.
				// A second FRU selection must be present or indexing element 0 throws and the
				// topology change is skipped.
				String[] Frus2 = (String[])someMap.get("SelectedFrus2");
				String[] SelectedIds2 = (String[])someMap.get("SelectedIds2");
				Trace.trace(TRACE_MASKT, "SfUtilityManager: FRU location2  =" + Frus2[0]);
				
				//Allow Topology Change
				if (buttonPressedName.equals("apply_button"))
				{
					String toptype = (String)someMap.get("TopologyType");
					// TopologyType must be a decimal integer string; a null or non-numeric value
					// throws NumberFormatException, which the outer catch only traces, so no
					// topology change is made and no panel is shown.
					int topologyType = Integer.parseInt(toptype);
					
					actions.changeTopologyFiberPort(_storageFacilityMTMS,selectedEnclosure, Frus[0], Frus2[0], topologyType );

					return;
				}
			}

			// get nextPanel for given name and button hit
			String nextPanelId = (new SfExUtil(1)).getNextPanelId(currentPanelName, buttonPressedName);
			Trace.trace(TRACE_MASKT, "SfUtilityManager: nextPanel=" + nextPanelId);

			//get RM data to put into next panel 
			if (nextPanelId.equals("SfObject"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfObject");
				SfUtilityManagerAttributes sfObjectData = new SfUtilityManagerAttributes();
				String[] temp2 = sfObjectData.getSfObject(_storageFacilityMTMS);
				// Each branch stores only element 0 of the returned array under ReturnMap, which
				// is the key the panels read their data from.
				someMap.put("ReturnMap", temp2[0]);
			}
			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfCec"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfCec");
				SfUtilityManagerAttributes Data = new SfUtilityManagerAttributes();
				temp = Data.getCecEnclosure(_storageFacilityMTMS);
				someMap.put("ReturnMap", temp[0]);
			}
			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfCecFru"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfCecFru");
				SfUtilityManagerFru Data = new SfUtilityManagerFru();
				temp = Data.getXmlFrus(selectedEnclosure);
				someMap.put("ReturnMap", temp[0]);
			}

			else if (nextPanelId.equals("SfCecFruAttribute"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfCecFruAttribute");
				SfUtilityManagerFruAttributes Data = new SfUtilityManagerFruAttributes();
				String[] FRUlocationCode = (String[])someMap.get("SelectedFrus");
				if ((FRUlocationCode != null) && (FRUlocationCode[0] != null) )
					{
					Trace.trace(TRACE_MASKT, "SfUtilityManager: FRUlocationCode=" + FRUlocationCode[0]);
					}
				else
					{
					Trace.trace(TRACE_MASKT, "SfUtilityManager: FRUlocationCode=none");
					}

				// The null check above only picks the trace text; a null SelectedFrus still throws
				// here, and the outer catch leaves the current panel showing.
				temp = Data.getCecFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode[0]);
				someMap.put("ReturnMap", temp[0]);
			}
			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfRack"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfRack");
				SfUtilityManagerAttributes rackData = new SfUtilityManagerAttributes();
				String[] temp2 = rackData.getRackEnclosure(_storageFacilityMTMS);
					someMap.put("ReturnMap", temp2[0]);
			}
			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfRackFru"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfRackFru");
				SfUtilityManagerFru rackData = new SfUtilityManagerFru();
				String[] temp2 = rackData.getXmlFrus(selectedEnclosure);
					someMap.put("ReturnMap", temp2[0]);
			}

			else if (nextPanelId.equals("SfRackFruAttribute"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfRackFruAttribute");
				SfUtilityManagerFruAttributes Data = new SfUtilityManagerFruAttributes();
				String[] FRUlocationCode = (String[])someMap.get("SelectedFrus");
				temp = Data.getRackFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode[0]);
				someMap.put("ReturnMap", temp[0]);
			}

			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfStorage"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorage");
				SfUtilityManagerAttributes Data = new SfUtilityManagerAttributes();
				temp = Data.getStorageEnclosure(_storageFacilityMTMS);
				someMap.put("ReturnMap", temp[0]);
			}

			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfStorageAttribute"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorageAttribute");
				SfUtilityManagerAttributes Data = new SfUtilityManagerAttributes();
				temp = Data.getStorageEnclosureAttribute(_storageFacilityMTMS, selectedEnclosure);
				someMap.put("ReturnMap", temp[0]);
			}

			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfStorageFru"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorageFru");
				SfUtilityManagerFru Data = new SfUtilityManagerFru();
				temp = Data.getXmlFrus(selectedEnclosure);
				someMap.put("ReturnMap", temp[0]);
			}

			else if (nextPanelId.equals("SfStorageFruAttribute"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfStorageFruAttribute");
				SfUtilityManagerFruAttributes Data = new SfUtilityManagerFruAttributes();
				String[] FRUlocationCode = (String[])someMap.get("SelectedFrus");
				temp = Data.getStorageFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode[0]);
				someMap.put("ReturnMap", temp[0]);
			}

			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfPearl"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfPearl");
				SfUtilityManagerAttributes Data = new SfUtilityManagerAttributes();
				temp = Data.getPearlEnclosure(_storageFacilityMTMS);
				someMap.put("ReturnMap", temp[0]);
			}

			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfPearlAttribute"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfPearlAttribute");
				SfUtilityManagerAttributes Data = new SfUtilityManagerAttributes();
				temp = Data.getPearlEnclosureAttribute(_storageFacilityMTMS, selectedEnclosure);
				someMap.put("ReturnMap", temp[0]);
			}

			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfPearlFru"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfPearlFru");
				SfUtilityManagerFru Data = new SfUtilityManagerFru();
				temp = Data.getXmlFrus(selectedEnclosure);
				someMap.put("ReturnMap", temp[0]);
			}

			else if (nextPanelId.equals("SfPearlFruAttribute"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfPearlFruAttribute");
				SfUtilityManagerFruAttributes Data = new SfUtilityManagerFruAttributes();
				String[] FRUlocationCode = (String[])someMap.get("SelectedFrus");
				temp = Data.getPearlFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode[0]);
				someMap.put("ReturnMap", temp[0]);
			}

			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfIo"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIo");
				SfUtilityManagerAttributes Data = new SfUtilityManagerAttributes();
				temp = Data.getIoEnclosure(_storageFacilityMTMS);
				someMap.put("ReturnMap", temp[0]);
			}

			//get RM data to put into next panel 
			else if (nextPanelId.equals("SfIoAttribute"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoAttribute");
				SfUtilityManagerAttributes Data = new SfUtilityManagerAttributes();
				temp = Data.getIoEnclosureAttribute(_storageFacilityMTMS, selectedEnclosure);
				someMap.put("ReturnMap", temp[0]);
			}

			//set RM data for Ha card
			else if (nextPanelId.equals("SfIoHa"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoHa");
				SfUtilityManagerFru Data = new SfUtilityManagerFru();
				// The last two arguments choose which FRU list is built: 0, 0 for this panel and
				// 0, 1 for SfIoDa.
				temp = Data.getIoFru(_storageFacilityMTMS, selectedEnclosure, 0, 0);
				someMap.put("ReturnMap", temp[0]);
			}

			//set RM data for DDMI card
			else if (nextPanelId.equals("SfIoDa"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoDa");
				SfUtilityManagerFru Data = new SfUtilityManagerFru();
				temp = Data.getIoFru(_storageFacilityMTMS, selectedEnclosure, 0, 1);
				someMap.put("ReturnMap", temp[0]);
			}

			//set RM data for Port
			else if (nextPanelId.equals("SfIoBitErrorTest"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoBitErrorTest");
				String[] FRUlocationCode = (String[])someMap.get("SelectedFrus");
				SfUtilityManagerFru Data = new SfUtilityManagerFru();
				// The FRU location is taken from SelectedFrus, not SelectedFru; the empty string
				// and 1 are passed through as given.
				temp = Data.getPortFru(_storageFacilityMTMS, FRUlocationCode[0], "", 1);
				someMap.put("ReturnMap", temp[0]);
			}

			// no data needed to start the bit error test
			else if (nextPanelId.equals("SfIoStartBitErrorTest"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoStartBitErrorTest");
			}

			//run the bit error rate test and set its results
			else if (nextPanelId.equals("SfIoBitErrorReading"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoBitErrorReading");
				String[] SelectedIds = (String[])someMap.get("SelectedFrus2");
				temp = (new SfUtilityManagerActions(response)).doBitErrorRateTest(_storageFacilityMTMS, selectedEnclosure, selectedFru, SelectedIds  );
				// This panel receives the whole result array from the bit error rate test, not
				// just element 0 as every other panel does.
				someMap.put("ReturnMap", temp);

			}
			//set RM data for Port
			else if (nextPanelId.equals("SfIoTopology"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoTopology");
				String[] FRUlocationCode = (String[])someMap.get("SelectedFrus");
				SfUtilityManagerFru Data = new SfUtilityManagerFru();
				temp = Data.getPortFru(_storageFacilityMTMS, FRUlocationCode[0], "", 1);
				someMap.put("ReturnMap", temp[0]);
			}
			//set RM data for Port
			else if (nextPanelId.equals("SfIoTopologyChange"))
			{
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for SfIoTopologyChange");

				SfUtilityManagerFruAttributes Data = new SfUtilityManagerFruAttributes();
				String[] FRUlocationCode = (String[])someMap.get("SelectedFrus");
				String[] FRUlocationCode2 = (String[])someMap.get("SelectedFrus2");

				Trace.trace(TRACE_MASKT, "FRU location2  =" + FRUlocationCode2[0]);

				Map [] temp3;
				temp3 = Data.getIoFruAttributes(_storageFacilityMTMS, selectedEnclosure, FRUlocationCode[0], FRUlocationCode2[0]);
				someMap.put("ReturnMap", temp3[0]);

				// The topologyULP value from the first attribute map is copied into TopologyType,
				// so it becomes the starting value the apply_button branch later reads and parses
				// as an integer.
				String iniTopo = (String)temp3[0].get("topologyULP");
				Trace.trace(TRACE_MASKT, "SfUtilityManager: RM data for topologyULP=" + iniTopo);
				someMap.put("TopologyType", iniTopo);
			}

			else
			{
				// An unknown panel id is only traced; displayPanel is still called with it and
				// with whatever ReturnMap the incoming map already held.
				Trace.trace(TRACE_MASKT, "*** Error: Invalid nextPanel in SfUtilityManager ***");
			}

			//put up the next panel
			_gui.displayPanel(nextPanelId,someMap,null,nextPanelId );

		} // end of try
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKT, "Exception caught in SfUtilityManager returnData. " + e);
		}

		return;
	}

	/** reset when error occurs in GUI */
	public void resetOnError()
	{
		Trace.trace(TRACE_MASKT, "resetOnError caught in SfUtilityManager.");
	}


} // end class SfUtilityManager
