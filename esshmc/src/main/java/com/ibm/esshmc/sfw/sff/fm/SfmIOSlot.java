/*
 * Holds the internal-bus I/O slot tables for the supported models. It also keeps one lazily built
 * shared instance holding the RIO bus numbers read from a managed system's RIO hub indexes. On
 * first use, either getInstance overload calls SfmHmcCommand.getRioHubIndexes and takes the hub
 * keys in ascending order as the internal bus number and up to two external bus numbers. It then
 * fills busAssignment from the two external numbers. Once built, the same instance is returned
 * whatever argument a later call passes.
 */
package com.ibm.esshmc.sfw.sff.fm;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.SortedMap;

/**
 * Class definition to keep track of I/O slot numbering rules on the different
 * supported hardware models.
 */
public class SfmIOSlot {

    // Singleton instance for this class.
    protected static SfmIOSlot instance=null;

    // I/O SlotModels
    public static final String MODEL_921 = "921";
    public static final String MODEL_922 = "922";
    public static final String MODEL_9A2 = "9A2";
    public static final String MODEL_92F = "92F";

	// RIO bus numbers, overwritten from the RIO hub indexes
	public int INT_BUS_NUMBER = 1668;
	public int EXT_BUS1_NUMBER = 1669;
	public int EXT_BUS2_NUMBER = 1676;
	/**
	 * Only the keys of this map are read, in ascending order. If it is null or has fewer than two
	 * entries, the instance is dropped.
	 */
	public SortedMap rioHubs;
	
    // Internal bus slot arrays with one LPAR per SFS.
    protected static final String NL1_SFS0_LPAR0_INTBUS[][] = {{"C1"},{"T12", "T13"},{"T14"},{"T6", "T7"},{"T15"}};
    protected static final String NL1_SFS1_LPAR1_INTBUS[][] = {{"T6", "T7"},{"T14"},{"T12", "T13"},{"C1"},{"T15"}};
    /**
     * Indexed as [SFS][LPAR][group][slot]. With one LPAR per SFS, only LPAR index 0 exists; for
     * example, internalSlotsAssignment1[1][0][0] is {"T6", "T7"}.
     */
    public static final String internalSlotsAssignment1[][][][] = {{NL1_SFS0_LPAR0_INTBUS},{NL1_SFS1_LPAR1_INTBUS}};

    // Internal bus slot arrays with two LPARs per SFS.
    protected static final String NL2_SFS0_LPAR0_INTBUS[][] = {{"C1"},{"T12", "T13"},{"T14"},{"T6", "T7"},{"T15"}};
    protected static final String NL2_SFS0_LPAR1_INTBUS[][] = {{"C2"},{"C3"},{"C4"},{"C5"},{"T15"}};
    protected static final String NL2_SFS1_LPAR1_INTBUS[][] = {{"C1"},{"T13", "T12"},{"T14"},{"T6", "T7"},{"T15"}};
    protected static final String NL2_SFS1_LPAR0_INTBUS[][] = {{"C2"},{"C3"},{"C4"},{"C5"},{"T15"}};
    /**
     * The second index is the LPAR, so internalSlotsAssignment2[1][0] is NL2_SFS1_LPAR0_INTBUS.
     * Each of the four NL2 tables has five groups and ends with {"T15"}.
     */
    public static final String internalSlotsAssignment2[][][][] = {{NL2_SFS0_LPAR0_INTBUS, NL2_SFS0_LPAR1_INTBUS},{NL2_SFS1_LPAR0_INTBUS, NL2_SFS1_LPAR1_INTBUS}};

    // Internal bus slot arrays with two LPARs per SFS - alternate set.
	protected static final String NL2X_SFS0_LPAR0_INTBUS[][] = {{"C1"},{"T12", "T13"},{"T6", "T7"},{"T15"}};
	protected static final String NL2X_SFS0_LPAR1_INTBUS[][] = {{"C4"},{"C5"},{"T14"},{"T15"}};   
	protected static final String NL2X_SFS1_LPAR1_INTBUS[][] = {{"T6", "T7"},{"T12", "T13"},{"C1"},{"T15"}};
    protected static final String NL2X_SFS1_LPAR0_INTBUS[][] = {{"C4"},{"C5"},{"T14"},{"T15"}};
    /**
     * Same [SFS][LPAR] layout as internalSlotsAssignment2, but each table has four groups, so the
     * valid group indexes are 0 to 3.
     */
    public static final String internalSlotsAssignment2np[][][][] = {{NL2X_SFS0_LPAR0_INTBUS, NL2X_SFS0_LPAR1_INTBUS},{NL2X_SFS1_LPAR0_INTBUS, NL2X_SFS1_LPAR1_INTBUS}};

    // External bus numbers: EXT_BUS1_NUMBER and EXT_BUS2_NUMBER.
    public int busAssignment[];


    /*
     *  Private constructor.
     */
    private SfmIOSlot() {}


    /*
     * Get the instance, reading RIO hub indexes for the first managed system of the facility.
     */
    public static SfmIOSlot getInstance(StorageFacilityManager.SFInfo sf)
    {
        // Only the first successful call builds the instance; after that, sf is not read at all.
        if (instance == null)
        {
            instance = new SfmIOSlot();
            instance.rioHubs = SfmHmcCommand.getRioHubIndexes(sf.managedSystemMTMS[0]);
            // Fewer than two hubs cannot supply both the internal bus and the first external bus.
            // The half-built instance is dropped and null is returned, so the next call tries
            // again.
            if ((instance.rioHubs == null) || (instance.rioHubs.size() < 2)) {
                SfmUtils.trace("Failed to get RIO Hub index");
                instance = null;
                return null;
            }

            // Assign RIO Bus Numbers
            SfmUtils.trace("Extracting RIO Bus Numbers");

            // Get RioHub bus numbers
            Set<Map.Entry<Integer, Integer>> rioEntries = instance.rioHubs.entrySet();
            Iterator<Map.Entry<Integer,Integer>> rioIt = rioEntries.iterator();
            ArrayList<Integer> ridx = new ArrayList<Integer>();

            while (rioIt.hasNext())
            {
                 Map.Entry<Integer,Integer> rrio = rioIt.next();
                 ridx.add(rrio.getKey());
            }

            // Example: keys {5, 9} give INT_BUS_NUMBER 5 and EXT_BUS1_NUMBER 9, and
            // EXT_BUS2_NUMBER stays 1676. Any keys past the third are ignored.
            instance.INT_BUS_NUMBER = ridx.get(0).intValue();
            instance.EXT_BUS1_NUMBER = ridx.get(1).intValue();

            if(ridx.size() > 2)
                instance.EXT_BUS2_NUMBER = ridx.get(2).intValue();

            SfmUtils.trace("**** RIO BUS NUMBERS ****");
            SfmUtils.trace("INT_BUS_NUMBER  = " + instance.INT_BUS_NUMBER);
            SfmUtils.trace("EXT_BUS1_NUMBER = " + instance.EXT_BUS1_NUMBER);
            SfmUtils.trace("EXT_BUS2_NUMBER = " + instance.EXT_BUS2_NUMBER);
            SfmUtils.trace("*************************");

			// Built after the bus numbers are set, so it picks up the values read above, for
			// example {9, 1676} in the two-hub case.
			instance.busAssignment = new int[2];
			instance.busAssignment[0] = instance.EXT_BUS1_NUMBER;
			instance.busAssignment[1] = instance.EXT_BUS2_NUMBER;
        }

        return instance;
    }


    /*
     * Get the instance, reading RIO hub indexes for the given managed system MTMS.
     */
    public static SfmIOSlot getInstance(String mtms)
    {
        // Same steps as the other overload, but the MTMS is passed in directly. Whichever overload
        // succeeds first fixes the bus numbers for both.
        if (instance == null)
        {
            instance = new SfmIOSlot();
            instance.rioHubs = SfmHmcCommand.getRioHubIndexes(mtms);
            if ((instance.rioHubs == null) || (instance.rioHubs.size() < 2)) {
                SfmUtils.trace("Failed to get RIO Hub index");
                instance = null;
                return null;
            }

            // Assign RIO Bus Numbers
            SfmUtils.trace("Extracting RIO Bus Numbers");

            // Get RioHub bus numbers
            Set<Map.Entry<Integer, Integer>> rioEntries = instance.rioHubs.entrySet();
            Iterator<Map.Entry<Integer,Integer>> rioIt = rioEntries.iterator();
            ArrayList<Integer> ridx = new ArrayList<Integer>();

            while (rioIt.hasNext())
            {
                 Map.Entry<Integer,Integer> rrio = rioIt.next();
                 ridx.add(rrio.getKey());
            }

            instance.INT_BUS_NUMBER = ridx.get(0).intValue();
            instance.EXT_BUS1_NUMBER = ridx.get(1).intValue();

            if(ridx.size() > 2)
                instance.EXT_BUS2_NUMBER = ridx.get(2).intValue();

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
