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
import java.util.Map;
import java.util.Vector;

/**
 * CdaUpdatePackageDdm
 * extends CdaUpdatePackage
 * 
 * This class represents an update package with a packageType of CDA_UPDATE_PACKAGE_DDM.
 *  
 */

public class CdaUpdatePackageDdm extends CdaUpdatePackage {
	
   // Trace mask values	
   private static final String	TRACE_MASKT		= "ECDAPDDT";
   private static final String	TRACE_MASKF		= "ECDAPDDF";           
   private static final String TRACE_MASKD = "ECDAPDDD";
   
   // Class name
   public static final String  CN              = "CdaUpdatePackageDdm";
   
   // initialize invalid rc
   private final int INVALID_RC = 100;
   
/**
 * Constructor.
 *
 * @param	parentBundle			The parent update bundle.
 * @param	imagePackage			The parent image package.
 * @param	packageName				The name of the update package
 * @param	serviceElement		Service element flag passed to the parent package.
 * @param	instanceNumber		The instanceNumber attribute within the bundle.
 * @param	frameworkRuleType	The target update rule type.
 */

   public CdaUpdatePackageDdm (CdaUpdateBundle parentBundle,   
   			             CdaImagePackage imagePackage, 
                         String          packageName,
                         boolean         serviceElement,
                         int             instanceNumber, 
			                String          frameworkRuleType) {
      super(parentBundle, imagePackage, packageName, serviceElement, instanceNumber,
		       frameworkRuleType);
	   packageType = CdaSD.CDA_UPDATE_PACKAGE_DDM;
   }	

   // Updatable element interface 
	/**
	 * updatePackageInstall - This method is called to perform the Install 
	 * phase of the update package.
	 *
	 * @param none
   * @return none
   * @exception CdaException 
	 */
   public void updatePackageInstall () throws CdaException {
	
	  // Entry trace
     final String METHODN = "updatePackageInstall";
	
	  CdaTrace.begin(TRACE_MASKT, CN, METHODN, "");
	
	  // initialize return code
	  int rc = INVALID_RC;
	
	  // When the update is not concurrent nothing is installed and the method returns normally.
	  try {
			// install only when the update is concurrent
			if (this.isUpdateConcurrent()){
				// log info
				String miMTMS = this.parentUpdateBundle.getSfiId();
				CdaTrace.entry(TRACE_MASKD, CN, METHODN, "target SFI MTMS: " + miMTMS);
				
          		RMCResourceServiceImpl rmc;
				RMCResourceServiceDataBean aBean;
				String locationCode;
				  String responseError;
				  
				// get each server LPAR and perform the DDM install
				  Iterator locationCodeIterator = this.getDownloadLocationCode().listIterator(0);
				  while (locationCodeIterator.hasNext()){
					// Location codes may arrive as CtString or String; both are turned into text
					// with toString before use.
					Object lcObj= locationCodeIterator.next();
					if (lcObj instanceof CtString){
					  CdaTrace.entry(TRACE_MASKD, CN, METHODN, "# locationCode is a CtString");
					} else if (lcObj instanceof java.lang.String){
					  CdaTrace.entry(TRACE_MASKD, CN, METHODN, "# locationCode is a String");
					}

					locationCode = lcObj.toString();
					CdaTrace.entry(TRACE_MASKD, CN, METHODN, "# target locationCode=" + locationCode);
				  
				
				  // A new RMC service object is built for each partition, each with the
				  // IBM.EssServerPartition class in the DM session scope.
				  rmc = new RMCResourceServiceImpl();
				  HashMap env = new HashMap();
				  env.put("className", "IBM.EssServerPartition");
				  env.put("sessionScope", "DM");
				  rmc.setEnvironment(env);
				  CdaTrace.entry(TRACE_MASKD, CN, METHODN, "# Environment set");

				  // pass in location code
				  Vector aVect = (Vector) rmc.findByCriteria("locationCode=='" + locationCode + "'", null);
				
				  // Only the first resource matching the location code is used; an empty result
				  // makes elementAt throw, which the catch below wraps in a CdaException.
				  aBean = (RMCResourceServiceDataBean) aVect.elementAt(0);
				  RMCResourcePrimaryKeyImpl rmKey1 = (RMCResourcePrimaryKeyImpl) aBean.getPrimaryKey();
				  CdaTrace.entry(TRACE_MASKD, CN, METHODN, "The databean is: "+aBean.toString());
				
				  Map[] outVal = rmc.invokeAction("installImage",rmKey1,new CtStructuredData( new CtDataType[] {new CtString("DDM")}));
				  CdaTrace.entry(TRACE_MASKD, CN, METHODN, "# Action invoked");
		
				  // Only the first map returned by the action is read; any further entries in the
				  // output are ignored.
				  Map ddmInstallSummary = outVal[0];
				  // return code handling test
				  responseError     = (String) ddmInstallSummary.get("ResponseError");
	
				  if (responseError == null) {
					CdaTrace.entry(TRACE_MASKD, CN, METHODN, "# Response Error NOT found");
					// The "rc" value is read only when no ResponseError is present, so rc keeps
					// INVALID_RC whenever the action reported an error.
					rc = ((CtInt32) ddmInstallSummary.get("rc")).getData();

					if (rc != 0) {
						String errStr = "rc='" + rc + "'";
						CdaTrace.error(TRACE_MASKT, CN, METHODN, errStr);
						throw new CdaException("ERROR, rc != 0 when calling IBM.EssServerPartition installImage for HA");
				    }
					CdaTrace.entry(TRACE_MASKD, CN, METHODN, "# HA Package Successfully distributed.");
					CdaTrace.exit(TRACE_MASKT, CN, METHODN, "");
					// Moves on to the next location code; the exit trace above is written once per
					// successful partition, not once for the whole method.
					continue;
				 }
				 else {
					CdaTrace.entry(TRACE_MASKD, CN, METHODN, "# Response Error FOUND");
					// The error id is compared as text, so an id returned in any other form, such
					// as "01", falls through to "Unknown Error."
					String responseErrorId = ddmInstallSummary.get("ResponseErrorId").toString();
					String idMessage       = "";

					if      (responseErrorId.equals("1"))  idMessage += "Invalid input";
					else if (responseErrorId.equals("2"))  idMessage += "File not found";
					else if (responseErrorId.equals("22")) idMessage += "Incomplete package -- icf.lst doesn't match \"inst.images\" directory contents.";
					else if (responseErrorId.equals("23")) idMessage += "Unable to set active SFI"; 
					else if (responseErrorId.equals("25")) idMessage += "One or more efixes failed to install"; 
					else if (responseErrorId.equals("81")) idMessage += "Script error -- argument within system call"; 
					else idMessage += "Unknown Error.";

					String errStr = "ERROR, ResponseError = " + responseError + ", ResponseErrorId = "
							+ responseErrorId + ", idMessage = " + idMessage;	
		        	CdaTrace.error(TRACE_MASKT, CN, METHODN, errStr);
					// The first failing partition ends the loop, so later location codes are not
					// installed.
					throw new CdaException(errStr);
				 }
		        } // end of while loop for getDownloadLocationCode
			}	      
		} 
		catch (Exception fError) {
				String errStr = "exception caught: " + fError.toString();
				CdaTrace.error(TRACE_MASKT, CN, METHODN, errStr);
			// INVALID_RC (100) marks that no rc was read, so the extra exit trace is written only
			// when an rc came back, for example rc=4 from a failed install.
			if (rc != INVALID_RC) {
				 errStr = "rc='" + rc + "'";
				 CdaTrace.exit(TRACE_MASKT, CN, METHODN, errStr);
			}
			// Every failure, including the CdaExceptions thrown above, is wrapped again, so
			// callers always see a CdaException whose cause is the original exception.
			throw(new CdaException(fError)); 
		}
		CdaTrace.exit(TRACE_MASKT, CN, METHODN, "");
		return;	   
	}  
	
	/**
	 * updatePackagePreVerify - This method is called to perform the PreVerify 
	 * phase of the update package.
	 *
	 * @param none
   * @return none
   * @exception CdaException 
	 */	
   public void updatePackagePreVerify () throws CdaException {
	  final String METHODN = "updatePackagePreVerify";
      // no action required
	  return;	
	}  
	
	 /**
	 * updatePackagePostVerify - This method is called to perform the PostVerify 
	 * phase of the update package.
	 *
	 * @param none
   * @return none
   * @exception CdaException 
	 */		
	public void updatePackagePostVerify () throws CdaException {
	  final String METHODN = "updatePackagePostVerify";
      // no action required
	  return;	
	}
	
	/**
	 * updatePackageSetup - This method is called to perform the Setup 
	 * phase of the update package.
	 *
	 * @param none
   * @return none
   * @exception CdaException 
	 */		
	public void updatePackageSetup () throws CdaException {
	  final String METHODN = "updatePackageSetup";	
	}
	 
	 /**
	 * updatePackageCleanup - This method is called to perform the Cleanup 
	 * phase of the update package.
	 *
	 * @param none
   * @return none
   * @exception CdaException 
	 */		
	public void updatePackageCleanup () throws CdaException {
	  final String METHODN = "updatePackageCleanup";
	}
	
   protected LinkedList resolveMMUpdateableElement() throws CdaException
   {
      // Entry trace
	   final String METHODN = "resolveMMUpdateableElement";
	   CdaTrace.begin(TRACE_MASKT, CN, METHODN, "");
       LinkedList aList = new LinkedList();
	
	   try {
            // the updateable element depends on whether the update is concurrent
	 		if (this.isUpdateConcurrent()){
			// A concurrent update targets IBM.EssDDM, while a non-concurrent one targets the whole
			// server partition.
			aList.add("IBM.EssDDM");
	      } 
		  else {
			// not concurrently updateable
			aList.add("IBM.EssServerPartition");		 
		 }
	  } catch (Exception afError) {
	    // When an exception is caught, exit is traced twice: once here and once after the try
	    // block.
	    CdaTrace.exit(TRACE_MASKT, CN, METHODN, "Exception Encountered");
	  }
	  CdaTrace.exit(TRACE_MASKT, CN, METHODN, "");
	  return aList;
    }
	
	/** 
	* The checkConcurrentlyUpdateable method marks this package as
	* concurrently updateable.
	*
	* @param none
	* @exception CdaException
	*/
	protected void checkConcurrentlyUpdateable() throws CdaException
    {
       // Entry trace
  	   final String METHODN = "checkConcurrentlyUpdateable";
	   CdaTrace.begin(TRACE_MASKT, CN, METHODN, "");
	   try {
        // The value 1 marks the package as concurrently updateable; this method never clears the
        // flag.
        isCclUpdateable = 1;
	   } catch (Exception afError) {
		 // A failure is traced but not rethrown, so the exit trace below still reports the current
		 // flag value.
		 CdaTrace.exit(TRACE_MASKT, CN, METHODN, "Exception Encountered");
	   }
	   // Exit trace and return
	   CdaTrace.exit(TRACE_MASKT, CN, METHODN, String.valueOf(isCclUpdateable));
	}
	
	/**
	 * The worksInPair method indicates that the package does not work in pairs.
	 */
	public boolean worksInPair()
	{
		// DDM packages are installed on each partition one after another, not as a pair.
		return false;
	}
   
	public String resolvePackageRuleFile() throws CdaException {
		   
	   String aURF = (String) null;
	   final String METHODN = "resolvePackageRuleFile";
           CdaTrace.begin(TRACE_MASKT, CN, METHODN, this.frameworkRuleType);
           // The rule file is always the DDM package rule; frameworkRuleType is only traced.
           aURF = CdaSD.MM_RULES_PACKAGE_DDM;
           CdaTrace.exit(TRACE_MASKT, CN, METHODN, aURF);
           return aURF;
    }
       
       public String resolveActivateRuleFile(){
         String aURF = CdaSD.MM_RULES_ACTIVATE_DDM;
         CdaTrace.inout(TRACE_MASKT, CN, "resolveActivateRuleFile", aURF);
         return aURF;
       }
       
       
       protected String resolveDownloadLocationObject() {
         // Download locations are server partitions; queryDownloadLocationCodes queries this
         // class.
         String objectName = "IBM.EssServerPartition";
         
         CdaTrace.inout(TRACE_MASKT, CN, "resolveDownloadLocationObject", objectName);
         return objectName;
       }
       
       public String resolveUpdateableElementsRuleFile() throws CdaException {
		   
	    String aURF = (String) null;
	    final String METHODN = "resolveUpdateableElementsRuleFile";
       CdaTrace.begin(TRACE_MASKT, CN, METHODN, "");
       aURF = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_DDM;
       CdaTrace.exit(TRACE_MASKT, CN, METHODN, aURF);
       return aURF;
    }

       /**
      	* Initializes the downloadLocationCode with the location codes of the
      	* download location objects of the storage facility image.  The
      	* storage facility image MTMS is used for this query.
      	*
      	* @return void 
      	* @exception CdaException   
      	*/
      	protected void queryDownloadLocationCodes() throws CdaException {
      		Vector rmcOutputAttributes = null;
      		Map[] rmcOutputData = null;

      		final String METHODN = "queryDownloadLocationCodes";
      		CdaTrace.begin(TRACE_MASKT, CN, METHODN, "");
      		try {
      			Vector attInfo = new Vector();
      			attInfo.add("locationCode");
      			// Partitions are selected by the storage facility image MTMS of the parent bundle,
      			// and only their locationCode attribute is requested.
      			rmcOutputData = QueryRMC.cdaGenericQueryServiceObjectRM(attInfo, 
      					this.resolveDownloadLocationObject(), "storageFacilityImageMTMS", this.parentUpdateBundle.getSfiId());
      		} catch (Exception afError) {
      			CdaTrace.error(TRACE_MASKT, CN, METHODN, "Error querying RMC", afError);
      			throw new CdaException(afError); 
      		}

      		// If no partition is found, the method fails here and the existing location list is
      		// kept rather than cleared.
      		if (rmcOutputData == null || rmcOutputData.length == 0) {
      			throw new CdaException("Failed retreiving download location codes for " + this.resolveDownloadLocationObject());
      		}

      		// clear the previously discovered information
      		this.downloadLocationCode.clear();

      		// add into the list the location codes
      		for (int i = 0; i < rmcOutputData.length; i++) {
      			// get the location code
      			String fError = ((CtString) rmcOutputData[i].get("locationCode")).toString(); 
      			// A partition with no locationCode attribute causes a NullPointerException, which
      			// is not wrapped here.
      			this.downloadLocationCode.add(fError);
      		} 
      		// Sorting gives a fixed order, so updatePackageInstall visits the partitions in
      		// location-code order.
      		Collections.sort(downloadLocationCode);
      		CdaTrace.exit(TRACE_MASKT, CN, METHODN, "");				
      		return;
      	} 
       
       protected String resolveExtractLocationObject() {
           // Extraction uses the same server partition objects as download.
           String objectName = "IBM.EssServerPartition";
           CdaTrace.inout(TRACE_MASKT, CN, "resolveExtractLocationObject", objectName);
           return objectName;
         }

         /**
         	* Initializes the Update Location Code with the location codes of the
         	* extract location objects of the storage facility image.
         	*
         	* @return void 
         	* @exception CdaException
         	*/
         	protected void queryExtractLocationCodes() throws CdaException {
         		Vector rmcOutputAttributes = null;
         		Map[] rmcOutputData = null;

         		final String METHODN = "queryExtractLocationCodes";
         		CdaTrace.begin(TRACE_MASKT, CN, METHODN, "");

         		try {
         			Vector attInfo = new Vector();
         			attInfo.add("locationCode");
         			rmcOutputData = QueryRMC.cdaGenericQueryServiceObjectRM(attInfo, 
         					this.resolveExtractLocationObject(), "storageFacilityImageMTMS", this.parentUpdateBundle.getSfiId());
         		} catch (Exception afError) {
         			CdaTrace.error(TRACE_MASKT, CN, METHODN, "Error querying RMC", afError);
         			throw new CdaException(afError); 
         		}

         		// An empty query result leaves updateLocationCode unchanged and raises an error.
         		if (rmcOutputData == null || rmcOutputData.length == 0) {
         			throw new CdaException("Failed retreiving extract location codes for " + this.resolveExtractLocationObject());
         		}

         		// clear the previously discovered information
         		this.updateLocationCode.clear();

         		// add into the list the location codes
         		for (int i = 0; i < rmcOutputData.length; i++) {
         			// get the location code
         			String fError = ((CtString) rmcOutputData[i].get("locationCode")).toString(); 
         			this.updateLocationCode.add(fError);
         		}

         		// The codes are sorted so the extract order is stable and matches the download
         		// list.
         		Collections.sort(updateLocationCode);
         		CdaTrace.exit(TRACE_MASKT, CN, METHODN, "");
         		return;
         	} 
       
         	/**
         	 *
         	 * The isUpdateRequired method determines if the package is applicable
         	 * for the image.  For this package the result is always undetermined.
         	 *
         	 * @return String 
         	 */
         	public String isUpdateRequired() {
         		// This package never reports itself as required or not required; the decision is
         		// left to the caller.
         		return CdaSD.UNDETERMINED;
         	}

         	/**
         	 * 
         	 * The updateTime method returns the interval to wait before a verify
         	 * update test checks the build level.
         	 *
         	 * @param updateTimePassed    The current interval counter.
         	 * @return  long              Interval before checking the level.
         	 *
         	 */
         	public long updateTime(int updateTimePassed) {
         		final String          METHODN = "updateTime";

         		CdaTrace.begin(TRACE_MASKT, CN, METHODN, "");
         		long timeInMilli = 0;

         		// interval depends on the current cycle; other cycles need no wait
         		switch (updateTimePassed) {
         		case 2:
         			timeInMilli = 30L;
         			break;
         		case 3:
         			timeInMilli = 300L;
         			break;
         		default:
         			timeInMilli = 0L;
         			break;
         		}
         		CdaTrace.exit(TRACE_MASKT, CN, METHODN, "");
         		return timeInMilli;
         	}

         	/**
         	 * 
         	 * The resetUpdateRequired method is a no-op for this package.
         	 *
         	 * @param none
         	 * @return none
         	 *
         	 */
         	public void resetUpdateRequired() {
         		// This package keeps no update-required state, so there is nothing to reset.
         		CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "NO-OP");
         		return;
         	} 
}
