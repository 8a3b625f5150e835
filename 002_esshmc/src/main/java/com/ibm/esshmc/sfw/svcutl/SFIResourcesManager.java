package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.rsct.util.CtInt32;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

/**
 * Drives the SFI resource panels. Each retrieve method first runs a query into inherited state,
 * then shows a panel that reads lists from that state. A failure in either phase raises an error
 * dialog and is rethrown as a PanelDisplayException.
 */
public class SFIResourcesManager extends ResourceManagerUtilities {

	//
	// trace flags
	//

	private final static String TRACE_MASKT = "ESFWSRMT";
	private final static String TRACE_MASKF = "ESFWSRMF";
	private final static String TRACE_MASKD = "ESFWSRMD";

	//
	// other Statics
	//

	private final static String CALLER_ID = "ESFWSRM";
	private final static String MANAGE_SFI_RESOURCES_PANEL = "ManageSFIResourcesPanel";
	private final static String LSS_LIST_PANEL = "LssListPanel";		
	private final static String VIEW_LSS_GROUP_LIST_PANEL = "ViewLssGroupListPanel";
	private final static String VOLUMES_LIST_PANEL = "VolumesListPanel";
	private final static String RANK_VOLUMES_LIST_PANEL = "RankVolumesListPanel";
	private final static String ADDRESS_GROUP_LIST_PANEL = "AddressGroupListPanel";
	private final static String VOLUME_GROUP_LIST_PANEL = "VolumeGroupsListPanel";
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
	
	// error messagges
	
	private static String SFI_ERROR_TITLE = "SFI error";
	private static String UNABLE_TO_QUERY_SFI = "Unable to query SFI";
	private static String UNABLE_TO_QUERY_LSS = "Unable to retrieve the list of LSS";
	private static String UNABLE_TO_QUERY_VOLUMES = "Unable to retrieve the list of volumes";
	private static String UNABLE_TO_QUERY_ADDRESS_GROUPS = "Unable to retrieve the address groups";
	private static String UNABLE_TO_QUERY_VOLUME_GROUPS = "Unable to retrieve the volume groups";
	private static String UNABLE_TO_QUERY_PROPERTIES = "Unable to retrieve the properties";
	private static String UNABLE_TO_QUERY_SEGMENT_POOLS = "Unable to retrieve the segment pools";
	private static String UNABLE_TO_QUERY_RANKS = "Unable to retrieve the ranks";
	private static String UNABLE_TO_QUERY_RANK_VOLUMES = "Unable to retrieve the rank volumes";
	private static String UNABLE_TO_QUERY_ARRAYS = "Unable to retrieve the arrays";
	private static String UNABLE_TO_QUERY_ARRAY_SITES = "Unable to retrieve the array Sites";
	private static String UNABLE_TO_QUERY_DDM = "Unable to retrieve the DDMs";	
	private static String UNABLE_TO_QUERY_SCSI_HOST_PORTS = "Unable to retrieve the SCSI host ports";
	private static String UNABLE_TO_QUERY_VOLUMES_MAP_MASK = "Unable to retrieve the volumes Map Mask";
	private static String UNABLE_TO_DISPLAY_PANEL = "Unable to display panel";
	private static String UNABLE_TO_RETRIEVE_PROPERTIES = "Unable to retrieve the queried data";

	//
	// Constructor
	//

	public SFIResourcesManager() {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.SFIResourcesManager()");
		// sfiData and guiMap are replaced on every construction, so each manager starts with empty
		// maps.
		sfiData = new HashMap();
		guiMap = new HashMap();
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.SFIResourcesManager()");
		 
	}
	
	//
	// public methods
	//

	/**
	 * Retrieve an SFW SFI object
	 *
	 * @param guiProxy the 'Utilities' gui proxy
	 * @param storageFacilityMTMS the id of the SFI to query for
	 * @throws	PanelDisplayException	Thrown if an error occurs while displaying the panel.
	 */
	public void retrieveSFIObject(GUIProxy guiProxy, String storageFacilityMTMS)
		throws PanelDisplayException {

		// The proxy and MTMS are stored before anything else. Every later retrieve method calls
		// displayPanel on _guiProxy, so this method must run first on a given instance.
		this._guiProxy = guiProxy;
		this._storageFacilityMTMS = storageFacilityMTMS;

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveSFIObject( guiProxy," + storageFacilityMTMS + ")");

		try {
						
			// This local map shadows the guiMap field, so the field keeps whatever it held. Only
			// this local map reaches the management panel.
			HashMap guiMap = new HashMap();
			guiMap.put("selectedSfi", _storageFacilityMTMS);
			// The management panel sees "ViewSFIResources" as its CurrentPanelID. viewProperties
			// does not recognise that value, so a properties request raised from this panel ends
			// in "Object not recognized".
			guiMap.put("CurrentPanelID","ViewSFIResources");
			
			Map[] result = null;
			SfUtilityManagerAttributes smAttrs = new SfUtilityManagerAttributes();
			smAttrs.setDynamic(false);
			smAttrs.setScopeLocal(false);
			
			// The MTMS is placed between single quotes in the selection string. A value that
			// itself contains a quote changes the selection.
			result = smAttrs.getAttributes("IBM.EssStorageFacilityImage", "storageFacilityImageMTMS='"+storageFacilityMTMS+"'");

			// A null result still shows the panel, just without a "ReturnMap" entry. Only the
			// first returned map is used, and an empty array throws here and is reported as a
			// query failure.
			if(result!=null){
				int tmp = 0;
				HashMap returnMap = (HashMap)result[tmp];
				guiMap.put("ReturnMap", returnMap);
				
				// Used for debugging
				TreeMap m = new TreeMap(returnMap);
				Object[] o = m.keySet().toArray();
				
				for(int i=0; i<o.length; i++)
				{
					Trace.trace(TRACE_MASKF, "SFIResourcesManager.retrieveSFIObject: " + o[i] + " => " + m.get(o[i]));
				}
			}
	
				// This runs whether or not the query found anything.
				_guiProxy.displayPanel(MANAGE_SFI_RESOURCES_PANEL,  guiMap, null, CALLER_ID);
			
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveSFIObject Exception caught: " + e);

			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_SFI, CALLER_ID, true);

			// PanelDisplayExceptions are rethrown as they are. Any other exception is wrapped, and
			// only its message is kept. The same pattern repeats in every method below.
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveSFIObject()");
	}

	/**
	 * Retrieve a list of all the LSS.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */
	public void retrieveLSSList(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveLSSList(<map>)");

		try
		{	
			// The query runs before the button is read. A query failure is therefore reported as
			// an LSS error, and no panel is shown.
			String sfiMtms = (String)guiMap.get("selectedSfi");
			this.queryLsses(sfiMtms);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveLSSList Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_LSS, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {
			// A "button" entry is required. A missing entry fails here and is reported as a
			// display error, not a query error.
			String button = (String)guiMap.get("button");
			String[] lssList = null;
			// Both LSS group buttons show the group panel. Any other button shows the full LSS
			// list panel instead.
			String panelID = VIEW_LSS_GROUP_LIST_PANEL;
			
			// This is a fresh VolumesManager, not the one whose queryLsses call filled this
			// manager's state. What getIdList returns depends on that class alone.
			VolumesManager lssManager = new VolumesManager();
			// The button names are compared without regard to case. Group0 selects the even LSSs
			// and Group1 the odd ones.
			if(button.equalsIgnoreCase("ViewLssGroup0_button")){
				lssManager.getEvenLSS();
				lssList = lssManager.getIdList();
			}
			else if(button.equalsIgnoreCase("ViewLssGroup1_button")){
				lssManager.getOddLSS();
				lssList = lssManager.getIdList();
			}
			else{
				lssManager.getAllLSS();
				lssList = lssManager.getIdList();
				panelID = LSS_LIST_PANEL;
			}
			guiMap.put("lssList", lssList); 
			_guiProxy.displayPanel(panelID,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveLSSList Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveLSSList()");
	}

	/**
	 * Retrieve volumes.  The panel that is displayed depends on the button pressed.
	 * If the volumes list button was pressed, then all volumes for the LSS are shown.
	 * If the rank volumes button was pressed then all the volumes for the selected
	 * segment pool and rank are shown.
	 * 
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */
	public void retrieveLSSVolumes(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveLSSVolumes(<map>)");

		// get volumes
		String panelID;
		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");
			
			String button = (String)guiMap.get("button");
			// Only "ViewVolumes_button" queries by a single LSS. Any other button, including a
			// missing one that throws first, falls to the rank path.
			if(button.equalsIgnoreCase("ViewVolumes_button")){
				//  Get all the volumes for this LSS
				panelID = VOLUMES_LIST_PANEL;
				String LSS = (String)guiMap.get("selectedLss");
				// The single selected LSS is wrapped in a one-element array to fit the list form
				// of queryVolumes.
				String[] lssList = {LSS};				
				this.queryVolumes(sfiMtms, lssList);				
			}
			else {
				// show volumes for rank
				panelID = RANK_VOLUMES_LIST_PANEL;
				String segmentPool = (String)guiMap.get("selectedSegmentPool");				
				String rank = (String)guiMap.get("selectedRank");
				this.queryVolumes(sfiMtms, segmentPool, rank);				
			}
			
		}	
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveLSSVolumes Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_VOLUMES, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
				
		try {
			// guiVolumeList is filled by whichever queryVolumes overload ran above. Both panels
			// read it under the same "volumesList" key.
			guiMap.put("volumesList", guiVolumeList);
			_guiProxy.displayPanel(panelID,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveLSSVolumes Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveLSSVolumes()");		
	}
	
	
	/**
	 * Retrieve the address groups available.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */
	public void retrieveAddressGroups(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveAddressGroups(<map>)");
		
		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");
			this.queryAddressGroup(sfiMtms);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveAddressGroups Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_ADDRESS_GROUPS, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {				
			// The list is read from state that queryAddressGroup just refreshed. The query has to
			// come first, or the panel gets stale or null data.
			guiMap.put("addressGroupList", guiAddressGroupList);
			_guiProxy.displayPanel(ADDRESS_GROUP_LIST_PANEL,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveAddressGroups Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveAddressGroups()");
	
	}

	/**
	 * Retrieve the list of volume groups.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */	
	public void retrieveVolumeGroups(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveVolumeGroups(<map>)");

		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");
			this.queryVolumeGroup(sfiMtms);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveVolumeGroups Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_VOLUME_GROUPS, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		
		try {
			// guiVolumeGroupList is refreshed by queryVolumeGroup above. volumeGroupData, filled
			// by the same query, is what retrieveVolumesMapMask later looks up.
			guiMap.put("volumeGroupList", guiVolumeGroupList);
			_guiProxy.displayPanel(VOLUME_GROUP_LIST_PANEL,guiMap, null, CALLER_ID);

		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveVolumeGroups Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveVolumeGroups()");
	}

	/**
	 * Copies every attribute of the selected object into guiMap and shows the properties panel.
	 * CurrentPanelID decides which cached table and which selection key are used.
	 */
	public void viewProperties(HashMap guiMap)
		throws PanelDisplayException {
		
		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveProperties(<map>)");
			
		try {			
			// The panel id must be present. A null id fails at the first comparison and is
			// reported as a retrieval error.
			String key = (String)guiMap.get("CurrentPanelID");
			Map theObject = null;
			// Each table is looked up only in data cached by an earlier retrieve call. Showing
			// properties before the matching list was queried finds nothing, and line 412 then
			// throws.
			if(key.equalsIgnoreCase(LSS_LIST_PANEL)){
				key = (String)guiMap.get("selectedLss");
				theObject = (Map)lssesData.get(key);
			}
			else if(key.equalsIgnoreCase(VOLUMES_LIST_PANEL)){
				key = (String)guiMap.get("selectedVolumes");
				theObject = (Map)volumesData.get(key);
			}
			else if (key.equalsIgnoreCase(ADDRESS_GROUP_LIST_PANEL)){
				key = (String)guiMap.get("selectedAddressGroup");
				theObject = (Map)addressGroupData.get(key);
			}
			else if (key.equalsIgnoreCase(VOLUME_GROUP_LIST_PANEL)){
				key = (String)guiMap.get("selectedVolumeGroup");
				theObject = (Map)volumeGroupData.get(key);
			}
			else if(key.equalsIgnoreCase(SEGMENT_POOlS_LIST_PANEL)){
				key = (String)guiMap.get("selectedSegmentPool");
				theObject = (Map)segmentPoolData.get(key);
			}
			else if(key.equalsIgnoreCase(RANK_LIST_PANEL)) {
				key = (String)guiMap.get("selectedRank");
				theObject = (Map)rankData.get(key);
			}
			else if(key.equalsIgnoreCase(RANK_VOLUMES_LIST_PANEL)) {
				key= (String)guiMap.get("selectedRankVolume");
				theObject = (Map)rankVolumeData.get(key);
			}
			else if(key.equalsIgnoreCase(ARRAY_LIST_PANEL)) {
				key = (String)guiMap.get("selectedArray");
				theObject = (Map)arrayData.get(key);
			}
			else if(key.equalsIgnoreCase(ARRAY_SITES_LIST_PANEL)) {
				key = (String)guiMap.get("selectedArraySite");
				theObject = (Map)arraySiteData.get(key);
			}
			else if(key.equalsIgnoreCase(DDM_LIST_PANEL)) {
				key = (String)guiMap.get("selectedDdm");
				theObject = (Map)ddmData.get(key);
			}
			else if(key.equalsIgnoreCase(VIEW_SCSI_HOST_PORTS_PANEL)) {
				key = (String)guiMap.get("selectedScsiHostPort");				
				theObject = (Map)scsiHostPortData.get(key);
			}
			else{
				throw new PanelDisplayException("Object not recognized");
			}					
			Iterator it =  theObject.keySet().iterator();
			while(it.hasNext()) {
				Object _key = it.next();
				// The "dataBean" entry is left out, in any case. Every other attribute overwrites
				// any guiMap entry with the same key, including "CurrentPanelID" if the object has
				// one.
				if (!(_key.toString().equalsIgnoreCase("dataBean"))){
					guiMap.put(_key, theObject.get(_key));
				}
			}
					
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.viewProperties Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_RETRIEVE_PROPERTIES, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {
			this._guiProxy.displayPanel(PROPERTIES_PANEL ,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.viewProperties Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveProperties()");
	}
	
	/**
	 * Retrieve the segment pools
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */	
	public void retrieveSegmentPools(HashMap guiMap)
		throws PanelDisplayException {

			Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveSegmentPools(<map>)");
		
		String[] segmentPools;
		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");			

			String button = (String)guiMap.get("button");

			// Both the odd and even lists come from one query. The button only picks which list is
			// shown, and anything other than the odd button gets the even pools.
			this.querySegmentPool(sfiMtms);	
			if(button.equalsIgnoreCase("ViewOddSegmentPools_button"))
				segmentPools = (String[])oddSegmentPools.toArray(new String[0]);
			else 
				segmentPools = (String[])evenSegmentPools.toArray(new String[0]);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveSegmentPools Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_SEGMENT_POOLS, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {
			guiMap.put("segmentPools", segmentPools);
			_guiProxy.displayPanel(SEGMENT_POOlS_LIST_PANEL,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveSegmentPools Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveSegmentPools()");
	}

	/**
	 * Retrieve the list of ranks.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */
	public void retrieveRanks(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveRanks(<map>)");
		
		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");
			String segmentPool = (String)guiMap.get("selectedSegmentPool");
			
			// The ranks are limited to the selected segment pool. A null pool is passed on
			// unchanged to queryRank.
			this.queryRank(sfiMtms, segmentPool);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveRanks Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_RANKS, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {
			guiMap.put("rankList", guiRankList);
			_guiProxy.displayPanel(RANK_LIST_PANEL,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveRanks Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveRanks()");
	}

	/**
	 * Retrieve the volumes for a segment pool and rank.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */	
	public void retrieveRankVolumes(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveRankVolumes(<map>)");
		
		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");			
			String segmentPool = (String)guiMap.get("selectedSegmentPool");
			String rank = (String)guiMap.get("selectedRank");
			
			// Only the SFI and rank are passed to the query. The result is shown on the volumes
			// mask panel, not the rank volumes panel.
			this.queryRankVolume(sfiMtms, rank);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveRankVolumes Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_RANK_VOLUMES, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {			
			guiMap.put("rankVolumeList", guiRankVolumeList);
			// The rank volume list is put under "rankVolumeList", but the panel shown is
			// VOLUMES_MASK_PANEL.
			_guiProxy.displayPanel(VOLUMES_MASK_PANEL,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveRankVolumes Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveRankVolumes()");		
	}

	/**
	 * Retrieve arrays.  Called when view arrays for rank or view all arrays button pressed.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */	
	public void retrieveArrays(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveArrays(<map>)");

		try{
			// Get the ID of the SFI and Rank
			String sfiMtms = (String)guiMap.get("selectedSfi");
			String rank = (String)guiMap.get("selectedRank");
			
			this.queryArray(sfiMtms, rank);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveArrays Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_ARRAYS, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {			
			guiMap.put("arraysList", guiArrayList);
			_guiProxy.displayPanel(ARRAY_LIST_PANEL,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveArrays Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveArrays()");		
	}
	
	/**
	 * Retrieve the array sites. Called when view all array sites button on the
	 * main panel or view array sites for array button on the array panel are pressed.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */
	public void retrieveArraySites(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveArraySites(<map>)");

		String[] arraySiteList;
		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");
			String button = (String)guiMap.get("button");
			// The subset query reads the selected segment pool, rank and array.
			if(button.equalsIgnoreCase("ViewArraySites_button")){
				this.queryArraySite(sfiMtms , (String)guiMap.get("selectedSegmentPool"), (String)guiMap.get("selectedRank"), (String)guiMap.get("selectedArray") );
				// The subset path takes its list from subsetArraySites. The full path takes
				// guiArraySiteList directly.
				arraySiteList = (String[]) subsetArraySites.toArray(new String[0]);
			}
			else{
				this.queryArraySite(sfiMtms);
				arraySiteList = guiArraySiteList;
			}
			
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveArraySites Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_ARRAY_SITES, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {			
			guiMap.put("arraySitesList", arraySiteList);			
			_guiProxy.displayPanel(ARRAY_SITES_LIST_PANEL,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveArraySites Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveArraySites()");		
	}

	/**
	 * Retrieve the DDMs for a give array-site.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */
	public void retrieveDDM(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveDDM(<map>)");

		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");
			String arraySiteID = (String)guiMap.get("selectedArraySite");

			// DDMs are limited to the selected array site. With no site selected, a null id is
			// passed on to queryddm.
			this.queryddm(sfiMtms, arraySiteID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveDDM Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_DDM, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {
			guiMap.put("ddmList",guiDdmList);			
			_guiProxy.displayPanel(DDM_LIST_PANEL,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveDDM Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveDDM()");
	}

	/**
	 * Retrieve the SCSI host ports.
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */
	public void retrieveSCSIHostPorts(HashMap guiMap)
		throws PanelDisplayException {

		Trace.trace(TRACE_MASKT, "-> SFIResourcesManager.retrieveSCSIHostPorts(<map>)");

		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");
			this.queryScsiHostPort(sfiMtms);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveSCSIHostPorts Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_SCSI_HOST_PORTS, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {
			// the panel is shown with the caller's map
			guiMap.put("scsiHostPortsList", guiScsiHostPortList);
			_guiProxy.displayPanel(VIEW_SCSI_HOST_PORTS_PANEL,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- SFIResourcesManager.retrieveSCSIHostPorts Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveSCSIHostPorts()");			
	}
	
	/**
	 * Retrieve the volumes map mask
	 * @param guiMap is the map containing GUI data.
	 * @throws PanelDisplayException	thrown if an error occurs while displaying the panel.
	 */
	public void retrieveVolumesMapMask(HashMap guiMap)
		throws PanelDisplayException {
		// The mask panel is the default. Only a volume group of type 22 switches to the map panel.
		String panelToShow = VOLUMES_MASK_PANEL ;
		try{
			// Get the ID of the SFI
			String sfiMtms = (String)guiMap.get("selectedSfi");
			String button = (String)guiMap.get("button");
			if(button.equalsIgnoreCase("ViewVolumeMapMask_button")){
				
				String volumeGroup = (String)guiMap.get("selectedVolumeGroup");
				// The selected group must already be in volumeGroupData from retrieveVolumeGroups.
				// Otherwise theObject is null and the lookup is reported as a map or mask query
				// error.
				Map theObject = (Map)volumeGroupData.get(volumeGroup);
				// The "type" attribute is expected to be a CtInt32. Any other type fails the cast
				// and is reported the same way.
				CtInt32 type = (CtInt32)theObject.get("type");
				
				// volume groups of type 22 are shown as a map, all others as a mask
				if(type.getData() == 22){
					panelToShow = VOLUMES_MAP_PANEL;
					this.queryVolumeMap(volumeGroup);				
				}
				else{
					this.queryVolumeMask(volumeGroup);					
				}				
			}
			else{
				String segmentPool = (String)guiMap.get("selectedSegmentPool");
				String rank = (String)guiMap.get("selectedRank");
			}
		}
		catch (Exception e)
		{
			// Unlike the other methods, this path writes no trace before showing the error.
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_QUERY_VOLUMES_MAP_MASK, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		
		try {
			// Both the map and the mask query are read under the single "volumeMap" key.
			guiMap.put("volumeMap", guiVolumeGroupMapMaskList);
			_guiProxy.displayPanel(panelToShow,guiMap, null, CALLER_ID);
		}
		catch (Exception e)
		{
			Trace.trace(TRACE_MASKF, "!- enclosing_type.enclosing_method Exception caught: ");
			Trace.trace(TRACE_MASKF, e);
			displayErrorMsg(SFI_ERROR_TITLE, UNABLE_TO_DISPLAY_PANEL, CALLER_ID, true);
			
			if (e instanceof PanelDisplayException)
		    	throw (PanelDisplayException) e;
			throw new PanelDisplayException(e.getMessage());
		}
		Trace.trace(TRACE_MASKT, "<- SFIResourcesManager.retrieveVolumesMapMask()");
	}
}
