/*
 * Drives the SFI resources task. On the first request it takes the name of the first selected
 * target and asks an SFIResourcesManager to load that object, handing it the GUI proxy built in
 * the constructor. On later requests it reads the clicked button and the current panel id from the
 * request and calls the matching manager method. The manager is created once and reused, and the
 * panel data map is kept in a field, so a Help click can leave the earlier map in place. Manager
 * display failures come back as TaskletException, while any other exception terminates the
 * response.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.svcutl.SFIResourcesManager;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.hwmca.fw.tasklet.TaskletException;

import java.util.HashMap;

public class ManageSFIResourcesTasklet extends MMPanelTasklet
	{
	//TRACE level
	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";



	/**
	 * Name of the first selected target, set on the initial request and used to fetch the SFI
	 * object.
	 */
	private String SFI_MTMS;
	/**
	 * Created on the initial request and reused by every later request handled by this tasklet
	 * instance.
	 */
	SFIResourcesManager manager;
	/**
	 * Panel data from the latest request. Most panels skip reloading it on a Help click, so the
	 * earlier map stays.
	 */
	private HashMap _hm;

	/**
	* Constructor
	 */
	public ManageSFIResourcesTasklet()
		{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesTasklet() ");
		// Starts empty, so the field is never null before the first panelData is read.
		_hm = new HashMap();
		// Sets the inherited gui field. The same proxy is later passed to the manager on the
		// initial request.
		gui = new ManageSFIResourcesGUIProxy(this);
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--ManageSFIResourcesTasklet()");
		}
	/*
	 * implement abstract method
	 */
	public void cleanupOnError()
		{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesTasklet.cleanupOnError()");

		if (manager != null)
			{
			}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--ManageSFIResourcesTasklet.cleanupOnError()");

		}

	public void handleRequest(PanelTaskletRequest request, PanelTaskletResponse response)
		throws TaskletException
		{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesTasklet.handleRequest() ");
		// Stays empty on the initial path; only the later-request path reads the panel id.
		String currentPanelId = "";

		if (request.isInitialRequest())
			{ // first time we're called?
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "-->ManageSFIResourcesTasklet.handleRequest()** initial request");

			// Only element 0 of the selection is used. An empty selection throws
			// ArrayIndexOutOfBoundsException here, outside any catch, so the exception reaches the
			// caller.
			SFI_MTMS = getSelectedTargets()[0].getName().toString();

			// If the initial request arrives again on the same instance, the existing manager is
			// kept rather than replaced.
			if (manager == null)
				{
				manager = new SFIResourcesManager();
				}

			try
				{
				manager.retrieveSFIObject(gui, SFI_MTMS);
				}
			catch (PanelDisplayException e1)
				{
				// Only the exception message is carried over, and no stack trace is recorded on
				// this path.
				throw new TaskletException(e1.getMessage());
				}
			}
		else
			{
			Trace.trace(TRACE_MASKT, "->ManageSFIResourcesTasklet.handleRequest()** not initial request ");

			// Both request values are cast to String. If button is missing, the first equals call
			// below throws NullPointerException, and the generic catch turns that into a
			// terminated response.
			String button = (String)request.getData("button");
			Trace.trace(TRACE_MASKT, "Button clicked is : " + button);

			Object o = null;

			currentPanelId = (String)request.getData("currentPanelId");
			Trace.trace(TRACE_MASKT, "current panel is : " + currentPanelId);

			try
				{
				// Exit, ViewProperties and Previous are tested before the panel id, so they behave
				// the same on every panel. Exit takes no action here.
				if (button.equals("Exit_button"))
					{
					}
				else if (button.equals("ViewProperties_button"))
					{
					// Reads this request's panel data before handing it to the manager.
					_hm = (HashMap)request.getData("panelData");
					manager.viewProperties(_hm);
					// view Properties button on main system panel
					}
				else if (button.equals("Previous_button"))
					{
					// previous button
					manager.viewPreviousPanel();
					}
				else if (currentPanelId.equals("ManageSFIResourcesPanel"))
					{
					Trace.trace(TRACE_MASKT, "Step 1");
					// Help leaves _hm as the earlier map. Every other button replaces it with this
					// request's panel data before any key is added.
					if (!button.equals("Help_button"))
						_hm = (HashMap)request.getData("panelData");
					Trace.trace(TRACE_MASKT, "Step 2");

					if (button.equals("ViewLssGroup0_button"))
						{
						Trace.trace(TRACE_MASKT, "Step 3a");
						// The two LSS buttons lead to the same manager call; only this type value,
						// even or odd, tells them apart.
						_hm.put("type", "even");
						manager.retrieveLSSList(_hm);
						//retrieve even lss group List
						}
					else if (button.equals("ViewLssGroup1_button"))
						{
						Trace.trace(TRACE_MASKT, "Step 3b");
						_hm.put("type", "odd");
						manager.retrieveLSSList(_hm);
						//retrieve odd lss group List
						}
					else if (button.equals("ViewSegmentPools0_button"))
						{
						//retrieve even Segment Pool List
						_hm.put("type", "0");
						// Segment pools use type 0 or 1, and the map's button entry is also
						// rewritten before the call. For example, ViewSegmentPools1_button becomes
						// type 1 with button ViewOddSegmentPools_button.
						_hm.put("button", "ViewEvenSegmentPools_button");
						manager.retrieveSegmentPools(_hm);
						}
					else if (button.equals("ViewSegmentPools1_button"))
						{
						//retrieve odd Segment pool List
						_hm.put("type", "1");
						_hm.put("button", "ViewOddSegmentPools_button");
						manager.retrieveSegmentPools(_hm);
						}
					else if (button.equals("ViewSfiArraySites_button"))
						{
						// view sfi array sites button on system resource Panel
						manager.retrieveArraySites(_hm);
						}
					else if (button.equals("ViewVolumeGroups_button"))
						{
						// view volumes groups button on system resource panel
						manager.retrieveVolumeGroups(_hm);
						}
					else if (button.equals("ViewAddressGroups_button"))
						{
						// view address groups button on system resource panel
						manager.retrieveAddressGroups(_hm);
						}
					else if (button.equals("ViewScsiHostPorts_button"))
						{
						// view scsi host ports button on system resource panel
						manager.retrieveSCSIHostPorts(_hm);
						}
					else if (button.equals("Help_button"))
						{

						}
					Trace.trace(TRACE_MASKT, "Step 4");

					}

				else if (currentPanelId.equals("AddressGroupsListPanel"))
					{
					if (!button.equals("Help_button"))
						_hm = (HashMap)request.getData("panelData");
					if (button.equals("ViewLss_button"))
						{
						//retrieve lss list
						manager.retrieveLSSList(_hm);
						}
					else if (button.equals("ViewProperties_button"))
						{
						// view properties of the selected address groups
						manager.viewProperties(_hm);
						}
					else if (button.equals("Help_button"))
						{
						}

					}
				else if (currentPanelId.equals("ViewLssGroupListPanel"))
					{
					Trace.trace(TRACE_MASKT, "ManageSFIResourcesTasklet.handleRequest :ViewLssGroupListPanel");
					// This panel replaces _hm even for Help, unlike its neighbours.
					_hm = (HashMap)request.getData("panelData");
					if (button.equals("ViewVolumes_button"))
						{
						//retrieve lss volumes list
						manager.retrieveLSSVolumes( _hm);
						}
					else if (button.equals("ViewProperties_button"))
						{
						// get all the selected lss groups from the list
						manager.viewProperties(_hm);
						}
					else if (button.equals("Help_button"))
						{

						}
					}
				else if (currentPanelId.equals("ViewSCSIHostPortsPanel"))
					{
					// Only Help is recognised on this panel, and it takes no action.
					if (button.equals("Help_button"))
						{

						}
					}
				else if (currentPanelId.equals("VolumesListPanel"))
					{
					// ViewRanks takes no action on this panel. _hm is replaced only for
					// ViewProperties, so other buttons keep the earlier map.
					if (button.equals("ViewRanks_button"))
						{
						}
					else if (button.equals("ViewProperties_button"))
						{
						_hm = (HashMap)request.getData("panelData");
						// view properties of the selected volumes
						manager.viewProperties(_hm);
						}
					else if (button.equals("Help_button"))
						{

						}
					}
				else if (currentPanelId.equals("SegmentPoolsListPanel"))
					{
					if (!button.equals("Help_button"))
						_hm = (HashMap)request.getData("panelData");

					if (button.equals("ViewRanks_button"))
						{
						//retrieve ranks list
						manager.retrieveRanks( _hm);
						}
					else if (button.equals("ViewProperties_button"))
						{
						// view properties of the selected segment pools
						manager.viewProperties(_hm);
						}
					else if (button.equals("Help_button"))
						{
						}
					}
				else if (currentPanelId.equals("RanksListPanel"))
					{
					if (!button.equals("Help_button"))
						_hm = (HashMap)request.getData("panelData");
					if (button.equals("ViewArrays_button"))
						{
						// retrieve arrays list
						_hm = (HashMap)request.getData("panelData");
						manager.retrieveArrays( _hm);
						}
					else if (button.equals("ViewVolumes_button"))
						{
						_hm = (HashMap)request.getData("panelData");
						// retrieve volumes of the selected ranks
						manager.retrieveRankVolumes( _hm);
						}
					else if (button.equals("ViewProperties_button"))
						{
						_hm = (HashMap)request.getData("panelData");
						// view properties of the selected ranks
						manager.viewProperties(_hm);
						}
					else if (button.equals("Help_button"))
						{
						}
					}
				else if (currentPanelId.equals("ArrayListPanel"))
					{
					if (!button.equals("Help_button"))
						_hm = (HashMap)request.getData("panelData");
					// ViewArraySites uses the same retrieveArraySites call as the main panel.
					// ViewVolumes further down shares retrieveRankVolumes with the ranks panel.
					if (button.equals("ViewArraySites_button"))
						{
						// retrieve array sites list
						manager.retrieveArraySites( _hm);
						}
					else if (button.equals("ViewVolumes_button"))
						{
						// retrieve volumes of the selected arrays
						manager.retrieveRankVolumes( _hm);
						}
					else if (button.equals("ViewProperties_button"))
						{
						// view properties of the selected arrays
						manager.viewProperties(_hm);
						}

					else if (button.equals("Help_button"))
						{

						}
					}
				else if (currentPanelId.equals("ArraySitesListPanel"))
					{
					// Traced under TRACE_MASKF rather than TRACE_MASKT, and written whatever the
					// value of Trace.LEVEL.
					Trace.trace(TRACE_MASKF, "I am in arraysites list panel");

					if (!button.equals("Help_button"))
						_hm = (HashMap)request.getData("panelData");
					if (button.equals("ViewDdm_button"))
						{
						Trace.trace(TRACE_MASKF, "button clicked is ViewDdm_button");
						// retrieve ddms list
						manager.retrieveDDM( _hm);
						}
					else if (button.equals("ViewProperties_button"))
						{
						// view properties of the selected array sites
						manager.viewProperties( _hm);
						}

					else if (button.equals("Help_button"))
						{

						}
					}
				else if (currentPanelId.equals("ViewVolumeGroupsListPanel"))
					{
					if (!button.equals("Help_button"))
						_hm = (HashMap)request.getData("panelData");
					// A single manager call covers both the volume map and the volume mask.
					if (button.equals("ViewVolumeMapMask_button"))
						{
						// retrieve volume map/mask
						manager.retrieveVolumesMapMask( _hm);
						}
					else if (button.equals("ViewProperties_button"))
						{
						// view volume groups properties
						manager.viewProperties(_hm);
						}
					else if (button.equals("Help_button"))
						{

						}
					}
				else if (currentPanelId.equals("VolumeMapTable"))
					{
					// The table panels recognise only Help, and it takes no action.
					if (button.equals("Help_button"))
						{

						}
					}
				else if (currentPanelId.equals("VolumeMaskTable"))
					{
					if (button.equals("Help_button"))
						{

						}
					}
				else if (currentPanelId.equals("DDMListPanel"))
					{
					if (button.equals("ViewProperties_button"))
						{
						// On the DDM list, panel data is reloaded only for this button.
						_hm = (HashMap)request.getData("panelData");
						manager.viewProperties( _hm);
						}
					else if (button.equals("Help_button"))
						{

						}
					}

				} //end try
			catch (PanelDisplayException e)
				{
				// Manager display failures are traced with the full stack. They are then rethrown
				// with only the message, so the framework receives a TaskletException.
				Trace.trace(TRACE_MASKT,
							" Exception from SFIResourcesManager: " + getStackTraceString(e));
				throw new TaskletException(e.getMessage());
				}
			catch (Exception x)
				{
				// Any other exception is traced and ends the response, including a
				// NullPointerException from a missing button or panel id. The early return skips
				// the exit trace.
				Trace.trace(TRACE_MASKF, "caught Exception from Processmanager: " + x.getMessage() + getStackTraceString(x));
				response.terminate();
				return;
				} //end catch
			} //end else
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--ManageSFIResourcesTasklet.handleRequest() ");
		} //end method handleRequest

	/**
	 * Returns the exception's toString followed by one line per stack frame. For an exception with
	 * two frames, the result is three lines, each ending in a newline.
	 */
	private static String getStackTraceString(Exception e)
		{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->SFIResourcesTasklet.getStackTraceString(Exception)");
		StringBuffer sb = new StringBuffer();
		// Add stack trace to string buffer
		sb.append(e.toString());
		sb.append("\n");
		StackTraceElement[] stackTrace = e.getStackTrace();
		for (int i = 0; i < stackTrace.length; ++i)
			{
			// Add each individual stack trace element description
			sb.append(stackTrace[i].toString()).append("\n");
			}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-SFIResourcesTasklet.getStackTraceString(Exception)");
		return sb.toString();
		}



	} //end class ManageSFIResourcesTasklet
