/*
 * Represents one storage enclosure as a firmware-updateable element and gets its identity from the
 * resource manager. The static queryRMvalues call fetches one Map per enclosure on a storage
 * facility image. setAttributesFromRM then fills an instance from one such Map, which sets the
 * location code that compareTo orders by. updateElementActivate runs the enclosure code update as
 * an RMC class action and then queries its status. The other update lifecycle hooks only trace, so
 * activation is the only step that reaches the enclosures. The instance's parentPackage must be
 * assigned before setAttributesFromRM runs, because the SFI id is read through it.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageEnclosure;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtArray;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

public class UpdateableSe extends FruStorageEnclosure 
	implements MmUpdateableElement {

	//
	// Trace Masks
	//
	private static final String TRACE_MASKT = "ECDAUSET";
	/**
	 * TRACE_MASKT covers begin, exit and error traces, and TRACE_MASKD covers the step-by-step
	 * detail traces.
	 */
	private static final String TRACE_MASKF = "ECDAUSEF";
	private static final String TRACE_MASKD = "ECDAUSED";
	
	/**
	 * Passed as the class name argument of every CdaTrace call in this class.
	 */
	static public final String CN = "UpdateableSe";

	//
	// attributes
	//
	public CdaUpdatePackage parentPackage = null;
	
	//
	// StorageEnclosure Properties
	//
	private static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
	/**
	 * These names are the keys looked up in the Map that setAttributesFromRM receives.
	 */
	private static final String STORAGE_FACILITY_IMAGE_MTMS = 
		"storageFacilityImageMTMS";
	private static final String ENCLOSURE_MTMS = "enclosureMTMS";
	private static final String LOCATION_CODE = "locationCode";
	private static final String SERIAL_NUMBER = "serialNumber";
	private static final String RACK_NUMBER = "rackNumber";
	private static final String ENCLOSURE_NUMBER = "enclosureNumber";
	private static final String FEATURE_CODE = "featureCode";
	/**
	 * Unlike the other names, this one is read as a CtInt32[] and copied element by element into
	 * an int[].
	 */
	private static final String INTERFACE_IDENTIFIERS = "interfaceIdentifiers";
	private static final String INTERFACE_ADDRESS = "interfaceAddress";
	/**
	 * Names from here down are read as single CtInt32 values, but only when they also appear in
	 * propertiesToQueryRMC.
	 */
	private static final String NUMBER_OF_SLOTS = "numberOfSlots";
	private static final String NUMBER_OF_DEVICES = "numberOfDevices";
	private static final String DA_PAIR = "daPair";
	private static final String FRONT_BACK_LOCATION = "frontBackLocation";
	private static final String PACK_LEVEL = "packLevel";
	private static final String PHYSICAL_ID = "physicalId";
	private static final String SERVICE_STATE = "serviceState";
	
	// This list contains the fru properties that we should query
	// from the RM
	private static String[] propertiesToQueryRMC =  
	{ 
			STORAGE_FACILITY_MTMS,
			STORAGE_FACILITY_IMAGE_MTMS,
			ENCLOSURE_MTMS,
			LOCATION_CODE
	};
	
	//
	// attributes
	//
	protected String storageFacilityMTMS = null;
	/**
	 * Only the four properties listed in propertiesToQueryRMC are filled by setAttributesFromRM,
	 * so the other fields keep these defaults unless set elsewhere.
	 */
	protected String storageFacilityImageMTMS = null;
	protected String enclosureMTMS = null;
	protected String locationCode = null;
	protected String serialNumber = null;
	protected String rackNumber = null;
	protected String enclosureNumber = null;
	protected String featureCode = null;
	/**
	 * Stays null until an interfaceIdentifiers entry is read, and then has one slot per CtInt32
	 * returned.
	 */
	protected int [] interfaceIdentifiers = null;
	protected int interfaceAddress = 0;
	protected int numberOfSlots = 0;
	protected int numberOfDevices = 0;
	protected int daPair = 0;
	protected int frontBackLocation = 0;
	protected int packLevel = 0;
	protected int physicalId = 0;
	protected int serviceState = 0;
	
	//
	// Fields needed for skipping updates to some code levels.
	//
	protected boolean skipUpdate = false;
	

/*
 * 	********************************************************
 * 		MmUpdateableElement Interface Implemented Methods 
 * 	********************************************************
 */

	/** 
	 * Activates firmware updates to this Se. Throws a CdaException
	 * if the update action reports an error or fails.
	 */
	public void updateElementActivate() throws CdaException {
		String methodName = "updateElementActivate";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"");

		try {
			// A fresh class service is built on each activation, so the session scope below is set
			// again on every call.
			RMCClassServiceImpl classEss = new RMCClassServiceImpl();
			
			HashMap args = new HashMap();
			// The environment must be set before invokeAction, because the action runs under the
			// session scope given here.
			args.put("sessionScope","DM");
			classEss.setEnvironment(args);
			CdaTrace.entry(TRACE_MASKD,CN,methodName,"# Environment Set...");
			
	        // The action input is a structured value holding a single CtArray that contains one
	        // CtString.
	        CtString parm1 = new CtString(new String("e"));
			CtArray arrayStr = new CtArray(19,
					new CtString[] {parm1});
			CtDataType[] parameter = new CtDataType[] {arrayStr};
			CtStructuredData strucData = new CtStructuredData(parameter);
			
			// This runs seCodeUpdate against the IBM.EssStorageEnclosure class as a whole, not
			// against a single resource.
			Map[] updateResult = classEss.invokeAction("seCodeUpdate", 
					"IBM.EssStorageEnclosure", null, 0,
					strucData);
			CdaTrace.entry(TRACE_MASKD,CN,methodName,
			"# UpdateAction invoked...");
			
			//
			// Check the response of the UPDATE
			//
			if (updateResult != null){
				if (updateResult.length != 0){
					CdaTrace.entry(TRACE_MASKT,CN,methodName,
					"Map contains response.");
					
					// Only the first Map is examined. If it has no ResponseErrorId, the method
					// ends normally without running the status action.
					Map updateMap = (Map)updateResult[0];
					if (updateMap.containsKey("ResponseErrorId")){
						CdaTrace.error(TRACE_MASKT,CN,methodName,
							"Map contains ResponseErrorId.");
						String updateErrorId = updateMap.get(
							"ResponseErrorId").toString();
						String updateError = 
							updateMap.get("ResponseError").toString();
						CdaTrace.error(TRACE_MASKT,CN,methodName,
							"ERROR, ResponseErrorId = " + updateErrorId);
						CdaTrace.error(TRACE_MASKT,CN,methodName,
							"ERROR, ResponseError = " + updateError);
						// This CdaException is thrown inside the try block, so the catch below
						// wraps it in another CdaException before it reaches the caller.
						throw new CdaException(
							"SE Update Failed, ResponseErrorId = " + 
							updateErrorId + ", ResponseError = " + updateError);
					}
					
				}else if (updateResult.length == 0){
					CdaTrace.entry(TRACE_MASKD,CN,methodName,
							"Response Map length is 0");
					CdaTrace.entry(TRACE_MASKD,CN,methodName,
							"# Update Response SUCCESSFULL");
					
					// The status action takes no input. Its outcome is only traced, so a status
					// error does not make activation fail.
					Map[] statusResult = classEss.invokeAction("seCodeUpdateStatus",
							"IBM.EssStorageEnclosure", null, 0, null);
					CdaTrace.entry(TRACE_MASKD,CN,methodName,
							"#StatusAction invoked...");
					
					if(statusResult != null){
						if(statusResult.length != 0){
							Map updateStatusMap = (Map)statusResult[0];
							if (updateStatusMap.containsKey("ResponseErrorId")){
								String updateStatusErrorId = (String)updateStatusMap.get("ResponseErrorId");
								CdaTrace.error(TRACE_MASKT,CN,methodName,
										"ERROR, ResponseErrorId = " + updateStatusErrorId);								
							}else if(updateStatusMap.containsKey("seCodeUpdateStatusOut")){
								CdaTrace.entry(TRACE_MASKT,CN,methodName,
										"Map contains seCodeUpdateStatusOut.");
								// The status output is expected as a CtArray and is logged through
								// its toString.
								CtArray seCodeUpdateStatusOut = (CtArray)updateStatusMap.get("seCodeUpdateStatusOut");
								CdaTrace.entry(TRACE_MASKT,CN,methodName,
										"seCodeUpdateStatusOut = " + seCodeUpdateStatusOut.toString());
							}
						}else if(statusResult.length == 0){
							CdaTrace.error(TRACE_MASKD,CN,methodName,
									"Response Map length is 0");
						}
					}
				}
			}else if (updateResult == null){
				CdaTrace.error(TRACE_MASKD,CN,methodName,
						"Response Map was NULL");
				// Like the error above, this is rewrapped by the catch, so callers see a
				// CdaException whose cause is a CdaException.
				throw new CdaException("Null response map from seCodeUpdate");
			}

		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,methodName,
				"UPDATE FAILED exception caught");
			throw new CdaException(e);
		}

		// The exit trace is written only when no exception was thrown.
		CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
	}

	// NOOP
	public void updateApplicationDeactivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateApplicationDeactivate",
			"NOOP");
	}

	// NOOP
	public void updateElementInstall() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateElementInstall",
			"NOOP");
	}
	
	// NOOP
	public void updateApplicationActivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateApplicationActivate",
			"NOOP");
	}
	
	// NOOP
	public void updateElementDeactivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateElementDeactivate",
			"NOOP");
	}

	// NOOP
	public void updateActivateSetlock() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateActivateSetlock",
			"NOOP");
	}

	// NOOP
	public void updateActivateSetup() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateActivateSetup",
			"NOOP");
	}

	// NOOP
	public void updateActivateCleanup() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateActivateCleanup",
			"NOOP");
	}

	// NOOP
	public void updateActivateUnlock() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateActivateUnlock",
			"NOOP");
	}
	
	/*
	 *	RETURNS: FALSE 
	 */
	public boolean worksInPair() {
		return false;		
	}

	/*
	 *	RETURNS: 10 --always.
	 */	
	public long updateTime() {
		return 10;
	}
	
/*
 * ********************************************************
 * 		UpdateableSe Specific Methods
 * ********************************************************
 */

	/**
	 * Queries the RM for the property values defined in the 
	 * propertiesToQueryRMC String[] for all Ses on the passed SFI.
	 */
	public static Map[] queryRMvalues(String sfiMtms) throws CdaException{
		String methodName = "queryRMvalues";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"SFI MTMS: " + sfiMtms);
		
		// The fixed property list is copied into a Vector for the query helper, and each name is
		// traced as it is added.
		Vector propertiesToQuery = new Vector();
		for (int i = 0; i < propertiesToQueryRMC.length; i++){
			CdaTrace.entry(TRACE_MASKD,CN,methodName, 
				"adding property: [" + propertiesToQueryRMC[i] + "] to query");
			propertiesToQuery.add(propertiesToQueryRMC[i]);
		}
		CdaTrace.entry(TRACE_MASKD,CN,methodName, 
			"CdaGenericQuery (< Vector with previous traced values>," +
			"IBM.EssStorageEnclosure,storageFacilityImageMTMS," +
			sfiMtms + ")");
		Map[] rmFcSet = null;
		try {
			// The query selects enclosures whose storageFacilityImageMTMS equals sfiMtms. Whatever
			// the helper returns, null included, is passed back unchanged.
			rmFcSet = QueryRMC.cdaGenericQueryServiceObjectRM(
				propertiesToQuery,"IBM.EssStorageEnclosure",
				"storageFacilityImageMTMS", sfiMtms);
		} catch (Exception e){
			// Any failure in the query helper reaches the caller as a CdaException wrapping the
			// original exception.
			throw new CdaException(e);
		}
		return rmFcSet;
	}
	
	/*
	 * Run through the propertiesToQueryRMC list and pick out the values from the
	 * Map --setting each attribute as appropriate.
	 */
	public void setAttributesFromRM(Map prop) throws CdaException{
		try {
			// The loop follows propertiesToQueryRMC, not the Map's keys, so extra keys in prop are
			// ignored. A listed key missing from prop casts null and fails with a
			// NullPointerException, which the catch turns into a CdaException.
			for(int i = 0; i < UpdateableSe.propertiesToQueryRMC.length; i++){
				// Names are matched ignoring case, but the Map is always read with the exact
				// constant, so prop's keys must match the constants' case.
				if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS)){
					this.storageFacilityMTMS = ((CtString)prop.get(STORAGE_FACILITY_MTMS)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_IMAGE_MTMS)){
					this.storageFacilityImageMTMS = ((CtString)prop.get(STORAGE_FACILITY_IMAGE_MTMS)).getData();					
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_MTMS)){
					this.enclosureMTMS = ((CtString)prop.get(ENCLOSURE_MTMS)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE)){
					this.locationCode = ((CtString)prop.get(LOCATION_CODE)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERIAL_NUMBER)){
					this.serialNumber = ((CtString)prop.get(SERIAL_NUMBER)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(RACK_NUMBER)){
					this.rackNumber = ((CtString)prop.get(RACK_NUMBER)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_NUMBER)){
					this.enclosureNumber = ((CtString)prop.get(ENCLOSURE_NUMBER)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(FEATURE_CODE)){
					this.featureCode = ((CtString)prop.get(FEATURE_CODE)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_IDENTIFIERS)){
					// The RM value for this property is a CtInt32 array. Each element's data is
					// unboxed into the int array in the same order.
					CtInt32 [] tmpResults = (CtInt32[])prop.get(INTERFACE_IDENTIFIERS);
					this.interfaceIdentifiers = new int[tmpResults.length];
					for (int j = 0; j < tmpResults.length; j++){
						this.interfaceIdentifiers[j] = tmpResults[j].getData();
					}
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_ADDRESS)){
					this.interfaceAddress = ((CtInt32)prop.get(INTERFACE_ADDRESS)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(NUMBER_OF_SLOTS)){
					this.numberOfSlots = ((CtInt32)prop.get(NUMBER_OF_SLOTS)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(NUMBER_OF_DEVICES)){
					this.numberOfDevices = ((CtInt32)prop.get(NUMBER_OF_DEVICES)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(DA_PAIR)){
					this.daPair = ((CtInt32)prop.get(DA_PAIR)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(FRONT_BACK_LOCATION)){
					this.frontBackLocation = ((CtInt32)prop.get(FRONT_BACK_LOCATION)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(PACK_LEVEL)){
					this.packLevel = ((CtInt32)prop.get(PACK_LEVEL)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(PHYSICAL_ID)){
					this.physicalId = ((CtInt32)prop.get(PHYSICAL_ID)).getData();
				}else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERVICE_STATE)){
					this.serviceState = ((CtInt32)prop.get(SERVICE_STATE)).getData();
				}
			}
			
			//
			// Store the location and SFI MTMS as properties
			//
			if (this.locationCode == null){
				throw new CdaException("location code has not been set!");
			}
			
			HashMap bucket = new HashMap();
			bucket.put("LOCATION",this.locationCode);
			// get the sfi mtms from the parentPackage
			CdaUpdateBundle parentBundle = parentPackage.getParentUpdateBundle();
			bucket.put(CdaSD.CDA_SFI_MTMS,parentBundle.getSfiId());
			// Both values are handed to the inherited setProperties in one Map.
			this.setProperties(bucket);
			
		} catch (Exception e){
			// CdaExceptions thrown above, such as the missing location code, pass through
			// unchanged. Any other exception is wrapped in a new CdaException.
			if (e instanceof CdaException){
				throw (CdaException)e;
			}else{
				throw new CdaException(e);
			}
		}
	}
	
	/*
	 * Compare based off of location code.
	 */
	public int compareTo(Object comapareTo){
		String methodName = "compareTo";
		CdaTrace.begin(TRACE_MASKT,CN,methodName,"");
		int retval = 0;
		// An argument that is not an UpdateableSe compares as equal, giving 0.
		if (comapareTo instanceof UpdateableSe){
			UpdateableSe beingCompared = (UpdateableSe)comapareTo;
			// This is plain String ordering. For example, "U1".compareTo("U2") gives '1' minus
			// '2', which is -1. The receiver's locationCode must be non-null, so
			// setAttributesFromRM has to run first.
			retval = this.locationCode.compareTo(beingCompared.locationCode);
		}
		CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
		return retval;
	}

	
	/*
	 * Return the skipUpdate attribute.
	 */
	public boolean getSkipUpdate() {
		// Nothing in this class sets skipUpdate, so it stays false unless other code changes it.
		CdaTrace.inout(TRACE_MASKT,CN,"getSkipUpdate", String.valueOf(this.skipUpdate));
		return this.skipUpdate;
	}
	
	
	// NOOP
	public void setSkipUpdateElementOfType(MmUpdateableElement elem) {
		// The passed element is ignored and skipUpdate is left as it is.
		CdaTrace.inout(TRACE_MASKT,CN,"setSkipUpdateElementOfType", "NO-OP");
	}


}
