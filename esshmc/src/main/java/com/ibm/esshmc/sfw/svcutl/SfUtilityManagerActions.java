package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.sfw.fru.FruBatteryBackupUnit;
import com.ibm.esshmc.sfw.fru.FruPPS;
import com.ibm.esshmc.sfw.fru.FruRPC;
import com.ibm.esshmc.sfw.fru.MmPowerFru;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

public class SfUtilityManagerActions {
	
	
	private PanelTaskletResponse taskletResponse;
	
	private static final String TRACE_MASKT = "ESFWSFUT";
	private static final String TRACE_MASKF = "ESFWSFUF"; // detail level
	private static final String TRACE_MASKD = "ESFWSFUD"; // detail level

	private static final String SERVICE_TYPE_KEY = "rvType";
	private static final String LOCATIONS_ARRAY_KEY = "LOCATIONS";
	private static final String FRU_IDS_KEY = "FRU_IDS";
	private static final String SYSTEM_MTMS_KEY = "SYSTEM_MTMS";
	private static final String REPLACE_FRU_SERVICE = "REPLACE_FRU";
	private static final String REPAIR_SERVICE = "REPAIR_PROBLEM";
	private static final String RETURN_CODE_KEY = "returnCode";
	private static final String BERT_COUNTER_KEY = "counter2Output";
	public static final String EFFECT_TYPE_KEY = "EffectType";
	private static final String CHANGE_TOPOLOGY = "changeTopology";
	public static final String DISPLAY_SERVICE_EFFECT = "displayServiceEffect";
	public static final String CONCURRENT_RESPONSE = "Concurrent";
	public static final String NON_CONCURRENT_RESPONSE = "Non concurrent";
	public static final String CONCURRENT_ACTION = "concurrent";
	public static final String NON_CONCURRENT_ACTION = "nonconcurrent";
	
	private static final String LOCATION_CODE_ARRAY_KEY = "location"; /* Location codes of Adapter Ports */
	private static final String RETURN_CODE_ARRAY_KEY = "returnCodes"; /* Return codes of Adapter Ports */
	private static final String COUNTER_ARRAY_KEY = "current5"; /* Current5 readings of Adapter Ports */
	
	/**
	 * Lock token sent with system-level activation in activateFru.
	 */
	private static final String MASTER_LOCK_TOKEN = "99999";
	
	/**
	 * Wait in milliseconds between starting BERT and reading its results
	 */
	private static final long TIME_TO_SLEEP = 300000; 
	// Wait in milliseconds between restarting BERT and reading its results
	private static final long TIME_TO_SLEEP_RETRY = 360000; 
	
	
	private static final String START_BIT_ERROR_RATE_TEST_FLAG ="s";
	private static final String QUERY_BIT_ERROR_RATE_TEST_FLAG = "c";
	private static final String VERIFY_SERVICE = "VERIFY";
	
	private HashMap BERTReturnCodeDescriptionMap;
	
	/**
	 * Constructor to initailzie the Storage Facility Utility Tasklet. The tasklet response
	 * object is passed to the constructor so that the Utility tasks have a reference to 
	 * the requesting tasklet.
	 */
	public SfUtilityManagerActions(PanelTaskletResponse t) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.SfUtilityManagerActions (constructor)");
		
		// The keys are decimal strings, so lookups must use Integer.toString(code). Codes 0 and 1
		// are the only ones treated as test outcomes. The others report why the test could not
		// run.
		BERTReturnCodeDescriptionMap = new HashMap();
		BERTReturnCodeDescriptionMap.put("0", "Passed");
		BERTReturnCodeDescriptionMap.put("1", "Failed");
		BERTReturnCodeDescriptionMap.put("252", "Cable Fault");
		BERTReturnCodeDescriptionMap.put("253", "Invalid input or command option");
		BERTReturnCodeDescriptionMap.put("254", "Adapter in Service Mode");
		BERTReturnCodeDescriptionMap.put("255", "Server not available");
		
		taskletResponse = t;
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.SfUtilityManagerActions (constructor)");
	}
	/**
	 * method to perform "VerifyFru". Currently, a place-holder for the
	 * required function. This method has no real implementation as of yet.
	 * 
	 * @param sfMtms The Storage Facility MTMS
	 * @param ioEnclosure The IO Enclosure that needs to be verified
	 * @param locations The locations codes of the FRUs within the IO enclose
	 * @return always 0
	 */
	public int doVerifyFru(String sfMtms, String ioEnclosure,
			String[] locations) {
		int result = 0;
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.doVerifyFru");

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.doVerifyFru");
		return result;
	}  // doVerifyFru
	
	/**
	 * Method to perform a WrapTest
	 * 
	 * @param sfMtms The Storage Facility MTMS
	 * @param ioEnclosure The IO enclosure to be verified
	 * @param locations The locations of the FRUs within the IO enclosure
	 * @param types Receives the FRU ids passed on to the tasklet
	 * @return 0 for success, -1 for failure
	 */
	public int doWrapTest(String sfMtms, String ioEnclosure,
			String[] locations, String[] types) {
		int result = 0;
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.doWrapTest");

		// ioEnclosure is not used
		HashMap taskletArgs = new HashMap();
		taskletArgs.put(SERVICE_TYPE_KEY, REPLACE_FRU_SERVICE);
		taskletArgs.put(SERVICE_TYPE_KEY, REPLACE_FRU_SERVICE);
		
		// Add flag that indicates wrap test
		taskletArgs.put("MM_SERVICE_TYPE_KEY", "WRAP_TEST_UTILITY");
		taskletArgs.put(LOCATIONS_ARRAY_KEY, locations);
		// Every entry of types up to locations.length is overwritten with "HA1". types must be at
		// least that long, or this throws before the redirect.
		for(int i=0; i<locations.length; i++) types[i] = "HA1"; // temporary hardcoding
		taskletArgs.put(FRU_IDS_KEY, types);
		taskletArgs.put(SYSTEM_MTMS_KEY, sfMtms);

		try {
			// redirect to RepairAndVerifyTasklet
			taskletResponse.redirect("com.ibm.hwmca.xfw.service.tasklet."
					+ "RepairAndVerifyTasklet", taskletArgs);
		} catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD,
						"<-! SfUtilityManagerActions.doWrapTest, exception caught: "
								+ e);
			// A failed redirect ends the tasklet before -1 is returned. The success path returns 0
			// once the redirect call completes.
			taskletResponse.terminate();
			return -1;
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.doWrapTest");
		return result;
	}

	/**
	 * Method to perform "BitErrorRateTest"
	 * 
	 * @param sfMtms The Storage Facility MTMS
	 * @param ioEnclosure The IO Enclosure of the fiber optic ports
	 * @param hostAdapter The Host Adapter of the fiber optic ports
	 * @param ports The list of fiber optic ports to be verified
	 * @return Map containing the location codes, BERT return codes and BERT counter readings for the fiber optic port.
	 */
	public Map doBitErrorRateTest_Akiyo(String sfMtms, String ioEnclosure,
			String hostAdapter, String[] ports)  {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.doBitErrorRateTest");

		// Get the service objects for the Host Adapter ports on which BERT is to be performed
		try {
			ServiceObject[] servObjs = new ServiceObject[ports.length];
			for (int i = 0; i < ports.length; i++) {
				// Takes only the first service object for each location. A location with no
				// objects throws and the whole test returns null.
				servObjs[i] = QueryRMC.getServiceObjectsByLocation(ports[i])[0];
			}

			// Call the Service Objects' RunResourceAction method for
			// starting the BERT in a loop and storing the return codes.
			boolean onePortPassed = false;
			// Start codes are indexed like ports. Only ports whose start returned 0 are queried
			// for readings later.
			int[] returnCodeArray = new int[servObjs.length];

			String[] parameterList = new String[2];
			parameterList[0] = START_BIT_ERROR_RATE_TEST_FLAG;

			for (int i = 0; i < servObjs.length; i++) {
				parameterList[1] = ports[i];
				Map[] returnData = null;
				returnData = servObjs[i].runResourceAction(
						"bitErrorRateTest", parameterList);
				returnCodeArray[i] = ((CtInt32) returnData[0]
						.get(RETURN_CODE_KEY)).getData();
				if (returnCodeArray[i] == 0) {
					onePortPassed = true;
				}

			}

			if (!onePortPassed) {
				Map portBERTStatus = new HashMap();
				portBERTStatus.put(LOCATION_CODE_ARRAY_KEY, ports);

				String[] rcDescriptionArray = new String[returnCodeArray.length];
				for (int i = 0; i < returnCodeArray.length; i++) {
					// Codes missing from the map give a null description here.
					// getBERTReturnCodeDescription would instead give an "Invalid Response" text.
					rcDescriptionArray[i] = (String) BERTReturnCodeDescriptionMap
							.get(Integer.toString(returnCodeArray[i]));
				}
				portBERTStatus
						.put(RETURN_CODE_ARRAY_KEY, rcDescriptionArray);

				String[] blankCurrentArray = new String[ports.length];
				for (int i = 0; i < ports.length; i++) {
					blankCurrentArray[i] = null;
				}
				portBERTStatus.put(COUNTER_ARRAY_KEY, blankCurrentArray);

				if (1 <= Trace.LEVEL)
					Trace
							.trace(TRACE_MASKT,
									"<- SfUtilityManagerActions.doBitErrorRateTest - all attempts to kick off BERT failed");

				return portBERTStatus;
			} else {

				// Following statement makes the thread go to sleep for five
				// minutes.
				Thread.sleep(TIME_TO_SLEEP);

				Map bertReadings = getBitErrorRateTestReadings(ports,
						servObjs, returnCodeArray);

				if (1 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.doBitErrorRateTest");

				return bertReadings;
			}

		} catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace
						.trace(
								TRACE_MASKD,
								"<-! SfUtilityManagerActions.doBitErrorRateTest, exception caught: "
										+ e);
			return null;
		}
	}

	
	/**
	 * Get BERT readings for the fiber optic ports whose BERT was kicked off successfully
	 * @param ports The fiber optic ports
	 * @param servObjs The Service Objects of the fiber optic ports
	 * @param returnCodeArray The return codes of the fiber optic ports when BERT was kicked off on them
	 * @return The Map containing the location codes, current readings and return code descriptions for the fiber optic ports
	 */
	private Map getBitErrorRateTestReadings(String[] ports,
			ServiceObject[] servObjs, int[] returnCodeArray) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.getBitErrorRateTestReadings");

		try {
			int[] bertCurrentArray = new int[servObjs.length];
			Arrays.fill(bertCurrentArray, -1);

			String[] parameterList = new String[2];
			parameterList[0] = QUERY_BIT_ERROR_RATE_TEST_FLAG;

			for (int i = 0; i < servObjs.length; i++) {
				// Query the BIT numbers only if bert start was successful
				if (returnCodeArray[i] == 0) {
					parameterList[1] = ports[i];
					Map[] returnData = servObjs[i].runResourceAction(
							"bitErrorRateTest", parameterList);

					// Note below the return code is being updated and will also
					// be included in the return map.

					returnCodeArray[i] = ((CtInt32) returnData[0]
							.get(RETURN_CODE_KEY)).getData();
					// read the counter value if the port was tested.
					// Physical layer BER test ran successfully or
					// Physical layer BER test reports an error

					if ((returnCodeArray[i] == 0) || (returnCodeArray[i] == 1)) {
						bertCurrentArray[i] = ((CtInt32) returnData[0]
								.get(BERT_COUNTER_KEY)).getData();
					} else {
						// Other return codes are treated as unknown.
						bertCurrentArray[i] = -1;
					} // end of else

				} // end of if (returnCodeArray[i] == 0)

			} // end of loop through service objects.

			Map portBERTStatus = new HashMap();
			String[] stringRCArray = new String[servObjs.length];
			String[] stringCurrentArray = new String[servObjs.length];

			portBERTStatus.put(LOCATION_CODE_ARRAY_KEY, ports);

			for (int i = 0; i < servObjs.length; i++) {
				stringRCArray[i] = (String) BERTReturnCodeDescriptionMap
						.get(Integer.toString(returnCodeArray[i]));

				// Ports never queried keep the initial -1 and so report null as their
				// counter.
				if (bertCurrentArray[i] == -1) {
					stringCurrentArray[i] = null;
				} else {
					stringCurrentArray[i] = Integer.toString(bertCurrentArray[i]);
				}
			}

			portBERTStatus.put(RETURN_CODE_ARRAY_KEY, stringRCArray);
			portBERTStatus.put(COUNTER_ARRAY_KEY, stringCurrentArray);

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.getBitErrorRateTestReadings");
			return portBERTStatus;
		} catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace
						.trace(
								TRACE_MASKD,
								"<-! SfUtilityManagerActions.getBitErrorRateTestReading, exception caught: "
										+ e);
			return null;
		}

	}
	
	
	
	/**
	 * Changes the topology of a fiber port through the changeTopology resource action.
	 * @return the return code of the resource action, -1 on failure
	 */
	public int changeTopologyFiberPort(String sfMtms, String ioEnclosure,
			String hostAdapter, String portLocation, int topologyType) {

		int returnCode = -1;
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.changeTopologyFiberPort");
			Trace.trace(TRACE_MASKT,
					"   SfUtilityManagerActions port=" + portLocation + ",type="
							+ topologyType);
		}

		try {

			// query RM to get HAPort logicalName and then
			Map[] queryResults = null;
			String logicalPortName = null;
			String queryString = null;

			queryString = "locationCode ==\"" + portLocation + "\"";
			Vector queryProperties = new Vector(1);
			queryProperties.add("logicalName");
			queryResults = QueryRMC.queryResourceManager("IBM.EssHAPort", queryProperties, queryString, false);
			if (queryResults == null) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD, "No response from HA Port Query - unable to retrieve logical name");
					Trace.trace(TRACE_MASKD, "Verify RM is running on LPAR");
					Trace.trace(TRACE_MASKD, "<-! SfUtilityManagerActions.changeTopologyFiberPort: Can't obtain logical port name");
				}
				return -1;
			}
			// Only the first matching port is used. An empty array throws here, and the catch
			// returns -1.
			logicalPortName = ((CtString) queryResults[0].get("logicalName")).getData();
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "logicalPortName == " + logicalPortName);
			}

			RMCResourceServiceImpl sd = new RMCResourceServiceImpl();
			Map envMap = new HashMap();
			envMap.put("className", "IBM.EssHAPort");
			// The bean lookup reuses the locationCode query from above, so it should find the same
			// port the logical name came from.
			envMap.put("sessionScope", "DM");
			sd.setEnvironment(envMap);
			Map queryMap = new HashMap();
			queryMap.put("Static", sd.getContextInfo("Static").getPropertyKeys());
			Vector searchResults = (Vector) sd.findByCriteria(queryString, queryMap, null);
			
			if (searchResults == null) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD, "Could not retrieve HAPort dataBean");
					Trace.trace(TRACE_MASKD, "Verify RM is running on LPAR");
					Trace.trace(TRACE_MASKD, "<-! SfUtilityManagerActions.changeTopologyFiberPort: can't obtain dataBean");
				}
				return -1;
			}

			RMCResourcePrimaryKeyImpl primaryKey = null;
			primaryKey = (RMCResourcePrimaryKeyImpl) ((RMCResourceServiceDataBean) (searchResults
					.elementAt(0))).getPrimaryKey();
		
			if (primaryKey == null) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD, "Unable to obtain the primary key from the data bean");
					Trace.trace(TRACE_MASKD, "<-! SfUtilityManagerActions.changeTopologyFiberPort: can't obtain primary key");
				}
				return -1;
			}
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "Prinary key from data bean: " + primaryKey);
			}
			
			
			// changeTopology takes the logical port name and the topology value, in this order.
			CtDataType[] actionArguments = new CtDataType[2];
			actionArguments[0] = new CtString(logicalPortName);
			actionArguments[1] = new CtInt32(topologyType);
 
			Map[] responseMap = null;
			responseMap = sd.invokeAction(CHANGE_TOPOLOGY, primaryKey, new CtStructuredData(actionArguments));
		
			if (responseMap == null) {
				if (3 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKD,
							"<-! SfUtilityManagerActions.chageTopologyFiberPort: null return from runResourceAction");
				}
				return -1;
			} else {
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "Key / Value pairs returned from the resource action:");
					for (Iterator it = (responseMap[0].keySet()).iterator(); it.hasNext(); ) {
						String key = (String) it.next();
						Object value = responseMap[0].get(key);
						Trace.trace(TRACE_MASKT, "Key: " + key + " -> Value: " + value);
					}
				}
				// "ResponseError" in the reply means the action failed even though a map came
				// back. Its text is a String, while returnCode is a CtInt32.
				if (responseMap[0].containsKey("ResponseError")) {
					if (3 <= Trace.LEVEL) {
						Trace.trace(TRACE_MASKD, "Error from resourceAction:");
						Trace.trace(TRACE_MASKD, (String) responseMap[0]
								.get("ResponseError"));
						Trace.trace(TRACE_MASKD, "Verify the action by running the resource action from the command line on the LPAR");
						Trace.trace(TRACE_MASKD, "runact -s \"locationCode=='"
								+ portLocation + "'\" IBM.EssHAPort changeTopology logicalName=\"" + logicalPortName + "\" topologyULP=" + topologyType);
						Trace.trace(TRACE_MASKD, "<-! SfUtilityManagerActions.changeTopologyFiberPort: error from resourceAction");
					}
					return -1;
				} else {
					returnCode = ((CtInt32) responseMap[0].get("returnCode"))
							.getData();
				}
			}

			// This condition is always true, so the exit trace is always written.
			if (Trace.LEVEL <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.changeTopologyFiberPort");
		} catch (Exception e) {
			// Exceptions are traced without a level check and leave returnCode at -1.
			Trace.trace(TRACE_MASKD,
					"<-! SfUtilityManagerActions.changeTopologyFiberPort, exception caught: "
							+ e);
		}
		return returnCode;
	}  // changeTopologyFiberPort

	
	/**
	 * method to perform "ExchangeFru". Redirects to the RepairAndVerifyTasklet
	 * to replace the named FRU(s).
	 * 
	 * @param sfMtms The Storage Facility MTMS
	 * @param ioEnclosure The IO Enclosure of the FRU(s) in question
	 * @param locations The locations of FRU(s) to be exchanged
	 * @param types The types of FRU(s) to be exchanged
	 * @return 0 for success, -1 for failure
	 */
	public int exchangeFru(String sfMtms,String ioEnclosure,String[] locations, String[] types) {
		
		int result = 0;
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.exchangeFru");

		HashMap taskletArgs = new HashMap();
		// The same REPLACE_FRU redirect as doWrapTest, without the wrap-test flag, and the
		// caller's types are passed through unchanged.
		taskletArgs.put(SERVICE_TYPE_KEY, REPLACE_FRU_SERVICE);
		taskletArgs.put(LOCATIONS_ARRAY_KEY, locations);
		taskletArgs.put(FRU_IDS_KEY, types);
		taskletArgs.put(SYSTEM_MTMS_KEY, sfMtms);

		try {
			// redirect to RepairAndVerifyTasklet
			taskletResponse.redirect("com.ibm.hwmca.xfw.service.tasklet."
					+ "RepairAndVerifyTasklet", taskletArgs);
		} catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD,
						"<-! SfUtilityManagerActions.exchangeFru, exception caught: "
								+ e);
			taskletResponse.terminate();
			return -1;
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.exchangeFru");
		return result;
	}
	
	/**
	 * Method to activate the FRUs
	 * @param sfMtms The Storage Facility MTMS
	 * @param fruId The location code of the FRU
	 * @return 0 for success, -2 for an unsupported resource class, -1 for failure
	 */
	public int activateFru(String sfMtms,String fruId, int hardware_type, int system_activated) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.activateFru");
		
		MmPowerFru fru = null;

		try {
			if (1 <= Trace.LEVEL)
				Trace
						.trace(TRACE_MASKT,
								"locationCode of FRU: "
										+ fruId);

			// 1) Query Service Object RM with locationCode
			ServiceObject serviceObjs[] = QueryRMC
					.getServiceObjectsByLocation(fruId);
			String associatedRsrcClass = serviceObjs[0]
					.getAssociatedResourceClass();
			
			if (1 <= Trace.LEVEL)
				Trace
						.trace(TRACE_MASKT,
								"resourceClass of FRU: "
										+ associatedRsrcClass);
			// 2) Create associated Logical object (BatteryBackupUnit, PPS,
			// RPC)
			if (associatedRsrcClass.equals("IBM.EssBattery")) {
				fru = new FruBatteryBackupUnit();
			} else if (associatedRsrcClass.equals("IBM.EssPPS")) {
				fru = new FruPPS();
			} else if (associatedRsrcClass.equals("IBM.EssRPC")) {
				fru = new FruRPC();
			} else {
				// return with not supported.
				if (1 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKT,
							"<- SfUtilityManagerActions.activateFru, resource class "
									+ associatedRsrcClass + " is not supported");
				return -2;
			}

			HashMap parameters = new HashMap();
			// 3) Call setProperties with locationCode.
			parameters.put("LOCATION", fruId);
			// The location must be set on the FRU object before the activate and reset calls,
			// which act on that location.
			fru.setProperties(parameters);
			parameters = new HashMap();

			// 4) Call SystemLevelActivate
			parameters.put(SERVICE_TYPE_KEY,
					REPAIR_SERVICE);
			// The fixed master lock token is sent with the repair service type. The same map is
			// used for both the activate and the reset-service-lock calls.
			parameters.put("lockToken", MASTER_LOCK_TOKEN);

			fru.systemLevelActivate(parameters);
			// 5) call mmResetServiceLoc
			fru.mmResetServiceLock(parameters);

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.activateFru");
			return 0;

		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace
						.trace(
								TRACE_MASKT,
								"<-! SfUtilityManagerActions.activateFru, exception caught: "
										+ e);
			return -1;
		}
	}
	
	/**
	 * Method to deactivate the FRUs
	 * @param sfMtms The Storage Facility MTMS
	 * @param fruId The location code of the FRU
	 * @return 0 for success, -2 for an unsupported resource class, -3 if not allowed or failed,
	 *         -100 for an RMC error, -1 for other failures
	 */
	public int deactivateFru(String sfMtms,String fruId, int hardware_type, int system_activated) {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.deactivateFru");
			Trace.trace(TRACE_MASKT, "   SfUtilityManagerActions FRU ID="+fruId);
		}
		try {

			String fruIdArray[] = new String[1];
			fruIdArray[0] = fruId;
			// A deactivation is allowed only when displayServiceEffect reports exactly
			// "Concurrent" or "Non concurrent". Any other effect returns -3 before the FRU is
			// touched.
			Map[] responseMap = invokeDisplayServiceEffect(REPAIR_SERVICE,fruIdArray);
			String effectType = ((CtString) responseMap[0].get(EFFECT_TYPE_KEY)).getData();
			String action = null;
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "new : Response from DisplayServiceEffect - "
							+ effectType);
			
			responseMap = null;
			if (effectType.equals(CONCURRENT_RESPONSE)) {
				action = CONCURRENT_ACTION;
			} else if (effectType.equals(NON_CONCURRENT_RESPONSE)) {
				action = NON_CONCURRENT_ACTION;
			} else {
				if (1 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKT,
							"<-! SfUtilityManagerActions.deactivateFru - action is not Allowed");

				return -3;
			}

			
			// 1) Query Service Object RM with locationCode
			ServiceObject serviceObjs  = QueryRMC
					.getServiceObjectsByLocation(fruId)[0];
			Trace.trace(TRACE_MASKT, "   SfUtilityManagerActions QueryRMC.getServiceObjectsByLocation success");

			String associatedRsrcClass = serviceObjs
					.getAssociatedResourceClass();
			if (1 <= Trace.LEVEL)
				Trace
						.trace(TRACE_MASKT,
								"   SfUtilityManagerActions resourceClass="
										+ associatedRsrcClass);
			
			// 2) Create associated Logical object (BatteryBackupUnit, PPS, RPC)
			if (associatedRsrcClass.equals("IBM.EssBattery")) {
				new FruBatteryBackupUnit();
			} else if (associatedRsrcClass.equals("IBM.EssPPS")) {
				new FruPPS();
			} else if (associatedRsrcClass.equals("IBM.EssRPC")) {
				new FruRPC();
			} else {
				// return with not supported.
				if (1 <= Trace.LEVEL)
					Trace.trace(TRACE_MASKT,
							"<- SfUtilityManagerActions.deactivateFru, resource class "
									+ associatedRsrcClass + " is not supported");

				return -2;
			}

			// Now call the new action taking the parameters
			String[] parameterList = new String[2];
			parameterList[0] = fruId;
			parameterList[1] = action;

			try {
				ServiceObject serviceObject = new ServiceObject();
				serviceObject.setAssociatedLocationCode(fruId);
				// The action gets the location and the concurrency mode computed above. Its RMC
				// failure maps to -100, not -1.
				Map[] returnData = serviceObject.runResourceAction("systemLevelDeactivate", parameterList);

				if (returnData != null && returnData.length > 0) 
				{
					boolean failed = false;
					//in failure case only
					Integer errorid = (Integer)returnData[0].get("ResponseErrorId"); 
					if(errorid != null)
					{
						int errId = errorid.intValue();
						Trace.trace(TRACE_MASKT, "  <-> SfUtilityManagerActions " +"DeactivateFru:" + "= ResponseErrorId :" + errId );
						failed = true;
					}
					for (int i = 0; i < returnData.length; i++) {
						Map returnDataItem = returnData[i];
						Trace.trace(TRACE_MASKT, "  <-> SfUtilityManagerActions " +"DeactivateFru:" + "=" + returnDataItem.toString() );						
					}

					if(failed)
					{	
							return -3;
					}
					else
					{
						return 0;					
					}
				}

				Trace.trace(TRACE_MASKT, "  <-> SfUtilityManagerActions " +"DeactivateFru: returnData is null");						
				return 0;
			}
			catch(RmcException e)
			{
					Trace.trace(TRACE_MASKT, "  !<- SfUtilityManagerActions " +"DeactivateFru:" + "=" + e.toString() );						
					return -100;
			}

		} catch (Exception e) {
			if (1 <= Trace.LEVEL)
				Trace
						.trace(
								TRACE_MASKT,
								"<-! SfUtilityManagerActions.deactivateFru, exception caught: "
										+ e);
			return -1;
		}
	}
	
	/**
	 * Invokes the IBM.EssService class action displayServiceEffect in scope "LC", with the service
	 * type and the location list. Any failure is rethrown as RmcException. deactivateFru reads
	 * EffectType from the first response map.
	 */
	private static final Map[] invokeDisplayServiceEffect(String rvType,
			String[] locationsArray) throws RmcException {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
					"-> SfUtilityManagerActions.invokeDisplayServiceEffect");

		Map[] displayEffectResponse = null;

		try {
			RMCClassServiceImpl ivcClass = null;

			ivcClass = new RMCClassServiceImpl();

			Map envMap = new HashMap();
			envMap.put("className", "IBM.EssService");
			envMap.put("sessionScope", "LC");
			ivcClass.setEnvironment(envMap);

			String[] queryMap = null;

			// Determine the action name
			String actionName = DISPLAY_SERVICE_EFFECT;
			String className = "IBM.EssService";

			// Define action arguments according to action type.
			CtDataType[] actionArguments;

			// Prepare the locations string array
			CtString locations[] = new CtString[locationsArray.length];
			for (int i = 0; i < locationsArray.length; i++) {
				locations[i] = new CtString(locationsArray[i]);
			}

			actionArguments = new CtDataType[2];

			actionArguments[0] = new CtString(rvType);
			// 19 is the string array element type
			actionArguments[1] = new CtArray(19, locations);

			displayEffectResponse = ivcClass.invokeAction(actionName, className, queryMap, 0,
					new CtStructuredData(actionArguments));

			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.invokeDisplayServiceEffect");
		} catch (Exception e) {
			if (3 <= Trace.LEVEL)
				Trace
						.trace(
								TRACE_MASKD,
								"<-! SfUtilityManagerActions.invokeDisplayServiceEffect, exception caught: "
										+ e);
			throw new RmcException(e);
		}

		return displayEffectResponse;
	}
	
	
	/**
	 * Method to start "BitErrorRateTest" on the fiber ports using RM calls. Readings are not taken here.
	 * 
	 * @param sfMtms The Storage Facility MTMS
	 * @param ioEnclosure The IO Enclosure of the fiber optic ports
	 * @param hostAdapter The Host Adapter of the fiber optic ports
	 * @param ports The list of fiber optic ports to be verified
	 * @return Map with the start status; on success also the ports, their port objects and start return codes,
	 *         otherwise the location codes, BERT return code descriptions and empty counter readings.
	 */
	public Map doBitErrorRateTest_RM(String sfMtms, String ioEnclosure,
			String hostAdapter, String[] ports)  {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.doBitErrorRateTest");

		// Obtain RM for Port
		
		RMCResourceServiceImpl sd = new RMCResourceServiceImpl();
		
		try {
			boolean onePortPassed = false;
			int[] returnCodeArray = new int[ports.length];
			RMCResourceServiceDataBean[] servObjs = new RMCResourceServiceDataBean[ports.length];

			String[] parameterList = new String[2];
			parameterList[0] = START_BIT_ERROR_RATE_TEST_FLAG;
			
			//Prepare for lookup
			Map envMap = new HashMap();
			envMap.put("className", "IBM.EssHAPort");
			envMap.put("sessionScope", "DM");
			sd.setEnvironment(envMap);
			Map queryMap = new HashMap();
			queryMap.put("Static", sd.getContextInfo("Static").getPropertyKeys());
			Map[] responseMap = null;
			for (int i = 0; i < ports.length; i++) {
				// Lookup ports first to get information
				servObjs[i] = (RMCResourceServiceDataBean) sd.findByCriteria("locationCode=='" + ports[i] +
						               "' && storageFacilityMTMS=='" + sfMtms + "'", queryMap, null).iterator().next();

				parameterList[1] = ports[i];

				CtDataType[] actionArguments;

				actionArguments = new CtDataType[2];
				actionArguments[0] = new CtString(parameterList[0]);
				actionArguments[1] = new CtString(parameterList[1]);

				responseMap = sd.invokeAction("bitErrorRateTest",
						servObjs[i].getPrimaryKey(),
						new CtStructuredData(actionArguments));
				if (responseMap != null) {
					Trace.trace(TRACE_MASKT,"<-> SfUtilityManagerActions.doBitErrorRateTest_RM : ResponseMap is :"
									+ responseMap[0].toString());
				} else {
					Trace.trace(TRACE_MASKT,"<-> SfUtilityManagerActions.doBitErrorRateTest_RM - responseMap is null");
				}
				
				//Note below Map data could have either ResponseError or return code
				Integer errorResponseID = (Integer) responseMap[0]
				              				.get("ResponseErrorId");

				// An RMC error id is stored as the port's return code. Unless the id happens to be
				// 0, that port counts as not started and gets no reading later.
				if (errorResponseID != null) {
					returnCodeArray[i] = errorResponseID.intValue();
				} else {
					
					returnCodeArray[i] = ((CtInt32) responseMap[0]
							.get(RETURN_CODE_KEY)).getData();
					
				} 
				
				
				if (returnCodeArray[i] == 0) {
					onePortPassed = true;
				}

			}

			Map portBertStatus = new HashMap();
			
			// No port started, so every counter is null and the descriptions explain each start
			// code. Codes outside the map become "Invalid Response from RM(n)".
			if (!onePortPassed) {
				
				portBertStatus.put(LOCATION_CODE_ARRAY_KEY, ports);

				String[] rcDescriptionArray = new String[returnCodeArray.length];
				for (int i = 0; i < returnCodeArray.length; i++) {
					rcDescriptionArray[i] = getBERTReturnCodeDescription(returnCodeArray[i]);
				}
				portBertStatus
						.put(RETURN_CODE_ARRAY_KEY, rcDescriptionArray);

				String[] blankCurrentArray = new String[ports.length];
				for (int i = 0; i < ports.length; i++) {
					blankCurrentArray[i] = null;
				}
				portBertStatus.put(COUNTER_ARRAY_KEY, blankCurrentArray);
				portBertStatus.put("successFullStart","false");

				if (1 <= Trace.LEVEL) {					
					Trace.trace(TRACE_MASKT, "<-> SfUtilityManagerActions.doBitErrorRateTest_RM -returning Map: " +
										     portBertStatus.toString());
					Trace.trace(TRACE_MASKT,
									"<- SfUtilityManagerActions.doBitErrorRateTest_RM - all attempts to kick off BERT failed");
				}
				return portBertStatus;
			} else {
				
				// On success, "portObjects" and "returnCodeArray" are index-aligned with ports.
				// doBitErrorRateTest casts and feeds them straight into the reading step.
				portBertStatus.put("successFullStart","true");
				portBertStatus.put("port", ports);
				portBertStatus.put("portObjects", servObjs);
				portBertStatus.put("returnCodeArray", returnCodeArray);
				
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT, "<-> SfUtilityManagerActions.doBitErrorRateTest_RM -returning Map: " +
										     portBertStatus.toString());

					Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.doBitErrorRateTest_RM");
				}
				return portBertStatus;
			}

		} catch (Exception e) {
			String errorTrace = getStackTraceString(e);
			if (3 <= Trace.LEVEL)
				Trace
						.trace(
								TRACE_MASKD,
								"<-! SfUtilityManagerActions.doBitErrorRateTest_RM, exception caught: "
										+ errorTrace);
			return null;
		}
	}

	
	/**
	 * Get BERT readings for the fiber optic ports whose BERT was kicked off successfully
	 * @param ports The fiber optic ports
	 * @param servObjs The Service Objects of the fiber optic ports
	 * @param returnCodeArray The return codes of the fiber optic ports when BERT was kicked off on them
	 * @return The Map containing the location codes, current readings and return code descriptions for the fiber optic ports
	 */
	private Map getBitErrorRateTestReadings_RM(String[] ports,
			RMCResourceServiceDataBean[] servObjs, int[] returnCodeArray) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.getBitErrorRateTestReadings_RM");

		try {
			CtDataType[] actionArguments;
			Map[] responseMap = null;
			RMCResourceServiceImpl sd = new RMCResourceServiceImpl();

			int[] bertCurrentArray = new int[servObjs.length];
			Arrays.fill(bertCurrentArray, -1);

			String[] parameterList = new String[2];
			parameterList[0] = QUERY_BIT_ERROR_RATE_TEST_FLAG;
			Integer errResponseID = null;

			for (int i = 0; i < servObjs.length; i++) {
				// Query the BIT numbers only if bert start was successful
				if (returnCodeArray[i] == 0) {
					parameterList[1] = ports[i];
					actionArguments = new CtDataType[2];

					actionArguments[0] = new CtString(parameterList[0]);
					actionArguments[1] = new CtString(parameterList[1]);
					responseMap = sd.invokeAction("bitErrorRateTest",
							servObjs[i].getPrimaryKey(),
							new CtStructuredData(actionArguments));

					// Note below the return code is being updated and will also
					// be included in the return map.
					if (responseMap != null) {
						if (3 <= Trace.LEVEL) {

							Trace.trace(TRACE_MASKT,"<-> SfUtilityManagerActions.getBitErrorRateTestReadings_RM : ResponseMap length is "
											         + responseMap.length);
							Trace.trace(TRACE_MASKT, "<-> SfUtilityManagerActions.getBitErrorRateTestReadings_RM : ResponseMap is :"
											         + responseMap[0].toString());						
						}	
					} else {
						Trace.trace(TRACE_MASKT,"<-> SfUtilityManagerActions.getBitErrorRateTestReadings_RM - responseMap is null");
					}
					
					// A null responseMap is only logged above, so this line throws and the method
					// returns null.
					errResponseID = (Integer)responseMap[0].get("ResponseErrorId");
					if(errResponseID != null)
					{
						//get the return code directly 
						returnCodeArray[i] = errResponseID.intValue();
						Trace.trace(TRACE_MASKT,"<-> SfUtilityManagerActions.getBitErrorRateTestReadings_RM : ResponseMap contains ErrroResponse ID ");
					}
					else
					{
						returnCodeArray[i] = ((CtInt32) responseMap[0].get(RETURN_CODE_KEY)).getData();
					}

					// read the counter value if the port was tested.
					// Physical layer BER test ran successfully or
					// Physical layer BER test reports an error

					if (returnCodeArray[i] == 0) {
						bertCurrentArray[i] = ((CtInt32) responseMap[0]
								.get(BERT_COUNTER_KEY)).getData();
					} else if (returnCodeArray[i] == 1) {

						if (responseMap.length > 1) {
							bertCurrentArray[i] = ((CtInt32) responseMap[1]
									.get(BERT_COUNTER_KEY)).getData();
							Trace
									.trace(TRACE_MASKT,
											"<-> SfUtilityManagerActions.getBitErrorRateTestReadings_RM : ResponseMap is :"
													+ responseMap[1]
															.toString());
						} else {
							Trace
									.trace(TRACE_MASKT,
											"<-> SfUtilityManagerActions.getBitErrorRateTestReadings_RM - there is no second resposne map to read counter values in the case of failure");
							// -1 marks "no reading" and becomes null in the output. A real counter
							// value of -1 would also show as null.
							bertCurrentArray[i] = -1;
						}
					} else // Other return codes are treated as unknown.
					{
						bertCurrentArray[i] = -1;
					}

				} // end of if (returnCodeArray[i] == 0)

			} // end of loop through service objects.

			Map portBERTStatus = new HashMap();
			String[] stringRCArray = new String[servObjs.length];
			String[] stringCurrentArray = new String[servObjs.length];

			portBERTStatus.put(LOCATION_CODE_ARRAY_KEY, ports);

			for (int i = 0; i < servObjs.length; i++) {
				stringRCArray[i] = getBERTReturnCodeDescription(returnCodeArray[i]);
					

				if (bertCurrentArray[i] == -1) {
					stringCurrentArray[i] = null;
				} else {
					stringCurrentArray[i] = Integer.toString(bertCurrentArray[i]);
				}
			}

			portBERTStatus.put(RETURN_CODE_ARRAY_KEY, stringRCArray);
			portBERTStatus.put(COUNTER_ARRAY_KEY, stringCurrentArray);
			portBERTStatus.put("returnCodeIntArray",returnCodeArray);

			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT, "<-> SfUtilityManagerActions.getBitErrorRateTestReadings_RM: return map is:" +
									portBERTStatus.toString());

				Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.getBitErrorRateTestReadings_RM");
			}
			return portBERTStatus;
		} catch (Exception e) {
			String errorTrace = getStackTraceString(e);
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD,
								"<-! SfUtilityManagerActions.getBitErrorRateTestReading_RM, exception caught: "
										+ errorTrace);
			return null;
		}

	}
	
	
	/**
	 * Restarts BERT on the given ports using their already known port objects.
	 */
	public Map doBitErrorRateTest_rerun(RMCResourceServiceDataBean[] servObjs,
			String[] ports) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.doBitErrorRateTest_rerun");

		// Obtain RM for Port
		
		RMCResourceServiceImpl sd = new RMCResourceServiceImpl();
		
		try {
			
			boolean onePortPassed = false;
			int[] returnCodeArray = new int[ports.length];
		
			Map[] responseMap = null;
			
			CtDataType[] actionArguments;
			actionArguments = new CtDataType[2];
			actionArguments[0] = new CtString(START_BIT_ERROR_RATE_TEST_FLAG);
			
			for (int i = 0; i < ports.length; i++) {
					
						
				actionArguments[1] = new CtString(ports[i]);

				responseMap = sd.invokeAction("bitErrorRateTest",	servObjs[i].getPrimaryKey(), 
											  new CtStructuredData(actionArguments));
			
				if (responseMap != null) {
					Trace.trace(TRACE_MASKT,"<-> SfUtilityManagerActions.doBitErrorRateTest_rerun : ResponseMap is :"
									+ responseMap[0].toString());
				} else {
					Trace.trace(TRACE_MASKT,"<-> SfUtilityManagerActions.doBitErrorRateTest_rerun - responseMap is null");
				}
			
				// As in the first start, a "ResponseErrorId" is stored as the port's return code.
				Integer errorResponseID = (Integer) responseMap[0].get("ResponseErrorId");
				if (errorResponseID != null) {
					returnCodeArray[i] = errorResponseID.intValue();
				} else {
					returnCodeArray[i] = ((CtInt32) responseMap[0].get(RETURN_CODE_KEY)).getData();
				}
			
				if (returnCodeArray[i] == 0) {
					onePortPassed = true;
				}

			}

			Map portBertStatus = new HashMap();
			if (!onePortPassed) {
				
				portBertStatus.put(LOCATION_CODE_ARRAY_KEY, ports);

				String[] rcDescriptionArray = new String[returnCodeArray.length];
				for (int i = 0; i < returnCodeArray.length; i++) {
					rcDescriptionArray[i] = getBERTReturnCodeDescription(returnCodeArray[i]);
				}
				portBertStatus.put(RETURN_CODE_ARRAY_KEY, rcDescriptionArray);

				
				String[] blankCurrentArray = new String[ports.length];
				for (int i = 0; i < ports.length; i++) {
					blankCurrentArray[i] = null;
				}
				
				portBertStatus.put(COUNTER_ARRAY_KEY, blankCurrentArray);
				portBertStatus.put("successFullStart","false");
				if (1 <= Trace.LEVEL) {
					Trace.trace(TRACE_MASKT,
							"<-> SfUtilityManagerActions.doBitErrorRateTest_rerun - returnMap is :" +
								portBertStatus.toString());
					Trace.trace(TRACE_MASKT,
									"<- SfUtilityManagerActions.doBitErrorRateTest_rerun - all attempts to kick off BERT failed");
				}
				return portBertStatus;
			} else {
				
				portBertStatus.put("successFullStart","true");
				portBertStatus.put("port", ports);
				portBertStatus.put("portObjects", servObjs);
				portBertStatus.put("returnCodeArray", returnCodeArray);
				
				if (1 <= Trace.LEVEL) {					
					Trace.trace(TRACE_MASKT,
							"<-> SfUtilityManagerActions.doBitErrorRateTest_rerun - returnMap is :" +
								portBertStatus.toString());					
					// The exit trace names doBitErrorRateTest, not the rerun method.
					Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.doBitErrorRateTest");
				}
				return portBertStatus;
			}

		} catch (Exception e) {
			String errorTrace = getStackTraceString(e);
			if (3 <= Trace.LEVEL)
				Trace
						.trace(
								TRACE_MASKD,
								"<-! SfUtilityManagerActions.doBitErrorRateTest, exception caught: "
										+ errorTrace);
			return null;
		}
	}
	
	
	/**
	 * Method to perform "BitErrorRateTest"
	 * 
	 * @param sfMtms The Storage Facility MTMS
	 * @param ioEnclosure The IO Enclosure of the fiber optic ports
	 * @param hostAdapter The Host Adapter of the fiber optic ports
	 * @param ports The list of fiber optic ports to be verified
	 * @return Map containing the location codes, BERT return codes and BERT counter readings for the fiber optic port.
	 */
	public Map doBitErrorRateTest(String sfMtms, String ioEnclosure,
			String hostAdapter, String[] ports) {

		// Runs BERT in up to two passes. It starts the test on every port, waits five minutes and
		// reads the results. Ports that report code 1 are restarted, read again after six minutes,
		// and their entries are then overwritten. The call can block for about eleven minutes. It
		// returns null on any exception.
		if (3 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKD, "--> SfUtilityManagerActions.doBitErrorRateTest ");
			Trace.trace(TRACE_MASKD,"<-> SfUtilityManagerActions.doBitErrorRateTest:SF_MTMS: "	+ sfMtms);
			Trace.trace(TRACE_MASKD,"<-> SfUtilityManagerActions.doBitErrorRateTest:IoEnclosure: " + ioEnclosure);
			Trace.trace(TRACE_MASKD,"<-> SfUtilityManagerActions.doBitErrorRateTest:hostAdapter: " + hostAdapter);
			// This prints the array reference, not the port names.
			Trace.trace(TRACE_MASKD,"<-> SfUtilityManagerActions.doBitErrorRateTest:ports: " + ports.toString());			
 		}

		try {
			// following kicks off BERT on required ports. All the ports on which BERT was successfully kicked off are sent back in the
			// return but their readings are not taken.
			Map bertReturnValues = doBitErrorRateTest_RM(sfMtms, ioEnclosure, hostAdapter, ports);
			String successFullStart = (String) bertReturnValues.get("successFullStart");
			
			// A null map from doBitErrorRateTest_RM (exception) makes this lookup throw, and the
			// outer catch then returns null. The "successFullStart" flag is a String, "true" or
			// "false", not a Boolean.
			if (successFullStart.equals("false")) {
				return bertReturnValues; // Since we were not successful in
										 // starting BERT on any of the ports,
										 // there is no need to do any further
										 // processing of ports.
			} else {

				if (3 <= Trace.LEVEL)
					Trace
							.trace(TRACE_MASKT,
									"<-> SfUtilityManagerActions.doBitErrorRateTest:Sleep cycle 1: Begin ");

				// Following statement makes the thread go to sleep for five minutes.
				Thread.sleep(TIME_TO_SLEEP);

				if (3 <= Trace.LEVEL)
					Trace
							.trace(TRACE_MASKT,
									"<-> SfUtilityManagerActions.doBitErrorRateTest:Sleep cycle 1: End ");

				// Get the port objects from above map.
				RMCResourceServiceDataBean[] oldPortObjects = (RMCResourceServiceDataBean[]) bertReturnValues.get("portObjects");
				
				// get the readings of all the ports on which BERT was successfully
				// kicked off.
				// if none of the ports were failing then do not got back to BERT
				bertReturnValues = getBitErrorRateTestReadings_RM(ports, oldPortObjects,(int[]) bertReturnValues.get("returnCodeArray"));
				
				// Count the number of ports for which we got 1 as the return code
				int[] intRCArray = (int[])bertReturnValues.get("returnCodeIntArray");
				int portsNeedingRerun = 0;
				
				for (int i = 0; i < intRCArray.length; i++) {
					if (intRCArray[i] == 1) {
						portsNeedingRerun++;
					}
				}
				
				if (portsNeedingRerun == 0) {					
					return bertReturnValues;
				} else {
					// Prepare arrays for ports and service objects that need rerunning
					Map oldResults = bertReturnValues; 
					String[] rerunPortCodes = new String[portsNeedingRerun];
					RMCResourceServiceDataBean[] rerunServiceObjects = new RMCResourceServiceDataBean[portsNeedingRerun];
					int rerunIndex = 0;
					// Builds compact arrays of the ports to rerun, kept in the same order as the
					// original ports so that index k of both arrays refers to the same port.
					for (int i = 0; i < intRCArray.length; i++) {
						if (intRCArray[i] == 1) {
							rerunPortCodes[rerunIndex] = ports[i];
							rerunServiceObjects[rerunIndex] = oldPortObjects[i];
							rerunIndex++;
						}
					}

					// run BERT on failed ports again
					bertReturnValues = doBitErrorRateTest_rerun(rerunServiceObjects,
							rerunPortCodes);
					successFullStart = (String) bertReturnValues
							.get("successFullStart");

					if (successFullStart.equals("false")) {
						// If no rerun could be started, the first-pass results are returned
						// unchanged, with codes of 1 still reported as "Failed".
						return oldResults; // Since we were not successful in
												 // starting BERT on any of the ports,
												 // there is no need to do any further
												 // processing of ports.
					} else {

						if (3 <= Trace.LEVEL)
							Trace
									.trace(
											TRACE_MASKT,
											"<-> SfUtilityManagerActions.doBitErrorRateTest:Sleep cycle 2: Begin ");

						// The rerun waits 360000 ms (six minutes), one minute longer than the
						// first pass.
						Thread.sleep(TIME_TO_SLEEP_RETRY);

						if (3 <= Trace.LEVEL)
							Trace
									.trace(
											TRACE_MASKT,
											"<-> SfUtilityManagerActions.doBitErrorRateTest:Sleep cycle 2: End ");

						
						// The rerun codes come from "returnCodeArray" in the rerun start map, so
						// rerun ports that failed to start are skipped here and keep their start
						// code.
						bertReturnValues = (HashMap) getBitErrorRateTestReadings_RM
								(rerunPortCodes,
								rerunServiceObjects, 
								(int[]) bertReturnValues.get("returnCodeArray"));

						// Now we have the bert values in returnMap for portsNeedingRerun and rest values in oldResult.
						// Update all the arrays of oldResults with values from new arrays.						

						String[] newPortCode = (String[]) bertReturnValues.get("location");
						String[] newReturnDesc = (String[]) bertReturnValues.get("returnCodes");
						String[] newCurrentArray = (String[]) bertReturnValues.get("current5");

						// Rerun results are merged back into the first-pass arrays by location
						// code, in place. The merged map drops "returnCodeIntArray", which the
						// first-pass map still carried.
						String[] oldPortCode = (String[]) oldResults.get("location");
						String[] oldReturnDesc = (String[]) oldResults.get("returnCodes");
						String[] oldCurrentArray = (String[]) oldResults.get("current5");
						
						String newCode, newDesc, newCurrent;
						newCode = newDesc = newCurrent = null;
						
						for (int i = 0; i < newPortCode.length; i++) {
							newCode = newPortCode[i];
							newDesc = newReturnDesc[i];
							newCurrent = newCurrentArray[i];
							
							for(int j = 0; j < oldPortCode.length; j++) {
								// The match is exact string equality. If a location appears twice
								// in ports, every matching entry takes the rerun value.
								if (oldPortCode[j].equals(newCode)) {
									oldReturnDesc[j] = newDesc;
									oldCurrentArray[j] = newCurrent;
								}
							}
						}
						
						// The final map holds only location, returnCodes and current5, unlike the
						// single-pass return, which also has "returnCodeIntArray".
						Map finalReturn = new HashMap();
						finalReturn.put("location", oldPortCode);
						finalReturn.put("returnCodes", oldReturnDesc);
						finalReturn.put("current5", oldCurrentArray);

						if (3 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKD, "<-- SfUtilityManagerActions.doBitErrorRateTest ");

						return finalReturn;

					}
				}
			}

		} catch (Exception e) {
			String errorTrace = getStackTraceString(e);
			if (3 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKD,
								"<-! SfUtilityManagerActions.doBitErrorRateTest, exception caught: "
										+ errorTrace);
			return null;
		}
	}
	
	
	
	/**
	 * Method to return a stack trace as a string
	 * @param e The exception associated with the stack trace
	 * @return String containing the stack trace
	 */
	private static String getStackTraceString(Exception e) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "->SfUtilityManagerActions.getStackTraceString(Exception)");
		String strStackTrace = e.toString()+"\n";
		
		StackTraceElement[] elems = e.getStackTrace();
		
		for (int i = 0; i < elems.length; i++) {
			strStackTrace += elems[i].toString()+"\n";
		}
		
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-SfUtilityManagerActions.getStackTraceString(Exception)");
		return strStackTrace;
	}	
	
	
	/**
	 * Returns the text for a BERT code, never null. Unknown codes, including RMC error ids,
	 * produce "Invalid Response from RM(code)".
	 */
	public String getBERTReturnCodeDescription(int i) {
        String rcDescription = null;
        rcDescription = (String) BERTReturnCodeDescriptionMap.get(Integer.toString(i));
        if (rcDescription == null) {
        	rcDescription = "Invalid Response from RM(" +  Integer.toString(i) + ")";
        }

        return rcDescription;
    }
	
	/**
	 * Runs systemLevelDeactivate for a location through the runact shell command. Returns 0 on
	 * exit status 0, otherwise -1. Only CommandLineException is caught, so other runtime failures
	 * propagate.
	 */
	public int doCommand(String locationCode){
		
		Trace.trace(TRACE_MASKT,"->SfUtilityManagerActions.doCommand with" + locationCode);
		int rc = -1;
		
		try {
			// escape characters the shell would interpret inside double quotes
			String safeLocationCode = locationCode == null ? null
					: locationCode.replaceAll("([\"\\\\$`])", "\\\\$1");
			String command = 	"runact -c IBM.EssService runResourceAction ActionName=\"systemLevelDeactivate\" "+
								"LocationCode=\""+safeLocationCode+"\" ParameterList={\""+safeLocationCode+"\"}";
	
			Trace.trace(TRACE_MASKT,"  SfUtilityManagerActions.doCommand : "+command);
	
			CommandLineData results = CommandLineUtilities.executeCmd(new String[] { "/bin/sh",
							                   "-c",
							                    command
					                          });
			
			// Any non-zero exit becomes a CommandLineException carrying stderr, which is caught
			// below and gives rc -1.
			if(results.getReturnCode() != 0)
			{
				String resultError = results.getStderr();
				throw new CommandLineException(resultError);
			}
			
			// success'
			Trace.trace(TRACE_MASKT,"  SfUtilityManagerActions.doCommand : success");
			rc=0;

		
	
		} catch(CommandLineException e){
			Trace.trace(TRACE_MASKT,"  SfUtilityManagerActions.doCommand exception caught : " + e);
		} 
		
		
		return rc;
	}
	
	/**
	 * Returns one status string per location, in the same order: "available", "service mode",
	 * "fenced" or "unavailable". Any exception marks every location "unavailable", including ones
	 * already resolved.
	 */
	public String[] getFruStatus(String sfMtms, String[] locations)
	{
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> SfUtilityManagerActions.getFruStatus");

		// status can be : Service Mode, Available, Fenced, Unavailable		

		String[] statusArray = new String[locations.length];
		
		try {
			Map[] responseMap = null;
			String searchString = "";
			String currResourceClass = "";

			//Retrieve the class associated with the FRU so as to query the correct Service Object RM
			Vector queryProperties = new Vector();
			queryProperties.add("associatedResourceClass");	

			for (int i = 0; i < locations.length; i++) {
				searchString = "storageFacilityMTMS=='" + sfMtms + "' && " + "associatedLocationCode=='" + locations[i] + "'";
				if (1 <= Trace.LEVEL){	
					Trace.trace(TRACE_MASKT,"Querying the Service Object RM to obtain the resource class of the current FRU");
					Trace.trace(TRACE_MASKT,"searchString = " + searchString);
				}
	
				responseMap = QueryRMC.queryResourceManager("IBM.EssService",queryProperties,searchString, true);
				// The fourth argument differs from the query in changeTopologyFiberPort. An empty
				// or null result makes only this FRU unavailable, and the loop goes on to the next
				// one.
				if (responseMap == null || responseMap.length == 0) {
					if (1 <= Trace.LEVEL){
						Trace.trace(TRACE_MASKT, "Nothing returned from the current Service Object query");
						Trace.trace(TRACE_MASKT, "Verify the input is correct and the Service Object RM is running");
					}
					statusArray[i] = "unavailable";
	
				} else {
					currResourceClass = ((CtString) responseMap[0].get("associatedResourceClass")).getData();
					if (1 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKT,"currResourceClass: " + currResourceClass);			
	
					// Now that we have the resource class, prepare for the invoking of the resourceServiceStatus resource action
					RMCResourceServiceImpl sd = new RMCResourceServiceImpl();
					Map envMap = new HashMap();
					envMap.put("className", currResourceClass);
					envMap.put("sessionScope", "SR");
					sd.setEnvironment(envMap);
					Map queryMap = new HashMap();
					queryMap.put("Static", sd.getContextInfo("Static").getPropertyKeys());
					Vector searchResults = null;
					RMCResourcePrimaryKeyImpl primaryKey = null;
					searchString = "locationCode=='" + locations[i] + "'";
					
					if (1 <= Trace.LEVEL)
						Trace.trace(TRACE_MASKT,"Now querying " + currResourceClass + " using searchString: " + searchString);			
					searchResults = (Vector) sd.findByCriteria(searchString, queryMap, null);
					
					if (searchResults == null) {
						if (1 <= Trace.LEVEL) {
							Trace.trace(TRACE_MASKT, "No object returned from the " + currResourceClass + " findByCriteria query");
							Trace.trace(TRACE_MASKT, "Verify the input is correct and that the RM is up");						
						}
						statusArray[i] = "unavailable";
					} else {
						primaryKey = (RMCResourcePrimaryKeyImpl) ((RMCResourceServiceDataBean) (searchResults.elementAt(0))).getPrimaryKey();
						// A null key is logged and marked unavailable, but the action below still
						// runs with it, and its result can overwrite this status.
						if (primaryKey == null) {
							if (1 <= Trace.LEVEL){
								Trace.trace(TRACE_MASKT, "No primary key returned");
							}
							statusArray[i] = "unavailable";
						} else if (1 <= Trace.LEVEL) {
							Trace.trace(TRACE_MASKT, "Received a successful response from the query");
						} 
		
						
						//Prepare for and invoke the resourceServiceStatus resource action
						CtDataType[] actionArguments = new CtDataType[1];
						CtString locs[] = new CtString[1];
	
						locs[0] = new CtString(locations[i]);
		 
						// 19 is the string array element type
						actionArguments[0] = new CtArray(19, locs);
						CtStructuredData actionData = new CtStructuredData(actionArguments);
			 
						if (1 <= Trace.LEVEL)
							Trace.trace(TRACE_MASKT,"Now invoking resourceServiceStatus resource action against " + currResourceClass);			

						responseMap = sd.invokeAction("resourceServiceStatus", primaryKey, actionData);
						
						if (responseMap == null) {
							if (1 <= Trace.LEVEL){
								Trace.trace(TRACE_MASKT, "Nothing returned from resource action");
								Trace.trace(TRACE_MASKT, "Verify the IBM.EssRackRM is running");						
							}
							statusArray[i] = "unavailable";
							continue;
						} else {
							if (1 <= Trace.LEVEL) {
								Trace.trace(TRACE_MASKT, "Following are the key / value pairs in the map returned from the resource action");							
								for (Iterator it = (responseMap[0].keySet()).iterator(); it.hasNext(); ) {
									String key = (String) it.next();
									Object value = responseMap[0].get(key);
									Trace.trace(TRACE_MASKT, "Key: " + key + " -> Value: " + value);						
								}
							}
							if (responseMap[0].containsKey("ResponseError")) {
								String errorText = 
									(String) responseMap[0].get("ResponseError");
								if (1 <= Trace.LEVEL){
									Trace.trace(TRACE_MASKT, "Received an error from the resourceAction:");								
									Trace.trace(TRACE_MASKT, errorText);								
									Trace.trace(TRACE_MASKT, "Verify the IBM.EssRackRM is running and that the resource class is either RPC, PPS or Battery");								
								}
								statusArray[i] = "unavailable";
								continue;
							} else 	if (!responseMap[0].containsKey("ReturnValue")) {
								if (1 <= Trace.LEVEL)
									Trace.trace(TRACE_MASKT, "The response does not contain the ReturnValue key");								
								statusArray[i] = "unavailable";
								continue;
							} else {
								// ReturnValue is an unsigned 32-bit value. Codes 0 to 3 map to the
								// four statuses, and any other code is reported as unavailable.
								int returnCode = ((CtUint32) responseMap[0].get("ReturnValue")).getData().intValue();
								if (1 <= Trace.LEVEL)
									Trace.trace(TRACE_MASKT, "ReturnValue from resource action: " + returnCode);
								if (returnCode == 0) {
									statusArray[i] = "available";		   
									continue;
								} else if (returnCode == 1) {
									statusArray[i] = "service mode";		   
									continue;
								} else if (returnCode == 2) {
									statusArray[i] = "fenced";		   		
									continue;
								} else if (returnCode == 3) {
									statusArray[i] = "unavailable";		   
									continue;						
								} else {
									if (1 <= Trace.LEVEL)
										Trace.trace(TRACE_MASKT, "Unexpected return code from resourceAction");
									statusArray[i] = "unavailable";		   
									continue;						
								}
							} 
						}
					}
				}
			}
			if (1 <= Trace.LEVEL)
				Trace.trace(TRACE_MASKT, "<- SfUtilityManagerActions.getFruStatus");

			return statusArray;
		} catch (Exception e){
			if (1 <= Trace.LEVEL) {
				Trace.trace(TRACE_MASKT,"<-! Exception caught in SfUtilityManagerActions.getFruStatus: " + e);
			}
			//If there was an exception thrown, mark all locations as unavailable.
			for (int i = 0; i < locations.length; i++) {
				statusArray[i] = "unavailable";
			}
			return statusArray;
		}
	}
}
