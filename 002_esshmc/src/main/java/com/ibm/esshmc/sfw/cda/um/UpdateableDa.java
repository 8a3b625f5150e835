package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruDACard;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 ***********************************************************************
 *
 *  COMPONENT      = cda_base
 *
 *  <br>DESCRIPTIVE_NAME = Class Model Object representing DA update element
 *
 ***********************************************************************
 */

public class UpdateableDa extends FruDACard implements MmUpdateableElement {
	private static final String TRACE_MASKT = "ECDAUDAT";
    private static final String TRACE_MASKF = "ECDAUDAF";
    private static final String TRACE_MASKD = "ECDAUDAD";

    public static final String CN = "UpdateableDa";

    /**
     * Not read by any method of this class.
     */
    private final int INVALID_RC = 100;
    /**
     * Not read by any method of this class.
     */
    private boolean CCL = true;

    /**
     * A reference to the Update Package that this element is within
     */
    public CdaUpdatePackage parentPackage = null;

	/**
	 * attributes
	 */
	/**
	 * MMU keys - used to query MMU
	 */
	private static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
	private static final String STORAGE_FACILITY_IMAGE_MTMS = "storageFacilityImageMTMS";
	private static final String ENCLOSURE_MTMS = "enclosureMTMS";
	private static final String LOCATION_CODE = "locationCode";
	private static final String PART_NUMBER = "partNumber";
	private static final String SERIAL_NUMBER = "serialNumber";
	private static final String LOGICAL_NAME = "logicalName";
	private static final String EC_LEVEL = "ecLevel";
	private static final String FIRMWARE_LEVEL = "firmwareLevel";
	private static final String FEATURE_CODE = "featureCode";
	// server DA is attached to. For example, 1
	private static final String SERVER = "server";
	private static final String INTERFACE_IDENTIFIER = "interfaceIdentifier";
	private static final String DA_PAIR = "daPair";
	// overall state of the DA
	private static final String STATE = "state";
	private static final String POWER_STATE = "powerState";
	private static final String SERVICE_STATE = "serviceState";
	/**
	 * Only these names are sent in the RMC query and handled by setAttributesFromRM; the other
	 * keys' branches there take effect only if their names are added to this array.
	 */
	private static String[] propertiesToQueryRMC = {
			STORAGE_FACILITY_MTMS, STORAGE_FACILITY_IMAGE_MTMS, LOCATION_CODE
		};

	/**
	 * attributes that can be queried from RMC,
	 * named like the strings in propertiesToQueryRMC
	 */
	protected String storageFacilityMTMS;
	protected String storageFacilityImageMTMS;
	protected String enclosureMTMS;
	protected String locationCode;
	protected String partNumber;
	protected String serialNumber;
	protected String logicalName;
	protected String ecLevel;
	protected String firmwareLevel;
	protected String featureCode;
	protected int server;
	protected int[] interfaceIdentifier;
	protected int daPair;
	protected int state;
	protected int powerState;
	protected int serviceState ;
	protected boolean skipUpdate;


	/**
	 * implement UpdateableElement interface for updating Drawer Adapter
	 */
	/**
	 * No args constructor of UpdateableDa
	 */
	public UpdateableDa() {
		super();

		String MN = "UpdateableDa";
		CdaTrace.begin(TRACE_MASKT, CN, MN, "");

		storageFacilityMTMS = null;
		storageFacilityImageMTMS = null;
		enclosureMTMS = null;
		locationCode = null;
		partNumber = null;
		serialNumber = null;
		logicalName = null;
		ecLevel = null;
		firmwareLevel = null;
		featureCode = null;
		server = 0;
		interfaceIdentifier = null;
		daPair = 0;
		// Codes as reported by the resource manager; 0 means the state has not been read yet.
		state = 0;	// 1 - failed; 2 - degraded; 4 - warning; 5 - good; 6 - inactive; 7 - offline; 0 - undetermined.
		powerState = 0;	// 5, good
		serviceState = 0; // 5, good
		skipUpdate = false;

		CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	}

	/**
	 * Deactivate Application Code
	 * Calls RMC function to deactivate the application code.
	 * Specified elements deactivated are determined from the attributes of 'this.'
	 * @ throws CdaException
	 */
	public void updateApplicationDeactivate() throws CdaException {

		String MN = "updateApplicationDeactivate";
		CdaTrace.begin(TRACE_MASKT, CN, MN, "");

		try
		{
		    // application level deactivate
		    Map getProperties = getProperties();
		    // Resource action on the DA is selected by the SFI MTMS and location code in the base
		    // class properties, which setAttributesFromRM stores under "LOCATION" and
		    // CdaSD.CDA_SFI_MTMS.
		    Map[] daReturnData = ResourceActionUtilities.runLparResourceAction(
		    		"IBM.EssDA",
					"applicationLevelDeactivateRepair",
					(String)getProperties.get(CdaSD.CDA_SFI_MTMS),
					(String)getProperties.get("LOCATION"),
					null);

		    // An empty result means no response came back; an error response is traced and fails
		    // the deactivate.
		    if(daReturnData.length == 0)
		    {
		    	// All is well
		    }
		    else
		    {
		    	Map returnMap = daReturnData[0];
		    	String responseError = (String) returnMap.get("ResponseError");
		    	if(responseError != null)
		    	{
		    		String responseErrorId =  (String) returnMap.get("ResponseErrorId");
		    		CdaTrace.error(TRACE_MASKT, CN, MN, (new StringBuffer("ERROR, ResponseError = " ).append(responseError).
		    				append(", ResponseErrorId = ").append(responseErrorId)).toString());
		    		throw new CdaException("ResponseError = " + responseError + ", ResponseErrorId = " + responseErrorId);
		    	}
		    }
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, MN, "exception caught");
			// Only exceptions thrown by the resource action abort the step; they are wrapped in
			// CdaException.
			throw new CdaException(e);
		}

		CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	}

	/**
	 * Activate Application Code
	 * Calls RMC function to activate the application code.
	 * Specified elements activated are determined from the attributes of 'this.'
	 * @ throws CdaException
	 */
	public void updateApplicationActivate() throws CdaException {

		String MN = "updateApplicationActivate";
		CdaTrace.begin(TRACE_MASKT, CN, MN, "");

		try
		{
		    // application level activate
		    Map getProperties = getProperties();
		    Map[] daReturnData = ResourceActionUtilities.runLparResourceAction(
		    		"IBM.EssDA",
					"applicationLevelActivateRepair",
					(String)getProperties.get(CdaSD.CDA_SFI_MTMS),
					(String)getProperties.get("LOCATION"),
					null);

		    // As with deactivate, an error response is traced and fails the activate.
		    if(daReturnData.length == 0)
		    {
		    	// All is well
		    }
		    else
		    {
		    	Map returnMap = daReturnData[0];
		    	String responseError = (String) returnMap.get("ResponseError");
		    	if(responseError != null)
		    	{
		    		String responseErrorId =  (String) returnMap.get("ResponseErrorId");
		    		CdaTrace.error(TRACE_MASKT, CN, MN, (new StringBuffer("ERROR, ResponseError = " ).append(responseError).
		    				append(", ResponseErrorId = ").append(responseErrorId)).toString());
		    		throw new CdaException("ResponseError = " + responseError + ", ResponseErrorId = " + responseErrorId);
		    	}
		    }
		}
		catch (Exception e)
		{
			CdaTrace.error(TRACE_MASKT, CN, MN, "exception caught");
			throw new CdaException(e);
		}

		CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	}

	/**
	 * Perform Install Update
	 * No operation for a DA; only traces the call.
	 * throws CdaException
	 */
	public void updateElementInstall() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementInstall", "NOOP");
		return;
	}

	/**
	 * Perform Deactivate Update
	 * No operation for a DA; only traces the call.
	 * throws CdaException
	 */
	public void updateElementDeactivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementDeactivate", "NOOP");
		return;
	}

	/**
	 * Perform Activate Update (Swap)
	 * No operation for a DA; only traces the call.
	 * @throws CdaException
	 */
	public void updateElementActivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementActivate", " NOOP");
		return;
	}


//---------------------------- required when using a "compound task" in the map ---------------------------//

	/**
	 * Activate Setlock
	 * No operation for a DA; only traces the call.
	 * throws CdaException
	 */
	public void updateActivateSetlock() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetlock", "NOOP");
		return;
	}

	/**
	 * Activate Setup Update (Swap)
	 * No operation for a DA; only traces the call.
	 * throws CdaException
	 */
	public void updateActivateSetup() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetup", "NOOP");
		return;
	}

	/**
	 * Activate Cleanup Update (Swap)
	 * No operation for a DA; only traces the call.
	 * throws CdaException
	 */
	public void updateActivateCleanup() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateCleanup", "NOOP");
		return;
	}

	/**
	 * Activate Unlock
	 * No operation for a DA; only traces the call.
	 * throws CdaException
	 */
	public void updateActivateUnlock() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateUnlock", "NOOP");
		return;
	}

//---------------------------- END required when using a "compound task" in the map ---------------------------//

	/**
	 * Update Drawer Adapter elements are not updated in pairs.
	 * @return boolean  -- false
	 */
	public boolean worksInPair() {
		CdaTrace.inout(TRACE_MASKT, CN, "worksInPair", "");
		return false;
	}

	/**
	 * Specifies an estimate for the length of time it takes to update a DA.
	 * @return long -- 10
	 */
	public long updateTime() {
		CdaTrace.inout(TRACE_MASKT, CN, "updateTime", "");
		// Estimate returned to the caller; the unit is the caller's.
		return 10;
	}

	/**
	 * Query the Resource Manager for the DAs of a storage facility image
	 * @param sfiMtms -- MTMS of the storage facility image
	 * @return maps of the queried attributes, one per DA
	 * @throw CdaException if the query fails or returns no DA
	 */
	public static Map[] queryRMvalues(String sfiMtms) throws CdaException {
		String MN = "queryRMvalues";
		CdaTrace.begin(TRACE_MASKT, CN, MN, "SFI MTMS: " + sfiMtms);

		Map[] DAlist;
		final Vector inputVector = new Vector();

		// Each name in propertiesToQueryRMC becomes one attribute requested for every IBM.EssDA
		// resource.
		for (int i = 0; i < propertiesToQueryRMC.length; i++) {
			CdaTrace.entry(TRACE_MASKD, CN, MN,
					"adding property: [" + propertiesToQueryRMC[i] + "] to query");
			inputVector.add(propertiesToQueryRMC[i]);
		}

		CdaTrace.entry(TRACE_MASKD, CN, MN,
				"CdaGenericQuery (< Vector with previous traced values>,IBM.EssDA,storageFacilityImageMTMS," + sfiMtms + ")");
		try {
			// Query RMC for the DAs of this storage facility image
			DAlist = QueryRMC.cdaGenericQueryServiceObjectRM(inputVector,
					"IBM.EssDA", "storageFacilityImageMTMS", sfiMtms);

			// Both a failed connection (null) and no adapters (empty) count as errors, so callers
			// can index the result without checking.
			if (DAlist == null || DAlist.length == 0) {
				// Error couldn't connect to RMC or no adapters present at all
				throw new CdaException(
						"RMC did not return any object for IBM.EssDA");
			}
		} catch (Exception e) {
			// The CdaException thrown just above is caught here too and wrapped again in a new
			// CdaException.
			CdaException ce = new CdaException(e);
			throw ce;

		}
		CdaTrace.exit(TRACE_MASKT, CN, MN, "");

		return DAlist;
	}

	public void setAttributesFromRM(Map map) throws CdaException {
		int i;
		String MN = "setAttributesFromRM";
	    CdaTrace.begin(TRACE_MASKT, CN, MN, "");

	    try
		{
		    // Only names present in propertiesToQueryRMC are copied; a listed name absent from the
		    // map gives a null entry and so an exception, wrapped below.
		    for (i = 0; i < propertiesToQueryRMC.length; i++) {
		        if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS)) {
		        	storageFacilityMTMS = ((CtString)map.get(STORAGE_FACILITY_MTMS)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_IMAGE_MTMS)) {
		        	storageFacilityImageMTMS = ((CtString)map.get(STORAGE_FACILITY_IMAGE_MTMS)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_MTMS)) {
		        	enclosureMTMS = ((CtString)map.get(ENCLOSURE_MTMS)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE)) {
		        	locationCode=((CtString)map.get(LOCATION_CODE)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(PART_NUMBER)) {
		        	partNumber=((CtString)map.get(PART_NUMBER)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERIAL_NUMBER)) {
		        	serialNumber=((CtString)map.get(SERIAL_NUMBER)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOGICAL_NAME)) {
		        	logicalName=((CtString)map.get(LOGICAL_NAME)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(EC_LEVEL)) {
		        	ecLevel=((CtString)map.get(EC_LEVEL)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(FIRMWARE_LEVEL)) {
		        	firmwareLevel=((CtString)map.get(FIRMWARE_LEVEL)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(FEATURE_CODE)) {
		        	featureCode=((CtString)map.get(FEATURE_CODE)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERVER)) {
		        	server=((CtInt32)map.get(SERVER)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_IDENTIFIER)) {
		        	CtInt32[] interfID =((CtInt32[])map.get(INTERFACE_IDENTIFIER));
		        	// Copies the CtInt32 array into plain ints, one entry per interface; an empty
		        	// array gives an empty int array.
		        	interfaceIdentifier = new int[interfID.length];
		        	for (int k = 0; k < interfID.length; k ++){
		        		interfaceIdentifier[k] =interfID[k].getData();
		        	}
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DA_PAIR)) {
		        	daPair=((CtInt32)map.get(DA_PAIR)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STATE)) {
		        	state=((CtInt32)map.get(STATE)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(POWER_STATE)) {
		        	powerState=((CtInt32)map.get(POWER_STATE)).getData();
		        } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERVICE_STATE)) {
		        	serviceState=((CtInt32)map.get(SERVICE_STATE)).getData();
		        }

		      }
		    // A location code is required because it names the DA in every resource action.
		    if (locationCode == null) {
		    	throw new CdaException("location code has not been set!");
		    }
		    //store LOCATION and SFI MTMS in the base class properties
		    Map propertyMap = new HashMap();
		    propertyMap.put("LOCATION", this.locationCode);
            // parentPackage must be set before this call; a null parent ends up as a wrapped
            // CdaException.
            CdaUpdateBundle parentBundle = this.parentPackage.getParentUpdateBundle();
            propertyMap.put(CdaSD.CDA_SFI_MTMS, parentBundle.getSfiId());
            this.setProperties(propertyMap);
		}
	    catch (Exception e)
	    {
	    	// CdaExceptions pass through unchanged so the "location code" message is kept.
	    	if(e instanceof CdaException)
	    	{
	    		throw (CdaException)e;
	    	}
	    	else
	    	{
	    		throw new CdaException(e);
	    	}
	    }

	    CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	  }

	  /**
	   * Asks the DA resource manager whether a code update is required.
	   * @return String -- CdaSD.TRUE, CdaSD.FALSE or CdaSD.UNDETERMINED
	   */
	  public String isUpdateRequired() {
		String MN = "isUpdateRequired";
	    CdaTrace.begin(TRACE_MASKT, CN, MN, "");

	    try
		{
		    // application level check required
		    Map getProperties = getProperties();
		    Map[] daReturnData = ResourceActionUtilities.runLparResourceAction(
		    		"IBM.EssDA",
					"daCodeUpdateCheck",
					(String)getProperties.get(CdaSD.CDA_SFI_MTMS),
					(String)getProperties.get("LOCATION"),
					null);

		    // Only an error response carries the answer: ResponseErrorId "0" means no update, "1"
		    // means update, anything else undetermined.
		    if(daReturnData.length != 0)
		    {
		    	Map returnMap = daReturnData[0];
		    	String responseError = (String) returnMap.get("ResponseError");
		    	if(responseError != null)
		    	{
		    		String responseErrorId =  (String) returnMap.get("ResponseErrorId");
		        	String daResult = "";
		        	// A null ResponseErrorId throws here and, through the catch, gives
		        	// UNDETERMINED.
		        	if (responseErrorId.equals("0"))
		        	{
		        		CdaTrace.exit(TRACE_MASKT, CN, MN, "");
		        		return CdaSD.FALSE; // explicitly does NOT need to be updated
		        	}
		        	if (responseErrorId.equals("1"))
		        	{
		        		CdaTrace.exit(TRACE_MASKT, CN, MN, "");
		        		return CdaSD.TRUE;  // explicitly does need to be updated
		        	}
		        	// if response id is ever something other than a 0 or a 1.
		        	CdaTrace.exit(TRACE_MASKT, CN, MN, "");
		        	return CdaSD.UNDETERMINED;
		    	}
		    }
		}
		catch (Exception e)
		{
			// Failures are only traced; the method never throws and reports UNDETERMINED instead.
			CdaTrace.error(TRACE_MASKT, CN, MN, "exception caught");
		}
		CdaTrace.exit(TRACE_MASKT, CN, MN, "");
	    return CdaSD.UNDETERMINED;
	  }

	  /**
	   * Compare location codes to determine the packages order
	   * @param obj - comparison UpdateableDa object
	   * @return -- returns int; comparator value
	   */
	  public int compareTo(Object obj) {
		String MN = "compareTo";
	    CdaTrace.begin(TRACE_MASKT, CN, MN, "");

	    int compare_val = 0;
	    // Any other type compares as equal (0); a null locationCode on this object throws.
	    if (obj instanceof UpdateableDa) {
	      UpdateableDa da = (UpdateableDa) obj;
	      // Plain string order of location codes, so packages run in that order.
	      compare_val = locationCode.compareTo(da.locationCode);
	    }

	    CdaTrace.exit(TRACE_MASKT, CN, MN, "");

	    return compare_val;
	  }

	/**
	 * @return the skipUpdate flag.
	 */
	public boolean getSkipUpdate() {
		CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate", String.valueOf(this.skipUpdate));
		return this.skipUpdate;
	}

	/**
	 * No operation for a DA; only traces the call.
	 */
	public void setSkipUpdateElementOfType(MmUpdateableElement elementToBeSkipped) {
		CdaTrace.inout(TRACE_MASKT, CN, "setSkipUpdateElementOfType", "NO-OP");
	}
}
