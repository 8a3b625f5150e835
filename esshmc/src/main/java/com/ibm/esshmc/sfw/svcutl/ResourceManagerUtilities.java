package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.rsct.util.CtBinary;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt64;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Stack;
import java.util.Vector;

/**
 * This class provides utilities for the panels that deal with the resources
 * managed by the Resource Manager
 * 
 */
public abstract class ResourceManagerUtilities {

	private static final String TRACE_MASKT = "ESFWRMUT";

	private static final String TRACE_MASKF = "ESFWRMUF";

	private static final String TRACE_MASKD = "ESFWRMUD";

	private static final String CLASS_NAME = "ResourceManagerUtilities";

	/**
	 * The panels are displayed on top of each other. This allows 
	 * navigation backward through the panels.
	 */
	protected Stack panelStack;

	/**
	 * The volume types used when querying volumes
	 */
	protected static final int VALID_VOLUME_TYPES[] = { 10, 20};
	protected static final String MAP_KEY_CURRENT_SFI = "selectedSfi";
	protected static final String MAP_KEY_SELECTED_LSS = "selectedLss";
	protected static final String MAP_KEY_LSS_LIST = "lssList";
	protected static final String MAP_KEY_SELECTED_VOLUMES = "selectedVolumes";
	protected static final String MAP_KEY_VOLUMES_LIST = "volumesList";
	protected static final String MAP_KEY_VOLUME_MAP = "bitMapArray";
	protected static final String MAP_KEY_TYPE = "type";
	protected static final String MAP_VALUE_VOLUME = "volume";
	protected static final String MAP_VALUE_LSS = "lss";
	protected static final String MAP_KEY_CURRENT_PANEL_ID = "CurrentPanelID";
	protected static final String MAP_KEY_CLEAR_TYPE = "clearType";
	protected static final String MAP_KEY_RESET_TYPE = "resetType";
	protected static final String MAP_KEY_SFI_ATTRIBUTES = "sfiAttributes";
	protected static final String MAP_KEY_ADDRESS_GROUP_LIST = "addressGroupList";
	protected static final String MAP_KEY_SELECTED_ADDRESS_GROUP = "selectedAddressGroup";
	protected static final String MAP_KEY_VOLUME_GROUP_LIST = "volumeGroupList";
	protected static final String MAP_KEY_SELECTED_VOLUME_GROUP = "selectedVolumeGroup";
	protected static final String MAP_KEY_SEGMENT_POOL_LIST = "segmentPoolsList";
	protected static final String MAP_KEY_SELECTED_SEGMENT_POOL = "selectedSegmentPool";
	protected static final String MAP_KEY_RANK_LIST = "rankList";
	protected static final String MAP_KEY_SELECTED_RANK = "selectedRank";
	protected static final String MAP_KEY_RANK_VOLUME_LIST = "rankVolumeList";
	protected static final String MAP_KEY_SELECTED_RANK_VOLUME = "selectedRankVolume";
	// param for arrays
	protected static final String MAP_KEY_ARRAY_LIST="arraysList";
	protected static final String MAP_KEY_SELECTED_ARRAY="selectedArray";
	//param for arrays sites 
	protected static final String MAP_KEY_ARRAY_SITE_LIST="arraySitesList";
	protected static final String MAP_KEY_SELECTED_ARRAY_SITE="selectedArraySite";
	protected static final String MAP_KEY_DDM_LIST="ddmList";
	protected static final String MAP_KEY_SELECTED_DDM="selectedDdm";
	// SCSI HOST PORT
	protected static final String MAP_KEY_SCSI_HOST_PORT_LIST="scsiHostPortList";
	protected static final String MAP_KEY_SELECTED_SCSI_HOST_PORT="selectedScsiHostPort";

	// params for showing bit map array
	protected static final String MAP_KEY_BIT_MAP_ARRAY = "bitMapArray";
	// flags for getting all or odd or even lss
	protected static final String ALL = "all";
	protected static final String SELECTED = "selected";
	protected static final String EVEN = "even";
	protected static final String ODD = "odd";
	//params for button ids
	protected static final String MAP_KEY_BUTTON="button";
	protected static final String VIEW_LSS_BUTTON="ViewLss_button";
	protected static final String VIEW_LSS_GROUP1_BUTTON="ViewLssGroup1_button";
	protected static final String VIEW_LSS_GROUP0_BUTTON="ViewLssGroup0_button";
	protected static final String VIEW_VOLUMES_BUTTON="ViewVolumes_button";
	protected static final String VIEW_RANK_VOLUMES_BUTTON="ViewRankVolumes_button"; 
	protected static final String VIEW_ODD_SEGMENT_POOLS_BUTTON="ViewOddSegmentPools_button";
	protected static final String VIEW_EVEN_SEGMENT_POOLS_BUTTON="ViewEvenSegmentPools_button";
	protected static final String VIEW_ARRAY_SITES_BUTTON="ViewArraySites_button";
	protected static final String VIEW_SFI_ARRAY_SITES_BUTTON="ViewSfiArraySites_button";
	protected static final String VIEW_VOLUME_MAP_MASK_BUTTON="ViewVolumeMapMask_button";
	protected static final String VIEW_VOLUME_BUTTON="ViewVolume_button";
	// key of the resource data bean in the cached property maps
	protected static final String DATA_BEAN = "dataBean";
	// these are used in viewing the volume map
	protected static final String VOLUME_MAP="map";
	protected static final String VOLUME_MASK="mask";

	// here for caching the lsses, volumes
	// the resource lsses - has all the attributes
	/**
	 * A TTL in MSEC for the cached contents of the LSS data <br>
	 * This is not an exact value and can fluctuate depending on users' view navigation.
	 */
	protected static final long LSS_DATA_TTL = 0;		// How old can my cache be before re-querying?
	
	/**
	 * The most recent time at which we refreshed the LSS data
	 */
	protected long lssDataTimeStamp = 0;

	/**
	 * A BC-complient map of the LSS data indexed by the LSS ID 
	 */
	protected Map   lssesData = null;			// My cache

	/**
	 * A TTL in MSEC for the cached contents of the VOLUME data <br> 
	 * This is not an exact value and can fluctuate depending on users' view navigation.
	 */
	protected static final long VOLUME_DATA_TTL = 0;		// How old can my cache be before re-querying?
	
	/**
	 * The most recent time at which we refreshed the VOLUME data
	 */
	protected long volumeDataTimeStamp = 0;

	/**
	 * A BC-complient map of the VOLUME data indexed by the VOLUME ID 
	 */
	protected Map   volumesData = null;

	/**
	 * A TTL in MSEC for the cached contents of the SFI data <br> 
	 * This is not an exact value and can fluctuate depending on users' view navigation.
	 */
	protected static final long SFI_DATA_TTL = 0;		// How old can my cache be before re-querying?
	
	/**
	 * The most recent time at which we refreshed the SFI data
	 */
	protected long sfiDataTimeStamp = 0;

	/**
	 * A BC-complient map of the SFI data indexed by the SFI ID 
	 */
	protected Map   sfiData = null;

	/**
	 * A TTL in MSEC for the cached contents of the Address Group data <br>
	 * This is not an exact value and can fluctuate depending on users' view navigation.
	 */
	protected static final long ADDRESS_GROUP_DATA_TTL = 0;		// How old can my cache be before re-querying?
	
	/**
	 * The most recent time at which we refreshed the Address Group data
	 */
	protected long addressGroupDataTimeStamp = 0;

	/**
	 * A BC-complient map of the Address Group data indexed by the Address Group ID 
	 */
	protected Map   addressGroupData = null;

	/**
	 * A TTL in MSEC for the cached contents of the Volume Group data <br> 
	 * This is not an exact value and can fluctuate depending on users' view navigation.
	 */
	protected static final long VOLUME_GROUP_DATA_TTL = 0;		// How old can my cache be before re-querying?

	/**
	 * The most recent time at which we refreshed the Volume Group data
	 */
	protected long volumeGroupDataTimeStamp = 0;

	/**
	 * A BC-complient map of the Volume Group data indexed by the Volume Group ID 
	 */
	protected Map   volumeGroupData = null;
	// segment pool data
	protected static final long SEGMENT_POOL_DATA_TTL = 0;		// How old can my cache be before re-querying?
	protected long segmentPoolDataTimeStamp = 0;
	protected Map   segmentPoolData = null;
	protected static final long RANK_DATA_TTL = 0;		// How old can my cache be before re-querying?
	protected long rankDataTimeStamp = 0;
	protected Map   rankData = null;
	// added rank vol
	protected static final long RANK_VOLUME_DATA_TTL = 0;		// How old can my cache be before re-querying?
	protected long rankVolumeDataTimeStamp = 0;
	protected Map   rankVolumeData = null;
	// added array data
	protected static final long ARRAY_DATA_TTL = 0;		// How old can my cache be before re-querying?
	protected long arrayDataTimeStamp = 0;
	protected Map   arrayData = null;
	protected static final long ARRAY_SITE_DATA_TTL = 0;		// How old can my cache be before re-querying?
	protected long arraySiteDataTimeStamp = 0;
	protected Map   arraySiteData = null;
	protected static final long DDM_DATA_TTL = 0;		// How old can my cache be before re-querying?
	protected long ddmDataTimeStamp = 0;
	protected Map   ddmData = null;
	protected static final long SCSI_HOST_PORT_DATA_TTL = 0;		// How old can my cache be before re-querying?
	protected long scsiHostPortDataTimeStamp = 0;
	protected Map   scsiHostPortData = null;

	// Lists for formatting data destined for the GUI
	// lss
	/**
	 * The Java array passed to the GUI proxy, which will internally be converted in a BC vector
	 */
	protected String   []guiLssList;
	protected LinkedList oddLsses;
	protected LinkedList evenLsses;

	// volume
	/**
	 * The Java array passed to the GUI proxy, which will internally be converted in a BC vector
	 */
	protected String   []guiVolumeList;

	/**
	 * The Java array passed to the GUI proxy, which will internally be converted in a BC vector
	 */
	protected String   []guiAddressGroupList;
	protected String   []guiVolumeGroupList;
	// segment pool gui list
	protected String   []guiSegmentPoolList;
	protected LinkedList oddSegmentPools;
	protected LinkedList evenSegmentPools;
	protected String   []guiRankList;
	// added rank vol
	protected String   []guiRankVolumeList;
	// array data
	protected String   []guiArrayList;
	protected String   []guiArraySiteList;
	protected LinkedList subsetArraySites;
	protected String   []guiDdmList;
	protected String   []guiScsiHostPortList;
	/**
	 * The volume map or mask of the selected volume group,
	 * one string per response, as a one-dimensional array
	 */
	protected String   []guiVolumeGroupMapMaskList;

	/*
	 * Reference to the GUI object
	 */
	protected GUIProxy _guiProxy;

	// Cache of where in the Selector hierarchy is the controller positioned
	// RMC (not GUI) queries have parameters that identify where we are in the navigational hierarchy.
	// Used to cache this info for determing whether we need to re-query. This will also be passed back
	// To the GUI for determining navigational hierarchy.
	/**
	 * The cached MTMS of the currently visible SFI
	 */
	protected String   _storageFacilityMTMS;
	/**
	 * The cached IDs of the currently visible LSS
	 */
	protected String []_selectedLss;
	protected String   _selectedSegmentPool;
	protected String   _selectedRank;
	protected String   _selectedVolumeGroup;
	protected String   _selectedArray;
	protected String   _selectedArraySite;	

	/**
	 * A general purpose hash map to convey input/output parameters
	 * between the GUI proxy and the util class
	 */
	protected HashMap guiMap;

	/**
	 * Shared output of util_enumerate for the public query methods. Each enumeration replaces the
	 * previous array, so calls on one instance must not overlap.
	 */
	String util_idList[];
	/**
	 * Write index into util_idList during an enumeration; it equals the number of resources
	 * processed.
	 */
	int util_gCount;
	//----------------------------------------------------------------------------------------------------
	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * 
	 * @throws PanelDisplayException
	 */
	protected void querySfi(String storageFacilityMtms) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			// A null MTMS throws NullPointerException, which is reported as "Could not query the
			// RMC". A different SFI or an expired TTL both cause a re-query.
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (lssDataTimeStamp + SFI_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssStorageFacilityImage");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    sfiData = new HashMap();
			    // fill the cache with the first resource found
				Map[] saveList = new Map[1];
				// Only the first matching resource is cached. An empty result makes next() throw
				// NoSuchElementException, which is reported as "Could not query the RMC".
				RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)data.iterator().next();
				saveList[0] = target.getProperties();
				saveList[0].put(DATA_BEAN, target);
				// Keyed by the argument as given rather than the stored MTMS, so the case used by
				// the caller matters for later lookups.
				sfiData.put(storageFacilityMtms,saveList[0]);
				sfiDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;
	}


	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryAddressGroup(String storageFacilityMtms) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			// Every query method overwrites _storageFacilityMTMS, so this SFI test only reflects
			// the last query of any kind.
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (addressGroupDataTimeStamp + ADDRESS_GROUP_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssAddressGroup");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    addressGroupData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiAddressGroupList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtString id = (CtString)saveList[inx].get("addressGroup");
					addressGroupData.put(id.toString(),saveList[inx]);
					guiAddressGroupList[inx]=id.toString();
					inx++;
				}	
				addressGroupDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}
		return;
	}

	public void queryAddressGroups(String StorageFacilityMtms){
		try {
			// Cleared first so that a failed util_enumerate shows up as "no data" rather than as
			// the ids of a previous query.
			util_idList=null;
			String filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"";
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryAddressGroup:search=" + filterCriteria);

			Vector staticProps = new Vector();
			staticProps.add("addressGroup");
			util_enumerate("IBM.EssAddressGroup", filterCriteria, staticProps, null);
			// Either no resources matched or the enumeration failed; both leave the GUI list null
			// instead of empty.
			if (util_idList == null  || util_idList.length == 0) {
				guiAddressGroupList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryAddressGroup:no data");
			} else {
				guiAddressGroupList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
					Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryAddressGroup:id=" +util_idList[i]);
					guiAddressGroupList[i] = util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryAddressGroup:exception=" + ex);
		}
		return;
	}

	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryVolumeGroup(String storageFacilityMtms) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (volumeGroupDataTimeStamp + VOLUME_GROUP_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssVolumeGroup");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    volumeGroupData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiVolumeGroupList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtInt32 id = (CtInt32)saveList[inx].get("volumeGroup");
					volumeGroupData.put(id.toString(),saveList[inx]);
					guiVolumeGroupList[inx]=id.toString();
					inx++;
				}	
				volumeGroupDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;

	}
	public void queryVolumeGroups(String StorageFacilityMtms){
		try {
			util_idList=null;
			String filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"";
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryVolumeGroup:search=" + filterCriteria);

			Vector staticProps = new Vector();
			staticProps.add("volumeGroup");
			util_enumerate("IBM.EssVolumeGroup", filterCriteria, staticProps, null);
			if (util_idList == null  || util_idList.length == 0) {
				guiVolumeGroupList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryVolumeGroup:no data");
			} else {
				guiVolumeGroupList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
					Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryVolumeGroup:id=" +util_idList[i]);
					guiVolumeGroupList[i] = util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryVolumeGroup:exception=" + ex);
		}
		return;
	}
	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * 
	 * @throws PanelDisplayException
	 */
	protected void querySegmentPool(String storageFacilityMtms) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (segmentPoolDataTimeStamp + SEGMENT_POOL_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssSegmentPool");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    segmentPoolData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiSegmentPoolList = new String[saveList.length];
				// build the odd/even lists
		        oddSegmentPools = new LinkedList();
		        evenSegmentPools = new LinkedList();
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtString id = (CtString)saveList[inx].get("segmentPool");
					// Keyed by the string data of segmentPool, while the int-valued caches such as
					// rank and array use toString of the Ct value.
					segmentPoolData.put(id.getData(),saveList[inx]);
					guiSegmentPoolList[inx]=id.getData();
					CtInt32 gId = (CtInt32)saveList[inx].get("rankGroup");
					// rankGroup 0 goes to the even list and any other value to the odd list,
					// matching the rankGroup=0 and rankGroup=1 filters of querySegmentPools.
					if (gId.getData()==0){
						evenSegmentPools.add(id.getData());
					} else{
						oddSegmentPools.add(id.getData());						
					}  

					inx++;
				}	
				segmentPoolDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;

	}
	public void querySegmentPools(String StorageFacilityMtms, String rankGroup ){
		try {
			util_idList=null;
			String filterCriteria=null;
			// A null group or ALL gives no rank group filter and EVEN gives rankGroup=0. Any other
			// value, including ODD and SELECTED, gives rankGroup=1.
			if (rankGroup == null || rankGroup.equals(ALL)){
				// the user wants to see all 
				filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"";
			} else if (rankGroup.equals(EVEN)){
				// the user wants to see the even ones
				filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"" + " && rankGroup=0";
			} else{
				// the user wants to see the odd ones
				filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"" + " && rankGroup=1";
			}

			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.querySegmentPools:search=" + filterCriteria);
			// make sure I ask for the correct attributes (as static or dynamic)
			Vector staticProps = new Vector();
			staticProps.add("segmentPool");
			util_enumerate("IBM.EssSegmentPool", filterCriteria, staticProps, null);
			if (util_idList == null  || util_idList.length == 0) {
				guiSegmentPoolList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.querySegmentPools:no data");
			} else {
				guiSegmentPoolList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
					Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.querySegmentPools:id=" +util_idList[i]);
					guiSegmentPoolList[i] = util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.querySegmentPools:exception=" + ex);
		}
		return;
	}

	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * @param segmentPool
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryRank(String storageFacilityMtms, 
			String segmentPool) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (rankDataTimeStamp + RANK_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				b.append(" && ");
				b.append("segmentPool");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(segmentPool).append("'").toString());
				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssRank");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    rankData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiRankList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtInt32 id = (CtInt32)saveList[inx].get("rank");
					rankData.put(id.toString(),saveList[inx]);
					guiRankList[inx]=id.toString();
					inx++;
				}	
				rankDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;
	}
	public void queryRanks(String StorageFacilityMtms, String segmentPool){
		try {
			util_idList=null;
			// The segment pool value is quoted, for example
			// storageFacilityImageMTMS="X" && segmentPool="P1".
			String filterCriteria = "storageFacilityImageMTMS="+ "\"" + StorageFacilityMtms + "\"" +" && segmentPool" + "=" + "\"" + segmentPool + "\"";

			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryRanks:search=" + filterCriteria);
			// make sure I ask for the correct attributes (as static or dynamic)
			Vector staticProps = new Vector();
			staticProps.add("rank");
			util_enumerate("IBM.EssRank", filterCriteria, staticProps, null);
			if (util_idList == null  || util_idList.length == 0) {
				guiRankList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryRanks:no data");
			} else {
				guiRankList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
					Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryRanks:id=" +util_idList[i]);
					guiRankList[i] = util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryRanks:exception=" + ex);
		}
		return;
	}

	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * @param rank the rank to filter on, or null for all arrays
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryArray(String storageFacilityMtms, String rank ) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (lssDataTimeStamp + LSS_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				// A null rank drops the rank clause, so every array of the SFI is returned.
				if (rank != null){
					b.append(" && ");
					b.append("rank");
					b.append(" == ");
					b.append(new StringBuffer().append("'").append(rank).append("'").toString());
				}
				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssArray");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    arrayData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiArrayList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtInt32 id = (CtInt32)saveList[inx].get("array");
					arrayData.put(id.toString(),saveList[inx]);
					guiArrayList[inx]=id.toString();
					inx++;
				}	
				addressGroupDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}
		return;
	}

	public void queryArrays(String StorageFacilityMtms, String rank){
		try {
			util_idList=null;
			// rank is concatenated as is, so a null rank produces the text "rank=null".
			String filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"" + " && rank="+rank;
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArrays:search=" + filterCriteria);

			Vector staticProps = new Vector();
			staticProps.add("array");
			util_enumerate("IBM.EssArray", filterCriteria, staticProps, null);
			if (util_idList == null  || util_idList.length == 0) {
				guiArrayList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArrays:no data");
			} else {
				this.guiArrayList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
						Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArrays:id=" +util_idList[i]);
						guiArrayList[i]=util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArrays:exception=" + ex);
		}
		return;
	}



	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * @param rank
	 * @param segmentPool 
	 * @param array
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryArraySite(String storageFacilityMtms, 
								  String rank, String segmentPool, String array) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
					||  !array.equalsIgnoreCase(_selectedArray)
					||  currentTime >= (arraySiteDataTimeStamp + ARRAY_SITE_DATA_TTL)){
				// The cache is stale or belongs to another selection: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				_selectedArray=array;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				b.append(" && ");
				b.append("array");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_selectedArray).append("'").toString());

				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssArraySite");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    arraySiteData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiArraySiteList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtInt32 id = (CtInt32)saveList[inx].get("arraySite");
					arraySiteData.put(id.toString(),saveList[inx]);
					guiArraySiteList[inx]=id.toString();
					inx++;
				}	
				addressGroupDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;
	}
	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * 
	 * @throws PanelDisplayException
	 */

	protected void queryArraySite(String storageFacilityMtms) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (arraySiteDataTimeStamp + ARRAY_SITE_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Clearing the selected array means the next array-specific call always
				// re-queries, since its array will not match null.
				_selectedArray=null;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());

				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssArraySite");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    arraySiteData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiArraySiteList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtInt32 id = (CtInt32)saveList[inx].get("arraySite");
					arraySiteData.put(id.toString(),saveList[inx]);
					guiArraySiteList[inx]=id.toString();
					inx++;
				}	
				addressGroupDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;
	}		

	public void queryArraySites(String StorageFacilityMtms){
		try {
			util_idList=null;
			String filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"";	
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArraySites:search=" + filterCriteria);

			Vector staticProps = new Vector();
			staticProps.add("arraySite");
			util_enumerate("IBM.EssArraySite", filterCriteria, staticProps, null);
			if (util_idList == null  || util_idList.length == 0) {
				guiArraySiteList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArraySites:no data");
			} else {
				this.guiArraySiteList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
						Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArraySites:id=" +util_idList[i]);
						guiArraySiteList[i]=util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArraySites:exception=" + ex);
		}
		return;
	}
	
	public void queryArraySites(String StorageFacilityMtms, String rank, String segmentPool, String array){
		try {
			util_idList=null;
			String filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"" + " && array="+array;
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArraySites:search=" + filterCriteria);

			Vector staticProps = new Vector();
			staticProps.add("arraySite");
			util_enumerate("IBM.EssArraySite", filterCriteria, staticProps, null);
			if (util_idList == null  || util_idList.length == 0) {
				guiArraySiteList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArraySites:no data");
			} else {
				this.guiArraySiteList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
						Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArraySites:id=" +util_idList[i]);
						guiArraySiteList[i]=util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryArraySites:exception=" + ex);
		}
		return;
	}

	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * @param arraySite
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryddm(String storageFacilityMtms, 
								  String arraySite) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
					||  !arraySite.equals(_selectedArraySite)
					||  currentTime >= (ddmDataTimeStamp + DDM_DATA_TTL)){
				// The cache is stale or belongs to another selection: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				_selectedArraySite=arraySite;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				b.append(" && ");
				b.append("arraySite");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_selectedArraySite).append("'").toString());


				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssDDM");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    ddmData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiDdmList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					// DDMs are identified by the ddmname string, so the cache and GUI list hold
					// names rather than numbers.
					CtString id = (CtString)saveList[inx].get("ddmname");
					ddmData.put(id.toString(),saveList[inx]);
					guiDdmList[inx]=id.toString();
					inx++;
				}	
				ddmDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;
	}
	
	public void queryddms(String StorageFacilityMtms, String arraySite){
		try {
			util_idList=null;
			String filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"" + " && arraySite="+arraySite;
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryddms:search=" + filterCriteria);

			Vector staticProps = new Vector();
			staticProps.add("ddmname");
			util_enumerate("IBM.EssDDM", filterCriteria, staticProps, null);
			if (util_idList == null  || util_idList.length == 0) {
				guiDdmList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryddms:no data");
			} else {
				this.guiDdmList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
						Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryddms:id=" +util_idList[i]);
						guiDdmList[i]=util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryddms:exception=" + ex);
		}
		return;
	}
	
	/*
	 * ScsiHostPort
	 */
	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryScsiHostPort(String storageFacilityMtms) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (scsiHostPortDataTimeStamp + SCSI_HOST_PORT_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssScsiHostPort");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    scsiHostPortData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiScsiHostPortList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtInt32 id = (CtInt32)saveList[inx].get("scsiHostPort");
					scsiHostPortData.put(id.toString(),saveList[inx]);
					guiScsiHostPortList[inx]=id.toString();
					inx++;
				}	
				scsiHostPortDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;
	}
	public void queryScsiHostPorts(String StorageFacilityMtms){
		try {
			util_idList=null;
			String filterCriteria = "storageFacilityImageMTMS=" + "\"" + StorageFacilityMtms + "\"";
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryScsiHostPort:search=" + filterCriteria);

			Vector staticProps = new Vector();
			staticProps.add("scsiHostPort");
			util_enumerate("IBM.EssScsiHostPort", filterCriteria, staticProps, null);
			if (util_idList == null  || util_idList.length == 0) {
				guiScsiHostPortList=null;
				Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryScsiHostPort:no data");
			} else {
				this.guiScsiHostPortList = new String[util_idList.length];	
				for (int i=0; i<util_idList.length; i++){
						Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryScsiHostPort:id=" +util_idList[i]);
						guiScsiHostPortList[i]=util_idList[i];
				}
			}
		}catch(Exception ex){
			Trace.trace(TRACE_MASKT, "-> ResourceManagerUtilities.queryScsiHostPort:exception=" + ex);
		}
		return;
	}
		
	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryLsses(String storageFacilityMtms) throws PanelDisplayException {
		try {
			// The entry and exit traces are written only at level 1 or above.
			if(1 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKT,"-> ResourceManagerUtilities.queryLsses("+storageFacilityMtms+")");
			}
			long currentTime = System.currentTimeMillis();
			// All TTLs are 0, so this time test is true on every call after the first. The data is
			// re-queried each time; the SFI and selection checks only matter if a TTL is raised.
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  currentTime >= (lssDataTimeStamp + LSS_DATA_TTL)){
				// The cache is stale or belongs to another SFI: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Build request & filter
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssLogicalSubsystem");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    lssesData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiLssList = new String[saveList.length];
				// build the odd/even lists
		        oddLsses = new LinkedList();
		        evenLsses = new LinkedList();
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtString id = (CtString)saveList[inx].get("logicalSubsystem");
					// This cache is keyed by the string data of logicalSubsystem. getProperties
					// looks up MAP_KEY_SELECTED_LSS in the same form.
					lssesData.put(id.getData(),saveList[inx]);
					guiLssList[inx]=id.getData();
					CtInt32 gId = (CtInt32)saveList[inx].get("lssGroup");
					// lssGroup 0 puts the LSS in the even list and any other value in the odd
					// list. The lists are rebuilt from scratch on each query, so they never mix
					// data from two SFIs.
					if (gId.getData()==0){
						evenLsses.add(id.getData());
					} else{
						oddLsses.add(id.getData());						
					}  

					inx++;
				}	
				lssDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}
		if(1 <= Trace.LEVEL){
			Trace.trace(TRACE_MASKT,"<- ResourceManagerUtilities.queryLsses()");
		}
		return;
	}

	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * @param segmentPool
	 * @param rank
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryVolumes(String storageFacilityMtms, 
								String segmentPool, String rank) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  !segmentPool.equalsIgnoreCase(_selectedSegmentPool)
				||  !rank.equalsIgnoreCase(_selectedRank)
				||  currentTime >= (volumeDataTimeStamp + VOLUME_DATA_TTL)){
				// The cache is stale or belongs to another selection: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				_selectedLss=null;
				_selectedRank=rank;
				_selectedSegmentPool=segmentPool;
				// Build request & filter - segmentPool <-> rank
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());
				b.append(" && ");
				b.append("segmentPool");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_selectedSegmentPool).append("'").toString());

				// Next add the possible Volume Type (property) info
				// Add a pair of parens in case we have more than one valid volume type,
				// otherwise, the LSS clause may get lost
				for(int ndx=0; ndx < VALID_VOLUME_TYPES.length; ndx++) {
					// With more than one volume type, the alternatives are wrapped in parentheses
					// because && binds tighter than ||. With {10, 20} this appends " && (
					// volumeType == '10' || volumeType == '20' ) ". A single type gives " &&
					// volumeType == '10'" without the leading && group. In that case the clause is
					// appended with no joining && and relies on the preceding text.
					if(ndx==0 && VALID_VOLUME_TYPES.length >1) {
						b.append(" && ( ");
					}
					b.append("volumeType");
					b.append(" == ");
					b.append(new StringBuffer().append("'").append(VALID_VOLUME_TYPES[ndx]).append("'").toString());
					if(ndx == VALID_VOLUME_TYPES.length-1) {
						if (VALID_VOLUME_TYPES.length >1){
							b.append(" ) ");
						}
					}
					else {
						b.append(" || ");
					}
				}

				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssLogicalVolume");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    volumesData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiVolumeList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtString id = (CtString)saveList[inx].get("logicalVolumeNumber");
					volumesData.put(id.getData(),saveList[inx]);
					guiVolumeList[inx]=id.getData();
					inx++;
				}	
				volumeDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;
	}
	

	/**
	 * @param storageFacilityMtms The storage facility Machine Type/Model ID
	 * @param lssIds The LSS ID values
	 * 
	 * @throws PanelDisplayException
	 */
	protected void queryVolumes(String storageFacilityMtms, 
								String []lssIds) throws PanelDisplayException {
		try {
			long currentTime = System.currentTimeMillis();
			if(		!storageFacilityMtms.equalsIgnoreCase(_storageFacilityMTMS)
				||  !lssIds.equals(_selectedLss)
				||  currentTime >= (volumeDataTimeStamp + VOLUME_DATA_TTL)){
				// The cache is stale or belongs to another selection: re-query
				_storageFacilityMTMS=storageFacilityMtms;
				// Querying by LSS clears the rank and segment pool selection, and the segment pool
				// variant clears the LSS selection. Only one way of selecting volumes is cached at
				// a time, and switching modes forces a re-query.
				_selectedLss=lssIds;
				_selectedRank=null;
				_selectedSegmentPool=null;
				// Build request & filter - LSS id is a compound id from SFI + LSS
				StringBuffer b = new StringBuffer("storageFacilityImageMTMS");
				b.append(" == ");
				b.append(new StringBuffer().append("'").append(_storageFacilityMTMS).append("'").toString());

				// Next add the possible Volume Type (property) info
				// Add a pair of parens in case we have more than one valid volume type,
				// otherwise, the LSS clause may get lost
				for(int ndx=0; ndx < VALID_VOLUME_TYPES.length; ndx++) {
					// Same clause building as the segment-pool variant. The parentheses keep the
					// volume types from swallowing the LSS clause that follows.
					if(ndx==0 && VALID_VOLUME_TYPES.length >1) {
						b.append(" && ( ");
					}
					b.append("volumeType");
					b.append(" == ");
					b.append(new StringBuffer().append("'").append(VALID_VOLUME_TYPES[ndx]).append("'").toString());
					if(ndx == VALID_VOLUME_TYPES.length-1) {
						if (VALID_VOLUME_TYPES.length >1){
							b.append(" ) ");
						}
					}
					else {
						b.append(" || ");
					}
				}

				// The LSS clause is built the same way. For LSS ids "00" and "01" it appends " &&
				// ( logicalSubsystem == '00' || logicalSubsystem == '01' ) ". A single id appends
				// " && logicalSubsystem == '00'" after the volume type clause. An empty array
				// adds nothing, so every LSS matches.
				for(int ndx=0; ndx < _selectedLss.length; ndx++) {
					if(ndx==0 && _selectedLss.length >1) {
						b.append(" && ( ");
					}
					else if(ndx==0) {
						b.append(" && ");
					}
					b.append("logicalSubsystem");
					b.append(" == ");
					b.append(new StringBuffer().append("'").append(_selectedLss[ndx]).append("'").toString());
					if(ndx == _selectedLss.length-1) {
						if (_selectedLss.length >1){
							b.append(" ) ");
						}
					}
					else {
						b.append(" || ");
					}
				}

				String request = new String(b);
				// Create rsrc service obj
				RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
				Map envMap = new HashMap();
				envMap.put("className", "IBM.EssLogicalVolume");
				envMap.put("sessionScope", "DM");
				rs.setEnvironment(envMap);
				HashMap filter = new HashMap();
				filter.put("Static", rs.getContextInfo("Static").getPropertyKeys());
			    Collection data = rs.findByCriteria(request, filter, null);
			    volumesData = new HashMap();
			    // fill the cache
				Map[] saveList = new Map[data.size()];
				guiVolumeList = new String[saveList.length];
				int inx = 0;
				for(Iterator it = data.iterator(); it.hasNext();) {
					RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
					saveList[inx] = target.getProperties();
					saveList[inx].put(DATA_BEAN, target);
					CtString id = (CtString)saveList[inx].get("logicalVolumeNumber");
					volumesData.put(id.getData(),saveList[inx]);
					guiVolumeList[inx]=id.getData();
					inx++;
				}	
				volumeDataTimeStamp=currentTime;
			}
		}
		catch(Exception exception) {
			// Create a new exception and throw it
			throw new PanelDisplayException("Could not query the RMC");
		}

		return;
	}
	/**
	 * Queries the volume map of a cached volume group and puts it in
	 * guiVolumeGroupMapMaskList
	 *
	 * @param volumeGroupCompoundId key of the volume group in the cached volume group data
	 * @return "OK", or the RMC error text of a failed response
	 * 
	 * @throws PanelDisplayException
	 */
	protected String queryVolumeMap(String volumeGroupCompoundId) throws PanelDisplayException {
		Trace.trace(TRACE_MASKT, "->ResourceManagerUtilities.queryVolumeMap() :" + volumeGroupCompoundId);

		String toReturn = "OK";
		try {
			// Create an rmsrvice object
			RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssVolumeGroup");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
			//Invoke the action on the volume group resource
			Map[] responses = rs.invokeAction("getVolumeMap", 
			  (RMCResourcePrimaryKeyImpl)((RMCResourceServiceDataBean)((Map)volumeGroupData.get(volumeGroupCompoundId)).get(DATA_BEAN)).getPrimaryKey(),null);
			// One string per response. Index x follows the response order, and slots stay null for
			// responses with no binary value.
			String list[] = new String[responses.length];
			// Should be one response
			for (int x=0; x < responses.length; x++){
				// An error response ends the method with the RMC error text instead of "OK".
				// guiVolumeGroupMapMaskList then keeps its old value, and results of earlier
				// responses are dropped. An error id with no error text throws instead.
				if(responses[x].containsKey("ResponseErrorId") ) {
					// RMC error
					String ctError = (String)responses[x].get("ResponseError");
					if (ctError==null){
						// must be an untracked error
						throw new PanelDisplayException("Failed retrieving the volume Map");
					} else{
						return (ctError);
					}
				}
				// Every key other than resourceKey is converted from binary to its hex string. If
				// a response holds more than one such key, the last one iterated wins. A response
				// with only resourceKey leaves its slot null.
				for(Iterator iter = responses[x].keySet().iterator(); iter.hasNext();) {
					String key = (String)iter.next();
					if (!key.equalsIgnoreCase("resourceKey")){
						// replace with a proper conversion
						list[x]=CdaUtilities.hexToString(((CtBinary)responses[x].get(key)).getData());
					}
				} 
			}

			guiVolumeGroupMapMaskList=list;
			Trace.trace(TRACE_MASKT, "<-ResourceManagerUtilities.queryVolumeMap() :" + guiVolumeGroupMapMaskList);
		}catch (Exception e){
			Trace.trace(TRACE_MASKT, "!!<-ResourceManagerUtilities.queryVolumeMap() :" + e.toString());
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}

		return toReturn;
	}
	/**
	 * Queries the volume mask of a cached volume group and puts it in
	 * guiVolumeGroupMapMaskList
	 *
	 * @param volumeId key of the volume group in the cached volume group data
	 * @return "OK", or the RMC error text of a failed response
	 * 
	 * @throws PanelDisplayException
	 */

	protected String queryVolumeMask(String volumeId) throws PanelDisplayException {
		Trace.trace(TRACE_MASKT, "->ResourceManagerUtilities.queryVolumeMask() :" + volumeId);

		String toReturn="OK";
		try {
			// The action `getVolumeMask` is invoked on the volume group
			// resource cached while navigating
			RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssVolumeGroup");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
			Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() step 1");

			// Looked up in the volume group cache, so queryVolumeGroup must have run for the same
			// SFI. The step traces narrow down which dereference failed when the key is absent.
			Map theVolGroup = ((Map)volumeGroupData.get(volumeId));
			Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() step 2");

			RMCResourceServiceDataBean aBean = (RMCResourceServiceDataBean)(theVolGroup.get(DATA_BEAN));
			Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() step 3");
			RMCResourcePrimaryKeyImpl aKey=(RMCResourcePrimaryKeyImpl)aBean.getPrimaryKey();
			Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() step 4");
			//Invoke the action on the volume group resource
			Map[] responses = rs.invokeAction("getVolumeMask", aKey,null);
			Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() step 5");
			String list[] = new String[responses.length];
			// Should be one response
			for (int x=0; x < responses.length; x++){
				Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() action getVolumeMask result:" + x + ": " + responses[x].toString());
				// Same error handling as queryVolumeMap: the RMC error text is returned and the
				// GUI list is left unchanged.
				if(responses[x].containsKey("ResponseErrorId") ) {
					// RMC error
					Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() found error id in response" );
					String ctError = (String)responses[x].get("ResponseError");
					if (ctError==null){
						// must be an untracked error
						throw new PanelDisplayException("Failed retrieving the volume Map");
					} else{
						// Pass this error to outside
						return (ctError);
					}
				}
				for(Iterator iter = responses[x].keySet().iterator(); iter.hasNext();) {
					String key = (String)iter.next();
					if (!key.equalsIgnoreCase("resourceKey")){
						// replace with a proper conversion
						Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() retrieving key=" + key );
						CtBinary toBeStringified =(CtBinary)responses[x].get(key);
						Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() retrieved:binary=" + toBeStringified);
						list[x]=CdaUtilities.hexToString(toBeStringified.getData());
						Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.queryVolumeMask() retrieved:String=" + list[x]);
					}
				} 
			}

			guiVolumeGroupMapMaskList=list;
			Trace.trace(TRACE_MASKT, "<-ResourceManagerUtilities.queryVolumeMask() :" + volumeId);
		}catch (Exception e){
			Trace.trace(TRACE_MASKT, "!<-ResourceManagerUtilities.queryVolumeMask()" +
				"EXCEPTION :" + e.toString());
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}

		return toReturn;
	}


	/**
	 * Queries the logical volumes of a cached volume and puts them in a list
	 *
	 * @param aRank
	 * @param volumeId key of the volume in the cached volume data
	 *
	 * @throws PanelDisplayException
	 */
	protected void queryRankVolume(String aRank, String volumeId) 
		throws PanelDisplayException {
		try {
			// Create an rmsrvice object
			RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssLogicalVolume");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
			//Invoke the action on the volume resource
			Map[] responses = rs.invokeAction("queryLogicalVolumes", 
			  (RMCResourcePrimaryKeyImpl)((RMCResourceServiceDataBean)((Map)volumesData.get(volumeId)).get(DATA_BEAN)).getPrimaryKey(),null);
			String list[] = new String[responses.length];
			// Should be one response
			for (int x=0; x < responses.length; x++){
	
				// Any error response fails the whole call; unlike the map and mask queries, no
				// error text is returned.
				if(responses[x].containsKey("ResponseErrorId") ) {
					// RMC error
					throw new PanelDisplayException("Failed retrieving the volume Map");
				}
				for(Iterator iter = responses[x].keySet().iterator(); iter.hasNext();) {
					String key = (String)iter.next();
					if (!key.equalsIgnoreCase("resourceKey")){
						// replace with a proper conversion
						list[x]=CdaUtilities.hexToString(((CtBinary)responses[x].get(key)).getData());
					}
				} 
			}

			// The converted strings replace guiRankVolumeList, one entry per response.
			guiRankVolumeList=list;

		}catch (Exception e){
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}

		return;
	}
	/**
	 * @param primaryKey of the volume to unfence
	 *
	 * @throws PanelDisplayException
	 */
	protected void unfence(RMCResourcePrimaryKeyImpl primaryKey) throws PanelDisplayException {
		// Counts failed attempts; three failures end the loop.
		int retries=0;
		boolean success= false;

		try {
			// Create an rmsrvice object
			RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssLogicalVolume");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
			// At most three attempts. An error response is thrown inside the inner try and counted
			// as a failed attempt, just like any other exception. The outer catch only sees
			// failures from setting up the service.
			while (success==false && retries < 3){
				try{
					//Invoke the action
					Map[] responses = rs.invokeAction("unfence", primaryKey,null);
					for (int x=0; x < responses.length; x++){
			
						if(responses[x].containsKey("ResponseErrorId") ) {
							// RMC error
							throw new PanelDisplayException("Failed while unfencing the logical volume, retry");
						}
					}
					success = true;
				}catch (Exception e){
					retries++;
				}
			} 
		}catch (Exception e){
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}
		// Reached only after three failed attempts; the cause of the last failure is not passed
		// on.
		if (success==false){
			throw new PanelDisplayException("Failed while unfencing the logical volume after retrying 3 times"); 
		}
	return;
	}
	/**
	 * @param primaryKey of the volume whose XRC sessions are cleared
	 *
	 * @throws PanelDisplayException
	 */
	protected void clearXRCRelationships(RMCResourcePrimaryKeyImpl primaryKey) throws PanelDisplayException {
		// retry up to 3 times
		int retries=0;
		boolean success= false;

		try {
			// Create an rmsrvice object
			RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssLogicalVolume");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
			// Same three-attempt loop as unfence, using the clearXRCCCSessions action on the
			// logical volume class.
			while (success==false&& retries < 3){
				try{
					//Invoke the action
					Map[] responses = rs.invokeAction("clearXRCCCSessions", primaryKey,null);
					for (int x=0; x < responses.length; x++){
			
						if(responses[x].containsKey("ResponseErrorId") ) {
							// RMC error
							throw new PanelDisplayException("Failed while performing clearPPRCRelationships on the logical volume, retry");
						}
					}
					success = true;
				}catch (Exception e){
					retries++;
				}
			} 
		}catch (Exception e){
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}
		if (success==false){
			throw new PanelDisplayException("Failed while performing clearPPRCRelationships on the logical volume after retrying 3 times"); 
		}
	return;
	}
	/**
	 * @param primaryKey of the volume whose PPRC relationships are cleared
	 *
	 * @throws PanelDisplayException
	 */
	protected void clearPPRCRelationships(RMCResourcePrimaryKeyImpl primaryKey) throws PanelDisplayException {
		// retry up to 3 times
		int retries=0;
		boolean success= false;

		try {
			// Create an rmsrvice object
			RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssLogicalVolume");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
			// Same three-attempt loop, using the clearPPRCRelationships action.
			while (success==false&& retries < 3){
				try{
					//Invoke the action
					Map[] responses = rs.invokeAction("clearPPRCRelationships", primaryKey,null);
					for (int x=0; x < responses.length; x++){
			
						if(responses[x].containsKey("ResponseErrorId") ) {
							// RMC error
							throw new PanelDisplayException("Failed while performing clearPPRCRelationships on the logical volume, retry");
						}
					}
					success = true;
				}catch (Exception e){
					retries++;
				}
			} 
		}catch (Exception e){
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}
		if (success==false){
			throw new PanelDisplayException("Failed while performing clearPPRCRelationships on the logical volume after retrying 3 times"); 
		}
	return;
	}

	/**
	 * @param primaryKey of the resource whose PPRC paths are reset
	 *
	 * @throws PanelDisplayException
	 */
	protected void resetPPRCPaths(RMCResourcePrimaryKeyImpl primaryKey) throws PanelDisplayException {
		// retry up to 3 times
		int retries=0;
		boolean success= false;

		try {
			// Create an rmsrvice object
			RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssLogicalSubsystem");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
			// Same three-attempt loop, using the resetPPRCPaths action on the logical subsystem
			// class.
			while (success==false&& retries < 3){
				try{
					//Invoke the action
					Map[] responses = rs.invokeAction("resetPPRCPaths", primaryKey,null);
					for (int x=0; x < responses.length; x++){
			
						if(responses[x].containsKey("ResponseErrorId") ) {
							// RMC error
							throw new PanelDisplayException("Failed while performing resetPPRCPaths on the logical volume, retry");
						}
					}
					success = true;
				}catch (Exception e){
					retries++;
				}
			} 
		}catch (Exception e){
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}
		if (success==false){
			throw new PanelDisplayException("Failed while performing resetPPRCPaths on the logical volume after retrying 3 times"); 
		}
	return;
	}

	/**
	 * @param primaryKey of the volume whose FlashCopy relationships are cleared
	 *
	 * @throws PanelDisplayException
	 */
	protected void clearFlashCopyRelationships(RMCResourcePrimaryKeyImpl primaryKey) throws PanelDisplayException {
		// retry up to 3 times
		int retries=0;
		boolean success= false;

		try {
			// Create an rmsrvice object
			RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssLogicalVolume");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
			// Same three-attempt loop, using the clearFlashCopyRelationships action.
			while (success==false&& retries < 3){
				try{
					//Invoke the action
					Map[] responses = rs.invokeAction("clearFlashCopyRelationships", primaryKey,null);
					for (int x=0; x < responses.length; x++){
			
						if(responses[x].containsKey("ResponseErrorId") ) {
							// RMC error
							throw new PanelDisplayException("Failed while performing clearFlashCopyRelationships on the logical volume, retry");
						}
					}
					success = true;
				}catch (Exception e){
					retries++;
				}
			} 
		}catch (Exception e){
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}
		if (success==false){
			throw new PanelDisplayException("Failed while performing clearFlashCopyRelationships on the logical volume after retrying 3 times"); 
		}
	return;
	}

	protected void warmstart(String compoundId) throws PanelDisplayException {
		try {
			// Create an rmsrvice object
			RMCClassServiceImpl rs = new RMCClassServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", "IBM.EssLogicalVolume");
            envMap.put("sessionScope", "DM");
            rs.setEnvironment(envMap);
            // The compound id is passed through unchanged as the only element.
            String[] lssWwnv = new String[1];
			lssWwnv[0]=compoundId;
			//Invoke the class action
			Map[] responses = rs.invokeAction("warmstart","IBM.EssLogicalVolume",lssWwnv, 0, null);
			for (int x=0; x < responses.length; x++){
	
				if(responses[x].containsKey("ResponseErrorId") ) {
					// RMC error
					throw new PanelDisplayException("Failed while performing a warmstart");
				}
			}
		}catch (PanelDisplayException pex){
			// Rethrown as is so the error-response message is not wrapped in "RMC error:". No
			// retry is made here; one failed warmstart fails the call.
			throw pex;
		}
		catch (Exception e){
			throw new PanelDisplayException("RMC error:" + e.getMessage()); 
		}
		

	return;
	}
	protected void resetVolumes(String []volumes, String lss) 
		throws PanelDisplayException {
		try{
			// The volume ids must be keys of volumesData, so a volume query must have run first.
			// An unknown id throws NullPointerException, which becomes
			// PanelDisplayException("error").
			for (int i=0; i<volumes.length; i++){
				// obtain each volume key
				RMCResourcePrimaryKeyImpl primaryKey =  
						(RMCResourcePrimaryKeyImpl)((RMCResourceServiceDataBean)
						((Map)volumesData.get(volumes[i])).get(DATA_BEAN)).getPrimaryKey();
				// For each volume in turn: unfence, clear PPRC, then clear FlashCopy. The
				// warmstart runs once after all volumes. The first failure stops the remaining
				// volumes and skips the warmstart, and its detail is replaced by "error".
				unfence(primaryKey);
				clearPPRCRelationships(primaryKey);
				clearFlashCopyRelationships(primaryKey);
			} 
			warmstart(lss);

		  }catch(Exception e){
			  throw new PanelDisplayException("error");
		  }

		return;
	}

	protected void clearVolumes(String []volumes, String lss) 
		throws PanelDisplayException {
		try{
			for (int i=0; i<volumes.length; i++){
				// obtain each volume key
				RMCResourcePrimaryKeyImpl primaryKey =  
							(RMCResourcePrimaryKeyImpl)((RMCResourceServiceDataBean)
							((Map)volumesData.get(volumes[i])).get(DATA_BEAN)).getPrimaryKey();
				// Same as resetVolumes, without the unfence step.
				clearPPRCRelationships(primaryKey);
				clearFlashCopyRelationships(primaryKey);
			}
			warmstart(lss);
		  }catch(Exception e){
			  throw new PanelDisplayException("error");
		  }
		return;
	}
	// util method to take CtInt32 or CtInt64 or CtString and output
	// a String
	public static String ct2String(Object val) throws PanelDisplayException{
		String toReturn = null;
	    // Only these three Ct types are accepted, and any other value, including null, throws. A
	    // CtString holding null gives the text "null".
	    if (val instanceof CtInt32){
	    	toReturn = String.valueOf(((CtInt32)val).getData());
	    } else if (val instanceof CtInt64){
	    	toReturn = String.valueOf(((CtInt64)val).getData());
	    } else if (val instanceof CtString){
	    	toReturn = String.valueOf(((CtString)val).getData());
	    }else{
			throw new PanelDisplayException("unknown value type");
		}
		return toReturn;
	}

	/**
	* Returns the property map of the requested type
	*
	* @param someMap
	* MAP_KEY_TYPE - type that is requested
	* one of MAP_VALUE_LSS, MAP_VALUE_VOLUME
	* MAP_KEY_CURRENT_SFI - value of the selected sfi
	* MAP_KEY_SELECTED_LSS - if a volume property is to be returned, pass in the lss
	* MAP_KEY_SELECTED_VOLUMES - the volume id
	*
	* REMARK important : There is an assumption here
	* that queryLSss/Volumes cached those data (Urk).
	* Because all those method in this class knew for the
	* compound Id @ the period of the call
	*
	* @return
	* key/ct value pairs. The key value is as far of the name of the attribute
	* the value of the class is the Ct value or Ct object Pointer.	
	*
	* @exception PanelDisplayException
	*/ 
	protected Map getProperties(Map someMap) throws PanelDisplayException {
		String headerInfo=(String)someMap.get(MAP_KEY_TYPE);
		String currentSfi = (String)someMap.get(MAP_KEY_CURRENT_SFI);
		Map toReturn;

		// headerInfo must be present, or this throws NullPointerException. An LSS lookup
		// re-queries all LSSes of the SFI.
		if (headerInfo.equalsIgnoreCase(MAP_VALUE_LSS)){
			queryLsses(currentSfi);
			String mapId =(String)someMap.get(MAP_KEY_SELECTED_LSS);
			// Returns null when the LSS id is not in the refreshed cache.
			toReturn=((Map)lssesData.get(mapId));
		}else{
			if (headerInfo.equalsIgnoreCase(MAP_VALUE_VOLUME)){
				String theLss =(String)someMap.get(MAP_KEY_SELECTED_LSS);
				// Volumes are fetched for exactly one LSS, taken from MAP_KEY_SELECTED_LSS. A
				// volume outside that LSS yields null.
				String []theOneT = new String[1];
				theOneT[0]=theLss;
				queryVolumes(currentSfi, theOneT);
				String mapId =(String)someMap.get(MAP_KEY_SELECTED_VOLUMES);
				toReturn=((Map)volumesData.get(mapId));
			}else{
				// Any type other than lss or volume, ignoring case, is rejected.
				throw new PanelDisplayException("Unknown type requested");
			}	
			
		}
		return toReturn;
	}
	/**
	 * Internal method - maps a type code to the volume map or mask name
	 *
	 * @param input type code
	 * @return VOLUME_MAP for 22, VOLUME_MASK otherwise
	 */
	
	protected String resolveMapMask(int input){
		String toReturn;
		switch(input){
			// Code 22 selects the volume map; every other value, including unknown ones, selects
			// the mask.
			case(22):
				// the volume map
				toReturn = new String(VOLUME_MAP);
				break;
			default:
				// the volume mask
				toReturn = new String(VOLUME_MASK);
		} 
		return toReturn;
	}
	
	/** 
	 * maintains track of the current panel
	 * and stores is parameters.
	 * The current panel is pushed on a stack 
	 * 
	 * @param currentpanelName current panel name
	 * @param guiMap current panel parameters
	 * @param panelId
	 * 
	 */
	public void setCurrentPanel(String currentpanelName, HashMap guiMap, String panelId){
		Trace.trace(TRACE_MASKT, "->ResourceManagerUtilities.setCurrentPanel() :" + currentpanelName);
		// The stack is created lazily on the first push, so panelStack is null until some panel
		// has been shown.
		if (panelStack == null){
			panelStack = new Stack();
			Trace.trace(TRACE_MASKT, "<-> ResourceManagerUtilities.setCurrentPanel() : Initializing panelStack ");
		}
		// Push order is id, then map, then name, so the name is always on top. viewPreviousPanel
		// relies on exactly three entries per panel in this order.
		panelStack.push(panelId);
		panelStack.push(guiMap);
		panelStack.push(currentpanelName);
		Trace.trace(TRACE_MASKT, "<- ResourceManagerUtilities.setCurrentPanel() ");
	}
	
	
	/**
	 * This method pops the stack that shows the view in the order they appeared (even though they are invoked differently) 
	 * Each view put on the stack contains the name of the panel name and the map to call it   
	 * with the panel name and its  view parameter map
	 * This correspond to the previous view to the current panel you are in
	 * If there is none or it got inconsistent then throws a display panel exception
	 * 
	 * @throws PanelDisplayException
	 */
	public void viewPreviousPanel()throws PanelDisplayException{
		Trace.trace(TRACE_MASKT, "->ResourceManagerUtilities.viewPreviousPanel()");
		String panelName =null;
		HashMap  aPanelParameterMap=null;
		String panelId=null;
		try{
			// need to flush the current panel parameter map, the panel name
			int c=0;
			// Each panel takes three stack entries, so these three pops drop the current panel's
			// name, map and id. The next three pops give the previous panel. With fewer than six
			// entries, pop throws EmptyStackException, which is reported as "No previous Panel!".
			// Entries already popped before the failure stay removed.
			while (c< 3){
				panelStack.pop();
				c++;
			}
			// now need to time backward
			// Pop the panel Name
			panelName =(String)panelStack.pop();
			// Pop the map to store
			aPanelParameterMap=(HashMap)panelStack.pop();
			panelId=(String)panelStack.pop();
		} catch (Exception e){
			Trace.trace(TRACE_MASKT, "!<-" +
					" ResourceManagerUtilities.viewPreviousPanel()" +
					e.getMessage());
			throw new PanelDisplayException("No previous Panel!");
		}
		Trace.trace(TRACE_MASKT, "<- ResourceManagerUtilities.viewPreviousPanel()" + "i:Next panel is(null, panel): " + panelName);	

		// displayPanel calls setCurrentPanel, so the previous panel is pushed back and becomes the
		// top of the stack again. The popped name goes into the first parameter and the popped id
		// into the last, matching the order in which setCurrentPanel pushed them.
		this.displayPanel(panelName,null,aPanelParameterMap, panelId);
		return;
	}

	/**
	 * The caller knows the Trace mask so it is fed to the toplevel error display 
	 *
	 * @param errTitle
	 * @param errMessage
	 * @param detailedErrMessage 
	 * @param provideDetailButton
	 */
	protected void displayErrorMsg(String errTitle, String errMessage, String detailedErrMessage, boolean provideDetailButton)
	{
		try
		{
			this._guiProxy.showErrorMsg(errTitle, errMessage, detailedErrMessage , provideDetailButton);
		}
		catch (Exception e)
		{
			// A failure to show the error dialog is swallowed and traced only at level 2 or above.
			if (2 <= Trace.LEVEL){
				Trace.trace(TRACE_MASKF, "!- ResourceManagerUtilities.displayErrorMsg Exception caught: ");
				Trace.trace(TRACE_MASKF, e);
			}
		}

	}
	/**
	 * Purpose - forwards the request to display the required panel.
	 * 
	 * @param panelId The unique ID for the panel to display as given in
     * the panelName and the panelSequence set up in the DD File/XML File
	 * 
	 * @param guiMap The GUI map to be used in the display call.
	 * @param currentPanelProperties The parameters of the panel, also stored on the panel stack.
	 * @param panelName
	*/
	protected void displayPanel (String panelId, HashMap guiMap, HashMap currentPanelProperties, String panelName)
		throws PanelDisplayException{
		// The panel is recorded on the stack before the GUI is asked to show it, so a display
		// failure still leaves it on top.
		Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities.displayPanel(" + panelId +")");
		setCurrentPanel(panelId, currentPanelProperties, panelName);
		// The proxy receives the properties map and the GUI map in the reverse order of this
		// method's parameters.
		_guiProxy.displayPanel(panelId, currentPanelProperties, guiMap, panelName);
		return;
	}
	/**
	 * Purpose: provides a generic collection of objects to be used in RMC method calls 
	 * @param resourcename 
	 * @param searchCriteria
	 * @param staticProps
	 * @param dynamicProps
	 * @return collection
	 */
	public Collection util_enumerate(String resourcename, String searchCriteria, Vector staticProps, Vector dynamicProps) {
		String p = "util_enumerate():";
        try {
			int count=0;

            Trace.trace(TRACE_MASKT, "->ResourceManagerUtilities."+p + "collection count:" + "start " );
            RMCResourceServiceImpl rs1 = new RMCResourceServiceImpl();
            Map envMap = new HashMap();
            envMap.put("className", resourcename);
            envMap.put("sessionScope", "DM");
            rs1.setEnvironment(envMap);
            Map filter = new HashMap();
            if (staticProps!=null){
				// Without static or dynamic property lists the filter is empty, and no properties
				// are requested.
				filter.put("Static",staticProps);
            }
            if (dynamicProps!=null){
				filter.put("Dynamic",dynamicProps);
			}
    		// invoke the rmc call
            Collection resources = rs1.findByCriteria(searchCriteria, filter, null);

			//make a local idlist
			// The local count of the input
			util_gCount=0;
			// The array is sized from resources.size(), and util_gCount must be reset to 0 first.
			// Otherwise util_showResourcePropertyValues would write past the end of the array.
			util_idList = new String[resources.size()]; 

			// iterate through the collection
			for(Iterator it = resources.iterator();  it.hasNext() ;) {
				RMCResourceServiceDataBean target = (RMCResourceServiceDataBean)it.next();
				// record the property values of this resource in util_idList
				util_showResourcePropertyValues(target);
				// util_gCount is the write index for util_showResourcePropertyValues; count only
				// feeds the trace.
				util_gCount++;
				count++;
			}
			Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities." + p +"collection count: " + count +", resources.size="+resources.size());
			return resources;

        }catch (Exception rmcExc) {
			Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities." + p + "Exception: "+rmcExc);
            // On failure this returns null and leaves util_idList as it was at the moment of the
            // exception. The callers reset it to null beforehand and treat null or empty as "no
            // data".
            return null;
        }  
	}
	public void util_showResourcePropertyValues(RMCResourceServiceDataBean target) {

		String p = "util_showResourcePropertyValues():";

        Map props = target.getProperties();

        for(Iterator it2 = props.keySet().iterator();  it2.hasNext() ;) {
            String           k = (String)it2.next();
            Object           v = props.get(k);
			// Every value must be a CtDataType, or the cast throws ClassCastException, which
			// util_enumerate turns into a null result.
			Trace.trace(TRACE_MASKT, "<->ResourceManagerUtilities." + p + "  value is "+ ((CtDataType)v).toString());	
			// One slot per resource, indexed by util_gCount, which util_enumerate advances after
			// each resource. Every property of a resource is written to the same slot, so with
			// several properties only the last one iterated remains. The callers request a single
			// static property, which keeps one id per resource.
			util_idList[util_gCount] = ((CtDataType)v).toString();
        }
	}

}
