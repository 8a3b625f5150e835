/*
 * Installs a storage facility image ("SE") update package and supplies the location codes and rule
 * files the update flow needs. Installation runs only when the update is concurrent. For each
 * download location code it looks up the matching IBM.EssServerPartition resource over RMC and
 * invokes its installImage action with the argument "SE". Any reported error or nonzero rc becomes
 * a CdaException. The two query methods fill the inherited downloadLocationCode and
 * updateLocationCode lists from RMC and sort them. Setup, cleanup and both verify steps do
 * nothing, and isUpdateRequired always returns UNDETERMINED.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCResourcePrimaryKeyImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class CdaUpdatePackageSe extends CdaUpdatePackage
{
    /**
     * Mask passed to the begin, exit, inout and error trace calls in this class.
     */
    private static final String TRACE_MASKT = "ECDAPSET";
    private static final String TRACE_MASKF = "ECDAPSEF";
    /**
     * Mask used for the step-by-step detail traces inside updatePackageInstall.
     */
    private static final String TRACE_MASKD = "ECDAPSED";

    // Class Name
    public static final String CN = "CdaUpdatePackageSe";

    /**
     * Sentinel meaning no rc has been read from an installImage reply yet; the catch block in
     * updatePackageInstall traces rc only when it differs from this value.
     */
    final private int INVALID_RC = 100;
    
    /**************************************************************************************
      * Constructor
      *************************************************************************************/
     public CdaUpdatePackageSe(CdaUpdateBundle parentUpdateBundle, CdaImagePackage sourceImagePackage,
              String packageTypePath, boolean installConcurrent,
              int packageInstallOrder, String packageName) {
         // All constructor arguments go unchanged to the superclass; only the package type is set
         // here afterwards.
         super(parentUpdateBundle, sourceImagePackage, packageTypePath, installConcurrent,
               packageInstallOrder, packageName);
         // The SE type is assigned after the superclass constructor runs, so it replaces any
         // packageType set there.
         packageType = CdaSD.CDA_UPDATE_PACKAGE_SE;
    }
    
    public void   updatePackageInstall() throws CdaException {
	    // A disruptive (non-concurrent) update skips the whole body, so the method only traces
	    // begin and exit and installs nothing.
	    String methodName = "updatePackageInstall";
	    CdaTrace.begin (TRACE_MASKT, CN, methodName, "");

	    // Variables for storing return code (rc from RMC call) and rc codes (from sfi targeted code)
	    int rc = INVALID_RC;  

	    try {
	        if (isUpdateConcurrent()) {
	        
	          /* Get SFI Target */
		      String sfiMTMS = parentUpdateBundle.getSfiId();
		      // The SFI MTMS is only traced; the install call below does not use it.
		      CdaTrace.entry (TRACE_MASKD, CN, methodName, "target SFI MTMS: " + sfiMTMS);
		      
		      // Install on every download location code
			        List<String> targetLocationCodeList = getDownloadLocationCode();

	          // Targets are processed in list order, and the first failing target throws, so later
	          // targets are not attempted.
	          Iterator targetIterator = targetLocationCodeList.listIterator(0);
		      while (targetIterator.hasNext()) {
		          String thisTarget = (String) targetIterator.next();
		          CdaTrace.entry (TRACE_MASKD, CN, methodName, "# target locationCode=" + thisTarget);
				  
				  Object result = null;
				  
		          /* Get the physical resource information for the provided location code. */
		          RMCResourceServiceImpl ref = new RMCResourceServiceImpl();
				  // Fresh environment for each target: the RMC class IBM.EssServerPartition is
				  // queried with session scope "DM".
				  Map impmap = new HashMap();
				  impmap.put("className",
						  "IBM.EssServerPartition");
				  impmap.put("sessionScope",
				  				"DM");
				  ref.setEnvironment(impmap);

CdaTrace
              .entry(TRACE_MASKD, CN, methodName, "# Environment set");

				  // The criteria string embeds the target in quotes, so target "U1" yields
				  // locationCode=='U1'. Only the first match is used. If nothing matches,
				  // elementAt(0) throws ArrayIndexOutOfBoundsException, and the catch below wraps
				  // it as a CdaException.
				  Vector targetLocationCodeMatch = (Vector)ref.findByCriteria("locationCode=='" + thisTarget + "'", null);
				  RMCResourceServiceDataBean resourceDbForPhysicalResource = (RMCResourceServiceDataBean)targetLocationCodeMatch.elementAt(0);
				  RMCResourcePrimaryKeyImpl primaryKey = (RMCResourcePrimaryKeyImpl)resourceDbForPhysicalResource.getPrimaryKey();
				   
CdaTrace
              .entry(TRACE_MASKD, CN, methodName, "The databean is: "
                                                  + resourceDbForPhysicalResource
                                                          .toString());

				  Map[] outdata = null;
				  // installImage gets a single string argument, "SE", matching this package type.
				  CtStructuredData instrsd = new CtStructuredData(new CtDataType[] { new CtString("SE") });
				  outdata = ref.invokeAction("installImage",
				  							primaryKey, instrsd);

CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Action invoked");
				   

				   // Only the first row of the action reply is inspected; the presence of a
				   // ResponseError value decides between the error branch and the rc check.
				   Map datarow = outdata[0];
				   String respErr = (String)datarow.get("ResponseError");
				   if (respErr != null) {
CdaTrace.entry(TRACE_MASKD, CN, methodName,
                              "# Response Error FOUND");

                           // The id is read through toString, so any id object type works. If
                           // ResponseErrorId is absent, toString throws NullPointerException,
                           // which the outer catch wraps.
                           Object temp = (Object) (datarow.get("ResponseErrorId"));
                           String sErrId = temp.toString();
                           // The id is turned into a readable message. For example, id "22" gives
                           // the incomplete-package text, and any id not listed, such as "7",
                           // gives "Unknown Error.".
                           String idMessage = "";

                           /* Determine message using the error ID. */
                           if (sErrId.equals("1")) {
                               idMessage += "Invalid input";
                           } else if (sErrId.equals("2")) {
                               idMessage += "File not found";
                           } else if (sErrId.equals("22")) {
                               idMessage += "Incomplete package -- icf.lst doesn't match "
                                                    + "\"inst.images\" directory contents.";
                           } else if (sErrId.equals("23")) {
                               idMessage += "Unable to set active SFI";
                           } else if (sErrId.equals("25")) {
                               idMessage += "One or more efixes failed to install";
                           } else if (sErrId.equals("81")) {
                               idMessage += "Script error -- argument within system call";
                           } else {
                               idMessage += "Unknown Error.";
                           }

                           CdaTrace.error(TRACE_MASKT, CN, methodName, "ERROR, "
                                                                             + "ResponseError = "
                                                                             + respErr
                                                                             + ", ResponseErrorId = "
                                                                             + sErrId
                                                                             + ", idMessage = "
                                                                             + idMessage);

                           // This exception is thrown inside the try block, so the catch below
                           // traces it again and wraps it in a second CdaException.
                           throw new CdaException("ERROR, "
                                                          + "ResponseError = "
                                                          + respErr
                                                          + ", ResponseErrorId = "
                                                          + sErrId
                                                          + ", idMessage = "
                                                          + idMessage);
                   }
				   				   
				  else {
					  CdaTrace.entry(TRACE_MASKD, CN, methodName, "# Response Error NOT found");
					  // The rc is read only when no ResponseError is present. From here on, rc no
					  // longer holds INVALID_RC, so a later exception also traces it: rc 3 throws
					  // and the catch logs rc='3'.
					  rc = ((CtInt32)datarow.get("rc")).getData();
					  if (rc != 0) {
						 CdaTrace.error (TRACE_MASKT, CN, methodName, "rc='" + rc + "'");
						   throw new CdaException("ERROR, rc != 0 when calling IBM.EssServerPartition installImage for HA");
					  }
				  	  else 
CdaTrace.entry(TRACE_MASKD, CN, methodName,
                                                                      "# HA Package Successfully distributed.");
                // This exit trace is written once per successful target, in addition to the final
                // exit after the loop.
                CdaTrace.exit (TRACE_MASKT, CN, methodName, "");
				  }
	          }
	        }
	    }
	    catch (Exception e) {
	    	/* Exception encountered. */
		    CdaTrace.error (TRACE_MASKT, CN, methodName, "exception caught: " + e.toString());
		    // rc stays at INVALID_RC if the failure happened before any reply rc was read, for
		    // example during the resource lookup.
		    if (rc != INVALID_RC) {
                CdaTrace.exit (TRACE_MASKT, CN, methodName, "rc='" + rc + "'");
		    }
		    // Every exception, including a CdaException thrown above, is rethrown wrapped in a new
		    // CdaException.
		    throw new CdaException(e);		    	
	    }
	    
	    CdaTrace.exit (TRACE_MASKT, CN, methodName, "");
    }

    /**************************************************************************************
     * No verification actions are performed for this package.
     ***********************************************************************************
     */
    public void   updatePackagePreVerify() throws CdaException {
	    String methodName = "updatePackagePreVerify";
    }
    /**
     * Post-verification is also empty; methodName is assigned but not traced.
     */
    public void   updatePackagePostVerify() throws CdaException {
	    String methodName = "updatePackagePostVerify";
    }

    /**************************************************************************************
     * Perform any actions that need to occur BEFORE the update is installed.
     * This package does nothing here.
     ***********************************************************************************
     */
    public void   updatePackageSetup() throws CdaException {
	    String methodName = "updatePackageSetup";
    }
    /**************************************************************************************
     * Perform any actions that need to occur AFTER the update is installed.
     * This package does nothing here.
     ***********************************************************************************
     */
    public void   updatePackageCleanup() throws CdaException {
	    String methodName = "updatePackageCleanup";
    }

    /**************************************************************************************
     * Returns the resource class of the updateable elements, depending on whether the
     * update is installed concurrently.
     ***********************************************************************************
     */
    protected LinkedList resolveMMUpdateableElement() throws CdaException {
        final String methodName = "resolveMMUpdateableElement";
        CdaTrace.begin (TRACE_MASKT, CN, methodName, "");
        
        // The list always holds one resource class name: IBM.EssStorageEnclosure for a concurrent
        // update, IBM.EssServerPartition for a disruptive one.
        LinkedList eList = new LinkedList();

        try {
            if (isUpdateConcurrent()) {
                eList.add("IBM.EssStorageEnclosure");
            }
            else { // disruptive
				eList.add("IBM.EssServerPartition");
			}
		} catch (Exception e) {
			// If isUpdateConcurrent throws, the exception is only traced and the list is returned
			// empty; in that case, exit is traced twice.
			CdaTrace.exit(TRACE_MASKT, CN, methodName,
					"Exception Encountered");
		}

        CdaTrace.exit (TRACE_MASKT, CN, methodName, "");
        return eList;
    }

    /**************************************************************************************
     * This package is always marked as concurrently updateable.
     *************************************************************************************/
    protected void checkConcurrentlyUpdateable() throws CdaException {
	    String methodName = "checkConcurrentlyUpdateable";
        CdaTrace.begin (TRACE_MASKT, CN, methodName, "");

		// isCclUpdateable is set to 1 without any query, so the exit trace always reports "1".
		try {
		    /* For the SFI it is always concurrently updateable. */
		    isCclUpdateable = 1;
		}
		catch (Exception e) {
			CdaTrace.exit (TRACE_MASKT, CN, methodName, "Exception Encountered");
		}

	    CdaTrace.exit (TRACE_MASKT, CN, methodName, String.valueOf(isCclUpdateable));
    }

    /**************************************************************************************
     * Identify the package ruled file name for the external validation framework.
     *************************************************************************************/
    public String resolvePackageRuleFile() throws CdaException {
	    final String methodName = "resolvePackageRuleFile";
        // frameworkRuleType appears only in the trace; it does not change the file returned.
        CdaTrace.begin (TRACE_MASKT, CN, methodName, frameworkRuleType);

	    // The package rule file is the storage enclosure constant in every case.
	    String fileName = CdaSD.MM_RULES_PACKAGE_STORAGE_ENCLOSURE;

	    CdaTrace.exit (TRACE_MASKT, CN, methodName, fileName);
	    return fileName;
    }

    /**************************************************************************************
     * Identify the activation ruled file name for the external validation framework.
     *************************************************************************************/
    public String resolveActivateRuleFile()  {
        final String methodName = "resolveActivateRuleFile";
        // Like the package rule file, the activation rule file is fixed to the storage enclosure
        // constant.
        String fileName = CdaSD.MM_RULES_ACTIVATE_STORAGE_ENCLOSURE;
        CdaTrace.inout (TRACE_MASKT, CN, methodName, fileName);
        return fileName;
    }

    /**************************************************************************************
     * This implements the resolution of the OBJECT type for which the download location
     * codes are queried.
     *************************************************************************************/
    protected String resolveDownloadLocationObject() {
        final String methodName = "resolveDownloadLocationObject";
        // Download location codes are read from IBM.EssStorageFacilityPartition resources.
        // queryDownloadLocationCodes uses this name for its query and its failure message.
        CdaTrace.inout (TRACE_MASKT, CN, methodName, "IBM.EssStorageFacilityPartition");

        return "IBM.EssStorageFacilityPartition";
    }

    /**************************************************************************************
     * This implements the resolution of the a ruled file which will be used to generate a list
     * of UpdateableElements for performing external image validation.
     *************************************************************************************/
    public String resolveUpdateableElementsRuleFile() throws CdaException {
        final String methodName = "resolveUpdateableElementsRuleFile";
        CdaTrace.begin (TRACE_MASKT, CN, methodName, "");
        // Fixed to the storage enclosure rule, matching the other rule file resolvers in this
        // class.
        String updateableElementsRuleName = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_STORAGE_ENCLOSURE;
        CdaTrace.exit (TRACE_MASKT, CN, methodName, updateableElementsRuleName);
        return updateableElementsRuleName;
    }

    /**************************************************************************************
     * This method queries and populates the downloadLocationCode list with the location
     * codes of the storage facility's partitions.
     *************************************************************************************/
    protected void queryDownloadLocationCodes() throws CdaException {
            final String methodName = "queryDownloadLocationCodes";
            CdaTrace.begin (TRACE_MASKT, CN, methodName, "");

            Map[] data = null;

            try {
                // Get the location codes
                Vector attrs = new Vector();
                attrs.add("locationCode");

                // Fetches the locationCode attribute of every resource of the download object
                // class whose storageFacilityMTMS equals the bundle's. Any query failure is traced
                // and wrapped as a CdaException.
                data = QueryRMC.cdaGenericQueryServiceObjectRM(attrs,
                                                        resolveDownloadLocationObject(),
                                                        "storageFacilityMTMS",
                                                        parentUpdateBundle.getStorageFacilityMTMS());
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                               "Error querying RMC", e);
                throw new CdaException(e);
            }

            // A null or empty result is an error, so a successful call never leaves the list
            // empty.
            if (data == null || data.length == 0) {
                throw new CdaException(
                                       "Failed retreiving download location codes for "
                                               + resolveDownloadLocationObject());
            }

            // store the retrieved location codes
            downloadLocationCode.clear();
            // The list is cleared only after a non-empty result, so a failed query leaves the
            // previous contents in place. Each row's CtString is stored as text, and the list is
            // then sorted as strings, so "U10" comes before "U2".
            for (int i = 0; i < data.length; i++) {
                Map aData = data[i];
                downloadLocationCode.add(((CtString) aData
                        .get("locationCode")).toString());
            }
            /* Sort the location codes. */
            Collections.sort(downloadLocationCode);
            
            CdaTrace.exit (TRACE_MASKT, CN, methodName, "");
    }

    /**************************************************************************************
     * This implements the resolution of the OBJECT type for which the extract location
     * codes are queried.
     *************************************************************************************/
    protected String resolveExtractLocationObject() {
        // Extract location codes come from IBM.EssServerPartition resources, the same class
        // updatePackageInstall targets.
        CdaTrace.inout (TRACE_MASKT, CN, "resolveExtractLocationObject",  "IBM.EssServerPartition");
        return "IBM.EssServerPartition";
    }

    /**************************************************************************************
     * This method queries and populates the updateLocationCode list with the location
     * codes of the storage facility image's server partitions.
     *************************************************************************************/
    protected void queryExtractLocationCodes() throws CdaException {
            final String methodName = "queryExtractLocationCodes";
            CdaTrace.begin (TRACE_MASKT, CN, methodName, "");

            Map[] data = null;

            try {
                // Get the location codes
                Vector attrs = new Vector();
                attrs.add("locationCode");

                // Filters on storageFacilityImageMTMS, using the bundle's SFI id rather than the
                // storage facility MTMS used for download codes.
                data = QueryRMC.cdaGenericQueryServiceObjectRM(attrs,
                                                        resolveExtractLocationObject(),
                                                        "storageFacilityImageMTMS",
                                                        parentUpdateBundle.getSfiId());
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                               "Error querying RMC", e);
                throw new CdaException(e);
            }

            // As with download codes, an empty or null result throws before updateLocationCode is
            // touched.
            if (data == null || data.length == 0) {
                throw new CdaException(
                                       "Failed retreiving extract location codes for "
                                               + resolveExtractLocationObject());
            }

            // store the retrieved location codes
            updateLocationCode.clear();
            // Each row's location code is added as text, and the list is then sorted as strings,
            // the same way as the download codes.
            for (int i = 0; i < data.length; i++) {
                Map aData = data[i];
                updateLocationCode.add(((CtString) aData
                        .get("locationCode")).toString());
            }
            /* Sort the location codes. */
            Collections.sort(updateLocationCode);
            
            CdaTrace.exit (TRACE_MASKT, CN, methodName, "");
    }

    /**
     * No check is made here; the result is always CdaSD.UNDETERMINED, whatever the package state.
     */
    public String isUpdateRequired() {
        return CdaSD.UNDETERMINED;
    }

}
