/*
 * Runs a rack power firmware update for one storage facility through an RMC class action.
 * updateElementActivate decides whether to run it, using the force flag or the parent package's
 * update-required value. It takes the storage facility MTMS from this object or from the parent
 * bundle, then invokes the action. It checks every response map for an error key; on any failure
 * it wraps the exception, opens a non-maskable problem and rethrows. queryRMvalues and
 * setAttributesFromRM move the MTMS into and out of a map under the same key, the other lifecycle
 * hooks only trace, and compareTo orders elements by MTMS.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.MmPowerFru;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;

import java.util.HashMap;
import java.util.Map;

public class UpdateableSf extends MmPowerFru implements MmUpdateableElement {

	/**
	 * Fully qualified class name, passed as the component to every trace call.
	 */
	static final public String CN = UpdateableSf.class.getName();

    /*
     * Trace elements
     */
    private static final String TRACE_MASKT = "ECDAUSFT";      /* Standard trace */
    private static final String TRACE_MASKF = "ECDAUSFF";      /* Flow trace */
    private static final String TRACE_MASKD = "ECDAUSFD";     /* Detailed flow trace */

    /**
     * Supplies the update-required value, the parent bundle (MTMS fallback and CCL selection) and
     * commit marking. updateElementActivate dereferences it before its try block, so it must be
     * non-null by then.
     */
    public CdaUpdatePackage parentPackage = null;

    /*
     * Constants
     */
    /* Storage facility MTMS key */
    public static final String STORAGE_FACILITY_MTMS     = "storageFacilityMTMS";
    /* Update action */
    public static final String UPDATE_ACTION = "updateRackPowerSystem";
    /* RMC error results key */
    public static final String RMCERROR_KEY    = "ResponseError";
    
    /*
     *  Attributes to be query from the RM 
     */
    private static String[]     propertiesToQueryRMC    = { STORAGE_FACILITY_MTMS };

    /*
     *  Attributes relevent to power update
     */
    protected String      storageFacilityMTMS = null;
    /**
     * Returned by getSkipUpdate; setSkipUpdateElementOfType leaves it unchanged.
     */
    protected boolean     skipUpdate = false;

    /**
     * Update the RPS using the update class action
     *   
     */
    public void updateElementActivate() throws CdaException {
        String mth = "updateApplicationActivate()" ;

        CdaTrace.begin(TRACE_MASKT, CN, mth, "Updating: " + storageFacilityMTMS);

        /*-------------------------------*
         | Run Class Action              |
         *-------------------------------*/
        String disruptiveUpdate = "yes";
        // Becomes "yes" only when forced, so a required but unforced update sends "no" as the
        // second action parameter.
        String doUpdate = "no";
        boolean isForce = CdaRequestManager.isForceUpdateEnabled();
        // Any value other than CdaSD.FALSE, compared ignoring case, counts as required, so "TRUE",
        // "yes" or an unexpected string all trigger the update. The value itself must be non-null.
        boolean isUpdate = parentPackage.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)?false:true;

        // Example: with force off and isUpdateRequired() returning "false", both flags are false
        // and the method only traces the skip.
        if (isForce || isUpdate) {
        	if (isForce) 
        		doUpdate = disruptiveUpdate; 
        	
        	try {

              // The MTMS is normally filled in by setAttributesFromRM; the parent bundle is
              // consulted only when that never happened.
              if (null == storageFacilityMTMS) {
            	  CdaTrace.entry(TRACE_MASKT, CN, mth, "Storage facility mtms not found, checking parent package");
            	  
            	  if (null == parentPackage) {
              		  CdaTrace.error(TRACE_MASKT, CN, mth, "Parent Package null, can not resolve storage facility mtms");
              		  CdaTrace.exit(TRACE_MASKT, CN, mth, "Throwing Exception-> Can not resolve storage facility mtms");
            		  throw new CdaException("Can not resolve storage facility mtms");
            	  }
            	  
            	  storageFacilityMTMS = parentPackage.getParentUpdateBundle().getStorageFacilityMTMS();
              }
        		
              /*
               * Set up RMCClassServiceImpl instance, invoke action
               */
              RMCClassServiceImpl service = new RMCClassServiceImpl();
              // This environment map is applied to the service before invokeAction, so it governs
              // the session used for the action.
              Map environmentMap = new HashMap();
              environmentMap.put("sessionScope", "LC");
              service.setEnvironment(environmentMap);
              /*
               * Set the parameters for the Class Action
               */
              CtDataType[] params = new CtDataType[4] ;
              
              params[0] = new CtString(storageFacilityMTMS);
              params[1] = new CtString(doUpdate);
              params[2] = new CtString("all");  //all, ccl, ncll
              if (parentPackage.getParentUpdateBundle().isSelectedUpdateCCL()) {
            	  params[3] = new CtString("ccl"); //all, ccl, ncll
              } else{
            	  params[3] = new CtString("nccl"); //all, ccl, ncll
              }
              
              // Runs UPDATE_ACTION on the IBM.EssRack resource class; the loop below requires a
              // non-null array of response maps.
              Map[] response = service.invokeAction(UPDATE_ACTION, "IBM.EssRack",null,0,new CtStructuredData(params));
              
              /* 
               * Examine the results of the action performed
               */
              boolean success = true;

              String resultsDetails = "";
              String listMapDetails = "Number of maps: " + response.length + "\n";
              resultsDetails += listMapDetails;
              resultsDetails += "Response map outputs: \n";
              String errorDescription = "";
              // Every entry of every map is appended to resultsDetails for tracing. Example: two
              // maps whose ResponseError values are "E1" and "E2" give "Action Failed! E1E2",
              // since descriptions are joined with no separator.
              for (int mapTest = 0; mapTest < response.length; mapTest++) {
                resultsDetails += "\nThe action response from Map: " + mapTest + "\n";
              
                // The cast requires each response map to be a HashMap; otherwise a
                // ClassCastException is raised and handled by the catch block below.
                HashMap currentMap = (HashMap)response[mapTest];
              
                Object[] keys = currentMap.keySet().toArray();
                for (int keyTest = 0; keyTest < keys.length; keyTest++) {
                  // A null value here raises a NullPointerException, which the catch block turns
                  // into a CdaException and a problem.
                  resultsDetails += "    " + keys[keyTest].toString() + " -> " + currentMap.get(keys[keyTest]).toString() + "\n";
                  if (keys[keyTest].equals(RMCERROR_KEY)) {
                    success = false;
                    errorDescription += currentMap.get(keys[keyTest]).toString();
                  }
                }
              }
              // The check runs after all maps are examined, and errorDescription is put into the
              // thrown exception.
              if (success == false) {
                  throw new CdaException("Action Failed! " + errorDescription);
              }
              
              // The package is marked committed only after every response map came back without an
              // error key.
              if (this.parentPackage instanceof CdaUpdatePackagePower) {
            	  ((CdaUpdatePackagePower)this.parentPackage).markPackageAsComitted();
              }
              
              // Response details are traced only on success; on failure only errorDescription
              // reaches the exception.
              CdaTrace.entry(TRACE_MASKT, CN, mth, resultsDetails);

            } catch (Exception ex) {
              // Every failure in the try block lands here, including the missing-MTMS and
              // failed-action CdaExceptions thrown above.
              CdaTrace.error(TRACE_MASKT, CN, mth, "Exception caught running class action: ", ex);
              CdaException cdaE = null;
              // An existing CdaException is reused so its message survives; any other exception is
              // wrapped.
              if (ex instanceof CdaException) cdaE = (CdaException)ex;
              else cdaE = new CdaException(ex);
              
              
              // -- it cannot be maskable and we shall open a problem for it
              cdaE.setSrcPackage("9");
              // These fixed source codes are set on every failure before the problem is opened.
              cdaE.setSrcSpecifics("01");
              cdaE.setSrcMaskable(false);

              // A failure while opening the problem is only traced, so the caller still receives
              // cdaE.
              try {
            	  CdaProblem.openProblem(this.storageFacilityMTMS, cdaE, "Error on power firmware update");
              } catch (Exception ex1) {
            	  CdaTrace.error(TRACE_MASKT, CN, mth, "Failed opening a problem! " + ex1.getMessage(),ex1);
              }
              
              CdaTrace.exit(TRACE_MASKT, CN, mth, "Throwing Exception-> Unable to run class action");
              throw cdaE;
            }
         } else {
            // Logged under the detailed mask, so the skip is visible only when that trace mask is
            // enabled.
            CdaTrace.entry(TRACE_MASKD, CN, mth, "Update is not required or forced ... skiping");
         }
      
        CdaTrace.exit(TRACE_MASKT, CN, mth, "No errors detected");
        
        return;

    }

    /**
     * NOOP
     * 
     * @throws CdaException
     */
    public void updateApplicationDeactivate() throws CdaException {
    	// Like the other NOOP hooks below, it only writes a trace entry and has no effect on
    	// state.
    	CdaTrace.inout(TRACE_MASKT, CN, "updateApplicationDeactivate()" , "NOOP");
    }

    /**
     * NOOP
     * 
     * @throws CdaException
     */
    public void updateElementInstall() throws CdaException {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateElementInstall()" , "NOOP");
    }

    /**
     * NOOP
     * 
     * @throws CdaException
     */
    public void updateApplicationActivate() throws CdaException {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateApplicationActivate()" , "NOOP");
    }

    /**
     * Does Nothing
     * 
     * @throws CdaException
     */
    public void updateElementDeactivate() throws CdaException {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateElementDeactivate()" , "NOOP");
    }

    /**
     * NOOP
     * 
     * @throws CdaException
     */
    public void updateActivateSetlock() throws CdaException {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetlock" , "NOOP");
    }


    /**
     * NOOP
     * 
     * @throws CdaException
     */
    public void updateActivateSetup() throws CdaException {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetup" , "NOOP");
    }

    /**
     * NOOP
     * 
     * @throws CdaException
     */
    public void updateActivateCleanup() throws CdaException {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateActivateCleanup" , "NOOP"); 
    }

    /**
     * NOOP
     * 
     * @throws CdaException
     */
    public void updateActivateUnlock() throws CdaException {
    	CdaTrace.inout(TRACE_MASKT, CN, "updateActivateUnlock" , "NOOP");
    }

    /**
     * Always false: this element is not updated together with another one
     */
    public boolean worksInPair() {
    	   boolean ret = false;
    	   CdaTrace.inout(TRACE_MASKT, CN, "worksInPair()" , "Result: " + ret);
    	   return ret;
	}

	public long updateTime() {
		// A fixed value with no computation; it is traced and returned unchanged on every call.
		long  ret = 1200L;
        CdaTrace.inout(TRACE_MASKT, CN, "updateTime()" , "Result " + ret);
        return ret;
	}
	
	
    /**
     * Set the storage facility MTMS from the input value
     * and pass back a map ready for RMC.
     * @param scfMTMS  The storage facility MTMS
     * @return map A <tt>Map[]</tt> instance
     * @exception CdaException
     */
    public static Map[] queryRMvalues(String scfMTMS) throws CdaException {
        String mth = "queryRMvalues()" ;

        CdaTrace.begin(TRACE_MASKT, CN, mth, "SF MTMS:" + scfMTMS);

        // The result is a one-element array holding one map. Example: "X" gives
        // [{storageFacilityMTMS: CtString("X")}], the same key that setAttributesFromRM reads
        // back.
        Map[] map = new Map[1];
        map[0] = new HashMap();
        
        map[0].put(STORAGE_FACILITY_MTMS, new CtString(scfMTMS));

        CdaTrace.exit(TRACE_MASKT, CN, mth, "");

        return map;

    }

    /**
     * Set all the attributes returned from the rmc data query
     *
     * @param map  A  <tt>Map</tt> instance
     * @exception CdaException
     */
    public void setAttributesFromRM(Map map) throws CdaException {
        String mth = "setAttributesFromRM()" ;

        CdaTrace.begin(TRACE_MASKT, CN, mth, "Current SF MTMS: " + this.storageFacilityMTMS);

        CtString resource = null ;

        // The value must be a CtString or the cast throws a ClassCastException. A missing key
        // throws a CdaException and leaves storageFacilityMTMS unchanged.
        resource = (CtString)map.get(STORAGE_FACILITY_MTMS);
        if (resource == null) {
        	CdaTrace.begin(TRACE_MASKT, CN, mth, "Throwing Exception-> Map does not contain " + STORAGE_FACILITY_MTMS);	
        	throw new CdaException("Map does not contain " + STORAGE_FACILITY_MTMS);
        }
        // Overwrites any MTMS already held, including one taken earlier from the parent bundle.
        storageFacilityMTMS = resource.getData().toString();

        CdaTrace.exit(TRACE_MASKT, CN, mth, "Updated SF MTMS: " + this.storageFacilityMTMS);

        return;

    }

	/**
	 * Sets the MTMS directly, bypassing setAttributesFromRM, then runs the update; any exception
	 * is traced, not rethrown.
	 */
	public static void main(String args[]) {
		try {
			UpdateableSf sf = new UpdateableSf();
			sf.storageFacilityMTMS = "2107-922*1300050";
			sf.updateElementActivate();
		} catch (Exception ex) {	
			CdaTrace.error(TRACE_MASKT, CN, "main()", "Exception caught running class action: ", ex);
		}
	}
	

    /**
     * A non-UpdateableSf argument yields 0, so it compares as equal. Otherwise the order is plain
     * String order of the two MTMS values, both of which must be non-null.
     */
    public int compareTo(Object obj) {
    	String methodName="compareTo";
    	CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    	
    	int toRet = 0;
    	if (obj instanceof UpdateableSf) {
    		UpdateableSf other = (UpdateableSf ) obj;
    		toRet = this.storageFacilityMTMS.compareTo(other.storageFacilityMTMS);
    	}
    	
    	CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    	
    	return toRet;
	}

	public boolean getSkipUpdate() {
		CdaTrace.inout(TRACE_MASKT,CN,"getSkipUpdate",String.valueOf(this.skipUpdate));
		return this.skipUpdate;
	}

	/**
	 * The argument is ignored; the call only traces and skipUpdate keeps its current value.
	 */
	public void setSkipUpdateElementOfType(MmUpdateableElement versionHolder) {
		CdaTrace.inout(TRACE_MASKT,CN,"setSkipUpdateElementOfType","NO-OP");
	}
	
	
}
