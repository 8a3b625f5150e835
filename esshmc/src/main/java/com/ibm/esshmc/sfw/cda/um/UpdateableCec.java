/*
 * Drives the firmware update of one managed system (CEC) that hosts storage-facility LPARs, acting
 * as an MmUpdateableElement whose phase methods run the update step by step. RMC queries in
 * queryRMvalues, setAttributesFromRM and setCecEssLpars fill the fields every phase reads, and
 * parentPackage must be set first because all progress reports and errors go through it. A cached
 * decision from checkSqConcurrentlyUpdateable gates each phase: no update means no-op, and a
 * concurrent update runs one command in updateElementInstall. A disruptive update quiesces and
 * shuts down the LPARs, deep-IPLs the system, then resumes each LPAR and polls until it reports
 * IML complete.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruDefaultFru;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.File;
import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * Each instance stands for one managed system. Its mutable state is the cached update decision
 * (updateRequired, concurrentlyUpdateable), the attributes copied from RMC, the upgrade flag and
 * the essLpars list. The phases read and change these fields with no synchronization around them.
 */
public class UpdateableCec extends FruDefaultFru implements MmUpdateableElement
{
	   /**
	    * Trace mask passed with every CdaTrace call in this class; CN is the class name handed to
	    * the same calls, so trace lines from here can be filtered together.
	    */
	   private static final String TRACE_MASKT = "ECDAUCET";
	    private static final String TRACE_MASKF = "ECDAUCEF";
	    private static final String TRACE_MASKD = "ECDAUCED";
	    public static final String CN = "UpdateableCec";

	    /**
	     * Owning package, assigned by the caller after construction. Every phase method,
	     * setAttributesFromRM, isPackageWrittenOnFlash, markPackageAsCopied and the power methods
	     * dereference it without a null check, so it must be set before any of them run.
	     * setCecEssLpars copies it into each UpdateableLpar it creates, so the LPARs report
	     * through the same package.
	     */
	    public CdaUpdatePackage parentPackage = null;

	    public static final long TIME_SHUTDOWN_ALL_LPARS = 180;
	    public static final long TIME_PSEUDO_SHUTDOWN = 900;
	    /**
	     * TIME_CEC_DEEP_IPL is the value given to updateProgress when the firmware activation, the
	     * deep IPL and each LPAR resume start; the other two time constants are not read anywhere
	     * in this class.
	     */
	    public static final long TIME_CEC_DEEP_IPL = 1200;

	    /**
	     * Upper bound on getCpssStatus queries per LPAR in updateApplicationActivate. With one
	     * minute of sleep between queries, 45 queries span about 44 minutes after the initial
	     * two-minute wait.
	     */
	    private static final int MAX_RESUME_RETRIES = 45;
	    private static final String CDAUPD_STOP_LPARS =          "Shutting down LPARs";
	    private static final String CDAUPD_DEEP_IPL =            "Starting new firmware on Managed System";
	    private static final String LPAR_RESUME_FAILURE_MESSAGE = ": LPAR failed to resume";

	    private static final String MANAGED_SYSTEM_MTMS = "managedSystemMTMS";
	    private static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
	    private static final String STORAGE_FACILITY_WWNN = "storageFacilityWWNN";
	    private static final String STORAGE_FACILITY_SERVER_NUMBER = "storageFacilityServerNumber";
	    private static final String SYSTEM_FIRMWARE_LEVEL = "systemFirmwareLevel";

	    private static final String LOCATION_CODE = "locationCode";

	    /**
	     * Property names requested by queryRMvalues and matched one by one, ignoring case, by
	     * setAttributesFromRM. A name added here also needs a branch there, or its value is
	     * fetched and then dropped; a name removed here is no longer copied into its field.
	     */
	    private static String [] propertiesToQueryRMC =
	    {
	    MANAGED_SYSTEM_MTMS,
	    STORAGE_FACILITY_MTMS,
	    STORAGE_FACILITY_WWNN,
	    STORAGE_FACILITY_SERVER_NUMBER,
	    SYSTEM_FIRMWARE_LEVEL,
	    LOCATION_CODE
	    };

	    /**
	     * Filled by setAttributesFromRM. managedSystemMTMS is built into every HMC command line,
	     * script call and problem report in this class, so those commands name no system until it
	     * has been set.
	     */
	    protected String managedSystemMTMS;
	    protected String storageFacilityMTMS;
	    protected String storageFacilityWWNN;
	    protected BigInteger storageFacilityServerNumber;
	    protected String systemFirmwareLevel;

	    protected String locationCode;
	    /**
	     * Location codes of the partitions found for the storage facility; setAttributesFromRM
	     * clears and refills it on every call and throws if it ends up empty.
	     */
	    protected LinkedList lparLocationCodeList;
	    /**
	     * UpdateableLpar objects on this system, appended by setCecEssLpars and walked by every
	     * per-LPAR loop. When it is empty the shutdown, quiesce, reboot and power-on loops do
	     * nothing, and areAllEssLparsUp and areAllEssLparsRmUp both report true.
	     */
	    public LinkedList essLpars;
	    /**
	     * Returned by getSkipUpdate; in this class only the constructor assigns it, to false.
	     */
	    protected boolean skipUpdate;

	    /**
	     * Read and written only through getUpgradeFlag and setUpgradeFlag.
	     */
	    private boolean isUpgrade = false;

	    private static final String DUAL_CLUSTER_ERROR_MESSAGE = "The SFI is no longer dual cluster operational; cannot quiesce the target LPAR on system ";

	    /**
	     * Resets every RMC-derived attribute to null and gives each instance its own empty lists,
	     * so LPARs added to one CEC never show up on another.
	     */
	    public UpdateableCec()
	    {
	    	super();
	        managedSystemMTMS = null;
	        storageFacilityMTMS = null;
	        storageFacilityWWNN = null;
	        storageFacilityServerNumber = null;
	        systemFirmwareLevel = null;
	        locationCode = null;
	        lparLocationCodeList = new LinkedList();
	        essLpars = new LinkedList();
	        skipUpdate = false;

	    }

	    /**
	     * Value queryRmcLparState returns when the query yields no row.
	     */
	    private final int INVALID_RC = 100;
	    /**
	     * Cached answer of checkSqConcurrentlyUpdateable: UNDETERMINED until a query succeeds,
	     * then TRUE or FALSE until resetUpdateRequired sets it back, after which the next check
	     * runs the query again.
	     */
	    private String updateRequired = CdaSD.UNDETERMINED;
	    /**
	     * Meaningful only once updateRequired is determined. It stays false when the query fails,
	     * and every phase treats false as the disruptive case.
	     */
	    private boolean concurrentlyUpdateable = false;

	    public static final int PARTITION_POWERED_OFF = 0;
	    public static final int PARTITION_POWERED_OFF_POWER_ON_IN_PROGRESS = 1;
	    public static final int PARTITION_POWERED_ON = 2;
	    public static final int PARTITION_POWERED_ON_POWER_OFF_IN_PROGRESS = 3;
	    public static final int PARTITION_POWER_ON_FAILED = 4;
	    public static final int PARTITION_UNIT_ATTENTION = 5;
	    public static final int PARTITION_DELETED = 6;
	    public static final int PARTITION_TASK_HAS_DIED = 7;
	    public static final int PARTITION_POWER_ON_FIRMWARE_PROMPT = 8;
	    public static final int PARTITION_NOT_AVAILABLE = 252;

	    private static final String CALLER_ID = "ECDAUPD";
	    /**
	     * Message identifier, title identifier and caller id passed to showGeneralMsg when open
	     * problems block the update.
	     */
	    private static final String CDAUPD_OPEN_PROBLEM_DETECTED =      "ECDAUPD628";
	    private static final String CDAUPD_OPEN_PROBLEM_TITLE =         "ECDAUPD629";

	    /**
	     * Progress texts; several get the location code or MTMS appended, so each progress entry
	     * names the system or LPAR being worked on.
	     */
	    private static final String CDAUPD_CHECKING_OPEN_PROBLEMS =  "Checking for open problems";
	    private static final String CDAUPD_QUIESCING_ALL_LPARS =     "Quiescing all CPSS on ";
	    private static final String CDAUPD_SHUTTING_DOWN_ALL_LPARS = "Shutting down all partitions on ";
	    private static final String CDAUPD_ACTIVATING_NEW_FIRMWARE = "Activating new firmware on ";
	    private static final String CDAUPD_RESUMING_LPAR = "Resuming partition";

	    /**
	     * Disruptive first phase: refuses to start while non-maskable problems are open, then,
	     * unless no update is required or the update is concurrent, flags the LPAR elements as
	     * quiescing, writes the phase status, checks that the storage facility image is still dual
	     * cluster operational and quiesces every LPAR on this system. The availability check runs
	     * immediately before quiesceAllLparsOnCec, so a failed check leaves every LPAR untouched.
	     */
	    public void updateApplicationDeactivate() throws CdaException
	    {
	        String methodName = "updateApplicationDeactivate";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        parentPackage.getParentUpdateBundle().updateProgress(
	                   parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                            CDAUPD_CHECKING_OPEN_PROBLEMS,
	                                            5, CdaSD.IN_PROGRESS);

	        // This check and its throw sit outside the try below, so the exception does not
	        // receive the SRC package, maskable and concurrent settings that the catch at the end
	        // adds to every other failure of this method.
	        if (CdaProblem.nonMaskableProblemsPresent(parentPackage.getParentUpdateBundle().getStorageFacilityMTMS()))
	        {
	            parentPackage.getParentUpdateBundle().updateProgress(
	                       parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                CDAUPD_CHECKING_OPEN_PROBLEMS,
	                                                0, CdaSD.SUSPENDED);
	            // A GUI failure is only traced; the open-problem exception is thrown either way.
	            try
	            {
	                parentPackage.getParentUpdateBundle().getGuiProxy().showGeneralMsg(CDAUPD_OPEN_PROBLEM_TITLE,
	                                                        CDAUPD_OPEN_PROBLEM_DETECTED,
	                                                        CALLER_ID);
	            }
	            catch (Exception e)
	            {
	                CdaTrace.error(TRACE_MASKT, CN, methodName, "GUI error", e);
	            }
	            throw new CdaException("Open problem detected!");
	        }
	        try
	        {
	            // isUpdateRequired can return UNDETERMINED when the firmware query failed. That
	            // value is not FALSE, so the method carries on as if an update were needed; a
	            // forced update overrides a FALSE answer the same way.
	            if (!CdaUpdateRequestMgr.isForceUpdateEnabled() && isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE) )
	            {
	                CdaTrace.entry(TRACE_MASKT, CN, methodName, "NOOP. Update not required.");
	            }
	            else
	            {
	                // isConcurrentlyUpdateable is false after a failed query, so a system with an
	                // undetermined state takes the disruptive quiesce path.
	                if (isConcurrentlyUpdateable())
	                {
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "NonDisruptive: NOOP.");
	                }
	                else
	                {
	                    // Marks every LPAR element on this system, in every package of the group,
	                    // as being quiesced by this update, before any LPAR is touched.
	                    setSquadronQuiescingLparsOnSfiPackage(true);

	                    // With CCL selected, the current phase, an SRC and this system's MTMS are
	                    // written into the status map kept on the LPARs of the storage facility
	                    // image. The map is read first and only these keys are replaced, so the
	                    // other entries are written back unchanged.
	                    if(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
	                    {
	                      Map statusMap = CdaUtilities.getCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId());
	                       statusMap.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SQ);
	                       statusMap.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_DEACTIVATE);
	                       // The Src is assembled from the CDA header plus three fixed character
	                       // groups, then its concurrent nibble follows the CCL selection and its
	                       // maskable nibble is cleared; every Src in this class is built the same
	                       // way.
	                       CdaProblem.Src src = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER + "4" + "4" +"10");
	                       src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
	                       src.setMaskableNibble(false);
	                       statusMap.put("cdaUpdatePhaseSRC",src.getSrcValue());
	                       statusMap.put("cdaUpdatePhaseManagedSystemMTMS",this.managedSystemMTMS);
	                       CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(),statusMap);
	                    }// if(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())

	                    parentPackage.getParentUpdateBundle().updateProgress(
	                               parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                            CDAUPD_QUIESCING_ALL_LPARS +
	                                                   this.locationCode,
	                                            300,
	                                            CdaSD.IN_PROGRESS);

	                    // Make sure the SFI is still dual cluster operational before quiescing
	                    if (new CdaPreVerify().verifyCPSSAvailableBySFI(
	                            parentPackage.getParentUpdateBundle().getSfiId()) != 0)
	                    {
	                        // A nonzero result from verifyCPSSAvailableBySFI suspends the progress
	                        // entry, opens a problem against the storage facility and throws with
	                        // the byte form of the SRC, all before any LPAR has been quiesced.
	                        parentPackage.getParentUpdateBundle().updateProgress(
	                                parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                         CDAUPD_QUIESCING_ALL_LPARS +
	                                                                this.locationCode,
	                                                         0, CdaSD.SUSPENDED);
	                        CdaProblem.Src src = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER + "4" + "4" +"0D");
	                             src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
	                             src.setMaskableNibble(false);
	                        CdaProblem.openProblem(storageFacilityMTMS, src,
	                                "The SFI is no longer dual cluster operational; cannot quiesce the target LPAR on system " + this.managedSystemMTMS);
	                        throw new CdaException("SFI failed dual cluster operational test before quiesce",
	                                               src.getByteSrcValue());
	                    }

	                    try
	                    {
	                        // Quiesces the LPARs in essLpars order and stops at the first failure,
	                        // so earlier LPARs may already be quiesced when the exception arrives
	                        // here.
	                        quiesceAllLparsOnCec();
	                    }
	                    catch (Exception e)
	                    {
	                        // Progress is suspended and a problem is opened against the storage
	                        // facility before the original exception is rethrown; the outer catch
	                        // then adds the SRC settings.
	                        parentPackage.getParentUpdateBundle().updateProgress(
	                                parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                         CDAUPD_QUIESCING_ALL_LPARS +
	                                                                this.locationCode,
	                                                         0, CdaSD.SUSPENDED);

	                        CdaProblem.Src src = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER + "4" + "4" +"10");
	                        src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
	                        src.setMaskableNibble(false);
	                        CdaProblem.openProblem(storageFacilityMTMS, src,
	                                "Quiesce attempt failed to quiesce all LPARs on managed system " + this.managedSystemMTMS);
	                        throw e;
	                    }

	                    parentPackage.getParentUpdateBundle().updateProgress(
	                               parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                            CDAUPD_QUIESCING_ALL_LPARS +
	                                                   this.locationCode,
	                                            0, CdaSD.COMPLETE);
	                }
	            }
	        }
	        catch (Exception e)
	        {
	            // Shared tail of the phase methods: a CdaException is kept, anything else is
	            // wrapped; the SRC package is set to "4" only when the package type equals
	            // CDA_UPDATE_PACKAGE_SQ, maskable is always cleared and concurrent follows the CCL
	            // selection of the bundle, then the exception is rethrown to the caller.
	            CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught: " + e.getMessage(), e);
	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException)e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            if(parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ))
	             {
	                 ce.setSrcPackage("4");
	             }
	            ce.setSrcMaskable(false);
	            ce.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	            throw ce;
	        }
	        // Reached on success and also in the no-op cases, since those branches only trace.
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Successful Quiesce of LPARs on CEC:");
	    }

	    /**
	     * Disruptive second phase: sets NorsStart on every LPAR, records the phase on the LPARs
	     * when CCL is selected, shuts the LPARs down and waits for the system to report all of
	     * them powered off. Nothing is done when no update is required or the update is
	     * concurrent.
	     */
	    public void updateElementDeactivate() throws CdaException
	    {
	        String methodName = "updateElementDeactivate";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        // 24 checks spaced 10 seconds apart limit the power-off polling to about 4 minutes,
	        // after a fixed 1-minute wait.
	        int pseudoIplCheckLoops = 24;
	        // The helper script is run through mmhmccmd; an exit code of 0 is taken as every LPAR
	        // of this system being powered off, any other code or a run exception as not yet.
	        String pseudoIplCheckCommand = "/opt/esshmc/bin/mmhmccmd /opt/esshmc/bin/rsCdaUtilities.sh -AllLparsPoweredOff " +this.managedSystemMTMS;

	        try
	        {
	            if (!CdaUpdateRequestMgr.isForceUpdateEnabled() && isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))
	            {
	                CdaTrace.entry(TRACE_MASKT, CN, methodName, "NOOP. Update Not Needed.");
	            }
	            else
	            {
	                if (isConcurrentlyUpdateable())
	                {
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "NonDisruptive: NOOP.");
	                }
	                else
	                {
	                    // Call setnorsStart
	                    Iterator itr = essLpars.listIterator(0);
	                    // A setNorsStart failure is not caught per LPAR, so it ends the phase
	                    // through the outer catch before any LPAR has been shut down.
	                    while (itr.hasNext() )
	                    {
	                        UpdateableLpar onLpar = (UpdateableLpar) itr.next();
	                        CdaTrace.entry(TRACE_MASKT, CN, methodName, "setNorsStart LPAR: " + onLpar.serverLocationCode);

	                        UpdateableLpar.setNorsStart(onLpar.serverLocationCode, onLpar.lparName, onLpar.storageFacilityImageMTMS);
	                    }

	                    // Status write failures are only traced, since the LPARs may not answer at
	                    // this point.
	                    try
	                    {
	                        // Update the status on the LPAR
	                        if(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
	                        {
	                         Map statusMap = CdaUtilities.getCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId());
	                                                statusMap.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SQ);
	                                                statusMap.put("cdaUpdatePhaseEffector", CdaSD.ELEMENT_INSTALL);
	                                                CdaProblem.Src src = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER + "4" + "6" +"1D");
	                                                src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
	                                                src.setMaskableNibble(false);
	                                                statusMap.put("cdaUpdatePhaseSRC",src.getSrcValue());
	                                                statusMap.put("cdaUpdatePhaseManagedSystemMTMS",this.managedSystemMTMS);
	                                                CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(),statusMap);
	                        }// if(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())

	                    }
	                    catch( Exception e)
	                    {
	                      // The LPARs might be down waiting for the deep IPL
	                      CdaTrace.error(TRACE_MASKT, CN, methodName, "Communication error with the LPARs - Ignoring it for now hopping to get LPARs back after Deep-IPL", e);
	                    }

	                    parentPackage.getParentUpdateBundle().updateProgress(
	                                                        parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                     CDAUPD_SHUTTING_DOWN_ALL_LPARS + locationCode,
	                                                                     300, CdaSD.IN_PROGRESS);

	                    try
	                    {
	                        // shutdownAllLparsOnCec returns true when at least one LPAR accepted
	                        // the shutdown request. With an empty essLpars, or when every request
	                        // failed, both the 1-minute wait and the polling are skipped and the
	                        // phase goes straight to completion.
	                        if(shutdownAllLparsOnCec() )
	                        {
	                          // wait 1min after stopping all the lpars to avoid resume while lpars not stopped
	                          CdaTrace.entry(TRACE_MASKT, CN, methodName, "waiting 1 minute for Aix to  shutdown");
	                          try
	                          {   Thread.sleep(1 * 60 * 1000); } // interval 1min
	                          catch(Exception sleepUpdate)
	                          { CdaTrace.error(TRACE_MASKT, CN, methodName, "Sleep interupted!", sleepUpdate); };

	                         // Each pass sleeps 10 seconds, runs the check and stops once it exits
	                         // with 0; a run exception counts as -1, so polling continues. The
	                         // same ProcessRunner object is run on every pass.
	                         int checkCount = 0;
	                         boolean allPoweredOff = false;
	                         ProcessRunner process = new ProcessRunner(pseudoIplCheckCommand);
	                         for (; !allPoweredOff && checkCount < pseudoIplCheckLoops; checkCount++)
	                         {
	                             // sleep 10sec before checking if Lpars powered-off
	                             try
	                             {
	                                 CdaTrace.entry(TRACE_MASKT, CN, methodName,
	                                                "waiting 10 sec before checking if LPARS powered off");
	                                 Thread.sleep(10 * 1000); // interval 10 sec
	                             }
	                             catch(Exception sleepUpdate){ CdaTrace.error(TRACE_MASKT, CN, methodName, "Sleep interupted!", sleepUpdate); };

	                             // Check if all LPARs powered off
	                             CdaTrace.entry(TRACE_MASKT, CN, methodName,
	                                            "Checking if all LPARS powered off on "+ this.managedSystemMTMS);

	                             int rc;
	                             try {
	                                 rc = process.run();
	                             } catch (Exception e)
	                             {
	                                 CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                                "error checking LPARs off - ignoring ", e);
	                                 rc = -1;
	                             } // catch

	                             CdaTrace.entry(TRACE_MASKT, CN, methodName,
	                                            "LPARs powered off? RC="+rc);
	                             allPoweredOff = (rc == 0);
	                         } // for

	                         // LPARs still running after all 24 checks are only traced; the phase
	                         // still completes, and the deep IPL follows in the next phase.
	                         if (!allPoweredOff)
	                         {
	                             CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                            "All the LPARs did not stop after " + checkCount + " checks with 10 sec wait.");
	                         } // if
	                        }//      if( shutdownAllLparsOnCec() )
	                    }
	                    catch (Exception e)
	                    {
	                        // Only exceptions from the shutdown and polling block reach here; the
	                        // progress entry is suspended before the rethrow, and the outer catch
	                        // adds the SRC settings.
	                        parentPackage.getParentUpdateBundle().updateProgress(
	                                                         parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                      CDAUPD_SHUTTING_DOWN_ALL_LPARS + locationCode,
	                                                                      0, CdaSD.SUSPENDED);
	                        throw e;
	                    }
	                    parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                      CDAUPD_SHUTTING_DOWN_ALL_LPARS + locationCode,
	                                                                      0, CdaSD.COMPLETE);
	                }
	            }
	        }
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught" +e.getMessage(), e);
	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException)e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }

	            if(parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ))
	            {
	                 ce.setSrcPackage("4");
	            }
	            ce.setSrcMaskable(false);
	            ce.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());

	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	            throw ce;
	        }
	    }


	    /** This is where the ESS update package is deep IPLed
	     *  @throws CdaException if the deep IPL failed
	     **/
	    public void updateElementInstall() throws CdaException
	    {
	        // The concurrent branch runs the update command for the latest concurrent level from
	        // disk. The disruptive branch deep-IPLs the system, waits 7 minutes, polls LPAR state,
	        // then checks the LPAR resource manager. Any failure in the disruptive branch leaves
	        // its progress entry suspended before the common tail relabels the exception.
	        String methodName = "updateElementInstall";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        // LPAR state is checked up to 5 times: the count goes 0 to 3 with a 120-second sleep
	        // after each failed check, and the fifth failed check sees 4 > 3 and throws. The wait
	        // after the initial 7 minutes is therefore at most 8 minutes plus the check time.
	        int lparResumeMaxRetries = 3;
	        int lparResumeRetryCount;
	        long lparResumeSleepTime = 120 * 1000;

	        try
	        {
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "squadMTMS=" + this.managedSystemMTMS);

	            if (!CdaUpdateRequestMgr.isForceUpdateEnabled() &&
	                isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))
	            {
	                CdaTrace.entry(TRACE_MASKT, CN, methodName, "NOOP. Update Not Needed.");
	            }
	            else
	            {
	                if (isConcurrentlyUpdateable())
	                {
	                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Should not be here yet!!!!!!");
	                    String updlicCmd = CdaSD.SQUADRON_UPDATE_COMMAND + " -m " + this.managedSystemMTMS + " -t all -o a -l latestconcurrent -r disk";
	                    ProcessRunner runner = new ProcessRunner(updlicCmd);
	                    int rc = runner.run();
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName,"XXXXXX> updlic STDOUT\n" + runner.getInput() + "\nXXXXXX> updlic STDERR \n" + runner.getError() );

	                    // A nonzero exit backs up trace data with iqzdtracBackup and fails the
	                    // phase; stdout and stderr of the command were traced just before.
	                    if (rc != 0)
	                    {
	                        CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                                      "Throwing Exception-> Process Failed: " + updlicCmd);
	                        CdaUtilities.iqzdtracBackup();
	                        throw new CdaException("Process Failed: " + updlicCmd);
	                    }
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Successful NonDisruptive SQ Update");
	                }
	                else
	                {
	                    parentPackage.getParentUpdateBundle().updateProgress(
	                                                            parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                         CDAUPD_ACTIVATING_NEW_FIRMWARE + locationCode,
	                                                                         TIME_CEC_DEEP_IPL, CdaSD.IN_PROGRESS);

	                    try
	                    {
	                        // deepIPL throws on failure with its own SRC settings and with its
	                        // progress already suspended, so the sleep and LPAR checks below run
	                        // only after a successful power on.
	                        deepIPL();

	                        CdaTrace.entry(TRACE_MASKT, CN, methodName,
	                                       "Waiting 7 min for LPARs to come up");
	                        // An interrupt during this sleep raises InterruptedException, which
	                        // the catch below turns into a suspended progress entry and a failed
	                        // phase.
	                        Thread.sleep(7 * 60 * 1000);

	                        lparResumeRetryCount = 0;
	                        // areAllEssLparsUp is true for an empty LPAR list, so a CEC with no
	                        // known LPARs passes on the first check.
	                        while (areAllEssLparsUp() == false)
	                        {
	                            if (lparResumeRetryCount > lparResumeMaxRetries)
	                            {
	                                CdaException ce = new CdaException("LPARs did not come up!");
	                                ce.setSrcSpecifics("1F");
	                                throw ce;
	                            }
	                            CdaTrace.entry(TRACE_MASKT, CN, methodName, "All LPARs are not up (yet)... waiting " + lparResumeSleepTime/1000+"sec and retrying");
	                            try
	                            {
	                                Thread.sleep(lparResumeSleepTime);
	                            }
	                            catch (Exception e) { CdaTrace.error(TRACE_MASKT, CN, methodName, "Sleep interrupted between retries", e); }

	                            lparResumeRetryCount++;

	                        }
	                        // Now check the RM service
	                        if (areAllEssLparsRmUp() == false)
	                        {

	                            // The resource-manager check waits up to about 11 minutes per LPAR
	                            // and stops at the first LPAR that never answers; that case is
	                            // reported with the same SRC specifics as LPARs that never came
	                            // up.
	                            CdaException ce = new CdaException("LPARs RM did not come up!");
	                            ce.setSrcSpecifics("1F");
	                            throw ce;
	                        }
	                    }
	                    catch (Exception e)
	                    {
	                        parentPackage.getParentUpdateBundle().updateProgress(
	                                                                parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                             CDAUPD_ACTIVATING_NEW_FIRMWARE + locationCode,
	                                                                             0, CdaSD.SUSPENDED);
	                        throw e;
	                    }
	                    // Reached only when the deep IPL succeeded and every LPAR and its resource
	                    // manager answered.
	                    parentPackage.getParentUpdateBundle().updateProgress(
	                                                            parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                         CDAUPD_ACTIVATING_NEW_FIRMWARE + locationCode,
	                                                                         0, CdaSD.COMPLETE);
	                } // if (isConcurrentlyUpdateable())
	            } // if (!CdaUpdateRequestMgr.isForceUpdateEnabled() && isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))
	        }
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException)e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            if(parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ))
	            {
	                ce.setSrcPackage("4");
	            }
	            ce.setSrcMaskable(false);
	            ce.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());

	            CdaTrace.exit(TRACE_MASKT, CN, methodName, e.getMessage());
	            throw ce;
	        } // catch
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

	    }

	    /**
	     * Only traces which case applies and never changes the system; for a disruptive update the
	     * firmware was already activated by the deep IPL in updateElementInstall.
	     */
	    public void updateElementActivate() throws CdaException
	    {
	        String methodName = "updateElementActivate";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        try
	        {
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "squadMTMS=" + this.managedSystemMTMS);

	            if (!CdaUpdateRequestMgr.isForceUpdateEnabled() &&
	                isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))
	            {
	                CdaTrace.entry(TRACE_MASKT, CN, methodName, "NOOP. Update Not Needed.");
	            }
	            else
	            {
	               if (isConcurrentlyUpdateable())
	                {
	                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Should not be here yet!!!!!!  NOOP");
	                }
	                else
	                {
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Disruptive: NOOP");
	                }
	            }
	        }
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException)e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            if(parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ))
	             {
	                 ce.setSrcPackage("4");
	             }
	            ce.setSrcMaskable(false);
	            ce.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());

	            CdaTrace.exit(TRACE_MASKT, CN, methodName, e.getMessage());
	            throw ce;
	        } // catch
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	    }

	    /**
	     * Final disruptive phase, run LPAR by LPAR in essLpars order: records status, clears
	     * NorsStart, resumes the LPAR, waits 2 minutes and polls getCpssStatus until it returns 0.
	     * The first LPAR that fails stops the loop, so later LPARs are not resumed, and only the
	     * failing one's progress entry is suspended.
	     */
	    public void updateApplicationActivate() throws CdaException
	    {
	        String methodName = "updateApplicationActivate";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        Iterator itr;
	        int imlStatus;

	        try
	        {
	            if (!CdaUpdateRequestMgr.isForceUpdateEnabled() &&
	                isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
	                CdaTrace.entry(TRACE_MASKT, CN, methodName, "NOOP. Update Not Needed.");
	            }
	            else {
	                if (isConcurrentlyUpdateable()) {
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "NonDisruptive: NOOP");
	                }
	                else
	                {
	                    // Loop thru all LPARs on the CEC

	                    int totalLpars = this.parentPackage.getParentUpdateGroup().getUpdatePackageList().size();

	                    String sfiId = this.parentPackage.getParentUpdateBundle().getSfiId();

	                    itr = essLpars.listIterator(0);
	                    while (itr.hasNext() )
	                    {
	                        UpdateableLpar onLpar = (UpdateableLpar) itr.next();

	                        // Each LPAR gets its own progress entry, marked complete only after
	                        // its IML status reaches 0.
	                        parentPackage.getParentUpdateBundle().updateProgress(
	                                           parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                             CDAUPD_RESUMING_LPAR + " " + onLpar.getServerLocationCode(),
	                                             TIME_CEC_DEEP_IPL, CdaSD.IN_PROGRESS);

	                        try
	                        {
	                            // This first status write may fail while the LPAR resource manager
	                            // is still coming up, so its errors are only traced.
	                            try
	                            {
	                                // Update the status on the LPAR
	                            	if(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
	                            	{
	                            	    Map statusMap = CdaUtilities.getCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId());
	                                    statusMap.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SQ);
	                                    statusMap.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_ACTIVATE);
	                                    CdaProblem.Src src = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER + "4" + "8" +"13");
	                                    src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
	                                    src.setMaskableNibble(false);
	                                    statusMap.put("cdaUpdatePhaseSRC",src.getSrcValue());
	                                    statusMap.put("cdaUpdatePhaseManagedSystemMTMS",onLpar.serverLocationCode);// no managedsystem mtms here using this tag to have lpar mtms
	                                    CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(),statusMap);
	                            	}// if(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())

	                            }// try
	                            catch (Exception ingnoreMe)
	                            {
	                                CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                               "Communication error - Ignoring it in case it is due to RM not fully up and could recover", ingnoreMe);
	                            }

	                            CdaTrace.entry(TRACE_MASKT, CN, methodName, "resetNorsStart LPAR: " + onLpar.serverLocationCode);
	                            // Unlike the status write above, a resetNorsStart failure is not
	                            // swallowed; it suspends this LPAR's progress entry and ends the
	                            // phase.
	                            UpdateableLpar.resetNorsStart( onLpar.serverLocationCode,  onLpar.lparName,  onLpar.storageFacilityImageMTMS);

	                            // This second status write is outside any ignoring catch, so a
	                            // communication failure here also ends the phase.
	                            if(this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
	                            {
	                                Map statusMap = CdaUtilities.getCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId());
	                                statusMap.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SQ);
	                                statusMap.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_ACTIVATE);
	                                CdaProblem.Src src = new CdaProblem.Src(CdaProblem.SRC_CDA_HEADER + "4" + "8" +"15");
	                                src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
	                                src.setMaskableNibble(false);
	                                statusMap.put("cdaUpdatePhaseSRC",src.getSrcValue());
	                                statusMap.put("cdaUpdatePhaseManagedSystemMTMS",onLpar.serverLocationCode);// no managedsystem mtms here using this tag to have lpar mtms
	                                CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(),statusMap);
	                            }// if(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())

	                            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Resuming LPAR: " + onLpar.serverLocationCode);

	                            // A failed resume action is tolerated; the polling below decides
	                            // whether the LPAR actually came up.
	                            try
	                            {
	                                 UpdateableLpar.resumeLpar( onLpar.serverLocationCode,  onLpar.storageFacilityImageMTMS);
	                            }
	                            catch(Exception ignoreMe)
	                            {
	                                 CdaTrace.error(TRACE_MASKT, CN, methodName, "Resume resource action failed - might be due to RMC recycle on resume - checking manually after 2 min");
	                            }

	                            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Waiting for 2 min before checking if IML completed");
	                            // The 2-minute sleep is inside the per-LPAR try, so an interrupt
	                            // here suspends this LPAR's progress entry and fails the phase.
	                            Thread.sleep(2*60*1000);
	                            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Checking the status of IML.");

	                            //Get LPAR status

	                            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Query IML Status of LPAR: " + onLpar.getServerLocationCode());

	                            // Starting from 1 forces at least one query. A query that throws
	                            // leaves imlStatus at its previous value, so polling goes on.
	                            // Trace: tries reaches 45 after 45 queries and 44 one-minute
	                            // sleeps, roughly 44 minutes.
	                            imlStatus = 1;

	                            int lparResumeTries = 0;

	                            while (imlStatus != 0
	                                    && lparResumeTries < MAX_RESUME_RETRIES)
	                            {
	                                try
	                                {
	                                    imlStatus = UpdateableLpar.getCpssStatus( onLpar.getServerLocationCode(),  onLpar.storageFacilityImageMTMS);
	                                } catch(Exception e)
	                                {
	                                     CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught an exception while querying for IML complete: " + e);
	                                }
	                                finally
	                                {
	                                    lparResumeTries++;
	                                    // The sleep sits in finally so it follows both a throwing
	                                    // and a nonzero query, and is skipped after success or the
	                                    // last attempt. An interrupted sleep restores the thread's
	                                    // interrupt flag and throws, which aborts this LPAR.
	                                    if(imlStatus != 0 && lparResumeTries < MAX_RESUME_RETRIES)
	                                    {
	                                         try
	                                          {
	                                             CdaTrace.entry(TRACE_MASKT, CN, methodName, "Sleeping 1 minute before requerying for IML Complete");
	                                             Thread.sleep(1*60 * 1000);
	                                          } catch(Exception ex)
	                                            { CdaTrace.error(TRACE_MASKT, CN, methodName, "Sleep interrupted"); Thread.currentThread().interrupt(); throw new CdaException(ex); }
	                                    }
	                                }
	                            } // while

	                            // The exception carries concurrent from isUpdateConcurrent, but
	                            // the outer catch of this method overwrites it with the CCL
	                            // selection of the bundle.
	                            if (imlStatus != 0)
	                            {
	                                CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                                 "CPSS Not IMLed: " +  onLpar.getServerLocationCode());
	                                CdaException ce = new CdaException("CPSS Not IMLed: " +  onLpar.getServerLocationCode());
	                                ce.setSrcSpecifics("15");
	                                ce.setSrcMaskable(false);
	                                ce.setSrcConcurrent(parentPackage.isUpdateConcurrent());

	                                throw ce;
	                            }
	                            CdaTrace.entry(TRACE_MASKT, CN, methodName,"CPSS IMLed : " +  onLpar.getServerLocationCode());
	                            // The success status write is best effort; the LPAR already counts
	                            // as IMLed.
	                            try
	                            {
	                                if(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
	                                {
	                                    CdaUtilities.setCdaStatusOnLpar(this.parentPackage.getParentUpdateBundle().getSfiId(),
	                                                                    "cdaUpdatePhaseSRC", CdaProblem.SRC_CDA_SUCESSFUL);
	                                }
	                            }
	                            catch( Exception ingnoreMe)
	                            {
	                              CdaTrace.error(TRACE_MASKT, CN, methodName, "Communication error writting good status, trying to go further", ingnoreMe);
	                            }
	                        }
	                        catch (Exception e)
	                        {
	                            parentPackage.getParentUpdateBundle().updateProgress(
	                                                             parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                 CDAUPD_RESUMING_LPAR + " " +  onLpar.getServerLocationCode(),
	                                                                 0, CdaSD.SUSPENDED);
	                            throw e;
	                        }

	                        // Marked complete only after the IML poll returned 0 for this LPAR.
	                        parentPackage.getParentUpdateBundle().updateProgress(
	                                                       parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                            CDAUPD_RESUMING_LPAR + " " +  onLpar.getServerLocationCode(),
	                                                            0, CdaSD.COMPLETE);
	                    }// while (itr.hasNext() )
	                }// if (isConcurrentlyUpdateable())
	            } // if (!CdaUpdateRequestMgr.isForceUpdateEnabled() && isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))
	        } // try
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);
	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException)e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            if(parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ))
	            {
	                 ce.setSrcPackage("4");
	            }
	            ce.setSrcMaskable(false);
	            ce.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, e.getMessage());
	            throw ce;
	        }
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "Successful Resume of LPARs on CEC:");
	    }

	    public void updateActivateSetlock() throws CdaException
	    {
	        CdaTrace.inout(TRACE_MASKT, CN, "updateActivateSetlock", "NOOP");
	    }

	    /**
	     * With CCL selected, a CEC without LPARs fails at once with SRC specifics "05", marked
	     * concurrent and not maskable, before the CIM server log is touched; without CCL an empty
	     * LPAR list is accepted.
	     */
	    public void updateActivateSetup() throws CdaException
	    {
	        String methodName = "updateActivateSetup";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        if (this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL() && this.essLpars.isEmpty() )
	        {
	               CdaException ce = new CdaException ("No Lpars found on this CEC!");
	               ce.setSrcSpecifics("05");
	               ce.setSrcConcurrent(true);
	               ce.setSrcMaskable(false);
	               if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)   )
	               {
	                  ce.setSrcPackage("4");
	               }
	               throw ce;
	        }

	        try
	        {
	            // The restart applies only to a CdaUpdatePackageSq parent, and a failure of it is
	            // only traced.
	            if (this.parentPackage instanceof CdaUpdatePackageSq)
	            ((CdaUpdatePackageSq)this.parentPackage).restartCimServerLog();
	        }
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName, "Error restarting CimServerLog", e);
	        }

	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	    } // end updateActivateSetup

	    public void updateActivateCleanup() throws CdaException
	    {
	        CdaTrace.inout(TRACE_MASKT, CN, "updateActivateCleanup", "NOOP");
	    }

	    /**
	     * The cast is not guarded, so a parent package of another type raises ClassCastException,
	     * which the catch traces like any other backup failure; the method never throws.
	     */
	    public void updateActivateUnlock() throws CdaException
	    {
	        String methodName = "updateActivateUnlock";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        try
	        {
	            ((CdaUpdatePackageSq)this.parentPackage).backupCimServerLog();
	        }
	        catch (Exception e)
	        {
	            CdaTrace.smallBanner(TRACE_MASKT, CN, methodName, "cimserver log back up failed");
	            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught", e);
	        }
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	    }

	    /** Query the state of the LPAR
	     * @param rmcClassName The RMC class name used for the query environment
	     * @param lparProperty The property to query along with the name
	     * @param lparId Not used
	     * @throws CdaException
	     * @return The state of the LPAR. Will return INVALID_RC if no LPAR is found
	     */
	    private int queryRmcLparState(String rmcClassName, String lparProperty, String lparId)
	                                                             throws CdaException
	    {
	        // Queries the RMC class named by rmcClassName for rows whose storageFacilityMTMS
	        // equals this system's value and parses each row's state as an integer. Every row
	        // overwrites lparState, so the last row wins; with no rows INVALID_RC comes back, and
	        // any failure, including a non-numeric state, becomes a CdaException.
	        String methodName = "queryRmcLparState";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        int lparState = INVALID_RC;

	        try
	        {
	            RMCResourceServiceImpl rawAction;
	            Collection queryResult;
	            Iterator itr;
	            HashMap env;
	            RMCResourceServiceDataBean oneRow;
	            CtString name;
	            CtString oneLpar;

	            rawAction = new RMCResourceServiceImpl();
	            env = new HashMap();
	            env.put("className", rmcClassName);
	            env.put("sessionScope", "DM");

	            rawAction.setEnvironment(env);
	            HashMap parms = new HashMap();
	            Vector properties = new Vector();
	            properties.addElement("Name");
	            properties.addElement(lparProperty);
	            properties.addElement("locationCode");
	            parms.put("Static", properties);

	            // The selection string quotes the storage facility MTMS of this CEC; with a null
	            // value the literal text null is searched.
	            String searchString = STORAGE_FACILITY_MTMS + "='" + this.storageFacilityMTMS + "'";
	            queryResult = rawAction.findByCriteria( searchString,
	                                                    parms,
	                                                    null);
	            for (itr = queryResult.iterator();itr.hasNext(); )
	            {
	                oneRow = (RMCResourceServiceDataBean) itr.next();
	                name = (CtString)oneRow.getProperty("Name");
	                oneLpar = (CtString)oneRow.getProperty(lparProperty);
	                lparState = Integer.parseInt(((CtString)oneRow.getProperty("state")).toString());
	                CdaTrace.entry(TRACE_MASKT, CN, methodName, "lparState: " + lparState);
	            }
	        }
	        catch (Exception e)
	        {
	            throw new CdaException(e);
	        }

	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "lparState: " + lparState);
	        return lparState;
	    }

	    /**
	     * Runs the firmware query only while the cache holds UNDETERMINED; once TRUE or FALSE is
	     * cached no command runs. A failed query leaves UNDETERMINED, so the next call, from any
	     * phase, runs the query again.
	     */
	    public String isUpdateRequired()
	    {
	        String methodName = "isUpdateRequired";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        if (updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED))
	        {
	            try
	            {
	                checkSqConcurrentlyUpdateable();
	            }
	            catch (Exception e)
	            {
	                CdaTrace.error(TRACE_MASKT, CN, methodName,
	                               "Error while checking if update required - setting to " + CdaSD.UNDETERMINED, e);
	                updateRequired = CdaSD.UNDETERMINED;
	            }
	        }
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, updateRequired);
	        return updateRequired;
	    }

	    /**
	     * @return true if the package level has already been copied for this managed system
	     */
	    public boolean isPackageWrittenOnFlash()
	    {
	        // Asks the helper script whether the package VRMF is already recorded in
	        // /etc/firmware/ followed by this system's MTMS; exit code 0 means recorded. A nonzero
	        // code or a run exception yields false, so callers treat the level as not yet copied.
	        String methodName = "isPackageWrittenOnFlash";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        boolean rc = false;
	        File flashDir = new File("/etc/firmware/" + this.managedSystemMTMS);

	        if (flashDir != null)
	        {

	            String checkCopiedCommand = "/opt/esshmc/bin/rsCdaUtilities.sh -SquadronCheckCopy " + this.parentPackage.getVrmf() + " " + flashDir.getAbsolutePath();
	            ProcessRunner checkCopiedProcess = new ProcessRunner(checkCopiedCommand);
	            try
	            {
	                int checkCopiedRc = checkCopiedProcess.run();
	                if (checkCopiedRc == 0)
	                {
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Level already copied.");
	                    rc = true;
	                }
	                else
	                {
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Level not copied.");
	                    rc = false;
	                }
	            }
	            catch (Exception e)
	            {
	                CdaTrace.error(TRACE_MASKT, CN, methodName,
	                              checkCopiedCommand + " FAILED - ignoring" + e.getMessage(), e);
	            }
	        } // if (flashDir != null)

	        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(rc));
	        return rc;
	    }

	    /**
	     * Shares the cache with isUpdateRequired: it starts the query only while updateRequired is
	     * UNDETERMINED, and after a failed query reports false, which every phase reads as the
	     * disruptive case.
	     */
	    public boolean isConcurrentlyUpdateable()
	    {
	        String methodName = "isConcurrentlyUpdateable";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        if (updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED))
	        {
	            try
	            {
	                checkSqConcurrentlyUpdateable();
	            }
	            catch (Exception e)
	            {
	                CdaTrace.error(TRACE_MASKT, CN, methodName,
	                               "Error while checking if concurrently updateable - setting to false", e);
	                updateRequired = CdaSD.UNDETERMINED;
	                concurrentlyUpdateable = false;
	            }
	        }
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(concurrentlyUpdateable));
	        return concurrentlyUpdateable;
	    }

	    /**
	     * Asks the update command, in query mode, what it would do for the mounted package, and
	     * maps its exit code onto updateRequired and concurrentlyUpdateable. The package image
	     * holds an in-use lock while this runs; the lock is released on every exit once it was
	     * taken.
	     */
	    protected void checkSqConcurrentlyUpdateable() throws CdaException
	    {
	        String methodName = "checkSqConcurrentlyUpdateable";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        boolean lockAdded = false;
	        try
	        {
	            String mountPoint = null;

	            // If the package file does not exist, then error out before doing anything
	            if (!this.parentPackage.getSourceImagePackage().doesExist())
	            {
	                // A missing source image fails before the lock is taken, so the catch must not
	                // remove a lock; lockAdded records whether one exists.
	                CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                              "Throwing Exception-> Source file does not exist: " +  this.parentPackage.getSourceImagePackage().getAbsolutePath());
	                throw new CdaException("Source file does not exist: " +  this.parentPackage.getSourceImagePackage().getAbsolutePath());
	            }
	            // Add the in use lock file
	            this.parentPackage.getSourceImagePackage().addInUseLock();
	            lockAdded = true;

	            // Making sure the image is mounted before starting it
	            if(!this.parentPackage.getSourceImagePackage().isMounted())
	            {
	                // An unmounted image is a failure; the catch releases the lock taken just
	                // above.
	                throw new CdaException("Package is not mounted!");
	            }
	            else
	            {
	                mountPoint = this.parentPackage.getSourceImagePackage().getMountDirectory();
	            }

	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "checking firmware on Cec"+this.managedSystemMTMS);

	            String updlicCmd;
	            if (this.parentPackage instanceof CdaUpdatePackageSq)
	            {
	                // A CdaUpdatePackageSq supplies its own flags for this system; other packages
	                // ask for the latest level of all types. Both forms read from the mount point
	                // and add -q.
	                String updlicFlags = ((CdaUpdatePackageSq)this.parentPackage).getUpdateFlags(this.managedSystemMTMS);
	                updlicCmd = CdaSD.SQUADRON_UPDATE_COMMAND + " -m " + this.managedSystemMTMS + updlicFlags +
	                            " -r mountpoint -d " + mountPoint + " -q";
	            }
	            else
	            {
	                updlicCmd = CdaSD.SQUADRON_UPDATE_COMMAND + " -m " + this.managedSystemMTMS +
	                            " -t all -o a -l latest -r mountpoint -d " + mountPoint + " -q";
	            }

	            ProcessRunner runner = new ProcessRunner(updlicCmd);
	            int rc = runner.run();
	            CdaTrace.entry(TRACE_MASKT, CN, methodName,"XXXXXX> updlic STDOUT\n" + runner.getInput() + "\nXXXXXX> updlic STDERR \n" + runner.getError() );
	            String ret = runner.getInput();
	         // Reset before the switch so an unexpected exit code cannot leave true from an
	         // earlier query.
	         concurrentlyUpdateable = false;
	            // Mapping: 0 sets updateRequired FALSE; 1 or 2 set it TRUE with
	            // concurrentlyUpdateable true; 3 or 4 set it TRUE with concurrentlyUpdateable
	            // false; any other code backs up traces and throws, leaving updateRequired as it
	            // was. For example, rc 3 sends every phase down the disruptive path.
	            switch (rc)
	            {
	                case 0:
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Set updateRequired to false");
	                    updateRequired = CdaSD.FALSE;
	                    break;
	                case 1:
	                case 2:
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Set setConcurrentlyUpdateable to true");
	                    concurrentlyUpdateable = true;
	                    updateRequired = CdaSD.TRUE;
	                    break;
	                case 3:
	                case 4:
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Set setConcurrentlyUpdateable to false");
	                    concurrentlyUpdateable = false;
	                    updateRequired = CdaSD.TRUE;
	                    break;
	                default:
	                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Bad return code: " + rc);
	                    CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                                  "Throwing Exception-> Invalid RC: " +  rc);
	                    CdaUtilities.iqzdtracBackup();
	                    throw new CdaException("Throwing Exception-> Invalid RC: " + rc );
	            } // switch
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Squadrons query result: " + ret);
	        }
	        catch (Exception e)
	        {
	            // The exception is always wrapped anew here, even one that is already a
	            // CdaException.
	            CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught");
	            if (lockAdded)
	            {
	                this.parentPackage.getSourceImagePackage().removeInUseLock();
	            }
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	            throw new CdaException(e);
	        }

	        // Remove the in use lock file since we are done
	        this.parentPackage.getSourceImagePackage().removeInUseLock();

	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "concurrentlyUpdateable= "+concurrentlyUpdateable);
	    } // checkSqConcurrentlyUpdateable

	    public boolean worksInPair()
	    {
	        String methodName = "worksInPair";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "true");
	        // Always true for a CEC.
	        return true;
	    }

	    public long updateTime()
	    {
	        return 10;
	    }

	    /**
	     * Static lookup of IBM.EssStorageFacilitySystem resources whose storageFacilityMTMS equals
	     * the argument, requesting every name in propertiesToQueryRMC. setAttributesFromRM reads
	     * those same names from one of the returned maps. Any query failure is wrapped as a
	     * CdaException.
	     */
	    public static Map[] queryRMvalues(String mtmsOfCecOrSFI )
	                                             throws CdaException
	    {
	        String methodName = "queryRMvalues";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        Map rc[];
	        Vector properties = new Vector();

	        for (int i = 0; i < propertiesToQueryRMC.length; i++)
	        {
	            properties.add(propertiesToQueryRMC[i]);
	        }

	        try
	        {
	            rc = QueryRMC.cdaGenericQueryServiceObjectRM(properties, "IBM.EssStorageFacilitySystem", "storageFacilityMTMS", mtmsOfCecOrSFI);
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	        }
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught" + e);
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	            throw new CdaException(e);
	        }

	        return rc;
	    }

	    /**
	     * Copies one RMC answer into the fields, registers the location code and SFI id as FRU
	     * properties, then loads the partition location codes. parentPackage must already be set,
	     * because the bundle's SFI id and storage facility MTMS are read from it.
	     */
	    public void setAttributesFromRM(Map answerFromRM)
	                           throws CdaException
	    {
	        String methodName = "setAttributesFromRM";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        try
	        {

	            // Each listed name is copied by its own branch. A missing key gives null and
	            // getData then throws, which the catch wraps, so the answer must hold every
	            // property. The server number arrives as CtUint32 and is stored as BigInteger.
	            for (int i = 0; i < this.propertiesToQueryRMC.length; i++)
	            {
	                if (this.propertiesToQueryRMC[i].equalsIgnoreCase(MANAGED_SYSTEM_MTMS))
	                {
	                    managedSystemMTMS = ((CtString)answerFromRM.get(MANAGED_SYSTEM_MTMS)).getData();
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "ManagedSystemMTMS=" +
	                                   this.managedSystemMTMS);
	                }
	                else if (this.propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS))
	                {
	                    storageFacilityMTMS = ((CtString)answerFromRM.get(STORAGE_FACILITY_MTMS)).getData();
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "storageFacilityMTMS=" +
	                                   this.storageFacilityMTMS);
	                }
	                else if (this.propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_WWNN))
	                {
	                    storageFacilityWWNN = ((CtString)answerFromRM.get(STORAGE_FACILITY_WWNN)).getData();
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "storageFacilityWWNN=" +
	                                   this.storageFacilityWWNN);
	                }
	                else if (this.propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_SERVER_NUMBER))
	                {
	                    storageFacilityServerNumber = ((CtUint32)answerFromRM.get(STORAGE_FACILITY_SERVER_NUMBER)).getData();
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "SFServerNumber=" +
	                                   this.storageFacilityServerNumber);
	                }
	                else if (this.propertiesToQueryRMC[i].equalsIgnoreCase(SYSTEM_FIRMWARE_LEVEL))
	                {
	                    systemFirmwareLevel = ((CtString)answerFromRM.get(SYSTEM_FIRMWARE_LEVEL)).getData();
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "systemFirmwareLevel=" +
	                                   this.systemFirmwareLevel);
	                }
	                else if (this.propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE))
	                {
	                    locationCode = ((CtString)answerFromRM.get(LOCATION_CODE)).getData();
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "locationCode=" +
	                                                                                 this.locationCode);
	                }
	            } // for

	            // locationCode orders CECs in compareTo and labels progress messages, so a missing
	            // one stops setup here.
	            if (this.locationCode == null)
	            {
	                CdaTrace.error(TRACE_MASKT, CN, methodName, "location code has not been set");
	                CdaTrace.exit(TRACE_MASKT, CN, methodName, "Throwing exception");
	                throw new CdaException("location code has not been set!");
	            }

	            Map properties = new HashMap();
	            properties.put("LOCATION", this.locationCode);
	            CdaUpdateBundle parentUpdateBundle = this.parentPackage.getParentUpdateBundle();
	            properties.put(CdaSD.CDA_SFI_MTMS, parentUpdateBundle.getSfiId());

	            // setProperties comes from FruDefaultFru; the SFI id is stored under
	            // CdaSD.CDA_SFI_MTMS next to the location.
	            setProperties(properties);

	            //Now query the partitions to find out what the names of the lpar locations codes are
	            Vector lparParms = new Vector();
	            lparParms.add("locationCode");
	            // Partitions are selected by the bundle's storage facility MTMS, so the list holds
	            // every partition of that storage facility, not only those on this system.
	            Map [] answers = QueryRMC.cdaGenericQueryServiceObjectRM(lparParms, "IBM.EssStorageFacilityPartition", "storageFacilityMTMS", parentUpdateBundle.getStorageFacilityMTMS());
	            // Cleared first so repeated calls replace the list instead of appending to it.
	            this.lparLocationCodeList.clear();
	            for (int i = 0 ; i < answers.length; i++)
	            {
	                this.lparLocationCodeList.add( answers[i].get("locationCode") );
	            } // for (i)

	            if (this.lparLocationCodeList.isEmpty())
	            {
	            	CdaTrace.error(TRACE_MASKT, CN, methodName, "could not find a LPAR location code on the CEC");
	            	CdaTrace.exit(TRACE_MASKT, CN, methodName, "Throwing exception");
	            	throw new CdaException("Could not find any LPAR defined on that CEC!");
	            }

	        } // try
	        catch (Exception e)
	        {
	           // A CdaException is rethrown unchanged; other failures, such as a
	           // ClassCastException from an unexpected value type, are wrapped.
	           if (e instanceof CdaException) {
	        	   CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught" + e);
	                	CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	                    throw (CdaException) e;
	           }
	           CdaTrace.error(TRACE_MASKT, CN, methodName, "Exception caught" + e);
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	            throw new CdaException(e);
	        } // catch
	    } // setAttributesFromRM

	    /** Defines how to compare two instances of UpdateableCec.
	     *  They are compared by their location codes.
	     *  @return the result of comparing the location codes, or 0 if the object is not an UpdateableCec
	     * **/
	    public int compareTo(Object itemToCompare)
	    {
	      // Orders CECs by location code with String.compareTo, so "U1-A" sorts before "U1-B". Any
	      // other object compares as equal and yields 0.
	      String methodName = "compareTo";
	      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	      int rc = 0;

	      if (itemToCompare instanceof UpdateableCec)
	      {
	          UpdateableCec checkILocationCode = (UpdateableCec) itemToCompare;
	          rc = this.locationCode.compareTo(checkILocationCode.locationCode);
	      } // if (instanceof)

	      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	      return rc;
	    } // compareTo

	    /**
	     * Return true if the update of this element is to be skipped.
	     * @return true if the update is to be skipped, false otherwise.
	     */
	    public boolean getSkipUpdate() {
	    CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate", String.valueOf(skipUpdate));
	    return skipUpdate;
	  }

	  /**
	   * No-op for a CEC.
	   * @param mmue MmUpdateableElement of the object indicting the type element
	   * to be skipped.
	   */
	    public void setSkipUpdateElementOfType(MmUpdateableElement mmue) {
	    CdaTrace.inout(TRACE_MASKT, CN, "setSkipUpdateElementOfType", "NO-OP");
	    return;
	  }

	    /**
	     * Hands storage-facility LPARs to the CECs in cecList by matching each LPAR's
	     * managedSystemMTMS to a CEC's managedSystemMTMS, ignoring case. The storage facility
	     * comes from the first CEC, so all CECs in the list should share it; an empty list makes
	     * getFirst throw NoSuchElementException before the try. Query failures are traced and
	     * swallowed, leaving the lists partly filled.
	     */
	    public static void setCecEssLpars(LinkedList cecList)
	    {
	        String methodName = "setCecEssLpars";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        UpdateableCec isFirstCec = (UpdateableCec) cecList.getFirst();
	        //1) Get list of all the SFI images on this SFI
	                 Vector properties1 = new Vector();
	                 properties1.add("storageFacilityImageMTMS");

	        try
	        {
	            // A failed image query ends the method with every CEC list unchanged; failures for
	            // a single image below only skip that image.
	            Map[] images = QueryRMC.cdaGenericQueryServiceObjectRM(properties1,
	                                                                "IBM.EssStorageFacilityImage",
	                                                                STORAGE_FACILITY_MTMS,
	                                                                isFirstCec.storageFacilityMTMS);
	            // Stop at the first empty entry
	            for (int i = 0; i < images.length && images[i] != null; i++)
	            {
	                    CtString ldLparmtms= (CtString)images[i].get("storageFacilityImageMTMS");
	                     if (ldLparmtms != null)
	                     {
	                        try
	                        {
	                            // Returns the LPARs of one image; only those with a
	                            // managedSystemMTMS are matched to a CEC.
	                            Map esslparProperties[] = UpdateableLpar.queryRMvalues(ldLparmtms.getData());

	                            for (int j = 0; j < esslparProperties.length && esslparProperties[j] != null; j++)
	                            {
	                                        CtString ldlparServerLocationCode = (CtString)esslparProperties[j].get("managedSystemMTMS");
	                                        if (ldlparServerLocationCode != null)
	                                        {
	                                               // Find the CEC with this managed system MTMS
	                                               ListIterator itr = cecList.listIterator(0);
	                                               // done stops the search at the first matching CEC,
	                                               // so an LPAR is added at most once per call; an LPAR
	                                               // matching no CEC is dropped. essLpars is not
	                                               // cleared here, so a second call appends the same
	                                               // LPARs again.
	                                               boolean done = false;
	                                               for (; itr.hasNext() && (done == false) ;)
	                                               {
	                                                   UpdateableCec cec = (UpdateableCec) itr.next();
	                                                   if (cec.managedSystemMTMS.equalsIgnoreCase(ldlparServerLocationCode.getData()  ))
	                                                   {
	                                                       // instance a new essLpar Object and update instance with the esslparProperties returned
	                                                       UpdateableLpar updateableLpar = new UpdateableLpar();
	                                                       updateableLpar.parentPackage = cec.parentPackage;
	                                                       // If this throws, the LPAR is not added and the rest
	                                                       // of that image's LPARs are skipped, because the
	                                                       // catch sits outside the inner loops.
	                                                       updateableLpar.setAttributesFromRM(esslparProperties[j]);
	                                                       cec.essLpars.add(updateableLpar);
	                                                       done = true;
	                                                   } // if
	                                               } // for (loop thru the cec list)
	                                        } // if
	                            } // for
	                        }// Try
	                         catch (Exception e)
	                         {
	                             CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                            "Error on SFI query: ignore it and continue -" + e.getMessage(),
	                                                  e);
	                         }
	                    }//if (ldLparmtms !=)
	            } // for
	        }
	        catch (Exception e)
	        {
	            //Query failed - assume lpars have been halted
	            CdaTrace.error(TRACE_MASKT, CN, methodName,
	                           "Error on SFI query - assuming LPARs are down " + e.getMessage(),
	                           e);
	        } // catch
	        finally
	        {
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	        }
	    }

	    /**
	     * Sets NorsStart on each LPAR and collects the distinct image MTMSs; the contains check
	     * lists an image once even when several LPARs share it. NorsStart failures are traced and
	     * skipped.
	     */
	    public boolean stopAllCpssOnCec()
	    {
	        boolean rc = false;
	        String methodName = "stopAllCpssOnCec";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        LinkedList stopImages = new LinkedList();
	        if (! this.essLpars.isEmpty() )
	        {
	             // Loop thru all the LPAR objects, set NorsStart and collect the images
	             ListIterator itr = this.essLpars.listIterator(0);
	             UpdateableLpar essLpar;
	             while (itr.hasNext() )
	             {
	                 essLpar = (UpdateableLpar) itr.next();
	                 try
	                 {
	                     UpdateableLpar.setNorsStart( essLpar.serverLocationCode, essLpar.lparName, essLpar.storageFacilityImageMTMS);
	                     if (! stopImages.contains(essLpar.storageFacilityImageMTMS))
	                     {
	                         stopImages.add(essLpar.storageFacilityImageMTMS);
	                      }
	                 } //try
	                 catch (Exception e)
	                 {
	                     CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                    "Could not set NorsStart on the LPAR - ignoring will take the CEC down anyway " + e.getMessage(),
	                                    e);
	                 } // catch
	             } //while loop to set NorsStart
	             // Second loop only traces each image
	             itr = stopImages.listIterator(0);
	             while (itr.hasNext())
	             {
	                 String oneImage = (String) itr.next();
	                 try
	                 {
	                     CdaTrace.entry(TRACE_MASKT, CN, methodName,"Trying to quiesce " + oneImage);
	                 }
	                 catch (Exception e)
	                 {
	                     CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                    "Error quiescing cpss - ignoring will take down the CEC anyway " + e.getMessage());
	                 } // catch
	             } // while
	        } // if (! this.essLpars.isEmpty()
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(rc));
	        return rc;
	    } // stopAllCpssOnCec

	    /**
	     * Requests shutdown of each LPAR, carrying on past failures. Returns true when at least
	     * one request succeeded, false for an empty list or when all failed;
	     * updateElementDeactivate uses this to decide whether to wait for power off.
	     */
	    public boolean shutdownAllLparsOnCec()
	    {
	        boolean rc = false;
	        String methodName = "shutdownAllLparsOnCec";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        if (! this.essLpars.isEmpty() )
	        {
	             // Loop thru all the LPAR objects and shutdown the LPAR
	             ListIterator itr = this.essLpars.listIterator(0);
	             UpdateableLpar essLpar;
	             while (itr.hasNext() )
	             {
	                 essLpar = (UpdateableLpar) itr.next();
	                 try
	                 {
	                     UpdateableLpar.shutdownLpar(essLpar.serverLocationCode, essLpar.storageFacilityImageMTMS);
	                     rc = true;
	                 } //try
	                 catch (Exception e)
	                 {
	                     CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                    "Could not shutdown the LPAR - ignoring will take the CEC down anyway " + e.getMessage(),
	                                    e);
	                 } // catch
	             } //while loop to shutdown the LPARs
	        } // if (! this.essLpars.isEmpty()
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(rc));
	        return rc;
	    } // shutdownAllLparsOnCec

	    /**
	     * Unlike the shutdown, reboot and power-on loops, the first quiesce failure ends the loop
	     * and is rethrown with SRC specifics "10" and package "4". Returns true when every LPAR
	     * was quiesced, false when essLpars is empty.
	     */
	    public boolean quiesceAllLparsOnCec() throws CdaException
	    {
	        boolean rc = false;
	        String methodName = "quiesceAllLparsOnCec";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        if (! this.essLpars.isEmpty() )
	        {
	             // Loop thru all the LPAR objects and quiesce the LPAR
	             ListIterator itr = this.essLpars.listIterator(0);
	             UpdateableLpar essLpar;
	             while (itr.hasNext() )
	             {
	                 essLpar = (UpdateableLpar) itr.next();
	                 try
	                 {
	                     UpdateableLpar.quiesceLpar(essLpar.serverLocationCode, essLpar.storageFacilityImageMTMS);
	                     rc = true;
	                 } //try
	                 catch (Exception e)
	                 {
	                     CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                    "Could not quiesce the LPAR " + e.getMessage(),
	                                    e);
	                     CdaException ce;
	                     if (e instanceof CdaException)
	                     {
	                         ce = (CdaException)e;
	                     }
	                     else
	                     {
	                         ce = new CdaException(e);
	                     }
	                     ce.setSrcSpecifics("10");
	                     ce.setSrcPackage("4");
	                     throw ce;
	                 } // catch
	             } //while loop to quiesce the LPARs
	        } // if (! this.essLpars.isEmpty()
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(rc));
	        return rc;
	    } // quiesceAllLparsOnCec

	    /**
	     * Same best-effort pattern as shutdownAllLparsOnCec, passing the server location code,
	     * image MTMS, LPAR location code and LPAR id of each LPAR to rebootLpar.
	     */
	    public boolean rebootAllLparsOnCec()
	    {
	        boolean rc = false;
	        String methodName = "rebootAllLparsOnCec";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        if (! this.essLpars.isEmpty() )
	        {
	             // Loop thru all the LPAR objects and reboot the LPAR
	             ListIterator itr = this.essLpars.listIterator(0);
	             UpdateableLpar essLpar;
	             while (itr.hasNext() )
	             {
	                 essLpar = (UpdateableLpar) itr.next();
	                 try
	                 {
	                     UpdateableLpar.rebootLpar(essLpar.serverLocationCode, essLpar.storageFacilityImageMTMS, essLpar.lparLocationCode, essLpar.lparId);
	                     rc = true;
	                 } //try
	                 catch (Exception e)
	                 {
	                     CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                    "Could not reboot the LPAR - ignoring will take the CEC down anyway " + e.getMessage(),
	                                    e);
	                 } // catch
	             } //while loop to reboot the LPARs
	        } // if (! this.essLpars.isEmpty()
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(rc));
	        return rc;
	    } // rebootAllLparsOnCec

	    /**
	     * Powers on each LPAR by this system's MTMS and the LPAR name, carrying on past failures;
	     * returns true when at least one call succeeded.
	     */
	    public boolean powerOnAllLparsOnCec()
	    {
	        boolean rc = false;
	        String methodName = "powerOnAllLparsOnCec";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        if (! this.essLpars.isEmpty() )
	        {
	             // Loop thru all the LPAR objects and power on the LPAR
	             ListIterator itr = this.essLpars.listIterator(0);
	             UpdateableLpar essLpar;
	             while (itr.hasNext() )
	             {
	                 essLpar = (UpdateableLpar) itr.next();
	                 try
	                 {
	                     UpdateableLpar.powerOn(this.managedSystemMTMS,  essLpar.lparName);
	                     rc = true;
	                 } //try
	                 catch (Exception e)
	                 {
	                     CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                    "Could not power up the LPAR - ignoring will take the CEC down anyway " + e.getMessage(),
	                                    e);
	                 } // catch
	             } //while loop to power on the LPARs
	        } // if (! this.essLpars.isEmpty()
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(rc));
	        return rc;
	    } // powerOnAllLparsOnCec

	    /**
	     * Activates new firmware by a full cycle: selects the temp boot side, powers off, waits
	     * until off, runs the activate command, records history, powers on and waits 5 minutes.
	     * Because deepIPLRetryCount is 1, power off, the activate command and power on each get at
	     * most two attempts, one minute apart.
	     */
	    public void deepIPL() throws CdaException
	    {
	        // 24 checks of 10 seconds give up to 4 minutes of power-off polling after the 1-minute
	        // settle wait.
	        int checkRetryCount = 24;
	        int deepIPLRetryCount = 1;
	        long powerOnOffRetryTime = 60*1000;
	        int  powerOffCheckRetryCount = checkRetryCount;
	        String CHECK_POWER_OFF_STATE = "/opt/esshmc/bin/mmhmccmd /opt/esshmc/bin/rsCdaUtilities.sh -CecPoweredOff " +this.managedSystemMTMS;

	        String methodName = "deepIPL";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

	        try
	        {
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "squadMTMS=" + this.managedSystemMTMS);

	            // updateElementInstall reports the same value to its own progress entry just
	            // before calling this.
	            parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                 CDAUPD_DEEP_IPL + " " + this.managedSystemMTMS,
	                                                                 TIME_CEC_DEEP_IPL, CdaSD.IN_PROGRESS);

	            // Boot from the temp side
	             try
	             {
	        	 // A failure to select the temp side is only traced, so the IPL goes on with
	        	 // whatever side is configured.
	        	 setBootToTempSide();
	             } catch( Exception e)
	             {
	         	 CdaTrace.error(TRACE_MASKT, CN, methodName, "Error trying to set temp side - ignoring (machine might be set up correctly)", e);
	             }

	            // Retry the power off until either it works or a max retry limit is reached
	            int powerOffRetryCount = 0;
	            boolean done = false;
	            // Trace: the first failure makes powerOffRetryCount 1, not above 1, so it sleeps
	            // and retries; a second failure makes it 2 and is rethrown. powerOff opens a
	            // problem before each throw, so two failed attempts open two problems.
	            while (!done)
	            {
	                try
	                {
	                    powerOff();
	                    done = true;
	                }
	                catch (Exception e)
	                {
	                    powerOffRetryCount++;
	                    if (powerOffRetryCount > deepIPLRetryCount)
	                    {
	                        throw (e);
	                    }
	                    try
	                    {
	                        CdaTrace.error(TRACE_MASKT, CN, methodName, "error powering off ... retrying in 1 min");
	                        Thread.sleep(powerOnOffRetryTime);
	                    }
	                    catch (Exception sleep)
	                    {
	                        CdaTrace.error(TRACE_MASKT, CN, methodName, "sleep interruped on CEC power off retry! ");
	                    } // catch
	                } // catch
	            } // while (!done)

	                CdaTrace.entry(TRACE_MASKT, CN, methodName, "Giving 1 min for the CEC to power down");
	                try
	                {
	                    Thread.sleep(60 * 1000);
	                } catch (Exception sleep)
	                {
	                    CdaTrace.error(TRACE_MASKT, CN, methodName, "sleep interrupted!", sleep);
	                }

	                powerOffCheckRetryCount = 0;
	                done = false;
	                ProcessRunner process = new ProcessRunner(CHECK_POWER_OFF_STATE);
	                // Polling stops at the first exit code 0; if all 24 checks fail this is only
	                // traced and the activate command still runs.
	                for (; (done==false) && (powerOffCheckRetryCount < checkRetryCount); powerOffCheckRetryCount++)
	                {
	                    // Wait 10 secs before each check
	                    try
	                    {
	                        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Waiting 10 sec before checking if CEC powered off");
	                        Thread.sleep(10*1000);
	                    }
	                    catch (Exception e)
	                    {
	                        CdaTrace.error(TRACE_MASKT, CN, methodName, "sleep interrupted!", e);
	                    } // catch
	                    //Now check the status

	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Checking if CEC " + this.managedSystemMTMS + " powered off");
	                    int rc;
	                    try
	                    {
	                        rc = process.run();
	                    }
	                    catch (Exception e)
	                    {
	                        CdaTrace.error(TRACE_MASKT, CN, methodName, "Error while checking if cec powered off - ignoring ", e);
	                        rc  = -1;
	                    } // catch
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "CEC powered off? RC="+rc);
	                    if (rc == 0)
	                    {
	                        done = true;
	                    }
	                } // for

	                if (done == false)
	                {
	                    CdaTrace.error(TRACE_MASKT, CN, methodName, "CEC not powered of after " + powerOffCheckRetryCount + " retries waiting for 10 sec");
	                }

	            // Retry the deep IPL until either it works or a max retry limit is reached
	            int deepIplRetryCount = 0;
	            int deepIplRc = 1;

	            String deepIplCmd = CdaSD.SQUADRON_UPDATE_COMMAND + " -m " + this.managedSystemMTMS + " -o d";

	            // Runs at most twice: deepIplRetryCount values 0 and 1 pass the test, and the loop
	            // also ends once the command exits with 0.
	            while ((deepIplRetryCount <= deepIPLRetryCount) && (deepIplRc != 0))
	            {
	                if (deepIplRetryCount > 0)
	                {
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Previous attempt failed... retrying");
	                }

	                // Wait for an SSL connection before each attempt
	                int maxTry = 5;
	                int delaySSL = 30000; // interval 30secs
	                // Waits for verifySSL to return 0, up to 5 tries with 30 seconds after each
	                // failure, at most 150 seconds; the command runs whether or not SSL was
	                // verified.
	                CdaPreVerify verifySSL = new CdaPreVerify();
	                for(int i=0; i<maxTry; i++) {
	                   if (verifySSL.verifySSL() == 0) break;
	                   CdaTrace.entry(TRACE_MASKT, CN, methodName, "Unable to establish an SSL connection; sleeping");
	                   try  { Thread.sleep(delaySSL); }
	                   catch (Exception e) { CdaTrace.error(TRACE_MASKT, CN, methodName, "SSL retry sleep interrupted"); }
	                } //for

	                ProcessRunner runner = new ProcessRunner(deepIplCmd);
	                deepIplRc = runner.run();
	                CdaTrace.entry(TRACE_MASKT, CN, methodName,"XXXXXX> updlic STDOUT\n" + runner.getInput() + "\nXXXXXX> updlic STDERR \n" + runner.getError() );

	                deepIplRetryCount++;
	                // The 1-minute sleep is skipped after the last attempt, so a final failure
	                // goes straight to the error report.
	                if ((deepIplRc != 0) && (deepIplRetryCount <= deepIPLRetryCount))
	                {
	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "deep IPL attempt failed... retrying in 1 min");
	                    try
	                    {
	                        Thread.sleep(powerOnOffRetryTime);
	                    }
	                    catch (Exception e)
	                    {
	                        CdaTrace.error(TRACE_MASKT, CN, methodName, "sleep in deep IPL retry interrupted!", e);
	                    } // catch
	                } // if
	            } // while

	            // A failed activation backs up traces, opens a problem against this system and
	            // suspends the progress entry before throwing.
	            if (deepIplRc != 0)
	            {

	                CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                              "Throwing Exception-> Process Failed: " +  deepIplCmd);
	                CdaUtilities.iqzdtracBackup();
	                CdaException ce = new CdaException("Process Failed: " + deepIplCmd);
	                ce.setSrcSpecifics("1D");
	                ce.setSrcPackage("4");
	                ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	                ce.setSrcMaskable(false);
	                CdaProblem.openProblem(this.managedSystemMTMS, ce, "Error activating new fimware on Managed System");
	                parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                 CDAUPD_DEEP_IPL + " " + this.managedSystemMTMS,
	                                                                 0, CdaSD.SUSPENDED);
	                throw ce;
	            }

	            try
	            {
	                // The history entry is written only after a successful activation, and a
	                // failure to write it does not fail the IPL.
	                CdaUtilities.writeCdaHistory(this.managedSystemMTMS, this.parentPackage.getPackageType(),"D", this.parentPackage.getVrmf(), parentPackage.getParentUpdateBundle().getVRMF());
	            }
	            catch (Exception e)
	            {
	                CdaTrace.error(TRACE_MASKT, CN, methodName,
	                               "Error writting History file... ignoring it", e);
	            }
	                CdaTrace.entry(TRACE_MASKT, CN, methodName, "Sleep 1 min between deepIPL & power on");
	                try
	                {
	                    Thread.sleep(60 * 1000);
	                } catch (Exception sleep)
	                {
	                    CdaTrace.error(TRACE_MASKT, CN, methodName, "sleep interrupted!", sleep);
	                }

	                // Retry the power on until either it works or a max retry limit is reached
	                int powerOnRetryCount = 0;
	                done = false;
	                // Same two-attempt pattern as power off; powerOn returns without a command
	                // when the system is already Initializing, Standby or Operating.
	                while (!done)
	                {
	                    try
	                    {
	                        powerOn();
	                        done = true;
	                    }
	                    catch (Exception e)
	                    {
	                        powerOnRetryCount++;
	                        if (powerOnRetryCount > deepIPLRetryCount)
	                        {
	                            throw (e);
	                        }
	                        try
	                        {
	                            CdaTrace.entry(TRACE_MASKT, CN, methodName, "power on command failed... retrying in 1 min");
	                            Thread.sleep(powerOnOffRetryTime);
	                        }
	                        catch (Exception sleep)
	                        {
	                            CdaTrace.error(TRACE_MASKT, CN, methodName, "sleep interruped on CEC power on retry! ");
	                        } // catch
	                    } // catch
	                } // while (!done)



	                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Giving 5 min for the CEC to power on");
	                    try
	                    {
	                        Thread.sleep(5 * 60 * 1000);
	                    } catch (Exception sleep)
	                    {
	                        CdaTrace.error(TRACE_MASKT, CN, methodName, "sleep interrupted!", sleep);
	                    }


	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Successful Disruptive SQ Deep IPL");

	            // Reported as ACTIVATE_COMPLETE; the calling phase marks its own entry COMPLETE
	            // only after the LPARs answer.
	            parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                                                 CDAUPD_DEEP_IPL + " " + this.managedSystemMTMS, 0,
	                                                                 CdaSD.ACTIVATE_COMPLETE);
	        }
	        catch (Exception e)
	        {
	            // Every exception leaving deepIPL, including those powerOff and powerOn threw with
	            // their own specifics, is relabeled here with specifics "1D".
	            CdaTrace.error(TRACE_MASKT, CN, methodName,"exception caught" + e);

	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException) e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            ce.setSrcSpecifics("1D");
	            ce.setSrcPackage("4");
	            ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	            ce.setSrcMaskable(false);
	            throw ce;
	        }
	        finally
	        {
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	        }

	    }

	    /**
	     * Runs the update command with -o r against this system. A nonzero exit backs up traces,
	     * opens a problem and fails with specifics "1E"; any other exception gets the same SRC
	     * settings through the catch.
	     */
	    public void backLevelIPL() throws CdaException
	    {
	        String methodName = "backLevelIPL";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        try
	        {
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "squadMTMS=" +
	                           this.managedSystemMTMS);
	            String backLevelIplCmd = CdaSD.SQUADRON_UPDATE_COMMAND + " -m " +
	                this.managedSystemMTMS + " -o r";

	            ProcessRunner runner = new ProcessRunner(backLevelIplCmd);
	            int rc = runner.run();
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "XXXXXX> updlic STDOUT\n" + runner.getInput() + "\nXXXXXX> updlic STDERR \n" + runner.getError());

	            if (rc != 0)
	            {
	                CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                              "Throwing Exception-> Process Failed: " +
	                              backLevelIplCmd);
	                CdaUtilities.iqzdtracBackup();
	                CdaException ce = new CdaException("Process Failed: " +
	                    backLevelIplCmd);
	                ce.setSrcSpecifics("1E");
	                ce.setSrcPackage("4");
	                ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	                ce.setSrcMaskable(false);
	                CdaProblem.openProblem(this.managedSystemMTMS, ce,
	                                       "Error activating old fimware on Managed System");
	                throw ce;
	            }
	            CdaTrace.entry(TRACE_MASKT, CN, methodName,
	                           "Successful Disruptive Back level IPL");

	        }
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName,
	                           "exception caught" + e);

	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException) e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            ce.setSrcSpecifics("1E");
	            ce.setSrcPackage("4");
	            ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	            ce.setSrcMaskable(false);
	            throw ce;
	        }
	        finally
	        {
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	        }

	    } // backLevelIPL

	    public LinkedList getEssLpars()
	    {
	      // Returns the live list, not a copy, so changes made by a caller affect this CEC's
	      // per-LPAR loops.
	      CdaTrace.inout(TRACE_MASKT, CN, "getEssLpars", "found " + String.valueOf(this.essLpars.size() ) + " LPARS on that CEC");
	        return this.essLpars;
	    }

	    /** Check whether all the ESS LPARs on this CEC are up
	     *  @return true if all the LPARs are up
	     */
	    public boolean areAllEssLparsUp()
	    {
	        // Starts true, so an empty list counts as all up. Because of &&, once one LPAR reports
	        // down, isLparUp is not called for the rest, though the loop still walks them.
	        boolean rc = true;
	        String methodName = "areAllEssLparsUp";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        if ( ! this.essLpars.isEmpty() )
	        {
	            // Loop thru all the LPAR objects and check whether each one is up
	            ListIterator itr = this.essLpars.listIterator(0);
	            UpdateableLpar essLpar;
	            while (itr.hasNext() )
	            {
	                essLpar = (UpdateableLpar) itr.next();
	                rc = rc && UpdateableLpar.isLparUp( essLpar.lparLocationCode, essLpar.lparId );
	            } // while (itr.hasNext() )
	        } // if (! this.essLpars.isEmpty() )
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, String.valueOf(rc));
	        return rc;
	    } // areAllEssLparsUp

	    /**
	     * Checks LPARs in order and stops at the first whose resource manager never answers. Each
	     * attempt is preceded by a 60-second sleep and retry goes 0 to 10, so up to 11 attempts or
	     * about 11 minutes per LPAR. An empty list returns true.
	     */
	    public boolean areAllEssLparsRmUp()
	    {
	        String methodName = "areAllEssLparsRmUp";
		  	CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        ListIterator itr;
	        UpdateableLpar oneLpar;
	        boolean rc = true;
	  	    String lparRunningCode;

	  	    int  cimServerRetryCount = 10;
	  	    long  iplWaitBetweenRetry = 60*1000;
	  	    int retry;
	        if ( ! this.essLpars.isEmpty() )
	        {
	            // Loop thru all the LPAR objects and make sure the RM is up
	             itr = this.essLpars.listIterator(0);
	          while ( itr.hasNext() && rc)
	             {
	  		        boolean notFound = true;
	                oneLpar = (UpdateableLpar) itr.next();

	                 // Wait for EssLPARServicesRM to be up - checked by exception
	                 retry = 0;
	                 while (notFound && retry <= cimServerRetryCount)
	                 {
	                     try
	                     {
	                         CdaTrace.entry(TRACE_MASKT, CN, methodName, "Waiting before checking for EssLPARServicesRM (60 sec)");
	                         Thread.sleep(iplWaitBetweenRetry);
	                     }
	                     catch (Exception e)
	                     {
	                         CdaTrace.error(TRACE_MASKT, CN, methodName, "sleep interrupted", e);
	                     }

	                     //checking for partition status
	                     CdaTrace.entry(TRACE_MASKT, CN, methodName, "Checking for EssLPARServicesRM");
	                     try
	                     {
	                         lparRunningCode = oneLpar.getRunningCode(CdaSD.CDA_LPAR_SFI);
	                         CdaTrace.entry(TRACE_MASKT, CN, methodName, "EssLPARServicesRM is up and running " + lparRunningCode + ", continuing");
	                         // A returned running code counts as proof that the resource manager
	                         // is up; only an exception counts as not up.
	                         notFound = false;
	                     }
	                     catch (Exception e)
	                     {
	                         CdaTrace.error(TRACE_MASKT, CN, methodName, "EssLPARServicesRM not up", e);
	                         retry++;
	                     }
	                 }
	                 if (notFound)
	                 {
	                      CdaTrace.error(TRACE_MASKT, CN, methodName, "EssLPARServicesRM not up after " + cimServerRetryCount+", exiting");
	                      rc = false;
	                 }
	          }//while ( itr.hasNext() && rc)
	       } // if ( ! this.essLpars.isEmpty() )
	       CdaTrace.exit(TRACE_MASKT, CN, methodName, "result: "+rc );
	       return rc;
	    }



	    /**
	     * Records that the package VRMF is copied for this system by running the helper through
	     * mmhmccmd; isPackageWrittenOnFlash later checks the same directory. A nonzero exit or an
	     * exception is only traced.
	     */
	    public void markPackageAsCopied()
	    {
	        String methodName = "markPackageAsCopied";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        File flashDir = new File("/etc/firmware/" + this.managedSystemMTMS);
	        if (flashDir != null) {
	            String setCopiedCommand = "/opt/esshmc/bin/mmhmccmd /opt/esshmc/bin/rsCdaUtilities.sh -SquadronCopied " + this.parentPackage.getVrmf() + " " + flashDir.getAbsolutePath();
	            ProcessRunner setCopiedProcess = new ProcessRunner(setCopiedCommand);
	            try {
	                int setCopiedRc = setCopiedProcess.run();
	                if (setCopiedRc != 0) {
	                    CdaTrace.error(TRACE_MASKT, CN, methodName,
	                                   setCopiedCommand + " FAILED - ignoring");
	                }
	            } catch (Exception e) {
	                CdaTrace.error(TRACE_MASKT, CN, methodName,
	                               setCopiedCommand + " FAILED - ignoring" + e.getMessage(), e);
	            }
	        }
	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	    }

	    /**
	     * Power on the CEC
	     * @throws CdaException
	     */
	    public void powerOn() throws CdaException
	    {
	        // Traced under the name powerOnCec.
	        String methodName = "powerOnCec";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        try
	        {
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "squadMTMS=" +
	                           this.managedSystemMTMS);

	            // Initializing, Standby and Operating return at once with no command; Power Off
	            // runs the power-on command; any other state, such as Powering Off, opens a
	            // problem and throws with specifics "23".
	            String state = CdaPreVerify.getSystemState(this.managedSystemMTMS);
	            if ((state.equalsIgnoreCase ("Initializing")) ||
	                (state.equalsIgnoreCase ("Standby")) ||
	                (state.equalsIgnoreCase ("Operating")))
	            {
	                 CdaTrace.exit(TRACE_MASKT, CN, methodName, "CEC is in state " + state + " - no need to run power on command");
	                 return;
	            }

	            if (!state.equalsIgnoreCase ("Power Off"))
	            {
	               CdaTrace.entry(TRACE_MASKT, CN, methodName, "CEC is in invalid state - " + state);
	               CdaException ce = new CdaException("CEC in invalid state " + state );
	               ce.setSrcSpecifics("23");
	               ce.setSrcPackage("4");
	               ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	               ce.setSrcMaskable(false);
	               CdaProblem.openProblem(this.managedSystemMTMS, ce, "Error powering on Managed System");
	               throw ce;
	            }

	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "CEC is in state " + state + " - running command to power on");
	            String powerOnCmd = CdaSD.SQUADRON_ON_OFF_COMMAND + " -m " + this.managedSystemMTMS + " -r sys -o on";

	            ProcessRunner runner = new ProcessRunner(powerOnCmd);
	            int rc = runner.run();
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "XXXXXX> power on STDOUT\n" + runner.getInput() + "\nXXXXXX> power on STDERR \n" + runner.getError());

	            // A nonzero exit also opens a problem; the catch below keeps that exception and
	            // only sets the same SRC fields again.
	            if (rc != 0)
	            {
	                CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                              "Throwing Exception-> Process Failed: " + powerOnCmd);
	                CdaException ce = new CdaException("Process Failed: " + powerOnCmd);
	                ce.setSrcSpecifics("23");
	                ce.setSrcPackage("4");
	                ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	                ce.setSrcMaskable(false);
	                CdaProblem.openProblem(this.managedSystemMTMS, ce,
	                                       "Error powering on Managed System");
	                throw ce;
	            }
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Successful power on of " + this.managedSystemMTMS);
	        }
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName,
	                           "exception caught" + e);

	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException) e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            ce.setSrcSpecifics("23");
	            ce.setSrcPackage("4");
	            ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	            ce.setSrcMaskable(false);
	            throw ce;
	        }
	        finally
	        {
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	        }
	    }

	    /**
	     * Powers the whole system off. Power Off and Powering Off return at once; Standby and
	     * Operating run the immediate power-off command; any other state, for example
	     * Initializing, opens a problem and throws with specifics "22", which deepIPL counts as a
	     * failed attempt.
	     */
	    public void powerOff() throws CdaException
	    {
	        String methodName = "powerOff";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        try
	        {
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "squadMTMS=" +
	                           this.managedSystemMTMS);

	            String state = CdaPreVerify.getSystemState(this.managedSystemMTMS);
	            if ((state.equalsIgnoreCase ("Power Off")) ||
	                (state.equalsIgnoreCase ("Powering Off")))
	            {
	                 CdaTrace.exit(TRACE_MASKT, CN, methodName, "CEC is in state " + state + " - no need to run power off command");
	                 return;
	            }

	            if (!(state.equalsIgnoreCase ("Standby")) &&
	                (!state.equalsIgnoreCase ("Operating")))
	            {
	                CdaTrace.error(TRACE_MASKT, CN, methodName, "CEC is in state " + state + " - unsupported state - throwing exception");
	                CdaException ce = new CdaException("CEC in invalid state " + state );
	                ce.setSrcSpecifics("22");
	                ce.setSrcPackage("4");
	                ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	                ce.setSrcMaskable(false);
	                CdaProblem.openProblem(this.managedSystemMTMS, ce, "Error powering off Managed System");
	                throw ce;
	            }

	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "CEC is in state " + state + " - executing power off command");
	            String powerOffCmd = CdaSD.SQUADRON_ON_OFF_COMMAND + " -m " + this.managedSystemMTMS + " -r sys -o off --immed";

	            ProcessRunner runner = new ProcessRunner(powerOffCmd);
	            int rc = runner.run();
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "XXXXXX> power off STDOUT\n" + runner.getInput() + "\nXXXXXX> power off STDERR \n" + runner.getError());

	            // A nonzero exit opens a problem as well, so each failed attempt in deepIPL leaves
	            // its own problem record.
	            if (rc != 0)
	            {
	                CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                              "Throwing Exception-> Process Failed: " + powerOffCmd);
	                CdaException ce = new CdaException("Process Failed: " + powerOffCmd);
	                ce.setSrcSpecifics("22");
	                ce.setSrcPackage("4");
	                ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	                ce.setSrcMaskable(false);
	                CdaProblem.openProblem(this.managedSystemMTMS, ce,
	                                       "Error powering off Managed System");
	                throw ce;
	            }
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Successful power off of " + this.managedSystemMTMS);
	        }
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName,
	                           "exception caught" + e);

	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException) e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            ce.setSrcSpecifics("22");
	            ce.setSrcPackage("4");
	            ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	            ce.setSrcMaskable(false);
	            throw ce;
	        }
	        finally
	        {
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	        }
	    }

	    /**
	     * Sets power_on_side=temp so the next power on boots the temp side. A failure throws with
	     * specifics "24" without opening a problem, unlike powerOn and powerOff; deepIPL calls
	     * this and ignores its failure.
	     */
	    public void setBootToTempSide() throws CdaException
	    {
	        String methodName = "setBootToTempSide";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        try
	        {
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "squadMTMS=" +
	                           this.managedSystemMTMS);

	            String backLevelIplCmd = CdaSD.SQUADRON_CHANGE_CONFIG_COMMAND + " -m " +
	                                     this.managedSystemMTMS + " -r sys -i \"power_on_side=temp\"";

	            ProcessRunner runner = new ProcessRunner(backLevelIplCmd);
	            int rc = runner.run();
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "XXXXXX> force to boot from temp side STDOUT\n" + runner.getInput() + "\nXXXXXX> force to boot from temp side STDERR \n" + runner.getError());

	            if (rc != 0)
	            {
	                CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                              "Throwing Exception-> Process Failed: " +
	                              backLevelIplCmd);
	                CdaException ce = new CdaException("Process Failed: " +
	                                                   backLevelIplCmd);
	                ce.setSrcSpecifics("24");
	                ce.setSrcPackage("4");
	                ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	                ce.setSrcMaskable(false);
	                throw ce;
	            }
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Successful set boot to temp side of " + this.managedSystemMTMS);
	        } // try
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName,
	                           "exception caught" + e);

	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException) e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            ce.setSrcSpecifics("24");
	            ce.setSrcPackage("4");
	            ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	            ce.setSrcMaskable(false);
	            throw ce;
	        }
	        finally
	        {
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	        }
	    } // setBootToTempSide

	    /**
	     * Mirror of setBootToTempSide that selects the perm side, with the same SRC specifics "24"
	     * and no problem opened.
	     */
	    public void setBootToPermSide() throws CdaException
	    {
	        String methodName = "setBootToPermSide";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	        try
	        {
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "squadMTMS=" +
	                           this.managedSystemMTMS);

	            String backLevelIplCmd = CdaSD.SQUADRON_CHANGE_CONFIG_COMMAND + " -m " +
	                                     this.managedSystemMTMS + " -r sys -i \"power_on_side=perm\"";

	            ProcessRunner runner = new ProcessRunner(backLevelIplCmd);
	            int rc = runner.run();
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "XXXXXX> force to boot from perm side STDOUT\n" + runner.getInput() + "\nXXXXXX> force to boot from perm side STDERR \n" + runner.getError());

	            if (rc != 0)
	            {
	                CdaTrace.exit(TRACE_MASKT, CN, methodName,
	                              "Throwing Exception-> Process Failed: " + backLevelIplCmd);
	                CdaException ce = new CdaException("Process Failed: " + backLevelIplCmd);
	                ce.setSrcSpecifics("24");
	                ce.setSrcPackage("4");
	                ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	                ce.setSrcMaskable(false);
	                throw ce;
	            }
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Successful set boot to perm side of " + this.managedSystemMTMS);
	        } // try
	        catch (Exception e)
	        {
	            CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught" + e);

	            CdaException ce;
	            if (e instanceof CdaException)
	            {
	                ce = (CdaException) e;
	            }
	            else
	            {
	                ce = new CdaException(e);
	            }
	            ce.setSrcSpecifics("24");
	            ce.setSrcPackage("4");
	            ce.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
	            ce.setSrcMaskable(false);
	            throw ce;
	        }
	        finally
	        {
	            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
	        }
	    } // setBootToPermSide


	    /**
	     * Forgets the cached decision so the next isUpdateRequired or isConcurrentlyUpdateable
	     * runs the firmware query again; concurrentlyUpdateable keeps its old value until that
	     * query runs.
	     */
	    public void resetUpdateRequired()
	    {
	    CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "");

	        this.updateRequired = CdaSD.UNDETERMINED;

	    }

	    /**
	     * Walks every element of every package in the parent group and sets the quiescing flag on
	     * each UpdateableLpar whose managedSystemMTMS equals this one, ignoring case; other
	     * element types are skipped. updateApplicationDeactivate calls it with true before
	     * quiescing.
	     */
	    public void setSquadronQuiescingLparsOnSfiPackage(boolean isQuiescing)
	    {
	      String methodName = "setSquadronQuiescingLparsOnSfiPackage";
	      CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
	      Iterator packageIterator, lparIterator;
	      CdaUpdatePackage onUpdatePackage;

	      packageIterator = this.parentPackage.getParentUpdateGroup().getUpdatePackageList().listIterator(0);
	      // walk thru all the packages in the SFI Element group
	      while (packageIterator.hasNext() )
	      {
	          onUpdatePackage = (CdaUpdatePackage) packageIterator.next();
	          lparIterator = onUpdatePackage.updateableElementList.listIterator(0);
	          // For each package walk thru all the elements
	          while (lparIterator.hasNext() )
	          {
	              MmUpdateableElement onUpdateableElement = (MmUpdateableElement) lparIterator.next();
	              if (onUpdateableElement instanceof UpdateableLpar)
	              {
	                 UpdateableLpar onLpar2 = (UpdateableLpar) onUpdateableElement;
	                 if (onLpar2.managedSystemMTMS.equalsIgnoreCase(this.managedSystemMTMS) )
	                 {
	                     CdaTrace.entry(TRACE_MASKT, CN, methodName,
	                                    "Package: " + onUpdatePackage.getPackageType() +
	                                    " LPAR: "+ onLpar2.getLparLocationCode() +
	                                    " found on this CEC - setting SquadronUpdateQuiescing to " +
	                                    String.valueOf(isQuiescing));
	                     onLpar2.setSquadronUpdateIsQuiescing(isQuiescing);
	                 }
	              } // if (onUpdateableElement instanceof UpdateableLpar)
	          } // while (hasNext())
	      } // while packageIterator.hasNext() )
	      CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

	    } // setSquadronQuiescingLparsOnSfiPackage

	    public String getManagedSystemMTMS()
	    {
	        return this.managedSystemMTMS;
	    }
	    public String getLocationCode()
	    {
	        return this.locationCode;
	    }

	    /**
	     * Compares the package level with the trimmed lslic output. Any failure counts as an upgrade.
	     * isUpgrade is not changed here.
	     */
	    public boolean determineIfUpgrade() throws CdaException
	    {
	       // Example: running level "AB12" and package level "AB12_034" give false, since the
	       // package level starts with it; package level "AC01_010" gives true. Empty output or a
	       // nonzero exit also gives true.
	       boolean upgradeFlag = false;
	       String methodName = "determineIfUpgrade";
	       try {
	          String packageLevel = this.parentPackage.getVrmf();
	          String lslicCmd = "/opt/esshmc/bin/mmhmccmd /opt/hsc/bin/lslic -m " +
	                                  this.managedSystemMTMS + " -t sys -F ecnumber";

	          ProcessRunner runner = new ProcessRunner(lslicCmd);
	          int rc = runner.run();
	          CdaTrace.entry( TRACE_MASKT, CN, methodName, "lslic return code: " + rc);
	          CdaTrace.entry( TRACE_MASKT, CN, methodName, "lslic STDOUT: "  + runner.getInput());
	          CdaTrace.entry( TRACE_MASKT, CN, methodName, "lslic STDERR: "  + runner.getError());

	          // Not an upgrade if the package level starts with the level running on the CEC
	          String runningLevel = runner.getInput().trim();
	          if ( rc == 0 && runningLevel.length() > 0 && packageLevel.startsWith(runningLevel) ) {
	               CdaTrace.entry( TRACE_MASKT, CN, methodName, "Update is not an upgrade");
	               upgradeFlag = false;
	          } else {
	               CdaTrace.entry( TRACE_MASKT, CN, methodName, "Update IS an upgrade");
	               upgradeFlag = true;
	          } //else
	       } catch (Exception e) {
	          // Any failure, including a null package VRMF, yields true.
	          CdaException ce = null;
	          if (e instanceof CdaException) {
	             ce = (CdaException)e;
	          } else {
	             ce = new CdaException( e.getMessage() );
	          } // else
	          // On failure, treat the update as an upgrade
	          upgradeFlag = true;
	       }//catch exception
	       return upgradeFlag;
	    } // determineIfUpgrade

       public static final String QUIESCE_FAILED_PROBLEM_MESSAGE = "Quiesce attempt failed to quiesce all LPARs on managed system ";

	    /**
	     * This method queries the system resource manager to find all of the LPARs on the CEC that correspond
	     * to the cecMTMS and quiesces the LPARs.
	     * @param cecMTMS the MTMS of the CEC who's LPARs need to be quiesced
	     * @throws CdaException if any problems occur overall, or if an error occured specific to LPAR quiesce
	     */
	    public static void quiesceAllLparsOnCecByMTMS(String cecMTMS) throws CdaException
	    {
	      // Works from RMC data alone, so unlike quiesceAllLparsOnCec it needs no loaded essLpars
	      // and can run without an instance.
	      String methodName = "quiesceAllLparsOnCecByMTMS";
	      CdaTrace.begin(TRACE_MASKT, CN, methodName, "cecMTMS = " + cecMTMS );

	      try {

	      //Set up the RM searchString
	      Vector properties = new Vector();

	      properties.add("locationCode");
	      properties.add("storageFacilityMTMS");
	      properties.add("lparName");
	      properties.add("lparId");

	      String searchString = "managedSystemMTMS" + "=='" + cecMTMS + "'";

	      //Search for all the LPARs
	      CdaTrace.entry(TRACE_MASKT, CN, methodName, "Querying the SystemRM using searchString: " + searchString);
	      Map[] lparList = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", properties, searchString, true);

	      // A null or empty answer is turned into an error, so a system with no partitions fails.
	      if(lparList == null || lparList.length == 0)
	         throw new Exception("No LPAR objects returned from RMC query");

	      //Iterate through the LPARs and quiesce them
	      for (int i = 0; i < lparList.length; i++) {

	         // For lparName "PARTX1" the instance is "X", the second-to-last character. Names
	         // shorter than two characters throw StringIndexOutOfBoundsException, which ends up
	         // wrapped as a CdaException.
	         String tempId = ((CtString)lparList[i].get("lparName")).getData();
	         //cpserver instance is the second to last character of the partition name
	         String instance = tempId.substring(tempId.length() - 2, tempId.length() - 1);
	         //SFI MTMS is the SF MTMS with its last character replaced by the last character of the location code
	         String tempMTMS = ((CtString)lparList[i].get("storageFacilityMTMS")).getData();
	         String locationCode = ((CtString)lparList[i].get("locationCode")).getData();

	         // For example, storage facility MTMS "SFAC0" and location code "LOC-C1" give image
	         // MTMS "SFAC1".
	         String storageFacilityImageMTMS = tempMTMS.substring(0, tempMTMS.length() - 1) + locationCode.substring(locationCode.length() - 1);
	         CdaTrace.entry(TRACE_MASKT, CN, methodName, "Quiescing LPAR " + locationCode + " on SFI " + storageFacilityImageMTMS);
	         try {
	            UpdateableLpar.quiesceLpar(locationCode, storageFacilityImageMTMS);
	            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Successfully quiesced LPAR " + locationCode);
	         }//try
	         catch (Exception e) {
	            // Check whether the LPAR is actually in service mode before failing
	            CdaTrace.error( TRACE_MASKT, CN, methodName, "Exception caught while quiescing LPAR: " + e);
	            boolean isQuiesced = false;
	            CdaTrace.entry( TRACE_MASKT, CN, methodName, "Attempting to determine if LPAR is quiesced using queryResourceStatus resource action");
	            // A quiesce failure is accepted when queryResourceStatus reports the cpserver
	            // instance in state "s". The first LPAR that neither quiesced nor reports that
	            // state stops the loop with the original exception, leaving later LPARs
	            // unquiesced.
	            isQuiesced = CdaPreVerify.queryResourceStatus(locationCode, storageFacilityImageMTMS, "cpserver" + instance, "s");
	            if (!isQuiesced) {
	               CdaTrace.entry( TRACE_MASKT, CN, methodName, "queryResourceStauts indicates that LPAR is not in service mode; throwing exception");
	               throw e;
	            } else
	               CdaTrace.entry( TRACE_MASKT, CN, methodName, "queryResourceStatus indicates that LPAR is quiesced; continuing");
	         }
	     }

	      }//try
	      catch (Exception e) {

	           CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught an exception: " + e);
	           // Other exceptions are wrapped from their message only, so their stack trace is not
	           // carried along.
	           CdaException ce = null;
	           if (e instanceof CdaException)
	              ce = (CdaException)e;
	           else
	              ce = new CdaException(e.getMessage());
	           throw ce;
	      }//catch

	      CdaTrace.exit(TRACE_MASKT, CN, methodName, "LPARs on " + cecMTMS + " all quiesced successfully");
	    }// quiesceAllLparsOnCecByMTMS

	    /**
	     * Queries the same partition class by managed system MTMS, reading only lparName, and asks
	     * UpdateableLpar to touch NorsStart on each LPAR. The first failure ends the loop and is
	     * rethrown as a CdaException, leaving later LPARs untouched.
	     */
	    public static void touchnorsStartOnAllLparsOnCecByMTMS(String cecMTMS) throws CdaException
	    {
	        String methodName = "touchNorsStartOnAllLparsOnCecByMTMS";
	        CdaTrace.begin(TRACE_MASKT, CN, methodName, "cecMTMS = " + cecMTMS );

	        try {

	        //Set up the RM searchString
	        Vector properties = new Vector();

	        properties.add("lparName");

	        String searchString = "managedSystemMTMS" + "=='" + cecMTMS + "'";

	        //Search for all the LPARs
	        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Querying the SystemRM using searchString: " + searchString);
	        Map[] lparList = QueryRMC.queryResourceManager("IBM.EssStorageFacilityPartition", properties, searchString, true);

	        if(lparList == null || lparList.length == 0)
	           throw new Exception("No LPAR objects returned from RMC query");

	        //Iterate through the LPARs and touch their nors start; stop at the first failure
	        for (int i = 0; i < lparList.length; i++) {

	           String tempId = ((CtString)lparList[i].get("lparName")).getData();
	           
	           CdaTrace.entry(TRACE_MASKT, CN, methodName, "Touching norsStart on LPAR " + tempId);
	           try {	
		           UpdateableLpar.requestTouchnorsStart(tempId);
	               CdaTrace.entry(TRACE_MASKT, CN, methodName, "Successfully touched norsStart on LPAR " + tempId);
	        
	           }
	           catch(Exception e)
	           {
	        	   CdaTrace.error( TRACE_MASKT, CN, methodName, "Exception caught while touching norsStart: " + e);  	
	        	   throw e;
	        	   
	           }
	        
	         }

	        }//try
	        catch (Exception e) {

	             CdaTrace.error(TRACE_MASKT, CN, methodName, "Caught an exception: " + e);
	             CdaException ce = null;
	             if (e instanceof CdaException)
	                ce = (CdaException)e;
	             else
	                ce = new CdaException(e.getMessage());
	             throw ce;
	        }//catch

	        CdaTrace.exit(TRACE_MASKT, CN, methodName, "LPARs on " + cecMTMS + " all quiesced successfully");
	    }

	    public boolean getUpgradeFlag()
	    {
	        CdaTrace.inout ( TRACE_MASKT, CN, "getUpgradeFlag", "Returning upgrade flag; value = " + this.isUpgrade );
	        return this.isUpgrade;
	    }

	    /**
	     * The only writer of isUpgrade; the change is traced as a large banner.
	     */
	    public void setUpgradeFlag (boolean isUpgrade)
	    {
	        CdaTrace.largeBanner(TRACE_MASKT, CN, "setUpgradeFlag", "Setting upgrade flag to " + isUpgrade );
	        this.isUpgrade = isUpgrade;
	      }

	}// UpdateableCec
