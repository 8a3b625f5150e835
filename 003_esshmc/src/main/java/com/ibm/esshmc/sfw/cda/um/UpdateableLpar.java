package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.sff.fm.SfmUpdateMemory;
import java.util.Map;

public class UpdateableLpar  extends FruStorageFacilityImage implements MmUpdateableElement
{
    // trace masks & class name...
    public static final String TRACE_MASKT = "ECDAULPT";
    public static final String TRACE_MASKF = "ECDAULPF";
    public static final String TRACE_MASKD = "ECDAULPD";
    public static final String CN = "UpdateableLpar";
    public static final int INVALID_RC = 100;
    public static final String SP                              = " ";
    //----------------------------------------------------------------------
    // Attributes:   (see parent class)
    //----------------------------------------------------------------------
    private String      updateRequired = CdaSD.UNDETERMINED;
    private boolean     concurrentlyUpdateable = true;

	public CdaUpdatePackage parentPackage = null;                      // update  packages parent
	/**
	 * When true, updateApplicationDeactivate skips its own quiesce and only updates LPAR memory.
	 */
	protected boolean     squadronUpdateIsQuiescing;   // set when a squadron update has quiesced this LPAR
    // property & property value names...
    public static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
    public static final String STORAGE_FACILITY_IMAGE_MTMS = "storageFacilityImageMTMS";
    public static final String LOCATION_CODE = "locationCode";
    public static final String HARD_DRIVE_REBUILD_STATUS = "hardDriveRebuildStatus";
    public static final String SERVER = "server";
    public static final String LPAR_ID = "lparId";
    public static final String LPAR_NAME = "lparName";
    public static final String HSL_POOL = "hslPool";
    public static final String STATE = "state";
    public static final String POWER_CONTROL_SFI = "powerControlSFI";
    public static final String MANAGED_SYSTEM_MTMS = "managedSystemMTMS";
    public static final String PROFILE_NAME = "profileName";
    public static final String LPAR_TYPE = "lparType";
    public static final String PROFILE_TYPE = "profileType";
    public static final String DESIRED_PROCESSSORS = "desiredProcessors";
    public static final String MINIMUM_PROCESSORS = "minimumProcessors";
    public static final String MAXIMUM_PROCESSORS = "maximumProcessors";
    public static final String DESIRED_MEMORY = "desiredMemory";
    public static final String MINIMUM_MEMORY = "minimumMemory";
    public static final String MAXIMUM_MEMORY = "maximumMemory";
    public static final String IO_SLOTS = "ioSlots";
    public static final String BOOT_MODE = "bootMode";
    public static final String SFP_SURVEILLANCE = "sfpSurveillance";
    public static final String AUTO_IPL = "autoIpl";
    public static final String HSL_OPTI_POOL_ID = "hslOptiPoolId";
    public static final String MM_RESERVE1_TYPE = "mmReserve1Type";
    public static final String MM_RESERVE1_DESIRED_MEMORY = "mmReserve1DesiredMemory";
    public static final String MM_RESERVE1_MINIMUM_MEMORY = "mmReserve1MinimumMemory";
    public static final String MM_RESERVE1_MAXIMUM_MEMORY = "mmReserve1MaximumMemory";
    public static final String MM_RESERVE2_TYPE = "mmReserve2Type";
    public static final String MM_RESERVE2_DESIRED_MEMORY = "mmReserve2DesiredMemory";
    public static final String MM_RESERVE2_MINIMUM_MEMORY = "mmReserve2MinimumMemory";
    public static final String MM_RESERVE2_MAXIMUM_MEMORY = "mmReserve2MaximumMemory";
    public static final String VIRTUAL_SMC_ADAPTERS = "virtualSmcAdapters";
    public static final String OS_INSTALLED = "osInstalled";
    // for EssNVC mo...
    public static final String ENCLOSURE_MTMS = "enclosureMTMS";
    public static final String NVC_NAME = "nvcName";
    public static final String PART_NUMBER = "partNumber";
    public static final String SERIAL_NUMBER = "serialNumber";
    public static final String EC_LEVEL = "ecLevel";
    public static final String FIRMWARE_LEVEL = "firmwareLevel";
    // Error Messages
    private static final String DUAL_CLUSTER_ERROR_MESSAGE = "The SFI is no longer dual cluster operational; cannot quiesce the target LPAR on system ";
    public static final String QUIESCE_FAILED_PROBLEM_MESSAGE = "Quiesce attempt failed for LPAR ";
    // defines to get selected properties of the following mos...
    // EssServerPartition
    public static String[] propertiesToQueryRMC_EssServerPartition = {STORAGE_FACILITY_MTMS, STORAGE_FACILITY_IMAGE_MTMS, LOCATION_CODE};
    // EssServer
    public static String[] propertiesToQueryRMC_EssServer = {STORAGE_FACILITY_MTMS, STORAGE_FACILITY_IMAGE_MTMS, LOCATION_CODE,
            SERVER, LPAR_ID, LPAR_NAME, HSL_POOL, STATE, POWER_CONTROL_SFI};
    // EssStorageFacilityPartition
    public static String[] propertiesToQueryRMC_EssStorageFacilityPartition = {STORAGE_FACILITY_MTMS, LOCATION_CODE, LPAR_NAME, MANAGED_SYSTEM_MTMS};
    // EssNVC
    public static String[] propertiesToQueryRMC_EssNVC = {ENCLOSURE_MTMS, SERVER, LOCATION_CODE};

    // CPSS Status Values...
    public static final int CPSS_STATUS_ONLINE = 0;
    public static final int CPSS_STATUS_OFFLINE = 1;
    public static final int CPSS_STATUS_RESUMING = 2;
    public static final int CPSS_STATUS_QUIESCING = 3;
    public static final int CPSS_STATUS_FENCED = 4;
    // Defines
    public static final int MAX_CONTACT_RETRIES = 45;
    // attributes...
    protected String storageFacilityMTMS = null;
    protected String storageFacilityImageMTMS = null;
    protected String serverLocationCode;
    protected String lparLocationCode = null;
    protected String locationCode;
    protected String hardDriveRebuildStatus;
    protected int server;
    protected String lparId;
    protected String lparName;
    protected int hslPool;
    protected int state;
    protected int powerControlSFI;
    protected String managedSystemMTMS;
    protected String profileName;
    protected String lparType;
    protected String profileType;
    protected String desiredProcessors;
    protected String minimumProcessors;
    protected String maximumProcessors;
    protected String desiredMemory;
    protected String minimumMemory;
    protected String maximumMemory;
    protected String[] ioSlots;
    protected String bootMode;
    protected String sfpSurveillance;
    protected String autoIpl;
    protected String hslOptiPoolId;
    protected String mmReserve1Type;
    protected String mmReserve1DesiredMemory;
    protected String mmReserve1MinimumMemory;
    protected String mmReserve1MaximumMemory;
    protected String mmReserve2Type;
    protected String mmReserve2DesiredMemory;
    protected String mmReserve2MinimumMemory;
    protected String mmReserve2MaximumMemory;
    protected String[] virtualSmcAdapters;
    protected int osInstalled;
    
    // other defines..
    protected String nvcLocationCode;

    protected final static String SERVER_LOCATION_CODE = "serverLocationCode";
    protected final static String LPAR_LOCATION_CODE = "lparLocationCode";
    protected final static String NVC_LOCATION_CODE = "nvcLocationCode";    

    protected boolean skipUpdate = false;
    
    //----------------------------------------------------------------------
    // Defines & Constants:   (see parent class)
    //----------------------------------------------------------------------
    private static final String CALLER_ID                      = "ECDAUPD";

    // these must be in CDAUPD NLS...
    private static final String CDAUPD_OPEN_PROBLEM_DETECTED   = "ECDAUPD628";
    private static final String CDAUPD_OPEN_PROBLEM_TITLE      = "ECDAUPD629";
 
    private static final String CDAUPD_CHECKING_OPEN_PROBLEMS  = "Checking for open problems";
 
    private static final String CDAUPD_QUIESCING_LPAR          = "Quiescing CPSS";

    private static final String CDAUPD_OS_REBOOT               = "OS reboot";

    private static final String CDAUPD_INSTALLING_PACKAGE      = "Installing package";

    private static final String CDAUPD_NO_PACKAGE  	       = "*Warning*: No distributed pacakge to install";

    private static final String CDAUPD_RESUMING_LPAR           = "Resuming CPSS";

    public static final String CDAUPD_NVC_UPDATE               = "NVC Card update";

    public static final int ESTIMATED_NVC_UPDATE_TIME          = 180;
    //----------------------------------------------------------------------
    // CONSTRUCTOR:
    //----------------------------------------------------------------------
	/**
	 * UpdateableLpar
	 *
	 */
	public UpdateableLpar()
	{
		// The constructor resets the quiesce-related state so each new LPAR starts as not quiesced
		// by a squadron update and with no server location code.
		super();
        serverLocationCode = null;
        skipUpdate = false;
        hardDriveRebuildStatus = null;
        squadronUpdateIsQuiescing = false;
	}

    //----------------------------------------------------------------------
    // Update Methods:
    //----------------------------------------------------------------------

	/**
	 * Quiesces the SFI LPAR before the update is applied.
	 *
	 */
	public void updateApplicationDeactivate() throws CdaException
	{
	    final String methodName = "updateApplicationDeactivate";

	    CdaTrace.begin(TRACE_MASKT, CN, methodName, ""); 
	    try 
	    {
   	        // Runs the quiesce path when force-update is on, or when the update-required flag is
   	        // anything but FALSE, so the initial UNDETERMINED value also counts as needing an
   	        // update.
   	        if ((CdaUpdateRequestMgr.isForceUpdateEnabled()) ||
                    (!getUpdateRequired().equals(CdaSD.FALSE)))  
   	        {
                if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI))
                {
                	// check for posted problems
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "SFI branch - continue...");

                    // Progress values here are 5 while checking, 0 on suspend or completion, and
                    // 300 for quiescing; the same package list is passed each time so every
                    // package in the group shows the step.
                    parentPackage.getParentUpdateBundle().updateProgress(
                    	parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                        CDAUPD_CHECKING_OPEN_PROBLEMS, 5L, CdaSD.IN_PROGRESS);
                    
                    // Non-maskable open problems on the storage facility stop the update before
                    // quiesce; the step is shown as suspended and the operator is told before the
                    // exception is thrown.
                    if (CdaProblem.nonMaskableProblemsPresent(
                    		parentPackage.getParentUpdateBundle().getStorageFacilityMTMS()))
                    {
                    	parentPackage.getParentUpdateBundle().updateProgress(
                        	parentPackage.getParentUpdateGroup().getUpdatePackageList(), 
                            CDAUPD_CHECKING_OPEN_PROBLEMS, 0L, CdaSD.SUSPENDED);
                        // A GUI failure is only traced, so the "Open problem detected" exception
                        // below is still thrown.
                        try
                        {
                            String detectedMessage = CDAUPD_OPEN_PROBLEM_DETECTED;
                            String detectedTitle = CDAUPD_OPEN_PROBLEM_TITLE;
                            parentPackage.getParentUpdateBundle().
                            getGuiProxy().showGeneralMsg(detectedTitle, detectedMessage, CALLER_ID);
                        }
                        catch (Exception guiException)
                        {
                            CdaTrace.error(TRACE_MASKT, CN, methodName, "GUI error", guiException);
                        }
                        throw new CdaException("Open problem detected!");
                    }
                    
                    parentPackage.getParentUpdateBundle().updateProgress(
                    	parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                        CDAUPD_CHECKING_OPEN_PROBLEMS, 0L, CdaSD.COMPLETE);
                    // if not already quiesced, quiesce SFI LPAR.
                    if (!squadronUpdateIsQuiescing)
                    {
                        // If this is a concurrent update, set the lpar cda status flag
                        if (parentPackage.getParentUpdateBundle().isSelectedUpdateCCL())
                        {
                            // Read from partition
                            Map map = CdaUtilities.getCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId());
                            map.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SFI);
                            map.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_DEACTIVATE);
                            // Build problem into src for this phase
                            CdaProblem.Src src = new CdaProblem.Src (CdaProblem.SRC_CDA_HEADER +
                                "6" +
                                "4" +
                                "10");
                            src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
                            src.setMaskableNibble(false);
                            map.put("cdaUpdatePhaseSRC", src.getSrcValue());
                            // The managed system MTMS entry is given the LPAR location code, not
                            // managedSystemMTMS.
                            map.put("cdaUpdatePhaseManagedSystemMTMS", lparLocationCode);
                            CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), map);
                        }
                        parentPackage.getParentUpdateBundle().updateProgress(
                        	parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                            CDAUPD_QUIESCING_LPAR + " "+serverLocationCode , 300L, CdaSD.IN_PROGRESS);
	                        // Any nonzero result means the SFI is not dual-cluster operational, so
	                        // the LPAR must not be quiesced; the step is marked suspended, a
	                        // problem is opened, and the thrown exception carries the SRC bytes.
	                        if (new CdaPreVerify().verifyCPSSAvailableBySFI(parentPackage.getParentUpdateBundle().getSfiId()) != 0)
	                        {
	                            parentPackage.getParentUpdateBundle().updateProgress(							
	                            		parentPackage.getParentUpdateGroup().getUpdatePackageList(),
	                                    CDAUPD_QUIESCING_LPAR + " "+serverLocationCode , 0L, CdaSD.SUSPENDED);
                                CdaProblem.Src src = new CdaProblem.Src (CdaProblem.SRC_CDA_HEADER +
                                    "6" +
                                    "4" +
                                    "0D");
                                src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
                                src.setMaskableNibble(false);

                                // This problem is opened against storageFacilityMTMS, while a
                                // failed quiesce below is opened against storageFacilityImageMTMS.
                                CdaProblem.openProblem(storageFacilityMTMS, src,
                                    DUAL_CLUSTER_ERROR_MESSAGE+serverLocationCode);
                            throw new CdaException("SFI failed dual cluster operational test before quiesce",
                            		src.getByteSrcValue());
                        }
                        
	                    try
                        {
                            CdaTrace.entry(TRACE_MASKT, CN, methodName, "Quiescing LPAR: " + serverLocationCode);

                            quiesceLpar(serverLocationCode, storageFacilityImageMTMS);
                        }
                        catch (Exception quiesceException)         // issue problem...
                        {
   	                        parentPackage.getParentUpdateBundle().updateProgress(
                        		parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                            	CDAUPD_QUIESCING_LPAR + " "+serverLocationCode , 0L, CdaSD.SUSPENDED);
                        	CdaProblem.Src src = new CdaProblem.Src (CdaProblem.SRC_CDA_HEADER +
                        			                                 "6" +
                        			                                 "4" +
                        			                                 "10");
                        	src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
                        	src.setMaskableNibble(false);
                        	CdaProblem.openProblem(storageFacilityImageMTMS, src, 
                        			QUIESCE_FAILED_PROBLEM_MESSAGE+serverLocationCode);
                            throw(quiesceException);
                        }
                    }
                    else
                    {
                        CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                "    #### Server already quiesced by Squadron update");
                    
                        // Update memory on the LPAR
                                                                        
                        boolean memoryUpdated = false;
                                                
                        CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                "Verifying Managed System State before calling updateMemoryOnLpar: " 
                                + managedSystemMTMS);

                        CdaPreVerify preVerify = new CdaPreVerify();
                        preVerify.displayVersion();
                        // Memory is only updated when the managed system state check returns 0;
                        // otherwise memoryUpdated stays false and the failure exception below is
                        // thrown.
                        if (preVerify.verifyManagedSystemState(managedSystemMTMS) == 0)
                        {
                            CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                    "Calling updateMemoryOnLpar with lpar: " + lparName + 
                                    " managed system: " + managedSystemMTMS);

                            memoryUpdated = SfmUpdateMemory.updateMemoryOnLpar(managedSystemMTMS, lparName);
                            CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                    "updateMemoryOnLpar returned: " + memoryUpdated);
                        }
                        else
                        {
                            CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                    "Failed to verify Managed System State on " + managedSystemMTMS);
                        }
                                            
                        if (!memoryUpdated)
                        {
                            CdaTrace.error(TRACE_MASKT, CN, methodName, 
                                    "updateMemoryOnLpar failed: " + lparName);
                       
                            CdaException cdaException = 
                                new CdaException("updateMemoryOnLpar failed: " + lparName);
                            // SRC specifics "12" mark a failed memory update; "0F" below marks an
                            // unknown package type.
                            cdaException.setSrcSpecifics("12");
                            cdaException.setSrcMaskable(false);  // we want problem recorded!
                            throw cdaException;
                        }
                    }
                }
                else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX))
                {
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "AIX (ML) - NOOP");
                }
                else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF))
                {
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "AIX_PTF - NOOP");
                }
                else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX))
                {
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "AIX_EFIX - NOOP"); 
                }
                else  // should never get here!
                {
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "PackageType: " +
                        parentPackage.getPackageType());
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
                    // exit is traced here and again in the outer catch, which also handles this
                    // exception.
                    CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
                    CdaException cdaException = 
                        new CdaException("Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
                    cdaException.setSrcSpecifics("0F");
                    cdaException.setSrcMaskable(false);  // we want problem recorded!
                    throw cdaException;
                }
            }
            else
            {
                // The update is not required and force-update is off, so the LPAR is left running.
                CdaTrace.entry(TRACE_MASKT, CN, methodName, "NOOP - No update required.");
            }
	    }
	    catch (Exception e)
	    {
	    	CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e); 
            CdaTrace.exit(TRACE_MASKT, CN, methodName, ""); 
            CdaException cdaException;
            // A CdaException keeps the SRC details it already carries and is only forced
            // non-maskable; any other exception is wrapped, so callers always receive a
            // CdaException.
            if (e instanceof CdaException)      // extract captured src, if any...
            {
                cdaException = (CdaException)e;
                cdaException.setSrcMaskable(false);                 // we DO want problem recorded!
            }
            else
            {
                cdaException = new CdaException(e);
            }
            // parentPackage must be set before this method runs; a null parentPackage would throw
            // here as well as on the first branch test, and the NullPointerException from the
            // catch would replace the original error.
            cdaException.setSrcConcurrent(parentPackage.isUpdateConcurrent());
            throw cdaException;
	    }
	    CdaTrace.exit(TRACE_MASKT, CN, methodName, 
	       "Successful Quiesce of LPAR: "+ lparLocationCode); 
	}

}
