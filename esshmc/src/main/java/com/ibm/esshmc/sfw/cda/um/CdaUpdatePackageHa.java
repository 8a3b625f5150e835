/*
 * Specializes the generic update package for the HA package type. Most lifecycle steps are empty.
 * Pre-verify opens a problem and throws when the SFI check through CdaPreVerify returns nonzero.
 * Install runs only when the update is concurrent: for each entry from getDownloadLocationCode()
 * it invokes the RMC action installImage with the argument "HA" on the IBM.EssServerPartition
 * resource whose locationCode matches. The download and update location lists are refilled from
 * IBM.EssServerPartition resources whose storageFacilityImageMTMS equals the parent bundle's SFI
 * id, then sorted. Rule-file resolvers return fixed CdaSD constants.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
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
 * Update Manager class for a SFI HA Package.
 * <p>
 * This class extends CdaUpdatePackage to link in an HA Package.
 * <p>
 * The package steps are:
 * <br>
 * Pre-verify
 * <br>
 * Setup
 * <br>
 * Distribution
 * <br>
 * Installation
 * <br>
 * Post-verify
 */
public class CdaUpdatePackageHa extends CdaUpdatePackage {

  /**
   * Mask handed to CdaTrace for the begin, exit and error records of this class.
   */
  private static final String TRACE_MASKT = "ECDAPHAT";
  private static final String TRACE_MASKF = "ECDAPHAF";
  /**
   * Mask for the step-by-step detail entries written while updatePackageInstall walks the
   * locations.
   */
  private static final String TRACE_MASKD = "ECDAPHAD";

  /**
   * Class Name
   */
  public static final String CN = "CdaUpdatePackageHa";

  /**
   * Sentinel meaning no installImage return code has been read yet; the catch in
   * updatePackageInstall traces rc only when it differs from this, so a failure before any action
   * returns logs no rc.
   */
  private final int INVALID_RC = 100;

  /**
   * Appended directly after the SFI id to form the problem text, e.g. id "abc" gives "abc: The HA
   * update cannot continue...".
   */
  private static final String IML_COMPLETE_PREVERIFY_FAILURE_MESSAGE =
      ": The HA update cannot continue until the SFI's IML is complete";

  /**
   * Instantiates an object of CdaUpdatePackage type HA.
   * 
   * @param inBundle
   * @param inPkg
   * @param inFileName
   * @param inIsCclSelected
   * @param inBundleId
   * @param sfiId
   */
  public CdaUpdatePackageHa(CdaUpdateBundle inBundle, CdaImagePackage inPkg,
      String inFileName, boolean inIsCclSelected, int inBundleId,
      String sfiId) {
    super(inBundle, inPkg, inFileName, inIsCclSelected, inBundleId, sfiId);
    // Assigned after super() returns, so the HA constant is the package type once construction
    // ends.
    packageType = CdaSD.CDA_UPDATE_PACKAGE_HA;
  }

  /*****************************************************************************
   * INSTALLS THE HA PACKAGE ON EACH DOWNLOAD LOCATION
   * 
   * @throws CdaException
   ****************************************************************************/
  public void updatePackageInstall() throws CdaException {
    String mn = "updatePackageInstall";
    CdaTrace.begin(TRACE_MASKT, CN, mn, "");
    // Stays at the sentinel until the first location returns an rc; after a zero rc it holds 0, so
    // a later failing location still traces rc='0'.
    int rc = INVALID_RC;

    try {
      /*************************************************************************
       * Only send down to the partitions if update is concurrent.
       ************************************************************************/
      if (isUpdateConcurrent()) {
        // Used only for tracing here; the resource lookup below keys on the location code, not on
        // this value.
        String sfiMTMS = parentUpdateBundle.getSfiId();
        CdaTrace.entry(TRACE_MASKD, CN, mn, "target SFI MTMS: " + sfiMTMS);

        // Each element is one location code; the list can hold CtString or String entries, and
        // both are handled the same way.
        for (Iterator iter = getDownloadLocationCode().listIterator(0); iter
            .hasNext();) {
          Object getElement = iter.next();

          // These checks only record the element type; any element, of either type or another,
          // continues through toString.
          if (getElement instanceof CtString) {
            CdaTrace.entry(TRACE_MASKD, CN, mn,
                "# locationCode is a CtString");
          } else if (getElement instanceof String) {
            CdaTrace.entry(TRACE_MASKD, CN, mn, "# locationCode is a String");
          }
          String targetLocationCode = getElement.toString();
          CdaTrace.entry(TRACE_MASKD, CN, mn, "# target locationCode="
              + targetLocationCode);

          // The partition class that the service is bound to; it matches the object type returned
          // by resolveDownloadLocationObject.
          String resourceParentName = "IBM.EssServerPartition";
          Map[] arrMap = (Map[]) null;

          /*********************************************************************
           * Retrieve the Resource Parent Objects
           ********************************************************************/
          RMCResourceServiceImpl prs = new RMCResourceServiceImpl();
          RMCResourcePrimaryKeyImpl rmcpk = null;
          Vector getResourceData = null;
          RMCResourceServiceDataBean dataBean = null;

          // The environment must be set before findByCriteria and invokeAction, since it tells the
          // service which class and session scope to address.
          HashMap hm = new HashMap();
          hm.put("className", resourceParentName);
          hm.put("sessionScope", "DM");
          prs.setEnvironment(hm);
          CdaTrace.entry(TRACE_MASKD, CN, mn, "# Environment set");

          /*********************************************************************
           * Find the Data Bean w/ default criteria
           ********************************************************************/
          String fullCriteria = null;
          // Builds an RMC selection string, e.g. code abc gives locationCode=='abc'; quotes inside
          // the code are not escaped.
          fullCriteria = "locationCode==" + "'" + targetLocationCode + "'";

          // Only the first match is used; an empty result makes elementAt(0) throw, which the
          // catch below wraps as a CdaException.
          getResourceData = (Vector) prs.findByCriteria(fullCriteria, null);
          dataBean = (RMCResourceServiceDataBean) getResourceData
              .elementAt(0);
          rmcpk = (RMCResourcePrimaryKeyImpl) dataBean.getPrimaryKey();

          CdaTrace.entry(TRACE_MASKD, CN, mn, "The databean is: "
              + dataBean.toString());
          String actionName = "installImage";
          // The single action argument is the string "HA", wrapped in CtStructuredData as
          // invokeAction expects.
          CtDataType[] args =
          {new CtString("HA")};
          Map[] rmcOutput;
          rmcOutput = prs.invokeAction(actionName, rmcpk, new CtStructuredData(
              args));
          CdaTrace.entry(TRACE_MASKD, CN, mn, "# Action invoked");
          // Only the first output map is read; a missing ResponseError key is treated as the
          // success path.
          Map returnValues = rmcOutput[0];
          String responseError = (String) returnValues
              .get("ResponseError");

          if (responseError == null) {
            CdaTrace.entry(TRACE_MASKD, CN, mn, "# Response Error NOT found");
            // A nonzero rc throws at once, so locations later in the list are not installed.
            rc = ((CtInt32) returnValues.get("rc")).getData();
            if (rc != 0) {
              CdaTrace.error(TRACE_MASKT, CN, mn, "rc='" + rc + "'");
              throw new CdaException(
                  "ERROR, rc != 0 when calling IBM.EssServerPartition installImage for HA");
            }
            CdaTrace.entry(TRACE_MASKD, CN, mn,
                "# HA Package Successfully distributed.");
            CdaTrace.exit(TRACE_MASKT, CN, mn, "");
          } else {
            CdaTrace.entry(TRACE_MASKD, CN, mn, "# Response Error FOUND");
            // Maps the error id to text; any id not listed, e.g. "7", yields "Unknown Error.".
            String responseErrorId = returnValues.get("ResponseErrorId")
                .toString();
            String idMessage = "";

            if (responseErrorId.equals("1"))
              idMessage += "Invalid input";
            else if (responseErrorId.equals("2"))
              idMessage += "File not found";
            else if (responseErrorId.equals("22"))
              idMessage += "Incomplete package -- icf.lst doesn't match \"inst.images\" directory contents.";
            else if (responseErrorId.equals("23"))
              idMessage += "Unable to set active SFI";
            else if (responseErrorId.equals("25"))
              idMessage += "One or more efixes failed to install";
            else if (responseErrorId.equals("81"))
              idMessage += "Script error -- argument within system call";
            else
              idMessage += "Unknown Error." ;

            // For id "2" the message ends with "ResponseErrorId = 2, idMessage = File not found".
            String eMessage = "ERROR, ResponseError = " + responseError
                + ", ResponseErrorId = " + responseErrorId + ", idMessage = "
                + idMessage;

            CdaTrace.error(TRACE_MASKT, CN, mn, eMessage);
            throw new CdaException(eMessage);
          }
        } // end of for loop
      } // end of if
    } catch (Exception e) {
      // Every exception from the try, including the CdaExceptions thrown above, is wrapped again
      // in a new CdaException.
      CdaTrace.error(TRACE_MASKT, CN, mn, "exception caught: " + e.toString());
      if (rc != INVALID_RC) {
        CdaTrace.exit(TRACE_MASKT, CN, mn, "rc='" + rc + "'");
      }
      throw new CdaException(e);
    }
    // When the update is not concurrent, the loop is skipped and only the begin and exit traces
    // are written.
    CdaTrace.exit(TRACE_MASKT, CN, mn, "");
  }

  /*****************************************************************************
   * POSTVERIFY THE PACKAGE AFTER REFRESH COMPLETES
   * 
   * @throws CdaException
   ****************************************************************************/
  public void updatePackagePostVerify() throws CdaException {
    String mn = "updatePackagePostVerify";
    // Placeholder; nothing to post-verify.
  }

  /**
   * in HA update case, we should do distribution when refresh the package
   * 
   * @throws CdaException
   */
  public void updatePackageDistribute() throws CdaException {
    // Does nothing, so the distribution step finishes without contacting any partition.
    String mn = "updatePackageDistribute";
  }

  /*****************************************************************************
   * PRE-VERIFIES A PACKAGE.
   * 
   * Opens a problem and fails if the IML is not complete on the SFI.
   * 
   * @throws CdaException
   ****************************************************************************/
  public void updatePackagePreVerify() throws CdaException {
    String methodName = "updatePackagePreVerify";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    try {
      CdaProblem.Src src = null;
      // Shared SRC prefix; the failure case appends "0D" to it to form the full SRC.
      String srcPrefix = CdaProblem.SRC_CDA_HEADER + "7" + "B";

      String sfiId = parentUpdateBundle.getSfiId();

      // Check to ensure the IML is complete on the SFI.
      CdaPreVerify cpv = new CdaPreVerify();
      // Any nonzero result is treated as the IML being incomplete; only zero lets the step pass.
      if (cpv.verifyCPSSAvailableBySFI(sfiId) != 0) {
        CdaTrace.error(TRACE_MASKT, CN, methodName, "IML is not complete"
            + " on SFI " + sfiId);

        // Set up a detailed SRC to include in the open problem PD failure
        // entry, for reference purposes.
        src = new CdaProblem.Src(srcPrefix + "0D");
        // The concurrent nibble follows whether the bundle's CCL update is selected; the SRC is
        // marked not maskable.
        src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
        src.setMaskableNibble(false);

        StringBuffer problemMessage = new StringBuffer();
        problemMessage.append(sfiId);
        problemMessage.append(IML_COMPLETE_PREVERIFY_FAILURE_MESSAGE);

        // The problem is opened before the exception is thrown, so it is recorded even though the
        // step then fails.
        CdaProblem.openProblem(sfiId, src, problemMessage.toString());
      } else {
        // IML is complete on the SFI.
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "IML is complete on"
            + " SFI " + sfiId);
      }  // IML is complete on SFI.
      // src is set only on the failure branch, so it decides whether to throw; the exception
      // carries the SRC bytes.
      if (src != null) {
        CdaException up = new CdaException("PreVerify failed!", src
            .getByteSrcValue());
        throw up;
      }
    } catch (Exception e) {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught: " + e);
      CdaException up;
      // A CdaException is rethrown unchanged so its SRC bytes survive; any other exception is
      // rewrapped with only its message.
      if (e instanceof CdaException) {
        up = (CdaException) e;
      } else {
        up = new CdaException(e.getMessage());
      }
      throw up;
    } finally {
      // Runs on both success and failure, so the exit is always traced.
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    } // Finally
  }

  /**
   * Setup and cleanup do nothing for HA packages.
   */
  public void updatePackageSetup() throws CdaException {
    String methodName = "updatePackageSetup";
  }

  public void updatePackageCleanup() throws CdaException {
    String methodName = "updatePackageCleanup";

  }

  /*****************************************************************************
   * RETURNS THE CUSTOMIZED MM UPDATEABLE ELEMENT (LOCATION) AS A LIST OF
   * STRINGS.
   * 
   * @return LinkedList
   * @throws CdaException
   ****************************************************************************/
  protected LinkedList resolveMMUpdateableElement()
      throws CdaException {
    String mn = "resolveMMUpdateableElement";

    CdaTrace.begin(TRACE_MASKT, CN, mn, "");

    LinkedList locList = new LinkedList();

    try {
      // Concurrent updates name IBM.EssHA, otherwise IBM.EssServerPartition; if isUpdateConcurrent
      // throws, the exception is traced and an empty list is returned.
      if (isUpdateConcurrent()) {
        locList.add("IBM.EssHA");
      } else {
        locList.add("IBM.EssServerPartition");
      }
    } catch (Exception e) {
      CdaTrace.exit(TRACE_MASKT, CN, mn, "Exception Encountered");
    }

    CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    return locList;
  }

  /*****************************************************************************
   * DETERMINES IF THE PACKAGE IS CONCURRENTLY UPDATEABLE.
   * 
   * @throws CdaException
   ****************************************************************************/
  protected void checkConcurrentlyUpdateable() throws CdaException {
    String mn = "checkConcurrentlyUpdateable";

    CdaTrace.begin(TRACE_MASKT, CN, mn, "");

    // Marks the package as concurrently updateable unconditionally; the value 1 is written to the
    // inherited field and shown in the exit trace.
    try {
      // For MM Standard Updateable Elements processing.
      isCclUpdateable = 1;

    } catch (Exception e) {
      CdaTrace.exit(TRACE_MASKT, CN, mn, "Exception Encountered");
    }

    CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(isCclUpdateable));
  }

  public String resolvePackageRuleFile() throws CdaException {
    Object value = null;
    String mn = "resolvePackageRuleFile";
    CdaTrace.begin(TRACE_MASKT, CN, mn, frameworkRuleType);
    // Always the HA package rule file; frameworkRuleType appears only in the begin trace.
    String ruleFile = CdaSD.MM_RULES_PACKAGE_HA;
    CdaTrace.exit(TRACE_MASKT, CN, mn, ruleFile);
    return ruleFile;
  }

  public String resolveActivateRuleFile() {
    String mn = "resolveActivateRuleFile";
    // Always the HA activation rule file.
    String ruleFile = CdaSD.MM_RULES_ACTIVATE_HA;
    CdaTrace.inout(TRACE_MASKT, CN, mn, ruleFile); 
    return ruleFile;
  }
  
  /**
   * RETURNS THE IBM.EssServerPartition OBJECT TYPE FOR DOWNLOAD LOCATIONS
   * 
   * @return
   ****************************************************************************/
  protected String resolveDownloadLocationObject() {

    CdaTrace.inout(TRACE_MASKT, CN, "resolveDownloadLocationObject",
        "IBM.EssServerPartition");
    // The same resource class that updatePackageInstall looks up by location code.
    return "IBM.EssServerPartition";
  }

  /**
   * Method to resolve the updateable element rules file for HA packages.
   * 
   * @return
   * @throws CdaException
   */
  public String resolveUpdateableElementsRuleFile() throws CdaException {
    String ruleFileForMM = null;
    String mn = "resolveUpdateableElementsRuleFile";
    CdaTrace.begin(TRACE_MASKT, CN, mn, "");
    // Always the HA updateable-element rule file; this method never throws.
    ruleFileForMM = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_HA;

    CdaTrace.exit(TRACE_MASKT, CN, mn, ruleFileForMM);

    return ruleFileForMM;
  }

  /**
   * Queries the location codes the package is downloaded to.
   * 
   * @throws CdaException
   */
  protected void queryDownloadLocationCodes() throws CdaException {
    Object value = null;
    String mn = "queryDownloadLocationCodes";
    CdaTrace.begin(TRACE_MASKT, CN, mn, "");

    // Only the locationCode attribute is requested, filtered by storageFacilityImageMTMS equal to
    // the bundle's SFI id.
    Map[] queryData;
    try {
      // Define the attribute set that will be queried
      Vector attrs = new Vector();

      // Append attributes to attribute vector.
      attrs.add("locationCode");

      // -----------------------------------------------------------------------
      // Get location codes to be downloaded to (MTMS = SFI MTMS)
      // -----------------------------------------------------------------------

      queryData =
          QueryRMC.cdaGenericQueryServiceObjectRM(attrs,
              resolveDownloadLocationObject(),
              "storageFacilityImageMTMS", parentUpdateBundle.getSfiId());

    } catch (Exception e) {
      // Any query failure is traced with its cause and rethrown wrapped in a CdaException.
      CdaTrace.error(TRACE_MASKT, CN, mn, "Error querying RMC", e);
      throw new CdaException(e);
    }
    // A null or empty result counts as a failure, so the list is never left empty without an
    // exception.
    if (queryData == null || queryData.length == 0) {
      throw new CdaException("Failed retreiving download location codes for "
          + resolveDownloadLocationObject());
    }
    // Cleared before refilling so repeated calls do not accumulate duplicate codes.
    downloadLocationCode.clear();
    String locationCodeString;

    for (int i = 0; i < queryData.length; i++) {
      locationCodeString = "locationCode";

      // Each row's locationCode value is cast to CtString and stored as a plain String.
      downloadLocationCode.add(((CtString) queryData[i].get(locationCodeString))
          .toString());
    }

    // Natural string order, e.g. "b", "a" becomes "a", "b", which fixes the order in which
    // locations are processed.
    Collections.sort(downloadLocationCode);

    CdaTrace.exit(TRACE_MASKT, CN, mn, "");
  }

  /**
   * RETURNS THE IBM.EssServerPartition OBJECT TYPE FOR EXTRACT LOCATIONS
   * 
   * @return
   ****************************************************************************/
  protected String resolveExtractLocationObject() {

    CdaTrace.inout(TRACE_MASKT, CN, "resolveExtractLocationObject",
        "IBM.EssServerPartition");
    return "IBM.EssServerPartition";
  }

  /**
   * Queries the location codes the package is extracted to.
   * 
   * @throws CdaException
   */
  protected void queryExtractLocationCodes() throws CdaException {
    Object value = null;
    String mn = "queryExtractLocationCodes";
    CdaTrace.begin(TRACE_MASKT, CN, mn, "");

    Map[] queryData;
    try {
      // Define the attribute set that will be queried
      Vector attrs = new Vector();

      // Append attributes to attribute vector.
      attrs.add("locationCode");

      // -----------------------------------------------------------------------
      // Get location codes to be updated (MTMS = SFI MTMS)
      // -----------------------------------------------------------------------

      queryData =
          QueryRMC.cdaGenericQueryServiceObjectRM(attrs,
              resolveExtractLocationObject(),
              "storageFacilityImageMTMS", parentUpdateBundle.getSfiId());

    } catch (Exception e) {
      CdaTrace.error(TRACE_MASKT, CN, mn, "Error querying RMC", e);
      throw new CdaException(e);
    }
    // Mirrors the download query, but uses the extract object type and fills updateLocationCode.
    if (queryData == null || queryData.length == 0) {
      throw new CdaException("Failed retreiving extract location codes for "
          + resolveExtractLocationObject());
    }
    // Cleared first for the same reason as the download list.
    updateLocationCode.clear();

    String locationCodeString;

    for (int i = 0; i < queryData.length; i++) {
      locationCodeString = "locationCode";

      updateLocationCode.add(((CtString) queryData[i].get(locationCodeString))
          .toString());
    }

    // Sorted in natural string order, like the download list.
    Collections.sort(updateLocationCode);

    CdaTrace.exit(TRACE_MASKT, CN, mn, "");
  }

  /**
   * Always reports UNDETERMINED; the package does not decide for itself whether an update is
   * needed.
   */
  public String isUpdateRequired() {
    return CdaSD.UNDETERMINED;

  }


  public long updateTime(int timeType) {
    String mn = "updateTime";
    CdaTrace.begin(TRACE_MASKT, CN, mn, "");
    long updateTime = 0;
    // timeType 2 returns 60, 3 returns 960, and any other value returns 0.
    switch (timeType) {
    case 2:
      updateTime = 60L;
      break;
    case 3:
      updateTime = 960L;
      break;
    default:
      break;
    }

    CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    return updateTime;
  }
  
  /**
   * Does nothing beyond a trace, since isUpdateRequired keeps no state to reset.
   */
  public void resetUpdateRequired(){
    CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "NO-OP");
  }
}
