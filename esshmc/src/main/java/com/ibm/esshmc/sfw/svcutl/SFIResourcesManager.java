/*
 * Drives the panels for one selected SFI: an attribute view of the image, lists of its LSSs,
 * volumes, address groups, volume groups, segment pools, ranks, arrays, array sites, DDMs and SCSI
 * host ports, a properties view for one selected item, and a volume group's map or mask. Each
 * public retrieve method reads selection keys such as "selectedSfi" and "button" from the HashMap
 * the calling panel supplies. It then runs a query through the inherited query methods, a
 * VolumesManager or SfUtilityManagerAttributes, stores the result under a panel-specific key and
 * calls displayPanel with a panel ID. The query methods are followed at once by a read of an
 * inherited gui*List field, so query and read must stay in that order. retrieveSFIObject records
 * _storageFacilityMTMS on the instance, and viewProperties builds every search from it. Failures
 * are traced and shown through displayErrorMsg; most methods then rethrow them as
 * PanelDisplayException.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.util.RMCJavaHelper;
import com.ibm.rsct.util.CtInt32;

import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

public class SFIResourcesManager extends ResourceManagerUtilities
{

	/**
	 * TRACE_MASKT marks entry, exit and step traces, and TRACE_MASKF marks exception traces and
	 * value dumps. CALLER_ID is passed with every displayPanel and displayErrorMsg call in this
	 * class.
	 */
	private final static String TRACE_MASKT = "ESFWSRMT";
	private final static String TRACE_MASKF = "ESFWSRMF";
	private final static String TRACE_MASKD = "ESFWSRMD";
	private final static String CALLER_ID = "ESFWSRM";

	// Manage SFI Resource panel ID and map key constants
	private final static String MANAGE_SFI_RESOURCES_PANEL = "ManageSFIResourcesPanel";
	/**
	 * Panel IDs have two roles: they are the first argument to displayPanel, and in viewProperties
	 * they are the values the incoming panel id is matched against, ignoring case, to pick a
	 * resource class. LSS_LIST_PANEL is used only in that match.
	 */
	private final static String LSS_LIST_PANEL = "LssListPanel";
	private final static String VIEW_LSS_GROUP_LIST_PANEL = "ViewLssGroupListPanel";
	private final static String VOLUMES_LIST_PANEL = "VolumesListPanel";
	private final static String RANK_VOLUMES_LIST_PANEL = "RankVolumesListPanel";
	private final static String ADDRESS_GROUP_LIST_PANEL = "AddressGroupsListPanel";
	private final static String VOLUME_GROUP_LIST_PANEL = "ViewVolumeGroupsListPanel";
	private final static String SEGMENT_POOlS_LIST_PANEL = "SegmentPoolsListPanel";
	private final static String RANK_LIST_PANEL = "RanksListPanel";
	private final static String VOLUMES_MASK_PANEL = "VolumesMaskPanel";
	private final static String ARRAY_LIST_PANEL = "ArrayListPanel";
	private final static String ARRAY_SITES_LIST_PANEL = "ArraySitesListPanel";
	private final static String DDM_LIST_PANEL = "DDMListPanel";
	private final static String VIEW_SCSI_HOST_PORTS_PANEL = "ViewSCSIHostPortsPanel";
	private final static String VOLUMES_MAP_PANEL = "VolumesMapPanel";
	private final static String PROPERTIES_PANEL = "PropertiesPanel";
	private final static String VOLUME_MASK_TABLE = "VolumeMaskTable";

	// Error message constants
	private static String SFI_ERROR_TITLE = "ECASSFI079";
	/**
	 * Message keys given to displayErrorMsg together with SFI_ERROR_TITLE. retrieveVolumesMapMask
	 * can also join UNABLE_TO_QUERY_VOLUMES_MAP_MASK to a query's error text with a "^" separator.
	 */
	private static String UNABLE_TO_QUERY_SFI = "ECASSFI080";
	private static String UNABLE_TO_QUERY_LSS = "ECASSFI081";
	private static String UNABLE_TO_QUERY_VOLUMES = "ECASSFI082";
	private static String UNABLE_TO_QUERY_ADDRESS_GROUPS = "ECASSFI083";
	private static String UNABLE_TO_QUERY_VOLUME_GROUPS = "ECASSFI084";
	private static String UNABLE_TO_QUERY_PROPERTIES = "ECASSFI085";
	private static String UNABLE_TO_QUERY_SEGMENT_POOLS = "ECASSFI086";
	private static String UNABLE_TO_QUERY_RANKS = "ECASSFI087";
	private static String UNABLE_TO_QUERY_RANK_VOLUMES = "ECASSFI088";
	private static String UNABLE_TO_QUERY_ARRAYS = "ECASSFI089";
	private static String UNABLE_TO_QUERY_ARRAY_SITES = "ECASSFI090";
	private static String UNABLE_TO_QUERY_DDM = "ECASSFI091";
	private static String UNABLE_TO_QUERY_SCSI_HOST_PORTS = "ECASSFI092";
	private static String UNABLE_TO_QUERY_VOLUMES_MAP_MASK = "ECASSFI093";
	private static String UNABLE_TO_DISPLAY_PANEL = "ECASSFI094";
	private static String UNABLE_TO_RETRIEVE_PROPERTIES = "ECASSFI095";

	/**
	 * Gives each instance its own empty sfiData and guiMap, which are inherited fields. _guiProxy
	 * and _storageFacilityMTMS are not assigned here; retrieveSFIObject assigns them.
	 */
	public SFIResourcesManager()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.SFIResourcesManager()");

		sfiData = new HashMap();
		guiMap = new HashMap();

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.SFIResourcesManager()");
	}

	/**
	 * Returns a new Vector of 42 attribute names in a fixed order on each call. Because the Vector
	 * is new every time, a caller can append to it, as retrieveSFIObject does, without changing
	 * what later calls return.
	 */
	public Vector buildSFIAttributesList()
	{
		Vector attrList = new Vector();
		attrList.add("storageFacilityMTMS");
		attrList.add("storageFacilityImageMTMS");
		attrList.add("storageFacilityImage");
		attrList.add("storageFacilityImageUserName");
		attrList.add("storageFacilityImageWWNN");
		attrList.add("userDescription");
		attrList.add("LICFeatureKeysInstalled");
		attrList.add("LICFeatureKeys");
		attrList.add("logicalVolumeLimit");
		attrList.add("essNetCopyServicesEnabled");
		attrList.add("limitESSNetCopyServices");
		attrList.add("essNetCopyServicesVolumeGroup");
		attrList.add("limitPPRCSecondaries");
		attrList.add("pprcSecondaryVolumeGroup");
		attrList.add("limitFlashCopyTargets");
		attrList.add("flashCopyTargetVolumeGroup");
		attrList.add("nvsMemoryOption");
		attrList.add("favoredCachePercent");
		attrList.add("requestedState");
		attrList.add("GlobalMetadataGeneration");
		attrList.add("GlobalMetadataEpoch");
		attrList.add("PrimaryGlobalMetadataState");
		attrList.add("PrimaryGlobalMetadataArraySN");
		attrList.add("SecondaryGlobalMetadataState");
		attrList.add("SecondaryGlobalMetadataArraySN");
		attrList.add("TertiaryGlobalMetadataState");
		attrList.add("TertiaryGlobalMetadataArraySN");
		attrList.add("LPARType");
		attrList.add("rsControls");
		attrList.add("locationCode");
		attrList.add("As400SN");
		attrList.add("cdaCommittedBundleVrmf");
		attrList.add("cdaUpdateBundleVrmf");
		attrList.add("cdaUpdateStatus");
		attrList.add("cdaUpdatePhaseSRC");
		attrList.add("cdaUpdatePhasePackage");
		attrList.add("cdaUpdatePhaseEffector");
		attrList.add("cdaUpdatePhaseManagedSystemMTMS");
		attrList.add("cdaUpdatePhaseRecoveryMap");
		attrList.add("repairMode");
		attrList.add("ActivePeerDomain");
		attrList.add("NodeNameList");


		return attrList;
	}

	/**
	 * Entry point for one SFI. It records the proxy and MTMS on this instance, fetches the image's
	 * attributes and opens the manage-resources panel. Every later viewProperties search uses the
	 * MTMS stored here, so this method must run first on the instance. Any failure shows
	 * UNABLE_TO_QUERY_SFI and leaves as a PanelDisplayException.
	 */
	public void retrieveSFIObject(GUIProxy guiProxy, String storageFacilityMTMS) throws PanelDisplayException
	{
		// These assignments come before the try, so they persist even when the query or the
		// display below fails.
		_guiProxy = guiProxy;
		_storageFacilityMTMS = storageFacilityMTMS;

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveSFIObject( guiProxy," + storageFacilityMTMS + ")");

		try
		{
			// Create empty data map to pass to panel with table data
			HashMap sfiMap = new HashMap();
			// The panel map starts with only the selected SFI and a CurrentPanelID. Later requests
			// from that panel carry the CurrentPanelID key, which viewProperties reads first.
			sfiMap.put("selectedSfi", _storageFacilityMTMS);
			sfiMap.put("CurrentPanelID",
					"ViewSFIResources");

			// This attribute reader is used with its default settings. viewProperties sets
			// setDynamic and setScopeLocal to false on its own instance before querying.
			SfUtilityManagerAttributes sfUtil = new SfUtilityManagerAttributes();
			String resourceClass = "DM";
			Vector re = null;
			String keyIndex0;
			Map[] attributeMap;
			// The peer domain value is the MTMS with every '*' replaced by '.'. For "a*b*c" the
			// search becomes storageFacilityImageMTMS='a*b*c' && ActivePeerDomain='a.b.c', and
			// both terms must match.
			keyIndex0 = storageFacilityMTMS.replace('*','.');
			String searchExpression = "storageFacilityImageMTMS='"
				+ storageFacilityMTMS + "' && ActivePeerDomain='" + keyIndex0 + "'";


			Vector attrList = buildSFIAttributesList();

			// Event attribute names, passed to findResource alongside the 42 plain attributes.
			Vector eventAttrList = new Vector();
			eventAttrList.add("ConfigChanged");
			eventAttrList.add("ChangedAttributes");
			eventAttrList.add("state");

			Object[] keyIds = null;

			// findResource gets the search, both name lists and the resource class string. The
			// attributes shown on the panel come from the separate getAttributes call below, which
			// uses the same search.
			re = (Vector) RMCJavaHelper.findResource("IBM.EssStorageFacilityImage", searchExpression,
					attrList, eventAttrList, resourceClass);

			Trace.trace(TRACE_MASKT,
					"<-> SFIResourcesManager.retrieveSFIObject(): finished findResource()");

			attrList.add("ConfigChanged");
			attrList.add("ChangedAttributes");
			attrList.add("state");
			// getAttributes takes only the class and the search expression. A null result leaves
			// "ReturnMap" out of sfiMap, and the panel still opens.
			attributeMap = sfUtil.getAttributes("IBM.EssStorageFacilityImage", searchExpression);
			Trace.trace(TRACE_MASKT,
					"<-> SFIResourcesManager.retrieveSFIObject(): finished getAttributes()");

			if (attributeMap != null)
			{
				// Only the first match is used. An empty array throws
				// ArrayIndexOutOfBoundsException, which the catch below reports as
				// UNABLE_TO_QUERY_SFI.
				HashMap sfiAttributes = (HashMap) attributeMap[0];
				sfiMap.put("ReturnMap", sfiAttributes);
				// The sorted copy only orders the keys for the level-2 dump; the panel receives
				// the unsorted HashMap under "ReturnMap". The keys must be mutually comparable, or
				// the TreeMap constructor throws ClassCastException.
				TreeMap sorted_map = new TreeMap(sfiAttributes);
				Object ttt[] = sorted_map.keySet().toArray();

				for (int nn = 0; nn < ttt.length; nn++)
				{
					if (2 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKF,
								"SFIResourcesManager.retrieveSFIObject: " + ttt[nn] + " => " + sorted_map.get(ttt[nn]));
				}

			}

			// The display sits inside the same try as the query, so a panel failure also shows
			// UNABLE_TO_QUERY_SFI.
			displayPanel(MANAGE_SFI_RESOURCES_PANEL, null, sfiMap, CALLER_ID);


		} catch (Exception ex)
		{
			// The full stack is traced here whatever the trace level; the level-2 trace adds only
			// the exception's toString.
			Trace.trace(TRACE_MASKF,
					"!- SFIResourcesManager.retrieveSFIObject Exception caught: "
							+ getStackTraceString(ex));

			if (2 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveSFIObject Exception caught: " + ex);

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_SFI, CALLER_ID, true);

			// An existing PanelDisplayException passes through unchanged. Any other exception is
			// rewrapped with only its message, so its type and stack survive only in the trace
			// above.
			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveSFIObject()");
	}

	/**
	 * Opens the LSS group list. It reads selectedSfi and button from the caller's map, fetches LSS
	 * ids through a new VolumesManager and adds them under "lssList" to that same map. Failures in
	 * the two try blocks show different messages, and both rethrow.
	 */
	public void retrieveLSSList(HashMap sfiMap) throws PanelDisplayException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveLSSList(<map>)" + sfiMap);

		String _selectedSfi;

		// A null map, or a non-String value under "selectedSfi", throws here. The catch reports it
		// as UNABLE_TO_QUERY_LSS and no query runs.
		try
		{
			// Get selected SFI from map_data
			_selectedSfi = (String) sfiMap.get("selectedSfi");

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveLSSList Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_LSS, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		try
		{
			// Add LSS List to map_data
			String buttonType = (String) sfiMap.get("button");
			Trace.trace(TRACE_MASKF,
					"SFIResourcesManager.retrieveLSSList:buttonType=" + buttonType);
			String myPanelID = VIEW_LSS_GROUP_LIST_PANEL;
			// Each call builds its own VolumesManager for the selected SFI. getIdList is read only
			// after the get...LSS call on the same manager, so those two calls must keep their
			// order.
			VolumesManager volMgr = new VolumesManager(_selectedSfi);
			String[] incomingList = null;
			// Buttons are compared ignoring case. "ViewLssGroup0_button" selects even LSSs,
			// "ViewLssGroup1_button" selects odd ones, and any other non-null value selects all. A
			// missing button key throws NullPointerException here, reported as
			// UNABLE_TO_DISPLAY_PANEL.
			if (buttonType.equalsIgnoreCase("ViewLssGroup0_button"))
			{
				volMgr.getEvenLSS();
				incomingList = volMgr.getIdList();
			} else if (buttonType.equalsIgnoreCase("ViewLssGroup1_button"))
			{
				volMgr.getOddLSS();
				incomingList = volMgr.getIdList();
			} else
			{
				volMgr.getAllLSS();
				incomingList = volMgr.getIdList();
			}

			Trace.trace(TRACE_MASKF,
					"SFIResourcesManager.retrieveLSSList:myPanelID=" + myPanelID);

			// The id array is written into the caller's own map, so it stays there after the panel
			// call returns.
			sfiMap.put("lssList", incomingList);

			displayPanel(myPanelID, null, sfiMap, CALLER_ID);
		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveLSSList Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveLSSList()");
	}

	/**
	 * Serves two buttons. "ViewVolumes_button" lists the volumes of "selectedLss" on the volumes
	 * list panel. Any other button queries volumes by segment pool and rank and shows
	 * guiVolumeList on the rank volumes panel.
	 */
	public void retrieveLSSVolumes(HashMap map_data) throws PanelDisplayException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveLSSVolumes");

		String _selectedSfi;
		String myPanelID;
		try
		{
			_selectedSfi = (String) map_data.get("selectedSfi");
			String buttonType = (String) map_data.get("button");
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveLSSVolumes:" + _selectedSfi + "," + buttonType);

			// This branch displays inside the first try and returns early. A display failure here
			// therefore shows UNABLE_TO_QUERY_VOLUMES rather than UNABLE_TO_DISPLAY_PANEL, and the
			// exit trace is skipped.
			if (buttonType.equalsIgnoreCase("ViewVolumes_button"))
			{
				myPanelID = VOLUMES_LIST_PANEL;
				String pool = (String) map_data.get("selectedLss");
				String[] _pool =
				{ pool };
				VolumesManager volMgr = new VolumesManager(_selectedSfi);
				volMgr.getLV(_selectedSfi, pool);
				map_data.put("volumesList", volMgr.getIdList());
				displayPanel(myPanelID, null, map_data, CALLER_ID);
				return;
			}

			myPanelID = RANK_VOLUMES_LIST_PANEL;
			String sPoolIndex = (String) map_data.get("selectedSegmentPool");
			String rank = (String) map_data.get("selectedRank");

			// queryVolumes runs in the first try, so its failures show UNABLE_TO_QUERY_VOLUMES.
			// The second try then hands the panel whatever guiVolumeList holds after this call
			// returns.
			queryVolumes(_selectedSfi, sPoolIndex, rank);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveLSSVolumes Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_VOLUMES, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		try
		{
			// Add Volumes List to map_data
			map_data.put("volumesList", guiVolumeList);
			displayPanel(myPanelID, null, map_data, CALLER_ID);
		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveLSSVolumes Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveLSSVolumes()");
	}

	/**
	 * Queries the ESS for the Address Group list
	 * @param map_data Data map with selected SFI
	 */
	public void retrieveAddressGroups(HashMap map_data) throws PanelDisplayException
	{

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveAddressGroups(<map>)");

		try
		{
			// A missing "selectedSfi" is passed on as null. The query, the put and the display
			// share one try, so any of them failing shows UNABLE_TO_DISPLAY_PANEL.
			queryAddressGroups((String) map_data.get("selectedSfi"));
			// The list comes from the inherited guiAddressGroupList, so queryAddressGroups must
			// run before this put.
			map_data.put("addressGroupList", guiAddressGroupList);
			displayPanel(ADDRESS_GROUP_LIST_PANEL, null, map_data, CALLER_ID);
		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveAddressGroups Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveAddressGroups()");
	}

	/**
	 * Queries the ESS for the Volume Group list
	 */
	public void retrieveVolumeGroups(HashMap map_data) throws PanelDisplayException
	{

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveVolumeGroups(<map>)");

		try
		{

			// As with address groups, the query runs before guiVolumeGroupList is read. One try
			// covers the query and the display.
			queryVolumeGroup((String) map_data.get("selectedSfi"));
			map_data.put("volumeGroupList", guiVolumeGroupList);
			displayPanel(VOLUME_GROUP_LIST_PANEL, null, map_data, CALLER_ID);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveVolumeGroups Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveVolumeGroups()");
	}

	/**
	 * Queries the ESS for the properties of a selected object
	 * and displays them in the properties panel
	 */
	public void viewProperties(HashMap map_data) throws PanelDisplayException
	{
		// Builds a search from the panel that made the request and its selected item. It copies
		// the first matching resource's attributes into map_data and opens the properties panel.
		// The search always uses _storageFacilityMTMS from retrieveSFIObject, not the map's
		// "selectedSfi".
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveProperties(<map>)");

		try
		{

			// Both spellings of the panel id key are accepted, and "CurrentPanelID" wins when both
			// are set. If neither is set, the first equalsIgnoreCase below throws
			// NullPointerException, which is reported as UNABLE_TO_RETRIEVE_PROPERTIES.
			String myCurrentPanelID = (String) map_data.get("CurrentPanelID");
			if (null == myCurrentPanelID)
				myCurrentPanelID = (String) map_data.get("currentPanelId");
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveProperties MAP_KEY_CURRENT_PANEL_ID:" + myCurrentPanelID);

			String resourceClass = "";
			String search = "";

			// Start of the query to return resources from RMC
			SfUtilityManagerAttributes singleResourceAttribute = new SfUtilityManagerAttributes();
			// Both flags are set to false before the getAttributes call further down.
			singleResourceAttribute.setDynamic(false);
			singleResourceAttribute.setScopeLocal(false);

			// Check the view that we are recalling from
			if (myCurrentPanelID.equalsIgnoreCase(LSS_LIST_PANEL) || myCurrentPanelID.equalsIgnoreCase(VIEW_LSS_GROUP_LIST_PANEL))
			{
				String _selectedLss = (String) map_data.get("selectedLss");
				resourceClass = "IBM.EssLogicalSubsystem";

				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS
						+ "' && logicalSubsystem='" + _selectedLss + "'";

				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(VOLUMES_LIST_PANEL))
			{
				// "selectedVolumes" is tried before "selectedVolume". If both are absent, string
				// concatenation places the text "null" inside the quotes.
				String _selectedVolume = (String) map_data.get("selectedVolumes");
				if (null == _selectedVolume)
					_selectedVolume = (String) map_data.get("selectedVolume");
				resourceClass = "IBM.EssLogicalVolume";
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS
						+ "' && logicalVolumeNumber='" + _selectedVolume + "'";

				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(ADDRESS_GROUP_LIST_PANEL))
			{
				String _selectedAddressGroup = (String) map_data.get("selectedAddressGroup");
				resourceClass = "IBM.EssAddressGroup";
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS
						+ "' && addressGroup='" + _selectedAddressGroup + "'";

				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(VOLUME_GROUP_LIST_PANEL))
			{
				String _selectedVolumeGroup = (String) map_data.get("selectedVolumeGroup");
				resourceClass = "IBM.EssVolumeGroup";
				// The volume group value is appended without quotes, unlike in the LSS, volume and
				// DDM branches. The segment pool, rank, array, array site and host port branches
				// build their searches the same way.
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS + "' && volumeGroup="
						+ _selectedVolumeGroup;
				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(SEGMENT_POOlS_LIST_PANEL))
			{
				String _selectedSegmentPoolsList = (String) map_data.get("selectedSegmentPool");
				resourceClass = "IBM.EssSegmentPool";
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS + "' && segmentPool="
						+ _selectedSegmentPoolsList;
				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(RANK_LIST_PANEL))
			{
				String _selectedRanksList = (String) map_data.get("selectedRank");
				resourceClass = "IBM.EssRank";
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS + "' && rank="
						+ _selectedRanksList;
				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(RANK_VOLUMES_LIST_PANEL))
			{
				// A rank volume selection queries the same logical volume class as the volumes
				// list, keyed by "selectedRankVolume".
				String _selectedRankVolumes = (String) map_data.get("selectedRankVolume");
				resourceClass = "IBM.EssLogicalVolume";
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS
						+ "' && logicalVolumeNumber='" + _selectedRankVolumes + "'";
				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(ARRAY_LIST_PANEL))
			{
				String _selectedArray = (String) map_data.get("selectedArray");
				resourceClass = "IBM.EssArray";
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS + "' && array="
						+ _selectedArray;
				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(ARRAY_SITES_LIST_PANEL))
			{
				String _selectedArraySites = (String) map_data.get("selectedArraySite");
				resourceClass = "IBM.EssArraySite";

				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS
						+ "' && arraySite=" + _selectedArraySites;
				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(DDM_LIST_PANEL))
			{
				String _selectedDDM = (String) map_data.get("selectedDdm");
				resourceClass = "IBM.EssDDM";
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS + "' && ddmname='"
						+ _selectedDDM + "'";
				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else if (myCurrentPanelID.equalsIgnoreCase(VIEW_SCSI_HOST_PORTS_PANEL))
			{
				String _selectedHostPort = (String) map_data.get("selectedScsiHostPort");
				resourceClass = "IBM.EssScsiHostPort";
				search = "storageFacilityImageMTMS='" + _storageFacilityMTMS + "' && scsiHostPort="
						+ _selectedHostPort;
				Trace.trace(TRACE_MASKT,
						"-> SFIResourcesManager.retrieveProperties search:" + search);

			} else
			{
				// throw 'Object name not recognized.' panel exception
				throw new PanelDisplayException("Object not recognized");
			}

			Map[] attributeMap;

			// Only the first match is copied. A null result skips the copy, and the properties
			// panel opens with map_data as it arrived. An empty array throws and shows
			// UNABLE_TO_RETRIEVE_PROPERTIES.
			attributeMap = singleResourceAttribute.getAttributes(resourceClass, search);

			if (attributeMap != null)
			{
				HashMap attributes = (HashMap) attributeMap[0];

				TreeMap sorted_map = new TreeMap(attributes);
				Object ttt[] = sorted_map.keySet().toArray();

				for (int nn = 0; nn < ttt.length; nn++)
				{
					// Attributes go straight into map_data, so an attribute whose name equals an
					// existing key replaces that value. The sorted order matters only to the
					// trace, because map_data is a HashMap.
					map_data.put(ttt[nn], sorted_map.get(ttt[nn]));
					if (2 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKF,
								"LSSResourceManager.viewProperties: " + ttt[nn] + " => " + sorted_map.get(ttt[nn]));
				}

			}
		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.viewProperties Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_RETRIEVE_PROPERTIES, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		try
		{
			// The display has its own try, so a panel failure shows UNABLE_TO_DISPLAY_PANEL rather
			// than the properties-query message.
			displayPanel(PROPERTIES_PANEL, null, map_data, CALLER_ID);
		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.viewProperties Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveProperties()");
	}

	/**
	 *  Queries the ESS for the Segment Pool list given an SFI
	 *
	 *  @param map_data Data map with selected SFI
	 */
	public void retrieveSegmentPools(HashMap map_data) throws PanelDisplayException
	{

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveSegmentPools(<map>)");

		try
		{
			// Unlike most retrieve methods, this builds a new map holding only "selectedSfi",
			// "type" and "segmentPoolsList". Other keys in map_data do not reach the segment pools
			// panel.
			HashMap segmentPoolsMap = new HashMap();

			// -- Get the selected SFI and buttonType from the map passed
			String _selectedSfi = (String) map_data.get("selectedSfi");
			segmentPoolsMap.put("selectedSfi", _selectedSfi);

			String buttonType = (String) map_data.get("button");

			// -- Add Segment Pools List to segments map --
			if (buttonType.equalsIgnoreCase("ViewOddSegmentPools_button"))
			{
				String segmentPoolType = "odd";
				querySegmentPools(_selectedSfi, segmentPoolType);
				segmentPoolsMap.put("type", "1");

			} else
			{
				String segmentPoolType = "even";
				querySegmentPools(_selectedSfi, segmentPoolType);
				segmentPoolsMap.put("type", "0");
			}

			// -- Add Segment Pool List to segments map
			segmentPoolsMap.put("segmentPoolsList", guiSegmentPoolList);

			//-- Display the panel
			displayPanel(SEGMENT_POOlS_LIST_PANEL, null, segmentPoolsMap, CALLER_ID);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveSegmentPools Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveSegmentPools()");

	}

	/**
	 * Queries the SFI's Rank list for a given SFI and segment pool
	 */
	public void retrieveRanks(HashMap map_data) throws PanelDisplayException
	{

		// The query and the display are split into two try blocks. A queryRanks failure shows
		// UNABLE_TO_QUERY_RANKS and a display failure shows UNABLE_TO_DISPLAY_PANEL. The list is
		// added to the caller's map under "rankList".
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveRanks(<map>)");

		try
		{
			// -- Get the selected SFI and Segment Pool from the map passed
			String _selectedSfi = (String) map_data.get("selectedSfi");
			String _selectedSegmentPool = (String) map_data.get("selectedSegmentPool");

			// Query failures are shown to the user and rethrown, so the ranks panel does not open
			// with the current guiRankList.
			queryRanks(_selectedSfi, _selectedSegmentPool);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveRanks Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_RANKS, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		try
		{
			// -- Add Rank list to the map_data
			map_data.put("rankList", guiRankList);

			// -- Display Ranks list panel
			displayPanel(RANK_LIST_PANEL, null, map_data, CALLER_ID);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveRanks Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveRanks()");

	}

	/**
	 * Queries the SFI's Rank Volume list for a given SFI and rank
	 */
	public void retrieveRankVolumes(HashMap map_data) throws PanelDisplayException
	{

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveRankVolumes(<map>)");

		try
		{
			// -- Get the selected SFI and Rank from the map passed
			String _selectedSfi = (String) map_data.get("selectedSfi");
			String _selectedSegmentPool = (String) map_data.get("selectedSegmentPool");
			String _selectedRanksList = (String) map_data.get("selectedRank");
			// queryRankVolume receives the SFI and the rank. The result is then read from
			// guiRankVolumeList and shown on the volumes mask panel under "rankVolumeList"; query
			// and display failures each show their own message and rethrow.
			queryRankVolume(_selectedSfi, _selectedRanksList);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveRankVolumes Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}
			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_RANK_VOLUMES, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		try
		{
			// -- Add Rank Volume list to the map_data
			map_data.put("rankVolumeList", guiRankVolumeList);

			// -- Display Rank Volume list panel --
			displayPanel(VOLUMES_MASK_PANEL, null, map_data, CALLER_ID);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveRankVolumes Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveRankVolumes()");

	}

	/**
	 * Queries the SFI's Array list for a given SFI and rank
	 */
	public void retrieveArrays(HashMap map_data) throws PanelDisplayException
	{

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveArrays(<map>)");

		try
		{
			// -- Get the selected SFI and Rank from the map passed
			String _selectedSfi = (String) map_data.get("selectedSfi");
			// The SFI and rank go to queryArrays. guiArrayList is then put under "arraysList" and
			// shown on the array list panel. Query failures show UNABLE_TO_QUERY_ARRAYS; display
			// failures show UNABLE_TO_DISPLAY_PANEL.
			String _selectedRank = (String) map_data.get("selectedRank");

			// As with ranks, a failed query is shown and rethrown, and the panel does not show
			// whatever guiArrayList holds.
			queryArrays(_selectedSfi, _selectedRank);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveArrays Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_ARRAYS, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		try
		{
			// -- Add Array list to the map_data
			map_data.put("arraysList", guiArrayList);

			// -- Display Array list panel
			displayPanel(ARRAY_LIST_PANEL, null, map_data, CALLER_ID);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveArrays Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveArrays()");

	}

	/**
	 * Queries the SFI's Array Sites list for a given SFI and Array list
	 */
	public void retrieveArraySites(HashMap map_data) throws PanelDisplayException
	{

		// Query failures here are only traced: no message is shown and nothing is rethrown. The
		// panel still opens with whatever guiArraySiteList then holds. Only display failures show
		// a message and rethrow.
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveArraySites(<map>)");

		try
		{
			// -- Get the selected SFI and button type from the map passed
			String _selectedSfi = (String) map_data.get("selectedSfi");
			String _buttonType = (String) map_data.get("button");

			// "ViewArraySites_button" narrows the query by segment pool, rank and array; any other
			// button queries every array site for the SFI. A missing button throws
			// NullPointerException, which the catch traces before the display step still runs.
			if (_buttonType.equalsIgnoreCase("ViewArraySites_button"))
			{
				// The segment pool is read from the "selectedSegmentPool" key, not
				// "segmentPoolsList".
				String _selectedSegmentPool = (String) map_data.get("selectedSegmentPool");
				String _selectedRank = (String) map_data.get("selectedRank");
				String _selectedArray = (String) map_data.get("selectedArray");
				queryArraySites(_selectedSfi, _selectedSegmentPool, _selectedRank, _selectedArray);
			} else
				queryArraySites(_selectedSfi);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveArraySites Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}
		}

		try
		{
			// -- Add Array Sites list to the map_data
			map_data.put("arraySitesList", guiArraySiteList);

			// -- Display Array Sites list panel --
			displayPanel(ARRAY_SITES_LIST_PANEL, null, map_data, CALLER_ID);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveArraySites Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveArraySites()");

	}

	/**
	 * Queries the SFI's DDM list for a given SFI and array site
	 */
	public void retrieveDDM(HashMap map_data) throws PanelDisplayException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveDDM(<map>)");

		try
		{
			// -- Get the selected SFI and Array Site from the map passed
			String _selectedSfi = (String) map_data.get("selectedSfi");
			// The selected array site goes to queryddms, and guiDdmList is then shown under
			// "ddmList". The query-failure trace includes the exception text on the same line
			// rather than as a separate trace entry.
			String _selectedArraySite = (String) map_data.get("selectedArraySite");

			// A failed DDM query is shown and rethrown, and the panel does not open.
			queryddms(_selectedSfi, _selectedArraySite);
		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveDDM Exception caught: " + ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_DDM, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		try
		{
			// -- Add DDM list to map_data
			map_data.put("ddmList", guiDdmList);

			// -- Display DDM list panel
			displayPanel(DDM_LIST_PANEL, null, map_data, CALLER_ID);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveDDM Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveDDM()");
	}

	/**
	 * Queries the SFI's SCSI Host Ports for a given Storage Facility Image
	 */
	public void retrieveSCSIHostPorts(HashMap map_data) throws PanelDisplayException
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"-> SFIResourcesManager.retrieveSCSIHostPorts(<map>)");

		try
		{
			String _selectedSfi = (String) map_data.get("selectedSfi");
			// Like retrieveSegmentPools, this builds a new map with only "selectedSfi" and
			// "scsiHostPortList" for the panel. Query and display share one try, so both kinds of
			// failure show UNABLE_TO_DISPLAY_PANEL.
			HashMap map_HostPorts = new HashMap();

			map_HostPorts.put("selectedSfi", _selectedSfi);

			queryScsiHostPorts(_selectedSfi);

			map_HostPorts.put("scsiHostPortList", guiScsiHostPortList);

			// -- Display panel to user
			String myPanelID = VIEW_SCSI_HOST_PORTS_PANEL;

			displayPanel(myPanelID, null, map_HostPorts, CALLER_ID);
		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- SFIResourcesManager.retrieveSCSIHostPorts Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}
			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

			if (ex instanceof PanelDisplayException)
			{
				throw (PanelDisplayException) ex;
			} else
			{
				throw new PanelDisplayException(ex.getMessage());
			}
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveSCSIHostPorts()");
	}

	/**
	 * Shows the volume map or the volume mask of a volume group. The group's "type" attribute,
	 * read from the inherited volumeGroupData map, decides which. Unlike the other retrieve
	 * methods, every failure caught here is shown with a message and the method returns without
	 * throwing.
	 */
	public void retrieveVolumesMapMask(HashMap map_data) throws PanelDisplayException
	{
		// buttonType starts as "NONE", so a failure before the button is read, such as a null map,
		// picks the host port message in the catch.
		String buttonType = "NONE";
		String myPanelID = VOLUMES_MASK_PANEL;
		try
		{
			String _selectedSfi = (String) map_data.get("selectedSfi");

			buttonType = (String) map_data.get("button");

			if (buttonType.equalsIgnoreCase("ViewVolumeMapMask_button"))
			{

				String _selectedVolumeGroup = (String) map_data.get("selectedVolumeGroup");
				// Go and query ESS and get list.  We look at the volumegroup type
				//   to determine whether we need to query the volume map or the volume mask
				if (volumeGroupData == null) Trace.trace(TRACE_MASKT, "<->retrieveVolumeMaskMap(): volumeGroupData map is null for group:"+_selectedVolumeGroup);
				// An unknown group gives a null vgData, and the next line then throws
				// NullPointerException. The catch reports that as
				// UNABLE_TO_QUERY_VOLUMES_MAP_MASK.
				Map vgData = (Map)volumeGroupData.get(_selectedVolumeGroup);
				CtInt32 vgType = (CtInt32)vgData.get("type");

				String errorString=null;
				// A type value of 22 switches the panel to the map panel and queries the map. Any
				// other value keeps the mask panel and queries the mask.
				if (vgType.getData() == 22){

					myPanelID = VOLUMES_MAP_PANEL;
					errorString = queryVolumeMap(_selectedVolumeGroup);
				}else{

					errorString = queryVolumeMask(_selectedVolumeGroup);
				}
				// A query reports success as null or "OK". Any other string, for example "busy",
				// is shown as the message key followed by "^busy", and the method returns before
				// anything is displayed.
				if (errorString == null || errorString.equals("OK")){
					// all good, so continue
				}else{
					// bailout now
					displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_VOLUMES_MAP_MASK+"^"+errorString, CALLER_ID, true);
					return;
				   
				}
			} else
			{
				//  -- Host Port ---
				String _selectedSegmentPool = (String) map_data.get("selectedSegmentPool");
				// No query runs on this path, so the mask panel below shows whatever
				// guiVolumeGroupMapMaskList already holds.
				String _selectedRank = (String) map_data.get("selectedRank");
			}

		} catch (Exception ex)
		{
			// The button decides the message: the map/mask button gets
			// UNABLE_TO_QUERY_VOLUMES_MAP_MASK and any other value gets
			// UNABLE_TO_QUERY_SCSI_HOST_PORTS. The method then returns with no exception and
			// nothing displayed.
			Trace.trace(TRACE_MASKF,
					"Exception caught in SFIresourceManager.retrieveVolumeMaskMap(): "+getStackTraceString(ex));
			Trace.trace(TRACE_MASKF, "<->SFIresourceManager.retrieveVolumeMaskMap():button is "+buttonType);
			// -- Display error message
			if (buttonType.equalsIgnoreCase("ViewVolumeMapMask_button"))
				displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_VOLUMES_MAP_MASK, CALLER_ID, true);
			else
				displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_SCSI_HOST_PORTS, CALLER_ID, true);
			return;

		}

		try
		{
			// Map and mask results both reach the panel under the same "bitMapArray" key. A
			// display failure is shown but not rethrown, and the exit trace still runs.
			map_data.put("bitMapArray", guiVolumeGroupMapMaskList);

			// -- Display panel to user
			displayPanel(myPanelID, null, map_data, CALLER_ID);

		} catch (Exception ex)
		{
			if (2 <= Trace.LEVEL)
			{
				Trace.trace(TRACE_MASKF,
						"!- enclosing_type.enclosing_method Exception caught: ");
				Trace.trace(TRACE_MASKF, ex);
			}

			// -- Display error message
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);

		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<- SFIResourcesManager.retrieveVolumesMapMask()");

	}

	// --------------------------------------------------------------------------
	// Function: getStackTraceString
	//
	// Arguments:
	//    ex - the exception to format
	//
	// Returns:
	//   String in the format: Exception message\nTraceBack
	//
	// --------------------------------------------------------------------------
	private static String getStackTraceString(Exception ex)
	{

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"->SFIResourcesManager.getStackTraceString(Exception)");

		// An exception with two frames yields three lines: its toString(), then one line per
		// frame, each ending in a newline.
		String stackTrace = ex.toString() + "\n";

		StackTraceElement[] ste = ex.getStackTrace();
		for (int i = 0; i < ste.length; i++)
		{
			stackTrace += ste[i].toString() + "\n";
		}

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"<-SFIResourcesManager.getStackTraceString(Exception)");

		return stackTrace;
	}

}
