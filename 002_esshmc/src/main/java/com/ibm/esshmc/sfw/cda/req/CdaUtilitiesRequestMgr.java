/*
 * Runs the interactive utility menus of the CDA request framework through a GUIProxy. These cover
 * listing and controlling active requests, showing and updating DDM code levels, the image
 * library, and recovery actions on an SFI. Each entry point fills an action0 panel map with title,
 * list and button keys, shows it, and branches on the returned list flags or button name, looping
 * where the menu offers Refresh. Request data comes from the CdaManager singleton; DDM queries and
 * actions go through RMC resource and class services in the DM session scope. Suspend, resume and
 * terminate change the chosen request manager's status and then tell CdaManager a request closed.
 * Most failures are traced and swallowed, and the initiate and display-status entry points set
 * this manager's status to 50 in their finally blocks.
 */
package com.ibm.esshmc.sfw.cda.req;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaGuiHandler;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaReleaseBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaRecoveryServiceAction;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Inherits guiProxy, targetMtms, title and the status accessors from CdaRequestManager; the menus
 * use these for their own panels while acting on the other request managers passed to them.
 */
public class CdaUtilitiesRequestMgr extends CdaRequestManager implements Serializable
{
	/**
	 * Full class name used as the class argument of every trace call in this class.
	 */
	public static final String CN = "com.ibm.esshmc.sfw.cda.req.CdaUtilitiesRequestMgr";
	/**
	 * Passed as the caller id to showConfirmMsg, to the not-terminated message and to the
	 * attributes panel.
	 */
	public static final String CALLER_ID = "ECDAUTL";
	/**
	 * TRACE_MASKT is the mask on most trace calls below; TRACE_MASKD marks the traces taken just
	 * before a data panel is shown and the Emergency Utilities entry.
	 */
	private static final String TRACE_MASKT = "ECDAUTLT"; //Trace
	private static final String TRACE_MASKF = "ECDAUTLF"; //Flow
	private static final String TRACE_MASKD = "ECDAUTLD"; //Data
	/**
	 * Short class name; the trace calls here use CN instead.
	 */
	public static final String $CN = "CdaUtilitiesRequestMgr";

	/**
	 * Ids in ECDAUTL form are handed as the message argument of showErrorMsg and showGeneralMsg;
	 * the plain-text constants further down are shown as they stand.
	 */
	public static final String CDAUTL_RESUME_NO_REQUESTS = "ECDAUTL040";
	public static final int CDA_SUSPEND_TIMEOUT = 60;

	public static final String CDAUTL_SUSPEND_NO_REQUESTS = "ECDAUTL100";
	public static final String CDAUTL_SUSPEND_SUCCESSFUL = "ECDAUTL101";
	public static final String CDAUTL_SUSPEND_TERMINATED = "ECDAUTL102";
	public static final String CDAUTL_SUSPEND_TIMEOUT = "ECDAUTL103";
	public static final String CDAUTL_SUSPEND_INVALID_INDEX = "ECDAUTL104";

	public static final String CDAUTL_SUCCESSFUL_COMPLETION = "ECDAUTL105";

	/**
	 * Shown when a DDM update or status response carries a ResponseErrorId.
	 */
	public static final String CDAUTL_DDM_UPDATE_FAILURE = "ECDAUTL950";
	public static final String CDAUTL_DDM_DISPLAY_FAILURE = "ECDAUTL951";

	/**
	 * Confirmation texts used when a suspend must become a terminate, or a terminate a suspend.
	 */
	public static final String CDAUTL_CANNOT_SUSPEND_CONFIRM_TERMINATE = "ECDAUTL150";
	public static final String CDAUTL_CANNOT_TERMINATE_CONFIRM_SUSPEND = "ECDAUTL151";

	/**
	 * Menu labels; the DDM and recovery menus build their option arrays from some of these, so the
	 * order inside those arrays, not the order here, sets each selection index.
	 */
	public static final String CDAUTL_DDM_MENU_DISPLAY_LEVELS = "Display DDM Code Levels";
	public static final String CDAUTL_DDM_MENU_UPDATE = "Update DDM Code";
	public static final String CDAUTL_DDM_MENU_TERMINATE = "Terminate DDM Update";
	public static final String CDAUTL_DDM_MENU_DISPLAY_STATUS = "Display DDM Update Status";
	public static final String CDAUTL_DDM_MENU_SELECT_FAMILY = "Select DDM Families to update";
	public static final String CDAUTL_RCV_CLEAR_LIBRARY = "Clear Library Contents";
	
	public static final String CDAUTL_RCV_DISPLAY_LIBRARY = "Display Library Contents";
	public static final String CDAUTL_RCV_CLEAR_LOCKS = "Clear All Locks";
	public static final String CDAUTL_RCV_DELETE_RELEASE_BUNDLE = "Delete a Release Bundle";
	public static final String CDAUTL_RCV_DELETE_PACKAGE = "Delete a Package";
	public static final String CDAUTL_RCV_SUSPEND = "Suspend an Active Operation";
	public static final String CDAUTL_RCV_RESUME = "Resume a Suspended Operation";
	public static final String CDAUTL_RCV_TERMINATE = "Terminate an Operation";
	public static final String CDAUTL_RCV_BACKLEVEL = "Backlevel Firmware Operation";
	public static final String CDAUTL_RCV_SINGLE_STEP = "Single Step Update";
	public static final String CDAUTL_RCV_PREFERENCES = "Advanced configuration";
	public static final String CDAUTL_RCV_EMERGENCY = "Emergency Utilities";
	public static final String CDAUTL_RCV_QUIESCE_SFI = "Quiesce SFI";
	public static final String CDAUTL_RCV_DISPLAY_CDA_SFI_ATTRIBUTES = "Display CDA SFI Attributes";
	
	/**
	 * Shown when quiesceSfi throws CdaException.
	 */
	public static final String CDAUTL_QUIESCE_ERROR = "ECDAUTL121";

	/*----- Display message constants -----*/
	public static final String CDAUTL_DISPLAY_NO_REQUESTS = "No requests exist.";
	/**
	 * Title shared by the read-only status display and the request-control panel.
	 */
	public static final String CDAUTL_DISPLAY_TITLE = "Request Status: Type / MTMS / Status";
	public static final String CDAUTL_DISPLAY_TITLE_CANNOT_TERMINATE = "Can not terminate the request";
	public static final String CDAUTL_CANNOT_TERMINATE_SUSPENDING = "Wait for the request to complete SUSPEND and retry.";

	/**
	 * Shown for menu items that are offered but not supported.
	 */
	public static final String UT_FUNCTION_NOT_SUPPORTED = "ECDAUTL200";

	//=============================================
	public CdaUtilitiesRequestMgr(String mtms, GUIProxy guiProxy)
	{
		// The superclass stores the MTMS and proxy the menus use; status starts at 0, and the type
		// label keeps its trailing space, which shows in the type column when this manager is
		// listed.
		super(mtms, guiProxy);
		setStatus(0);
		requestType = "Utility ";
	}
	
	/*-======================================================================
	 * METHOD
	 *     displayRequestStatus
	 * 
	 * PARAMETERS
	 *     none
	 *
	 * RETURN VALUE
	 *     none
	 *
	 * DESCRIPTION
	 *     Display a popup panel with the status of the current requests.
	 *<p> 
	 *=======================================================================*/
	public void displayRequestStatus()
		throws PanelDisplayException
	{
		// Shows a read-only list of every request from CdaManager with Refresh and Exit buttons,
		// rebuilding the rows from fresh data on each pass so Refresh picks up status changes.
		// Ends on an empty list, on Exit, or on any exception; a PanelDisplayException is
		// rethrown, all others are only traced.
		String d = "displayRequestStatus";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

		//--------------------------------------------------
		// Panel Data Labels and Fields
		//--------------------------------------------------
		String DH = "action0";
		// Panel keys are the display handle plus a suffix, giving action0_title, action0_list,
		// action0_option and action0_button.
		String DHT = DH.concat("_title");
		String DHL = DH.concat("_list");
		String DHO = DH.concat("_option");
		String DHB = DH.concat("_button");
        
		String[] list = null;
		String[] options = null;
		String   BTN_REFRESH = "Refresh";
		String   BTN_EXIT    = "Exit";
		boolean loop  = true;

		// One map is reused across passes; each pass overwrites the same three keys before the
		// panel is shown.
		HashMap panel = new HashMap();
		
		/*-------------------------------------------------------------------
		 * Get the CDA manager instance.
		 *-------------------------------------------------------------------*/
		CdaManager cda = CdaManager.getCdaManager();

		try
		{
			while (loop)
			{
				//--------------------------------------------------
				// Get the status of all requests.
				//--------------------------------------------------
				String value_selected;
				CdaTrace.entry(TRACE_MASKT, CN, d, "  displayRequestList loop");
				// The request list is read again on every pass, so a refresh reflects the current
				// requests and their statuses.
				CdaRequestManager [] reqList = cda.getRequestList(0);

				// A null or empty list shows the no-requests popup; continue then re-tests loop,
				// which is now false, so the method ends.
				if (reqList == null || reqList.length == 0)
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "No requests to display.");
					guiProxy.showErrorMsg("Display Request", CDAUTL_DISPLAY_NO_REQUESTS,
							"", true);
					loop = false;
					continue;
				}

				CdaTrace.entry(TRACE_MASKT, CN, d, "Build Request Status Display");
				CdaTrace.entry(TRACE_MASKT, CN, d, "Request List Length = " + reqList.length);

				//--------------------------------------------------
				// Build the Display.
				//--------------------------------------------------
				String req_target = null;
				String req_status = null;
				String req_type   = null;

				list = new String[reqList.length];

				for (int i = 0; i < reqList.length; i++)
				{
					req_type = reqList[i].requestType;
					req_target = "";
					// The target column prefers targetImageMtms and falls back to targetMtms when
					// it is null.
					if (reqList[i].targetImageMtms == null)
					{
						req_target = reqList[i].targetMtms;
					}
					else
					{
						req_target = reqList[i].targetImageMtms;
					}
					
					req_status = reqList[i].getStatusString( reqList[i].getStatus() );
					// Row example: type "Utility " with target X and status text S gives "Utility
					// X  S", three spaces after the type because of its trailing space.
					list[i] = req_type + "  " + req_target + "  " + req_status;

					CdaTrace.entry(TRACE_MASKT, CN, d, "Request " + i + " : " + list[i]);
				}

				// Refresh comes first and Exit second, so the panel reports Exit as Button2.
				options = new String [] {BTN_REFRESH, BTN_EXIT };

				//--------------------------------------------------
				// Load the display.
				//--------------------------------------------------
				panel.put(DHT, CDAUTL_DISPLAY_TITLE);
				panel.put(DHL, list);
				panel.put(DHB, options);
				CdaTrace.entry(TRACE_MASKT, CN, d, "Display Request Status to User.");
				CdaTrace.entry(TRACE_MASKT, CN, d, list);
				HashMap result = (HashMap)guiProxy.displayPanel(DH, panel, "");

				value_selected = (String) result.get(DHB);
				// Any value other than Button2, Refresh included, repeats the loop; a null result
				// map or button value throws NullPointerException, which the general catch logs
				// before the method ends.
				if (value_selected.equals("Button2"))
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "User said EXIT.");
					loop = false;
				}
				else
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "User requesting REFRESH.");
				}
					
			}
		}
		catch (PanelDisplayException pe)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Catch & throw " + 
					"PanelDisplayException", pe);
			// Panel failures reach the caller after tracing; every other exception is logged and
			// swallowed.
			throw pe;
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Catch Exception", e);
		}
		finally
		{
			// Runs on every exit path, including the rethrown PanelDisplayException.
			setStatus(50);
			CdaTrace.exit(TRACE_MASKT, CN, d, "");
		}
	}

/*============================================================================
 * METHOD
 *     initiateDdmUtilities
 * 
 * PARAMETERS
 *     none
 *
 * RETURN
 *     none
 *
 * DESCRIPTION
 *     Present the DDM utility actions until the user cancels.
 *---------------------------------------------------------------------------*/   
	public void initiateDdmUtilities ()
		throws PanelDisplayException
	{
		// Nested menus: the outer loop asks for an SFI and the inner loop offers four DDM actions
		// until selectFromList returns an index outside 0 to 3, which drops back to the SFI
		// prompt. Only a CANCEL answer from getSFI leaves the method; a PanelDisplayException is
		// traced and not rethrown.
		String d = "initiateDdmUtilities";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

		//--------------------------------------------------
		// RC action selection box defines
		//--------------------------------------------------
		String title = null;
		String[] options = null;
		
		boolean loop1 = true;
		boolean loop2 = true;


		try
		{
			/*-------------------------------------------------------------------
			 * Begin presentation logic.
			 *-------------------------------------------------------------------*/
			while (loop1)
			{
				//-------------------------------------------------------
				// Get the targeted SFI from the user.
				//-------------------------------------------------------
				String nextSFI = CdaManager.getSFI(guiProxy, targetMtms);
				
				// A null from getSFI would throw NullPointerException here, which the
				// PanelDisplayException catch does not take, so it reaches the caller after the
				// finally block runs.
				if (nextSFI.equals("CANCEL"))
				{
					// Leave this method.
					break;
				}

				CdaTrace.entry(TRACE_MASKT, CN, d, "Target SFI MTMS: " + nextSFI);

				/*----------------------------------------------------------
				 * Target Firmware Update Utilities
				 *----------------------------------------------------------*/
				loop2 = true;
				while (loop2)
				{
					//--------------------------------------------------------
					// Get Utility path selected by the user
					//--------------------------------------------------------
					title = "Select DDM Action";
					options = new String[] { CDAUTL_DDM_MENU_DISPLAY_LEVELS,
										     "Update DDM Code Levels",
										     CDAUTL_DDM_MENU_DISPLAY_STATUS,
										     CDAUTL_DDM_MENU_TERMINATE
										   };
					// updateDdmCodeLevels, displayDdmUpdateStatus and terminateDdmUpdate catch
					// every Exception themselves, so after any of them this action menu is shown
					// again.
					switch (CdaGuiHandler.selectFromList(guiProxy, title, options))
					{
						case 0:
							// 1. Display DDM Code Levels
							CdaTrace.entry(TRACE_MASKT, CN, d, "0. Display DDM Code Levels");
							displayDdmCodeLevels(targetMtms);
							break;
	
						case 1:
							// 2. Update DDM Code Levels
							CdaTrace.entry(TRACE_MASKT, CN, d, "1. Update DDM Code Levels");
							updateDdmCodeLevels(targetMtms);
							break;
	
						case 2:
							// 3. Display DDM Update Status
							CdaTrace.entry(TRACE_MASKT, CN, d, "2. Display DDM Update Status");
							displayDdmUpdateStatus();
							break;
	
						case 3:
							// 4. Terminate DDM Update
							CdaTrace.entry(TRACE_MASKT, CN, d, "3. Terminate DDM Update");
							terminateDdmUpdate();
							break;
	
						default:
							// Other ... return to the SFI selection.
							loop2 = false;
							break;
					}
				}
			}
		}
		catch (PanelDisplayException pe)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Exception caught on guiProxy.displayPanel()", pe);
		}
		finally
		{
			// Status 50 is set however the method ends.
			setStatus(50);
			CdaTrace.exit(TRACE_MASKT, CN, d, "");
		}
	}

	/*============================================================================
	 * METHOD
	 *     displayDdmCodeLevels
	 * 
	 * PARAMETERS
	 *    mtms - MTMS of the target SF
	 * 
	 * RETURN VALUE
	 *     none
	 *
	 * DESCRIPTION
	 *     Display the DDM code levels of the target SF.
	 *---------------------------------------------------------------------------*/   
	private void displayDdmCodeLevels(String mtms)
	{
		// Wraps the text from CdaDisplayRequestMgr.displayDdmLevels in HTML tags as a single list
		// line and shows it with one OK button under the inherited title. Only
		// PanelDisplayException is caught here; any other exception goes back to
		// initiateDdmUtilities.
		String d = "displayDdmCodeLevels";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

		try
		{
			Map panel = new HashMap();
			String[] lines =  new String[] { "<HTML>" + CdaDisplayRequestMgr.displayDdmLevels(mtms) + "</HTML>"};
			panel.put("action0" + "_title", title);
			panel.put("action0" + "_list", lines);
			panel.put("action0" + "_option", null);
			panel.put("action0" + "_button", new String[]{ new String("OK") });
			CdaTrace.entry(TRACE_MASKD, CN, d, "Displaying Panel with Data");
			// Caller id is null here, unlike the CALLER_ID given to the attributes panel.
			guiProxy.displayPanel("action0", panel, null);
		}
		catch (PanelDisplayException pe)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Exception caught on guiProxy.displayPanel()", pe);
		}
		finally
		{
			CdaTrace.exit(TRACE_MASKT, CN, d, "");
		}
	}
	
	/*============================================================================
	 * METHOD
	 *     updateDdmCodeLevels
	 * 
	 * PARAMETERS
	 *     mtms - MTMS of target SF
	 *
	 * RETURN VALUE
	 *     none
	 *
	 * DESCRIPTION
	 *     Let the user pick a DDM family and start the DDM code update.
	 *---------------------------------------------------------------------------*/   
	private void updateDdmCodeLevels(String mtms)
	{
		// Queries the DDM resources of the given MTMS for their families, lets the user pick All
		// or one family, invokes the ddmCodeUpdate action and then shows the update status. Every
		// failure, including finding no DDMs, is traced and swallowed.
		String d = "updateDdmCodeLevels";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

		try
		{
			// All sits at index 0, so a selection of 0 means every family and any higher index
			// names exactly one family.
			Vector cmdNames = new Vector();     // DDM family names
			cmdNames.add("All");
			
			// Resource query on the DDM class in the DM session scope; the name spec asks only for
			// the static ddmFamily attribute of each resource.
			RMCResourceServiceImpl ddmList = new RMCResourceServiceImpl();
			HashMap environment = new HashMap();
			environment.put("className", "IBM.EssDDM");
			environment.put("sessionScope", "DM");
			ddmList.setEnvironment(environment);
			
			HashMap nameSpecList = new HashMap();
			Vector nameSpecVector = new Vector();
			nameSpecVector.addElement("ddmFamily");
			nameSpecList.put("Static", nameSpecVector);
			
			// Matches resources whose storageFacilityMTMS equals mtms; for mtms M the criteria
			// read storageFacilityMTMS=='M'.
			String selectString = "storageFacilityMTMS=='" + mtms + "'";
			Vector list = (Vector) ddmList.findByCriteria(selectString, nameSpecList, null);

			// The CdaException thrown here is caught by this method's own catch, so the user sees
			// no popup and only the trace records it.
			if (list == null || list.size() == 0)
			{
				CdaTrace.error(TRACE_MASKT, CN, d, "No DDMs found on SfMTMS: " + mtms);
				throw new CdaException("No DDMs found on SfMTMS: " + mtms);
			}

			//------------------------------------------------------------
			// Get the available DDM families.
			//------------------------------------------------------------
			for (Iterator<RMCResourceServiceDataBean> it = (Iterator<RMCResourceServiceDataBean>) list.iterator(); it.hasNext();)
			{
				// Each bean is read as carrying ddmFamily as a CtString; the contains check keeps
				// the first occurrence, so families A, B, A give the list All, A, B.
				RMCResourceServiceDataBean databean = it.next();
				String tmpStr = ((CtString) databean.getProperty("ddmFamily")).toString();
				
				// Add each family only once to the choice list.
				if (!cmdNames.contains(tmpStr))
				{
					cmdNames.add(tmpStr);
				}
			}

			//---------------------------------------------------------
			// Get a family selection.
			//---------------------------------------------------------
			String[] ddm_families = new String[cmdNames.size()];
			// toArray with a large enough array fills and returns it in insertion order, so picker
			// indexes match cmdNames positions.
			ddm_families = (String[]) cmdNames.toArray(new String[cmdNames.size()]);
			int selected = CdaGuiHandler.selectFromList(guiProxy, "Select DDM Family", ddm_families);

			// Any index outside the list leaves before an update is requested; the finally block
			// still writes the exit trace.
			if (selected >= ddm_families.length || selected < 0)
			{
				return;
			}

			//----------------------------------------------------------------
			// Load up the families array.
			//	Case 1: All families
			//	Case 2: one DDM family selected.
			//----------------------------------------------------------------
			CtDataType[] families = null;

			// The family argument is one CtArray of type code 19: a single element c for All, or
			// c, f and the family name for one family, so picking B gives c, f, B.
			if (selected == 0)
			{
				CtString[] all = new CtString[1];
				all[0] = new CtString("c");
				CtArray arraySGTypes = new CtArray(19, all);
				families = new CtDataType[1];
				families[0] = arraySGTypes;
			}
			else
			{
				CtString[] single = new CtString[3];
				single[0] = new CtString("c");
				single[1] = new CtString("f");
				single[2] = new CtString(ddm_families[selected]);
				CtArray myArray = new CtArray(19, single);
				families = new CtDataType[1];
				families[0] = myArray;
			}

			//---------------------------------------------------------
			// Call DDM Code Update
			//---------------------------------------------------------
			RMCClassServiceImpl ddm = new RMCClassServiceImpl();
			HashMap env = new HashMap();
			env.put("className", "IBM.EssDDM");
			env.put("sessionScope", "DM");
			ddm.setEnvironment(env);
			Map[] rc = null;

			// For All the action is invoked with no input data; only the single-family call passes
			// the families wrapped in CtStructuredData.
			if (selected == 0)
			{
				rc = ddm.invokeAction("ddmCodeUpdate", "IBM.EssDDM", null, 0, null);
			}
			else
			{
				rc = ddm.invokeAction("ddmCodeUpdate", "IBM.EssDDM", null, 0, new CtStructuredData(families));
			}

			// Only the first response map is read, and a null or empty response is not reported;
			// after this check the status display runs whether or not an error id was present.
			if (rc != null && rc.length != 0)
			{
				CdaTrace.entry(TRACE_MASKT, CN, d, "Map contains response.");
				Map m = rc[0];

				// A missing ResponseError value throws NullPointerException before the popup, and
				// the catch below then skips the status display.
				if (m.containsKey("ResponseErrorId"))
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "Map contains ResponseErrorId.");
					String responseErrorId = m.get("ResponseErrorId").toString();
					String responseError =   m.get("ResponseError").toString();

					guiProxy.showErrorMsg("Update DDM Code Levels", CDAUTL_DDM_UPDATE_FAILURE, null, true);
					CdaTrace.error(TRACE_MASKT, CN, d, "ERROR, ResponseErrorId = "
							+ responseErrorId);
					CdaTrace.error(TRACE_MASKT, CN, d, "ERROR, ResponseError = "
							+ responseError);
				}
			}
			
			// Show the update status.
			displayDdmUpdateStatus();
		}
		catch (Exception e)
		{
			// Reached by every failure above, panel errors included; the user gets no message from
			// this path.
			CdaTrace.error(TRACE_MASKT, CN, d, "Exception caught: " + e.toString(), e);
		}
		finally
		{
			CdaTrace.exit(TRACE_MASKT, CN, d, "");
		}
	}

	/*============================================================================
	 * METHOD
	 *     displayDdmUpdateStatus
	 * 
	 * PARAMETERS
	 *     none
	 * 
	 * RETURN VALUE
	 *     none
	 *
	 * DESCRIPTION
	 *     Query and display the DDM code update status.
	 *---------------------------------------------------------------------------*/   
	private void displayDdmUpdateStatus()
	{
		// Invokes the status action and shows either the failure message or a panel with the
		// status text. A null or empty response returns without a popup, and a first map with
		// neither key also shows nothing.
		String d = "displayDdmUpdateStatus";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

		try
		{
			RMCClassServiceImpl ddm = new RMCClassServiceImpl();
			HashMap env = new HashMap();
			// Only sessionScope is set here; the class name is given as the invokeAction argument.
			env.put("sessionScope", "DM");
			ddm.setEnvironment(env);
			Map[] rc = ddm.invokeAction("ddmCodeUpdateStatus", "IBM.EssDDM", null, 0, null);
			CdaTrace.entry(TRACE_MASKT, CN, d, "ddmCodeUpdateStatus Invoked.");

			if (rc == null || rc.length == 0)
			{
				return;
			}

			CdaTrace.entry(TRACE_MASKT, CN, d, "Map contains response.");
			Map m = rc[0];

			// An error id takes precedence over any status output in the same map.
			if (m.containsKey("ResponseErrorId"))
			{
				CdaTrace.entry(TRACE_MASKT, CN, d, "Map contains ResponseErrorId.");
				String responseErrorId = m.get("ResponseErrorId").toString();
				String responseError =   m.get("ResponseError").toString();

				guiProxy.showErrorMsg("Display DDM Update Status", CDAUTL_DDM_DISPLAY_FAILURE, null, true);

				CdaTrace.error(TRACE_MASKT, CN, d, "ERROR, ResponseErrorId = "
						+ responseErrorId);
				CdaTrace.error(TRACE_MASKT, CN, d, "ERROR, ResponseError = "
						+ responseError);
			}
			else if (m.containsKey("ddmCodeUpdateStatusOut"))
			{
				CdaTrace.entry(TRACE_MASKT, CN, d, "Map contains ddmCodeUpdateStatusOut.");
				// The status shown is the CtArray's toString text, placed in HTML as one line
				// after a fixed prefix.
				String updateStatus = ((CtArray) m.get("ddmCodeUpdateStatusOut")).toString();
				CdaTrace.entry(TRACE_MASKT, CN, d, "ddmCodeUpdateStatusOut: " + updateStatus);
				Map panel = new HashMap();
				String[] lines = new String[] { "<HTML>" + "DDM Code Update Complete: " + updateStatus + "</HTML>"};
				panel.put("action0" + "_title", title);
				panel.put("action0" + "_list", lines);
				panel.put("action0" + "_option", null);
				panel.put("action0" + "_button", new String[]{ new String("OK") });
				CdaTrace.entry(TRACE_MASKD, CN, d, "Displaying Panel with Data");
				guiProxy.displayPanel("action0", panel, null);
			}
		}
		catch (Exception e)
		{
			// All exceptions, panel failures included, are traced and swallowed here.
			CdaTrace.error(TRACE_MASKT, CN, d, "Exception caught: " + e.toString(), e);
		}
	}
	
/*============================================================================
 * METHOD
 *     terminateDdmUpdate
 * 
 * PARAMETERS
 *     none
 *
 * RETURN VALUE
 *     none
 *
 * DESCRIPTION
 *     Cancel a running DDM code update.
 *---------------------------------------------------------------------------*/   
	private void terminateDdmUpdate()
	{
		// Invokes the cancel action and judges the result by the response alone: null shows the
		// current update status, an empty array returns quietly, and any non-empty response shows
		// the could-not-terminate message without checking what it holds.
		String d = "terminateDdmUpdate";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");
		
		try
		{
			RMCClassServiceImpl ddm = new RMCClassServiceImpl();
			HashMap env = new HashMap();
			env.put("sessionScope", "DM");
			ddm.setEnvironment(env);
			Map[] rc = ddm.invokeAction("ddmCodeUpdateCancel", "IBM.EssDDM", null, 0, null);

			if (rc == null)
			{
				displayDdmUpdateStatus();
				return;
			}
				
			if (rc.length == 0)
			{
				return;
			}

			// Any response is treated as a failure to cancel.
			Map m = rc[0];
			// A ResponseErrorId that is not a String throws ClassCastException, caught below
			// before the message is shown.
			String responseErrorId = (String) m.get("ResponseErrorId");
			guiProxy.showErrorMsg("Terminate DDM Update", "Could not terminate DDM update.", null, true);
			CdaTrace.error(TRACE_MASKT, CN, d, "ERROR, ResponseErrorId = "
					+ responseErrorId);
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Exception caught: " + e.toString(), e);
		}
	}

/*-======================================================================
 * METHOD
 *     initiateLibraryUtilities
 * 
 * PARAMETERS
 *     none
 *
 * RETURN VALUE
 *     none
 *
 * DESCRIPTION
 *     Invoke library utilities.
 *<p> 
 *=======================================================================*/
	public void initiateLibraryUtilities()
			throws PanelDisplayException
	{
		// Offers one library action per call, with no loop: display the contents, clear and reset
		// the library, or a not-supported message for the lock and delete items.
		// PanelDisplayException is traced here and not passed to callers, and other exceptions are
		// traced too.
		String d = "initiateLibraryUtilities";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

		//--------------------------------------------------
		// RC action selection box defines
		//--------------------------------------------------
		String title = "HMC Library Utilities";
		// Indexes 0 to 4 follow this order and match the switch cases below.
		String[] options =  {
				CDAUTL_RCV_DISPLAY_LIBRARY,
				CDAUTL_RCV_CLEAR_LIBRARY,
				CDAUTL_RCV_CLEAR_LOCKS,
				CDAUTL_RCV_DELETE_RELEASE_BUNDLE,
				CDAUTL_RCV_DELETE_PACKAGE };

		try
		{
			//----------------------------------------------------------
			// Create the selection list and validate the results
			//----------------------------------------------------------
			int item_selected = 0;

			if (CdaManager.CDA_DEBUG)
			{
				item_selected = CdaGuiHandler.selectFromList(guiProxy, title, options);
			}
			else
			{
				item_selected = CdaGuiHandler.selectFromList(guiProxy, title, options);
			}

			//--------------------------------------------------
			// Interpret the selection.
			//--------------------------------------------------
			switch (item_selected)
			{
			// There is no default case, so any index outside 0 to 4 passes through the switch with
			// no action.
			case 0:
				//--------------------------------------------------
				// Display Library Contents
				//--------------------------------------------------
				CdaTrace.entry(TRACE_MASKT, CN, d, "Display Library Contents");
				// A CdaException from building the list is caught by the general catch of this
				// method.
				displayLibraryImageList();
				break;

			case 1:
				//--------------------------------------------------
				// Clear Library Contents and reset the library.
				//--------------------------------------------------
				CdaTrace.entry(TRACE_MASKT, CN, d, "Clear Library Contents");
				// The finally resets the library whether clearLibrary succeeds or throws; on a
				// throw the success popup is skipped and the exception reaches the outer catch
				// after the reset.
				try
				{
					// This variable is scoped to the try block, so the finally fetches the library
					// again.
					CdaHmcImageLibrary library = CdaHmcImageLibrary.getCdaImageLibrary();
					library.clearLibrary();
					CdaTrace.entry(TRACE_MASKT, CN, d, "library cleared, about to display popup");
					guiProxy.showGeneralMsg("Clear Library Contents", CDAUTL_SUCCESSFUL_COMPLETION, null);
				}
				finally
				{
					// Reset the library.
					CdaHmcImageLibrary lib = CdaHmcImageLibrary.getCdaImageLibrary();
					lib.resetLibrary();
				}
					
				break;

			// Items 2 to 4 only show UT_FUNCTION_NOT_SUPPORTED, and their traces use the error
			// level.
			case 2:
				//--------------------------------------------------
				// Clear All Locks
				//--------------------------------------------------
				CdaTrace.error(TRACE_MASKT, CN, d, "Clear All Locks");
				guiProxy.showGeneralMsg("Clear All Locks", UT_FUNCTION_NOT_SUPPORTED, null);
				break;

			case 3:
				//--------------------------------------------------
				// Delete a Release Bundle
				//--------------------------------------------------
				CdaTrace.error(TRACE_MASKT, CN, d, "Delete a Release Bundle");
				guiProxy.showGeneralMsg("Delete a Release Bundle", UT_FUNCTION_NOT_SUPPORTED, null);
				break;

			case 4:
				//--------------------------------------------------
				// Delete a Package
				//--------------------------------------------------
				CdaTrace.error(TRACE_MASKT, CN, d, "Delete a Package");
				guiProxy.showGeneralMsg("Delete a Package", UT_FUNCTION_NOT_SUPPORTED, null);
				break;
			}
		} // END try
		catch (PanelDisplayException pe)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Caught Panel Display Exception", pe);
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Caught Exception", e);
		}
		finally
		{
			// Status 50 on every path, including the swallowed exceptions.
			setStatus(50);
			CdaTrace.exit(TRACE_MASKT, CN, d, "");
		}
	}

	/*-======================================================================
	 * METHOD
	 *     initiateRecoveryUtilities
	 * 
	 * PARAMETERS
	 *     none
	 *
	 * RETURN VALUE
	 *     none
	 *
	 * DESCRIPTION
	 *     Invoke recovery utilities.
	 *<p> 
	 *=======================================================================*/   
	public void initiateRecoveryUtilities()
			throws PanelDisplayException
	{
		// Asks for the SFI first, then shows the five recovery items once; each item works on the
		// chosen SFI, and Emergency Utilities is also given this manager's targetMtms. Unlike the
		// library menu, a PanelDisplayException at this level is rethrown.
		String d = "initiateRecoveryUtilities";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

		//--------------------------------------------------
		// RC action selection box defines
		//--------------------------------------------------
		String title = "Select Recovery Utility";
		String[] options =  null;

		//---------------------------------------------------------
		// Determine the SFI MTMS/WWNN.
		//---------------------------------------------------------
		try
		{
			// The SFI is asked for before the menu; a cancel result leaves the method.
			String nextSFI = CdaManager.getSFI(guiProxy, targetMtms);

			// A CANCEL answer returns through the finally block, which still sets status 50.
			if (nextSFI.equals("CANCEL"))
			{
				// Leave this method.
				return;
			}
			
			CdaTrace.entry(TRACE_MASKT, CN, d, "Target SFI MTMS: " + nextSFI);

			//----------------------------------------------------------
			// Create the selection list and validate the results
			//----------------------------------------------------------
			options =  new String [] {
					CDAUTL_RCV_BACKLEVEL,
					CDAUTL_RCV_PREFERENCES,
					CDAUTL_RCV_EMERGENCY,
					CDAUTL_RCV_QUIESCE_SFI,
					CDAUTL_RCV_DISPLAY_CDA_SFI_ATTRIBUTES };
			int item_selected = 0;

			if (CdaManager.CDA_DEBUG)
			{
				item_selected = CdaGuiHandler.selectFromList(guiProxy, title, options);
			}
			else
			{
				item_selected = CdaGuiHandler.selectFromList(guiProxy, title, options);
			}
			
			// Index order follows the options array; any other index hits the default and the
			// method returns.
			switch (item_selected)
			{
			case 0:
				//--------------------------------------------------
				// Backlevel (not supported)
				//--------------------------------------------------
				CdaTrace.entry(TRACE_MASKT, CN, d, "Backlevel Firmware Operation");
				guiProxy.showGeneralMsg("Backlevel Firmware Operation", UT_FUNCTION_NOT_SUPPORTED, null);
				break;
				
			case 1:
				//--------------------------------------------------
				// Preferences
				//--------------------------------------------------
				CdaTrace.entry(TRACE_MASKT, CN, d, "Advanced configuration");
				// Static method of the base class, given only the proxy.
				CdaRequestManager.displayPreferences(guiProxy);
				break;

			case 2:
				//--------------------------------------------------
				// Emergency Utilities
				//--------------------------------------------------
				{
					CdaTrace.entry(TRACE_MASKD, CN, d, "Emergency Utilities");
					// The action receives the proxy, this manager's SF MTMS and the chosen SFI
					// under CdaSD keys; its start call decides what recovery runs.
					CdaRecoveryServiceAction action = new CdaRecoveryServiceAction();
					HashMap parms = new HashMap();
					parms.put("GUI_PROXY", guiProxy);
					parms.put(CdaSD.CDA_SF_MTMS, targetMtms);
					parms.put(CdaSD.CDA_SFI_MTMS, nextSFI);

					try
					{
						// A failure is traced without the exception object, and no message is
						// shown to the user.
						action.start(parms);
					}
					catch (Exception e)
					{
						// Ignore!
						CdaTrace.error(TRACE_MASKT, CN, d, "Recovery failed");
					}
				}
				break;

			case 3:
				//--------------------------------------------------
				// Quiesce SFI
				//--------------------------------------------------
				try
				{
					// Only CdaException gives the quiesce error popup; any other exception goes to
					// the outer catch and is only traced.
					CdaUtilities.quiesceSfi(nextSFI);
					CdaTrace.text(TRACE_MASKT, CN, d, "Quiesced successfully, showing dialog");
					guiProxy.showGeneralMsg("Quiesce SFI", CDAUTL_SUCCESSFUL_COMPLETION, null);
				}
				catch (CdaException ce)
				{
					CdaTrace.error(TRACE_MASKT, CN, d, "Exception on Quiesce SFI: ", ce);
					guiProxy.showGeneralMsg("Quiesce SFI", CDAUTL_QUIESCE_ERROR, null);
				}
				break;

			case 4:
				//--------------------------------------------------
				// Display CDA SFI Attributes
				//--------------------------------------------------
				try
				{
					// Eight fixed attribute names are read out of the returned map, one display
					// line each in the form name = value.
					Map tempMap = CdaUtilities.getCdaStatusOnLpar(nextSFI);
					
					String mstmp[] = new String[8];
					HashMap mstmapcdautls = (HashMap)tempMap;
					// A null map leaves all eight lines null and the panel is still shown; a
					// missing key throws NullPointerException, which the inner catch does not
					// take, so the outer catch logs it and no panel appears.
					if (mstmapcdautls != null)
					{
						mstmp[0] = new String("cdaCommittedBundleVrmf = " + mstmapcdautls.get("cdaCommittedBundleVrmf").toString());
						mstmp[1] = new String("cdaUpdateBundleVrmf = " + mstmapcdautls.get("cdaUpdateBundleVrmf").toString());
						mstmp[2] = new String("cdaUpdatePhaseEffector = " + mstmapcdautls.get("cdaUpdatePhaseEffector").toString());
						mstmp[3] = new String("cdaUpdatePhaseManagedSystemMTMS = " + mstmapcdautls.get("cdaUpdatePhaseManagedSystemMTMS").toString());
						mstmp[4] = new String("cdaUpdatePhasePackage = " + mstmapcdautls.get("cdaUpdatePhasePackage").toString());
						mstmp[5] = new String("cdaUpdatePhaseRecoveryMap = " + mstmapcdautls.get("cdaUpdatePhaseRecoveryMap").toString());
						mstmp[6] = new String("cdaUpdatePhaseSRC = " + mstmapcdautls.get("cdaUpdatePhaseSRC").toString());
						mstmp[7] = new String("cdaUpdateStatus = " + mstmapcdautls.get("cdaUpdateStatus").toString());
					}

					try
					{
						Map panel = new HashMap();
						panel.put("action0" + "_title", "CDA SFI Attributes");
						panel.put("action0" + "_list", mstmp);
						panel.put("action0" + "_option", null);
						panel.put("action0" + "_button", new String[]{ new String("OK") });
						CdaTrace.entry(TRACE_MASKD, CN, d, "Displaying Panel with Data");
						// A panel failure here is traced locally and does not reach the outer
						// rethrow.
						guiProxy.displayPanel("action0", panel, CALLER_ID);
					}
					catch (PanelDisplayException pe)
					{
						CdaTrace.error(TRACE_MASKT, CN, d, "Exception caught on guiProxy.displayPanel()", pe);
					}
				}
				catch (CdaException ce)
				{
					CdaTrace.error(TRACE_MASKT, CN, d, "Exception on Display CDA SFI Attributes: ", ce);
				}
				break;
	
			default:
				// Return to previous menu.
				break;
			} // END SWITCH
		} // END try
		catch (PanelDisplayException pe)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Caught Panel Display Exception", pe);
			// Rethrown after tracing, so the caller sees panel failures from the SFI prompt and
			// the menu.
			throw pe;
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Caught Exception", e);
		}
		finally
		{
			setStatus(50);
			CdaTrace.exit(TRACE_MASKT, CN, d, "");
		}
	}

	
/*-======================================================================
 * METHOD
 *     initiateUtilitiesRequest
 * 
 * PARAMETERS
 *     none
 *
 * RETURN VALUE
 *     none
 *
 * DESCRIPTION
 *     Route the Utility request selection.
 *<p> 
 *=======================================================================*/
	public void initiateUtilitiesRequest()
			throws PanelDisplayException
	{
		// Main request-control loop: each pass checks for previously suspended SFI updates, lists
		// every request with one boolean flag per row, and applies Suspend, Terminate or Resume to
		// exactly one flagged request. Refresh rebuilds the list; Cancel or an empty list ends the
		// loop, and selection errors show ECDAGUI100 or ECDAGUI101 and present the list again.
		String d = "initiateUtilitiesRequest";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");
		String DH  = "action0";
		String DHT = DH.concat("_title");
		String DHL = DH.concat("_list");
		String DHO = DH.concat("_option");
		String DHB = DH.concat("_button");

		// The CdaManager singleton is taken once and reused on every pass.
		CdaManager cda = CdaManager.getCdaManager();

		try
		{
			boolean loop = true;
			// Each pass first calls checkForPreviouslySuspendedSfiUpdates, so its effects are in
			// place before the request list is read.
			while (loop)
			{
				//--------------------------------------------------
				// Check for previously suspended SFI updates.
				//--------------------------------------------------
				cda.checkForPreviouslySuspendedSfiUpdates();

				//--------------------------------------------------
				// Get the currently active requests
				//--------------------------------------------------
				CdaRequestManager [] reqList = cda.getRequestList(0);

				// With no requests the error popup is shown and the loop ends, as in
				// displayRequestStatus.
				if (reqList == null || reqList.length == 0)
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "No requests to manage.");
					guiProxy.showErrorMsg("Display Request", CDAUTL_DISPLAY_NO_REQUESTS, "", true);
					loop = false;
					continue;
				}

				CdaTrace.entry(TRACE_MASKT, CN, d, "Build Request Status Display");
				CdaTrace.entry(TRACE_MASKT, CN, d, "Request List Length = " + reqList.length);

				//--------------------------------------------------
				// Build the Display.
				//--------------------------------------------------
				String req_target = null;
				String req_status = null;
				String req_type   = null;

				String[] list = new String[reqList.length];

				for (int i = 0; i < reqList.length; i++)
				{
					req_type = reqList[i].requestType;
					req_target = "";
					if (reqList[i].targetImageMtms == null)
					{
						req_target = ((CdaRequestManager)reqList[i]).targetMtms;
					}
					else
					{
						req_target = reqList[i].targetImageMtms;
					}
					
					req_status = reqList[i].getStatusString( reqList[i].getStatus() );
					// Rows use slash separators to match the Type / MTMS / Status layout of the
					// title.
					list[i] = req_type + " / " + req_target + " / " + req_status;

					CdaTrace.entry(TRACE_MASKT, CN, d, "Request " + i + " : " + list[i]);
				}

				String   BTN_SUSPEND = "Suspend an Active Operation";
				String   BTN_TERMINATE = "Terminate an Operation";
				String   BTN_RESUME = "Resume a Suspended Operation";
				String   BTN_REFRESH = "Refresh";
				String   BTN_CANCEL  = "Cancel";

				// Button values come back as Button1 to Button5 in this order: Suspend, Terminate,
				// Resume, Refresh, Cancel, as the checks below assume.
				String[] options = {
						BTN_SUSPEND,
						BTN_TERMINATE,
						BTN_RESUME,
						BTN_REFRESH,
						BTN_CANCEL };

				HashMap panel = new HashMap();
				panel.put(DHT, CDAUTL_DISPLAY_TITLE);
				panel.put(DHL, list);
				panel.put(DHB, options);
				CdaTrace.entry(TRACE_MASKT, CN, d, "Display Request Status to User.");
				CdaTrace.entry(TRACE_MASKT, CN, d, list);
				// The returned map replaces panel; its _list entry is read as a boolean array with
				// one flag per row, and its _button entry as the button name.
				panel = (HashMap)guiProxy.displayPanel(DH, panel, "");

				CdaTrace.entry(TRACE_MASKT, CN, d, "Display Panel Map Returned:" +
						panel.toString());

				// selected_list_item stays -1 when nothing is flagged; the count covers flagged
				// rows seen before the scan stops.
				int selected_list_item = -1;
				int selected_request_count = 0;
				boolean [] checked = (boolean [])(panel.get(DHL));
				for (int i = 0; i < checked.length; i++)
				{
					if (checked[i])
					{
						CdaTrace.entry(TRACE_MASKT, CN, d, "User selected index " + i + " "
								+ checked[i]);
						selected_request_count++;
						// On the second flagged row the error popup appears and the scan stops;
						// flags false, true, true set item 1, then at row 2 the count reaches 2,
						// the error shows, and the check below goes back to a fresh display.
						if (selected_list_item != -1)
						{
							// The user selected more than one item
							// from the list.  Send an error msg and
							// re-present the list.
							CdaTrace.error(TRACE_MASKT, CN, d, "More than one item selected.");
							String err_msg = "ECDAGUI100";
							CdaTrace.error(TRACE_MASKT, CN, d, "GUI showErrorMsg for " + err_msg);
							guiProxy.showErrorMsg("", err_msg, "", true);
							break;
						}

						selected_list_item = i;
						CdaTrace.entry(TRACE_MASKT, CN, d, "User selected:" +
								reqList[selected_list_item]);
					}
				}

				// A count above one presents the list again without acting, so Refresh or Cancel
				// pressed with several rows flagged has no effect on that pass.
				if (selected_request_count > 1)
				{
					continue;
				}

				String button_selected = (String)(panel.get(DHB));

				if (selected_list_item == -1)
				{
					//--------------------------------------------------
					// User did not select an item from the list.  The
					// options are Refresh and Cancel, which are not
					// presented with a list.  If the caller chose the
					// Refresh option then display the menu again.
					// Otherwise exit the loop
					//--------------------------------------------------
					if (button_selected.equals("Button4"))
					{
						CdaTrace.entry(TRACE_MASKT, CN, d, "BUTTON -> Refresh");
						loop = true; // redisplay panel with refreshed data
					}
					else if (button_selected.equals("Button5"))
					{
						CdaTrace.entry(TRACE_MASKT, CN, d, "BUTTON -> Cancel");
						loop = false;
					}
					else
					{
						// Remind the user to select an item.
						CdaTrace.error(TRACE_MASKT, CN, d, "User did not select anything.");
						String err_msg = "ECDAGUI101";
						CdaTrace.error(TRACE_MASKT, CN, d, "GUI showErrorMsg for " + err_msg);
						guiProxy.showErrorMsg("", err_msg, "", true);
					}
					// All three no-selection branches continue, and only Cancel has set loop to
					// false.
					continue;
				}

				//--------------------------------------------------
				// Perform the action against the single selected
				// item, or handle Refresh and Cancel.
				//--------------------------------------------------
				CdaRequestManager selectedRequest = reqList [ selected_list_item ];
				// With one row flagged, the button acts on that row's manager and the loop keeps
				// running unless Cancel was pressed; an unknown button name does nothing and the
				// list is shown again.
				CdaTrace.entry(TRACE_MASKT, CN, d, "Selected Request:"
						+ selectedRequest.toString());
				
				//--------------------------------------------------
				// SUSPEND
				//--------------------------------------------------
				if (button_selected.equals("Button1"))
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "BUTTON -> Suspend");
					suspendRequest(selectedRequest);
				}
				//--------------------------------------------------
				// TERMINATE
				//--------------------------------------------------
				else if (button_selected.equals("Button2"))
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "BUTTON -> Terminate");
					terminateRequest(selectedRequest);
				}
				//--------------------------------------------------
				// RESUME
				//--------------------------------------------------
				else if (button_selected.equals("Button3"))
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "BUTTON -> Resume");
					resumeRequest(selectedRequest);
				}
				//--------------------------------------------------
				// REFRESH (redisplay data)
				//--------------------------------------------------
				else if (button_selected.equals("Button4"))
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "BUTTON -> Refresh");
					loop = true; // redisplay panel with refreshed data
				}
				//--------------------------------------------------
				// CANCEL (leave this panel)
				//--------------------------------------------------
				else if (button_selected.equals("Button5"))
				{
					CdaTrace.entry(TRACE_MASKT, CN, d, "BUTTON -> Cancel");
					loop = false;
				}
			} // END of LOOP
		} // END TRY
		catch (PanelDisplayException pe)
		{
			// Rethrown without a trace; the finally still sets status 50.
			throw pe;
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, d, "Caught Exception", e);
		}
		finally
		{
			setStatus(50);
			CdaTrace.exit(TRACE_MASKT, CN, d, "");
		}
	}

/*-======================================================================
 * METHOD
 *     displayLibraryImageList
 * 
 * PARAMETERS
 *     none
 *
 * RETURN VALUE
 *     none
 *
 * DESCRIPTION
 *     Display the release bundles held in the HMC image library.
 *<p> 
 *=======================================================================*/
	public void displayLibraryImageList()
			throws CdaException
	{
		// Builds one header row plus one row per release bundle and shows them in a status panel
		// under the inherited title. Exceptions from the library are not caught here and go to the
		// caller.
		String d = "displayLibraryImageList";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

		// Each column label is padded to ten characters; bundle rows follow the same layout by
		// padding the VRMF to ten.
		String   HDR   = "Type      VRMF      Status    ";
		String   H_S   = "Bundle    ";
			
		String[] LIST_ITEM_STRING;

		//--------------------------------------------------
		// Get the library of image files
		//--------------------------------------------------
		CdaHmcImageLibrary library = CdaHmcImageLibrary.getCdaImageLibrary();
		CdaReleaseBundle [] collection = library.getReleaseBundleList();

		String COMPLETE;
		String BUF;

		//--------------------------------------------------
		// Build the list of package images available within
		// the library.
		//--------------------------------------------------
		LIST_ITEM_STRING = new String [collection.length+1];

		// The array always has one slot more than the bundle count; with no bundles its only slot
		// holds the empty-library line.
		if (collection.length > 0)
		{
			LIST_ITEM_STRING[0] = HDR;

			for (int i=0; i<collection.length; i++)
			{
				//---------------------------------------------------
				// Display the Release Bundle
				//---------------------------------------------------
				BUF = collection[i].getVRMF();
				// Padding then cutting gives exactly ten characters: a VRMF of ABC becomes ABC
				// plus seven spaces, and one longer than ten keeps its first ten.
				BUF = BUF + "          ";
				BUF = BUF.substring(0,10);
				COMPLETE = "";

				// Only incomplete bundles get a status word; complete ones leave the status column
				// empty.
				if (collection[i].isBundleComplete() == false)
				{
					COMPLETE = COMPLETE + "  Incomplete";
				}

				// Row i+1 holds bundle i because row 0 is the header; an incomplete bundle ABC
				// gives Bundle, ABC padded to ten, two spaces and Incomplete.
				LIST_ITEM_STRING[i+1] = (H_S + BUF + COMPLETE);
			}
		}
		else
		{
			LIST_ITEM_STRING[0] = "Library is empty.";
		}
		
		CdaGuiHandler.displayStatusPanel(guiProxy, title, LIST_ITEM_STRING);
	}

	/*-======================================================================
	 * METHOD
	 *     backlevelSystemFirmware
	 * 
	 * DESCRIPTION
	 *     Does nothing.
	 *<p> 
	 *=======================================================================*/
	public void backlevelSystemFirmware()
	{
	}
	
	/*-======================================================================
	 * METHOD
	 *     suspendRequest
	 *
	 * PARAMETERS
	 * @param manager
	 *
	 * DESCRIPTION
	 *     Suspend an update request, or offer to remove any other request.
	 *
	 *=======================================================================*/   
	public void suspendRequest(CdaRequestManager manager)
	{
		// Only a CdaUpdateRequestMgr is suspended, through setSuspendRequest with no status check
		// here. For any other type the user is asked to confirm a terminate instead, and on yes
		// its status becomes 50 and CdaManager is told a request closed. Exceptions are traced and
		// swallowed.
		String d = "suspendRequest";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

			try
			{
				if(manager instanceof CdaUpdateRequestMgr)
				{
					manager.setSuspendRequest();
				}
				else	// Only test Suspend -> Terminate for non-Update requests.
				{
					// Declining the confirmation leaves the request unchanged.
					if (guiProxy.showConfirmMsg("Confirm", CDAUTL_CANNOT_SUSPEND_CONFIRM_TERMINATE, CALLER_ID) == true) 
					{
						CdaTrace.entry(TRACE_MASKT, CN, d,
								"Removing " + manager.requestType + " request.");
						// The status change comes before the requestClosed notice, the same order
						// terminateRequest uses.
						manager.setStatus(50);
						CdaManager.getCdaManager().requestClosed();
					}
				}
			}
			catch (Exception e)
			{
				CdaTrace.error(TRACE_MASKT, CN, d, "Exception Caught", e);
			}
			CdaTrace.exit(TRACE_MASKT, CN, d, ""); 
	}	// END	suspendRequest();

	/*-======================================================================
	 * METHOD
	 *     resumeRequest
	 * 
	 * PARAMETERS
	 * @param manager
	 *
	 * DESCRIPTION
	 *     Restart a suspended update request.
	 *
	 *=======================================================================*/   
	public void resumeRequest(CdaRequestManager manager)
	{
		// Resumes only an update request in status 30; any other status or type is traced and left
		// alone. It takes the SF update lock with the request's own target, proxy and lock token,
		// restarts the SFI update, and afterwards terminates the request unless it is back in
		// status 30.
		String d = "resumeRequest";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

			try
			{
				if((manager.getStatus() == 30)
						&& (manager instanceof CdaUpdateRequestMgr))
				{
					CdaUpdateRequestMgr update_mgr = (CdaUpdateRequestMgr) manager;

					//-----------------------------------------------
					// Get the lock and restart the request.
					//-----------------------------------------------
					boolean get_lock;

					// If the lock is refused nothing is restarted and only a trace is written.
					get_lock = update_mgr.getLockForSfUpdate
						(update_mgr.targetMtms, update_mgr.guiProxy, update_mgr.lockToken );

					if (get_lock == true)
					{ 
						try
						{
							// A failure while restarting forces status 30, so the check below
							// keeps the request instead of terminating it.
							update_mgr.startSfiUpdateRequest();
						}
						catch(Exception ce)
						{
							CdaTrace.error(TRACE_MASKT, CN, d, ce.getMessage(), ce);
							update_mgr.setStatus(30);
						}
						// Status is read after startSfiUpdateRequest returns: 30 keeps the
						// request, any other value calls the update manager's own no-argument
						// terminateRequest, not this class's terminateRequest(manager).
						if(manager.getStatus() == 30)
						{ 
							CdaTrace.error(TRACE_MASKT, CN, d,
									"CdaException - Suspended this Request");
						}
						else
						{
							CdaTrace.error(TRACE_MASKT, CN, d,
									"CdaException - Terminate this Request.");
							update_mgr.terminateRequest();
						}

						// requestClosed is called on both branches once the lock was obtained.
						CdaManager cda_manager = CdaManager.getCdaManager();
						cda_manager.requestClosed();

						CdaTrace.exit(TRACE_MASKT, CN, d, "");

					}
					else
					{
						CdaTrace.error(TRACE_MASKT, CN, d,
								"TODO: Failed to get service lock.");
					}
				}			
				else //Running request
				{					
					CdaTrace.entry(TRACE_MASKT, CN, d, 
					"Request " + manager.requestType + " found in " + manager.getStatus() + " state.");
				}
			}
			catch (Exception ex)
			{
				CdaTrace.error(TRACE_MASKT, CN, d, "Exception Caught", ex);
			}
		CdaTrace.exit(TRACE_MASKT, CN, d, ""); 
	}

	/*-======================================================================
	 * METHOD
	 *     terminateRequest
	 * 
	 * PARAMETERS
	 * @param manager
	 *
	 * DESCRIPTION
	 *     Remove a request, or offer to suspend a running update request.
	 *
	 *=======================================================================*/   
	public void terminateRequest(CdaRequestManager manager)
	{
		// Non-update requests are set to status 50 and closed at once without confirmation. For
		// update requests the status decides: 29 shows the cannot-terminate-while-suspending
		// message, 30, 40, 180 and 200 are closed, and any other status counts as running, where
		// the user may confirm a suspend instead.
		String d = "terminateRequest";
		CdaTrace.begin(TRACE_MASKT, CN, d, "");

			try
			{
				// Only test Terminate -> Suspend for update requests.
				if(manager instanceof CdaUpdateRequestMgr)
				{
					if(manager.getStatus() == 29)
					{
						//---------------------------------------------
						//Notify the user that the request is suspending, 
						//do not terminate the request
						//---------------------------------------------
						guiProxy.showGeneralMsg(CDAUTL_DISPLAY_TITLE_CANNOT_TERMINATE,
								CDAUTL_CANNOT_TERMINATE_SUSPENDING,
								CALLER_ID);
					}
					else if ((manager.getStatus() == 30)  ||
							 (manager.getStatus() == 180) ||
							 (manager.getStatus() == 40)  ||
							 (manager.getStatus() == 200))
					{
						// Status 180 is first moved to 200, so such a request passes through 200
						// before reaching 50.
						if (manager.getStatus() == 180)
						{
							manager.setStatus(200); 
						}

						CdaTrace.entry(TRACE_MASKT, CN, d,
								"Removing " + manager.requestType + " request.");
						manager.setStatus(50);
						CdaManager.getCdaManager().requestClosed();
					}
					else // Running Update Request Found
					{
						CdaTrace.entry(TRACE_MASKT, CN, d, "Running UpdateRequest Found");
						// Declining leaves the running request untouched.
						if (guiProxy.showConfirmMsg("Confirm", CDAUTL_CANNOT_TERMINATE_CONFIRM_SUSPEND, CALLER_ID) == true)
						{
							manager.setSuspendRequest();
						}
					}
				}
				else
				{
					CdaTrace.entry(TRACE_MASKT, CN, d,
							"Removing " + manager.requestType + " request.");
					manager.setStatus(50);
					CdaManager.getCdaManager().requestClosed();
				}
			}
			catch (Exception e)
			{
				CdaTrace.error(TRACE_MASKT, CN, d, "Exception Caught", e);
			}

		CdaTrace.exit(TRACE_MASKT, CN, d, ""); 
	}

	/**
	 * Takes an MTMS and a proxy but has an empty body, so a call has no effect.
	 */
	public void clearHmcImageLibrary(String mtms, GUIProxy proxy)
	{
	}

}
