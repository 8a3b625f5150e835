/*
 * Presents a DDM as an element the update manager can step through, but every update phase method
 * here only writes one trace entry and returns. The static queryRMvalues fetches property maps
 * from the RMC resource class IBM.EssDDM for one storage facility image. Each map is then passed
 * to setAttributesFromRM on an instance whose parentPackage is already set. That method copies the
 * listed properties into fields, insists on a location code, and stores LOCATION plus the parent
 * bundle's SFI id through the inherited setProperties. Instances are ordered by location code in
 * compareTo.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruDDM;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Class UpdateableDdm - Updatable DDM
 
 */
public class UpdateableDdm extends FruDDM implements MmUpdateableElement {
	// trace related
	private static final String TRACE_MASKT = "ECDAUDDT";
	private static final String TRACE_MASKF = "ECDAUDDF";
	private static final String TRACE_MASKD = "ECDAUDDD";
	public static final String CN = "UpdateableDdm";
    
	/**
	 * Must be assigned before setAttributesFromRM runs, because that method walks from this
	 * package to its parent update bundle to read the SFI id; a null here ends as a CdaException
	 * wrapping the NullPointerException.
	 */
	public CdaUpdatePackage parentPackage = null;	// required for traversal upwards
    
    // RM property values
    private static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
    private static final String STORAGE_FACILITY_IMAGE_MTMS = "storageFacilityImageMTMS";
    private static final String ENCLOSURE_MTMS = "enclosureMTMS";
    private static final String LOCATION_CODE = "locationCode";
    private static final String PART_NUMBER = "partNumber";
    private static final String SERIAL_NUMBER = "serialNumber";
    private static final String EC_LEVEL = "ecLevel";
    private static final String FIRMWARE_LEVEL = "firmwareLevel";
    private static final String DA_PAIR = "daPair";
    private static final String INTERFACE_IDENTIFIER = "interfaceIdentifier";    
    private static final String DISK_SERIAL_NUMBER = "diskSerialNumber";
    private static final String DISK_MANUFACTURER = "diskManufacturer";
    private static final String DISK_CAPACITY = "diskCapacity";
    private static final String DISK_RPM = "diskRPM";
    private static final String DISK_INTERFACE_TYPE = "diskInterfaceType";
    private static final String DISK_INTERFACE_RATE = "diskInterfaceRate";
    private static final String DISK_USAGE = "diskUsage";
    private static final String ARRAY_SITE = "arraySite";
    private static final String ARRAY_SITE_POSITION = "arraySitePosition";
    private static final String MIGRATION_DISK_SERIAL_NUMBER = "migrationDiskSerialNumber";
    private static final String TEMPERATURE_STATUS = "temperatureStatus";
    private static final String STATE = "state";
    private static final String SERVICE_STATE = "serviceState";
    private static final String DDM_NAME = "ddmName";
    
    /**
     * Drives both the RMC query and the field copy: only these names are requested, and
     * setAttributesFromRM fills only the fields whose names appear here. A new attribute therefore
     * needs an entry in this array as well as its branch in setAttributesFromRM.
     */
    private static String propertiesToQueryRMC[] =
    {
        STORAGE_FACILITY_MTMS,
        STORAGE_FACILITY_IMAGE_MTMS,
        LOCATION_CODE
    };
    
    /****************************************
     * RM attribute values
     */    
    protected String storageFacilityMTMS = null;
    protected String storageFacilityImageMTMS = null; 
    protected String enclosureMTMS = null;
    protected String locationCode = null;
    protected String partNumber = null;
    protected String serialNumber = null;
    protected String ecLevel = null;
    protected String firmwareLevel = null;
    /**
     * Integer attributes keep their default of 0, and string attributes stay null, unless their
     * property name is listed in propertiesToQueryRMC.
     */
    protected int daPair = 0;
    /**
     * Filled from a CtInt32 array, one int per element, in the same order.
     */
    protected int[] interfaceIdentifier = null;
    protected String diskSerialNumber = null;
    protected String diskManufacturer = null;
    protected int diskCapacity = 0;
    protected int diskRPM = 0;
    protected String diskInterfaceType = null;
    protected int diskInterfaceRate = 0;
    protected int diskUsage = 0;
    protected int arraySite = 0;
    protected int arraySitePosition = 0;
    protected int migrationDiskSerialNumber = 0;
    protected int temperatureStatus = 0;
    protected int state = 0;
    protected int serviceState = 0;
    protected String ddmName = null;

    /**
     * Only read by getSkipUpdate; no method in this class sets it, so it stays false here.
     */
    protected boolean skipUpdate = false;
		
	/**
	 * This and the following phase methods leave the element's state untouched, so the update
	 * manager may call them in any order.
	 */
	public void updateElementActivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementActivate", "NOOP - DDM Update is done through DDM Utilities!!!!!!!");
	}
	public void updateApplicationDeactivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementActivate", "NOOP");
	}
	public void updateElementInstall() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementInstall", "NOOP");
	}
	public void updateApplicationActivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateApplicationActivate", "NOOP");
	}
	public void updateElementDeactivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateElementDeactivate", "NOOP");
	}
	public void updateActivateSetlock() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetlock", "NOOP");
	}
	public void updateActivateSetup() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetup", "NOOP");
	}
	
	public void updateActivateCleanup() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateCleanup", "NOOP");
	}
	public void updateActivateUnlock() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateActivateUnlock", "NOOP");
	}
	
	/**
	 * Returns false for every DDM.
	 */
	public boolean worksInPair() {
		return false;
	}
	
    /*
     * default update time
     */
    public long updateTime(){
    	// A constant 10 for every instance, independent of any attribute read from RM.
    	return 10;
    }
    /**
	 * Gets the values of this element from RM
	 * @param sfiMtms Storage Facility Image MTMS
	 * @return array of Map objects containing property value pairs for this element
	 * @throws CdaException 
	 */
	public static Map[] queryRMvalues(String sfiMtms) throws CdaException {
        String CmN = "queryRMvalues";
        CdaTrace.begin(TRACE_MASKT, CN, CmN,"SFI MTMS: " + sfiMtms);
        // The property names are copied into a Vector because that is the form the QueryRMC call
        // takes them in.
        Vector property_list = new Vector();
        for (int i = 0; i < propertiesToQueryRMC.length; i++) {
            CdaTrace.entry(TRACE_MASKD, CN, CmN, "adding property: [" + propertiesToQueryRMC[i] + "] to query");
            property_list.add(propertiesToQueryRMC[i]);
        }
        CdaTrace.entry(TRACE_MASKD, CN, CmN, "CdaGenericQuery (< Vector with previous traced values>,IBM.EssDDM," + STORAGE_FACILITY_IMAGE_MTMS + "," + sfiMtms+")");
        Map[] pmList;
        try {
			// Queries IBM.EssDDM resources, filtered on the storageFacilityImageMTMS attribute
			// against sfiMtms. The result holds property maps keyed by name with RSCT Ct* values,
			// and any failure of the call is rethrown as a CdaException.
			pmList = QueryRMC.cdaGenericQueryServiceObjectRM(property_list, "IBM.EssDDM", STORAGE_FACILITY_IMAGE_MTMS, sfiMtms);
		} catch (Exception e) {
			throw new CdaException(e);
		}
    	return pmList;
	}

	/**
	 * Every listed key must be present and hold the type cast below: CtString for text, CtInt32
	 * for numbers, CtInt32[] for interfaceIdentifier. A missing key gives a NullPointerException
	 * and a wrong type a ClassCastException; both surface as CdaException.
	 */
	public void setAttributesFromRM(Map rmAttributes) throws CdaException {
		try {
			
			// Iterates the configured names rather than the map's keys, so extra entries in
			// rmAttributes are ignored. The name match ignores case.
			for (int i = 0; i < propertiesToQueryRMC.length; i++) {
	            if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS)) {
	                storageFacilityMTMS = (((CtString) rmAttributes.get(STORAGE_FACILITY_MTMS)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_IMAGE_MTMS)) {
	                storageFacilityImageMTMS = (((CtString) rmAttributes.get(STORAGE_FACILITY_IMAGE_MTMS)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(ENCLOSURE_MTMS)) {
	                enclosureMTMS = (((CtString) rmAttributes.get(ENCLOSURE_MTMS)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE)) {
	                locationCode = (((CtString) rmAttributes.get(LOCATION_CODE)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(PART_NUMBER)) {
	                partNumber = (((CtString) rmAttributes.get(PART_NUMBER)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERIAL_NUMBER)) {
	                serialNumber = (((CtString) rmAttributes.get(SERIAL_NUMBER)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(EC_LEVEL)) {
	                ecLevel = (((CtString) rmAttributes.get(EC_LEVEL)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(FIRMWARE_LEVEL)) {
	                firmwareLevel = (((CtString) rmAttributes.get(FIRMWARE_LEVEL)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DA_PAIR)) {
	                daPair = (((CtInt32) rmAttributes.get(DA_PAIR)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(INTERFACE_IDENTIFIER)) {
	                CtInt32[] tempInterfaceIdentifier = (CtInt32[])rmAttributes.get(INTERFACE_IDENTIFIER);
	                // An empty RM array yields a zero-length int[], not null.
	                interfaceIdentifier = new int[tempInterfaceIdentifier.length];
	                for(int j = 0; j< tempInterfaceIdentifier.length; j++){
	                	interfaceIdentifier[j] = tempInterfaceIdentifier[j].getData(); 
	                }
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DISK_SERIAL_NUMBER)) {
	                diskSerialNumber = (((CtString) rmAttributes.get(DISK_SERIAL_NUMBER)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DISK_MANUFACTURER)) {
	                diskManufacturer = (((CtString) rmAttributes.get(DISK_MANUFACTURER)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DISK_CAPACITY)) {
	                diskCapacity = (((CtInt32) rmAttributes.get(DISK_CAPACITY)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DISK_RPM)) {
	                diskRPM = (((CtInt32) rmAttributes.get(DISK_RPM)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DISK_INTERFACE_TYPE)) {
	                diskInterfaceType = (((CtString) rmAttributes.get(DISK_INTERFACE_TYPE)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DISK_INTERFACE_RATE)) {
	                diskInterfaceRate = (((CtInt32) rmAttributes.get(DISK_INTERFACE_RATE)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DISK_USAGE)) {
	                diskUsage = (((CtInt32) rmAttributes.get(DISK_USAGE)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(ARRAY_SITE)) {
	                arraySite = (((CtInt32) rmAttributes.get(ARRAY_SITE)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(ARRAY_SITE_POSITION)) {
	                arraySitePosition = (((CtInt32) rmAttributes.get(ARRAY_SITE_POSITION)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(MIGRATION_DISK_SERIAL_NUMBER)) {
	                migrationDiskSerialNumber = (((CtInt32) rmAttributes.get(MIGRATION_DISK_SERIAL_NUMBER)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(TEMPERATURE_STATUS)) {
	                temperatureStatus = (((CtInt32) rmAttributes.get(TEMPERATURE_STATUS)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STATE)) {
	                state = (((CtInt32) rmAttributes.get(STATE)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERVICE_STATE)) {
	                serviceState = (((CtInt32) rmAttributes.get(SERVICE_STATE)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(DDM_NAME)) {
	                ddmName = (((CtString) rmAttributes.get(DDM_NAME)).getData());
	            }	            
	        }
			
			// locationCode is the identity used by compareTo and by the LOCATION property, so an
			// instance without it is rejected before any property is stored.
			if(locationCode == null){
				throw new CdaException("location code has not been set!");
			}
			
			// Builds the element's properties from the loaded values. For example, locationCode
			// "U1" and a bundle SFI id "S" give {LOCATION=U1, CDA_SFI_MTMS key=S}, which is then
			// handed to setProperties.
			Map myProps = new HashMap();
    		myProps.put("LOCATION", locationCode);
    		CdaUpdateBundle updateBundle = parentPackage.getParentUpdateBundle();
    		myProps.put(CdaSD.CDA_SFI_MTMS, updateBundle.getSfiId() );
    		setProperties(myProps);			
			
		} catch (Exception e) {
			// CdaExceptions, including the location check above, pass through unchanged; any other
			// exception, such as a failed cast or null lookup, is wrapped.
			if (e instanceof CdaException) {
				throw (CdaException)e;
			} else {
				throw new CdaException(e);
			}
		}
	}
	
	/* (non-Javadoc)
     * @see java.lang.Comparable#compareTo(java.lang.Object)
     */
	public int compareTo(Object iObj) {
		String CmN = "compareTo";
		CdaTrace.begin(TRACE_MASKT, CN, CmN, "");		
		int cmpResult = 0;
		// An object of another type compares as 0. Two DDMs are ordered by String.compareTo on
		// their location codes, so "A1" sorts before "B1".
		if(iObj instanceof UpdateableDdm) {
			UpdateableDdm iDdm = (UpdateableDdm)iObj;
			// use the location code to compare two DDMs
			cmpResult = locationCode.compareTo(iDdm.locationCode);
        }
		CdaTrace.exit(TRACE_MASKT, CN, CmN, "");		
		return cmpResult;
	}
	
	public boolean getSkipUpdate() {
		CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate", String.valueOf(skipUpdate) );
		return skipUpdate;
	}
	/**
	 * Ignores iElem and changes no skip state.
	 */
	public void setSkipUpdateElementOfType(MmUpdateableElement iElem) {
		CdaTrace.inout(TRACE_MASKT, CN, "setSkipUpdateElementOfType", "NO-OP" );
		return;
	}
	/**
	 * Does nothing apart from the trace entry.
	 */
	public void resetUpdateRequired() {
		CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "NO-OP" );
		return;
	}
}
