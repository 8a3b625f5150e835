/*
 * Keeps one lazily built, process-wide instance holding the bus numbers the managed system reports
 * for its RIO hubs, beside fixed tables of slot names per internal-bus position. getInstance asks
 * SfmHmcCommand for the hub map of the first managed system and reads its keys in sorted order:
 * the first key is the internal bus and the next two are external buses. The two external numbers
 * are kept in busAssignment. Once the instance is built, later calls return it and ignore their
 * argument; a failed build leaves instance null, so the next call tries again.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.SortedMap;

public class SfmIOSlot {

	protected static SfmIOSlot instance = null;
	
	public static final String MODEL_921 = "921";
	public static final String MODEL_922 = "922";
	public static final String MODEL_9A2 = "9A2";
	public static final String MODEL_92F = "92F";
	
	
	public int       INT_BUS_NUMBER  = 1668;
	public int       EXT_BUS1_NUMBER = 1669;
	public int       EXT_BUS2_NUMBER = 1676;
	
	public SortedMap rioHubs;
	

	
	protected static final String[][] NL1_SFS0_LPAR0_INTBUS = 
	    {{"C1"}, {"T12","T13"}, {"T14"}, {"T6","T7"}, {"T15"}};
	protected static final String[][] NL1_SFS1_LPAR1_INTBUS = 
		{{"T6","T7"}, {"T14"}, {"T12","T13"}, {"C1"}, {"T15"}};
	
	/**
	 * Each assignment table is indexed by the SFS0/SFS1 table, then the LPAR table, then position,
	 * giving the slot names at that position; this one has one LPAR table per SFS, the other two
	 * have two.
	 */
	public static final String[][][][] internalSlotsAssignment1 = 
	    {{NL1_SFS0_LPAR0_INTBUS}, {NL1_SFS1_LPAR1_INTBUS}};
	
	protected static final String[][] NL2_SFS0_LPAR0_INTBUS = 
	    {{"C1"}, {"T12","T13"}, {"T14"}, {"T6","T7"}, {"T15"}};
	protected static final String[][] NL2_SFS0_LPAR1_INTBUS = 
	    {{"C2"}, {"C3"}, {"C4"}, {"C5"}, {"T15"}};
	
	protected static final String[][] NL2_SFS1_LPAR1_INTBUS =
	    {{"C1"}, {"T13", "T12"}, {"T14"}, {"T6", "T7"}, {"T15"}};
	protected static final String[][] NL2_SFS1_LPAR0_INTBUS = 
	    {{"C2"}, {"C3"}, {"C4"}, {"C5"}, {"T15"}};
	
	
	
	/**
	 * The second index follows the LPAR number in the names, so [1][0] is NL2_SFS1_LPAR0_INTBUS
	 * even though it is declared after LPAR1.
	 */
	public static final String[][][][] internalSlotsAssignment2 = 
	    {{NL2_SFS0_LPAR0_INTBUS, NL2_SFS0_LPAR1_INTBUS},
	     {NL2_SFS1_LPAR0_INTBUS, NL2_SFS1_LPAR1_INTBUS}};
	
	protected static final String[][] NL2X_SFS0_LPAR0_INTBUS = 
	    {{"C1"}, {"T12","T13"}, {"T6","T7"}, {"T15"}};
	protected static final String[][] NL2X_SFS0_LPAR1_INTBUS = 
	    {{"C4"}, {"C5"}, {"T14"}, {"T15"}};
	
	protected static final String[][] NL2X_SFS1_LPAR1_INTBUS =
	    {{"T6", "T7"}, {"T12", "T13"}, {"C1"}, {"T15"}};
	protected static final String[][] NL2X_SFS1_LPAR0_INTBUS = 
	    {{"C4"}, {"C5"}, {"T14"}, {"T15"}};
	
	public static final String[][][][] internalSlotsAssignment2np = 
	    {{NL2X_SFS0_LPAR0_INTBUS, NL2X_SFS0_LPAR1_INTBUS},
	     {NL2X_SFS1_LPAR0_INTBUS, NL2X_SFS1_LPAR1_INTBUS}};
	

	public int[] busAssignment;
	
	private SfmIOSlot() {
	}
	
	public static SfmIOSlot getInstance(StorageFacilityManager.SFInfo sf) {

		if (instance == null) {
				instance = new SfmIOSlot();
				
				instance.rioHubs = SfmHmcCommand.getRioHubIndexes(sf.managedSystemMTMS[0]);
				
				// At least two hubs are needed because the first two keys are read unconditionally
				// below.
				if (instance.rioHubs == null || instance.rioHubs.size() < 2) {
					SfmUtils.trace("Failed to get RIO Hub index");
					instance = null;
					return null;
				}
				
				SfmUtils.trace("Extracting RIO Bus Numbers");
				Iterator i = instance.rioHubs.entrySet().iterator();
				ArrayList<Object> busIds = new ArrayList<Object>();
				while (i .hasNext()) {
					Map.Entry e = (Map.Entry) i.next();
					busIds.add(e.getKey());
				}
				
				// Keys are cast to Integer, so a map with other key types throws
				// ClassCastException here. Example: keys {3, 5} give INT_BUS_NUMBER 3 and
				// EXT_BUS1_NUMBER 5, while EXT_BUS2_NUMBER keeps its default 1676, so
				// busAssignment becomes [5, 1676].
				instance.INT_BUS_NUMBER  = (Integer) busIds.get(0);
				instance.EXT_BUS1_NUMBER = (Integer) busIds.get(1);
				if (busIds.size() > 2)
				    instance.EXT_BUS2_NUMBER = (Integer) busIds.get(2);
				
				SfmUtils.trace("**** RIO BUS NUMBERS ****");
				SfmUtils.trace("INT_BUS_NUMBER  = " + instance.INT_BUS_NUMBER);
				SfmUtils.trace("EXT_BUS1_NUMBER = " + instance.EXT_BUS1_NUMBER);
				SfmUtils.trace("EXT_BUS2_NUMBER = " + instance.EXT_BUS2_NUMBER);
				SfmUtils.trace("*************************");
				
				instance.busAssignment = new int[2];
				instance.busAssignment[0] = instance.EXT_BUS1_NUMBER;
				instance.busAssignment[1] = instance.EXT_BUS2_NUMBER;
		}
		return instance;
	}
}
