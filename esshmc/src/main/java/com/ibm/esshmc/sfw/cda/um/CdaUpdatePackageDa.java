package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

/**
 * Update package class for Server Device Adapter (da).
 *
 * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage
 */

public class CdaUpdatePackageDa extends CdaUpdatePackage {

    private static final String TRACE_MASKT = "ECDAPDAT";  // trace trace masks
	private static final String TRACE_MASKF = "ECDAPDAF"; // flow trace masks
	private static final String TRACE_MASKD = "ECDAPDAD"; // debug trace masks
	
	/**
	 * DA class name for traces
	 */
	public static final String CN = "CdaUpdatePackageDa";
	
	private final int INVALID_RC = 100;
		
	
	/**
	 * Constructs an update package DA. Initialization of 
	 * status refers to the superclass.
	 *
	 * @param parent the update bundle the package belongs to
	 * @param image the image package associated the update package
	 * @param versionString version of the package
	 * @param isUpdateConcurrent whether the update is concurrent
	 * @param initialUpdateStatus initial state of the package
	 * @param errorReason SD string constant that describes the error if update status is failed
	 * @see com.ibm.esshmc.sfw.cda.common.CdaSD
	 */
	public CdaUpdatePackageDa(CdaUpdateBundle parent, CdaImagePackage image, String versionString, boolean isUpdateConcurrent, int initialUpdateStatus,
			String errorReason) {
		super(parent, image, versionString, isUpdateConcurrent, initialUpdateStatus, errorReason);
		this.packageType = CdaSD.CDA_UPDATE_PACKAGE_DA;
	}
	
	/**
	 *  Installs the DA image on every download location, from the
	 *  last location code to the first, and traces the result of each.
	 * 
	 *  @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#updatePackageInstall
	 */
	public void updatePackageInstall() throws CdaException {
		String ccn = CN;
		String cmn = "updatePackageInstall";
		
		// Trace ENTRY
		CdaTrace.begin(TRACE_MASKT,ccn, cmn,"");
	
		try {
	        // Obtain new SFI specs
	        String targetSfi = this.parentUpdateBundle.getSfiId();
	        
	        // The list is expected to be filled and sorted ascending by
	        // queryDownloadLocationCodes.
	        LinkedList storageDAs = getDownloadLocationCode();
	        
	        // Walks the sorted location codes from last to first, so the highest-sorting code is
	        // installed first. Each location is tried in turn. A nonzero rc or a ResponseError is
	        // traced and fails the install.
	        for (int i = storageDAs.size() - 1; i >= 0; i--) {
	            String element = (String)storageDAs.get(i);
	            	  
            // Prepare inputs
                CtDataType[] fields = new CtDataType[1];
                fields[0] = new CtString("DA");
                
                // Runs installImage on IBM.EssServerPartition for one location, with the single
                // string argument "DA". Only the first result map is read.
                Map resultData = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition", "installImage",
                		targetSfi, element, fields)[0];
                
                //action response checking for immediate failure
                String response = (String)resultData.get("ResponseError");
                // A null ResponseError means the action itself ran. The outcome then comes from
                // "rc", which is compared as text, so only the string "0" counts as success.
                if (response == null) {
                    // If "rc" is absent, rc.toString() throws a NullPointerException. The catch
                    // below turns that into a CdaException, which ends the loop for the remaining
                    // locations.
                    CtInt32 rc = (CtInt32)resultData.get("rc");
                    String rcString = rc.toString();
                    if (rcString.equals("0")) {
                        CdaTrace.entry(TRACE_MASKT,ccn, cmn,"installImage Successful");
                    } else {
                        CdaTrace.error(TRACE_MASKT,ccn, cmn,"Error rc='" + rcString + "'");
                        throw new CdaException("installImage failed on " + element + ", rc='" + rcString + "'");
                    }
                } else {
                    // Maps ResponseErrorId to a readable text for the trace and the error. Codes that are
                    // not listed fall through to "Unknown Error.". A missing id throws in equals
                    // and goes to the catch below.
                    String errorString = (String)resultData.get("ResponseErrorId");
                    String idMessage = "";
                    if (errorString.equals("1")) {
                        idMessage += "Invalid input";
                    } else if (errorString.equals("2")) {
                        idMessage += "File not found";
                    } else if (errorString.equals("22")) {
                        idMessage += "Incomplete package -- icf.lst doesn't match \"inst.images\" directory contents.";
                    } else if (errorString.equals("23")) {
                        idMessage += "Unable to set active SFI";
                    } else if (errorString.equals("25")) {
                        idMessage += "One or more efixes failed to install";
                    } else if (errorString.equals("81")) {
                        idMessage += "Script error -- argument within system call";
                    } else {
                        idMessage += "Unknown Error.";
                    }
                    
                    String logMessage = "ERROR, " + "ResponseError = "
                    + response + ", ResponseErrorId = "
                    + errorString + ", idMessage = "
                    + idMessage;
                    
                    CdaTrace.error(TRACE_MASKT,ccn, cmn,logMessage);
                    throw new CdaException("installImage failed on " + element + ": " + logMessage);
                }
	        }
		} 
		catch(Exception e) {
			
			// Trace exception
			CdaTrace.error(TRACE_MASKT,ccn, cmn,"exception caught"); 
		
			// Any failure inside the loop, including a failed RMC call, surfaces to the caller as
			// a CdaException wrapping the cause. Locations that were not reached yet are left
			// untried.
			throw new CdaException(e);
		}
		
		// Trace exit
		CdaTrace.exit(TRACE_MASKT,ccn,cmn,"");
	}

	/**
	 *  Pre verify of a package.
	 */
	public void updatePackagePreVerify() throws CdaException
	{
		String cmn = "updatePackagePreVerify";
	}
	
	/**
	 *  Post verify of a package.
	 */
	public void updatePackagePostVerify() throws CdaException {
		String cmn = "updatePackagePostVerify";
	}

	/**
	 *  Set up a package.
	 */
	public void updatePackageSetup() throws CdaException {	
		String cmn = "updatePackageSetup";
	}

	/**
	 *  Clean up a package.
	 */
	public void updatePackageCleanup() throws CdaException {
		String cmn = "updatePackageCleanup";
	}

	
	/**
	 *  Support for CdaUpdatePackage abstract methods resolving 
	 *  MM updatable element for CDA package.
	 */
	
	protected LinkedList resolveMMUpdateableElement() throws CdaException {
		String ccn = CN;
		String cmn = "resolveMMUpdateableElement";

		// Trace ENTRY
		CdaTrace.begin(TRACE_MASKT,ccn, cmn,"");
		
		LinkedList mmElement = new LinkedList();
		
		try{
			// A concurrent update targets the IBM.EssDA resource class. Otherwise the whole
			// IBM.EssServerPartition is targeted. The returned list always holds exactly one
			// entry.
			if(this.isUpdateConcurrent()){
				mmElement.add("IBM.EssDA");
			}else{
				mmElement.add("IBM.EssServerPartition");
			}
		} catch(Exception e){
			// This traces exit on an exception but does not rethrow. The method then traces exit
			// again and returns the list, which may be empty.
			CdaTrace.exit(TRACE_MASKT,ccn,cmn,"Exception Encountered");
		}
		
		CdaTrace.exit(TRACE_MASKT,ccn,cmn,"");
		
		return mmElement;
	}

	/**
	 *  Support for CdaUpdatePackage abstract methods checking
	 *  if the package is concurrently updateable.
	 */

	protected void checkConcurrentlyUpdateable() throws CdaException {
		String ccn = CN;
		String cmn = "checkConcurrentlyUpdateable";

		// Trace ENTRY
		CdaTrace.begin(TRACE_MASKT,ccn, cmn,"");
		
		try{
			// This always marks the package as concurrently updateable (1), whatever the hardware
			// state.
			this.isCclUpdateable = 1;
		} catch(Exception e){
			CdaTrace.exit(TRACE_MASKT,ccn,cmn,"Exception Encountered");
			
		}
		
		// The trace output carries the resulting flag value.
		CdaTrace.exit(TRACE_MASKT,ccn,cmn,isCclUpdateable + "");
		
		return;
	}


	/**
	 *  Support for CdaUpdatePackage abstract methods updating
	 *  in pairs requirement
	 */

	public boolean worksInPair() {
		// DA packages are updated on their own rather than in pairs.
		return false;
	}

	/**
	 *  Support for CdaUpdatePackage abstract methods locating
	 *  MM update rule
	 */
	public String resolvePackageRuleFile() throws CdaException {
		String ccn = CN;
		String cmn = "resolvePackageRuleFile";
		String rule = null;

		// Trace ENTRY
		CdaTrace.begin(TRACE_MASKT,ccn, cmn,this.frameworkRuleType);
		
		rule = CdaSD.MM_RULES_PACKAGE_DA;
	
		// Trace EXIT
		CdaTrace.exit(TRACE_MASKT,ccn,cmn,rule);
	
		return rule;
	}

	/**
	 *  Support for CdaUpdatePackage abstract methods locating
	 *  activation action rule file in machine manager.
	 */
	public String resolveActivateRuleFile() {
		String ccn = CN;
		String cmn = "resolveActivateRuleFile";
		
		String rule = CdaSD.MM_RULES_ACTIVATE_DA;
		
		CdaTrace.inout(TRACE_MASKT,ccn, cmn, rule);
		
		return rule;
	}

	/**
	 *  Resource class holding the download location codes.
	 */
	protected String resolveDownloadLocationObject() {
		String ccn = CN;
		String cmn = "resolveDownloadLocationObject";
		
		// Download locations are looked up on the server partition, like extract locations
		// (see resolveExtractLocationObject).
		String updatePackLocationObject = "IBM.EssServerPartition";
		
		// Trace exit
		CdaTrace.inout(TRACE_MASKT,ccn, cmn, updatePackLocationObject);
		
		return updatePackLocationObject;
	}

	public String resolveUpdateableElementsRuleFile() throws CdaException {
		String ccn = CN;
		String cmn = "resolveUpdateableElementsRuleFile";
		
		String rule = null; 
		
		// Trace entry
		CdaTrace.begin(TRACE_MASKT,ccn, cmn,"");
		
		rule = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_DA;

		// Trace exit
		CdaTrace.exit(TRACE_MASKT,ccn, cmn,rule);
		
		return rule;
	}

	// Queries and sorts the download location codes of the storage facility
	protected void queryDownloadLocationCodes() throws CdaException {
		String ccn = CN;
		String cmn = "queryDownloadLocationCodes";
		
		// Trace entry
		CdaTrace.begin(TRACE_MASKT,ccn, cmn,"");
		
		Map[] rspSet = null;
		try {
			// attributes to query
			Vector parmList = new Vector();
			parmList.add("locationCode");

			// Queries locationCode for every partition of the image updated (installImage runs on
			// the image's partitions). Any RMC failure is rethrown as a CdaException.
			rspSet = QueryRMC.cdaGenericQueryServiceObjectRM(parmList,
					resolveDownloadLocationObject(), "storageFacilityImageMTMS", parentUpdateBundle
							.getSfiId());
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,ccn, cmn, "Error querying RMC", e);
			throw new CdaException(e);
		}

		// The existing list is cleared only when the query returned rows. If no rows come back,
		// the previous codes are kept and the method throws.
		if (rspSet != null && rspSet.length != 0) {
			downloadLocationCode.clear();
				
			for (int k = 0; k < rspSet.length; k++) {
				this.downloadLocationCode.add(rspSet[k].get("locationCode").toString());
		    }
			
			// Sort location codes
			Collections.sort(this.downloadLocationCode);
			
			// Trace exit
			CdaTrace.exit(TRACE_MASKT,ccn, cmn,"");
		} else {
			throw new CdaException("Failed retreiving download location"
					+ " codes for " + resolveDownloadLocationObject());
		}	

	}
	
	protected String resolveExtractLocationObject() {
		String ccn = CN;
		String cmn = "resolveExtractLocationObject";
		
		String updatePackLocationObject = "IBM.EssServerPartition";
		
		// Trace exit
		CdaTrace.inout(TRACE_MASKT,ccn, cmn, updatePackLocationObject);
		
		return updatePackLocationObject;
	}
	
	protected void queryExtractLocationCodes() throws CdaException {
		String ccn = CN;
		String cmn = "queryExtractLocationCodes";
		
		// Trace entry
		CdaTrace.begin(TRACE_MASKT,ccn, cmn,"");
		
		Map[] rspSet = null;
		try {
			// attributes to query
			Vector parmList = new Vector();
			parmList.add("locationCode");

			// Extract locations are keyed by storageFacilityImageMTMS, filled here with the
			// bundle's SFI id rather than the facility MTMS.
			rspSet = QueryRMC.cdaGenericQueryServiceObjectRM(parmList,
					resolveExtractLocationObject(), "storageFacilityImageMTMS", parentUpdateBundle
							.getSfiId());
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,ccn, cmn, "Error querying RMC", e);
			throw new CdaException(e);
		}

		// The same rules apply as for download codes: the list is cleared and sorted only on a
		// non-empty result, and an empty or null result throws.
		if (rspSet != null && rspSet.length != 0) {
			this.updateLocationCode.clear();
				
			for (int k = 0; k < rspSet.length; k++) {
				this.updateLocationCode.add(rspSet[k].get("locationCode").toString());
		    }
			
			// Sort location codes
			Collections.sort(this.updateLocationCode);
			
			// Trace exit
			CdaTrace.exit(TRACE_MASKT,ccn, cmn,"");
		} else {
		throw new CdaException("Failed retreiving extract location"
					+ " codes for " + resolveExtractLocationObject());
		}
	}

	
	public String isUpdateRequired() {
		// The need for an update is never computed for DA packages; this always reports
		// UNDETERMINED.
		return CdaSD.UNDETERMINED;
	}

	public void resetUpdateRequired() {
		
		String ccn = CN;
		String cmn = "resetUpdateRequired";
		
		// Nothing is stored, so there is nothing to reset.
		CdaTrace.inout(TRACE_MASKT,ccn,cmn,"NO-OP");
		return;
	}

	
	/**
	 * Standalone driver that runs one installImage by hand. It reads the SFI and a server
	 * partition location code from stdin and prints the outcome.
	 */
	public static void main (String[] args) {
        // reading keyboard input
        BufferedReader d = new BufferedReader( new InputStreamReader(System.in));
         
        String destLparLocationCode = null;
        String nodeName = null;
        // Exception handling is necessary for reading data from the input stream
        try {
            // Prompt the user
            System.out.print( "Enter TARGET storageFacilityMTMS = ");
            // The first input is passed as the SFI id (targetSfi), even though the variable name
            // refers to a location code.
            destLparLocationCode = d.readLine();
            System.out.print( "Enter IBM.EssServerPartition locationCode = ");
            nodeName = d.readLine();
            
        }
        // Catch the IOException that might be generated
        // in the call to readLine()
        catch ( IOException e ) {
            System.out.println( "IO error!" );
            // Exits with status 1 if stdin cannot be read.
            System.exit( 1 );
            
        }
		
		String ccn = CN;
		String cmn = "updatePackageInstall";
		try {
	        // Prepare inputs 
	        String targetSfi = destLparLocationCode;
	        String locationCode = nodeName;
	        		            
            CtDataType[] fields = new CtDataType[1];
            fields[0] = new CtString("DA");
            
            Map resultData = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition", "installImage",
            		targetSfi, locationCode, fields)[0];
            
            //action response checking for immediate failure
            String response = (String)resultData.get("ResponseError");
            if (response == null) {
                CtInt32 rc = (CtInt32)resultData.get("rc");
                String rcString = rc.toString();
                if (rcString.equals("0")) {
                    System.out.println("SUCCESS!!!!!!!!!!!!!!!!!!!!!!!!");
                } else {
                    System.out.println("ERROR, rc = " + rcString);
                    CdaTrace.error(TRACE_MASKT,ccn, cmn,"rc='" + rcString + "'");
                }
            } else {
                String errorString = (String)resultData.get("ResponseErrorId");
                String idMessage = "";
                // Unlike updatePackageInstall, an unlisted ResponseErrorId leaves idMessage empty
                // here instead of "Unknown Error.".
                if (errorString.equals("1")) {
                    idMessage += "Invalid input";
                } else if (errorString.equals("2")) {
                    idMessage += "File not found";
                } else if (errorString.equals("22")) {
                    idMessage += "Incomplete package -- icf.lst doesn't match \"inst.images\" directory contents.";
                } else if (errorString.equals("23")) {
                    idMessage += "Unable to set active SFI";
                } else if (errorString.equals("25")) {
                    idMessage += "One or more efixes failed to install";
                } else if (errorString.equals("81")) {
                    idMessage += "Script error -- argument within system call";
                }
                
                String logMessage = "ERROR, " + "ResponseError = "
                + response + ", ResponseErrorId = "
                + errorString + ", idMessage = "
                + idMessage;
                
                System.out.println(logMessage);
            }
			} 
			catch(Exception e) {
				
			// Trace exception
			CdaTrace.error(TRACE_MASKT,ccn, cmn,"exception caught");
			// Exceptions are printed and not rethrown, so main returns normally after a failure.
			e.printStackTrace();
		}
		
		}
	
}
