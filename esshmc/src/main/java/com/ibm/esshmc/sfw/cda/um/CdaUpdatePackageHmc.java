package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;

import java.util.LinkedList;

/**
 * Update Manager class for a SFI HMC Package.
 * <p>
 * This class extends CdaUpdatePackage to link in an HMC Package.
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
public class CdaUpdatePackageHmc extends CdaUpdatePackage {

  /**
   * These masks select the trace output for this class, and only TRACE_MASKT is used in the code
   * shown.
   */
  private static final String TRACE_MASKT = "ECDAPHMT";

  private static final String TRACE_MASKF = "ECDAPHMF";

  private static final String TRACE_MASKD = "ECDAPHMD";

  /**
   * Class Name
   */
  public static final String CN = "CdaUpdatePackageHmc";

  
  /**
   * Instantiates an object of CdaUpdatePackage type HMC.
   * 
   * @param inBundle
   * @param inPkg
   * @param inFileName
   * @param inIsCclSelected
   * @param inBundleId
   * @param sfiId
   */
  public CdaUpdatePackageHmc(CdaUpdateBundle inBundle, CdaImagePackage inPkg,
      String inFileName, boolean inIsCclSelected, int inBundleId, String sfiId) {
    super(inBundle, inPkg, inFileName, inIsCclSelected, inBundleId, sfiId);
    packageType = CdaSD.CDA_UPDATE_PACKAGE_HMC;
  }

  /****************************************************************************
   * SETS THE PACKAGE LOCK. NO-OP FOR HMC PACKAGES.
   * 
   * @throws CdaException
   ***************************************************************************/
  public void updatePackageSetLock() throws CdaException {
    // The lock step does nothing for HMC packages.
    String mn = "updatePackageSetLock";
    
  }


  /****************************************************************************
   * DISTRIBUTES THE PACKAGE. NO-OP FOR HMC PACKAGES.
   * 
   * @throws CdaException
   ***************************************************************************/
  public void updatePackageDistribute() throws CdaException {
    String mn = "updatePackageDistribute";
    
 
  }

  /****************************************************************************
   * INSTALLS THE PACKAGE. NO-OP FOR HMC PACKAGES.
   * 
   * @throws CdaException
   ***************************************************************************/
  public void updatePackageInstall() throws CdaException {
    String mn = "updatePackageInstall";
    
   
    
  }

  /**
   * PRE-VERFIFY PACKAGES DURING CDA UPDATE.
   * 
   * @throws CdaException
   */
  public void updatePackagePreVerify() throws CdaException {
    String mn = "updatePackagePreVerify";
   
  }

  /**
   * POST-VERIFY PACKAGE AFTER INSTALL.
   * 
   * @throws CdaException
   ****************************************************************************/
  public void updatePackagePostVerify() throws CdaException {
    String mn = "updatePackagePostVerify";
   
  }

  /**
   * CUSTOM SETUP ROUTINE.
   * 
   * @throws CdaException
   ****************************************************************************/
  public void udpatePackageSetup() throws CdaException {
    // The name is spelled "udpate", so this method does not override an updatePackageSetup method
    // in the parent class.
    String mn = "udpatePackageSetup";
    
   
  }

  /**
   * Clean up routine
   * 
   * @throws CdaException
   ****************************************************************************/
  public void updatePackageCleanup() throws CdaException {
    String mn = "updatePackageCleanup";
    
  }

 
  /**
   * Unpacks the package image before update. No-op for HMC packages.
   * 
   * @throws CdaException
   */
  public void updatePackageUnpack() throws CdaException {
    String mn = "updatePackageUnpack";
    
  }

  /**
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
      // A concurrent update targets IBM.EssDA, and a non-concurrent update targets
      // IBM.EssServerPartition.
      if (isUpdateConcurrent()) {
        locList.add("IBM.EssDA");
      } else {
        locList.add("IBM.EssServerPartition");
      }
    } catch (Exception e) {
      // Exceptions are only traced here, so the list returned can be empty if isUpdateConcurrent
      // throws.
      CdaTrace.exit(TRACE_MASKT, CN, mn, "Exception Encountered");
    }

    CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    return locList;
  }

  /**
   * DETERMINES IF THE PACKAGE IS CONCURRENTLY UPDATEABLE.
   * 
   * @throws CdaException
   ****************************************************************************/
  protected void checkConcurrentlyUpdateable() throws CdaException {
    String mn = "checkConcurrentlyUpdateable";

    CdaTrace.begin(TRACE_MASKT, CN, mn, "");

    try {
      // For MM Standard Updateable Elements processing.
      isCclUpdateable = 1;

    } catch (Exception e) {
      CdaTrace.exit(TRACE_MASKT, CN, mn, "Exception Encountered");
    }

    CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(isCclUpdateable));
  }

  /**
   * HMC packages are not handled by the CDA framework; always throws.
   * 
   * @throws CdaException
   ****************************************************************************/
  public String resolvePackageRuleFile() throws CdaException {
    String mn = "resolvePackageRuleFile";
    String ruleFile = null;
    CdaTrace.begin(TRACE_MASKT, CN, mn, frameworkRuleType);

    // This always throws, so callers must not depend on a package rule file for HMC packages.
    throw new CdaException("HMC update not supported by CDA Framework!");

  }

  /**
   * Returns the rule file for Activation Step.
   * 
   * @return rule file name to use for activation step.
   ****************************************************************************/
  public String resolveActivateRuleFile() {
    String mn = "resolveActivateRuleFile";
    // Activation returns the no-CDA-framework rule file instead of throwing, unlike the package
    // rule file above.
    String ruleFile = CdaSD.MM_RULES_NO_CDA_FRAMEWORK;
    CdaTrace.inout(TRACE_MASKT, CN, mn, ruleFile);
    return ruleFile;
  }
  
  /**
   * THIS METHOD RESOLVES THE IBM.EssHMC OBJECT TYPE.
   * 
   * @return
   ****************************************************************************/
  protected String resolveDownloadLocationObject() {

    CdaTrace.inout(TRACE_MASKT, CN, "resolveDownloadLocationObject",
        "IBM.EssHMC");
    return "IBM.EssHMC";
  }

  /**
   * Method to resolve the updateable element rules file. No rule file exists
   * for HMC packages, so this always throws.
   * 
   * @return
   * @throws CdaException
   */
  public String resolveUpdateableElementsRuleFile() throws CdaException {
    String ruleFileForMM = null;
    String mn = "resolveUpdateableElementsRuleFile";
    CdaTrace.begin(TRACE_MASKT, CN, mn, "");
    // ruleFileForMM is always null at this point, so this method always throws.
    if (ruleFileForMM == null) {
      throw new CdaException("Rule File can not be resolved!");
    }

    CdaTrace.exit(TRACE_MASKT, CN, mn, ruleFileForMM);

    return ruleFileForMM;
  }

  /**
   * This query does nothing, so downloadLocationCode is never filled in by this class.
   */
  protected void queryDownloadLocationCodes() throws CdaException {
    CdaTrace
        .inout(TRACE_MASKT, CN, "queryDownloadLocationCodes", "NO OP.");
  }

  /**
   * RETURNS THE IBM.EssHMC OBJECT TYPE FOR EXTRACT LOCATIONS.
   * 
   * @return
   ****************************************************************************/
  protected String resolveExtractLocationObject() {

    CdaTrace.inout(TRACE_MASKT, CN, "resolveExtractLocationObject",
        "IBM.EssHMC");
    return "IBM.EssHMC";
  }

  /**
   * No-op for HMC packages.
   * 
   * @throws CdaException
   */
  protected void queryExtractLocationCodes() throws CdaException {
    // This query does nothing, so updateLocationCode is never filled in by this class.
    CdaTrace.inout(TRACE_MASKT, CN, "queryExtractLocationCodes", "NO OP");
  }

  public String isUpdateRequired() {
    return CdaSD.UNDETERMINED;
  }

  public void resetUpdateRequired(){
    CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "NO-OP");
    }
  
}
