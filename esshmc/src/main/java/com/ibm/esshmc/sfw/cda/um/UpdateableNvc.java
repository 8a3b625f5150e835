/*
 * Presents an NVC as an element driven by the update manager, with its data taken from the RMC
 * class IBM.EssNVC. queryRMvalues fetches property maps for one storage facility image.
 * setAttributesFromRM copies the listed properties into fields, requires a location code, and
 * stores LOCATION plus the parent bundle's SFI id through setProperties. Element deactivate and
 * activate do real work: each stores LOCATION and rvType=REPAIR_PROBLEM and calls the inherited
 * elementLevelDeactivate or elementLevelActivate with that map, so locationCode should be loaded
 * first. The remaining phases only trace.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruNVC;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Class UpdateableNvc - Updatable NVC
 
 */
public class UpdateableNvc extends FruNVC implements MmUpdateableElement {
	// trace related
	private static final String TRACE_MASKT = "ECDAUNVT";
	private static final String TRACE_MASKF = "ECDAUNVF";
	private static final String TRACE_MASKD = "ECDAUNVD";
	public static final String CN = "UpdateableNvc";
    
	/**
	 * Read by setAttributesFromRM to reach the update bundle's SFI id, so it must be assigned
	 * before that call.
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
    private static final String SERVER = "server";
    private static final String REQUESTED_STATE = "requestedState";
    private static final String STATE = "state";
    
    /**
     * Names both the attributes requested from RMC and the only fields setAttributesFromRM fills.
     * server, requestedState and state stay 0, and the other unlisted strings stay null.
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
    protected int server = 0;
    protected int requestedState = 0;
    protected int state = 0;

    /**
     * Only read by getSkipUpdate; no method here changes it.
     */
    protected boolean skipUpdate = false;
		
	/**
	 * Reads the current properties and returns, without acting on them and without tracing.
	 */
	public void updateApplicationDeactivate() throws CdaException {
        String CmN = "updateApplicationDeactivate";
        
        Map dummyArgs = this.getProperties();
        
        return;
    }
    
    /**
     * The same map is stored through setProperties and then passed to elementLevelDeactivate, so
     * the stored properties match what the step received. If locationCode is still null, LOCATION
     * is null as well.
     */
    public void updateElementDeactivate() throws CdaException {
    	String CmN = "updateElementDeactivate";
        CdaTrace.begin(TRACE_MASKT, CN, CmN,"");
        Map myProps = new HashMap();
		myProps.put("LOCATION",this.locationCode);
		myProps.put("rvType","REPAIR_PROBLEM");
		this.setProperties(myProps);
        try {
			this.elementLevelDeactivate(myProps);
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,CmN,"exception caught");
			CdaTrace.exit(TRACE_MASKT,CN,CmN,"");
			throw new CdaException(e);
		}
    }
    
    public void updateElementInstall() throws CdaException {
        // NOOP for the NVC
    }
    
    /**
     * Mirrors updateElementDeactivate: the same two properties are stored and then handed to
     * elementLevelActivate.
     */
    public void updateElementActivate() throws CdaException {
    	String CmN = "updateElementActivate";
        CdaTrace.begin(TRACE_MASKT, CN, CmN,"");
        Map myProps = new HashMap();
		myProps.put("LOCATION",this.locationCode);
		myProps.put("rvType","REPAIR_PROBLEM");
		this.setProperties(myProps);
        
        try {
			this.elementLevelActivate(myProps);
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,CmN,"exception caught");
			CdaTrace.exit(TRACE_MASKT,CN,CmN,"");
			throw new CdaException(e);
		}
    }
	public void updateApplicationActivate() throws CdaException {
		CdaTrace.inout(TRACE_MASKT, CN, "updateApplicationActivate", "NOOP");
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
	 * Returns false for every NVC.
	 */
	public boolean worksInPair() {
		return false;
	}
	
    /*
     * default update time
     */
    public long updateTime(){
    	// A constant 10 for every instance, regardless of attributes.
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
        Vector property_list = new Vector();
        for (int i = 0; i < propertiesToQueryRMC.length; i++) {
            CdaTrace.entry(TRACE_MASKD, CN, CmN, "adding property: [" + propertiesToQueryRMC[i] + "] to query");
            property_list.add(propertiesToQueryRMC[i]);
        }
        CdaTrace.entry(TRACE_MASKD, CN, CmN, "CdaGenericQuery (< Vector with previous traced values>,IBM.EssNVC," + STORAGE_FACILITY_IMAGE_MTMS + "," + sfiMtms+")");
        Map[] pmList;
        try {
			// Queries IBM.EssNVC resources, filtered on storageFacilityImageMTMS against sfiMtms.
			// Any failure of the call is wrapped in a CdaException.
			pmList = QueryRMC.cdaGenericQueryServiceObjectRM(property_list, "IBM.EssNVC", STORAGE_FACILITY_IMAGE_MTMS, sfiMtms);
		} catch (Exception e) {
			throw new CdaException(e);
		}
    	return pmList;
	}

	/**
	 * Each listed key must be present with a CtString or CtInt32 value matching its cast. A
	 * missing key or wrong type surfaces as a CdaException through the catch below.
	 */
	public void setAttributesFromRM(Map rmAttributes) throws CdaException {
		try {
			
			// Walks the configured names, not the map's keys, so unlisted entries in rmAttributes
			// are ignored.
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
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SERVER)) {
	                server = (((CtInt32) rmAttributes.get(SERVER)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(REQUESTED_STATE)) {
	                requestedState = (((CtInt32) rmAttributes.get(REQUESTED_STATE)).getData());
	            } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STATE)) {
	                state = (((CtInt32) rmAttributes.get(STATE)).getData());
	            }	            
	        }
			
			// A null location code would leave compareTo and the LOCATION property without an
			// identity, so the instance is rejected here.
			if(locationCode == null){
				throw new CdaException("location code has not been set!");
			}
			
			Map myProps = new HashMap();
    		myProps.put("LOCATION", locationCode);
    		// parentPackage must be set and linked to a bundle; otherwise the resulting
    		// NullPointerException is wrapped as a CdaException below.
    		CdaUpdateBundle updateBundle = parentPackage.getParentUpdateBundle();
    		myProps.put(CdaSD.CDA_SFI_MTMS, updateBundle.getSfiId() );
    		setProperties(myProps);			
			
		} catch (Exception e) {
			// CdaExceptions pass through unchanged; any other exception is wrapped.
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
		// An object of another type compares as 0. Two NVCs order by String.compareTo on their
		// location codes, so "P1" sorts before "P2".
		if(iObj instanceof UpdateableNvc) {
			UpdateableNvc iNvc = (UpdateableNvc)iObj;
			cmpResult = locationCode.compareTo(iNvc.locationCode);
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
