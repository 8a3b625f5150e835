/*
 * Runs the code-update phases for one SFI package and drives remote work over RMC resource
 * actions. The distribute phase stages the package file in /var/adm/mm with cp. It then pushes the
 * file to each LPAR whose update is required and runs distributeImage there. The unpack phase runs
 * unpackImage and then validateImage for the same LPARs. Pre-verify sums the error counts of a
 * chain of CdaPreVerify checks, opening problems as it goes, and post-verify compares each LPAR's
 * running level with getVrmf() before checking CPSS availability. The distribute and unpack phases
 * share the cached updateRequired field, which isUpdateRequired() fills and resetUpdateRequired()
 * clears, along with the inherited updateableElementList.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.common.RegexFilter;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * CdaUpdatePackage subclass whose setLock, cleanup and setup phases return at once; distribute,
 * unpack, install, pre-verify and post-verify do the work, and the static helpers below are what
 * they call for each LPAR.
 */
public class CdaUpdatePackageSfi extends CdaUpdatePackage 
{
  /**
   * Trace masks passed as the first argument to CdaTrace; TRACE_MASKT tags nearly every trace
   * point in this class.
   */
  private static final String TRACE_MASKT = "ECDAPSFT";
  private static final String TRACE_MASKF = "ECDAPSFF";
  private static final String TRACE_MASKD = "ECDAPSFD";
   
  /**
   * Public class name passed to CdaTrace, so trace lines from the static helpers carry this class
   * name even without an instance.
   */
  public  static final String CN         = "CdaUpdatePackageSfi";
  /**
   * Starting return-code value that local rc holders take before any real result has been read.
   */
  private  final int INVALID_RC = 100;

  // -- Package Specific --
  public final String SFI_IMAGE_NAME             = "SFI.*";
  /**
   * Subdirectory under the image mount point that updatePackageDistribute copies from first; when
   * it does not exist the mount directory itself is used.
   */
  public final String SEA_SOURCE_DIR             = "sea5";
  private File lftHmcDir2 = new File("/var/adm/mm");
  private String hmcLftDirectory = "/var/adm/mm";
  /**
   * HMC staging directory for the package file: the cp target is built from it, and
   * cleanupHmcLftDir removes matching files here before and after LPAR distribution.
   */
  private final String HMC_LFT_DIR = "/var/adm/mm/";
  /**
   * File form of the staging directory, used by cleanupHmcLftDir to list and delete matching
   * files.
   */
  private final File HMC_LFT_DIR_FILE = new File(HMC_LFT_DIR);

  // Failure message constants.
  private static final String POST_VERIFY_FAILURE_MESSAGE =
    "SFI code was not updated to the level included in the selected bundle";

  /**
   * Prefix of the problem text opened when CPSS is not available after the update; the SFI id is
   * appended at the call site.
   */
  private static final String IML_NOT_COMPLETE_FAILURE_MESSAGE =
    "IML did not complete after code update on SFI ";

  /**
   * Cached result of isUpdateRequired(): TRUE if any updateable LPAR requires
   * the update (or a forced update is enabled), UNDETERMINED until probed.
   */
  private String updateRequired = CdaSD.UNDETERMINED;


  /**
   * Hands every argument to CdaUpdatePackage unchanged, then sets the inherited packageType so
   * this instance reports itself as CDA_UPDATE_PACKAGE_SFI.
   */
  public CdaUpdatePackageSfi(CdaUpdateBundle parentBundle, CdaImagePackage sourceImage,
                             String vrmf, boolean encalated, int minorType,
                             String storageFacilityMTMS)
  {
    super(parentBundle, sourceImage, vrmf, encalated, minorType, storageFacilityMTMS);

    super.packageType = CdaSD.CDA_UPDATE_PACKAGE_SFI;

  }

  /**
   * Lock phase has no work for this package type; it returns without tracing or throwing.
   */
  public void updatePackageSetLock()
    throws CdaException
  {
    String methodName = "updatePackageSetLock";

   
  }


  /**
   * Copies the package file from the mounted image to the HMC staging directory, then sends it to
   * each LPAR whose update is required and distributes it there. It runs only when a forced update
   * is enabled or isUpdateRequired() does not report FALSE; otherwise it only traces a skip.
   */
  public void updatePackageDistribute() 
    throws CdaException
  {
    String methodName = "updatePackageDistribute";
  
    CdaTrace.begin(TRACE_MASKT,CN,methodName,"");

    int    lparRc = INVALID_RC;
    Map serverResponseList[] = null;
    String locationCode = null;
    int i = 0;
    // Local flag shadows the updateRequired field and holds only the force-update setting; when it
    // is true, the short-circuit below skips the isUpdateRequired() probe entirely.
    boolean updateRequired = CdaRequestManager.isForceUpdateEnabled();

    try
    {
      // isUpdateRequired() returns UNDETERMINED when its probe failed, and that is not FALSE, so
      // distribution goes ahead in that case as well as for TRUE.
      if (updateRequired || !isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))
      {
        // Set the Cda Phase status for Copy
        if (parentUpdateBundle.isSelectedUpdateCCL())
        {
          // Reads the SFI's current CDA status map, overwrites the phase package, effector, SRC
          // and MTMS entries, and writes the whole map back, so other entries travel back
          // unchanged.
          Map resultMap = CdaUtilities.getCdaStatusOnLpar(
                                      parentUpdateBundle.getSfiId());
          resultMap.put("cdaUpdatePhasePackage", 
                        CdaSD.CDA_UPDATE_PACKAGE_SFI);
          resultMap.put("cdaUpdatePhaseEffector", 
                        CdaSD.PKG_DISTRIBUTE);

          // Phase SRC is SRC_CDA_HEADER with a fixed suffix appended; because this branch runs
          // only when concurrent update is selected, the concurrent nibble is set from a value
          // that is true here.
          CdaProblem.Src src = 
            new CdaProblem.Src(
              CdaProblem.SRC_CDA_HEADER + 
              "3" +
              "2" + "01");
          src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
          src.setMaskableNibble(false);

          resultMap.put("cdaUpdatePhaseSRC", src.getSrcValue());
          resultMap.put("cdaUpdatePhaseManagedSystemMTMS", 
                        parentUpdateBundle.getSfiId());
                        
         CdaUtilities.setCdaStatusOnLpar(parentUpdateBundle.getSfiId(), 
                                         resultMap);
        }

        // Clean up any leftover image files on the HMC.
        cleanupHmcLftDir(HMC_LFT_DIR_FILE,this.sourceImagePackage);
        
        // Local shadows the sourceImagePackage field: the existence, lock, mount and copy steps
        // use getSourceImagePackage(), while cleanup and the per-LPAR calls pass the field
        // directly.
        CdaImagePackage sourceImagePackage = getSourceImagePackage();

        // A missing source file throws before any lock is added, so there is nothing to release on
        // this path.
        if (!sourceImagePackage.doesExist())
        {
          CdaTrace.exit(TRACE_MASKT, CN, methodName,
                        "Throwing Exception-> Source file does not exist: " + sourceImagePackage.getAbsolutePath());
          throw new CdaException("Source file does not exist: " +  sourceImagePackage.getAbsolutePath());
        }

        // Append the lock file indicating that we are distributing from the package.
        sourceImagePackage.addInUseLock();

        // The mount is checked after the lock is added, so a "not mounted" failure removes the lock
        // before throwing.
        if (sourceImagePackage.isMounted() == false)
        {
          sourceImagePackage.removeInUseLock();
          throw new CdaException("Package is not mounted!");
        }

        // Copy the package file from <mountDir>/sea5 (or the mount directory) to /var/adm/mm.
        File sourceDir = 
              new File(sourceImagePackage.getMountDirectory()+"/"+SEA_SOURCE_DIR);
        
        // With the fallback, a package file that is missing from the mount directory shows up as a
        // non-zero cp exit code, which is handled below.
        if (!sourceDir.exists())
        {
          sourceDir = new File(sourceImagePackage.getMountDirectory());
        } 
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"Source Dir set to: " +
                      sourceDir.getAbsolutePath());

        // Built as one shell command string, with the source name lower-cased and the target
        // keeping the type's case. For example, mount /mnt and package type Abc without a sea5
        // directory give "cp /mnt/abc /var/adm/mm//Abc".
        String command =
          "cp " + sourceDir.getAbsolutePath() + "/" +
          sourceImagePackage.getPackageType().toLowerCase() + " " + HMC_LFT_DIR +"/" +
          sourceImagePackage.getPackageType();

        CdaTrace.entry(TRACE_MASKT,CN,methodName,"Executing :" + command);

        ProcessRunner pr = new ProcessRunner(command);
        int rc;
        // If running the command throws, the in-use lock is released before the exception is
        // rethrown; the outer catch then wraps it as a CdaException.
        try
        {
          rc = pr.run();
        }
        catch (Exception runEx)
        {
          sourceImagePackage.removeInUseLock();
          throw runEx;
        }

        // Any non-zero exit code from cp releases the lock, traces the exit code and the process
        // error output, and fails the phase.
        if (rc != 0)
        {
          sourceImagePackage.removeInUseLock();
          CdaTrace.error(TRACE_MASKT,CN,methodName,"Copy failed: " + rc);
          CdaTrace.error(TRACE_MASKT,CN,methodName,"Error: " + pr.getError());

          CdaTrace.exit(TRACE_MASKT, CN, methodName, "Throwing Exception-> Copy Failed.");
          throw new CdaException("Copy Failed.");
        }
        // On success the lock is released straight after the copy, so it is held only for the
        // transfer to the HMC and not for the LPAR steps that follow.
        sourceImagePackage.removeInUseLock();

        CdaTrace.entry(TRACE_MASKT,CN,methodName,"Copied " + 
                                       sourceImagePackage.getAbsolutePath());

        // Distribute to each LPAR that requires the update.
        for (i = 0, lparRc = INVALID_RC;
             (i < updateableElementList.size());
             i++, lparRc = INVALID_RC)
        {
          UpdateableLpar lpar = (UpdateableLpar)updateableElementList.get(i);

          // The LPAR location code is the LFT target, while distributeImage below is keyed by the
          // server location code of the same element.
          locationCode = lpar.getLparLocationCode();
          CdaTrace.entry(TRACE_MASKT,CN,methodName,"LPAR downloadLocationCode: "
                        + locationCode);

          // Only LPARs that require the update get the image.
          if (!lpar.getUpdateRequired().equals(CdaSD.FALSE))
          {
            CdaTrace.entry(TRACE_MASKT,CN,methodName,"LFT and Distribute.");

            CdaTrace.entry(TRACE_MASKT,CN,methodName,"LPAR locationCode: "
                                                     + locationCode);

            // LFT (copy) the image file to the LPAR.
            lftToLpar(locationCode,this.sourceImagePackage);

            // Runs only after the LFT for this LPAR returned without throwing. A failure on any
            // LPAR ends the loop, so later LPARs are not served and the closing cleanup does not
            // run.
            distributeImage( lpar.getServerLocationCode(),
                             parentUpdateBundle.getSfiId(),
                             this.sourceImagePackage);
          }
          else 
          {
            CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                        "Update Required is FALSE - Do not Distribute.");
          }
        }

        // Now remove any files staged above
        cleanupHmcLftDir(HMC_LFT_DIR_FILE,this.sourceImagePackage);
      } // end if Update Required
      else 
      {
        CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                    "Update not required ... skipping");
      }
    }
    catch (Exception e)
    {
      // Rethrows as CdaException, reusing the caught object when it already is one, after stamping
      // source package "3" and non-maskable on it.
      CdaTrace.error(TRACE_MASKT,CN,methodName,"Exception caught:" + e.getMessage(),e);

      CdaException cde = null;

      if (e instanceof CdaException)
      {
        cde = (CdaException)e;
      }
      else
      {
        cde = new CdaException(e);
      }
      cde.setSrcPackage("3");
      cde.setSrcMaskable(false);

      CdaTrace.exit(TRACE_MASKT, CN, methodName, "Exception caught");
      throw cde;
    }

    CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
  }

  /**
   * Unpacks and then validates the image on each LPAR whose update is required, using the same
   * force/isUpdateRequired() gate as the distribute phase. Both are RMC actions keyed by the
   * server location code and the SFI id.
   */
  public void updatePackageUnpack()
    throws CdaException
  {
    String methodName = "updatePackageUnpack";

    CdaTrace.begin(TRACE_MASKT,CN,methodName,"");

    String locationCode = null;
    Map serverResponseList[] = null;
    Map serverResponse = null;
    boolean updateRequired = CdaRequestManager.isForceUpdateEnabled();

    try
    {
      if (updateRequired ||
          !isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))
      {
        String sfiId = null;
        sfiId = parentUpdateBundle.getSfiId();

        // Iterates getElementList() from its first entry; each element is cast to UpdateableLpar.
        Iterator iter = getElementList().listIterator(0);
        while (iter.hasNext())
        {
          UpdateableLpar lpar = (UpdateableLpar)iter.next();
          locationCode = lpar.getServerLocationCode();

          CdaTrace.entry(TRACE_MASKT,CN,methodName,"LPAR LocationCode: " 
                                                  + locationCode);

          // Only LPARs that require the update are unpacked.
          if (!lpar.getUpdateRequired().equals(CdaSD.FALSE))
          {
            CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                        "Unpack and Verify.");

            // validateImage runs only after unpackImage returned, and either one throwing stops
            // the loop for the remaining LPARs.
            unpackImage(locationCode,sfiId,sourceImagePackage);

            validateImage(locationCode,sfiId,sourceImagePackage); 
          }
          else 
          {
            CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                        "Update Required is FALSE - Do not Unpack.");
          }
        }
      }
      else 
      {
        CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                    "Update not required ... skipping");
      }
    }
    catch (Exception e)
    {
      // Failures are rethrown as CdaException with source package "3" and non-maskable, the same
      // as in the distribute phase.
      CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught", e);

      CdaException cde = null;

      if (e instanceof CdaException)
       cde = (CdaException)e;
      else
       cde = new CdaException(e);

      cde.setSrcPackage("3");
      cde.setSrcMaskable(false);

      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
      throw cde;
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

  }


  /**
   * Install does no installing for this package type. When concurrent update is selected it
   * records SRC_CDA_SUCESSFUL as the SFI's cdaUpdatePhaseSRC status; otherwise it only traces.
   */
  public void updatePackageInstall() 
    throws CdaException
  {
    String methodName = "updatePackageInstall";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, "NOOP");

    // Initial value only; this method does not read it again.
    int rVal = INVALID_RC;

    try
    {
      if (parentUpdateBundle.isSelectedUpdateCCL())
        CdaUtilities.setCdaStatusOnLpar(parentUpdateBundle.getSfiId(), 
                                        "cdaUpdatePhaseSRC", 
                                        CdaProblem.SRC_CDA_SUCESSFUL);
    }
    catch (Exception e)
    {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught");
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "NOOP");
      // Every failure is wrapped in a new CdaException here, and no source package or maskable
      // setting is applied to it.
      CdaException cde = new CdaException(e);
      throw cde;
    }
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "NOOP");
  }

  /**
   * Cleanup phase has no work for this package type and returns at once.
   */
  public void updatePackageCleanup() 
    throws CdaException
  {
    String methodName = "updatePackageCleanup";

   
  }

  /**
   * Runs a fixed chain of CdaPreVerify checks for the bundle's SFI and adds each returned error
   * count to totalErrors. Most failing checks open a problem with their own SRC. After all
   * applicable checks have run, a non-zero total throws one CdaException carrying the byte value
   * of the last SRC built.
   */
  public void updatePackagePreVerify()
    throws CdaException
  {
    int totalErrors = 0;
    int preVerifyError = 0;
    CdaProblem.Src src = null;
    // Shared SRC prefix; each check appends its own two-character code to it, e.g. srcBase + "05"
    // for the LFT check.
    String srcBase = CdaProblem.SRC_CDA_HEADER +
                     "1" +
                     "B";
    String methodName = "updatePackagePreVerify";

    CdaPreVerify preVerify = new CdaPreVerify();
    preVerify.setCommandLine(false);


    try
    {
      // Verify LFT files are available
      preVerifyError = preVerify.verifyLFTPossibleBySFI(parentUpdateBundle.getSfiId());

      // Each check returns an error count: the count is added to the running total, and its own
      // value decides whether that check opens a problem.
      totalErrors += preVerifyError;

      if (preVerifyError != 0)
      {
       src = new CdaProblem.Src(srcBase + 
                                "05"); 
       src.setMaskableNibble(false);
       CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
      }

      // Verify LPARs are NOT running from the HMC
      preVerifyError = preVerify.verifyLPARsRunningFromHMCBySFI(parentUpdateBundle.getSfiId());

      totalErrors += preVerifyError;

      if (preVerifyError != 0)
      {
        src = new CdaProblem.Src(srcBase + 
                                 "07"); 
        src.setMaskableNibble(false);
        CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
      }

      // Verify the SF partition State
      preVerifyError = preVerify.verifySFPartitionBySFI(parentUpdateBundle.getSfiId());

      totalErrors += preVerifyError;

      if (preVerifyError !=0)
      {
        src = new CdaProblem.Src(srcBase + 
                                 "0B"); 
        src.setMaskableNibble(false);
        CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
      }

      // Verify memory requirements
      preVerifyError = preVerify.verifyMemoryConfigBySFI(parentUpdateBundle.getSfiId());

      // The memory check adds to the total but builds no SRC and opens no problem of its own.
      totalErrors += preVerifyError;

      // The LPAR query check gates the block that follows. When it reports errors, the server,
      // server-partition, image and concurrent checks are skipped, because they run only in the
      // else branch.
      preVerifyError = preVerify.verifyLPARQueryPossibleBySFI(parentUpdateBundle.getSfiId());
      totalErrors += preVerifyError;

      if (preVerifyError !=0)
      {
        src = new CdaProblem.Src(srcBase + 
                                 "06"); 
        src.setMaskableNibble(false);
        CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
      }
      else 
      {
        // Verify the Server is still present
        preVerifyError = preVerify.verifyServerBySFI(parentUpdateBundle.getSfiId());

        totalErrors += preVerifyError;

        if (preVerifyError !=0)
        {
          src = new CdaProblem.Src(srcBase + 
                                   "09"); 
          src.setMaskableNibble(false);
          CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
        }

        // Verify the Server partition State of EsShmc
        preVerifyError = preVerify.verifyServerPartitionBySFI(parentUpdateBundle.getSfiId());

        totalErrors += preVerifyError;

        if (preVerifyError !=0)
        {
          src = new CdaProblem.Src(srcBase + 
                                   "0A"); 
          src.setMaskableNibble(false);
          CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
        }

        // Verify installed code doesn't conflict with incoming code
        preVerifyError = preVerify.verifySFImageBySFI(parentUpdateBundle.getSfiId());

        totalErrors +=preVerifyError;

        if (preVerifyError !=0)
        {
          src = new CdaProblem.Src(srcBase + 
                                   "0C"); 
          src.setMaskableNibble(false);
          CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
        }

        // Concurrent-only checks start with CPSS status; the pinned-data, battery, DA and
        // intermittent checks run only when every CPSS result is 0.
        if (parentUpdateBundle.isSelectedUpdateCCL())
        {
          // Check each CPSS status
          int retAry[]=CdaUtilities.checkBothCpss(parentUpdateBundle.getSfiId());

          boolean cpssOk = true;

          // cpssOk stays true only while every entry is 0; for example {0, 3} ends false, and an
          // empty array leaves it true.
          for (int i=0; i<retAry.length; i++)
            cpssOk = ((cpssOk) && (retAry[i] == 0));

          if (!cpssOk)
          {
            src = new CdaProblem.Src(srcBase + 
                                     "0D"); 
            src.setMaskableNibble(false);
            CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
            // A CPSS failure opens a problem and adds one to totalErrors, so the pre-verify
            // throws.
            totalErrors++;
          }
          else 
          {

            // From here on, the problems opened for pinned data, battery charging and DA state
            // carry a message naming the SFI and set the concurrent nibble to true.
            String sfiId = parentUpdateBundle.getSfiId();

            // Verify Pinned Data Status is 0.
            preVerifyError = preVerify.verifyPinnedDataBySFI(sfiId);
            totalErrors += preVerifyError;

            if (preVerifyError != 0)
            {
              src = new CdaProblem.Src(srcBase + 
                                       "16"); 
              src.setConcurrentNibble(true);
              src.setMaskableNibble(false);
              CdaProblem.openProblem(sfiId,src,
                                     "Pinned data was found on SFI " +
                                     sfiId);
            }

            // Verify batteries are not currently being charged.
            preVerifyError = preVerify.verifyBatteryChargedBySFI(sfiId);
            totalErrors += preVerifyError;

            if (preVerifyError != 0)
            {
              src = new CdaProblem.Src(srcBase +
                       "17"); 
              src.setConcurrentNibble(true);
              src.setMaskableNibble(false);
              CdaProblem.openProblem(sfiId,src,
                                     "Battery charging is in progress on SFI " +
                                     sfiId);
                                     
            }

            // Verify there are no da errors nor active failover
            preVerifyError = preVerify.verifyDAResourcesBySFI(sfiId);
            totalErrors += preVerifyError;

            if (preVerifyError != 0)
            {
              src = new CdaProblem.Src(srcBase + 
                       "18"); 
              src.setConcurrentNibble(true);
              src.setMaskableNibble(false);
              CdaProblem.openProblem(sfiId,src,
                                     "One or more DAs are in a bad state on SFI " +
                                      sfiId);
            }

            // Verify both SFI Batteries are connected
            preVerifyError = preVerify.verifyBatteriesConnectedBySFI(parentUpdateBundle.getSfiId());

            totalErrors += preVerifyError;

            // For this check and the next, the SRC that is built is only kept in src, where it
            // feeds the final exception unless a later check builds another.
            if (preVerifyError != 0)
            {
              src = new CdaProblem.Src(srcBase + 
                       "1A"); 
              src.setMaskableNibble(false);
            }

            // Verify intermittent problems and DA issues
            preVerifyError = preVerify.verifyIntermittentProblemsAndDAIssuesBySFI(parentUpdateBundle.getSfiId());

            totalErrors += preVerifyError;

            if (preVerifyError != 0)
            {
              src = new CdaProblem.Src(srcBase + 
                       "1B"); 
              src.setConcurrentNibble(true);
              src.setMaskableNibble(false);
            }
          } // end checks for Concurrent on SFIs
        }
      }

      // check NVC cards.
      preVerify.verifyNVCCardsBySFI(parentUpdateBundle.getSfiId());

      // Only check for rank bug if concurrent update has been selected.
      if (parentUpdateBundle.isSelectedUpdateCCL())
      {
        // Checked only under concurrent update, after every other check, so its SRC, when built,
        // is the one the final exception carries.
        preVerifyError = preVerify.verifyEssRankBug(
                          parentUpdateBundle.getSfiId());

        totalErrors += preVerifyError;

        if (preVerifyError != 0)
        {
          src = new CdaProblem.Src(srcBase + 
                    "13"); 
          src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
          src.setMaskableNibble(false);
          CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src);
        }
      }

      // Throwing only after all checks lets each failing check record its problem first; the
      // exception carries the byte form of whichever SRC was assigned last.
      if (totalErrors != 0)
      {
        throw new CdaException("PreVerify failed!",src.getByteSrcValue());
      }
    }
    catch (Exception e)
    {
      // source package must be set for these top level exceptions.
      CdaException cde = null;

      if (e instanceof CdaException)
       cde = (CdaException)e;
      else
       cde = new CdaException(e);

      cde.setSrcPackage("3");

      CdaTrace.exit(TRACE_MASKT, CN, methodName, "Exception Encountered");
      throw cde;
    }
  }

  /**
   * Asks each updateable LPAR for its running SFI level and compares it with the package VRMF. Any
   * mismatch opens one maskable problem but does not throw. The method then checks CPSS
   * availability, and if that fails it opens a non-maskable problem and throws.
   */
  public void updatePackagePostVerify() 
    throws CdaException
  {
    String locationCode = null;
    Map serverResponse[] = null;
    String responseError = null;
    int retcode = 0;
    int codeMismatchError = 0;
    final String methodName = "updatePackagePostVerify";

    CdaTrace.entry(TRACE_MASKT, CN, methodName, "");
    
    try {
      // The SFI id is read once and used both for the per-LPAR queries and for the later CPSS
      // check.
      String sfiId = parentUpdateBundle.getSfiId();
  
      // Save the target SFI image version.
      String targetVersion = getVrmf().trim();
          
      // Verify that the code update actually worked. 
      Iterator iter = updateableElementList.listIterator(0);
      while (iter.hasNext())
      {
        UpdateableLpar lpar = (UpdateableLpar)iter.next();
        
        locationCode = lpar.getLparLocationCode();
  
        CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                    "LPAR locationCode: " + locationCode);
                    
        // Obtain the running SFI image level on this LPAR
        CtDataType[] args = new CtDataType[1];      
        // The single string argument "SFI" is passed to the queryRunningImageLevel action together
        // with the SFI id and the LPAR location code.
        args[0] = new CtString("SFI");
        serverResponse = ResourceActionUtilities.runLparResourceAction(
            "IBM.EssServerPartition", "queryRunningImageLevel",
            sfiId, locationCode, args);

        // Only the first map of the response array is read; a null ResponseError means the rc and
        // VRMF entries are present.
        responseError = (String)serverResponse[0].get("ResponseError");

        if (responseError == null)
        {
            // Check the return code from the requested operation
            retcode = ((CtInt32)serverResponse[0].get("rc")).getData();

            // A non-zero rc is traced only, and that LPAR adds nothing to codeMismatchError.
            if (retcode != 0)
            {
                CdaTrace.error(TRACE_MASKT, CN, methodName, 
                            "Non-zero return code during SFI code level query: "
                            + "rc = " + retcode);

            } else {
                // SFI level running on the LPAR
                String lparVrmf 
                            = ((CtString) serverResponse[0].get("VRMF"))
                                              .getData()
                                              .trim();
                                              
                CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                            "LPAR SFI Level    = " + lparVrmf);
                CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                            "SFI Package level = " + targetVersion);
     
                // Compare LPAR level to the package level
                if (lparVrmf.compareTo(targetVersion) == 0)    
                {   
                    // Levels are the same; update was successful
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                "Levels match; update was successful "
                                + "on " + locationCode);
                    
                } else { // Levels don't match! Error!
                    CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                "Levels DO NOT match; update was not "
                                + "successful on " + locationCode);
                    codeMismatchError++;
                } // end compare levels
            } // end check for rc
        } else {   // End handling if no error response
            CdaTrace.error(TRACE_MASKT, CN, methodName, 
                    "Received error message " + responseError 
                    + " from LPAR + " + locationCode +
                    ": " + responseError);
        } // ResponseError handling
    } // next LPAR

    // One problem is opened however many LPARs mismatched, and the method goes on to the IML check
    // rather than throwing here.
    if (codeMismatchError != 0)
    {
      // Build the SRC for the code level mismatch.
      String msg = CdaProblem.SRC_CDA_HEADER +
                   "5" +
                   "A" +
                   "14";
      
      CdaProblem.Src src = new CdaProblem.Src(msg); 
      src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
      src.setMaskableNibble(true);
      CdaProblem.openProblem(parentUpdateBundle.getSfiId(),src,
                             POST_VERIFY_FAILURE_MESSAGE);
    }
   
    // Verify the SFI IML completed successfully
    CdaPreVerify postVerify = new CdaPreVerify();
    
    // A status of 0 means the IML completed; any other value opens a non-maskable problem and
    // throws a failure message naming the SFI.
    int cpssStatus = postVerify.verifyCPSSAvailableBySFI(sfiId);

    if (cpssStatus == 0) {

      CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                  "IML completed successfully after code load");
      
    } else {
      CdaTrace.error(TRACE_MASKT, CN, methodName, 
                  "IML is not complete on SFI " + sfiId);
      
      // Open a problem which will set the CDA status to FAILED.
      String src = CdaProblem.SRC_CDA_HEADER +
                   "5" +
                   "A" +
                   "0D";

      CdaProblem.Src myError = new CdaProblem.Src(src); 
      myError.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
      myError.setMaskableNibble(false);
      CdaProblem.openProblem(sfiId,myError,
                             IML_NOT_COMPLETE_FAILURE_MESSAGE +
                             sfiId);
      String failMsg = "IML did not complete on SFI " + 
                         sfiId + " after code update";                                 
      throw new CdaException(failMsg);
    }
          

  } catch (Exception e) {
      
      // Rethrows the caught CdaException itself, or wraps any other exception in a new one; no
      // source package is set on this path.
      CdaTrace.error(TRACE_MASKT, CN,methodName,"Exception caught: " + e);
      
      CdaException cde = null;
  
      if (e instanceof  CdaException ) {     
        cde = (CdaException) e;
      } else {
        cde = new CdaException(e);
      }
      // Throw CdaException
      CdaTrace.exit(TRACE_MASKT, CN, methodName, 
                "Re-Throwing Exception as CdaException-> "+cde.getMessage());
      throw cde;
    }
  finally
  {
    // The exit trace runs on both paths, so a failure produces the catch block's exit line
    // followed by this one.
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

}

  /**
   * Setup phase has no work for this package type and returns at once.
   */
  public void updatePackageSetup()
    throws CdaException
  {
    String methodName = "udpatePackageSetup";

   
  }


  /**
   * Returns a new one-entry list naming IBM.EssServerPartition as the resource class whose
   * instances are the updateable elements.
   */
  protected LinkedList resolveMMUpdateableElement() throws CdaException
  {
    String methodName = "resolveMMUpdateableElement";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
    LinkedList updateableString = new LinkedList();

    try 
    {
      updateableString.add("IBM.EssServerPartition");
    }
    catch (Exception e)
    {
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "Exception Encountered");
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    return updateableString; 
  }

  protected void checkConcurrentlyUpdateable() throws CdaException
  {
    String methodName = "checkConcurrentlyUpdateable";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    try 
    {
      // SFI code is always marked as concurrently updateable.
      isCclUpdateable = 1;
    }
    catch (Exception e)
    {
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "Exception Encountered");
    }
    // The exit trace records the flag value, which is "1" after this method.
    CdaTrace.exit(TRACE_MASKT, CN, methodName, 
                  String.valueOf(isCclUpdateable));
  }

  /**
   * Names the AIX ML, PTF and EFIX package types as this package's team mates. A fresh array is
   * built on each call, and the trace calls label it with the base class name rather than CN.
   */
  public String[] getTeamMates()
  {
    CdaTrace.begin(TRACE_MASKT, "CdaUpdatePackage", "getTeamMates", "");
      String[] somePackages = {
                                CdaSD.CDA_UPDATE_PACKAGE_AIX,
                                CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF,
                                CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX
                              };
      CdaTrace.exit(TRACE_MASKT, "CdaUpdatePackage", "getTeamMates", "");
      return somePackages;
  }

  /**
   * Always returns MM_RULES_PACKAGE_AIX_SFI; frameworkRuleType appears only in the entry trace and
   * does not affect the result.
   */
  public String resolvePackageRuleFile() throws CdaException
  {
    Vector ruleFileNames = null;

    String methodName = "resolvePackageRuleFile";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, frameworkRuleType);

    String ruleFileName = CdaSD.MM_RULES_PACKAGE_AIX_SFI;

    CdaTrace.exit(TRACE_MASKT, CN, methodName, ruleFileName);
    return ruleFileName;
  }

  /**
   * Always returns MM_RULES_ACTIVATE_AIX_SFI and traces that name as a single in-and-out trace
   * point.
   */
  public String resolveActivateRuleFile()
  {
    String methodName = "resolveActivateRuleFile";

    String ruleFileName = CdaSD.MM_RULES_ACTIVATE_AIX_SFI;

    CdaTrace.inout(TRACE_MASKT, CN,  methodName, ruleFileName);
    return ruleFileName;
  }


  // Called from queryDownloadLocationCodes().
  protected String resolveDownloadLocationObject() 
  {
    // Download locations are storage facility partitions, whereas resolveExtractLocationObject
    // names server partitions.
    CdaTrace.inout(TRACE_MASKT, CN, 
                   "resolveDownloadLocationObject", 
                   "IBM.EssStorageFacilityPartition");
    return "IBM.EssStorageFacilityPartition";
  }

  /**
   * Always returns MM_RULES_UPDATEABLE_ELEMENT_AIX_SFI regardless of the bundle or its state.
   */
  public String resolveUpdateableElementsRuleFile() throws CdaException
  {
    Vector ruleFileNames = null;

    String methodName = "resolveUpdateableElementsRuleFile";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    String ruleFileName = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_AIX_SFI;

    CdaTrace.exit(TRACE_MASKT, CN, methodName, ruleFileName);
    return ruleFileName;
  }



  /**
   * Deletes each file in dirFile that is accepted by a RegexFilter built from the source image's
   * file name. Any exception inside, including the CdaExceptions thrown for an unlistable
   * directory, a read-only match or a failed delete, is wrapped again in a new CdaException.
   */
  public static void cleanupHmcLftDir(File dirFile, CdaImagePackage sourceImagePackage) 
    throws CdaException
  {

    String methodName = "cleanupHmcLftDir";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    RegexFilter filter = null;
    File file =null;

    try {

      CdaTrace.entry(TRACE_MASKT, CN, methodName,  "dirFile: " + dirFile.toString());
      // Build a filter from the name of the source image file.
      File sourceFile = sourceImagePackage.getFile();
      CdaTrace.entry(TRACE_MASKT, CN, methodName,  "sourceFile: " + sourceFile);
      String sourceAbsPath = sourceFile.getAbsolutePath();
      CdaTrace.entry(TRACE_MASKT, CN, methodName,  "sourceAbsPath: " + sourceAbsPath);
      String sourceName = sourceFile.getName();
      CdaTrace.entry(TRACE_MASKT, CN, methodName,  "sourceName: " + sourceName);
     
      //used to filter
      filter = new RegexFilter(sourceName);
      CdaTrace.entry(TRACE_MASKT, CN, methodName,  "created filter - new RegexFilger");
      
      //get the matching files
      File[] lftFiles = dirFile.listFiles(filter);
      CdaTrace.entry(TRACE_MASKT, CN, methodName,  "called File[] lftFiles...");
  
      //deal with no file
      if (lftFiles == null) {
         CdaTrace.exit(TRACE_MASKT, CN, methodName,  "Throwing Exception -> Directory does not exist.");
         throw new CdaException("Directory does not exist." );
      }
  
      CdaTrace.entry(TRACE_MASKT, CN, methodName,  "lftFiles array length: " + lftFiles.length);
      
      // Deletion stops at the first unwritable or undeletable match, so earlier matches are
      // already gone and later ones stay in place.
      for (int i = 0; i < lftFiles.length; i++) {
        
        //get the file
        file = new File(dirFile.getAbsolutePath()+lftFiles[i]);
        
        // Write permission is checked before the delete so that a read-only file gets its own
        // error message.
        if (lftFiles[i].canWrite() != true) {
          CdaTrace.exit(TRACE_MASKT, CN, methodName,  "Throwing Exception-> No write permissions: " + lftFiles[i].getAbsolutePath());
           throw new CdaException("No write permissions: " 
                                  + lftFiles[i].getAbsolutePath());
        }
        
        //blow it away
        if (!lftFiles[i].delete()) {
          CdaTrace.exit(TRACE_MASKT, CN, methodName, "Throwing Exception-> Could not delete file: " + lftFiles[i].getAbsolutePath());
          throw new CdaException("Could not delete file: " + 
                                  lftFiles[i].getAbsolutePath());
        }
      }
    } catch (Exception e) { 
         CdaTrace.error(TRACE_MASKT, CN, methodName,  "exception caught:" + e);
         CdaTrace.exit(TRACE_MASKT, CN, methodName,  "exception caught:" + e);
         throw new CdaException(e);
    }
  
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }




  // Copy the AIX (ML, PTF or EFIX) or SEA package file to the specified LPAR.
  public static void lftToLpar(String key, CdaImagePackage sourceImagePackage)
    throws  CdaException
  {
    // Maps the package type to a fixed file name and a target path under lft/cda/, then has
    // CdaUtilities.copyFileToLpar send the file to the LPAR named by key. The copy counts as done
    // only when the response has no ResponseError and its Rc is 0.
    String methodName = "lftToLpar";
    String space = " ";
    CdaTrace.begin(TRACE_MASKT, CN, methodName, "LPAR: " + key);

    Map serverResponse[] = null;
    String errorMessage = null;
    String copyFile = null;
    String targetName = null;
    int returnCode = 100;
    int rc = 100;
    
    // The variable name filter is an INPUT (source filename)
    // and NOT an output (wildcard filter)
    String filter = null;
    
    try
    {    
      // Target path on the LPAR, relative to lft/cda/
      String userDir = "";
      
      sourceImagePackage.getFile().getAbsolutePath();

      CdaTrace.entry(TRACE_MASKT, CN, methodName, "Begin LFT");
      
      // Use CdaImagePackage method getPackageType 
      if (sourceImagePackage.getPackageType().equalsIgnoreCase(
                  CdaSD.CDA_UPDATE_PACKAGE_AIX))
      {
          CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX (ML)");
          
          // For AIX ML the target becomes lft/cda/AIX.ml.tar and the name passed as filter is
          // AIX.ml.tar; the PTF, EFIX and SEA branches follow the same pattern with their own
          // names.
          userDir += "lft/cda/"+"AIX.ml.tar";
         
          copyFile = "AIX.ml.tar";
          filter = copyFile;
      } 
      else
      if (sourceImagePackage.getPackageType().equalsIgnoreCase(
                  CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF))
      {
          CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX_PTF");

          userDir += "lft/cda/"+"AIX.ptf.tar";
          
          copyFile = "AIX.ptf.tar";
          filter = copyFile;
      } else
      if (sourceImagePackage.getPackageType().equalsIgnoreCase(
                  CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX))
      {
          CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX_EFIX");

          userDir += "lft/cda/"+"AIX.efix.tar";
          
          copyFile = "AIX.efix.tar";
          filter = copyFile;
      } else
      if (sourceImagePackage.getPackageType().equalsIgnoreCase(
                  CdaSD.CDA_UPDATE_PACKAGE_SEA))
      {
          CdaTrace.entry(TRACE_MASKT,CN,methodName,"SFI");

          userDir += "lft/cda/"+CdaSD.CDA_INSTALL_PACKAGE_SEA;
          
          copyFile = CdaSD.CDA_INSTALL_PACKAGE_SEA;
          filter = copyFile;
      } 
      else
      {
          // An unknown package type fails before any RMC call is made; that exception is then
          // wrapped by the catch below.
          CdaTrace.error(TRACE_MASKT,CN,methodName,"PackageType: " + sourceImagePackage.getPackageType());
          CdaTrace.error(TRACE_MASKT,CN,methodName,"Invalid Pkg Type- Interface Error!");
          CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
          throw new CdaException("Invalid Pkg Type - Interface Error!");
      } 

      // filter is the bare file name and userDir is the LPAR-relative target path, both set by the
      // branch taken above.
      serverResponse = CdaUtilities.copyFileToLpar(key, filter, userDir);    

      CdaTrace.entry(TRACE_MASKT, CN, methodName, "Returned from CdaUtilities.copyFileToLpar");
      
      if (serverResponse == null) {
          CdaTrace.error(TRACE_MASKT,CN,methodName,"response is null");
      }
      
      // Gather the results from the RMC call
      errorMessage = (String) (serverResponse[0].get("ResponseError"));
      
      CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                     "errorMessage: " + errorMessage);

      // Check the results for errors
      if (errorMessage != null) {
          CdaTrace.error(TRACE_MASKT, CN, methodName, 
                    "LFT Failed. errorMessage= " + errorMessage);
          
          CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
          throw new CdaException(
                      "LFT Failed. errorMessage= " + errorMessage);
      }
      else {
          CdaTrace.entry(TRACE_MASKT, CN, methodName, "errorMessage is null");
      } 

      // If we don't get an error. We should get a rc code
      returnCode = ((CtInt32) serverResponse[0].get("Rc")).getData();
      
      CdaTrace.entry(TRACE_MASKT, CN, methodName, "returnCode: " + returnCode);
      
      if (returnCode != 0) {
          CdaTrace.error(TRACE_MASKT, CN, methodName, 
                             "LFT Failed. rc= " + returnCode);
          
          CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
          throw new CdaException(
                      "LFT Failed. rc= " + returnCode);
      }

    } 
    catch (Exception e) 
    {
         // Everything raised in the try, including the CdaExceptions thrown above, is wrapped in a
         // new CdaException.
         CdaTrace.error(TRACE_MASKT,CN,methodName,"exception caught:" + e);
         CdaTrace.exit(TRACE_MASKT,CN,methodName,"exception caught:" + e);
           // may have come from RMC
         throw new CdaException (e);                
    }

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }


  // Distribute the image on the specified LPAR via an RMC resource action.
  public static void distributeImage(String key, 
                                     String sfiId, 
                                     CdaImagePackage sourceImagePackage)
    throws CdaException
  {
    // Maps the image package type to its matching CDA_LPAR_* type, then runs the distributeImage
    // resource action on IBM.EssServerPartition for the SFI and the LPAR key, with the arguments
    // type and "cda". It fails on a ResponseError or a non-zero rc.
    String methodName = "distributeImage";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, 
                   "LPAR, SFI: " + key + " " + sfiId);

    Map serverResponse[] = null;
    String locationCode = null;
    int rc = 100;
        
    // Assemble the parameter list. 
    // Note that the image type is extracted from the current CdaImagePackage
    // and should be one of the acceptable values listed below
    String userDir = "lft/cda/";
   
    // Use CdaImagePackage method to get package type
    String type = sourceImagePackage.getPackageType();

    // This is the only trace point in the class that uses TRACE_MASKD.
    CdaTrace.entry(TRACE_MASKD, CN, methodName, "Package type: " + type);

    // Matching ignores case: the AIX, AIX_PTF, AIX_EFIX and SEA package types become
    // CDA_LPAR_AIX_ML, _PTF, _EFIX and CDA_LPAR_SFI respectively.
    if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX))
    {
      CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX (ML)");
      type = CdaSD.CDA_LPAR_AIX_ML;
    } 
    else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF))
    {
      CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX_PTF");
      type = CdaSD.CDA_LPAR_AIX_PTF;
    }
    else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX))
    {
      CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX_EFIX");
      type = CdaSD.CDA_LPAR_AIX_EFIX;
    }
    else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SEA))
    {
      CdaTrace.entry(TRACE_MASKT,CN,methodName,"SFI");
      type = CdaSD.CDA_LPAR_SFI;
    }
    else 
    {
      // This branch sits before the try block, so its exception reaches the caller as thrown
      // rather than wrapped.
      CdaTrace.error(TRACE_MASKT,CN,methodName,"PackageType: " + sourceImagePackage.getPackageType());
      CdaTrace.error(TRACE_MASKT,CN,methodName,"Invalid Pkg Type - Interface Error!");
      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
      throw new CdaException("PInvalid Pkg Type - Interface Error!");
    } 
    
    CtDataType args[] = new CtDataType[2];
    args[0] = new CtString(type);
    // The second action argument is always the fixed string "cda".
    args[1] = new CtString("cda");

    try 
    {
      CdaTrace.entry(TRACE_MASKT,CN,methodName,"Begin Distribute try-catch");

      serverResponse = ResourceActionUtilities.runLparResourceAction(
                                            "IBM.EssServerPartition", 
                                            "distributeImage", 
                                            sfiId,
                                            key,
                                            args );

      // Gather the results from the RMC call
      // Check if there was an error
      String errorMessage = (String) (serverResponse[0].get("ResponseError"));

      // A ResponseError takes precedence: the rc entry is read only when no error message came
      // back.
      if (errorMessage != null)
      {
        CdaTrace.error(TRACE_MASKT, CN, methodName, "LFT Failed. errorMessage= "
                                             + errorMessage);
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        throw new CdaException("LFT Failed. errorMessage= " + errorMessage);
      }

      // If we don't get an error. We should get a rc code
      rc = ((CtInt32) serverResponse[0].get("rc")).getData();

      if (rc != 0)
      {
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Distribute Failed. rc= " + rc);
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");

        throw new CdaException("Distribute Failed. rc= " + rc);
      }

      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
    catch (Exception e)
    {
      // Failures inside the try, including the CdaExceptions thrown just above, come out wrapped
      // in a new CdaException.
      CdaTrace.error(TRACE_MASKT,CN,methodName,"exception caught:" + e);
      CdaTrace.exit(TRACE_MASKT,CN,methodName,"exception caught:" + e);
      throw new CdaException (e);
    }
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }


  // Unpackment of Incoming SFI image
  public static void unpackImage ( String key, 
                                   String sfiId,
                                   CdaImagePackage sourceImagePackage)
    throws CdaException
  {
    // Uses the same package-type mapping as distributeImage, then runs the unpackImage resource
    // action for the SFI and LPAR key, with the mapped type as its only argument.
    String methodName = "unpackImage";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, "LPAR, SFI: " + key + " " + sfiId);

    Map serverResponse[] = null;
    String locationCode = null;
    int rc = 100;

    try 
    {
      // Use CdaImagePackage method to get package
      String type = sourceImagePackage.getPackageType();

      if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX))
      {
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX (ML)");
        type = CdaSD.CDA_LPAR_AIX_ML;
      } 
      else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF))
      {
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX_PTF");
        type = CdaSD.CDA_LPAR_AIX_PTF;
      }
      else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX))
      {
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX_EFIX");
        type = CdaSD.CDA_LPAR_AIX_EFIX;
      }
      else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SEA))
      {
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"SFI");
        type = CdaSD.CDA_LPAR_SFI;
      }
      else 
      {
        // Unlike in distributeImage, the type mapping here is inside the try, so this exception is
        // wrapped by the catch below.
        CdaTrace.error(TRACE_MASKT,CN,methodName,"PackageType: " + sourceImagePackage.getPackageType());
        CdaTrace.error(TRACE_MASKT,CN,methodName,"Invalid Pkg Type - Interface Error!");
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        throw new CdaException("Invalid Pkg Type - Interface Error!");
      } 

      // Assemble the parameter list. 
      CtDataType args[] = new CtDataType[1];
      args[0] = new CtString(type);

      serverResponse = ResourceActionUtilities.runLparResourceAction(
                                            "IBM.EssServerPartition", 
                                            "unpackImage", 
                                            sfiId,
                                            key,
                                            args );

      // Gather the results from the RMC call
      // Check if there was an error
      String errorMessage = (String) (serverResponse[0].get("ResponseError"));

      // Checks the first response map for a ResponseError before reading rc; either failure throws
      // with an "Unpack Failed" message.
      if (errorMessage != null)
      {
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Unpack Failed. errorMessage= "
                                          + errorMessage);
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        throw new CdaException("Unpack Failed. errorMessage= " + errorMessage);
      }

      // If we don't get an error. We should get a rc code
      rc = ((CtInt32) serverResponse[0].get("rc")).getData();

      if (rc != 0)
      {
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Unpack Failed. rc= " + rc);
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");

        throw new CdaException("Unpack Failed. rc= " + rc);
      }

      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
    catch (Exception e)
    {
      CdaTrace.error(TRACE_MASKT,CN,methodName,"exception caught:" + e);
      CdaTrace.exit(TRACE_MASKT,CN,methodName,"exception caught:" + e);
      throw new CdaException (e);
    }
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  // Validation of Incoming SFI image
  public  static void  validateImage (  String key, 
                                        String sfiId,
                                        CdaImagePackage sourceImagePackage)
       throws CdaException
  {
    // Same mapping and checks as unpackImage, but calls the validateImage resource action; a
    // ResponseError or non-zero rc throws a "Validate Failed" message.
    String methodName = "validateImage";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, "LPAR, SFI: " + key + " " + sfiId);

    Map serverResponse[] = null;
    String errorMessage = null;
    String locationCode = null;
    int rc = 100;

    try 
    {
      // Use CdaImagePackage method to get package
      String type = sourceImagePackage.getPackageType();
      
      if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX))
      {
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX (ML)");

        type = CdaSD.CDA_LPAR_AIX_ML;
      } 
      else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF))
      {
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX_PTF");
        type = CdaSD.CDA_LPAR_AIX_PTF;
      }
      else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX))
      {
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"AIX_EFIX");
        type = CdaSD.CDA_LPAR_AIX_EFIX;
      }
      else if (type.equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SEA))
      {
        CdaTrace.entry(TRACE_MASKT,CN,methodName,"SFI");
        type = CdaSD.CDA_LPAR_SFI;
      }
      else 
      {
        CdaTrace.error(TRACE_MASKT,CN,methodName,"PackageType: " + sourceImagePackage.getPackageType());
        CdaTrace.error(TRACE_MASKT,CN,methodName,"Invalid Pkg Type- Interface Error!");
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
        throw new CdaException("Invalid Pkg Type - Interface Error!");
      } 

      // Assemble the parameter list. 

      CtDataType args[] = new CtDataType[1];
      args[0] = new CtString(type);

      // Runs for the same server location code and SFI id that unpackImage used just before it in
      // the unpack phase.
      serverResponse = ResourceActionUtilities.runLparResourceAction(
                                            "IBM.EssServerPartition", 
                                            "validateImage", 
                                            sfiId,
                                            key,
                                            args );

      // Gather the results from the RMC call
      // Check if there was an error
      errorMessage = (String) (serverResponse[0].get("ResponseError"));

      if (errorMessage != null)
      {
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Validate Failed. errorMessage= "
                                         + errorMessage);
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");
        throw new CdaException("Validate Failed. errorMessage= "+errorMessage);
      }

      // If we don't get an error. We should get a rc code
      rc = ((CtInt32) serverResponse[0].get("rc")).getData();

      if (rc != 0)
      {
        CdaTrace.error(TRACE_MASKT, CN, methodName, "Validate Failed. rc= " + rc);
        CdaTrace.exit(TRACE_MASKT,CN,methodName,"");

        throw new CdaException("Validate Failed. rc= " + rc);
      }

      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
    catch (Exception e)
    {
      CdaTrace.error(TRACE_MASKT,CN,methodName,"exception caught:" + e);
      CdaTrace.exit(TRACE_MASKT,CN,methodName,"exception caught:" + e);
      throw new CdaException (e);
    }
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  /**
   * Queries RMC for the location codes of the download location objects of
   * this storage facility and stores them, sorted, in downloadLocationCode.
   */
  protected void queryDownloadLocationCodes() 
    throws CdaException
  {
    Map[] result = null;
    String methodName = "queryDownloadLocationCodes";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    try {
      // The values for key represent MM attribute names that we need to query.
      Vector key = new Vector();
      key.add("locationCode");

      // Queries instances of resolveDownloadLocationObject() whose storageFacilityMTMS equals the
      // bundle's MTMS, asking only for the locationCode attribute.
      result = QueryRMC.cdaGenericQueryServiceObjectRM(
                            key, resolveDownloadLocationObject(), 
                            "storageFacilityMTMS", 
                            parentUpdateBundle.getStorageFacilityMTMS());
    }
    catch (Exception e)
    {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Error querying RMC", e);
      throw new CdaException(e);
    }

    // Begin check for failed RMC query.
    if ((result == null) || (result.length == 0))
    {
       throw new CdaException(
                     "Failed retreiving download location codes for " +
                     resolveDownloadLocationObject());
    }   

    // Clearing before filling makes a repeat call replace the codes instead of appending to them.
    downloadLocationCode.clear();
    for (int i = 0; i < result.length; i++)
    {
       downloadLocationCode.add(result[i].get("locationCode"));
    }
    
    // Sorted in natural order, so the stored values must be mutually Comparable; strings such as
    // "U1-P3" and "U1-P2" end up as U1-P2, U1-P3.
    Collections.sort(downloadLocationCode);
    
    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
  }

  protected String resolveExtractLocationObject()
  {
    CdaTrace.inout(TRACE_MASKT, CN, 
                   "resolveExtractLocationObject", 
                   "IBM.EssServerPartition");
    return "IBM.EssServerPartition";
  }

  /**
   * Mirrors queryDownloadLocationCodes for IBM.EssServerPartition instances and fills
   * updateLocationCode: an empty result throws and leaves the list as it was, and otherwise the
   * list is replaced and sorted.
   */
  protected void queryExtractLocationCodes() 
    throws CdaException
  {
    Map[] result = null;
    String methodName = "queryExtractLocationCodes";

    CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

    try {
      // The values for key represent MM attribute names that we need to query.
      Vector key = new Vector();
      key.add("locationCode");

      result = QueryRMC.cdaGenericQueryServiceObjectRM(
                            key, resolveExtractLocationObject(), 
                            "storageFacilityMTMS", 
                            parentUpdateBundle.getStorageFacilityMTMS());
    }
    catch (Exception e)
    {
      CdaTrace.error(TRACE_MASKT, CN, methodName, "Error querying RMC", e);
      throw new CdaException(e);
    }

    // Begin check for failed RMC query.
    if ((result == null) || (result.length == 0))
    {
       throw new CdaException(
                     "Failed retreiving extract location codes for " +
                     resolveExtractLocationObject());
    }

    updateLocationCode.clear();
    for (int i = 0; i < result.length; i++)
    {
       updateLocationCode.add(result[i].get("locationCode"));
    }
    
    Collections.sort(updateLocationCode);

    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");    
  }
  
  /** 
   * 
   * Returns the time taken to perform the specified package update phase.
   * 
   * @param phase -- An int specifying the package update phase (0 to 3).
   * 
   * @return  long - The time taken, 0 for an unknown phase.
   * 
   */
  public long updateTime(int phase)
  {
    String methodName = "updateTime";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );
    long time = 0;
    
    // Fixed value per phase: 0 gives 300, 1 gives 120, 2 gives 60 and 3 gives 3180, so phases 0 to
    // 3 together give 3660. Any other phase, negative ones included, keeps the default 0.
    switch ( phase )
    {
      case 0:
      {
        time = 300L;
        break;
      }
      case 1:
      {
        time = 120L;
        break;
      }
      case 2:
      {
        time = 60L;
        break;
      }
      case 3:
      {
        time = 3180L;
        break;      
      }
    } 
    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
    return time;
  }
  
  /** 
   *  Determines whether any updateable LPAR requires this update. The result
   *  is cached until resetUpdateRequired() is called; a forced update
   *  always requires it.
   * 
   *  @return String -- true if an update is required
   */
  public String isUpdateRequired()
  {
    String methodName = "isUpdateRequired";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "");

    // Check if this filed was previously set.
    if ( updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED) )
    {
      try
      {
        // An empty downloadLocationCode is taken to mean the elements have not been built yet, so
        // buildElementList() is called before updateableElementList is read.
        if ( downloadLocationCode.isEmpty() )
          buildElementList();
          
        boolean overrideEnabled = 
                    CdaRequestManager.isForceUpdateEnabled();
          
        // With force update enabled, the LPARs are not examined at all and the cached result
        // becomes TRUE.
        if ( ! overrideEnabled )
        {
          ListIterator iter 
                            = updateableElementList.listIterator(0);
          int updateableCount = 0;

          while (iter.hasNext())
          {
              UpdateableLpar element
                                    = (UpdateableLpar)iter.next();
            
              // The comparison ignores case and treats any value other than FALSE as required,
              // including UNDETERMINED from an element.
              if (! element.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))
              {
                // Yes, at least one LPAR requires an update.
                updateableCount++;
              }
          }

          // For example, three LPARs reporting FALSE, TRUE and FALSE give a count of 1 and so
          // TRUE; no LPARs at all give 0 and so FALSE.
          if ( updateableCount > 0 )
            updateRequired = CdaSD.TRUE;
          else
            updateRequired = CdaSD.FALSE;
        } else {
          updateRequired = CdaSD.TRUE;
        }
      } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, methodName, 
                           "Error when probing if code update is necessary: " 
                           + e.getMessage(), e);
            // A failed probe stores UNDETERMINED, so the next call probes again, and the phase
            // gates, which only skip on FALSE, go ahead in the meantime.
            updateRequired = CdaSD.UNDETERMINED;
      }
    }
    CdaTrace.exit( TRACE_MASKT, CN, methodName, updateRequired );
    return updateRequired;
  }
 
  /**
   * 
   * Overrides CdaUpdatePackage.resetUpdateRequired.
   *
   * Sets the field updateRequired to UNDETERMINED and resets every updateable
   * element, forcing the next isUpdateRequired() call to probe again.
   *
   */
  public void resetUpdateRequired()
  {
    String methodName = "resetUpdateRequired";
    CdaTrace.begin( TRACE_MASKT, CN, methodName, "" );
        
    // set this field to Undetermined.
    updateRequired = CdaSD.UNDETERMINED;
    
    Iterator iter    
                 = updateableElementList.listIterator(0);
    
    while (iter.hasNext())
    {
      // Here each entry of updateableElementList is cast to MmUpdateableElement, while the phase
      // methods cast entries of the same list to UpdateableLpar.
      MmUpdateableElement element 
                               = (MmUpdateableElement)iter.next();
      
      // Clear update required from all its nested lpars.
      element.resetUpdateRequired();
    } 
    CdaTrace.exit( TRACE_MASKT, CN, methodName, "" );
    
  }

}
