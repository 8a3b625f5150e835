/*
 * Builds, for one enclosure location, the list of FRU table entries that can be offered for
 * replacement. getFruTableEntries first calls getAllXmlFruTableEntries, which reads the
 * enclosure's FRU configuration and gives every entry a full location code. It then keeps entries
 * whose IS_REPLACEABLE property is "yes", and sends some of them through an extra presence check
 * chosen by their IS_INSTALLED property, such as an RMC service-object lookup in hasServiceObject.
 * A second path creates a CEC client from the local host name, caches it in savedClient, and walks
 * the client's parallel LED hardware arrays into per-row lists split at enclosure markers.
 */
package com.ibm.esshmc.sfw.service;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hsc.client.PIHSCCECClient;
import com.ibm.hsc.client.PIHSCClientObjectFactory;
import com.ibm.hsc.client.PILEDDataBean;
import com.ibm.hsc.common.exceptions.PIHscClientException;
import com.ibm.hwmca.fw.HException;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruConfig;
import com.ibm.hwmca.fw.service.managedsystem.fru.config.FruTableEntry;
import com.ibm.hwmca.fw.util.XMLParsingException;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import org.xml.sax.SAXNotRecognizedException;
import org.xml.sax.SAXNotSupportedException;

public class FruTableParser {

	// Tracing constants
	private static final String TRACE_MASKT = "ESFWFTPT";
	/**
	 * Mask for failure traces, used for caught exceptions at level 2 and above.
	 */
	private static final String TRACE_MASKF = "ESFWFTPF";
	/**
	 * Mask for detail traces, such as per-entry location codes and the selected system name.
	 */
	private static final String TRACE_MASKD = "ESFWFTPD";

	public FruTableParser() {
		super();
		// Each trace is guarded by Trace.LEVEL, so a message tagged level N is built and written
		// only when LEVEL is at least N.
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-> FruTableParser.FruTableParser()");
	}

	// Public method for getting replaceable only CCINs
	public MmFruTableEntry[] getFruTableEntries(String enclosureLoc)
		throws XMLParsingException {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, 
				"-> FruTableParser.getFruTableEntries(" + enclosureLoc + ")");

		try {
			// Parse though all the entries to filter out the replaceable ones
			// and allocate the array accordingly
			Vector allEntries = getAllXmlFruTableEntries(enclosureLoc);
			// Collects the accepted entries in the order in which they appear in allEntries.
			Vector replaceables = new Vector();


			MmFruTableEntry aFruTableEntry = null;

			// Filter out the non-replaceable ones
			for (int curEntry = 0; curEntry < allEntries.size(); curEntry++) {
				// The cast holds because getAllXmlFruTableEntries adds only MmFruTableEntry
				// objects.
				aFruTableEntry = (MmFruTableEntry)allEntries.get(curEntry);
				Map entryProps = aFruTableEntry.getProperties();
				// A missing property drops the entry. The comparison lowercases and trims the
				// value, so " YES " is accepted.
				String isReplaceable = (String)entryProps.get("IS_REPLACEABLE");
				if (isReplaceable != null &&
					isReplaceable.toLowerCase().trim().equals("yes")) {
					if (1 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKT,
							"   FruTableParser.getFruTableEntries   FRU " +
							aFruTableEntry.getLocationCode() +
							" is replaceable, ccin: " + aFruTableEntry.getId());
					// IS_INSTALLED picks the extra check. Its value is trimmed but compared
					// case-sensitively, so a null or unrecognised value accepts the entry without
					// any check.
					String serviceObjVerifyType = (String)entryProps.get("IS_INSTALLED");
					// Do some more verification
					if (serviceObjVerifyType != null && serviceObjVerifyType.trim().equals("checkServiceObject")) {
						String ccin = aFruTableEntry.getId();
						// hasServiceObject queries RMC. A failure there is thrown out of the loop
						// and wrapped again by the catch below, so one bad entry aborts the whole
						// call.
						if (hasServiceObject(aFruTableEntry.getLocationCode(), ccin)) {
							replaceables.add(aFruTableEntry);
						}
					} else if (serviceObjVerifyType != null && serviceObjVerifyType.trim().equals("checkProcessorCardVpd")) {
					if (isProcessorInVpd(aFruTableEntry.getLocationCode())) {
						replaceables.add(aFruTableEntry);
					}
					} else if (serviceObjVerifyType != null && serviceObjVerifyType.trim().equals("checkMemoryDimmVpd")) {
					if (isMemoryDimmInVpd(aFruTableEntry.getLocationCode())) {
						replaceables.add(aFruTableEntry);
					}
					} else {
						// don't need to do any more verification
						replaceables.add(aFruTableEntry);
					}
					
				}
			}

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
					"FruTableParser - replaceable Vector size" +
					Integer.toString(replaceables.size()));

			// Allocate a smaller array
			MmFruTableEntry[] replaceableEntries = new MmFruTableEntry[replaceables.size()];

			// Copy over the replaceables
			replaceables.copyInto(replaceableEntries);

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- FruTableParser.getFruTableEntries()");

			return replaceableEntries;
		} catch (Exception ve) {
			// Every exception is wrapped here, including XMLParsingException thrown by the
			// helpers, so callers may see it nested as the cause.
			throw new XMLParsingException(ve);
		}
	}

	private boolean isMemoryDimmInVpd(String dimmLocCode) {
	
	Trace.trace(TRACE_MASKT, "-> FruTableParser.isMemoryDimmInVpd()");
	// Not implemented: always reports the dimm as not installed
    Trace.trace(TRACE_MASKT, "<- FruTableParser.isMemoryDimmInVpd()");
	return false;
	} // isMemoryDimmInVpd

	private boolean isProcessorInVpd(String cardLocCode) {
	
		Trace.trace(TRACE_MASKT, "-> FruTableParser.isProcessorInVpd()");
		// Not implemented: always reports the card as not installed
    Trace.trace(TRACE_MASKT, "<- FruTableParser.isProcessorInVpd()");
	return false;
	} // isProcessorInVpd

	/**
	 * Chooses the RMC resource class from the CCIN and returns true when at least one matching
	 * object exists. CCINs starting with "HA" use a filtered query, six exact names map to their
	 * own classes, and anything else, null included, falls back to a location-only lookup.
	 */
	private boolean hasServiceObject(String locCode, String ccin) throws XMLParsingException {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"-> FruTableParser.hasServiceObject(" + locCode + ", " +
					ccin + ")");

		try {

			ServiceObject[] serviceObjs = null;
			// Setup some variables
			if (ccin != null) {
				// This is a prefix test, so any CCIN beginning with "HA" takes this branch. It is
				// checked before the exact-name comparisons.
				if (ccin.startsWith("HA")) {
					Vector namingAttrs = new Vector();
					namingAttrs.add("locationCode");
					// For locCode "E1-P1" and ccin "HA12" this builds the query
					// locationCode=='E1-P1' && CCIN=='HA12'.
					String query = "locationCode=='" + locCode + "' && " +
							"CCIN=='" + ccin + "'";
					// Only the length of the returned array is used: any match gives true and none
					// gives false. The method returns from inside this branch and never reaches
					// the shared count below.
					if (QueryRMC.queryResourceManager("IBM.EssHA", namingAttrs, query, false).length > 0) {
						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT, " Found HA for loc code: " + locCode + " ccin: " + ccin);
					return true;

					} else {
						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT, " Did not find HA");
					return false;

					}

				} else if (ccin.equals("DA"))
					serviceObjs = QueryRMC.getServiceObjects(locCode, "IBM.EssDA");
				else if (ccin.equals("BAFFLE"))
					serviceObjs = QueryRMC.getServiceObjects(locCode, "IBM.EssBaffle");
				else if (ccin.equals("DDM"))
					serviceObjs = QueryRMC.getServiceObjects(locCode, "IBM.EssDDM");
				else if (ccin.equals("NVC"))
					serviceObjs = QueryRMC.getServiceObjects(locCode, "IBM.EssNVC");
				else if (ccin.equals("NIC1"))
					serviceObjs = QueryRMC.getServiceObjects(locCode, "IBM.EssCECEthernetAdapter");
				else if (ccin.equals("2107BBU"))
					serviceObjs = QueryRMC.getServiceObjects(locCode, "IBM.EssBattery");
				else {
					Trace.trace(TRACE_MASKT, "Checking service object for unknown CCIN");
					// Matches any service object at the location, whatever its class.
					serviceObjs = QueryRMC.getServiceObjectsByLocation(locCode);
				}
			} else {
				Trace.trace(TRACE_MASKT, "Checking service object for null CCIN");	
				serviceObjs = QueryRMC.getServiceObjectsByLocation(locCode);
			}

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
						"Number of service objects:" +
						Integer.toString(serviceObjs.length));
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
						"<- FruTableParser.hasServiceObject()");

			// Non-null ccin values that reach this point have set serviceObjs in one of the
			// branches above.
			return serviceObjs.length > 0;
		} catch (Exception e) {
			// Wraps RMC and other failures so that callers deal with a single checked exception
			// type.
			throw new XMLParsingException(e);
		}
	}

	/**
	 * Returns a Vector of MmFruTableEntry. It adds one entry for each FruTableEntry in each
	 * component list of the enclosure's FRU map, and each entry's location code is prefixed with
	 * the enclosure location.
	 */
	public Vector getAllXmlFruTableEntries(String enclosureLoc)
			throws XMLParsingException {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"-> FruTableParser.getAllXmlFruTableEntries(" +
					enclosureLoc + ")");



		// Allocate the return entries array
		Vector fruTable = new Vector();
		// fruMap is assigned only inside the try. Every catch rethrows, so it is non-null when the
		// loop below starts, provided queryEnclosureFruInfo returns non-null.
		Map fruMap = null;
		FruConfig fruCfg = null;

		// Parse through the entries

		fruCfg = new FruConfig("2107", "920");

		try {

			// The casts below rely on this map's keys being component-name Strings and its values
			// being Lists of FruTableEntry.
			fruMap = fruCfg.queryEnclosureFruInfo(enclosureLoc);

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT,
						" FruTableParser.getAllXmlFruTableEntries() -- fruMap set");

		} catch (SAXNotRecognizedException snre) {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
						"!- FruTableParser.getAllXmlFruTableEntries Exception caught: ");
				Trace.trace(TRACE_MASKF, snre);
			}
			// Each of the three checked failures is traced at level 2 and then wrapped. Runtime
			// exceptions are not caught here and leave the method unwrapped.
			throw new XMLParsingException(snre);
		} catch (SAXNotSupportedException snse) {
			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
						"!- FruTableParser.getAllXmlFruTableEntries Exception caught: ");
				Trace.trace(TRACE_MASKF, snse);
			}
			throw new XMLParsingException(snse);

		} catch (HException hEx) {

			if (2 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKF,
						"!- FruTableParser.getAllXmlFruTableEntries Exception caught: ");
				Trace.trace(TRACE_MASKF, hEx);
			}
			throw new XMLParsingException(hEx);
		}

		// Entries are added in key-set iteration order, which depends on the Map implementation
		// that FruConfig returns.
		Set componentSet = fruMap.keySet();
		// Iterate through all resource types
		// for now assume 2107 only
		for (Iterator fruConfigIterator = componentSet.iterator(); fruConfigIterator
				.hasNext();) {
			String componentName = (String) fruConfigIterator.next();

			List fruInfoList = (List) fruMap.get(componentName);
			// Iterates over an array taken from the list at this point, rather than iterating the
			// list directly.
			Object[] fruInfoObjArray = fruInfoList.toArray();

			// Iterate through all frus of each resource
			for (int curEntry = 0; curEntry < fruInfoObjArray.length; curEntry++) {

				FruTableEntry aFruTableEntry2 = (FruTableEntry) fruInfoObjArray[curEntry];

				// Wraps the config entry so that getFruTableEntries can read its properties, id
				// and location code.
				MmFruTableEntry aFruTableEntry1 = new MmFruTableEntry(
						aFruTableEntry2);
				// create full loc code including encl
				String locCode = enclosureLoc + "-" +
						aFruTableEntry1.getLocationSuffix();
				if (1 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKD,
							"   FruTableParser.getAllXmlFruTableEntries" +
							"  locationCode in xml =" + locCode +
							"Fru Id = " + aFruTableEntry1.getId());
				// With enclosureLoc "E1" and suffix "P1-C2", the stored code is "E1-P1-C2". A null
				// enclosureLoc would give "null-P1-C2" through string concatenation.
				aFruTableEntry1.setLocationCode(locCode);
				fruTable.add(aFruTableEntry1);
			}

		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"<- FruTableParser.getAllXmlFruTableEntries()");

		// The Vector is created fresh on each call and is not kept by this class.
		return fruTable;
	}
	
	/*
	 * Test code: quick sanity checks of the hardware/LED data reported for a system.
	 */
	private PIHSCCECClient savedClient = null;
	/**
	 * Values in the client's enclosure array: ENCL marks an enclosure row and SYS_TAG marks the
	 * system row.
	 */
	private final static String ENCL = "encl", SYS_TAG = "sys";
	/**
	 * Resource bundle name passed to PIHscClientException when no client can be created.
	 */
	private static final String CMD_LINE_BUNDLE = "PIHscCmdLineBundle";
	/**
	 * Creates a PIHSCCECClient for the specified system
	 * through use of the PIHSCClientObjectFactory.
	 *
	 * @param system - name of the system to be indentified/ identify LED to be activated
	 * @return a client for a specific CEC
	 */
	private PIHSCCECClient createCECClient(String system) throws Exception {
		// The factory is keyed on the local host name. The client is stored in savedClient only
		// after it is confirmed non-null.
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> IdentifyLEDTasklet.createCECClient()");
		PIHSCCECClient lclClient = null;

		try {
			// Get the HMC hostname. Throws an Unknown Host Expection, if an HMC hostname cannot be obtained.
			String theHostName = InetAddress.getLocalHost().getHostName();
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "-- theHostName is: " + theHostName);

			try {
				// instantiate our factory
				PIHSCClientObjectFactory mFactory =
					PIHSCClientObjectFactory.getInstance(theHostName, null);
				String theSystem = system;
				if (3 <= Trace.LEVEL) Trace.trace(TRACE_MASKD, "-- theSystem (selected system name) is: " + theSystem);

				// Instantiate the client from the factory.
				lclClient = mFactory.createCECClient(theSystem, false);

				// A null client is turned into a PIHscClientException. The inner catch traces it
				// and rethrows it, and the enclosing catch traces it again before it leaves the
				// method.
				if (null == lclClient){
					if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "-- Cannot create PIHSCCECClient - client is null");
					try {
						throw new PIHscClientException("8000", CMD_LINE_BUNDLE, null, null, null);
					} catch (Exception e){
						if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "-- Could not throw new PIHscClientException, exception is: " + e);
						throw e;
					}
				}
				// savedClient keeps its previous value whenever client creation fails.
				savedClient = lclClient;
			} catch (Exception e){
				if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "-- Exception building the r5Client is: " + e);
				throw e;
			}

		} catch (UnknownHostException uhe)  {
			// Reached only for an UnknownHostException. Other exceptions from the inner block pass
			// through unchanged.
			if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "-- no HMC hostname, Exception is: " + uhe);
			throw uhe;
		}

		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<- IdentifyLEDTasklet.createCECClient()");
		return lclClient;

   }

    /**
     * Identifies all components that will need to have their LED's activiated.
     *
     * @throws Exception
     */
    protected void getAllSysInfo(PIHSCCECClient lclClient) throws Exception {

		// Reads one hardware snapshot from the client and copies rows from its four parallel
		// arrays into lists. Enclosure and FRU rows are kept, system rows are dropped, and the
		// index of each enclosure row is recorded.
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"-> IdentifyLEDTasklet.getAllSysInfo()");

        // The LED data bean provides the location codes, LED status, LED states
        // and enclosure markers needed to identify LED's.

		PILEDDataBean ledDataBean = null;
		String[] enclosureList = null;
		String[] locationCodeList = null;
        Integer[] ledStatusList = null;
        Integer[] ledStatesList = null;


        // ArrayLists for use with the function library call to com.ibm.hsc.client.
        ArrayList compLocationCodeList = new ArrayList();
        ArrayList compLedStatusList = new ArrayList();
        ArrayList compLedStatesList = new ArrayList();
        ArrayList compEnclosuresList = new ArrayList();

		String scratch = "";

        // Get all the arrays of LED related data.
        try {
        // The four arrays are read with the same index i, so each one must be at least as long as
        // the enclosure array.
        ledDataBean = lclClient.getAllHardwareInfo();
        enclosureList = ledDataBean.getEnclosures();
        locationCodeList = ledDataBean.getLocationCodes();
        ledStatusList = ledDataBean.getLEDStatus();
        ledStatesList = ledDataBean.getLEDStates();
        int enclosureCounter = 0, fruCounter = 0;

        // For enclosureList ["sys","encl","x","x","encl","x"], this gives compEnclosuresList [0,3]
        // and five copied rows, with fruCounter ending at 5.
        for (int i = 0; i < enclosureList.length; i++) {

	        boolean theBooleanHasEnclosure = enclosureList[i].equals(ENCL);
        	if (theBooleanHasEnclosure == true) {
	        	if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "-- encloure marker detected at index: " + i);
	        	// Takes characters 1 to 4 of the location code. A code shorter than five
	        	// characters throws StringIndexOutOfBoundsException, which the catch below traces
	        	// and rethrows.
	        	scratch = locationCodeList[i].substring(1,5);

	        	enclosureCounter++;

            	// saving the index of the enclosure marker
	        	compEnclosuresList.add(new Integer(fruCounter));
	        	fruCounter++;

	    		// add the new ArrayLists with it's data to the arrays.
	    		compLocationCodeList.add(locationCodeList[i]);
	        	compLedStatusList.add(ledStatusList[i]);
                compLedStatesList.add(ledStatesList[i]);
            } else if (enclosureList[i].equals(SYS_TAG)) {       // look for the system id tag
    			if (2 <= Trace.LEVEL)
	        		Trace.trace(TRACE_MASKF, "-- found the system identifier marker at index: " + i);
        		// do nothing ! we skip this part. system id is for marking purposes only
        	} else {
    			// plain FRU entry
	    		// add the new ArrayLists with it's data to the arrays.
	    		compLocationCodeList.add(locationCodeList[i]);
	        	compLedStatusList.add(ledStatusList[i]);
                compLedStatesList.add(ledStatesList[i]);

	        	fruCounter++;
            }
            // Traced for every index, including system rows that are not copied.
            if (2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "locCode/status/state/index is <" + locationCodeList[i] + "/" + ledStatusList[i] + "/"  + ledStatesList[i] + "/" + i + ">");

        }

        if (enclosureList != null) {

        	if (2 <= Trace.LEVEL) {

	        	Trace.trace(TRACE_MASKF, "-- system contains " + enclosureCounter + " enclosures");
        		Trace.trace(TRACE_MASKF, "-- system + enclosures + FRU count is " + enclosureList.length);

        	}
        }

		} catch (Exception e) {
			// Covers failures of the hardware query and of the row walk alike.
			if(2 <= Trace.LEVEL) Trace.trace(TRACE_MASKF, "-- Exception invoking getAllHardwareInfo() cmd. Exception is: " + e);
			throw (e);
		}


		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"<- IdentifyLEDTasklet.getAllSysInfo()");
    }




	/**
	 * Test case
	 *
	 */
	private void testGetSysInfo() {

		try {
			// If creation fails, savedClient keeps its earlier value, null the first time.
			// getAllSysInfo still runs, and its failure is caught and traced below.
			savedClient = createCECClient("Server-9117-570-SN13AA150");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKT,
				"-> FruTableParser.getFruTableEntries - error" + e.toString());
			// Prints the stack trace in addition to the trace line.
			e.printStackTrace();
		}

		try {
			getAllSysInfo(savedClient);
			Trace.trace(TRACE_MASKD, "-- getAllSysInfo() completed successfully");
		} catch (Exception e) {
			Trace.trace(TRACE_MASKF, "-- exception caught during getAllSysInfo(), exception is: " + e);
			Trace.trace(TRACE_MASKF, e);
		}

	}

}
