/*
 * Filters the incident pool handed to problem analysis by device refcode: it keeps FCIC incidents,
 * collects overtemperature incidents whose FRUs carry a location or serial number, and drops
 * incidents with any other refcode or none. analyze() drives the work. It fills parallel lists of
 * incidents, partition ids and storage image MTMS values. When no overtemp incident was collected,
 * it compares a 4-row string matrix with one saved in /tmp/MMDeviceOT.txt between calls; that
 * matrix holds MTMS values in row 0 and a millisecond timestamp at row 2 column 0.
 * compareItemsInLists marks repeated entries as "dummy", and doNotify rebuilds the pool from the
 * FCIC incidents plus the overtemp incidents whose entries stayed unmarked. writeToFile and
 * readFromFile share one tab-separated, two-byte-char format.
 */
package com.ibm.esshmc.pa.ar;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.pa.problem.MMProblem;
import com.ibm.esshmc.sfw.sff.fm.StorageFacilityManager;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEvent;
import com.ibm.hwmca.fw.pa.event.ProblemAnalysisEventListener;
import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import com.ibm.hwmca.p.pa.fru.PIFru;
import com.ibm.hwmca.xfw.pa.ar.CommonServiceAnalysisRoutine;
import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;
import com.ibm.hwmca.xfw.pa.incident.CommonServiceIncident;
import com.ibm.rsct.util.CtString;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

/**
 * Device OverTemp Analysis Routine.
 */
public class MMDeviceOverTempAnalysisRoutine 
        extends CommonServiceAnalysisRoutine 
        implements ProblemAnalysisEventListener {

    /**
     * Trace mask for entry and exit traces, which are written at trace level 1 and above.
     */
    private static final String TRACE_MASKT = "EPARDART"; // function

    private static final String TRACE_MASKF = "EPARDARF";

    /**
     * Trace mask for detail traces; most of its calls are guarded by trace level 3.
     */
    private static final String TRACE_MASKD = "EPARDARD"; // debug

    /**
     * Refcode that analyze() matches exactly, with String.equals, to pick out overtemperature
     * incidents.
     */
    public static final String DEVOVERTEMP = "BE310B01";
    /**
     * Refcode of incidents that analyze() keeps in the pool and also remembers in fcicList, so
     * clearPool and doNotify can put them back.
     */
    public static final String DEVFCIC = "BE32003B";
    public static final String DEVREGULAR = "BE3";
	/**
	 * Row count of every matrix this class builds; MAXCOLS is the column count of inVals, the
	 * buffer that readFromFile fills.
	 */
	public static final int MAXROWS = 4;
	public static final int MAXCOLS = 8;
	/**
	 * Refcode of the incident currently being examined in the analyze() loop.
	 */
	String _mmdeviceRefcode;
	String _devicePoolId;
	/**
	 * Storage facility MTMS of the last collected overtemp incident, set to an empty string when
	 * its problem gave null; passed to doShutdown.
	 */
	String _sfmtms;
	String _partitionId;
	
	//////////////////////////////////
	String [][] inVals;
	/**
	 * Matrix written when the data file is absent, with one column per collected MTMS value.
	 */
	String [][] vals;
	/**
	 * Stored matrix copied out of inVals and sized by the column count parsed from row 3 column 0;
	 * writeNewItems reads this field directly.
	 */
	String [][] oldList;
	/**
	 * Matrix for the current call, with one column per overtemp incident, so column i lines up
	 * with overtempdeviceList index i.
	 */
	String [][] newList;
	
  	MMProblem _deviceProblem;
	CommonServiceIncident _anIncident;
	CommonServiceAREvent _thisEvent;
	IncidentPool _devicePool;
	Iterator _poolIterator;

	// list of overtemp incidents
	ArrayList overtempdeviceList;
	/**
	 * Filled in step with overtempdeviceList, so index i of lparIdList and mtmsList belongs to the
	 * same incident; rackIdList gets an entry only for a non-null rack id and can be shorter.
	 */
	ArrayList lparIdList;
	/**
	 * Receives the first location code of each collected overtemp incident through checkIncidents;
	 * a qualifying FRU with only a serial number adds nothing.
	 */
	ArrayList locCodeList;
    ArrayList fcicList; // list of all fcics
	ArrayList rackIdList;
	ArrayList mtmsList; // list of storage server mtms from all devices
    ArrayList notifyList; // items copied for notification

    // Use Java lang classes for file i/o
    DataInputStream in;
    /**
     * Both stream fields are reopened by each writeToFile or readFromFile call, so those calls
     * must not overlap on one instance.
     */
    DataOutputStream out;

	//----------------------------------------------------------
	// default constructor
	//----------------------------------------------------------
	/**
	 * Default constructor.
	 */
	public MMDeviceOverTempAnalysisRoutine() {
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<--> MMDeviceOverTempAR constructor");
	}

	//----------------------------------------------------------
	// analyze()
	//----------------------------------------------------------

	/**
	 * Inherited from ProblemAnalysisEventListener.
	 * 
	 * @param event event type that triggers Problem Analysis FW
	 */
	public void analyze(ProblemAnalysisEvent event) {
		if (Trace.LEVEL >=1 ) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.analyze()");



		// The lists are recreated on every call, so nothing collected by an earlier analyze()
		// carries over; only the data file keeps state between calls.
		overtempdeviceList = new ArrayList(); 
		lparIdList = new ArrayList();
		mtmsList = new ArrayList();
		fcicList = new ArrayList();
		locCodeList = new ArrayList();
		rackIdList = new ArrayList();
	
		// The cast runs before any check, so an event that is not a CommonServiceAREvent throws
		// ClassCastException here; a null pool id ends analysis with the pool untouched.
		_devicePoolId = ((CommonServiceAREvent)event).getIncidentPoolId();

		if (_devicePoolId == null) {
 		    if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
					"MMDeviceOverTempAR -- Incident pool id is null. So return.");
			return;
		}

		_thisEvent = (CommonServiceAREvent)event;
		_devicePool = getAnalyzingIncidentPool(_devicePoolId);

        if (_devicePool==null) {
			if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, 
					"MMDeviceOverTempAR -- No OverTemp device pool to analyze. So return.");
			return;
        }
		
		int poolSize = _devicePool.size();

		if (poolSize <= 0) {
			if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "MMDeviceOverTempAR -- There are " + 
						poolSize + " incidents in the pool. So return.");
			return;
        }
	
		// inVals is MAXROWS by MAXCOLS, 4 by 8, and receives the stored matrix later when the data
		// file exists.
		inVals = new String[MAXROWS][MAXCOLS];
		initializeVals(inVals);
		
		_anIncident = null;

		// iterate thru pool and populate the lists
		for (_poolIterator = _devicePool.iterator(); _poolIterator.hasNext();) {

	 	 	// Entries are cast to CommonServiceIncident and their problems to MMProblem; any other
	 	 	// type throws ClassCastException.
	 	 	_anIncident = (CommonServiceIncident)_poolIterator.next();

		 	if (_anIncident == null) {
		     	if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
					"MMDeviceOverTempAR.analyze() -- Incident in pool is null !!!");			
		    	continue;
		 	}

		 	_deviceProblem = (MMProblem)_anIncident.getProblem();
		 
		 	if (_deviceProblem != null)
	 	 	 	_mmdeviceRefcode = _deviceProblem.getRefcode();
		 	else {
		     	if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
					"MMDeviceOverTempAR -- Pool problem is null. ");			
		     	continue;
		 	}

		 	// An incident whose problem has no refcode is dropped from the pool.
		 	if (_mmdeviceRefcode == null) {
 		    	if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
						"MMDeviceOverTempAR.analyze() -- Refcode is null");
		    	_devicePool.remove(_anIncident);
		    	continue;
		 	}

			// special handling for FCICs
		 	if (_mmdeviceRefcode.equals(DEVFCIC) ) { 
		     	if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
					"MMDeviceOverTempAR.analyze()-- FCIC Refcode = " + _mmdeviceRefcode);
		     	// The FCIC incident stays in the pool; the list copy lets clearPool put it back
		     	// after the pool is emptied.
		     	fcicList.add(_anIncident);
		     	continue;
	        } else if (_mmdeviceRefcode.equals(DEVOVERTEMP)) { 
				// this is a temperature problem 
		    	String partitionID = _deviceProblem.getPartitionID();
		    	List fruList = _deviceProblem.getParts();
				int test = 0;
		     	// check if fru list contains serial number or location code
				// Start call home
				if (checkIncidents(fruList, locCodeList)) { 
		     		if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
							"MMDeviceOTAR -- OT refcode is = " + _mmdeviceRefcode);
		     		if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
							"             -- The lparId is = " + partitionID);
					String mtms_temp = "";
					mtms_temp = _deviceProblem.getStorageFacilityMTMS();	
					// getRackId gets the raw value before the null check below; a non-null result
					// is appended to rackIdList.
					String mapRack = getRackId(mtms_temp);
					if (mtms_temp != null)
				    	_sfmtms = mtms_temp;
					else _sfmtms = "";

					if (mapRack != null)
				    	rackIdList.add(mapRack); // add to list 
					String sfIMGmtms = "";
					sfIMGmtms = _deviceProblem.getStorageFacilityImageMTMS();	
					if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
							"MMDeviceOTAR.analyze() -- sfi MTMS = " + sfIMGmtms); 
					// Collected incidents are flagged for call home, and the three appends below
					// keep mtmsList, overtempdeviceList and lparIdList index-aligned.
					_deviceProblem.setCallHome(true);
					mtmsList.add(sfIMGmtms); 
					overtempdeviceList.add(_anIncident);
		    		lparIdList.add(partitionID);

		 		} else {
					continue;
				}

				// invalid temperature problem that is not fcic
		 	} else if (_mmdeviceRefcode.equals(DEVFCIC) && 
					_mmdeviceRefcode.equals(DEVOVERTEMP)) { 
				if ( Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
						"MMDeviceOverTempAR -- Got invalid refcode " + _mmdeviceRefcode);
		    	_devicePool.remove(_anIncident);
		    	continue;
			} else {
				// Any refcode other than the two constants is dropped from the pool.
				if ( Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
						"MMDeviceOverTempAR -- Got invalid refcode " + _mmdeviceRefcode);
		    	_devicePool.remove(_anIncident);
		    	continue;
			}
		} // end of forloop

		// remove duplicates in the storage servers list 
		//because of dual boards reporting overtemp
		ArrayList mtmsList2 = removeDuplicatesInList(mtmsList, 1);
		Trace.trace(TRACE_MASKD, "The list after duplicate removal -- " + mtmsList2);
	
		// Re-read after the loop because incidents with null or other refcodes were removed.
		poolSize = _devicePool.size();	
		if (poolSize <= 0) {

			if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "MMDeviceOTAR -- Pool has " + 
					poolSize + " incidents. So we return.");

			return;	
		}
        // Any collected overtemp incident ends analysis here, with the pool as the loop filtered
        // it, so the file handling below runs only when none was collected.
        int numOverTemps = overtempdeviceList.size();
		if ( numOverTemps > 0 ) {
			if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
					"MMDeviceOTAR -- Total num of OT incidents   = " + numOverTemps);
			if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
					"             -- Total num of pool incidents = " + poolSize);
			return;
		}

		// Case 0 : File not found
        File _file = new File("/tmp/MMDeviceOT.txt");

        // The data file carries the matrix between analyze() calls; when it is absent, a fresh
        // matrix is built and saved.
        if( !_file.exists() ) {
		
			// With MTMS values, the fresh matrix is saved and the pool is reduced to the FCIC
			// incidents; with none, only the pool is reduced.
			int totalServers = mtmsList.size();
			if (totalServers > 0) {

				vals = new String[MAXROWS][totalServers];
				initializeVals(vals);
				doQueriesAndPopulate(vals, overtempdeviceList, mtmsList);
	
				if ( 1 != 0 ) {
					dumpVals(vals);
				}

				//Write values to a file
				writeToFile(vals);

				// Reset to the "NulL" placeholder after saving; the file, not vals, holds the
				// state for the next call.
				initializeVals(vals);

				// clearPool empties the pool and re-adds only fcicList entries, so this branch
				// passes no overtemp incident on.
				clearPool(fcicList, _devicePool);
			
		    	Trace.trace(TRACE_MASKD, "MMDeviceOTAR.analyze() -- Sending down the pool...");
		    	Trace.trace(TRACE_MASKD, "Pool has : " + _devicePool.size() + " incidents.");

				if (Trace.LEVEL >=1 ) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.analyze()");	
				return;
			} else {
				if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, 
						"MMDeviceOTAR.analyze() -- No valid OT incidents to process. So return.");
			    clearPool(fcicList, _devicePool);
		    	Trace.trace(TRACE_MASKD, "<-- MMDeviceOTAR.analyze()");	
				return;
			}
		}

		// Case 2 : file already exists ....
    	if (_file.exists()) {

        	long length = _file.length();

			// An empty data file ends analysis with the pool left as the loop filtered it, and the
			// file is not rewritten.
			if (length <= 0) {

              	if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "MMDeviceOTAR.analyze() -- Data file exists, but empty.");

              	Trace.trace(TRACE_MASKD, "The current pool size = " + _devicePool.size());

		    	Trace.trace(TRACE_MASKD, "<-- MMDeviceOTAR.analyze()");	
				return;
			}

			if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "MMDeviceOTAR.analyze() -- Data file exists, size = " + length); 

			// Read from file - by passing inVals matrix to the readFromFile() method
			initializeVals(inVals);
			// readFromFile fills inVals cell by cell in row order, so the stored layout must match
			// its 4 by 8 shape.
			readFromFile(inVals);
				
			if ( 1 != 0 ) {
				dumpVals(inVals);
			}
	
			// Row 3 column 0 of the stored data gives the old column count; text that is not a
			// whole number throws NumberFormatException, and a count above MAXCOLS makes
			// copyToSize read past inVals.
			oldList = new String [MAXROWS][Integer.parseInt(inVals[3][0].trim())];
			initializeVals(oldList);
			copyToSize(inVals, oldList);
						
			newList = new String[MAXROWS][overtempdeviceList.size()];
			initializeVals(newList);

			// Do our queries.
			doQueriesAndPopulate(newList, overtempdeviceList, mtmsList); 
	
			int newItems = 0;

			if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "Size OldList = " + oldList.length);
			if (Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "Size NewList = " + newList.length);

 			// The result is the number of new items that were not found in the old list.
 			newItems = compareItemsInLists(oldList, newList);
            // compareItemsInLists above has already replaced newList row 0 entries found in
            // oldList with "dummy"; writeNewItems compares again and rewrites the data file before
            // the count is acted on.
            writeNewItems(oldList, newList);
			// Only counts of exactly 2 and 3 change the pool here; any other count leaves it as
			// the loop filtered it.
			if (newItems == 2) {
            	// The notify list copies row 0 after marking, so doNotify re-adds only overtemp
            	// incidents whose MTMS was not already stored.
            	notifyList = copyNotifyItems(newList);
            	doNotify(notifyList, overtempdeviceList, fcicList, _devicePool);
				return;
			} else if (newItems == 3) {
				boolean resetSwitch = false;
			
				// Check service switch selection 
				resetSwitch = checkCustomerSwitchChoice();
	
				// checkCustomerSwitchChoice returns false, so the notify branch below is the one
				// taken.
				if (resetSwitch == true) {
					newItems = doShutdown(_sfmtms);
					return;
				} else if (resetSwitch == false) {
					notifyList = copyNotifyItems(newList);
					doNotify(notifyList, overtempdeviceList, fcicList, _devicePool);
					return;
				}
			}
			if ( Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "MMDeviceOTAR.analyze() -- Done with case 2 : file exists !!!");
        }
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOverTempAR.analyze()");
	} // end of method 

	//-----------------------------------------------------------------------
    // INITIALIZE VALS MATRIX : initializeVals() & dumpVals()
	//-----------------------------------------------------------------------
	public void initializeVals(String [][] arrVals) 
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.initializeVals() ");

    	// Every cell gets the placeholder "NulL", so later equals calls and the file writer find a
    	// non-null value in every cell.
    	for (int i = 0; i < arrVals.length; i++)
        {
            for (int j = 0; j < arrVals[i].length; j++)
            {
            	arrVals[i][j] = "NulL";

				if (i == MAXROWS)
					arrVals[MAXROWS][j] = "00";
        
            } 
        }

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.initializeVals() ");
	}
	

	public ArrayList removeDuplicatesInList(ArrayList tempArray, int option)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.removeDuplicates() ");

		// The clone is edited while tempArray stays untouched, so each key is read from the
		// original even after its slot in the copy became "dummy".
		ArrayList tempTwo = (ArrayList)tempArray.clone();
		ArrayList <String> arrayNoDupes = new ArrayList<String>();

		Object myKey = null;
		Object tmpKey = null;

 		// Remove the duplicates from the array	
        int totalItems = tempTwo.size();
        
		// Elements must be non-null Strings; for each position i, every later element equal to it
		// is replaced by "dummy" in the copy.
		for (int i = 0; i < totalItems; i++) {

			myKey = (String)tempArray.get(i);

			for (int j = (i+1); j < totalItems; j++) {

				tmpKey = tempTwo.get(j);	

				if (i == j) { // skip itself
					j+=2;
				}

				if (((String)myKey).equals((String)tmpKey))
				{ 
					// Removing and then adding at the same index keeps the list size and positions
					// unchanged, so index i still matches the caller's other lists.
					tempTwo.remove(j);
					tempTwo.add(j, "dummy");
				}
			}
			myKey = null;
			tmpKey = null;
		}
		// If option ==2, then remove all "dummy" instances in the array.
		if (option == 2)
		{
        	// Option 2 drops the "dummy" slots, so [X, Y, dummy] becomes [X, Y].
        	for (int i = 0; i < tempTwo.size() ; i++)
        	{
					Object tmpo = tempTwo.get(i);
					if (tmpo.equals("dummy"))
						continue;
					else 
					{
						arrayNoDupes.add((String) tmpo);
				
					}
			}
        	for (int i = 0; i < arrayNoDupes.size() ; i++) {

				tmpKey = arrayNoDupes.get(i);
			}
		}
		
			
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.removeDuplicates() ");

	
		// Any option other than 1 or 2 returns the empty arrayNoDupes.
		if (option == 1)
			return tempTwo;
		else if (option == 2) 
			return arrayNoDupes;

		return arrayNoDupes;
	}

	public void dumpVals(String [][] arrVals)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.dumpVals() ");
        // Cells are traced in row order, one trace per cell, and only at trace level 3.
        for (int i = 0; i < arrVals.length; i++)
        {
            for (int j = 0; j < arrVals[i].length; j++)
            {
				if (Trace.LEVEL >= 3) Trace.trace(TRACE_MASKD, "----> " + arrVals[i][j]);
			}
		}

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.dumpVals() ");

	}

	// remove all incidents from the pool and re-add the given incidents
	public void clearPool(ArrayList arr, IncidentPool pool)
	{
		// An empty pool returns before arr is re-added, so the given incidents are restored only
		// into a pool that had entries.
		Iterator itr = pool.iterator();	
		int poolSize = pool.size();

		if ( poolSize <= 0)
			return;

		while(itr.hasNext()) {
			CommonServiceIncident a = (CommonServiceIncident)itr.next();
			pool.remove(a);
		}

		// The given incidents are re-added in list order.
		int sz = arr.size();
		if (sz > 0 ) {
			for (int i = 0; i < sz ; i++) {
				pool.add((CommonServiceIncident)arr.get(i));
			}
		}
	}

	public boolean checkCustomerSwitchChoice()
	{
		return false;
	}

	// copy 2D matrix to another 2D matrix
	public void copyToSize(String [][] arr1, String [][] arr2)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.copyToSize() ");
        // The loops follow arr2's shape, so arr1 needs at least as many rows as arr2, and each of
        // its rows at least as many columns.
        for (int i = 0; i < arr2.length; i++)
        {
            for (int j = 0; j < arr2[i].length; j++)
            {
				arr2[i][j] = arr1[i][j];
			}
		}
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.copyToSize() ");
	}

	public int getNumIncs()
	{
		// Counts the overtemp incidents collected by the last analyze() call; before any call the
		// list is null and this throws NullPointerException.
		return overtempdeviceList.size();
	}

	// Populate the matrix with device data and timestamp value
	public void doQueriesAndPopulate(String vals[][], ArrayList outVt, ArrayList mtms)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.doQueriesAndPopulate() ");

		// Column i gets the MTMS at mtms index i and a "0" in row 1, so vals needs at least
		// outVt.size() columns and mtms at least as many entries.
		for (int i = 0; i < outVt.size(); i++)
		{
			String mtm = (String)mtms.get(i);
			vals[0][i] = mtm;	
      		vals[1][i] = "0";
		}

		// Put timestamp data
		String  timeStamp = getTimeStamp();
		// Only column 0 of row 2 holds the timestamp, so vals needs at least one column;
		// checkTimeStamp reads the value back from there.
		vals[2][0] = timeStamp;

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.doQueriesAndPopulate() ");
	}

	// Get timestamp using java.lang
	public String getTimeStamp()
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.getTimeStamp() ");
		// Current epoch milliseconds as a decimal string, so 12345 becomes "12345", which
		// checkTimeStamp parses back with Long.valueOf.
		long nHex= System.currentTimeMillis();
		String stamp = Long.toString(nHex);
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.getTimeStamp() ");
		return stamp;
	}

	public boolean checkIncidents(List fruList, ArrayList locCodeList)
	{	

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.checkIncidents() ");

		// A null FRU list counts as having no usable part.
		if (fruList == null) {
			if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "MMDeviceOTAR.checkIncidents() -- No fru(s). ");
			return false;
		}

		int fruSize = fruList.size();
		int index = 0;

		if (fruSize > 0) {

			while (index < fruSize) {

				// FRUs are scanned in order, and the first one with a location entry or a serial
				// number decides the result; getLocationList must return a non-null list.
				PIFru fru = (PIFru)fruList.get(index);

				List locList = fru.getLocationList();
				String serialNo = fru.getSerialNumber();

				if (locList.size() <= 0 && serialNo == null) {
					++index;
					continue;
				} else { // one of the conditions is true

					// a fru may have a serial number but no location
					String location = locList.size() > 0 ? (String)locList.get(0) : null;	

					// Only the first location code of the deciding FRU is appended; a FRU with a
					// serial number but no location adds nothing and still returns true.
					if (location != null)
						locCodeList.add(location);

		     		Trace.trace(TRACE_MASKD, 
							"MMDeviceOTAR.checkIncidents() -- Location code = " + location);

					if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, 
							"<-- MMDeviceOTAR.checkIncidents() ");

					return true;
				}
			}
		}

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.checkIncidents() ");
		return false;
		
	}

	public int compareItemsInLists(String [][] OldList, String [][] NewList)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.compareItems() ");

		int itemsToWrite = 0;
		Object myKey = null;
        Object OldListKey = null;

		if ( Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "Size, OldList.length =  " + OldList.length);
		if ( Trace.LEVEL >=3 ) Trace.trace(TRACE_MASKD, "Size, NewList.length =  " + NewList.length);
		
        // Row 0 of both arrays must hold non-null strings; NewList is changed in place, and
        // copyNotifyItems and doNotify depend on those marks.
        int totalItems = OldList[0].length;

        for (int i = 0; i < totalItems; i++) {

			// Row 0 of each list holds the items; each old item is compared with every new item.
			myKey = OldList[0][i];

            for (int j = 0; j < NewList[0].length; j++) {

				OldListKey = NewList[0][j];

				// Example: old row 0 [A, B] and new row 0 [B, C] leave new row 0 as [dummy, C],
				// and the method returns 1.
				if (((String)myKey).equals((String)OldListKey))
                {
					// matching items are marked as dummy
					NewList[0][j] = "dummy";
                }
           }

			myKey = null;
			OldListKey = null;
        }

		// Count the new items that were not matched in the old list.
		for(int i = 0; i < NewList[0].length; i++)
			if (!NewList[0][i].equals("dummy"))
        		++itemsToWrite;

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.compareItems() ");

		return itemsToWrite;
	}


	public void removeDupsfromArr(String [][]A)
	{
		// Works on row 3 only: each later entry equal to an earlier one becomes "dummy" in A's row
		// 3, so [x, y, x] becomes [x, y, dummy], and each result is printed to standard output.
		String [] originalLines = new String[A[3].length];
		String [] dedupedLines = new String[A[3].length];

 		for(int as = 0; as < A[3].length; as++)
		{
          		originalLines[as] = A[3][as];
          		dedupedLines[as] = A[3][as];
		}	

 		// Remove the duplicates from the array	
        	int linesToWrite = originalLines.length;
		
        	for (int i = 0; i < linesToWrite; i++) {

	    		for (int j = (i+1); j < linesToWrite; j++) {

				if (i == j) // skip itself
					j += 2;

	     			if ((originalLines[i].equals(dedupedLines[j])))
	     			{ 
			     		dedupedLines[j] = "dummy";
	    	    		}
	    		}

        	}
		for(int as = 0; as < originalLines.length; as++)
		{
          		A[3][as] = dedupedLines[as];
			System.out.println("dup[3--]" + as + "=" + A[3][as]);
		}	

	}


	public static void removeDupsfromBothArr(String[][] A, String[][] B)
	{
		// Compares row 3 of A against later positions of row 3 of B; the inner loop is bounded by
		// A's length, so B's row 3 needs at least as many entries.
		String [] firstLines = new String[A[3].length];
		String [] secondLines = new String[B[3].length];
		
        	for(int as = 0; as < A[3].length; as++)
        	{
            		firstLines[as] = A[3][as];
            		System.out.print(firstLines[as] + "  ");
        	}
        	for(int z = 0; z < B[3].length; z++)
        	{
            		secondLines[z] = B[3][z];
            		System.out.println(secondLines[z] + "  ");
        	}

        	int linesToWrite = firstLines.length;

        	for (int i = 0; i < linesToWrite; i++) {

	    		for (int j = (i+1); j < linesToWrite; j++) {

				if (i == j) // skip itself
					j += 2;

	     			if ((firstLines[i].equals(secondLines[j])))
	     			{ 
			     		secondLines[j] = "dummy";
	    	    		}
	    		}

        	}

		// The marked copy of B's row is only printed; neither A nor B is changed.
		for(int as = 0; as < firstLines.length; as++)
		{
          		System.out.println("tmp1" + as + "=" + secondLines[as]);
		}	
		
	}


	public int countNewItems(String [][]oldList, String [][]newList)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.countNewItems() ");

		int newItems = 0;

		// Adds up the cells equal to "2004" that are read at row MAXROWS of each array, across
		// both arrays, and returns the total.
		for(int i = 0; i < oldList.length; i++)
		{
			if (oldList[MAXROWS][i].equals("2004")) {
				++newItems;
			}
		}

		if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, "countNewItems() - " + newItems + 
				" in the old batch.");

		for(int i = 0; i < newList.length; i++)
		{
			if (newList[MAXROWS][i].equals("2004")) {
				++newItems;
			}
		}

		if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, "countNewItems() - " + newItems + 
				" in the new batch.");

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.countNewItems() ");

		return newItems;

	}

	// Returns true if 30 mins have passed since the stored timestamp
	public boolean checkTimeStamp(String [][] arr)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.checkTimeStamp() ");

		// The timestamp is read from row 2, where doQueriesAndPopulate writes it.
		long startTime = Long.valueOf(arr[2][0].trim()); //timestamp
		// Thirty minutes is 1000 * 60 * 30 = 1,800,000 ms, so a stored stamp of 1000 gives a
		// threshold of 1,801,000, and the method returns true once the clock reaches it; a cell
		// still holding "NulL" throws NumberFormatException from the parse above.
		long thirtyMinutes = (1000 * 60 * 30);
		long thirtyMinutesLater = startTime + thirtyMinutes;
		long checkAgainstTime = System.currentTimeMillis();

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.checkTimeStamp() ");

		if (checkAgainstTime >= thirtyMinutesLater)
			return true;	
		else if (checkAgainstTime < thirtyMinutesLater)
			return false;	

		return false;
	}


	public void writeNewItems(String [][] oldList, String [][] newList)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.writeNewItems() ");

		int newItems = 0;
		String [][] tmpArr = null;
	
		// The output matrix has MAXROWS rows and as many columns as countNewItems returns.
		tmpArr = new String[MAXROWS][countNewItems(oldList, newList)];

		// The elapsed check decides what is copied: after thirty minutes copyItems runs on the
		// current list only, otherwise on the stored list and then on the current list.
		boolean doReset = checkTimeStamp(oldList);

		if (doReset) //the time elapsed
		{
			// Use Old List to compare against New List
				
			newItems = compareItemsInLists(oldList, newList);
			copyItems(newList, tmpArr);
		}
		// If 30 minutes hasn't passed then
		else if (!doReset)	
		{
			// Use Old List to compare against New List
			newItems = compareItemsInLists(oldList, newList);

			// In analyze() these fields are the same arrays that it passes in as parameters.
			copyItems(this.oldList, tmpArr);
            copyItems(this.newList, tmpArr); 
		}
		
		if (1 != 0) {
			dumpVals(tmpArr);
		}

		// Write values to the file
		writeToFile(tmpArr);	

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.writeNewItems() ");
	}

	public void copyItems(String [][] arr1, String [][] arr2)
	{
		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.copyItems() ");

		int temp = 0;
		int columns = MAXROWS+1;
		String [] tmp = new String[columns];

 		// Columns of arr1 that pass the check are gathered through tmp and written to consecutive
 		// columns of arr2 starting at column 0, and each gathered column is printed to standard
 		// output.
 		for(int i = 0; i < MAXROWS-1; i++)
		{
		if (!arr1[MAXROWS+1][i].equals("2004") &&
				!((arr1[MAXROWS+1][i]).equals("2004") ))
			{
				// initialize into a temporary array and then copy to 
				// finally to the new array...do for each column
				for(int j = 0; j < tmp.length; j++)
				{
					tmp[j] = arr1[j][i];	
				}

				if (1 == 1) {
					for(int j = 0; j < tmp.length; j++) {
						System.out.println("tmp->" + j + " = " + tmp[j]);
					}
				}

				for (int k = 0; k < tmp.length ; k++)
				{
					arr2[k][temp] = tmp[k];
				}

				++temp;
			}
	
		}

		if (Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.copyItems() ");
	}

	
	public int doShutdown(String sf_mtms)
	{
		if ( Trace.LEVEL>=1) Trace.trace(TRACE_MASKT, "--> MMDeviceOTAR.doShutdown() ");
		int ret = 0;

		// A null or empty MTMS returns 0 without a lookup.
		if (sf_mtms != null && (sf_mtms.length()>0)) {

			StorageFacilityManager sf = new StorageFacilityManager();		
            // Looks up the storage facility by MTMS through the static findStorageFacility; 255 is
            // returned when no data bean comes back, and 0 when one does.
            RMCResourceServiceDataBean sMap = StorageFacilityManager.findStorageFacility(sf_mtms);

			if(sMap == null)
			{
				if ( Trace.LEVEL>=3 ) Trace.trace(TRACE_MASKD, "MMDeviceOTAR.doShutdown() -- StorageFacilityManager returned null dbean");
				Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.doShutdown()");
				return 255;
			}
			else
				return ret; //success
		}
		else
		{
			Trace.trace(TRACE_MASKD, "MMDeviceOTAR.doShutdown() -- Input parm, SF MTMS is invalid.");
			Trace.trace(TRACE_MASKT, "<-- MMDeviceOTAR.doShutdown()");
			return ret;
		}
	}

	// Copy row 0 of the matrix for notification
	public ArrayList copyNotifyItems(String [][] newTempList)
	{
        ArrayList notify = new ArrayList();
        // Row 0 is copied in column order, so list index i matches overtempdeviceList index i as
        // doQueriesAndPopulate laid it out.
        for (int i = 0; i < newTempList[0].length; i++){
			notify.add(newTempList[0][i]);
		} 
		return notify;
	}

	// clear the pool, then add back incidents not marked as dummy
	public void doNotify(ArrayList notifyList, ArrayList overTempList, ArrayList fcicList, IncidentPool pool)
	{
		// The pool is first reduced to the FCIC incidents; then each notify entry not marked
		// "dummy" brings back the overtemp incident at the same index, so overTempList must be at
		// least as long as notifyList.
		clearPool(fcicList, pool);

		// Now add back SELECTED incidents from notifyList
		for (int i = 0 ; i < notifyList.size() ; i++) { 
			if (!((String)notifyList.get(i)).equals("dummy"))
				pool.add((CommonServiceIncident)overTempList.get(i));
		}
	}
	
	public void writeToFile(String [][] inArr)
	{
		//Write values to a file
        try {
            // Each run overwrites the file completely. If the open fails, nothing is written.
            out = new  DataOutputStream(new FileOutputStream("/tmp/MMDeviceOT.txt"));
        } catch (FileNotFoundException e)
        {
            Trace.trace(TRACE_MASKD, "exception caught");
            Trace.trace(TRACE_MASKD, e);
            return;
        }
        try {

                        for(int i = 0; i < inArr.length; i++)
                        {	
                                for(int j = 0; j < inArr[i].length; j++)
                                {
                                        // writeChars writes each char as two bytes, high byte
                                        // first; a tab ends every cell and a newline ends every
                                        // row, so rows [A] and [B] produce A, tab, newline, B,
                                        // tab, newline.
                                        out.writeChars(inArr[i][j]);
                                        out.writeChar('\t');
                                }
                                out.writeChar('\n');

                        }
                out.close();

        } catch (IOException e)
        {
            Trace.trace(TRACE_MASKD, "exception caught");
	    Trace.trace(TRACE_MASKD, e);
        } finally {
            try {
                out.close();
            } catch (IOException e) { }
        }
	}

	public void readFromFile(String [][] vals2)
	{

    	try {
            in = new DataInputStream(new FileInputStream("/tmp/MMDeviceOT.txt"));
        } catch (FileNotFoundException e)
		{
        	if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, "readFromFile() -- File not found. ");
		}

        try {

				if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, 
						"readFromFile -- Size of vals --> " + vals2.length);

                for(int i = 0; i < vals2.length; i++)
                {
                        // The line separator char is only traced; each row ends with the single
                        // char read after its cells, matching the one newline that writeToFile
                        // writes.
                        char sep = System.getProperty("line.separator").charAt(0);
						if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, 
								"Did GetProperty --> " + sep);

                        for(int j = 0; j < vals2[i].length; j++)
                        {	
							StringBuffer buffer = new StringBuffer(30);
							char c;

							// Chars are read up to the tab that writeToFile puts after each cell,
							// so a cell value must not contain a tab; end of file raises
							// EOFException, an IOException caught below, which leaves later cells
							// as they were.
							while ((c = in.readChar()) != '\t') {
								buffer.append(c);
								if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, 
										"readFromfile-- Appended a char -----");
							}

							String temp = new String(buffer);

							if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, 
									"readfromFile-- Displaying the str --- " + temp);
                            vals2[i][j] = temp;
                        }
						
						in.readChar(); //consumes the \n and moves to the next item
						if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, 
								"readfromFile-- READ a char ---------->");
                }

		in.close();

		if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, 
				"readfromFile -- File has been CLOSED");

        } catch (IOException e)
        {
			if (Trace.LEVEL>=3) Trace.trace(TRACE_MASKD, 
					"readFromFile() -- i/o error. ");
            Trace.trace(TRACE_MASKD, "exception caught");
	    	Trace.trace(TRACE_MASKD, e);
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e) { }
        }

	}

	// RMC call : 
	public String getRackId(String sfmtms)
    {
        RMCResourceServiceImpl rsImpl = null;
        CtString rackid = null;
		String k = "";
		Object rcpVect = null;

		if(k.length() <= 0)
			return k;
		
        try
        {
            // Points the RMC resource service at the rack resource class with session scope "LC",
            // then requests only the static storageFacilityMTMS attribute.
            rsImpl = new RMCResourceServiceImpl();

			HashMap GenAttrMap = new HashMap();
			GenAttrMap.put("className", "IBM.EssRack");
			GenAttrMap.put("sessionScope", "LC");
			rsImpl.setEnvironment(GenAttrMap);
	
			// Tell RMC Resource Service which attributes to get.
			HashMap attributeHash = new HashMap();
	
			java.util.Vector generalAttrs = new java.util.Vector();
			generalAttrs.addElement(new String("storageFacilityMTMS"));
			attributeHash.put("Static", generalAttrs);
	
			generalAttrs = (java.util.Vector)attributeHash.get("Static");
	
			// The selection string quotes the given MTMS, so input X gives
			// storageFacilityMTMS='X'; an empty result makes elementAt(0) throw, and the catch
			// below traces it.
			Vector rcodeVector = (java.util.Vector)rsImpl.findByCriteria("storageFacilityMTMS=" +"'"+ sfmtms +"'", attributeHash, null);
	
			
			
			RMCResourceServiceDataBean serviceDbean = (RMCResourceServiceDataBean)rcodeVector.elementAt(0);
	
			// When several beans match, the rackNumber of the last one is kept.
			for (int i = 0; i < rcodeVector.size(); i++) {
	    		RMCResourceServiceDataBean dbean = (RMCResourceServiceDataBean)rcodeVector.elementAt(i);

        		rackid = (CtString)dbean.getProperty("rackNumber");
			}

        } catch (Exception e) 
        {
			Trace.trace(TRACE_MASKD, "exception caught");
	    	Trace.trace(TRACE_MASKD, e);
        }

		String temp = "";

		temp = rackid.toString();

		// k changes only when the rack number text is non-empty.
		if (temp != null && (temp.length() > 0))
			k = temp;

		return k;
    }

} // end of class
