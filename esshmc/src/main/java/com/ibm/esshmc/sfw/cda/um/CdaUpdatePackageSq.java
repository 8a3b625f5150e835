package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.common.RegexFilter;
import com.ibm.esshmc.sfw.cda.lib.CdaHmcImageLibrary;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * Controller for an SQ CDA update
 */
public class CdaUpdatePackageSq extends CdaUpdatePackage {
  private static final String TRACE_MASKT = "ECDAPSQT";       // use for most tracing in this class
  private static final String TRACE_MASKF = "ECDAPSQF";       // use for full debug tracing in this class
  private static final String TRACE_MASKD = "ECDAPSQD";       // use for informational tracing in this class

  public static final String CN = "CdaUpdatePackageSq";                                    // used by CDA tracing
  protected static final String CDAUPD_WRITTING_CEC_FLASH = "Writing Managed System firmware ";
  
  // static strings used by prevalidate verify checks
  private static final String PRE_VERIFY_FAILURE_MESSAGE = "The HMC Access Password must " +
                                                           "be set to the default value before the Squadrons update can proceed";
  private static final String POST_VERIFY_FAILURE_MESSAGE = "Squadrons firmware was not " +
                                                            "updated to the level included in the selected bundle";
  
  /**
   * This is the starting value of the result code in updatePackageCleanup.
   */
  private final int INVALID_RC = 100;

  /**
   * Constructor. Calls CdaUpdatePackage constructor.
   *
   * @param       parentUpdateBundle the CDA update bundle that this update
   *              package is contained in
   * @param       imagePackage initializing SFM Update Package that contains all the images
   * @param       packageName package name
   * @param       force force option flag
   * @param       index index
   * @param       hmcIP passed on to CdaUpdatePackage
   */
  public CdaUpdatePackageSq(CdaUpdateBundle parentUpdateBundle,
                            CdaImagePackage imagePackage,
                            String packageName,
                            boolean force,
                            int index,
                            String hmcIP) {

    super(parentUpdateBundle, imagePackage, packageName, force, index, hmcIP);
    
    cimServerLogRestarted = false; 
    // -1 marks the line count as not yet taken. restartCimServerLog records the real count.
    cimServerLinesAtStart = -1;
    
    packageType = CdaSD.CDA_UPDATE_PACKAGE_SQ;
  }

  private String updateRequired = CdaSD.UNDETERMINED;
  private String fixpackPrefix = "01SF";
  private String fixpackStagingDirectory = "/opt/ccfw/data";
  private File fixpackStagingDir = new File("/opt/ccfw/data");
  public final String SQ_IMAGE_NAME = "01SF.*"; // Prefix as well as filterString
  
  public static final String COMMAND_COUNT_CIMSERVER_LINES = "wc -l /var/hsc/log/cimserver.log";
  protected boolean cimServerLogRestarted;
  protected int cimServerLinesAtStart;
  
  /**
   * getUpdateFlags overwrites this for each CEC before updatePackageInstall reads it.
   */
  private boolean isUpgrade = false; // assume update and prove otherwise
  
  /**
   * Locks the fixpack staging area when the Sq update is required.
   */
  public void updatePackageSetLock() throws CdaException {
    String methodName = "updatePackageSetLock";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    try {
      // Any result other than FALSE takes the lock, including UNDETERMINED when the requirement
      // could not be evaluated.
      if (!isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
        CdaHmcImageLibrary cdaLibrary = CdaHmcImageLibrary.getCdaImageLibrary();

        /* Lock FixpackStage */
        if (cdaLibrary.getFixpackStageAreaLock()) {
          CdaTrace.error(TRACE_MASKT,CN,methodName,"FixpackStageAreaLock already locked!");
          CdaTrace.error(TRACE_MASKT,CN,methodName,"Throwing cdaException");
          throw new CdaException ("FixpackStageAreaLock already locked!! ");
        }
        cdaLibrary.addFixpackStageAreaLock();
        if (!cdaLibrary.getFixpackStageAreaLock()) {
          CdaTrace.error(TRACE_MASKT,CN,methodName, "Unable to lock FixpackStageAreaLock");
          CdaTrace.error(TRACE_MASKT,CN,methodName,"Throwing cdaException");
          throw new CdaException ("Unable to lock: cdaLibrary.addFixpackStageAreaLock()");
        }

      } else {
        CdaTrace.entry(TRACE_MASKD,CN,methodName,"Update is not required... skipping");
      }

    } catch (Exception ex) { 
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught" + ex);
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Rethrow as CdaException");
      throw (ex instanceof CdaException) ? (CdaException)ex : new CdaException(ex);

    } finally {
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
  }


  /**
   * NO-OP for SQ
   */
  public void updatePackageDistribute() throws CdaException {

    CdaTrace.inout(TRACE_MASKT, CN, "updatePackageDistribute", "NO-OP");

  }

  /**
   * Writes the Sq firmware from the mounted image package to each CEC
   * that still needs it, using updlic. When the bundle level is an upgrade
   * the LPARs are quiesced first; this is only allowed within the upgrade utility.
   */
  public void updatePackageInstall() throws CdaException {
    final String methodName = "updatePackageInstall";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    String update_flags;
    String command = null;
    UpdateableCec mmElement = null;
    boolean force = CdaUpdateRequestMgr.isForceUpdateEnabled();
    CdaImagePackage lockedIp = null;

    try {
      // Force skips the isUpdateRequired check, so the install still runs when every CEC already
      // reports no update required.
      if (force || !isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
        CdaImagePackage ip = getSourceImagePackage();

        if (!ip.doesExist()) {
          CdaTrace.exit(TRACE_MASKT, CN, methodName, "Throwing Exception-> Source file does not exist: " + ip.getAbsolutePath());
          throw new CdaException("Source file does not exist: " + ip.getAbsolutePath());
        }
        ip.addInUseLock();
        lockedIp = ip;
        if (!ip.isMounted()) {
          throw new CdaException("Package is not mounted!");
        }

       
          //Get the Sq (MTMS) list
          ListIterator iter = getElementList().listIterator(0);        
          while( iter.hasNext() ) {
             mmElement = (UpdateableCec) iter.next();           
             CdaTrace.entry(TRACE_MASKD,CN,methodName,"CEC MTMS:" + mmElement.managedSystemMTMS);              
               
             // Unless force is set, a CEC whose package is already written on flash is skipped.
             // This lets a rerun continue with only the remaining CECs.
             if (!force && mmElement.isPackageWrittenOnFlash()) {
               CdaTrace.entry(TRACE_MASKT, CN, methodName,
                              "NOOP.  No Update Required on this CEC.");
             } else {
               
               if (parentUpdateBundle.isSelectedUpdateCCL()) {
                 Map cdaStatusMap = CdaUtilities.getCdaStatusOnLpar(parentUpdateBundle.getSfiId());
                                 
                 cdaStatusMap.put("cdaUpdatePhasePackage",CdaSD.CDA_UPDATE_PACKAGE_SQ);
                 cdaStatusMap.put("cdaUpdatePhaseEffector",CdaSD.PKG_INSTALL);
                 CdaProblem.Src srcM = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER + "3" 
                                                          + "2" + "1B");
                 srcM.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
                 srcM.setMaskableNibble(false);                         
                 cdaStatusMap.put("cdaUpdatePhaseSRC",srcM.getSrcValue());
                 cdaStatusMap.put("cdaUpdatePhaseManagedSystemMTMS",mmElement.managedSystemMTMS);
                 CdaUtilities.setCdaStatusOnLpar(parentUpdateBundle.getSfiId(),cdaStatusMap);
               }
               
               // Force ownership to hsc in case the following updlic would fail 
               try {
                 CdaTrace.entry(TRACE_MASKT,CN,methodName,"Forcing ownership of code on CEC to be HMC"); 
                 command = CdaSD.SQUADRON_UPDATE_COMMAND + " -m " + mmElement.managedSystemMTMS 
                                                         +" -o h ";
                 ProcessRunner pr = new ProcessRunner(command);
                 int rc = pr.run();
                 CdaTrace.entry(TRACE_MASKT,CN,methodName,
                                "XXXXXX> updlic STDOUT \n" +pr.getInput() + "\nXXXXXX> updlic STDERR \n" +  pr.getError());
                 if (rc != 0) {
                   CdaTrace.error(TRACE_MASKT,CN,methodName, "Could not set code ownership to HMC on the CEC .... updlic might fail");
                   CdaUtilities.iqzdtracBackup();
                 }

                 // updlic needs the file rights correctly set in the local repository too
                 command =  "/opt/esshmc/bin/rsCdaUtilities.sh -SquadronTouchFiles " + ip.getMountDirectory();
                 pr = new ProcessRunner(command);
                 rc = pr.run();        
                 if (rc != 0) {
                   CdaTrace.error(TRACE_MASKT,CN,methodName, "Could not modify files rights in /opt/ccfw/data .... updlic might fail");                  
                 }                                                
               } catch (Exception e) {
                 CdaTrace.error(TRACE_MASKT,CN,methodName, "Error executing one of the work arounds ... " +
                                "ignoring it in case the update would go thru anyway", e);               
               }

             // To determine if update has different approach than upgrade (-o u)
             update_flags = getUpdateFlags(mmElement.managedSystemMTMS);

             // upgrade phase
             if (this.isUpgrade) { // checks the -o u flag
            
               // an upgrade is only allowed within the upgrade utility
               if (!mmElement.getUpgradeFlag()) {
               
                 CdaTrace.error(TRACE_MASKT, CN, methodName, "Current Sq request is an upgrade, but CDA is not running within the upgrade utility");
                 CdaException cdaex = new CdaException("Attempt to upgrade Squadrons firmware outside of the upgrade utility");
                 cdaex.setSrcPackage("4"); 
                 cdaex.setSrcEffector("2");
                 cdaex.setSrcSpecifics("25"); 
                 cdaex.setSrcConcurrent(parentUpdateBundle.isSelectedUpdateCCL());
                 cdaex.setSrcMaskable(false);
                 CdaProblem.openProblem(this.getParentUpdateBundle().getSfiId(),
                                        cdaex,
                                        "The selected bundle requires the Squadrons upgrade utility to be used " +
                                        "to upgrade the managed systems' firmware"); 
                 throw cdaex;
               
               }
             
               else { // upgrade logic here
               
                 try {
                 
                   this.getParentUpdateBundle().updateProgress(this.getParentUpdateGroup().getUpdatePackageList(),"Quiescing LPARs on " + mmElement.managedSystemMTMS,1200L, CdaSD.IN_PROGRESS);
                   UpdateableCec.quiesceAllLparsOnCecByMTMS(mmElement.managedSystemMTMS);
                   
                   // once quiesced, touch norsStart on all LPARs of the CEC
                   UpdateableCec.touchnorsStartOnAllLparsOnCecByMTMS(mmElement.managedSystemMTMS);
                
                   this.getParentUpdateBundle().updateProgress(this.getParentUpdateGroup().getUpdatePackageList(),"Quiescing LPARs on " + mmElement.managedSystemMTMS,1200L, CdaSD.COMPLETE);
                 
                 } catch (Exception quiesceEx) { 
                   
                   CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught exception quiescing / touching norsStart: " + quiesceEx);
                
                   // With force set, a quiesce failure is tolerated. The norsStart touch is still
                   // tried once more and the progress entry is marked complete so the firmware
                   // write can proceed.
                   if (force) { 
                     // continue with the firmware write anyway
                     CdaTrace.entry(TRACE_MASKT, CN, methodName, "Force is enabled; ignoring quiesce exception and continuing to upgrade firmware");
                     try {
                       UpdateableCec.touchnorsStartOnAllLparsOnCecByMTMS(mmElement.managedSystemMTMS);
                     } catch (Exception touchEx) {
                       CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught an exception when attempting to touch norsStart: " + touchEx);
                       CdaTrace.entry(TRACE_MASKT, CN, methodName, "Force flag is set; ignoring exception and continuing to upgrade Sq firmware");
                     }
                     this.getParentUpdateBundle().updateProgress(this.getParentUpdateGroup().getUpdatePackageList(),"Quiescing LPARs on " + mmElement.managedSystemMTMS,1200L, CdaSD.COMPLETE);
                   } 
                   else { // no force, and quiesce in error
                     CdaException cdaex = new CdaException("Exception caught quiescing LPARs / touching norsStart on CEC " + mmElement.managedSystemMTMS);
                     cdaex.setSrcPackage("4");
                     cdaex.setSrcEffector("2");
                     cdaex.setSrcSpecifics("10");
                     cdaex.setSrcConcurrent(parentUpdateBundle.isSelectedUpdateCCL());                                        
                     cdaex.setSrcMaskable(false);
                     CdaProblem.openProblem(this.getParentUpdateBundle().getSfiId(),
                                            cdaex,
                                            "The selected bundle does not contain a Squadrons package upgrade, so it cannot be used within the upgrade utility");
                     throw cdaex;
                   }
                 } // end quiesce exception catching                
               }
             } // end isUpgrade
             else if (mmElement.getUpgradeFlag()) { 
               // running within the upgrade utility, but the bundle level is not an upgrade
               CdaTrace.error(TRACE_MASKT, CN, methodName, "Current Sq request is an update, but CDA is running within the upgrade utility");
               CdaException cdaex = new CdaException("Squadrons level in bundle is not an upgrade, but running within the upgrade utility");
               cdaex.setSrcPackage("4"); 
               cdaex.setSrcEffector("2");
               cdaex.setSrcSpecifics("25"); 
               cdaex.setSrcConcurrent(parentUpdateBundle.isSelectedUpdateCCL());
               cdaex.setSrcMaskable(false);
               CdaProblem.openProblem(this.getParentUpdateBundle().getSfiId(),
                                      cdaex,
                                      "The selected bundle does not contain a Squadrons package upgrade, so it cannot be used within the upgrade utility"); 
               throw cdaex;
             
             }
             // End upgrade phase 
             
             // let update progress indicator know where we are...
             getParentUpdateBundle().updateProgress(getParentUpdateGroup().getUpdatePackageList(), 
                                                    CDAUPD_WRITTING_CEC_FLASH 
                                                    + " " + mmElement.managedSystemMTMS,
                                                    this.updateTime(2),
                                                    CdaSD.IN_PROGRESS); 

             // perform concurrent flash write for SQ
             command = CdaSD.SQUADRON_UPDATE_COMMAND + " -m " + mmElement.managedSystemMTMS +
                       update_flags +
                       "-r mountpoint -d " + ip.getMountDirectory();

          
             ProcessRunner pr = new ProcessRunner(command);
             int rc = pr.run();

             CdaTrace.entry(TRACE_MASKT,CN,methodName,
                            "XXXXXX> updlic STDOUT \n" +pr.getInput() + "\nXXXXXX> updlic STDERR \n" +  pr.getError());
             if (rc != 0) {
           
               // The in-use lock is released here because this path throws before the normal
               // release after the loop. Other exception paths release it in the outer catch.
               ip.removeInUseLock();
               lockedIp = null;
         
               // let update progress indicator know we failed on Managed System firmware write
               getParentUpdateBundle().updateProgress(getParentUpdateGroup().getUpdatePackageList(),
                                                      CDAUPD_WRITTING_CEC_FLASH,
                                                      0L,
                                                      CdaSD.SUSPENDED);
               CdaTrace.exit(TRACE_MASKT, CN, methodName, "Throwing Exception-> Process Failed: " + command);

               CdaUtilities.iqzdtracBackup();             
 
               CdaException cdaex = new CdaException("Process Failed: " + command);
               cdaex.setSrcPackage("3");
               cdaex.setSrcSpecifics("1B");

               // Opening the problem is best effort. Its failure is only traced, so the thrown
               // exception still reports the write failure.
               try {
                 CdaProblem.openProblem(mmElement.managedSystemMTMS, cdaex,
                                        "Failed writing firmware");
               } catch (Exception sqex) {
                 CdaTrace.error(TRACE_MASKT, CN, methodName, "Could not open a problem!");
               }

               throw cdaex;
             }
         
             CdaTrace.entry(TRACE_MASKT,CN,methodName,"Successfully issued " + command);
         
             // mark images written to flash
         
             mmElement.markPackageAsCopied();   
           
             // let update progress indicator know we completed on Managed System firmware write
             getParentUpdateBundle().updateProgress(getParentUpdateGroup().getUpdatePackageList(),
                                                    CDAUPD_WRITTING_CEC_FLASH,
                                                    0L,
                                                    CdaSD.COMPLETE);
           
             if (parentUpdateBundle.isSelectedUpdateCCL()){
               CdaUtilities.setCdaStatusOnLpar(parentUpdateBundle.getSfiId(), 
                                               "cdaUpdatePhaseSRC",
                                               CdaProblem.SRC_CDA_SUCESSFUL);               
             } // end cda on lpar update
           
           } // end need to update
       } // end while loop
       
       // Release the in-use lock on the image package
       ip.removeInUseLock();
       lockedIp = null;
    
       // Unlock FixpackStage        
       CdaHmcImageLibrary cdaLibrary = CdaHmcImageLibrary.getCdaImageLibrary();
       if (cdaLibrary.getFixpackStageAreaLock()) {
         cdaLibrary.removeFixpackStageAreaLock();
         if (cdaLibrary.getFixpackStageAreaLock()) {
           CdaTrace.error(TRACE_MASKT,CN,methodName, "Failed to rm FixpackStage lock. Continue.");
         }
       } else {
         CdaTrace.entry(TRACE_MASKT,CN,methodName,"FixpackStage already unlocked. continue anyway.");
       }
            
     } else {
       CdaTrace.entry(TRACE_MASKT,CN,methodName,"Update not required... skipping");
     }

   } catch (Exception ex) {
     CdaTrace.error(TRACE_MASKT,CN, methodName, "exception caught" + ex);
     if (lockedIp != null) {
       lockedIp.removeInUseLock();
     }
     CdaException cdaex;
     if (ex instanceof CdaException) {
         cdaex = (CdaException) ex;
     }
     else {
         cdaex = new CdaException(ex);
     }
     // The SRC fields are set on cdaex, which is the exception thrown.
     cdaex.setSrcMaskable(false);
     cdaex.setSrcPackage("3"); 
     cdaex.setSrcSpecifics("1C");   
     
     throw cdaex;
   }
   
   CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }


  /**
   * Make sure all the pre-update checks are met before updating
   */
  public void updatePackagePreVerify() throws CdaException {

    String srcPrefix = CdaProblem.SRC_CDA_HEADER + "1" + "B";
    
    String mtms_slid = parentUpdateBundle.
                         getRequestManager().getTargetMtms();
    
    final String methodName = "updatePackagePreVerify";
    
    CdaPreVerify cdaPreVerify = new CdaPreVerify();

    // check for FSP IP address
    if (cdaPreVerify.verifyFSPIP(mtms_slid) != 0) {
    
      // not a problem during distribute phase, only during activate
      CdaTrace.smallBanner(TRACE_MASKT, CN, methodName,
                           "Failed the FSP IP address check; this should " + 
                           "be noted if the Squadrons update fails");
      
      // Status 140 is the activate phase. Only then does a failed FSP IP check open a maskable
      // problem; in distribute it is only traced.
      if (parentUpdateBundle.getRequestManager().getStatus() == 140) { // activate phase
        CdaTrace.entry(TRACE_MASKT, CN, methodName,
                      "In the Activate phase; opening a problem that will be vetoed");
        CdaProblem.Src cdaprob = new CdaProblem.Src(srcPrefix + "14");
        cdaprob.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
        cdaprob.setMaskableNibble(true);
        CdaProblem.openProblem(mtms_slid, cdaprob, "FSP IP address was not assigned by this HMC");
      }
      else {
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "In the Distribute phase; not opening a problem");
      }
    } // end verifyFSPIP
      
    // call pre update verify checks only when CCL is selected
    if (parentUpdateBundle.isSelectedUpdateCCL()) {
      
      CdaProblem.Src cdaprob = new CdaProblem.Src(srcPrefix + "0D");
      cdaprob.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
      cdaprob.setMaskableNibble(false);
      
      Map map = CdaUtilities.getCdaStatusOnLpar(parentUpdateBundle.getSfiId());
      map.put("cdaUpdatePhasePackage",CdaSD.CDA_UPDATE_PACKAGE_SQ);
      map.put("cdaUpdatePhaseEffector",CdaSD.PKG_PRE_VERIFY);                        
      map.put("cdaUpdatePhaseSRC",cdaprob.getSrcValue());
      CdaUtilities.setCdaStatusOnLpar(parentUpdateBundle.getSfiId(),map);
      
      // every CPSS check has to return 0
      int[] retCodes = CdaUtilities.checkBothCpss(parentUpdateBundle.getSfiId());
      
      boolean pass = true;
      for (int i = 0; i < retCodes.length; i++) {
        // pass stays true only if every CPSS return code is 0. An empty array passes.
        pass = (pass && retCodes[i] == 0) ? true : false;
      }
        
      if (!pass) {
        CdaProblem.openProblem(parentUpdateBundle.getSfiId(), cdaprob);
        throw new CdaException("PreVerify failed!",cdaprob.getByteSrcValue());
      }
      
      // check for pin data on LPARs
      // get SFI id for later use in checks
      String sfiIdString = parentUpdateBundle.getSfiId();
     
      if (cdaPreVerify.verifyPinnedDataBySFI(sfiIdString) != 0) {
        CdaProblem.Src cdaprob1 = new CdaProblem.Src(srcPrefix + "16");
        cdaprob1.setConcurrentNibble(true);
        cdaprob1.setMaskableNibble(false);
        CdaProblem.openProblem(sfiIdString, cdaprob1, "Pinned data was found on SFI " + sfiIdString);
        throw new CdaException("PreVerify failed; pinned data found on LPARs", cdaprob1.getByteSrcValue());
      }

      // check for battery charging in progress
      if (cdaPreVerify.verifyBatteryChargedBySFI(sfiIdString) != 0) {
        CdaProblem.Src cdaprob1 = new CdaProblem.Src(srcPrefix + "17");
        cdaprob1.setConcurrentNibble(true);
        cdaprob1.setMaskableNibble(false);
        CdaProblem.openProblem(sfiIdString, cdaprob1,
                               "Battery charging is in progress on SFI " + sfiIdString);
        throw new CdaException("Sq PreVerify failed - Battery charging is currently in progress",
                               cdaprob1.getByteSrcValue());
      }

      // now we want to verify all DAs are in a ready state
      if (cdaPreVerify.verifyDAResourcesBySFI(sfiIdString) != 0) {
        CdaProblem.Src cdaprob1 = new CdaProblem.Src(srcPrefix + "18");
        cdaprob1.setConcurrentNibble(true);
        cdaprob1.setMaskableNibble(false);
        CdaProblem.openProblem(sfiIdString, cdaprob1,
                               "One or more DAs are in a bad state on SFI " + sfiIdString);
        throw new CdaException("Sq PreVerify failed - One or more DAs is current in a bad state",
                               cdaprob1.getByteSrcValue());
      
      }

      // check for batteries connected
      if (cdaPreVerify.verifyBatteriesConnectedBySFI(sfiIdString) != 0) {
        CdaProblem.Src cdaprob1 = new CdaProblem.Src(srcPrefix + "1A");
        cdaprob1.setConcurrentNibble(true);
        cdaprob1.setMaskableNibble(false);
        throw new CdaException("Sq PreVerify failed - Rack class action reported the batteries are not connected",
                               cdaprob1.getByteSrcValue());
      }
      
      // check for intermittent problems and DA loop issues
      if (cdaPreVerify.verifyIntermittentProblemsAndDAIssuesBySFI(sfiIdString) != 0) {
        CdaProblem.Src cdaprob1 = new CdaProblem.Src(srcPrefix + "1B");
        cdaprob1.setConcurrentNibble(true);
        cdaprob1.setMaskableNibble(false);
        throw new CdaException("Sq PreVerify failed - an intermittent problem or DA loop issue " + 
                               "was detected by the binary transferred to the LPARs",
                               cdaprob1.getByteSrcValue());
      }
      
    } // end isSelectedUpdateCCL

    // check for EssRank bundle bug at levels below 355
    if (parentUpdateBundle.isSelectedUpdateCCL() &&
        cdaPreVerify.verifyEssRankBug(parentUpdateBundle.getSfiId()) != 0){
      CdaProblem.Src cdaPrb = new CdaProblem.Src(srcPrefix + "13");
      cdaPrb.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
      cdaPrb.setMaskableNibble(false);

      CdaProblem.openProblem(mtms_slid, cdaPrb, PRE_VERIFY_FAILURE_MESSAGE);

      throw new CdaException("Sq PreVerify failed - Only 1 EssRank object found and is below 355 bundle",
                             cdaPrb.getByteSrcValue());
    }   
    
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * Compares the level activated on each CEC with the VRMF of the package
   * and opens a problem when any CEC does not match.
   */
  public void updatePackagePostVerify() throws CdaException {

    String methodName = "updatePackagePostVerify";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    try {
      boolean levelMismatch = false;
      String vrmf = getVrmf();

      ListIterator iter = getElementList().listIterator();
      while( iter.hasNext() ) {
        String managedSystemMTMS = ((UpdateableCec) iter.next()).managedSystemMTMS;

        String command = "/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/lslic -m " 
                         + managedSystemMTMS + " -t sys -F ecnumber,activated_level";
        ProcessRunner pr = new ProcessRunner(command);
        int rc = pr.run();

        CdaTrace.entry(TRACE_MASKT, CN, methodName, "lslic return code: " + rc);
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "lslic STDOUT: " + pr.getInput());
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "lslic STDERR: " + pr.getError());

        if (rc == 0) {
          // output is "<ecnumber>,<activated_level>"
          String installedLevel = pr.getInput();
          // This assumes the lslic output holds at least one comma. With no comma, levelParts[1]
          // throws, and the catch below turns that into a CdaException.
          String[] levelParts = installedLevel.split(",");
          levelParts[0] = levelParts[0].trim();
          levelParts[1] = levelParts[1].trim();

          CdaTrace.entry(TRACE_MASKT, CN, methodName, "SQ package VRMF: " + vrmf);
          CdaTrace.entry(TRACE_MASKT, CN, methodName, "Installed level on FSP: " + installedLevel);
          CdaTrace.entry(TRACE_MASKT, CN, methodName, levelParts[0]);

          // A CEC matches only when the VRMF starts with the installed EC number and also contains
          // the activated level somewhere after that prefix.
          if (vrmf.startsWith(levelParts[0]) && vrmf.indexOf(levelParts[1], levelParts[0].length()) != -1) {
            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Levels match; update was successful on " + managedSystemMTMS);
          } else {
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Levels DO NOT match; update was not successful on " + managedSystemMTMS);
            levelMismatch = true;
          }
        } else {
          // A failed lslic for a CEC counts as a mismatch, since its level cannot be confirmed.
          CdaTrace.entry(TRACE_MASKT, CN, methodName, "non zero return code");
          levelMismatch = true;
        }
      } // end while

      // Only one problem is opened, against the SFI, however many CECs mismatched. The loop does
      // not stop at the first mismatch.
      if (levelMismatch) {
        CdaProblem.Src cdaprob = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER + "4" + "A" + "1B");
        cdaprob.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
        cdaprob.setMaskableNibble(true);
        CdaProblem.openProblem(parentUpdateBundle.getSfiId(), cdaprob, POST_VERIFY_FAILURE_MESSAGE);
      }

    } catch (Exception ex) {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught: " + ex);
      CdaException cdaex;
      if (ex instanceof CdaException) {
        cdaex = (CdaException) ex;
      }
      else {
        cdaex = new CdaException(ex);
      }
      cdaex.setSrcPackage("5");
      cdaex.setSrcEffector("A");
      cdaex.setSrcSpecifics("01");
      cdaex.setSrcMaskable(false);
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "Re-Throwing Exception as CdaException-> " + cdaex.getMessage());
      throw cdaex;

    } finally {
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
  }

  /**
   * NO-OP for SQ
   */
  public void updatePackageSetup() throws CdaException {

    CdaTrace.inout(TRACE_MASKT, CN, "updatePackageSetup", "NO-OP");

  }

  /**
   * Deletes the Sq images (01SF*) from the fixpack staging directory
   * when the update is required.
   */
  public void updatePackageCleanup() throws CdaException {

    String methodName = "updatePackageCleanup";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    int res = INVALID_RC;
    String MATCHREGEXP = SQ_IMAGE_NAME;

    try {
      if (!isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
        RegexFilter filefixPackStage = new RegexFilter(MATCHREGEXP);
        // listFiles returns null if the directory is missing or unreadable. That would make
        // sqFiles.length throw, and the catch wraps it as a CdaException.
        File[] sqFiles = fixpackStagingDir.listFiles(filefixPackStage);
        boolean[] results = new boolean[sqFiles.length]; 

        CdaTrace.entry(TRACE_MASKT,CN,methodName,"sqFiles array length: " + sqFiles.length);
        for (int i = 0; i < sqFiles.length; i++) {
          // A single file that cannot be written aborts the cleanup; files later in the array are
          // left in place. A failed delete is only traced.
          if (sqFiles[i].canWrite()) {
            CdaTrace.entry(TRACE_MASKT,CN,methodName,"Deleting: " + sqFiles[i].getAbsolutePath());
            results[i] = sqFiles[i].delete();     
            CdaTrace.entry(TRACE_MASKT,CN,methodName,"Delete successful?: " + results[i]);
          } else {
            CdaTrace.error(TRACE_MASKT,CN,methodName,"No write permissions: " + sqFiles[i].getAbsolutePath());
            CdaTrace.exit(TRACE_MASKT,CN,methodName,"Throwing Exception");
            throw new CdaException("No write permissions: " + sqFiles[i].getAbsolutePath());
          }
        }
      }  else {
        CdaTrace.entry(TRACE_MASKD,CN,methodName,"Update not required... skipping");
      }
    } catch (Exception ex) {
      CdaTrace.exit(TRACE_MASKT,CN,methodName,"Exception caught " + ex);
      throw new CdaException(ex);
    }
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /** 
   * This only removes the lock, 
   */
  public void updatePackageUnlock() throws CdaException {

    String methodName = "updatePackageUnlock";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    CdaHmcImageLibrary cdaLibrary = CdaHmcImageLibrary.getCdaImageLibrary();

    if (cdaLibrary.getFixpackStageAreaLock()) {
      cdaLibrary.removeFixpackStageAreaLock();
      if (cdaLibrary.getFixpackStageAreaLock()) {
      // if for some reason we can not remove the lock, write the error message
      // in the bundle trace but keep running the cleanup logic
        CdaTrace.error(TRACE_MASKT,CN,methodName, "Failed to rm FixpackStage lock. Continue.");
      }
    } else {
      // if for some reason the FixpackStage lock is not found, write a message,
      // the cleanup logic must continue
      CdaTrace.entry(TRACE_MASKT,CN,methodName,"FixpackStage already unlocked. continue anyway.");
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }
   
 
  public String isUpdateRequired(){
    
    String methodName = "isUpdateRequired";
    
    CdaTrace.begin(TRACE_MASKT, CN, methodName,  "");
    
    // The result is cached once it is TRUE or FALSE. A failure leaves it at UNDETERMINED, so the
    // next call evaluates again. resetUpdateRequired clears the cache.
    if (updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) {
 
      try {
        // If the list is empty, then build the list.
        if (downloadLocationCode.isEmpty()) {
          buildElementList();
        }
         
        // With force enabled, every package counts as required and the CECs are not consulted.
        if (!CdaRequestManager.isForceUpdateEnabled()) {  

          int updateableMMs = 0;                  
          
          //Loop thru all Sq for the bundle and see if any one of them required the update
          ListIterator iter = updateableElementList.listIterator(0);
          while( iter.hasNext() ) {
            UpdateableCec ce = (UpdateableCec) iter.next();                      
            
            // A CEC counts when its own answer is anything other than FALSE, which includes
            // UNDETERMINED.
            if (!ce.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {                 
              updateableMMs++;
            } 
          } // end while           
          
          if (updateableMMs>0){
            updateRequired = CdaSD.TRUE;
          } else {
            updateRequired = CdaSD.FALSE;
          }                 
        } else {
          updateRequired = CdaSD.TRUE;
        }
     
      } catch (Exception ex) {
        CdaTrace.error(TRACE_MASKT, CN, methodName,  "Error when trying to set the distribute location Codes (ignoring for now ): " + ex.getMessage(), ex);
        updateRequired = CdaSD.UNDETERMINED;
      }  
    }
    CdaTrace.exit(TRACE_MASKT, CN, methodName, updateRequired);        
    return updateRequired;
  }

  /**
   * This method returns a LinkedList containing
   * the name of the storage facility system object.
   */
  protected LinkedList resolveMMUpdateableElement() throws CdaException {

    String methodName = "resolveMMUpdateableElement";
    CdaTrace.begin(TRACE_MASKT,CN,methodName,"");
    LinkedList cecList = new LinkedList();
    try {
    // Hardcode for a single Storage Facility and the only partition is the system.
    // no need for query. Build a list with the name of the storage partition
      cecList.add("IBM.EssStorageFacilitySystem");
    
    } catch (Exception ex) {
      CdaTrace.exit(TRACE_MASKT,CN,methodName, "Exception caught " + ex);
      throw new CdaException(ex);
    }
    CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
    return cecList;
  }
 
  /**
   * Resolves the isCclUpdateable flag from the updateable elements. 
   * The flag is only resolved while it still has its initial value 0. 
   */
  protected void checkConcurrentlyUpdateable() throws CdaException {

    String methodName = "checkConcurrentlyUpdateable";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    ListIterator iter = updateableElementList.listIterator(0);
    int nonUpdatable = 0;

    // 0 means unresolved, 1 means every element is concurrently updateable, and 2 means at least
    // one is not. Once the value is non-zero it is never recomputed here.
    if (isCclUpdateable == 0) {
      while( iter.hasNext() ) {
        UpdateableCec ce = (UpdateableCec) iter.next();
        if (!ce.isConcurrentlyUpdateable()) { 
          isCclUpdateable = 2;
          nonUpdatable++;   
        }
      }
      if (nonUpdatable == 0 && isCclUpdateable == 0) {
        isCclUpdateable = 1;
      }
    }
    CdaTrace.exit(TRACE_MASKT,CN,methodName,"isCclUpdateable= " + String.valueOf(isCclUpdateable));
  }

 /**
  * This method returns the Package Rule File.
  */
 public String resolvePackageRuleFile() throws CdaException {

   String packageRuleFile = null;
   String methodName = "resolvePackageRuleFile";
   CdaTrace.begin(TRACE_MASKT, CN, methodName, frameworkRuleType);
   packageRuleFile = CdaSD.MM_RULES_PACKAGE_SYSTEM_FIRMWARE;
   CdaTrace.exit(TRACE_MASKT, CN, methodName,  packageRuleFile);
   return packageRuleFile;
 }

 /**
  * This method returns the Activate level Rule File.
  */
 public String resolveActivateRuleFile() {

    String methodName = "resolveActivateRuleFile";
    String rule = CdaSD.MM_RULES_ACTIVATE_SYSTEM_FIRMWARE;
    CdaTrace.inout(TRACE_MASKT, CN, methodName, rule);

    return rule;
  }

  protected String resolveDownloadLocationObject() {
    // The traced name differs from the value returned. The object actually queried is
    // IBM.EssStorageFacilitySystem.
    CdaTrace.inout(TRACE_MASKT, CN, "resolveDownloadLocationObject", "IBM.EssStorageFacilityPartition");
    return "IBM.EssStorageFacilitySystem";
  }
  
  /**
   * This method returns the Updateable Elements Rule File.
   */
  public String resolveUpdateableElementsRuleFile() throws CdaException {

    String updateableRuleName = null;
    String methodName = "resolveUpdateableElementsRuleFile";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    updateableRuleName = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_SYSTEM_FIRMWARE;

    CdaTrace.exit(TRACE_MASKT, CN, methodName, updateableRuleName);

    return updateableRuleName;
  }

  protected void queryDownloadLocationCodes() throws CdaException {

    Map[] rMap;
    String methodName = "queryDownloadLocationCodes";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    try {
      Vector fields = new Vector();
      fields.add("locationCode");
      // Also for Sq we have just one Partition (system) 
      // Then just call the generic method with the same keys.
      rMap = QueryRMC.cdaGenericQueryServiceObjectRM(fields, resolveDownloadLocationObject(),"storageFacilityMTMS",parentUpdateBundle.getStorageFacilityMTMS());
    } catch (Exception ex) {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Error querying RMC", ex);
      throw new CdaException(ex);
    }

    // A null or empty query result is an error. The stored location codes are cleared and refilled
    // only when the query returns rows, and they are kept sorted.
    if(rMap == null || rMap.length == 0) {
      throw new CdaException("Failed retreiving download location codes for " + resolveDownloadLocationObject());
    } else {

      downloadLocationCode.clear();
      for (int i = 0; i < rMap.length; i++) {
        downloadLocationCode.add(rMap[i].get("locationCode"));
      }

      Collections.sort(downloadLocationCode);
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  protected String resolveExtractLocationObject() {
    CdaTrace.inout(TRACE_MASKT, CN, "resolveExtractLocationObject", "IBM.EssServerPartition");
    return "IBM.EssStorageFacilitySystem";
  }
  
  protected void queryExtractLocationCodes() throws CdaException {

    Map[] rMap;
    String methodName = "queryExtractLocationCodes";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    try {
      Vector fields = new Vector();
      fields.add("locationCode");

      // Also for Sq we have just one Partition (system) 
      // Then just call the generic method with the same keys.
      rMap = QueryRMC.cdaGenericQueryServiceObjectRM(fields, resolveExtractLocationObject(),"storageFacilityMTMS",parentUpdateBundle.getStorageFacilityMTMS());
    } catch (Exception ex) {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Error querying RMC", ex);
      throw new CdaException(ex);
    }

    if(rMap == null || rMap.length == 0) {
      throw new CdaException("Failed retreiving extract location codes for " + resolveExtractLocationObject());
    } else {

      updateLocationCode.clear();
      for (int i = 0; i < rMap.length; i++) {
        updateLocationCode.add(rMap[i].get("locationCode"));
      }

      Collections.sort(updateLocationCode);
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * Returns the estimated duration of the given phase;
   * only phase 2 (firmware write) has a non-zero estimate.
   */
  public long updateTime(int phase){

    String methodName = "updateTime";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    long updateEstimateMinutes;
   
    switch (phase) {
      case 0:  
        updateEstimateMinutes = 0L;
        break;

      case 1:
        updateEstimateMinutes = 0L;
        break;

      case 2:
        updateEstimateMinutes = 2400L;
        break;

      // The local estimate in this case is never used. Phase 3 falls through to the default and
      // reports 0.
      case 3:
        {
          long activateEstimateMinutes = 2400L;
        }
        // falls through: no estimate is reported for this phase

      default:
        updateEstimateMinutes = 0L;
        break;
    }
  
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    return updateEstimateMinutes;
  }

  /**
   * Reset to start a new bundle update.
   */
  public void resetUpdateRequired (){
    String methodName = "resetUpdateRequired";
    CdaTrace.begin(TRACE_MASKT, CN, methodName,  "");
    updateRequired = CdaSD.UNDETERMINED;
    ListIterator iter = updateableElementList.listIterator(0);
            
    while( iter.hasNext() ) {
      MmUpdateableElement ce = (MmUpdateableElement) iter.next();
      ce.resetUpdateRequired();
    }  
    // cimServerLinesAtStart is not reset here. It keeps its last count until restartCimServerLog
    // runs again.
    cimServerLogRestarted = false;
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");    
  }
  
  /**
   * Restarts the CIM server log once and records its current line count.
   */
  public void restartCimServerLog() throws CdaException{
    String cmdLine = null;
    ProcessRunner pr = null;

    String methodName = "restartCimServerLog";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    // The log is restarted at most once per bundle update. The line count below is refreshed on
    // every call, even when the restart is skipped.
    if (!cimServerLogRestarted) {
      cmdLine = CdaSD.SCRIPT_PATH + "mmhmccmd "
                + "/opt/esshmc/bin/rsCdaUtilities.sh "
                + " -RestartCimServerLog";
      
      pr = new ProcessRunner(cmdLine);
      int rc;
      try {
        rc = pr.run();
      }catch (Exception ex) {
        CdaTrace.error(TRACE_MASKT, CN, methodName,ex.getMessage(), ex);
        throw (ex instanceof CdaException) ? (CdaException)ex 
                                           : new CdaException(ex);
      }

      if(rc !=0 ){
        CdaTrace.error(TRACE_MASKT,CN,methodName,"    #### Failed restarting CIM server log !!!!");
        throw new CdaException("Failed restarting CIM server log !!!!");
      }
      cimServerLogRestarted = true;
      CdaTrace.entry(TRACE_MASKT,CN,methodName,"CIM server log restarted");
    } else {
      CdaTrace.entry(TRACE_MASKT,CN,methodName,"CIM server log already restarted... skipping");
    }
    
    // This may record -1 when the count fails. backupCimServerLog passes that value to the script
    // as it is.
    cimServerLinesAtStart = countCimserverLines();
    
    CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
  }

  /**
   * Method that determines how many lines are in cimserver.log.
   * 
   * @return     number of lines in the cimserver log,
   *             or -1 if something went wrong
   */
  public static int countCimserverLines() {  
    String methodName = "countCimserverLines";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    int lines = -1;   
    try {

      // invoke and recover stdout/stderr
      ProcessRunner process = new ProcessRunner(COMMAND_COUNT_CIMSERVER_LINES);
    
      if (process.run() != 0) {  
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Unable to determine lines in cimserver log! " + process.getError());
      } else {
        // wc -l prints "<count> <path>", for example "1234 /var/hsc/log/cimserver.log"; the first
        // space-separated token is the count. Any failure, including a parse error, leaves the
        // result at -1.
        lines = Integer.parseInt(process.getInput().trim().split(" ")[0]);  
      }
      
    } catch (Exception e) {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception determining lines in cimserver log! ", e);
    }
    
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "Result: " + lines);
    return lines;
  } 
  
  /**
   * Backs up the CIM server log through rsCdaUtilities.sh, passing the
   * line count recorded when the log was restarted.
   */
  public void backupCimServerLog() throws CdaException{
    String cmdLine = null;
    ProcessRunner pr = null;

    String methodName = "backupCimServerLog";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    cmdLine = CdaSD.SCRIPT_PATH + "mmhmccmd "
              + "/opt/esshmc/bin/rsCdaUtilities.sh "
              + " -BackupCimServerLog " 
              + cimServerLinesAtStart;
    pr = new ProcessRunner(cmdLine);
    int rc;
    try {
      rc = pr.run();
    }catch (Exception ex) {
      CdaTrace.error(TRACE_MASKT, CN, methodName,ex.getMessage(), ex);
      throw (ex instanceof CdaException) ? (CdaException)ex 
                                         : new CdaException(ex);
    }
    if(rc !=0 ) {
      CdaTrace.error(TRACE_MASKT,CN,methodName,"    #### Failed bacling up CIM server log !!!!");
      throw new CdaException("Failed backing up CIM server log !!!!");
    }
    CdaTrace.entry(TRACE_MASKT,CN,methodName,"CIM server log backed up");
    CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
  }

  /**
   * teammates for sq: sfi, aix ptf, aix, aix efix
   * 
   * @return   array of the package types of the teammates
   */
  public String[] getTeamMates() {
    String methodName = "getTeamMates";    
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    
    String[] teammates =    {CdaSD.CDA_UPDATE_PACKAGE_SFI,
                              CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF,
                                CdaSD.CDA_UPDATE_PACKAGE_AIX,
                                  CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX};
    
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    return teammates;    
  }
  
  // Verify if update or upgrade from package <-> system firmware EC level 
  // param: String managedSystemMTMS
  // returns: String update_flags
  public String getUpdateFlags(String managedSystemMTMS) throws CdaException {
    String methodName = "getUpdateFlags";    
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "managedSystemMTMS = " + managedSystemMTMS);
    
    try {
      String vrmf = this.getVrmf();
      
      String checkLevelCommand = "/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/lslic -m " 
                                 + managedSystemMTMS + " -t sys -F ecnumber";
  
      // invoke and recover stdout/stderr
      ProcessRunner process = new ProcessRunner(checkLevelCommand);  
      int retryCnt = 0;
      int rc;
      
      // retry lslic on failure, sleeping 30 seconds between attempts
      do {
        retryCnt++;
        rc = process.run();
        if (rc != 0) {  
          CdaTrace.error(TRACE_MASKT, CN, methodName, "lslic failed with returnCode " + rc);
          CdaTrace.error(TRACE_MASKT, CN, methodName, "lslic STDOUT: " + process.getInput());
          CdaTrace.error(TRACE_MASKT, CN, methodName, "lslic STDERR: " + process.getError());
          try {
            Thread.sleep(30000); // sleep 30 seconds
          } catch (Exception e) { // ignore
            CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught an exception during sleep: " + e);
          }
        }
      } while (rc != 0 && retryCnt <= 3);
      
      if (rc != 0) {  
        // catch it on the way out to recover
        CdaTrace.error(TRACE_MASKT, CN, methodName, "The lslic command failed 3 consecutive times; throwing exception");
        throw new CdaException("lslic command failed 3 consecutive times; will need Austin to investigate");
      }
      
      CdaTrace.entry(TRACE_MASKT, CN, methodName, "lslic return code: " + rc);
      CdaTrace.entry(TRACE_MASKT, CN, methodName, "lslic STDOUT: " + process.getInput());
      CdaTrace.entry(TRACE_MASKT, CN, methodName, "lslic STDERR: " + process.getError());
        
      /* For a Sq update, use parameters -o i, -l <level>.
       * If the level on the package does *not* start with the level on the MM,
       * we have an upgrade and use -o u.
       */
      
      String updateFlags;
      // The trimmed lslic output is the EC number of the installed level. When the package VRMF
      // starts with it, the write is an in-place update. Otherwise it is an upgrade, which is
      // flagged with -o u.
      if (vrmf.startsWith((process.getInput().trim()))) { // normal flags for update
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Update is NOT an upgrade, setting parameter -o i");
        // level is the last three characters of the vrmf
        updateFlags = " -t sys -o i ";
        // The level is the last three characters of the VRMF; a VRMF ending in "123" gives "-l
        // 123". This assumes the VRMF is at least three characters long, or substring throws.
        String levelToUse = vrmf.substring(vrmf.length() - 3);
        updateFlags += "-l " + levelToUse + " ";
        // isUpgrade is instance state set here as a side effect. updatePackageInstall reads it
        // right after this call for the same CEC, so this call must stay ahead of the upgrade
        // check.
        this.isUpgrade = false;  // update
      }
      else {
        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Update IS an upgrade, setting parameter -o u");
        updateFlags = " -o u ";
        this.isUpgrade = true;
      }
    
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "Returning updateFlags = " + updateFlags);
      return updateFlags;
    } catch (Exception ex) {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught an exception: " + ex);
      CdaException cdaex;
      if (ex instanceof CdaException) {
        cdaex = (CdaException)ex;
      }
      else {
        // Only the message is kept when a non-Cda exception is wrapped here; the original cause is
        // not passed on.
        cdaex = new CdaException(ex.getMessage());
      }
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "Rethrowing exception as CdaException");
      throw cdaex;
    }
  }

}
