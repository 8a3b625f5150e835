/*
 * Drives one storage host adapter through the phases of a code update, using RMC actions on
 * IBM.EssHA and IBM.EssHAPort resources. setAttributesFromRM must run first, after parentPackage
 * is set: it fills the attribute fields and loads one property map per port. updateActivateSetup
 * reorders all HAs of the parent package, and each HA then passes updateApplicationDeactivate
 * (vary off CUIR ports, quiesce), updateElementActivate (fast code load with per-bay pauses) and
 * updateApplicationActivate (resume, vary on). The skipUpdate, updateRequired, fastLoadSupported
 * and cuirSupported fields carry decisions between phases. The maskable flag of each CdaException
 * decides whether a failure is logged as a problem and skipped, or thrown.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruHACard;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtInt32Array;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceException;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.Vector;

/**
 * CDA representation of an SS Host adapter.
 * 
 */
public class UpdateableHa extends FruHACard implements MmUpdateableElement {

	/** Trace Masks **/
	private static final String TRACE_MASKT = "ECDAUHAT";

	private static final String TRACE_MASKF = "ECDAUHAF";

	private static final String TRACE_MASKD = "ECDAUHAD";

	// For class identification within trace logs
	public static final String CN = "UpdateableHa";

	private final static int INVALID_RC = 100;

	/**
	 * Total number of retries allowed.
	 */
	private final static int TOTAL_RETRY = 2;

	/**
	 * The amount of time to wait between retries.
	 */
	private final static long WAIT_BETWEEN_RETRYS = 60000;

	/**
	 * The amount of time to delay after each Fastload
	 **/
	private final static long FASTLOAD_FICON_BAY_DELAY = 5000;

	/**
	 * The amount of time to wait after a HA Warmstart before trying to complete
	 * the Fastload
	 **/
	private final static long FASTLOAD_WARMSTART_FAILURE_DELAY = 180000;

	/**
	 * The amount of time to wait after the HA enters Recovery while doing
	 * Fastload
	 **/
	private final static long FASTLOAD_RECOVERY_DELAY = 300000;

	/**
	 * The amount of time to wait between each bay while doing Fastload
	 **/
	private final static long WAIT_BETWEEN_BAYS = 60000;

	/**
	 * One property map per entry of interfaceIdentifier, filled by setAttributesFromRM from
	 * IBM.EssHAPort. An entry stays null when its port query failed, and every loop over this
	 * array skips null entries. The array itself stays null until setAttributesFromRM runs, so the
	 * vary, topology and CUIR methods throw if they are called earlier.
	 */
	protected Map haPortsProperties[] = null;

	/**
	 * Location codes of the ports that vary_off_ports reported as varied off. vary_on_ports acts
	 * only on ports in this list and removes each one it brings back, so a port is varied on only
	 * if this object varied it off.
	 */
	private LinkedList locationCodesVariedOff;

	/** MachineFru description for problem opening **/
	protected MMFru problemFruDescription;

	/** Parent Update Package */
	public CdaUpdatePackage parentPackage = null;

	/** Skip the update of this HA **/
	protected boolean skipUpdate = false;

	/** Is HA update required? **/
	protected String updateRequired;

	/**
	 * These strings are the RMC attribute names. They serve both as keys into the attribute maps
	 * and inside findByCriteria selection strings, so each must match the resource class attribute
	 * name exactly.
	 */
	private static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";

	private static final String STORAGE_FACILITY_IMAGE_MTMS = "storageFacilityImageMTMS";

	private static final String ENCLOSURE_MTMS = "enclosureMTMS";

	private static final String LOCATION_CODE = "locationCode";

	private static final String LOGICAL_NAME = "logicalName";

	private static final String ENCLOSURE_NUMBER = "enclosureNumber";

	private static final String PART_NUMBER = "partNumber";

	private static final String SERIAL_NUMBER = "serialNumber";

	private static final String EC_LEVEL = "ecLevel";

	private static final String FIRMWARE_LEVEL = "firmwareLevel";

	private static final String FEATURE_CODE = "featureCode";

	private static final String INTERFACE_IDENTIFIER = "interfaceIdentifier";

	private static final String FAST_LOAD_SUPPORTED = "fastLoadSupported";

	private static final String CUIR_SUPPORTED = "cuirSupported";

	private static final String ATTENTION_INDICATOR = "attentionIndicator";

	private static final String CCIN = "CCIN";

	private static final String STATE = "state";

	/* Controls of the StorageFacilityImage; element 2 holds the CUIR switch. */
	private static final String RS_CONTROLS = "rsControls";

	/**
	 * A port attribute read only from IBM.EssHAPort. It is not in propertiesToQueryRMC, so it is
	 * never requested at the HA level.
	 */
	private static final String HA_PORT_TOPOLOGY = "topologyULP";

	/**
	 * Shared by queryRMvalues, which requests these names from IBM.EssHA, and setAttributesFromRM,
	 * which walks the same list to copy the values out. CUIR_SUPPORTED is listed, but
	 * setAttributesFromRM has no branch for it; cuirSupported is derived from the ports instead.
	 */
	private static String[] propertiesToQueryRMC = { STORAGE_FACILITY_MTMS, STORAGE_FACILITY_IMAGE_MTMS,
			ENCLOSURE_MTMS, LOCATION_CODE, LOGICAL_NAME, ENCLOSURE_NUMBER, PART_NUMBER, SERIAL_NUMBER, EC_LEVEL,
			FIRMWARE_LEVEL, FEATURE_CODE, INTERFACE_IDENTIFIER, FAST_LOAD_SUPPORTED, CUIR_SUPPORTED,
			ATTENTION_INDICATOR, STATE, CCIN };

	/** Databean properties **/
	protected String storageFacilityMTMS;

	protected String storageFacilityImageMTMS;

	protected String enclosureMTMS;

	protected String locationCode;

	protected String logicalName;

	protected String enclosureNumber;

	protected String partNumber;

	protected String serialNumber;

	protected String ecLevel;

	protected String firmwareLevel;

	protected String featureCode;

	/**
	 * Holds one identifier per port of the adapter. Its length sets the size of haPortsProperties,
	 * and each value is used as the selection key for its port.
	 */
	protected int interfaceIdentifier[];

	protected boolean fastLoadSupported = false;

	protected boolean cuirSupported = false;

	protected int attentionIndicator;

	/**
	 * Cached adapter state. getHaState and getStateAttribute overwrite it after each successful
	 * query and return this cached value when a query fails.
	 */
	protected int state;

	protected String ccin;

	/** Bay extrapolated from locationCode **/
	protected String bay;

	/** HA States **/
	/*
	 * Returned from getHaState() indicating that the adapter is online
	 */
	private static int HA_STATE_ONLINE = 0;

	/*
	 * Returned from getHaState() indicating that the adapter is offline
	 */
	private static int HA_STATE_OFFLINE = 1;

	/*
	 * Returned from getHaState() indicating that the adapter is in resuming
	 * state
	 */
	private static int HA_STATE_RESUMING = 2;

	/*
	 * Returned from getHaState() indicating that the adapter is quiescing
	 */
	private static int HA_STATE_QUIESCING = 3;

	/*
	 * Returned from getHaState() indicating that the adapter is fenced
	 */
	private static int HA_STATE_FENCED = 4;

	/**
	 * Null value for HA port
	 */
	private static final int NULL_HA_PORT = 8191;

	/**
	 * HA port topologies
	 */
	private static final int HAPORT_TOPOLOGY_UNDEFINED = 0;

	/**
	 * Values of the port topologyULP attribute. checkPortTopology treats FCAL and FICON as ruling
	 * out the FCP-only result; undefined or any other value does not.
	 */
	private static final int HAPORT_TOPOLOGY_FCP = 1;

	private static final int HAPORT_TOPOLOGY_FCAL = 2;

	private static final int HAPORT_TOPOLOGY_FICON = 3;

	/** Value of CUIR supported for HA port **/
	protected final static int PORT_SUPPORTS_CUIR = 1;

	/**
	 * Name of the IBM.EssHA resource action that isUpdateRequired invokes. Its returnCode is
	 * mapped through the three constants below.
	 */
	protected static final String IS_UPDATE_REQUIRED = "isCodeUpdateRequired";

	/* Return codes from isCodeUpdateRequired */

	private static final int IS_UPDATE_REQUIRED_AT_CURRENT_LEVEL = 0;

	private static final int IS_UPDATE_REQUIRED_UPDATE_REQUIRED_FASTLOADABLE = 1;

	private static final int IS_UPDATE_REQUIRED_UPDATE_REQUIRED_NOT_FASTLOADABLE = 2;

	/**
	 * Results of checkPortTopology. updateActivateSetup keeps fastload for 1, switches FICON-only
	 * adapters (2) to CUIR, and turns off both fastload and CUIR for mixed ones (3).
	 */
	private static final int TOPOLOGY_RESULT_FCP_UNDEFINED_UNSUPPORTED = 1;

	private static final int TOPOLOGY_RESULT_FICON_ONLY = 2;

	/**
	 * Returned by checkPortTopology when neither pass of its port scan matches.
	 */
	private static final int TOPOLOGY_RESULT_MIXED_MIXED_TOPOLOGY = 3;

	/**
	 * Public Constructor. Initializes all attributes to their defaults.
	 */
	public UpdateableHa() {
		// Every field is reset explicitly. updateRequired starts as TRUE, so an HA is treated as
		// needing an update until isUpdateRequired asks the adapter. locationCodesVariedOff gets
		// its empty list here because the vary methods add to it and read it without a null check.
		String methodName = "UpdateableHa";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		/*
		 * class variable instantiation
		 */
		storageFacilityMTMS = null;
		storageFacilityImageMTMS = null;
		enclosureMTMS = null;
		locationCode = null;
		logicalName = null;
		enclosureNumber = null;
		partNumber = null;
		serialNumber = null;
		ecLevel = null;
		firmwareLevel = null;
		featureCode = null;
		interfaceIdentifier = null;
		fastLoadSupported = false;
		cuirSupported = false;
		attentionIndicator = 0;
		state = 0;
		ccin = null;
		bay = null;
		skipUpdate = false;
		updateRequired = CdaSD.TRUE;
		locationCodesVariedOff = new LinkedList();
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Populates this HA object with what we need from a Map of RMC attributes.
	 * 
	 * @param databeanMap
	 *            Map containing the RMC attributes
	 * @exception CdaException
	 */
	public void setAttributesFromRM(Map databeanMap) throws CdaException {
		// Copies each attribute named in propertiesToQueryRMC out of the map, then derives the
		// bay, sets the problem properties, loads one IBM.EssHAPort record per interface
		// identifier, computes cuirSupported over all ports and builds the MMFru used when
		// problems are opened. parentPackage must be set beforehand. The map must hold every
		// listed attribute with the expected Ct type; a missing key or a wrong type fails a cast
		// or dereference and comes out as a CdaException.
		String methodName = "setAttributesFromRM";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		try
		{
			// Each branch matches one listed name case-insensitively and casts the map value to
			// the type that attribute carries: CtString for text, CtInt32 for flags and state, and
			// CtInt32Array for the interface identifiers.
			for (int i = 0; i < propertiesToQueryRMC.length; i++)
			{
				/** STORAGE_FACILITY_MTMS. */
				if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS))
				{
					storageFacilityMTMS = ((CtString) databeanMap.get(STORAGE_FACILITY_MTMS)).getData();
				}
				/** STORAGE_FACILITY_IMAGE_MTMS **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_IMAGE_MTMS))
				{
					storageFacilityImageMTMS = ((CtString) databeanMap.get(STORAGE_FACILITY_IMAGE_MTMS)).getData();
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "# HA with storageFacilityImageMTMS: "
							+ storageFacilityImageMTMS);
				}
				/** ENCLOSURE_MTMS **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_MTMS))
				{
					enclosureMTMS = ((CtString) databeanMap.get(ENCLOSURE_MTMS)).getData();
				}
				/** LOCATION_CODE **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE))
				{
					locationCode = ((CtString) databeanMap.get(LOCATION_CODE)).getData();
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "# HA with locationCode: " + locationCode);
					// The bay is the text between the last '.' and the first '-' of the location
					// code. For a code such as U1.2-P1 the start is 2+1=3 and the end is 4, giving
					// bay 2. Without a '.' the bay starts at index 0. A code that lacks '-', or
					// has '-' before the last '.', makes substring throw, which ends up as a
					// CdaException.
					bay = locationCode.substring(locationCode.lastIndexOf(".") + 1, locationCode.indexOf("-"));
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "# HA bay: " + bay);
				}
				/** LOGICAL_NAME **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOGICAL_NAME))
				{
					logicalName = ((CtString) databeanMap.get(LOGICAL_NAME)).getData();
				}
				/** PART_NUMBER **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(PART_NUMBER))
				{
					partNumber = ((CtString) databeanMap.get(PART_NUMBER)).getData();
				}
				/** ENCLOSURE_NUMBER **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_NUMBER))
				{
					enclosureNumber = ((CtString) databeanMap.get(ENCLOSURE_NUMBER)).getData();
				}
				/** SERIAL_NUMBER **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERIAL_NUMBER))
				{
					serialNumber = ((CtString) databeanMap.get(SERIAL_NUMBER)).getData();
				}
				/** EC_LEVEL **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(EC_LEVEL))
				{
					ecLevel = ((CtString) databeanMap.get(EC_LEVEL)).getData();
				}
				/** FIRMWARE_LEVEL **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(FIRMWARE_LEVEL))
				{
					firmwareLevel = ((CtString) databeanMap.get(FIRMWARE_LEVEL)).getData();
				}
				/** FEATURE_CODE **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(FEATURE_CODE))
				{
					featureCode = ((CtString) databeanMap.get(FEATURE_CODE)).getData();
				}

				/** INTERFACE_IDENTIFIER */
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_IDENTIFIER))
				{
					// getJniData gives the identifiers as a plain int array. The two strings below
					// only feed the trace, listing each value in decimal and in hex prefixed with
					// x0; for example, 16 becomes x010.
					interfaceIdentifier = ((CtInt32Array) databeanMap.get(INTERFACE_IDENTIFIER)).getJniData();
					String interfaceIdentifierString = "";
					String interfaceIdentifierHex = "";
					try
					{
						for (int ii = 0; ii < interfaceIdentifier.length; ii++)
						{
							interfaceIdentifierString += interfaceIdentifier[ii] + " ";
							interfaceIdentifierHex += " x0"
									+ Integer.toHexString(interfaceIdentifier[ii]);
						}
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "## interfaceIdentifier = { "
								+ interfaceIdentifierString + "}  ->  {" + interfaceIdentifierHex + " }");
					}
					catch (Exception e)
					{
						for (int ii = 0; ii < interfaceIdentifier.length; ii++)
						{
							interfaceIdentifierString += interfaceIdentifier[ii] + " ";
						}
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "## interfaceIdentifier = { "
								+ interfaceIdentifierString + "}  ->  " + "Error calculating Hex");
					}
				}

				/** FAST_LOAD_SUPPORTED **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(FAST_LOAD_SUPPORTED))
				{
					// Any non-zero value counts as fastload supported. isUpdateRequired can later
					// overwrite this flag with the adapter's own answer.
					if (((CtInt32) databeanMap.get(FAST_LOAD_SUPPORTED)).getData() == 0)
					{
						fastLoadSupported = false;
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "## fastLoad NOT Supported");
					}
					else
					{
						fastLoadSupported = true;
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "## fastLoad Supported");
					}
				}

				/** ATTENTION_INDICATOR **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(ATTENTION_INDICATOR))
				{
					attentionIndicator = ((CtInt32) databeanMap.get(ATTENTION_INDICATOR)).getData();
				}
				/** STATE **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(STATE))
				{
					// This is only the initial state from the queried map; getHaState refreshes it
					// from RMC later.
					state = ((CtInt32) databeanMap.get(STATE)).getData();
				}
				/** CCIN **/
				else if (propertiesToQueryRMC[i].equalsIgnoreCase(CCIN))
				{
					ccin = ((CtString) databeanMap.get(CCIN)).getData();
					CdaTrace.entry(TRACE_MASKT, CN, methodName, "CCIN=" + ccin);
				} // end else if
			}

			/* Ensure a location code has been set. */
			if (locationCode == null)
			{
				// Every later RMC selection string and the problem FRU rely on locationCode, so
				// without it no other method here can address the adapter.
				throw new CdaException("location code has not been set!");
			}

			/* Set the standard properties on the problem object. */
			java.util.Map fruIdMap = new java.util.HashMap();
			// These properties identify the FRU by location and storage facility image for problem
			// reporting. The call on parentPackage below throws if the package was not attached
			// first.
			fruIdMap.put("LOCATION", locationCode);
			CdaUpdateBundle parentUpdateBundle = parentPackage.getParentUpdateBundle();
			fruIdMap.put(CdaSD.CDA_SFI_MTMS, parentUpdateBundle.getSfiId());
			setProperties(fruIdMap);

			/**
			 * FORCE UPDATE is enabled, so setting CUIR SUPPORTED to TRUE
			 * automatically on all components
			 */
			if (CdaUpdateRequestMgr.isForceUpdateEnabled())
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName,
						"### FORCED UPDATE is enabled, setting CUIR SUPPORTED to TRUE");
				cuirSupported = true;
			}

			/*
			 * Obtain the HA Port properties for all the HA ports of the HA
			 */
			haPortsProperties = new Map[interfaceIdentifier.length];

			// haPortsProperties was just sized from interfaceIdentifier, which throws if that
			// attribute was absent. Each pass queries one port, pairing the image MTMS with that
			// port's identifier, so the i-th map lines up with interfaceIdentifier[i].
			for (int i = 0; i < interfaceIdentifier.length; i++)
			{
				try
				{
					// A fresh resource service is created per port, bound to IBM.EssHAPort in the
					// DM session scope. Only the five static attributes in propList1 are returned.
					RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
					Map map = new HashMap();
					// Environment Map
					map.put("className", "IBM.EssHAPort");
					map.put("sessionScope", "DM");
					resService.setEnvironment(map);
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set");
					// Selection Map
					Map propertiesReturned = new HashMap();
					Vector propList1 = new Vector();
					propList1.addElement(STORAGE_FACILITY_IMAGE_MTMS);
					propList1.addElement(LOCATION_CODE);
					propList1.addElement(INTERFACE_IDENTIFIER);
					propList1.addElement(CUIR_SUPPORTED);
					propList1.addElement(HA_PORT_TOPOLOGY);
					propertiesReturned.put("Static", propList1);

					// Example selection: with image MTMS A*B and identifier 3 the string reads
					// storageFacilityImageMTMS='A*B' && interfaceIdentifier==3. The identifier is
					// numeric, so it is not quoted.
					Collection databeans = resService.findByCriteria(STORAGE_FACILITY_IMAGE_MTMS + "=" + "'"
							+ storageFacilityImageMTMS + "'" + " " + "&&" + " " + INTERFACE_IDENTIFIER
							+ "==" + interfaceIdentifier[i], propertiesReturned, null);

					// An empty result is only traced. A null result makes the iterator call below
					// throw; the per-port catch traces that and leaves this port's entry null.
					if ((databeans == null) || (databeans.size() == 0))
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# No resources found in IBM.EssHAPort.");
					}
					// Loop through databeans, checking for errors
					Iterator dbIter = databeans.iterator();

					while (dbIter.hasNext())
					{
						// If several clean beans match, each one overwrites haPortsProperties[i],
						// so the last one wins.
						RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) dbIter.next();
						Vector errorCollection = bean.getErrors();
						// Ignore if databean error collection is empty
						if ((errorCollection == null) || (errorCollection.size() == 0))
						{
							// The returned map is keyed by the names in propList1. Later code
							// reads LOCATION_CODE as a CtString, and CUIR_SUPPORTED and
							// topologyULP as CtInt32.
							haPortsProperties[i] = bean.getProperty(propList1);
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "## HAPort interfaceIdentifier = "
									+ interfaceIdentifier[i]);
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "# locationCode = "
									+ haPortsProperties[i].get(LOCATION_CODE).toString());
							try
							{
								CdaTrace.entry(TRACE_MASKD
										,
										CN
										,
										methodName
										,
										"# "
												+ INTERFACE_IDENTIFIER
												+ " = "
												+ haPortsProperties[i].get(INTERFACE_IDENTIFIER).toString()
												+ "  ->  x0"
												+ Integer.toHexString((((CtInt32) haPortsProperties[i]
														.get(INTERFACE_IDENTIFIER)).getData()))
												+ "  -  " + CUIR_SUPPORTED + " = "
												+ haPortsProperties[i].get(CUIR_SUPPORTED).toString());
							}
							catch (Exception hexError)
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "# " + INTERFACE_IDENTIFIER + " = "
										+ haPortsProperties[i].get(INTERFACE_IDENTIFIER).toString() + "  -  "
										+ CUIR_SUPPORTED + " = "
										+ haPortsProperties[i].get(CUIR_SUPPORTED).toString());
							}

							// The topology is only traced here. checkPortTopology reads the same
							// value again when updateActivateSetup needs it.
							int topologyULP = ((CtInt32) haPortsProperties[i].get(HA_PORT_TOPOLOGY)).getData();
							if (topologyULP == HAPORT_TOPOLOGY_UNDEFINED)
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName,
										"# topologyULP = HAPORT_TOPOLOGY_UNDEFINED");
							}
							else if (topologyULP == HAPORT_TOPOLOGY_FCP)
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "# topologyULP = HAPORT_TOPOLOGY_FCP");
							}
							else if (topologyULP == HAPORT_TOPOLOGY_FCAL)
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "# topologyULP = HAPORT_TOPOLOGY_FCAL");
							}
							else if (topologyULP == HAPORT_TOPOLOGY_FICON)
							{
								CdaTrace
										.entry(TRACE_MASKD, CN, methodName, "# topologyULP = HAPORT_TOPOLOGY_FICON");
							}
							else
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "# topologyULP = "
										+ haPortsProperties[i].get(HA_PORT_TOPOLOGY).toString());
							}
						}
						// Output return error(s)
						else
						{
							String errMsg = "# Error Databean(s): \n";
							for (int k = 0; k < errorCollection.size(); ++k)
							{
								RMCErrorInfo rmcError = (RMCErrorInfo) errorCollection.elementAt(k);
								errMsg += "The error Id is: " + rmcError.getErrorId() + " "
										+ "The error message is: " + rmcError.getErrorMessage() + "\n";
							}
							CdaTrace.entry(TRACE_MASKD, CN, methodName, errMsg);

							// A bean with errors aborts this port only when it is the sole result.
							// With several results the bad beans are passed over, and the clean
							// ones still fill the entry.
							if (databeans.size() == 1)
							{
								throw new RMCResourceServiceException(errMsg);
							}
						}
					}

				}
				catch (Exception e)
				{
					// Port query failures are absorbed per port. The HA still loads, with a null
					// entry that the vary and topology loops step over.
					CdaTrace
							.error(TRACE_MASKD, CN, methodName, "! Exception caught: " + e.toString());
				}
			}

			/*
			 * Determine whether all ports of this HA support CUIR.
			 */
			checkAllPortsCuirable();

			// The MMFru starts at medium priority. The RMC failure branches later reset its
			// location code and power-controlling MTMS before a problem is opened, and the no-CUIR
			// path lowers its priority.
			problemFruDescription = new MMFru(1, partNumber, CdaProblem.PROBLEM_PRIORITY_MEDIUM, locationCode,
					logicalName, serialNumber, storageFacilityImageMTMS, enclosureMTMS);
			problemFruDescription.setCCIN(ccin);
		}
		catch (Exception e)
		{
			// CdaExceptions pass through unchanged. Anything else, such as a failed cast, a null
			// value or a bad substring, is wrapped, so callers see a single exception type.
			if (e instanceof CdaException)
			{
				throw (CdaException) e;
			}
			throw new CdaException(e);
		}

		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Set lock actions
	 */

	public void updateActivateSetlock() throws CdaException {
		// This phase does nothing for an HA beyond a trace entry.
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetlock", "NOOP");
	}

	/**
	 * Prepare to apply update action
	 * 
	 * @exception CdaException
	 */
	public void updateActivateSetup() throws CdaException {

		// Reorders the whole parent package, not just this HA. Every element is asked
		// isUpdateRequired (one RMC action per HA, which also refreshes fastLoadSupported), may
		// have its fastload and CUIR flags adjusted by port topology, and is then put into a
		// fastload or a non-fastload group. parentPackage.updateableElementList is replaced by the
		// sorted fastload group followed by the sorted non-fastload group.
		String methodName = "updateActivateSetup";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		try
		{
			Iterator elementListIter = parentPackage.getElementList().listIterator(0);
			LinkedList fastLoadableElements = new LinkedList();
			LinkedList nonFastLoadableElements = new LinkedList();
			while (elementListIter.hasNext())
			{
				// Every element of the package must be an UpdateableHa. Any other type fails the
				// cast, and setup fails with a CdaException whose effector is 0.
				UpdateableHa thisHa = (UpdateableHa) (MmUpdateableElement) elementListIter.next();
				thisHa.isUpdateRequired();
				// Topology matters only when the FICON fastload disable preference is on and this
				// HA supports fastload with an update that is needed or undetermined. An HA whose
				// updateRequired is FALSE keeps its flags.
				if (thisHa.fastLoadSupported && !thisHa.getUpdateRequired().equals(CdaSD.FALSE)
						&& isFICONFastloadDisabled())
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "### Ficon Fastload Disable = TRUE");
					// Examples: ports FCP and FCP give 1, and nothing changes. Ports FICON and
					// FICON give 2, so CUIR is forced on and the HA is quiesced instead of
					// fastloaded. Ports FCP and FICON give 3, so both flags go false and the
					// deactivate phase opens the no-CUIR problem unless the update is forced.
					int thisHaTopologyResult = thisHa.checkPortTopology();
					if (thisHaTopologyResult == TOPOLOGY_RESULT_FCP_UNDEFINED_UNSUPPORTED)
					{
						CdaTrace
								.entry(TRACE_MASKD
										,
										CN
										,
										methodName
										,
										"#### all FCP (1) (ignore Undefined (0) and Unsupported (4)), continue with Fastload");

					}
					else if (thisHaTopologyResult == TOPOLOGY_RESULT_FICON_ONLY)
					{
						CdaTrace
								.entry(TRACE_MASKD
										,
										CN
										,
										methodName
										,
										"#### all FICON (3), change CUIR to TRUE and Fastload to FALSE");
						thisHa.cuirSupported = true;
						thisHa.fastLoadSupported = false;
					}
					else if (thisHaTopologyResult == TOPOLOGY_RESULT_MIXED_MIXED_TOPOLOGY)
					{
						CdaTrace
								.entry(TRACE_MASKD, CN, methodName,
										"#### mixed (FCP (1), FCAL (2), FICON(3)), Open problem with FRU");
						thisHa.cuirSupported = false;
						thisHa.fastLoadSupported = false;
					}
				}
				// The group is chosen after any topology change, so an HA that lost fastload above
				// lands in the non-fastload group.
				if (thisHa.fastLoadSupported)
				{
					fastLoadableElements.add(thisHa);
				}
				else
				{
					nonFastLoadableElements.add(thisHa);
				}
			}
			/** reorder HA's in parent element list: fastloadable first, each group sorted **/
			Collections.sort(fastLoadableElements);
			// All HAs in one group share the same fastload flag, so compareTo orders them by bay
			// and then by location code, which keeps each bay's HAs together. The two groups are
			// then joined with the fastload HAs first.
			Collections.sort(nonFastLoadableElements);
			fastLoadableElements.addAll(nonFastLoadableElements);
			parentPackage.updateableElementList = fastLoadableElements;
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
			CdaException cdaException;
			if (e instanceof CdaException)
			{
				cdaException = (CdaException) e;
			}
			else
			{
				cdaException = new CdaException(e);
			}
			// Effector 0 marks the failure as coming from setup, and the exception is always
			// rethrown.
			cdaException.setSrcEffector("0");
			CdaTrace.exit(TRACE_MASKT, CN, methodName, cdaException.getMessage());
			throw cdaException;
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Invoke an application deactivate action
	 * 
	 * @exception CdaException
	 */
	public void updateApplicationDeactivate() throws CdaException {

		// Prepares a non-fastload or force-updated HA for its code load: it varies off the CUIR
		// ports unless the update is forced, then quiesces the adapter. Fastload HAs without
		// force, HAs at current level and HAs already marked to skip are left alone; an offline HA
		// is marked to skip. Maskable failures are recorded as a problem, the HA is skipped and
		// the method returns normally. Unmaskable failures are thrown.
		String methodName = "updateApplicationDeactivate";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		CdaTrace.entry(TRACE_MASKD, CN, methodName, "### Working on HA with locationCode: " + locationCode);

		/* Determine if updates to this HA are to be skipped */
		if (checkForFencedHAs() == true)
		{
			// A fenced adapter anywhere in the storage facility image makes this HA skip, not only
			// when this HA itself is fenced. checkForFencedHAs runs outside the try below, so its
			// exception when no HA resources are found escapes this method directly.
			skipUpdate = true;
		}

		// When the image-level CUIR control reads as off, CUIR is treated as unsupported for this
		// HA, whatever its ports reported.
		boolean cuirSupportEnabled = isCUIRSupportEnabled();

		if (cuirSupportEnabled == false)
		{
			cuirSupported = false;
		}

		if (!skipUpdate)
		{
			try
			{
				// With force update the HA is worked on even when isUpdateRequired said FALSE. An
				// UNDETERMINED result also counts as needing the update.
				if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !getUpdateRequired().equals(CdaSD.FALSE))
				{
					/** For CCL, save this phase to the LPAR **/
					if (parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
					{
						// When isSelectedUpdateCCL is set, the package, the phase, an SRC built
						// from fixed nibbles and this HA's location code are written into the LPAR
						// status map before any action starts.
						Map cdaStatusOnLpar = CdaUtilities.getCdaStatusOnLpar(parentPackage
								.getParentUpdateBundle().getSfiId());
						cdaStatusOnLpar.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_HA);
						cdaStatusOnLpar.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_DEACTIVATE);
						CdaProblem.Src currentSRC = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER
								+ "7" + "6"
								+ "3F");
						currentSRC.setConcurrentNibble(parentPackage.getParentUpdateBundle()
								.isSelectedUpdateCCL());
						currentSRC.setMaskableNibble(false);
						cdaStatusOnLpar.put("cdaUpdatePhaseSRC", currentSRC.getSrcValue());
						cdaStatusOnLpar.put("cdaUpdatePhaseManagedSystemMTMS", locationCode);
						CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(),
								cdaStatusOnLpar);
					}

					// getHaState queries the adapter again. Only an offline HA is skipped here;
					// any other state, including fenced or quiescing, continues into the checks
					// below.
					if (getHaState() != HA_STATE_OFFLINE)
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA " + locationCode + " not offline");
						// A fastload HA without force stays online now and is loaded in
						// updateElementActivate. Only the other cases need vary-off and quiesce.
						if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !fastLoadSupported)
						{
							if (!fastLoadSupported)
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA " + locationCode
										+ " does not support fast code load.");
							}
							else
							{
								CdaTrace
										.entry(TRACE_MASKD
												,
												CN
												,
												methodName
												,
												"HA "
														+ locationCode
														+ " SUPPORTS fastload, but FORCED UPDATE is enabled.");
							}

							/* Does this HA support CUIR ? */
							if (!CdaUpdateRequestMgr.isForceUpdateEnabled() && !cuirSupported)
							{
								// Without CUIR and without force the HA is neither varied off nor
								// quiesced. Instead a low-priority maskable problem is opened and
								// the HA is skipped. Specifics 0C marks the case where the
								// image-level control turned CUIR off, and 0A the case where the
								// ports lack it.
								CdaException nce;
								if (cuirSupportEnabled == false)
								{
									CdaTrace
											.entry(TRACE_MASKD, CN, methodName,
													"# HA does not support CUIR (Disabled on HMC) or FASTLOAD: "
															+ locationCode);

									nce = new CdaException(CdaProblem.MSG_HA_DOES_NOT_SUPPORT_CUIR_AND_FCL_DISABLED);

									nce.setSrcSpecifics("0C");
								}
								else
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"# HA does not support CUIR or FASTLOAD: " + locationCode);

									nce = new CdaException(CdaProblem.MSG_HA_DOES_NOT_SUPPORT_CUIR_AND_FCL);

									nce.setSrcSpecifics("0A");
								}
								problemFruDescription.setLocationCode(locationCode);
								problemFruDescription.setPowerControllingMTMS(parentPackage
										.getParentUpdateBundle().getSfiId());
								// Effector 4 is used for each problem this method opens; package 7
								// is added only for HA packages.
								nce.setSrcMaskable(true);
								nce.setSrcEffector("4");
								if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA))
								{
									nce.setSrcPackage("7");
								}
								problemFruDescription.setPriority(CdaProblem.PROBLEM_PRIORITY_LOW);

								CdaProblem.openProblem(parentPackage.getParentUpdateBundle().getSfiId(), nce,
										problemFruDescription);
								skipUpdate = true;
							}
							else
							{
								if (cuirSupported)
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA " + locationCode
											+ " supports CUIR");
								}
								else
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA " + locationCode
											+ " does NOT support CUIR, but FORCED UPDATE is enabled.");
								}
								try
								{
									/** Vary off target ports **/
									if (!CdaUpdateRequestMgr.isForceUpdateEnabled())
									{
										// Forced updates skip the vary-off here, as well as the
										// vary-on in updateApplicationActivate, so the ports are
										// not cycled while the adapter is quiesced.
										vary_off_ports();
									}
									/** Quiesce the HA **/
									quiesce_adapter();
								}
								catch (CdaException ce)
								{
									// When vary-off or quiesce fails, the ports already varied off
									// are varied back on and the HA is skipped. The error is
									// thrown only if the problem could not be opened. A failure
									// inside vary_on_ports is unmaskable, so it escapes to the
									// outer catch and is thrown from there.
									CdaTrace.error(TRACE_MASKT, CN, methodName, ce.getMessage(), ce);
									ce.setSrcEffector("4");
									if (parentPackage.getPackageType().equalsIgnoreCase(
											CdaSD.CDA_UPDATE_PACKAGE_HA))
									{
										ce.setSrcPackage("7");
									}
									boolean openedProblem = true;
									try
									{
										/* Open problem with selected PD */
										CdaProblem.openProblem(parentPackage.getParentUpdateBundle().getSfiId(),
												ce, problemFruDescription);
									}
									catch (CdaException pce)
									{
										CdaTrace.error(TRACE_MASKT, CN, methodName, pce.getMessage(), pce);
										openedProblem = false;
										// When the problem cannot be opened, the exception becomes
										// unmaskable, so the outer catch rethrows it instead of
										// just skipping the HA.
										ce.setSrcMaskable(false);
									}
									vary_on_ports();
									skipUpdate = true;
									if (!openedProblem)
									{
										throw ce;
									}
								} // end catch
							} // end else
						} // end if, !fastLoadSupported || forced update
						else
						{
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "# HA supports FASTLOAD: " + locationCode);
						}
					} // end if, not offline
					else
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA [" + locationCode
								+ "] is offline: not doing anything on it.");
						// An adapter that is already offline is neither quiesced nor loaded.
						// skipUpdate makes the later phases pass it by.
						skipUpdate = true;
					}

				} // end if (updateRequired)

			} // end try
			catch (Exception e)
			{
				// Non-CdaExceptions become maskable with specifics 0A; CdaExceptions keep their
				// own maskable flag. A maskable error ends with skipUpdate set and a normal
				// return. An unmaskable one is thrown with the package's concurrency recorded.
				CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
				CdaException cdaException;
				if (e instanceof CdaException)
				{
					cdaException = (CdaException) e;
				}
				else
				{
					cdaException = new CdaException(e);
					cdaException.setSrcMaskable(true);
					cdaException.setSrcSpecifics("0A");
				}
				cdaException.setSrcConcurrent(parentPackage.isUpdateConcurrent());
				if (!cdaException.isSrcMaskable())
				{
					throw cdaException;
				}
				skipUpdate = true;
			} // end catch
		} // end if, skipUpdate

		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Vary off the CUIR capable ports of this HA
	 * 
	 * This method calls the cuirVaryOff class action of the IBM.EssHAPort class
	 * for each port that supports CUIR.
	 * 
	 * @exception CdaException
	 */
	protected void vary_off_ports() throws CdaException {
		// Runs the cuirVaryOff class action of IBM.EssHAPort once for each CUIR-capable port,
		// against the peer domain named by the image MTMS. Each port gets up to TOTAL_RETRY
		// attempts with a 60 second wait between them. A port that still fails throws; earlier
		// ports stay varied off and recorded in locationCodesVariedOff, so the caller can undo
		// them.
		String methodName = "vary_off_ports";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		int retry = 0;
		String haActionClassName = "IBM.EssHAPort";
		String haActionName = "cuirVaryOff";
		Map[] response;
		// A one-element array reused for every port; it carries that port's location code into the
		// action input.
		CtString palist[] = new CtString[1];
		String[] resourceHandle;
		// Sent with each call and updated from the cuirStatus of each response. After a successful
		// port it is reset to 0.
		int retryFlag = 0;

		try
		{
			RMCClassServiceImpl classService1 = new RMCClassServiceImpl();
			Map environmentMap = new HashMap();
			environmentMap.put("sessionScope", "DM");
			classService1.setEnvironment(environmentMap);

			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set...");

			for (int jj = 0; jj < haPortsProperties.length; jj++)
			{
				if (haPortsProperties[jj] != null)
				{
					// Ports whose CUIR attribute is not 1 are left online and only traced.
					if (((CtInt32) haPortsProperties[jj].get(CUIR_SUPPORTED)).getData() == PORT_SUPPORTS_CUIR)
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# CUIR SUPPORTED on "
								+ (CtString) haPortsProperties[jj].get(LOCATION_CODE));

						boolean isSuccess = false;

						// At most two attempts per port. If the first fails, retry becomes 1 and
						// the thread sleeps 60 s; if the second also fails, retry becomes 2 and
						// the method throws. A success resets retry to 0 for the next port.
						while (!isSuccess && (retry < TOTAL_RETRY))
						{
							palist[0] = (CtString) haPortsProperties[jj].get(LOCATION_CODE);

							// 19: array element type of the location code list
							CtDataType[] ctList = { new CtArray(19, palist), new CtInt32(retryFlag) };

							// The action input is a structure of the location-code array followed
							// by the retry flag.
							CtStructuredData input = new CtStructuredData(ctList);

							resourceHandle = new String[1];
							resourceHandle[0] = storageFacilityImageMTMS;
							// The peer domain handle is the image MTMS with only its first '*'
							// turned into '.'. replaceFirst takes a regex, hence the escaped star.
							resourceHandle[0] = resourceHandle[0].replaceFirst("\\*", ".");
							CdaTrace.entry(TRACE_MASKT, CN, methodName, "SFI peer domain for update: "
									+ resourceHandle[0]);

							CdaTrace
									.entry(TRACE_MASKD, CN, methodName,
											"Calling varyOff resource action on " + palist[0]
													+ " with retryFlag = " + retryFlag);

							// A class action call with a single resource handle. A null response
							// array throws, and only the first response map is examined.
							response = classService1.invokeAction(haActionName, haActionClassName,
									resourceHandle, 1, input);

							CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Action invoked...");

							if (response == null)
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "! invokeAction responses == null");
								throw new CdaException("invokeAction responses == null");
							}

							// A cuirStatus of 1 marks the attempt as unfinished even without an
							// error id: retryFlag becomes 1, the attempt counts as a failure, and
							// the next call is sent with retryFlag 1. Any other status resets the
							// flag to 0.
							if (response[0].containsKey("cuirStatus"))
							{
								if (response[0].get("cuirStatus").toString().equals("1"))
								{
									CdaTrace
											.entry(TRACE_MASKD, CN, methodName, "# cuirStatus = 1, retryFlag = 1");
									retryFlag = 1;
								}
								else
								{
									CdaTrace
											.entry(TRACE_MASKD, CN, methodName, "# cuirStatus = 0, retryFlag = 0");
									retryFlag = 0;
								}
							}

							/*
							 * Proceed if error ID returned from VaryOff is not
							 * found
							 */
							if (!response[0].containsKey("ResponseErrorId") && retryFlag == 0)
							{
								// Success needs both no ResponseErrorId and a retryFlag of 0. Only
								// then is the port recorded for vary_on_ports.
								CdaTrace.entry(TRACE_MASKD, CN, methodName,
										"Resource action varyOff successful on " + palist[0]);
								isSuccess = true;
								// Keep track of vary-off sites
								locationCodesVariedOff.add(palist[0].toString());
								retry = 0;
								retryFlag = 0;
							}
							else
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Resource action varyOff failed.");

								problemFruDescription.setLocationCode(locationCode);
								problemFruDescription.setPowerControllingMTMS(parentPackage
										.getParentUpdateBundle().getSfiId());

								if (response[0].containsKey("ResponseError"))
								{
									String idError = response[0].get("ResponseErrorId").toString();
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"Resource action varyOff failed on " + palist[0]
													+ " with ResponseErrorId = " + idError);
									CdaTrace.entry(TRACE_MASKD, CN, methodName, "Response Error = "
											+ response[0].get("ResponseError").toString());

									// An errNo 53 in the error text is only traced here. Unlike
									// quiesce, vary-off retries it like any other failure.
									if (response[0].get("ResponseError").toString().indexOf("errNo = 53") >= 0)
									{
										CdaTrace.entry(TRACE_MASKD, CN, methodName, "### Warmstart detected");
									}
								}
								retry++;
								if (retry >= TOTAL_RETRY)
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"Failures allowed exceeded... giving up. " + retry + "<"
													+ TOTAL_RETRY);
									// This exception carries no specifics of its own, so the catch
									// below tags it 07 and makes it maskable.
									throw new CdaException("varyOff failed on " + palist[0]);
								}
								else
								{
									// Retry varying off the failed site
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"Retrying varyOff on " + palist[0]);
									Thread.sleep(WAIT_BETWEEN_RETRYS);
								}
							}
						} // end while
						if (isSuccess)
						{
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "SUCCESSFULLY Varied Off "
									+ ((CtString) haPortsProperties[jj].get(LOCATION_CODE)).toString());
						}
					}
					else
					// Does not support CUIR
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# CUIR NOT SUPPORTED on "
								+ (CtString) haPortsProperties[jj].get(LOCATION_CODE));
					}
				}
				else
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "! Port " + jj + " is null");
				}
			}
		}
		catch (Exception e)
		{
			// Errors tagged 06 pass through as unmaskable. Every other failure, including retry
			// exhaustion and a null response, becomes maskable with specifics 07, so
			// updateApplicationDeactivate can log it and skip the HA.
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
			CdaException cdaException;
			if (e instanceof CdaException)
			{
				cdaException = (CdaException) e;
				if (cdaException.getSrcSpecNibble().equalsIgnoreCase("06"))
				{
					cdaException.setSrcMaskable(false);
					throw cdaException;
				}
			}
			else
			{
				cdaException = new CdaException(e);
			}
			cdaException.setSrcSpecifics("07");
			cdaException.setSrcMaskable(true);
			throw cdaException;
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Quiesce the HA
	 * 
	 * @exception CdaException
	 */
	protected void quiesce_adapter() throws CdaException {
		// Finds this HA in IBM.EssHA by image MTMS and location code and invokes its
		// quiesceAdapter action, making up to TOTAL_RETRY attempts one minute apart. An error id
		// containing 110 stops at once with specifics 0D. A warmstart (errNo 53 in the error text)
		// is judged by the adapter's state: fenced stops with 06, offline counts as success, and
		// anything else is retried.
		String methodName = "quiesce_adapter";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		int retry = 0;
		String haActionName = "quiesceAdapter";
		Map[] response;

		try
		{
			RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
			Map environmentMap = new HashMap();
			environmentMap.put("className", "IBM.EssHA");
			environmentMap.put("sessionScope", "DM");
			resService.setEnvironment(environmentMap);

			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set...");

			boolean isSuccess = false;

			// The resource lookup is repeated on every attempt, so a missing resource throws even
			// on a retry.
			while (!isSuccess && (retry < TOTAL_RETRY))
			{
				/*
				 * Using the find by criteria method to specify the resource
				 * handle
				 */
				Map propertiesReturned = new HashMap();
				Vector propList1 = new Vector();
				propList1.addElement(STORAGE_FACILITY_MTMS);
				propList1.addElement(STORAGE_FACILITY_IMAGE_MTMS);
				propList1.addElement(LOCATION_CODE);
				propertiesReturned.put("Static", propList1);
				Collection databeans = resService.findByCriteria(STORAGE_FACILITY_IMAGE_MTMS + "=" + "'"
						+ storageFacilityImageMTMS + "'" + " " + "&&" + " " + LOCATION_CODE + "=" + "'"
						+ locationCode + "'", propertiesReturned, null);

				CdaTrace.entry(TRACE_MASKD, CN, methodName, "# findByCriteria returned...");

				// Unlike the port lookup in setAttributesFromRM, an empty result here throws, and
				// the catch turns it into a maskable 0B failure.
				if ((databeans == null) || (databeans.size() == 0))
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "! No resources found in IBM.EssHA.");
					throw new CdaException("No resources found in IBM.EssHA.");
				}
				// Loop through databeans, checking for errors
				Iterator dbIter = databeans.iterator();

				while (dbIter.hasNext())
				{
					RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) dbIter.next();
					Vector errorCollection = bean.getErrors();
					// Ignore if databean error collection is empty
					if ((errorCollection == null) || (errorCollection.size() == 0))
					{
						RMCResourcePrimaryKeyImpl pkey = (RMCResourcePrimaryKeyImpl) bean.getPrimaryKey();
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# The databean is: " + bean.toString());

						CdaTrace.entry(TRACE_MASKD, CN, methodName, "Performing Quiesce on " + locationCode);

						// The action targets the resource through the bean's primary key, and the
						// first response map gives the outcome.
						response = resService.invokeAction(haActionName, pkey, null);

						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Action invoked...");

						/*
						 * Proceed if error ID returned from quiesce is not
						 * found
						 */
						if (!response[0].containsKey("ResponseErrorId"))
						{
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "Quiesce of " + locationCode
									+ " was successful.");
							isSuccess = true;
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA State:  " + getHaState());
						}
						else
						{
							String idError = response[0].get("ResponseErrorId").toString();
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "Quiesce of " + locationCode
									+ " failed with ResponseErrorId = " + idError);

							problemFruDescription.setLocationCode(locationCode);
							problemFruDescription.setPowerControllingMTMS(parentPackage.getParentUpdateBundle()
									.getSfiId());
							/*
							 * A Warmstart is indicated by "errNo = 53" in the
							 * ResponseError attribute; the HA state then decides
							 * what happens next.
							 */
							if (response[0].containsKey("ResponseError"))
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "ResponseError = "
										+ response[0].get("ResponseError").toString());
								// This test comes before the warmstart test. An id containing 110
								// ends the quiesce without any retry, tagged 0D, so the catch
								// keeps it unmaskable.
								if (response[0].get("ResponseErrorId").toString().indexOf("110") >= 0)
								{
									CdaTrace
											.entry(TRACE_MASKD, CN, methodName,
													"### \"Dual Cluster not Operational\" Suspending update.");

									CdaException cdaException = new CdaException("\"Dual Cluster not Operational\" "
											+ "when performing Quiesce on HA " + locationCode
											+ " with ResponseErrorId: " + idError);
									cdaException.setSrcSpecifics("0D");
									throw cdaException;
								}
								else if (response[0].get("ResponseError").toString().indexOf("errNo = 53") >= 0)
								{
									// After a warmstart the state is read fresh. Fenced aborts;
									// offline means the adapter ended up quiesced anyway; online
									// or any other state falls through to the normal retry.
									int haState = getHaState();
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"### Warmstart detected, HA State = " + haState);
									if (haState == HA_STATE_FENCED)
									{
										CdaTrace.entry(TRACE_MASKD, CN, methodName,
												"### Warmstart action -> HA was Fenced, Suspending update.");

										CdaException cdaException = new CdaException("Warmstart: "
												+ "Error when Quiescing HA " + locationCode
												+ " with ResponseErrorId: " + idError);
										cdaException.setSrcSpecifics("06");
										throw cdaException;
									}
									else if (haState == HA_STATE_OFFLINE)
									{
										isSuccess = true;
										CdaTrace.entry(TRACE_MASKD, CN, methodName,
												"### Warmstart action -> Quiesce was successful, Continue update.");
										// continue restarts the bean loop without counting a
										// retry. With no further beans, the outer loop ends
										// because isSuccess is set.
										continue;
									}
								}
							}
							// Example with TOTAL_RETRY 2: the first failure makes retry 1 and
							// sleeps 60 s; the second makes it 2 and throws, which the catch turns
							// into a maskable 0B error.
							retry++;
							if (!isSuccess)
							{
								if (retry < TOTAL_RETRY)
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName, "Retrying Quiesce on "
											+ locationCode);
									// Wait 1 min
									Thread.sleep(WAIT_BETWEEN_RETRYS);
								}
								else
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"Failures allowed exceeded... giving up on. " + retry + "<"
													+ TOTAL_RETRY);
									throw new CdaException("Error when Quiescing HA " + locationCode
											+ " with ResponseErrorId: " + idError);
								}
							} // if !isSuccess
						} // else quiesce failed
					} // bean Map != null
					// Output return error(s)
					else
					{
						String errMsg = "# Error Databean(s): \n";
						for (int k = 0; k < errorCollection.size(); ++k)
						{
							RMCErrorInfo rmcError = (RMCErrorInfo) errorCollection.elementAt(k);
							errMsg += "The error Id is: " + rmcError.getErrorId() + " "
									+ "The error message is: " + rmcError.getErrorMessage() + "\n";
						}
						CdaTrace.entry(TRACE_MASKD, CN, methodName, errMsg);

						if (databeans.size() == 1)
						{
							throw new RMCResourceServiceException(errMsg);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// 06 and 0D keep their specifics and become unmaskable. Every other failure is made
			// maskable with specifics 0B, so the caller can open a problem and skip this HA.
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
			CdaException cdaException;
			if (e instanceof CdaException)
			{
				cdaException = (CdaException) e;
				if (cdaException.getSrcSpecNibble().equalsIgnoreCase("06")
						|| cdaException.getSrcSpecNibble().equalsIgnoreCase("0D"))
				{
					cdaException.setSrcMaskable(false);
					throw cdaException;
				}
			}
			else
			{
				cdaException = new CdaException(e);
			}
			cdaException.setSrcSpecifics("0B");
			cdaException.setSrcMaskable(true);
			throw cdaException;
		}

		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Start an element update.
	 */
	public void updateElementDeactivate() throws CdaException {
		// This phase does nothing for an HA; the code load itself runs in updateElementActivate.
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementDeactivate", "NOOP");
	}

	/**
	 * Install an element update.
	 */

	public void updateElementInstall() throws CdaException {
		// Install is also empty for an HA.
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementInstall", "NOOP");
	}

	/**
	 * Activate an element update.
	 * 
	 * @exception CdaException
	 */
	public void updateElementActivate() throws CdaException {

		// Fast-loads an HA that supports fastload, needs an update and is not force-updated, by
		// invoking haFastLoad on its IBM.EssHA resource with retries. Other HAs pass through with
		// a trace. endOfFiconBay runs after a fastload attempt, for a skipped HA and after a
		// masked failure, so the pause at the end of a bay still happens. Failures open a problem;
		// whether the exception is then rethrown depends on its specifics and the adapter's state.
		String methodName = "updateElementActivate";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		// Besides tracing, this getHaState call refreshes the cached state field through RMC.
		CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA State:  " + getHaState());

		String rmcActionName = "haFastLoad";
		int retry = 0;
		Map[] responseMap;

		try
		{
			if (!skipUpdate)
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "Working on HA:" + locationCode);
				if (!getUpdateRequired().equals(CdaSD.FALSE))
				{
					// Non-fastload and forced HAs were quiesced in updateApplicationDeactivate and
					// are resumed in updateApplicationActivate, so nothing happens to them here.
					if (fastLoadSupported && !CdaUpdateRequestMgr.isForceUpdateEnabled())
					{
						/** Start retry loop **/
						boolean isSuccess = false;
						// Each attempt repeats the resource lookup. After a successful load the
						// bay is recorded on the parent package, and a 5 s pause spaces out
						// consecutive fast loads.
						while (!isSuccess && (retry < TOTAL_RETRY))
						{
							RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
							// Environment Map
							Map environmentMap = new HashMap();
							environmentMap.put("className", "IBM.EssHA");
							environmentMap.put("sessionScope", "DM");
							resService.setEnvironment(environmentMap);
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment set");

							/*
							 * Using the find by criteria method to specify the
							 * resource handle
							 */
							Map propertiesReturned = new HashMap();
							Vector propList2 = new Vector();
							propList2.addElement(STORAGE_FACILITY_MTMS);
							propList2.addElement(STORAGE_FACILITY_IMAGE_MTMS);
							propList2.addElement(LOCATION_CODE);
							propertiesReturned.put("Static", propList2);
							Collection databeans = resService.findByCriteria(STORAGE_FACILITY_IMAGE_MTMS + "="
									+ "'" + storageFacilityImageMTMS + "'" + " " + "&&" + " "
									+ LOCATION_CODE + "=" + "'" + locationCode + "'", propertiesReturned, null);

							if ((databeans == null) || (databeans.size() == 0))
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "# No resources found in IBM.EssHA.");
								throw new CdaException("No resources found in IBM.EssHA.");
							}
							// Loop through databeans, checking for errors
							Iterator dbIter = databeans.iterator();

							while (dbIter.hasNext())
							{
								RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) dbIter.next();
								Vector errorCollection = bean.getErrors();
								// Ignore if databean error collection is empty
								if ((errorCollection == null) || (errorCollection.size() == 0))
								{
									RMCResourcePrimaryKeyImpl pkey = (RMCResourcePrimaryKeyImpl) bean
											.getPrimaryKey();
									CdaTrace.entry(TRACE_MASKD, CN, methodName, "The databean is: "
											+ bean.toString());

									CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Invoked Fastload on "
											+ this.locationCode);
									responseMap = resService.invokeAction(rmcActionName, pkey, null);
									if (!responseMap[0].containsKey("ResponseErrorId"))
									{
										CdaTrace.entry(TRACE_MASKD, CN, methodName,
												"Fast code load successful on " + this.locationCode);
										isSuccess = true;
										// Record bay in which this HA was updated
										parentPackage.currentHABay = bay;

										CdaTrace.entry(TRACE_MASKD, CN, methodName, "Delay 5 SEC ");
										Thread.sleep(FASTLOAD_FICON_BAY_DELAY);
									}
									else
									// Fast code load failed
									{
										String idError = responseMap[0].get("ResponseErrorId").toString();
										CdaTrace.entry(TRACE_MASKD, CN, methodName, "Fastload of "
												+ this.locationCode + " failed with ResponseErrorId = "
												+ idError);

										problemFruDescription.setLocationCode(locationCode);
										problemFruDescription.setPowerControllingMTMS(parentPackage
												.getParentUpdateBundle().getSfiId());
										/*
										 * Similarly to Quiesce, fastload action will
										 * fail with ResponseError indicating a
										 * Warmstart
										 */
										if (responseMap[0].containsKey("ResponseError"))
										{
											CdaTrace.entry(TRACE_MASKD, CN, methodName,
													"Response Error = "
															+ responseMap[0].get("ResponseError").toString()
															+ " - ResponseErrorId: "
															+ responseMap[0].get("ResponseErrorId")
																	.toString());

											// The 110 test runs only when ResponseError is
											// present. An id of 110 without ResponseError reaches
											// the recovery test for 11 below, since 110 contains
											// 11.
											if (responseMap[0].get("ResponseErrorId").toString().indexOf("110") >= 0)
											{
												CdaTrace
														.entry(TRACE_MASKD, CN, methodName,
																"### \"Dual Cluster not Operational\" Suspending update.");

												CdaException e = new CdaException(
														"\"Dual Cluster not Operational\" "
																+ "when performing Fastload on HA "
																+ locationCode + " with ResponseErrorId: "
																+ idError);
												e
														.setSrcSpecifics("0D");
												throw e;
											}
											else if (responseMap[0].get("ResponseError").toString().indexOf(
													"errNo = 53") >= 0)
											{
												CdaTrace.entry(TRACE_MASKD, CN, methodName,
														"### Warmstart detected");
												// After a warmstart the method waits three minutes
												// (180000 ms) and asks the adapter again. Online
												// with isUpdateRequired now FALSE means the load
												// took effect; fenced aborts with 06; anything else
												// counts as a failed attempt.
												Thread.sleep(FASTLOAD_WARMSTART_FAILURE_DELAY);
												int state = getHaState();
												CdaTrace.entry(TRACE_MASKD, CN, methodName, "### HA State: "
														+ state);
												if (state == HA_STATE_ONLINE)
												{
													// isUpdateRequired re-runs the adapter's own query,
													// so this call also refreshes updateRequired and
													// fastLoadSupported.
													if (isUpdateRequired().equals(CdaSD.FALSE))
													{
														// This HA was successfully fastloaded
														isSuccess = true;

														CdaTrace
																.entry(TRACE_MASKD, CN, methodName,
																		"### Warmstart action -> fastload was successful, Continue update.");
													}
												}
												else if (state == HA_STATE_FENCED)
												// Fenced
												{
													CdaTrace
															.entry(TRACE_MASKD, CN, methodName,
																	"### Warmstart action -> HA was Fenced, Suspending update.");

													CdaException cdaException = new CdaException(
															"Warmstart: Error when performing Fastload on HA "
																	+ locationCode + " with ResponseErrorId: "
																	+ idError);
													cdaException
															.setSrcSpecifics("06");
													throw cdaException;
												}
											}
										}

										if (!isSuccess)
										{
											// Failure handling depends on substrings of the error
											// id. One containing 11 means recovery is in progress,
											// and the retry waits five minutes. Otherwise, one
											// containing 12 means fenced and aborts with 0G. Any
											// other id waits one minute. Example: two responses
											// with id 11 give retry 1 and a 300 s sleep, then
											// retry 2 and a 0F error.
											retry++;
											// If the current ResponseErrorId says that HA
											// recovery is in progress
											if (responseMap[0].get("ResponseErrorId").toString().indexOf(
													"11") >= 0)
											{
												// FastLoad needs to be rescheduled
												CdaTrace.entry(TRACE_MASKD, CN, methodName,
														"### HA Recovery in progress => "
																+
																responseMap[0].get("ResponseError").toString());
												if (retry < TOTAL_RETRY)
												{
													CdaTrace.entry(TRACE_MASKD, CN, methodName, "Retrying "
															+ "(SLEEP 5 MIN) " + locationCode);
													Thread.sleep(FASTLOAD_RECOVERY_DELAY);
												}
												else
												{
													CdaTrace.entry(TRACE_MASKD, CN, methodName,
															"Failures allowed exceeded... giving up. " + retry
																	+ "<" + TOTAL_RETRY);
													CdaException cdaException = new CdaException(
															"fastload failed on " + locationCode);
													cdaException
															.setSrcSpecifics("0F");
													throw cdaException;
												}
											}
											else if (responseMap[0].get("ResponseErrorId").toString().indexOf(
													"12") >= 0)
											{
												// HA is Fenced
												CdaTrace.entry(TRACE_MASKD, CN, methodName,
														"### HA in Fenced state => "
																+
																responseMap[0].get("ResponseError").toString());
												CdaException cdaException = new CdaException(
														"fastload failed on " + locationCode);
												cdaException.setSrcSpecifics("0G");
												throw cdaException;
											}
											else
											{
												if (retry < TOTAL_RETRY)
												{
													CdaTrace.entry(TRACE_MASKD, CN, methodName, "Retrying "
															+ "(SLEEP 1 MIN) " + locationCode);
													Thread.sleep(WAIT_BETWEEN_RETRYS);
												}
												else
												{
													CdaTrace.entry(TRACE_MASKD, CN, methodName,
															"Failures allowed exceeded... giving up. " + retry
																	+ "<" + TOTAL_RETRY);
													throw new CdaException("fastload failed on "
															+ locationCode);
												}
											}
										}
									} // else FastLoad failed
								} // Databean Error is null check, i.e. not an error
								// Output return error(s)
								else
								{
									String errMsg = "# Error Databean(s): \n";
									for (int k = 0; k < errorCollection.size(); ++k)
									{
										RMCErrorInfo rmcError = (RMCErrorInfo) errorCollection.elementAt(k);
										errMsg += "The error Id is: " + rmcError.getErrorId() + " "
												+ "The error message is: " + rmcError.getErrorMessage() + "\n";
									}
									CdaTrace.entry(TRACE_MASKD, CN, methodName, errMsg);

									if (databeans.size() == 1)
									{
										throw new RMCResourceServiceException(errMsg);
									}
								}
							} // while (dbIter.hasNext())
						} // while (!isSuccess && (retry < TOTAL_RETRY))
						/*
						 * If this HA is the last one of its bay, re-check the bay
						 * and wait before the next bay.
						 */
						endOfFiconBay();
					} // EndIf(fastload codeLoadable)
					else
					// is !not! fastload supported
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Does not support FASTLOAD: "
								+ this.locationCode + ", or Forced Update is ENABLED.");
					} // End isUpdateRequired and fastLoadSupported
				} // End updateRequired
				// HA has current level
				else
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "### HA at CURRENT LEVEL "
							+ "and Forced Update NOT ENABLED.");
				}
				CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
			} // end if, skipUpdate
			else
			{
				/*
				 * A skipped HA may still be the last one of its bay, so the
				 * end of bay check and delay are still done.
				 */
				endOfFiconBay();
			}
		} // END OF TRY
		catch (Exception e)
		{
			// Exceptions tagged 06, 0D, 0F or 0G are unmaskable. Any other failure becomes 09 and
			// is masked only while the adapter is still online, so a load that left the adapter
			// offline or fenced is thrown rather than skipped.
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
			CdaException cdaException;
			if (e instanceof CdaException)
			{
				cdaException = (CdaException) e;
			}
			else
			{
				cdaException = new CdaException(e);
			}
			cdaException.setSrcConcurrent(parentPackage.isUpdateConcurrent());
			if (cdaException.getSrcSpecNibble().equalsIgnoreCase("06")
					|| cdaException.getSrcSpecNibble()
							.equalsIgnoreCase("0D")
					|| cdaException.getSrcSpecNibble().equalsIgnoreCase("0F")
					|| cdaException.getSrcSpecNibble().equalsIgnoreCase("0G"))
			{
				cdaException.setSrcMaskable(false);
			}
			else
			{
				cdaException.setSrcSpecifics("09");
				// This queries the adapter again. If the query fails, the last cached state is
				// returned, and that value decides maskability.
				int haState = getHaState();
				if (haState != HA_STATE_ONLINE)
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "### HA is NOT Online, State = " + haState);
					cdaException.setSrcMaskable(false);
				}
				else
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "### HA is Online, State = " + haState);
					cdaException.setSrcMaskable(true);
				}
			}
			// D=7
			cdaException.setSrcEffector("7");
			// Effector 7, and package 7 for HA packages, are set before the problem is opened, so
			// the problem carries them.
			if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA))
			{
				// P=7
				cdaException.setSrcPackage("7");
			}
			// A problem is opened for every failure, masked or not; if opening it fails, the error
			// becomes unmaskable. A masked failure marks the HA skipped and still runs the bay
			// check, so the per-bay pause is not lost.
			try
			{
				CdaProblem.openProblem(parentPackage.getParentUpdateBundle().getSfiId(), cdaException,
						problemFruDescription);
			}
			catch (CdaException pce)
			{
				CdaTrace.error(TRACE_MASKT, CN, methodName, pce.getMessage(), pce);
				cdaException.setSrcMaskable(false);
			}
			if (!cdaException.isSrcMaskable())
			{
				throw cdaException;
			}
			skipUpdate = true;
			endOfFiconBay();
		} // Catch block
	}

	/**
	 * Check whether the current HA is the last HA of its bay. If so, re-query
	 * the fastload HAs of the finished bay, warn about any that still need an
	 * update, and wait before the next bay.
	 */
	private void endOfFiconBay() {
		// Nothing happens when this HA is last in the list (getNextHA returns null) or the next HA
		// is in the same bay. At a bay boundary each fastload HA of the finished bay costs one
		// query and a 5 s pause, followed by one 60 s pause. A bay with three fastload HAs
		// therefore waits 3 × 5 + 60 = 75 s. Exceptions are only traced.
		String methodName = "endOfFiconBay";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		try
		{

			UpdateableHa nextUpdateableElement = getNextHA();
			if (nextUpdateableElement != null)
			{
				// The bay comparison needs bay to be set on the next HA. A null bay there throws,
				// and the catch swallows it, which skips the pause.
				if (!nextUpdateableElement.bay.equals(bay))
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "### Finished Bay: " + bay);
					// Re-run flquery on all bay HA RMC Resources to acquire /
					// reset the fastload booleans.
					Iterator elementListIter = parentPackage.getElementList().listIterator(0);
					while (elementListIter.hasNext())
					{
						UpdateableHa thisHa = (UpdateableHa) (MmUpdateableElement) elementListIter.next();

						// Call isUpdateRequired, will update the fastLoad value
						if (thisHa.fastLoadSupported && thisHa.bay.equals(bay))
						{
							// isUpdateRequired also rewrites that HA's fastLoadSupported and
							// updateRequired, so this check can change how later phases treat it.
							if (!thisHa.isUpdateRequired().equals(CdaSD.FALSE))
							{
								CdaTrace
										.error(TRACE_MASKD, CN, methodName,
												"### WARNING: Fastload did not properly update HA "
														+ thisHa.locationCode);

							}
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "Delay 5 SEC ");
							Thread.sleep(FASTLOAD_FICON_BAY_DELAY);
						}
					}
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "Delay 1 MIN ");
					Thread.sleep(WAIT_BETWEEN_BAYS);
				}
			}
		}
		catch (Exception e)
		{
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "Exception caught: " + e.toString());
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	private UpdateableHa getNextHA() {
		// Finds this HA in the package list by location code, not by identity, and returns the
		// element after it. It returns null when this HA is last or not found. The scan continues
		// after a match, so with duplicate location codes a later match can decide the result.
		// Errors are traced and give null.
		String methodName = "getNextHA";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		UpdateableHa next = null;
		try
		{
			Iterator elementListIter = parentPackage.getElementList().listIterator(0);
			while (elementListIter.hasNext())
			{
				UpdateableHa thisHa = (UpdateableHa) (MmUpdateableElement) elementListIter.next();
				if (thisHa.locationCode.equals(locationCode))
				{
					if (elementListIter.hasNext())
					{
						next = (UpdateableHa) (MmUpdateableElement) elementListIter.next();
					}
				}
			}
		}
		catch (Exception e)
		{
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "Exception caught: " + e.toString());
		}
		CdaTrace.entry(TRACE_MASKT, CN, methodName, "# Next HA is " + (next != null ? next.locationCode : null));
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return next;
	}

	/**
	 * Activate an application update action.
	 * 
	 * @exception CdaException
	 */
	public void updateApplicationActivate() throws CdaException {

		// Brings back HAs that updateApplicationDeactivate quiesced. For a needed or forced update
		// of a non-fastload or forced HA, it resumes the adapter, varies its ports back on unless
		// forced, and adds its location code to the package's updated list. Fastload HAs without
		// force, HAs at current level and skipped HAs pass through untouched. Unlike the
		// deactivate phase, every failure here is rethrown.
		String methodName = "updateApplicationActivate";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		if (!skipUpdate)
		{
			try
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "Working on HA:" + locationCode);
				if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !getUpdateRequired().equals(CdaSD.FALSE))
				{

					if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !fastLoadSupported)
					{
						if (!fastLoadSupported)
						{
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA " + locationCode
									+ " does not support fast code load.");
						}
						else
						{
							CdaTrace
									.entry(TRACE_MASKD
											,
											CN
											,
											methodName
											,
											"HA "
													+ locationCode
													+ " SUPPORTS fastload, but FORCED UPDATE is enabled.");
						}

						// Resume runs before vary-on, so the ports come back only after the
						// adapter is active. The location code is added to updatedElementList only
						// when both steps succeed.
						try
						{
							/** Resume the HA **/
							resume_adapter();

							/** Turn all ports back on **/
							if (!CdaUpdateRequestMgr.isForceUpdateEnabled())
							{
								vary_on_ports();
							}

							// HA successfully activated
							parentPackage.updatedElementList.add(locationCode);

							/** For CCL, save the occurrence of this phase on the LPAR **/
							if (parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
							{
								Map cdaStatusOnLpar = CdaUtilities.getCdaStatusOnLpar(parentPackage
										.getParentUpdateBundle().getSfiId());
								cdaStatusOnLpar.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_HA);
								cdaStatusOnLpar.put("cdaUpdatePhaseEffector",
										CdaSD.APPLICATION_ACTIVATE);
								cdaStatusOnLpar.put("cdaUpdatePhaseSRC", CdaProblem.SRC_CDA_SUCESSFUL);
								cdaStatusOnLpar.put("cdaUpdatePhaseManagedSystemMTMS", locationCode);
								CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(),
										cdaStatusOnLpar);
							}
						}
						catch (CdaException ce)
						{
							CdaTrace.error(TRACE_MASKT, CN, methodName, ce.getMessage(), ce);
							// Effector 8 is set only in this phase. skipUpdate is set and the
							// error is rethrown whether or not the problem could be opened; a
							// failed opening also makes the error unmaskable.
							ce.setSrcEffector("8");
							if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_HA))
							{
								ce.setSrcPackage("7");
							}
							try
							{
								/* Open problem with selected PD */
								CdaProblem.openProblem(parentPackage.getParentUpdateBundle().getSfiId(), ce,
										problemFruDescription);
							}
							catch (CdaException pce)
							{
								CdaTrace.error(TRACE_MASKT, CN, methodName, pce.getMessage(), pce);
								ce.setSrcMaskable(false);
							}
							skipUpdate = true;
							throw ce;
						} // end catch

					} // end, in fastloadable
				} // end if (updateRequired)

			} // end try
			catch (Exception e)
			{
				CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
				CdaException cdaException;
				if (e instanceof CdaException)
				{
					cdaException = (CdaException) e;
				}
				else
				{
					// Non-CdaExceptions, which get no problem opened, become unmaskable.
					// CdaExceptions keep their flag. Both get the package's concurrency before
					// being thrown.
					cdaException = new CdaException(e);
					cdaException.setSrcMaskable(false);
				}
				cdaException.setSrcConcurrent(parentPackage.isUpdateConcurrent());
				throw cdaException;
			} // end catch

		} // end if skipupdate

		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Resume the HA
	 * 
	 * @exception CdaException
	 */
	protected void resume_adapter() throws CdaException {
		// Invokes applicationLevelActivate on this HA's IBM.EssHA resource, retrying up to
		// TOTAL_RETRY times one minute apart. Error ids containing 110 abort with 0D. After a
		// warmstart, an online adapter counts as resumed and a fenced one aborts with 06. Every
		// failure leaves this method unmaskable, with specifics 0E unless it is already tagged 06
		// or 0D.
		String methodName = "resume_adapter";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		String rmcActionName = "applicationLevelActivate";
		int retry = 0;
		Map[] responseMap;

		try
		{
			RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
			Map environmentMap = new HashMap();
			environmentMap.put("className", "IBM.EssHA");
			environmentMap.put("sessionScope", "DM");
			resService.setEnvironment(environmentMap);

			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set...");

			boolean isSuccess = false;

			while (!isSuccess && (retry < TOTAL_RETRY))
			{
				/*
				 * Using the find by criteria method to specify the resource
				 * handle
				 */
				Map propertiesReturned = new HashMap();
				Vector propList1 = new Vector();
				propList1.addElement(STORAGE_FACILITY_MTMS);
				propList1.addElement(STORAGE_FACILITY_IMAGE_MTMS);
				propList1.addElement(LOCATION_CODE);
				propertiesReturned.put("Static", propList1);
				Collection databeans = resService.findByCriteria(STORAGE_FACILITY_IMAGE_MTMS + "=" + "'"
						+ storageFacilityImageMTMS + "'" + " " + "&&" + " " + LOCATION_CODE + "=" + "'"
						+ locationCode + "'", propertiesReturned, null);

				CdaTrace.entry(TRACE_MASKD, CN, methodName, "# findByCriteria returned...");

				if ((databeans == null) || (databeans.size() == 0))
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "! No resources found in IBM.EssHA.");
					throw new CdaException("No resources found in IBM.EssHA.");
				}
				// Loop through databeans, checking for errors
				Iterator dbIter = databeans.iterator();

				while (dbIter.hasNext())
				{
					RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) dbIter.next();
					Vector errorCollection = bean.getErrors();
					// Ignore if databean error collection is empty
					if ((errorCollection == null) || (errorCollection.size() == 0))
					{
						RMCResourcePrimaryKeyImpl pkey = (RMCResourcePrimaryKeyImpl) bean.getPrimaryKey();
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# The databean is: " + bean.toString());
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "Performing resource action Resume on "
								+ locationCode);

						responseMap = resService.invokeAction(rmcActionName, pkey, null);

						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Action invoked...");
						// This getHaState call and the one after success are only for tracing, but
						// each also refreshes the cached state.
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA State:  " + getHaState());

						/*
						 * Proceed if error ID returned from resume is not
						 * found
						 */
						if (!responseMap[0].containsKey("ResponseErrorId"))
						{
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "Resource action Resume on "
									+ locationCode + " successful.");
							isSuccess = true;
							// Check state
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "HA State:  " + getHaState());
						}
						else
						{
							String idError = responseMap[0].get("ResponseErrorId").toString();
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "Resume of " + locationCode
									+ " failed with ResponseErrorId = " + idError);

							problemFruDescription.setLocationCode(locationCode);
							problemFruDescription.setPowerControllingMTMS(parentPackage.getParentUpdateBundle()
									.getSfiId());

							if (responseMap[0].containsKey("ResponseError"))
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "ResponseError = "
										+ responseMap[0].get("ResponseError").toString());
								if (responseMap[0].get("ResponseErrorId").toString().indexOf("110") >= 0)
								{
									CdaTrace
											.entry(TRACE_MASKD, CN, methodName,
													"### \"Dual Cluster not Operational\" Suspending update.");

									CdaException cdaException = new CdaException("\"Dual Cluster not Operational\" "
											+ "when performing Resume on HA " + locationCode
											+ " with ResponseErrorId: " + idError);
									cdaException.setSrcSpecifics("0D");
									throw cdaException;
								}
								else if (responseMap[0].get("ResponseError").toString().indexOf("errNo = 53") >= 0)
								{
									// scan for Warmstart
									int haState = getHaState();
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"### Warmstart detected, HA State = " + haState);
									// Online after a warmstart means the resume took effect.
									// continue skips the retry count, and the outer loop then
									// ends.
									if (haState == HA_STATE_ONLINE)
									{
										/* This HA was successfully resumed */
										isSuccess = true;
										CdaTrace
												.entry(TRACE_MASKD, CN, methodName,
														"### Warmstart action -> Resume was successful, Continue update.");
										continue;
									}
									else if (haState == HA_STATE_FENCED)
									{
										CdaTrace.entry(TRACE_MASKD, CN, methodName,
												"### Warmstart action -> HA was Fenced, Suspending update.");

										CdaException cdaException = new CdaException("Warmstart: "
												+ "Error when Resuming HA " + locationCode
												+ " with ResponseErrorId: " + idError);
										cdaException.setSrcSpecifics("06");
										throw cdaException;
									} // end state fenced check
								} // end warmstart check
							} // end response error check
							retry++;
							if (!isSuccess)
							{
								if (retry < TOTAL_RETRY)
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName, "Retrying.");
									// Wait 1 min
									Thread.sleep(WAIT_BETWEEN_RETRYS);
								}
								else
								// This HA was not successfully resumed
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"Failures allowed exceeded... giving up on." + retry + "<"
													+ TOTAL_RETRY);
									throw new CdaException("Error when Resuming HA " + locationCode
											+ " with ResponseErrorId: " + idError);
								}
							} // if !isSuccess
						} // else resume failed
					} // bean Map != null
					// Output return error(s)
					else
					{
						String errMsg = "# Error Databean(s): \n";
						for (int k = 0; k < errorCollection.size(); ++k)
						{
							RMCErrorInfo rmcError = (RMCErrorInfo) errorCollection.elementAt(k);
							errMsg += "The error Id is: " + rmcError.getErrorId() + " "
									+ "The error message is: " + rmcError.getErrorMessage() + "\n";
						}
						CdaTrace.entry(TRACE_MASKD, CN, methodName, errMsg);

						if (databeans.size() == 1)
						{
							throw new RMCResourceServiceException(errMsg);
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			// Unlike quiesce, this catch makes every failure unmaskable and does not trace it.
			CdaException cdaException;
			if (e instanceof CdaException)
			{
				cdaException = (CdaException) e;
				if (cdaException.getSrcSpecNibble().equalsIgnoreCase("06")
						|| cdaException.getSrcSpecNibble().equalsIgnoreCase("0D"))
				{
					cdaException.setSrcMaskable(false);
					throw cdaException;
				}
			}
			else
			{
				cdaException = new CdaException(e);
			}
			cdaException.setSrcSpecifics("0E");
			cdaException.setSrcMaskable(false);
			throw cdaException;
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * varys on all ports previously varied off
	 * 
	 * @throws CdaException
	 */
	protected void vary_on_ports() throws CdaException {
		// Undoes vary_off_ports. For each port that is in locationCodesVariedOff and reports CUIR
		// support, it calls cuirVaryOn with the same input layout, peer domain and retry rules,
		// and removes the port from the list once it succeeds. Ports this object never varied off
		// are left alone. Any failure leaves this method unmaskable, with specifics 08 unless it
		// is already tagged 06.
		String methodName = "vary_on_ports";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		int retry = 0;
		String haActionClassName = "IBM.EssHAPort";
		String haActionName = "cuirVaryOn";
		Map[] response;
		CtString palist[] = new CtString[1];
		String[] resourceHandle;
		boolean isSuccess = false;
		int retryFlag = 0;

		try
		{
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "## VariedOff Ports = "
					+ locationCodesVariedOff.toString());

			RMCClassServiceImpl classService2 = new RMCClassServiceImpl();
			Map environmentMap2 = new HashMap();
			environmentMap2.put("sessionScope", "DM");
			classService2.setEnvironment(environmentMap2);

			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set...");

			for (int jj = 0; jj < haPortsProperties.length; jj++)
			{
				if (haPortsProperties[jj] != null)
				{
					// Both sides use the CtString's toString, so this text matches the strings
					// that vary_off_ports stored.
					if (locationCodesVariedOff.contains(((CtString) haPortsProperties[jj].get(LOCATION_CODE))
							.toString()))
					{

						if (((CtInt32) haPortsProperties[jj].get(CUIR_SUPPORTED)).getData() == PORT_SUPPORTS_CUIR)
						{
							// isSuccess is reset for each port. retry carries over and is zeroed
							// only after a success; a port that exhausts its attempts throws.
							isSuccess = false;

							while (!isSuccess && (retry < TOTAL_RETRY))
							{
								palist[0] = (CtString) haPortsProperties[jj].get(LOCATION_CODE);

								// 19: array element type of the location code list
								CtDataType[] ctList = { new CtArray(19, palist),
										new CtInt32(retryFlag) };
								CtStructuredData input = new CtStructuredData(ctList);

								resourceHandle = new String[1];
								resourceHandle[0] = storageFacilityImageMTMS;
								resourceHandle[0] = resourceHandle[0].replaceFirst("\\*", ".");
								CdaTrace.entry(TRACE_MASKT, CN, methodName, "SFI peer domain for update: "
										+ resourceHandle[0]);

								CdaTrace.entry(TRACE_MASKD, CN, methodName,
										"Calling varyOn resource action on " + palist[0]
												+ " with retryFlag = " + retryFlag);

								response = classService2.invokeAction(haActionName, haActionClassName,
										resourceHandle, 1, input);

								CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Action invoked...");

								if (response == null)
								{
									CdaTrace
											.entry(TRACE_MASKD, CN, methodName,
													"! invokeAction responses == null");
									throw new CdaException("invokeAction responses == null");
								}

								// A cuirStatus of 1 again forces another attempt with retryFlag 1,
								// as in vary_off_ports.
								if (response[0].containsKey("cuirStatus"))
								{
									if (response[0].get("cuirStatus").toString().equals("1"))
									{
										CdaTrace.entry(TRACE_MASKD, CN, methodName,
												"# cuirStatus = 1, retryFlag = 1");
										retryFlag = 1;
									}
									else
									{
										CdaTrace.entry(TRACE_MASKD, CN, methodName,
												"# cuirStatus = 0, retryFlag = 0");
										retryFlag = 0;
									}
								}

								/**
								 * Proceed if error ID returned from VaryOn is
								 * not found
								 */
								if (!response[0].containsKey("ResponseErrorId") && retryFlag == 0)
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName, "VaryOn successfull on "
											+ palist[0]);
									// Removing the port from the list keeps a second vary_on_ports
									// call from varying it on twice.
									isSuccess = true;
									// Keep track of varied-off sites
									locationCodesVariedOff.remove(palist[0].toString());
									retry = 0;
									retryFlag = 0;
								}
								else
								{
									CdaTrace.entry(TRACE_MASKD, CN, methodName,
											"# Resource action varyOn failed.");

									problemFruDescription.setLocationCode(locationCode);
									problemFruDescription.setPowerControllingMTMS(parentPackage
											.getParentUpdateBundle().getSfiId());

									if (response[0].containsKey("ResponseError"))
									{
										CdaTrace.entry(TRACE_MASKD, CN, methodName, "VaryOn failed on "
												+ palist[0] + " with Response Error: "
												+ response[0].get("ResponseError").toString()
												+ " - ResponseErrorId: "
												+ response[0].get("ResponseErrorId").toString());

										if (response[0].get("ResponseError").toString().indexOf("errNo = 53") >= 0)
										{
											CdaTrace.entry(TRACE_MASKD, CN, methodName, "### Warmstart detected");

										}
									}
									retry++;
									if (retry >= TOTAL_RETRY)
									{
										CdaTrace.entry(TRACE_MASKD, CN, methodName,
												"Failures allowed exceeded... giving up. " + retry + "<"
														+ TOTAL_RETRY);
										throw new CdaException("varyOn failed on " + palist[0]);
									}
									else
									{
										// Retry varying on the failed site
										CdaTrace.entry(TRACE_MASKD, CN, methodName, "Retrying varyOn on "
												+ palist[0]);
										Thread.sleep(WAIT_BETWEEN_RETRYS);
									}
								}
							} // end while
							if (isSuccess)
							{
								CdaTrace.entry(TRACE_MASKD, CN, methodName, "SUCCESSFULLY Varied On "
										+ ((CtString) haPortsProperties[jj].get(LOCATION_CODE)).toString());
							}
						}
						else
						// Does not support CUIR
						{
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "# CUIR NOT SUPPORTED on "
									+ (CtString) haPortsProperties[jj].get(LOCATION_CODE));

						}
					}
					else
					// not varied off by CDA
					{
						CtString tempLoc = (CtString) haPortsProperties[jj].get(LOCATION_CODE);
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Port " + tempLoc
								+ " was not previously varied off by CDA, varyOn not perfomred.");
					}
				}
				else
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "! Port " + jj + " is null");
				}
			}
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
			CdaException cdaException;
			if (e instanceof CdaException)
			{
				cdaException = (CdaException) e;
				if (cdaException.getSrcSpecNibble().equalsIgnoreCase("06"))
				{
					cdaException.setSrcMaskable(false);
					throw cdaException;
				}
			}
			else
			{
				cdaException = new CdaException(e);
			}
			cdaException.setSrcSpecifics("08");
			cdaException.setSrcMaskable(false);
			throw cdaException;
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Cleanup action: writes the CDA history.
	 */
	public void updateActivateCleanup() throws CdaException {
		String methodName = "updateActivateCleanup";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		try
		{
			// History is written with the storage facility MTMS, the package type, the fixed code
			// C, and both the package VRMF and the bundle VRMF. Any failure is only traced, so
			// this phase does not throw.
			CdaUtilities.writeCdaHistory(storageFacilityMTMS, parentPackage.getPackageType(),
					"C", parentPackage.getVrmf(), parentPackage
							.getParentUpdateBundle().getVRMF());
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, "Error writting History file... ignoring it", e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Unlock action: invokes the doHaHarvest class action; errors are only
	 * traced.
	 */
	public void updateActivateUnlock() throws CdaException {
		String methodName = "updateActivateUnlock";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		// The handle is the image MTMS with its first '*' replaced by '.', as in the vary methods.
		// An MTMS without '*' makes indexOf return -1 and substring throw, which the catch below
		// only traces.
		try
		{
			/** Find index of '*' delimeter in the image MTMS **/
			int indexOfStar = storageFacilityImageMTMS.indexOf("*");
			/** Reconstruct ImageMTMS to replace '*' with '.' **/
			String HMCmtms = storageFacilityImageMTMS.substring(0, indexOfStar) + "."
					+ storageFacilityImageMTMS.substring(indexOfStar + 1);
			String[] resourceHandle = { HMCmtms };
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Target Peer Domain = " + HMCmtms);

			RMCClassServiceImpl classService1 = new RMCClassServiceImpl();
			Map environmentMap = new HashMap();
			environmentMap.put("sessionScope", "DM");
			classService1.setEnvironment(environmentMap);

			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set...");

			Map[] responseMap = null;

			CdaTrace.entry(TRACE_MASKD, CN, methodName,
					"Calling doHaHarvest class action on IBM.EssHA");
			// A class action on IBM.EssHA scoped to one peer domain, with no input data. Its
			// result is only traced and changes no field of this object.
			responseMap = classService1.invokeAction("doHaHarvest", "IBM.EssHA", resourceHandle, 1, null);

			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Action invoked...");

			if (responseMap == null)
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "! invokeAction responses == null");
				throw new CdaException("invokeAction responses == null");
			}

			if (!responseMap[0].containsKey("ResponseErrorId"))
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName,
						"Class action doHaHarvest successful on IBM.EssHA");
			}
			else
			{
				String idError = responseMap[0].get("ResponseErrorId").toString();
				CdaTrace.entry(TRACE_MASKD, CN, methodName,
						"Class action doHaHarvest failed on IBM.EssHA with ResponseErrorId = " + idError);

				if (responseMap[0].containsKey("ResponseError"))
				{
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "Response Error = "
							+ responseMap[0].get("ResponseError").toString());
				}
			}
		}
		catch (Exception e)
		{
			// Every error, including a null response, is swallowed here, so this phase does not
			// throw.
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "Exception Caught.");
		}

		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Does this type of element work in pairs?
	 * 
	 * @return boolean
	 */
	public boolean worksInPair() {
		// Always false for an HA.
		boolean ret = false;
		CdaTrace.inout(TRACE_MASKT, CN, "worksInPair", String.valueOf(ret));
		return ret;
	}

	/**
	 * Get the update time IN MILLISECONDS
	 * 
	 * @return long
	 */
	public long updateTime() {
		// A fixed estimate of 60000 ms, one minute, per HA.
		long ret = 60000;
		CdaTrace.inout(TRACE_MASKT, CN, "updateTime", String.valueOf(ret));
		return ret;
	}

	/** Get whether HA supports fast code load **/
	public boolean getFastLoadSupported() {
		CdaTrace.inout(TRACE_MASKT, CN, "getFastLoadSupported", String.valueOf(fastLoadSupported));
		return fastLoadSupported;
	}

	/** Get whether HA supports online update (concurrent) **/
	public boolean getCuirSupported() {
		CdaTrace.inout(TRACE_MASKT, CN, "getCuirSupported", String.valueOf(cuirSupported));
		return cuirSupported;
	}

	/**
	 * Queries the RM for the IBM.EssHA attributes of the given storage
	 * facility image.
	 * 
	 * @param SFx_FULLRSHANDLE
	 *            the storage facility image MTMS.
	 * @return the queried attribute maps
	 * @exception CdaException
	 */
	public static Map[] queryRMvalues(String SFx_FULLRSHANDLE) throws CdaException {
		// Requests from IBM.EssHA every name in propertiesToQueryRMC, for the resources whose
		// storageFacilityImageMTMS equals the given handle. These are the same attribute names
		// that setAttributesFromRM later looks up. Any failure is wrapped in a CdaException, and
		// the exit trace is written only on success.
		Vector attribs = new Vector();
		String myCn = "queryRMvalues";
		CdaTrace.begin(TRACE_MASKT, CN, myCn, SFx_FULLRSHANDLE);
		for (int jj = 0; jj < propertiesToQueryRMC.length; jj++)
		{
			attribs.add(propertiesToQueryRMC[jj]);
			CdaTrace.entry(TRACE_MASKD, CN, myCn, "adding " + propertiesToQueryRMC[jj] + " to query");
		}

		try
		{
			CdaTrace.entry(TRACE_MASKD, CN, myCn, "calling query");
			Map[] rMDbeans = QueryRMC.cdaGenericQueryServiceObjectRM(attribs, "IBM.EssHA",
					STORAGE_FACILITY_IMAGE_MTMS, SFx_FULLRSHANDLE);
			CdaTrace.exit(TRACE_MASKT, CN, myCn, "");
			return rMDbeans;
		}
		catch (Exception e)
		{
			throw new CdaException(e);
		}
	}

	/** Get skip update. **/
	public boolean getSkipUpdate() {
		CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate", String.valueOf(skipUpdate));
		return skipUpdate;
	}

	/**
	 * Sets the skip update flag when the given element is an HA with the same
	 * fastload ability as this one.
	 */
	public void setSkipUpdateElementOfType(MmUpdateableElement currentPackagelement) {
		// Only another HA with the same fastload flag triggers the skip. A non-HA element, or one
		// with the other flag, leaves skipUpdate untouched; passing this HA itself always sets it.
		String methodName = "setSkipUpdateElementOfType";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		if (currentPackagelement instanceof UpdateableHa)
		{
			if (((UpdateableHa) currentPackagelement).fastLoadSupported == fastLoadSupported)
			{
				skipUpdate = true;
			}
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Is update required.
	 * 
	 * @return String
	 */
	public String isUpdateRequired() {
		// Asks the adapter itself, through the isCodeUpdateRequired action, and turns its answer
		// into updateRequired: return code 0 gives FALSE, 1 gives TRUE with fastload on, and 2
		// gives TRUE with fastload off. Any other code, a ResponseError or an RMC failure sets
		// UNDETERMINED. Exceptions thrown inside are caught here, so callers always get a string
		// back. If the lookup returns an empty collection, updateRequired keeps its previous
		// value.
		String methodName = "isUpdateRequired";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

		try
		{
			String idError = null;
			String dslError = null;
			String idMessage = "";
			int returnCode;

			RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
			Map environmentMap = new HashMap();
			environmentMap.put("className", "IBM.EssHA");
			environmentMap.put("sessionScope", "DM");
			resService.setEnvironment(environmentMap);
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment set");

			// This lookup passes no property filter; only the bean's primary key is used, to
			// address the action.
			Collection databeans = resService.findByCriteria(STORAGE_FACILITY_IMAGE_MTMS + "=" + "'"
					+ storageFacilityImageMTMS + "'" + " " + "&&" + " " + LOCATION_CODE + "=" + "'"
					+ locationCode + "'", null);

			if ((databeans == null) || (databeans.size() == 0))
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "# No resources found in IBM.EssHA.");
			}
			// Loop through databeans, checking for errors
			Iterator dbIter = databeans.iterator();

			while (dbIter.hasNext())
			{
				RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) dbIter.next();
				Vector errorCollection = bean.getErrors();
				// Ignore if databean error collection is empty
				if ((errorCollection == null) || (errorCollection.size() == 0))
				{
					RMCResourcePrimaryKeyImpl pkey = (RMCResourcePrimaryKeyImpl) bean.getPrimaryKey();
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "The databean is: " + bean.toString());
					Map[] responseMap = resService.invokeAction(IS_UPDATE_REQUIRED, pkey, null);
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Action invoked");
					Map m = responseMap[0];
					// A present ResponseError means the action failed, whatever returnCode says.
					// Only in its absence is returnCode read as a CtInt32.
					String responseError = (String) m.get("ResponseError");
					if (responseError == null)
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Response Error NOT found");
						returnCode = ((CtInt32) m.get("returnCode")).getData();
						if (returnCode == IS_UPDATE_REQUIRED_AT_CURRENT_LEVEL)
						{
							setUpdateRequired(CdaSD.FALSE);
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "### flquery: HA " + locationCode
									+ " is a CURRENT LEVEL");
						}
						else if (returnCode == IS_UPDATE_REQUIRED_UPDATE_REQUIRED_FASTLOADABLE)
						{
							setUpdateRequired(CdaSD.TRUE);
							fastLoadSupported = true;
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "### flquery: HA " + locationCode
									+ " supports FASTLOAD");
						}
						else if (returnCode == IS_UPDATE_REQUIRED_UPDATE_REQUIRED_NOT_FASTLOADABLE)
						{
							setUpdateRequired(CdaSD.TRUE);
							fastLoadSupported = false;
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "### flquery: HA " + locationCode
									+ " does NOT SUPPORT FASTLOAD");
						}
						else
						{
							setUpdateRequired(CdaSD.UNDETERMINED);
							CdaTrace.error(TRACE_MASKT, CN, methodName, "returnCode='" + returnCode + "'");
							throw new CdaException(
									"ERROR, calling IBM.EssHA isUpdateRequired, returnCode = " + returnCode);
						}
						CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
					}
					else
					// responseError was found
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Response Error FOUND");
						setUpdateRequired(CdaSD.UNDETERMINED);
						idError = m.get("ResponseErrorId").toString();
						dslError = responseError;

						// The error ids are turned into text only for the trace and the exception
						// message; the flag is UNDETERMINED for every id.
						if (idError.equals("252"))
						{
							idMessage += "Query Failed";
						}
						else if (idError.equals("253"))
						{
							idMessage += "Invalid resource name";
						}
						else if (idError.equals("254"))
						{
							idMessage += "Invalid query type";
						}
						else if (idError.equals("255"))
						{
							idMessage += "cpss0 is not available";
						}
						else if (idError.equals("110"))
						{
							idMessage += "Dual Cluster not Operational";
						}
						else
						{
							idMessage += "Unknown Error.";
						}
						CdaTrace.error(TRACE_MASKT, CN, methodName, "ERROR, ResponseError = " + dslError
								+ ", ResponseErrorId = " + idError + ", idMessage = " + idMessage);

						throw new CdaException("ERROR, ResponseError = " + dslError + ", ResponseErrorId = "
								+ idError + ", idMessage = " + idMessage);
					}
				}
				// Output return error(s)
				else
				{
					String errMsg = "# Error Databean(s): \n";
					for (int k = 0; k < errorCollection.size(); ++k)
					{
						RMCErrorInfo rmcError = (RMCErrorInfo) errorCollection.elementAt(k);
						errMsg += "The error Id is: " + rmcError.getErrorId() + " "
								+ "The error message is: " + rmcError.getErrorMessage() + "\n";
					}
					CdaTrace.entry(TRACE_MASKD, CN, methodName, errMsg);

					if (databeans.size() == 1)
					{
						throw new RMCResourceServiceException(errMsg);
					}
				}
			}
		}
		catch (Exception e)
		{
			// Because failures are swallowed here, updateActivateSetup and endOfFiconBay can call
			// this method without a try. A failure just leaves updateRequired UNDETERMINED, which
			// those callers handle like TRUE since they only test for FALSE.
			CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception Caught: " + e.toString());
			setUpdateRequired(CdaSD.UNDETERMINED);
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return this.updateRequired;
	}

	/*
	 * Classify the topologies of this HA's ports: FCP/undefined only, FICON
	 * only, or mixed.
	 */
	public int checkPortTopology() throws CdaException {
		// Makes two passes over the non-null ports. The first gives 1 when no port is FCAL or
		// FICON; the second overrides with 2 when every port is FICON; otherwise 3 stays.
		// Examples: FCP and undefined give 1; FICON and FICON give 2; FCP and FICON, or an
		// FCAL-only adapter, give 3. With no usable port entries both passes succeed, and the
		// result is 2.
		String methodName = "checkAllPortsCuirable";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		int topology = TOPOLOGY_RESULT_MIXED_MIXED_TOPOLOGY;
		try
		{
			boolean isDockable = true;
			/* Loop thru all ports looking for FCAL or FICON topologies */
			for (int jj = 0; jj < haPortsProperties.length; jj++)
			{
				if (haPortsProperties[jj] != null)
				{

					int topologyULP = ((CtInt32) haPortsProperties[jj].get(HA_PORT_TOPOLOGY)).getData();
					if (topologyULP == HAPORT_TOPOLOGY_UNDEFINED)
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName,
								"# topologyULP = HAPORT_TOPOLOGY_UNDEFINED");
					}
					else if (topologyULP == HAPORT_TOPOLOGY_FCP)
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# topologyULP = HAPORT_TOPOLOGY_FCP");
					}
					else if (topologyULP == HAPORT_TOPOLOGY_FCAL)
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# topologyULP = HAPORT_TOPOLOGY_FCAL");
					}
					else if (topologyULP == HAPORT_TOPOLOGY_FICON)
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# topologyULP = HAPORT_TOPOLOGY_FICON");
					}
					else
					{
						CdaTrace.entry(TRACE_MASKD, CN, methodName, "# topologyULP = " + topologyULP);
					}

					if (topologyULP == HAPORT_TOPOLOGY_FCAL || topologyULP == HAPORT_TOPOLOGY_FICON)
					{
						isDockable = false;
					}
				}
			}
			// All the above means _FCP or _UNDEFINED or _UNSUPPORTED is
			// available
			if (isDockable)
			{
				topology = TOPOLOGY_RESULT_FCP_UNDEFINED_UNSUPPORTED;
			}
			// Lastly, all ports are only FICON, not even _FCP!
			isDockable = true;
			for (int jj = 0; jj < haPortsProperties.length; jj++)
			{
				if (haPortsProperties[jj] != null)
				{
					if (((CtInt32) haPortsProperties[jj].get(HA_PORT_TOPOLOGY)).getData() != HAPORT_TOPOLOGY_FICON)
					{
						isDockable = false;
					}
				}
			}
			if (isDockable)
			{
				topology = TOPOLOGY_RESULT_FICON_ONLY;
			}
		}
		catch (Exception e)
		{
			// A missing topologyULP entry or a value that is not a CtInt32 surfaces here as a
			// CdaException.
			throw new CdaException(e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return topology;
	}

	/** Check whether all host ports of this HA are CUIR supported and set
	 * cuirSupported accordingly. **/
	public void checkAllPortsCuirable() throws CdaException {
		// cuirSupported ends true only if every non-null port reports CUIR value 1. Once a port
		// fails, later ports are no longer tested; for example, values 1, 0, 1 give false after
		// the second port. Ports whose query failed are ignored, so an HA whose port entries are
		// all null counts as CUIR capable.
		String methodName = "checkAllPortsCuirable";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		boolean result = true;
		try
		{
			for (int jj = 0; jj < haPortsProperties.length; jj++)
			{
				if (haPortsProperties[jj] != null)
				{
					CtInt32 cuirResult = (CtInt32) haPortsProperties[jj].get(CUIR_SUPPORTED);
					if (result == true)
					{
						if (cuirResult.getData() != PORT_SUPPORTS_CUIR)
						{
							result = false;
							CdaTrace.entry(TRACE_MASKD, CN, methodName,
									"Port does NOT support CUIR: "
											+ haPortsProperties[jj].get(LOCATION_CODE).toString());
						}
						else
						{
							result = true;
							CdaTrace.entry(TRACE_MASKD, CN, methodName, "Port SUPPORTS CUIR: "
									+ haPortsProperties[jj].get(LOCATION_CODE).toString());
						}
					}
				}
			}
		}
		catch (Exception e)
		{
			throw new CdaException(e);

		}
		// Written only after the loop, so on an exception cuirSupported keeps its previous value.
		cuirSupported = result;
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	}

	/**
	 * Get the state field for this HA Resource
	 * 
	 * @return int
	 */
	public int getHaState() {
		// Re-reads the state attribute of this HA from IBM.EssHA and caches it in the state field.
		// On any failure, including an empty or error result, it returns the cached value from the
		// last successful read or from setAttributesFromRM, so a failed query looks like the
		// previous state.
		String methodName = "getHaState";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, String.valueOf(state));
		try
		{
			RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
			Map environmentMap = new HashMap();
			environmentMap.put("className", "IBM.EssHA");
			environmentMap.put("sessionScope", "DM");
			resService.setEnvironment(environmentMap);
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set");
			/*
			 * Using the find by criteria method to specify the resource handle
			 */
			Map propertiesReturned = new HashMap();
			Vector propList1 = new Vector();
			propList1.addElement(STATE);
			propList1.addElement(LOCATION_CODE);
			propertiesReturned.put("Static", propList1);
			Collection databeans = resService.findByCriteria(STORAGE_FACILITY_IMAGE_MTMS + "=" + "'"
					+ storageFacilityImageMTMS + "'" + " " + "&&" + " " + LOCATION_CODE + "=" + "'"
					+ locationCode + "'", propertiesReturned, null);

			if ((databeans == null) || (databeans.size() == 0))
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "# No resources found in IBM.EssHA.");
			}
			// Loop through databeans, checking for errors
			Iterator dbIter = databeans.iterator();
			while (dbIter.hasNext())
			{
				RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) dbIter.next();
				Vector errorCollection = bean.getErrors();
				// Ignore if databean error collection is empty
				if ((errorCollection == null) || (errorCollection.size() == 0))
				{
					state = ((CtInt32) bean.getProperty(STATE)).getData();
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "# " + STATE + ": " + state + "  "
							+ LOCATION_CODE + ": " + locationCode);
				}
				// Output return error(s)
				else
				{
					String errMsg = "# Error Databean(s): \n";
					for (int k = 0; k < errorCollection.size(); ++k)
					{
						RMCErrorInfo rmcError = (RMCErrorInfo) errorCollection.elementAt(k);
						errMsg += "The error Id is: " + rmcError.getErrorId() + " "
								+ "The error message is: " + rmcError.getErrorMessage() + "\n";
					}
					CdaTrace.entry(TRACE_MASKD, CN, methodName, errMsg);
					if (databeans.size() == 1)
					{
						throw new RMCResourceServiceException(errMsg);
					}
				}
			}
		}
		catch (Exception e)
		{
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "! Exception caught: " + e.toString());
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(state));
		return state;
	}

	public int getStateAttribute() {
		// Performs the same query and caching as getHaState, under a different name.
		String methodName = "getStateAttribute";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, String.valueOf(state));
		try
		{
			RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
			Map environmentMap = new HashMap();
			environmentMap.put("className", "IBM.EssHA");
			environmentMap.put("sessionScope", "DM");
			resService.setEnvironment(environmentMap);
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set");
			/*
			 * Using the find by criteria method to specify the resource handle
			 */
			Map propertiesReturned = new HashMap();
			Vector propList1 = new Vector();
			propList1.addElement(STATE);
			propList1.addElement(LOCATION_CODE);
			propertiesReturned.put("Static", propList1);
			Collection databeans = resService.findByCriteria(STORAGE_FACILITY_IMAGE_MTMS + "=" + "'"
					+ storageFacilityImageMTMS + "'" + " " + "&&" + " " + LOCATION_CODE + "=" + "'"
					+ locationCode + "'", propertiesReturned, null);

			if ((databeans == null) || (databeans.size() == 0))
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "# No resources found in IBM.EssHA.");
			}
			// Loop through databeans, checking for errors
			Iterator dbIter = databeans.iterator();
			while (dbIter.hasNext())
			{
				RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) dbIter.next();
				Vector errorCollection = bean.getErrors();
				// Ignore if databean error collection is empty
				if ((errorCollection == null) || (errorCollection.size() == 0))
				{
					state = ((CtInt32) bean.getProperty(STATE)).getData();
					CdaTrace.entry(TRACE_MASKD, CN, methodName, "# " + STATE + ": " + state + "  "
							+ LOCATION_CODE + ": " + locationCode);
				}
				// Output return error(s)
				else
				{
					String errMsg = "# Error Databean(s): \n";
					for (int k = 0; k < errorCollection.size(); ++k)
					{
						RMCErrorInfo rmcError = (RMCErrorInfo) errorCollection.elementAt(k);
						errMsg += "The error Id is: " + rmcError.getErrorId() + " "
								+ "The error message is: " + rmcError.getErrorMessage() + "\n";
					}
					CdaTrace.entry(TRACE_MASKD, CN, methodName, errMsg);
					if (databeans.size() == 1)
					{
						throw new RMCResourceServiceException(errMsg);
					}
				}
			}
		}
		catch (Exception e)
		{
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "! Exception caught: " + e.toString());
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(state));
		return state;
	}

	/**
	 * Set the update required flag for this HA to indicate whether its code
	 * level is current versus the update bundle.
	 */
	public void setUpdateRequired(String updateRequired) {
		// updateRequired holds CdaSD.TRUE, FALSE or UNDETERMINED, and callers in this class
		// compare it only against FALSE.
		CdaTrace.inout(TRACE_MASKT, CN, "setUpdateRequired", "updateRequired = " + updateRequired);
		this.updateRequired = updateRequired;
	}

	/**
	 * Return the status of the flag, other objects should run isUpdateRequired to cause
	 * this object to do the actual isUpdateRequired invocation.
	 */
	public String getUpdateRequired() {
		// Returns the cached value without any RMC call. The value changes only through
		// isUpdateRequired, setUpdateRequired or resetUpdateRequired.
		CdaTrace.inout(TRACE_MASKT, CN, "setUpdateRequired", "");
		return this.updateRequired;
	}

	/**
	 * Compare another object to this one
	 * 
	 * @param o the object for compare
	 * @return int
	 */
	public int compareTo(Object o) {
		// Orders HAs for Collections.sort. With equal fastload flags it compares by bay, then by
		// location code, both as plain string comparisons, so bay 10 sorts before bay 2. With
		// different flags the fastload HA sorts after. A non-HA argument compares as equal. bay
		// must be set on both HAs, as setAttributesFromRM does.
		String methodName = "compareTo";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		int retval = 0;

		if (o instanceof UpdateableHa)
		{
			UpdateableHa haHandle = (UpdateableHa) o;

			if ((fastLoadSupported && haHandle.fastLoadSupported)
					|| (!fastLoadSupported && !haHandle.fastLoadSupported))
			{
				/* HAs in the same bay are sorted by locationCode */
				if (bay.equals(haHandle.bay))
				{
					retval = this.locationCode.compareTo(haHandle.locationCode);
				}
				/* otherwise sorted by bay */
				else
				{
					retval = this.bay.compareTo(haHandle.bay);
				}
			}
			else
			{
				/* fastload HAs sort after non-fastload ones */
				if (fastLoadSupported)
				{
					retval = 1;
				}
				else
				{
					retval = -1;
				}
			}
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return retval;
	}

	/** Get HMC CUIR support. **/
	private boolean isCUIRSupportEnabled() {
		// Reads rsControls of this image from IBM.EssStorageFacilityImage and returns false only
		// when the CtInt32 at index 2 is 0. Any failure, such as no result or a different
		// structure, leaves the default true, so CUIR counts as enabled unless it is read as off.
		String methodName = "isCUIRSupportEnabled";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, storageFacilityImageMTMS);
		boolean result = true;
		try
		{
			/* Create parameters */
			Vector attrNames = new Vector();

			/* Add parameters */
			attrNames.add(RS_CONTROLS);

			Map[] rsControlsRMCDbeans = QueryRMC.cdaGenericQueryServiceObjectRM(attrNames,
					"IBM.EssStorageFacilityImage", STORAGE_FACILITY_IMAGE_MTMS,
					storageFacilityImageMTMS);
			CtInt32 rsControlsInt = (CtInt32) ((CtStructuredData) rsControlsRMCDbeans[0]
					.get(RS_CONTROLS)).getData(2);
			if (rsControlsInt.getData() == 0)
			{
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "### CUIR SUPPORT on HMC is set to FALSE");
				result = false;
			}
			else
			{
				result = true;
			}
			CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKD, CN, methodName, e.toString());
		}
		return result;
	}

	/** Get HMC Ficon Fastload disable flag. **/
	public boolean isFICONFastloadDisabled() {
		// Boolean parsing of the FICON Fastload Disable preference gives true only for the text
		// true, in any letter case. A missing or other value, or a failure to read the
		// preferences, leaves it false.
		String methodName = "isFICONFastloadDisabled";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		boolean result = false;
		try
		{
			Properties preferences = CdaRequestManager.getPreferences();
			result = new Boolean(preferences.getProperty("FICON Fastload Disable")).booleanValue();
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName,
					"Could not read the preferences - setting to default disabled");
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(result));
		return result;
	}

	/**
	 * Puts the flag back to UNDETERMINED, which callers in this class treat as needing an update
	 * because they only test for FALSE.
	 */
	public void resetUpdateRequired() {
		CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "");
		setUpdateRequired(CdaSD.UNDETERMINED);
	}

	/**
	 * Only constructs an instance; the constructor's trace calls are its only visible effect.
	 */
	public static void main(String[] args) {
		new UpdateableHa();
	}

	/**
	 * Checks whether any HA of this storage facility image is fenced.
	 * 
	 * @return boolean
	 * @exception CdaException
	 *                when no HA resources are found
	 */
	public boolean checkForFencedHAs() throws CdaException {
		// Queries the state of every IBM.EssHA resource of this image, not only this HA, and
		// returns true at the first fenced one, stopping the scan there. getDatabeans turns RMC
		// failures into an empty result, so a failed query surfaces as the no-resources exception
		// rather than as false.
		String methodName = "checkForFencedHAs";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		RMCResourcePrimaryKeyImpl pkey = null;
		/*
		 * Keeps track of any Fenced HAs.
		 */
		boolean fenced = false;
		/**
		 * Class name used to query all resources
		 */
		String cn = "IBM.EssHA";
		/**
		 * Selection String containing the selection criteria used to query resources
		 */
		String ss = STORAGE_FACILITY_IMAGE_MTMS + "=" + "'" + storageFacilityImageMTMS + "'";
		/**
		 * The session scope to be used as element of the environment map of the resource
		 * services.
		 */
		String session = "DM";
		/**
		 * Vector of resource property names, used to provide a map for property filter.
		 */
		Vector propertyList = new Vector();
		propertyList.addElement(STATE);
		propertyList.addElement(STORAGE_FACILITY_IMAGE_MTMS);
		propertyList.addElement(LOCATION_CODE);
		/**
		 * Collection of databeans that have resource attributes.
		 */
		Vector databeans = (Vector) getDatabeans(cn, session, propertyList, ss);
		if (databeans.size() == 0)
		{
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "! No resources found in " + cn + ".");
			throw new CdaException("No resources found in " + cn + ".");
		}
		Iterator i = databeans.iterator();
		while (i.hasNext() && !fenced)
		{
			RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) i.next();
			pkey = (RMCResourcePrimaryKeyImpl) bean.getPrimaryKey();

			String haLC = "";

			/* state of Online, Offline, Fenced, etc. */
			int haState = ((CtInt32) bean.getProperty(STATE)).getData();
			if (haState == HA_STATE_FENCED)
			{
				haLC = ((CtString) bean.getProperty(LOCATION_CODE)).getData();
				CdaTrace.entry(TRACE_MASKD, CN, methodName, "#### Found FENCED HA with location code "
						+ haLC);
				fenced = true;
			}
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return fenced;
	}

	/**
	 * Method to obtain databeans from a resource class
	 * 
	 * @param cn
	 *            the class name of the resources to query.
	 * @param session
	 *            the session under which the class is queried.
	 * @param propertyNameList
	 *            vector that contains Strings indicating the names of the properties to
	 *            be queried.
	 * @param selectionString
	 *            a String that specifies selection criteria.
	 * @return a Collection of the databeans without errors.
	 */
	private Collection getDatabeans(String cn, String session, Vector propertyNameList,
			String selectionString) {
		// Runs one findByCriteria on the given class and session and returns only the beans
		// without errors, as a Vector that checkForFencedHAs casts back. It never returns null: on
		// an exception it traces and returns whatever clean beans it collected so far, possibly
		// none.
		String methodName = "getDatabeans";
		CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
		Vector cleanDataBeans = new Vector();
		/**
		 * databeans used for temporary storage of Collection object.
		 */
		Collection databeans;

		try
		{
			RMCResourceServiceImpl resService = new RMCResourceServiceImpl();
			Map environmentMap = new HashMap();
			environmentMap.put("className", cn);
			environmentMap.put("sessionScope", session);
			resService.setEnvironment(environmentMap);
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Environment Set...");
			/**
			 * Using the find by criteria method to specify the resource handle
			 */
			Map propertiesReturned = new HashMap();
			propertiesReturned.put("Static", propertyNameList);
			databeans = resService.findByCriteria(selectionString, propertiesReturned, null);
			CdaTrace.entry(TRACE_MASKD, CN, methodName, "# findByCriteria returned...");
			// Loop through databeans, checking for errors
			Iterator dbIter = databeans.iterator();
			while (dbIter.hasNext())
			{
				RMCResourceServiceDataBean bean = (RMCResourceServiceDataBean) dbIter.next();
				Vector errorCollection = bean.getErrors();
				// Ignore if databean error collection is empty
				if ((errorCollection == null) || (errorCollection.size() == 0))
				{
					cleanDataBeans.addElement(bean);
				}
				// Beans with errors are left out
				else
				{
					String errMsg = "# Error Databean(s): \n";
					for (int k = 0; k < errorCollection.size(); ++k)
					{
						RMCErrorInfo rmcError = (RMCErrorInfo) errorCollection.elementAt(k);
						errMsg += "The error Id is: " + rmcError.getErrorId() + " "
								+ "The error message is: " + rmcError.getErrorMessage() + "\n";
					}
				}
			}
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
		}
		CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
		return cleanDataBeans;
	}
}
