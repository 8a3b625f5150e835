/*
 * Drives the code update of one storage facility image LPAR through the phase methods it
 * implements for MmUpdateableElement. Application deactivate checks for open problems and quiesces
 * CPSS. Element deactivate sets norsStart, updates memory and reboots or power cycles the LPAR.
 * Element install unpacks, validates and installs the image, element activate resets norsStart,
 * and application activate resumes CPSS and polls until it is online. Each phase does its work
 * when forced updates are enabled or the cached required flag is not FALSE, and reaches the
 * bundle, group and concurrency through parentPackage. Static helpers wrap RMC resource actions,
 * runCmdOnPartition commands and chsysstate calls, turning failures into non-maskable
 * CdaExceptions with phase-specific SRC specifics. With squadronUpdateIsQuiescing set, quiesce,
 * reboot, norsStart reset and resume are skipped, application deactivate only updates memory, and
 * install runs as usual.
 */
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
import java.util.LinkedList;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.rsct.util.CtString;
import java.util.Vector;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtInt32;
import java.util.HashMap;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.sysmgtlib.unix.rmc.RMCErrorInfo;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;
import java.util.Iterator;
import com.ibm.rsct.util.CtDataType;
import com.ibm.esshmc.sfw.fru.FruNVC;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystemManager;
import com.ibm.hwmca.fw.service.managedsystem.ServiceableElementMaintenanceFactory;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.rsct.util.CtUint32;
import java.math.BigInteger;
import java.util.Collection;
import java.util.ListIterator;

/**
 * Each instance stands for one partition of a storage facility image, identified by the server and
 * LPAR location codes that setAttributesFromRM fills in. Inherited FruStorageFacilityImage
 * behaviour is reached through setProperties and getProperties. The sibling checks scan element
 * lists of other packages in the same group for instances of this class with the same server
 * location code.
 */
public class UpdateableLpar  extends FruStorageFacilityImage implements MmUpdateableElement
{
    // trace masks & class name...
    public static final String TRACE_MASKT = "ECDAULPT";
    /**
     * The methods below pass the trace mask strings and the class name as literals rather than
     * through these constants, so changing a constant's value does not change what the trace calls
     * write.
     */
    public static final String TRACE_MASKF = "ECDAULPF";
    public static final String TRACE_MASKD = "ECDAULPD";
    public static final String CN = "UpdateableLpar";
    public static final int INVALID_RC = 100;
    public static final String SP                              = " ";
    //----------------------------------------------------------------------
    // Attributes:   (see parent class)
    //----------------------------------------------------------------------
    private String      updateRequired = CdaSD.UNDETERMINED;
    /**
     * Returned by isConcurrentlyUpdateable and changed only through its setter. The phase methods
     * take the concurrency flag for their exceptions from parentPackage.isUpdateConcurrent
     * instead, so this flag does not affect their errors.
     */
    private boolean     concurrentlyUpdateable = true;

	/**
	 * Must be set before any phase method, setAttributesFromRM, isUpdateRequired or updateNvcCard
	 * runs. They reach the package type, VRMF, bundle, group and isUpdateConcurrent through it,
	 * and their catch blocks read it again. A null value therefore ends in a NullPointerException
	 * even on the error path.
	 */
	public CdaUpdatePackage parentPackage = null;                      // update  packages parent
    // property & property value names...
    public static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
    /**
     * These values double as RMC attribute names in the query arrays below and as keys of the
     * joined maps. setAttributesFromRM compares the array entries with literal names ignoring
     * case, so a changed value here stops the matching field from being filled.
     */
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
    /**
     * Prefix of the problem text that updateApplicationDeactivate opens against the storage
     * facility image when quiesceLpar fails. The server location code is appended to it.
     */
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
    /**
     * Status values read from the getServerStatus action. quiesceLpar handles online, offline,
     * resuming and quiescing and treats every other value as fenced, FENCED itself included.
     * cpssStatusToString names these five and reports any other value as Unknown.
     */
    public static final int CPSS_STATUS_OFFLINE = 1;
    public static final int CPSS_STATUS_RESUMING = 2;
    public static final int CPSS_STATUS_QUIESCING = 3;
    public static final int CPSS_STATUS_FENCED = 4;
    // Defines
    public static final int MAX_CONTACT_RETRIES = 45;
    // attributes...
    protected String storageFacilityMTMS = null;
    /**
     * Passed as the SFI scope argument of most RMC resource actions on this LPAR, and the resource
     * that an image-level quiesce problem is opened against. Filled by setAttributesFromRM.
     */
    protected String storageFacilityImageMTMS = null;
    /**
     * Location used to address this partition in the IBM.EssServerPartition and IBM.EssServer
     * actions and in progress texts. It is also the key of compareTo and of the sibling matches in
     * osGetsModifiedByUpdate and sfiGetsModifiedByUpdate, where case is ignored.
     */
    protected String serverLocationCode;
    /**
     * Stored in the CDA status map of concurrent loads, parsed by isLparUp in monitorReboot, and
     * passed to CdaUtilities.startSharkCode.
     */
    protected String lparLocationCode = null;
    protected String locationCode;
    protected String hardDriveRebuildStatus;
    protected int server;
    /**
     * Matched against LParID in the IBM.ManagedNode query that isLparUp runs while monitorReboot
     * waits for state changes.
     */
    protected String lparId;
    /**
     * Name given to chsysstate after -n, to the memory update calls and to the lparName selection
     * of the norsStart request flags.
     */
    protected String lparName;
    protected int hslPool;
    protected int state;
    protected int powerControlSFI;
    /**
     * Managed system given to chsysstate after -m and to the memory update calls. findNewNvc
     * matches it exactly against an NVC's enclosure MTMS, whereas joinMapArrays compares the two
     * ignoring case.
     */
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
    /**
     * Filled only when ioSlots is named in the storage facility partition property array, as are
     * the other profile fields from profileName to osInstalled. With the array as declared, these
     * fields keep their default values.
     */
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

    /**
     * Keys that joinMapArrays adds to each partition map and that setAttributesFromRM reads back.
     * They are not RMC attributes and are never part of a query.
     */
    protected final static String SERVER_LOCATION_CODE = "serverLocationCode";
    protected final static String LPAR_LOCATION_CODE = "lparLocationCode";
    protected final static String NVC_LOCATION_CODE = "nvcLocationCode";    

    /**
     * Only getSkipUpdate reads this flag in this class. The constructor and the initializer both
     * leave it false, and setSkipUpdateElementOfType does not change it.
     */
    protected boolean skipUpdate = false;
    
    //----------------------------------------------------------------------
    // Defines & Constants:   (see parent class)
    //----------------------------------------------------------------------
    private static final String CALLER_ID                      = "ECDAUPD";

    // these must be in CDAUPD NLS...
    private static final String CDAUPD_OPEN_PROBLEM_DETECTED   = "ECDAUPD628";
    /**
     * Passed to showGeneralMsg as the title id, with the detected key as the message id and
     * CALLER_ID as the caller, when nonmaskable problems stop the quiesce.
     */
    private static final String CDAUPD_OPEN_PROBLEM_TITLE      = "ECDAUPD629";
 
    private static final String CDAUPD_CHECKING_OPEN_PROBLEMS  = "Checking for open problems";
 
    private static final String CDAUPD_QUIESCING_LPAR          = "Quiescing CPSS";

    /**
     * The element deactivate, install and application activate phases build their progress texts
     * from literals with the same wording as these constants. Changing a constant's text here does
     * not change those messages.
     */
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
		super();
        serverLocationCode = null;
        skipUpdate = false;
        hardDriveRebuildStatus = null;
        // Clears the squadron flag that every SFI phase tests. Only setSquadronUpdateIsQuiescing
        // sets it again.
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
   	        // Both conditions are read without computing anything: getUpdateRequired returns the
   	        // cached field. An element whose isUpdateRequired never ran, or failed, is still
   	        // UNDETERMINED and gets the full quiesce. Only an explicit FALSE, with forced updates
   	        // off, leads to the NOOP branch.
   	        if ((CdaUpdateRequestMgr.isForceUpdateEnabled()) ||
                    (!getUpdateRequired().equals(CdaSD.FALSE)))  
   	        {
                // Only the SFI package type does work in this phase. The three AIX types fall
                // through to trace-only branches, and any other type raises an interface error
                // with specifics 0F.
                if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI))
                {
                	// check for posted problems
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "SFI branch - continue...");

                    // Progress is reported on the whole update group's package list, so every
                    // package of the group shows the open-problem check. The long argument is 5
                    // here and is given as 0 once the step is suspended or complete.
                    parentPackage.getParentUpdateBundle().updateProgress(
                    	parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                        CDAUPD_CHECKING_OPEN_PROBLEMS, 5L, CdaSD.IN_PROGRESS);
                    
                    // Problems anywhere on the storage facility, found through the bundle's MTMS,
                    // block the quiesce. The check runs before anything is written to the LPAR, so
                    // nothing needs undoing when it throws.
                    if (CdaProblem.nonMaskableProblemsPresent(
                    		parentPackage.getParentUpdateBundle().getStorageFacilityMTMS()))
                    {
                    	parentPackage.getParentUpdateBundle().updateProgress(
                        	parentPackage.getParentUpdateGroup().getUpdatePackageList(), 
                            CDAUPD_CHECKING_OPEN_PROBLEMS, 0L, CdaSD.SUSPENDED);
                        // A failure to show the operator message is traced and swallowed, so the
                        // CdaException below is still thrown and the phase stops. The outer catch
                        // then marks it non-maskable.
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
                            // For a concurrent code load, the CDA status map is read from the
                            // partition, its phase keys are overwritten and the whole map is
                            // written back. Keys written by other phases therefore survive, and
                            // the stored SRC names the phase that is now running.
                            map.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SFI);
                            map.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_DEACTIVATE);
                            // Build problem into src for this phase
                            CdaProblem.Src src = new CdaProblem.Src (CdaProblem.SRC_CDA_HEADER +
                                "6" +
                                "4" +
                                "10");
                            // The SRC is the CDA header followed by "6", the phase digit "4" and
                            // the specifics "10", the same specifics quiesceLpar puts on its own
                            // exception. The concurrent nibble follows the bundle's CCL selection,
                            // and the maskable nibble is cleared.
                            src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
                            src.setMaskableNibble(false);
                            map.put("cdaUpdatePhaseSRC", src.getSrcValue());
                            map.put("cdaUpdatePhaseManagedSystemMTMS", lparLocationCode);
                            CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), map);
                        }
                        // The long passed with the quiescing text is 300. The same text is later
                        // reported SUSPENDED with 0 if a check or the quiesce fails.
                        parentPackage.getParentUpdateBundle().updateProgress(
                        	parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                            CDAUPD_QUIESCING_LPAR + " "+serverLocationCode , 300L, CdaSD.IN_PROGRESS);
	                        // A non-zero result from the CPSS availability check by SFI stops the
	                        // phase before quiesceLpar is called. A problem is opened against the
	                        // storage facility MTMS with specifics 0D, and the thrown exception is
	                        // built with the same SRC in byte form.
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

                                CdaProblem.openProblem(storageFacilityMTMS, src,
                                    DUAL_CLUSTER_ERROR_MESSAGE+serverLocationCode);
                            throw new CdaException("SFI failed dual cluster operational test before quiesce",
                            		src.getByteSrcValue());
                        }
                        
	                    // Any failure of quiesceLpar, including its own CdaException with
	                    // specifics 10, becomes a SUSPENDED progress entry and a problem opened
	                    // against the storage facility image. The exception is then rethrown
	                    // unchanged for the outer catch.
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
                        // In a squadron update the server is already quiesced, so this phase only
                        // applies the memory change. The managed system state must verify as 0
                        // before updateMemoryOnLpar runs. A failed verification leaves
                        // memoryUpdated false, which fails the phase with specifics 12 just like a
                        // failed update.
                        CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                "    #### Server already quiesced by Squadron update");
                    
                        // Update memory on the LPAR
                                                                        
                        boolean memoryUpdated = false;
                                                
                        CdaTrace.entry(TRACE_MASKT, CN, methodName, 
                                "Verifying Managed System State before calling updateMemoryOnLpar: " 
                                + managedSystemMTMS);

                        CdaPreVerify preVerify = new CdaPreVerify();
                        preVerify.displayVersion();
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
                    // Reached when the package type matched none of the four known values. The
                    // exit trace is written here and again by the outer catch, which receives this
                    // exception with specifics 0F.
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "PackageType: " +
                        parentPackage.getPackageType());
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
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
                CdaTrace.entry(TRACE_MASKT, CN, methodName, "NOOP - No update required.");
            }
	    }
	    catch (Exception e)
	    {
	    	CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e); 
            CdaTrace.exit(TRACE_MASKT, CN, methodName, ""); 
            CdaException cdaException;
            // CdaExceptions from the steps above keep their SRC specifics but are forced
            // non-maskable here, and any other exception is wrapped. In both cases the concurrency
            // flag comes from the parent package, not from the bundle's CCL selection that sets
            // the SRC nibbles.
            if (e instanceof CdaException)      // extract captured src, if any...
            {
                cdaException = (CdaException)e;
                cdaException.setSrcMaskable(false);                 // we DO want problem recorded!
            }
            else
            {
                cdaException = new CdaException(e);
            }
            cdaException.setSrcConcurrent(parentPackage.isUpdateConcurrent());
            throw cdaException;
	    }
	    CdaTrace.exit(TRACE_MASKT, CN, methodName, 
	       "Successful Quiesce of LPAR: "+ lparLocationCode); 
	}


    /**
     * Reboots the SFI LPAR after recording the phase. It sets norsStart, applies the memory
     * update, then power cycles or reboots the LPAR and waits in monitorReboot until the LPAR and
     * its RM answer. AIX package types only trace, and an unknown type fails with specifics 0F.
     * Progress uses the text OS reboot plus the server location code, first with 900 and
     * IN_PROGRESS, then with 0 and COMPLETE or SUSPENDED.
     */
    public void updateElementDeactivate() throws CdaException {
        String     methodName        = "updateElementDeactivate";
        CdaException cdaException    = null;

        //--- Begin tracing...

        CdaTrace.begin ("ECDAULPT",
                        "UpdateableLpar",
                        methodName,
                        "");

        //--- Begin function...

        try {

            //--- If update not required, return immediately...

            if ((CdaUpdateRequestMgr.isForceUpdateEnabled() == true)   ||
                (this.getUpdateRequired().equals(CdaSD.FALSE) != true))  {

                //--- AIX packages need no work here; an unknown package type raises an exception.

                if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) == true) {
                    CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                    "AIX (ML) - NOOP");
                } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF) == true) {
                    CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                    "AIX_PTF - NOOP");
                } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX) == true) {
                    CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                    "AIX_EFIX - NOOP");
                } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) == true) {
                    CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                    "SFI branch - continue...");

                    //--- If squadron update, then we will NOOP (ie skip) the
                    //--- phase, as SFI LPARs are rebooted by squadron.

                    if (squadronUpdateIsQuiescing != true) {

                        //--- Reboot the lpar unless it is booted at AIX only...

                        if (!isLparBootedAixOnly()) {
                            //--- Send a status update to show we are deactivating this package...

                            this.parentPackage.getParentUpdateBundle().updateProgress(
                                    this.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                                    "OS reboot " + this.serverLocationCode,
                                    900L,
                                    CdaSD.IN_PROGRESS);

                            // Only the status write is guarded here. Any failure to read or write
                            // the CDA status is traced and ignored, so the reboot goes ahead
                            // without an updated phase record.
                            try {
                                //--- Record the update phase in the CDA status on the lpar

                                if (parentPackage.getParentUpdateBundle().isSelectedUpdateCCL() == true) {

                                    Map cdaStatusMap = CdaUtilities.getCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId());

                                    cdaStatusMap.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SFI);
                                    cdaStatusMap.put("cdaUpdatePhaseEffector", CdaSD.ELEMENT_INSTALL);

                                    // The SRC is the CDA header, "6", the phase digit "5" and the
                                    // specifics "12", the specifics that both rebootLpar and the
                                    // memory update failure below carry.
                                    CdaProblem.Src rebootSRC = new CdaProblem.Src(
                                            CdaProblem.SRC_CDA_HEADER +
                                            "6" +
                                            "5" +
                                            "12");
                                    rebootSRC.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
                                    rebootSRC.setMaskableNibble(false);

                                    cdaStatusMap.put("cdaUpdatePhaseSRC", rebootSRC.getSrcValue());
                                    cdaStatusMap.put("cdaUpdatePhaseManagedSystemMTMS", this.lparLocationCode);

                                    CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), cdaStatusMap);

                                }
                            } catch (Exception e) {
                                //--- Communication errors are traced and ignored; the reboot still proceeds.

                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                        "Communication error - let go so it will leave the machine at Aix if we can reboot", e);
                            }
                            try {
                                // setNorsStart clears the norsStart request flags and then runs
                                // the setNorsStart action, making at most three attempts. Its
                                // failure aborts the phase with specifics 11 before any memory
                                // change or reboot.
                                setNorsStart(this.serverLocationCode, this.lparName, this.storageFacilityImageMTMS);
                                boolean wasMemoryUpdated = false;

                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                        "Verifying Managed System State before calling updateMemoryOnLpar: " + this.managedSystemMTMS);
                                // The managed system must verify as state 0 before the memory
                                // update is attempted. Otherwise the update is skipped and
                                // wasMemoryUpdated stays false.
                                CdaPreVerify preVerif = new CdaPreVerify();
                                preVerif.displayVersion();

                                if (preVerif.verifyManagedSystemState(this.managedSystemMTMS) != 0) {
                                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                        "Failed to verify Managed System State on " + this.managedSystemMTMS);
                                } else {
                                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                            "Calling updateMemoryOnLpar with lpar: " + this.lparName +
                                            " managed system: " + this.managedSystemMTMS);
                                    wasMemoryUpdated = SfmUpdateMemory.updateMemoryOnLpar(this.managedSystemMTMS, this.lparName);
                                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                            "updateMemoryOnLpar returned: " + wasMemoryUpdated);
                                }

                                // A failed verification and a false result from updateMemoryOnLpar
                                // both end here with specifics 12. This happens after setNorsStart
                                // has already run but before any power action or reboot.
                                if (wasMemoryUpdated == false) {
                                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                            "updateMemoryOnLpar failed: " + this.lparName);

                                    cdaException = new CdaException("updateMemoryOnLpar failed: " + this.lparName);
                                    cdaException.setSrcSpecifics("12");
                                    cdaException.setSrcMaskable(false);
                                    throw cdaException;

                                } else {
                                    // If the new memory is not yet in effect on the lpar, power cycle it;
                                    // otherwise a reboot is enough.

                                    boolean isToChangeMemoryValue = !SfmUpdateMemory.isMemoryUpdatedOnLpar(this.managedSystemMTMS, this.lparName);

                                    if (isToChangeMemoryValue) {
                                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                                "Powering off the LPAR " + this.lparLocationCode +
                                                " managed system: " + this.managedSystemMTMS);
                                        // powerOff and powerOn run chsysstate against
                                        // managedSystemMTMS and lparName, whereas rebootLpar goes
                                        // through the RMC action with the server location code and
                                        // the image MTMS. The two paths address the LPAR
                                        // differently.
                                        powerOff(this.managedSystemMTMS, this.lparName);

                                        java.lang.Thread.sleep(120000); /* 2 minutes*/

                                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                                "Powering on the LPAR " + this.lparLocationCode +
                                                " managed system: " + this.managedSystemMTMS);

                                        powerOn(this.managedSystemMTMS, this.lparName);

                                    } else {

                                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                                "Rebooting the LPAR: " + this.lparLocationCode);
                                        rebootLpar(this.serverLocationCode, this.storageFacilityImageMTMS, this.lparLocationCode, this.lparId);
                                    }

                                    // Both paths reach monitorReboot. It first waits for the LPAR
                                    // to go down, so it has to follow the power-off or reboot
                                    // request, and it may add its own power cycles when the LPAR
                                    // does not change state in time.
                                    monitorReboot();
                                }
                            } catch (Exception e) {
                                //--- Send a status update to show that this request
                                //--- did not succeed.

                                this.parentPackage.getParentUpdateBundle().updateProgress(
                                        this.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                                        "OS reboot " + this.serverLocationCode,
                                        0,
                                        CdaSD.SUSPENDED);
                                // Any failure from setNorsStart onward, including an interrupted
                                // sleep, is reported SUSPENDED and rethrown for the outer catch to
                                // convert.
                                throw e;
                            }
                            //--- Send a status update to show that this request
                            //--- completed successfully.

                            this.parentPackage.getParentUpdateBundle().updateProgress(
                                    this.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                                    "OS reboot " + this.serverLocationCode,
                                    0,
                                    CdaSD.COMPLETE);
                        }
                    } else {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                            "    #### LPAR rebooted by Squadron update - NOOP");
                    }
                } else {
                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                   "PackageType: " + parentPackage.getPackageType() + "Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
                    CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");

                    cdaException = new CdaException("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
                    cdaException.setSrcSpecifics("0F");
                    cdaException.setSrcMaskable(false);
                    throw cdaException;
                }
            } else {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                               "NOOP - No update required.");
            }
        } catch (Exception e) {
            //--- Trace the error and ...

            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");

            //--- If we caught a vanilla Exception, wrap it in a CdaException

            if (e instanceof CdaException) {
                // Unlike the application deactivate phase, a CdaException here keeps the maskable
                // flag it was given. Only wrapped exceptions are forced non-maskable.
                cdaException = (CdaException)e;
            } else {
                cdaException = new CdaException(e);
                cdaException.setSrcMaskable(false);
            }

            //--- Take the concurrency flag from the enclosing package

            cdaException.setSrcConcurrent (parentPackage.isUpdateConcurrent());

            //--- Exit with exception

            throw cdaException;
        }

        //--- End tracing...

        CdaTrace.exit ("ECDAULPT",
                       "UpdateableLpar",
                       methodName,
                       "");

        return;
    }

    /**
     * Installs the parent package's image on the lpar and records it in the
     * CDA history.
     */
    public void updateElementInstall() throws CdaException {
        //--- Declare local variables

        String      methodName        = "updateElementInstall";
        // This local hides the lparType field. It holds the CDA LPAR type chosen from the package
        // type and is the value installImage receives, not the attribute read from the RM.
        String      lparType;
        // The digit placed right after the CDA header in this phase's SRC: "6" for the SFI package
        // and "5" for the three AIX types. The phase digit "6" and the specifics "14" follow it,
        // and 14 is also the value installImage sets on its errors.
        String      updateUnitSrcPrefix;
        CdaException cdaException      = null;
        // Install progress is reported on a list holding only this package, whereas the other
        // phases report on the whole group's package list.
        LinkedList  someList          = new LinkedList();

        //--- Begin tracing...

        CdaTrace.begin ("ECDAULPT",
                        "UpdateableLpar",
                        methodName,
                        "");

        //--- Begin function...

        try {
            //--- Load the element properties

            this.getProperties();

            //--- If update not required or if package type is not expected,
            //--- return immediately...

            if ((CdaUpdateRequestMgr.isForceUpdateEnabled() == true)   ||
                (this.getUpdateRequired().equals(CdaSD.FALSE) != true))  {

                    // getProperties runs before the required check, so it is called on the NOOP
                    // path too. Unlike the other phases, every known package type does work here,
                    // and only an unknown type fails with specifics 0F.
                    if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) == true) {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                        "SFI branch - continue...");
                        lparType = CdaSD.CDA_LPAR_SFI;
                        updateUnitSrcPrefix = "6";
                    } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) == true) {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                        "AIX (ML) branch - continue...");
                        lparType = CdaSD.CDA_LPAR_AIX_ML;
                        updateUnitSrcPrefix = "5";
                    } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF) == true) {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                        "AIX_PTF branch - continue...");
                        lparType = CdaSD.CDA_LPAR_AIX_PTF;
                        updateUnitSrcPrefix = "5";
                    } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX) == true) {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                        "AIX_EFIX branch - continue...");
                        lparType = CdaSD.CDA_LPAR_AIX_EFIX;
                        updateUnitSrcPrefix = "5";
                    } else {
                        CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                       "PackageType: " + parentPackage.getPackageType() + " Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
                        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");

                        cdaException = new CdaException("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
                        cdaException.setSrcSpecifics("0F");
                        cdaException.setSrcMaskable(false);
                        throw cdaException;
                    }

                    // For concurrent loads, the stored phase package is the actual package type,
                    // so AIX installs are recorded in the CDA status as well as SFI ones.
                    if (this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL() == true) {
                        Map cdaStatusMap = CdaUtilities.getCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId());

                        cdaStatusMap.put("cdaUpdatePhasePackage", parentPackage.getPackageType());
                        cdaStatusMap.put("cdaUpdatePhaseEffector", CdaSD.ELEMENT_INSTALL);

                        CdaProblem.Src updateSRC = new CdaProblem.Src(
                                CdaProblem.SRC_CDA_HEADER + updateUnitSrcPrefix +
                                "6" + "14");
                        updateSRC.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
                        updateSRC.setMaskableNibble(false);

                        cdaStatusMap.put("cdaUpdatePhaseSRC", updateSRC.getSrcValue());

                        cdaStatusMap.put("cdaUpdatePhaseManagedSystemMTMS", this.lparLocationCode);

                        CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), cdaStatusMap);
                    }

                    someList.add(parentPackage);

                    // For SFI the package is installed only when its VRMF equals the library level
                    // reported for "next". If they differ, the step is reported COMPLETE with a
                    // warning and nothing is installed; a failed query fails the install. AIX
                    // types always install.
                    if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)
                        && !(parentPackage.getVrmf().equals(this.queryLibraryLevel("next")))     ) {
                        // queryLibraryLevel returns null when the next image holds no code (its rc
                        // 2), and null never equals the VRMF. An empty next image therefore also
                        // takes this warning path, and the phase succeeds without installing
                        // anything. A failed query throws instead and fails the phase.
                        CdaTrace.smallBanner ("ECDAULPT", "UpdateableLpar", methodName,
                                              "Warning: No distributed code found!");
                        this.parentPackage.getParentUpdateBundle().updateProgress(
                                someList,
                                "*Warning*: No distributed pacakge to install " + this.serverLocationCode,
                                0,
                                CdaSD.COMPLETE);
                    } else {
                        CdaTrace.entry ("ECDAULPT", "UpdateableLpar", methodName,
                                              "Installing distributed code");
                        //--- Log status to let folks know what we're doing...

                        this.parentPackage.getParentUpdateBundle().updateProgress(
                                someList,
                                "Installing package " + this.serverLocationCode,
                                120L,
                                CdaSD.IN_PROGRESS);

                        // Unpack, validate and install run in this order and share one failure
                        // path. An exception from any of them reports SUSPENDED and is rethrown,
                        // so a failed validation never reaches installImage.
                        try {
                            //--- Unpack and validate the image, then install it...

                            CdaUpdatePackageSfi.unpackImage(this.serverLocationCode, this.storageFacilityImageMTMS, this.parentPackage.getSourceImagePackage());
                            CdaUpdatePackageSfi.validateImage(this.serverLocationCode, this.storageFacilityImageMTMS, this.parentPackage.getSourceImagePackage());
                            // The chosen CDA LPAR type is passed as installImage's image argument,
                            // which installImage hands to the RM action as its only input.
                            installImage(this.serverLocationCode, this.storageFacilityImageMTMS, lparType);
                            try {
                                // The history entry's commit flag is "C" for a concurrent code
                                // load and "N" otherwise. The entry also records the package type,
                                // the package VRMF and the bundle VRMF against the server location
                                // code.
                                String commitPkg = "N";

                                if (this.parentPackage.getParentUpdateBundle().isSelectedUpdateCCL() == true) {
                                    commitPkg = "C";
                                }

                                CdaUtilities.writeCdaHistory(this.serverLocationCode,
                                                             parentPackage.getPackageType(),
                                                             commitPkg,
                                                             parentPackage.getVrmf(),
                                                             parentPackage.getParentUpdateBundle().getVRMF());
                            } catch (Exception historyError) {
                                // A failed history write is traced and ignored, so the step is
                                // still reported COMPLETE.
                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,
                                    "Error writting History file... ignoring it", historyError);
                            }
                            this.parentPackage.getParentUpdateBundle().updateProgress(
                                    someList,
                                    "Installing package " + this.serverLocationCode,
                                    0,
                                    CdaSD.COMPLETE);
                        } catch (Exception e) {
                            //--- Send a status update to show that this request
                            //--- did not succeed.

                            this.parentPackage.getParentUpdateBundle().updateProgress(
                                    someList,
                                    "Installing package " + this.serverLocationCode,
                                    0,
                                    CdaSD.SUSPENDED);

                            throw e;
                        }
                    }
            } else {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                               "NOOP - No update required.");
            }
        } catch (Exception e) {
            //--- Trace the error and ...

            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");

            //--- If we caught a vanilla Exception, wrap it in a CdaException

            if (e instanceof CdaException) {
                // Neither branch changes the maskable flag. Errors from installImage already
                // arrive non-maskable with specifics 14, while a wrapped exception keeps whatever
                // the CdaException constructor gives it.
                cdaException = (CdaException)e;
            } else {
                cdaException = new CdaException(e);
            }

            //--- Take the concurrency flag from the enclosing package

            cdaException.setSrcConcurrent (parentPackage.isUpdateConcurrent());

            //--- Exit with exception

            throw cdaException;
        }

        //--- End tracing...

        CdaTrace.exit ("ECDAULPT",
                       "UpdateableLpar",
                       methodName,
                       "");

        return;
    }

	
    /**
     * Resets the norsStart setting that updateElementDeactivate set, calling resetNorsStart after
     * recording the phase for a concurrent load. AIX types and squadron updates only trace. The
     * required test is written as the negation of the one in the earlier phases and selects the
     * same cases.
     */
    public void updateElementActivate () throws CdaException {
        final String FR = "updateElementActivate";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", FR, "");
        try {
            if( !CdaUpdateRequestMgr.isForceUpdateEnabled() && getUpdateRequired().equals( CdaSD.FALSE)) {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "NOOP - No update required.");
            }
            else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "SFI branch - continue...");
				//nothing to do here during a squadron update
				if( squadronUpdateIsQuiescing) {
				    CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "    #### Squadron update is reset norsStart - NOOP");
				} else {					
					if( parentPackage.getParentUpdateBundle().isSelectedUpdateCCL()) {//update inprogress
						String st = parentPackage.getParentUpdateBundle().getSfiId();
						Map lpar = CdaUtilities.getCdaStatusOnLpar(st);
			            lpar.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SFI);
			            lpar.put("cdaUpdatePhaseEffector", CdaSD.ELEMENT_ACTIVATE);			            
						// The SRC is the CDA header, "6", the phase digit "7" and the specifics
						// "13", the value resetNorsStart puts on its own errors.
						CdaProblem.Src src = new CdaProblem.Src( CdaProblem.SRC_CDA_HEADER + "6" + "7" + "13" );
						src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
						src.setMaskableNibble(false);
						lpar.put("cdaUpdatePhaseSRC", src.getSrcValue());
                        lpar.put("cdaUpdatePhaseManagedSystemMTMS", lparLocationCode);
                        //update CDA related data in managed system
                        CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), lpar);
					}
					// resetNorsStart clears both request flags first and then runs its RMC action,
					// making at most three attempts. Its errors carry specifics 13 and reach the
					// catch below unchanged apart from the concurrency flag.
					UpdateableLpar.resetNorsStart(serverLocationCode, lparName, storageFacilityImageMTMS);
				}
            } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX (ML) - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX_PTF - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX_EFIX - NOOP");
			} else {
				CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "PackageType: " + parentPackage.getPackageType()
						+ " Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
				CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
				CdaException ce = new CdaException("Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
				ce.setSrcSpecifics("0F"/* update*/);
				ce.setSrcMaskable( false );
				throw ce;
			}
        } catch( Exception e) {
            CdaTrace.error("ECDAULPT","UpdateableLpar", FR, e.getMessage(), e);
            CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
			CdaException counter = null;
            // As in updateElementDeactivate, a CdaException keeps its maskable flag, and only
            // wrapped exceptions are forced non-maskable.
            if (e instanceof CdaException) {
				counter = (CdaException) e;
			}
            else {
				counter = new CdaException(e);         
				counter.setSrcMaskable(false);
			}
			counter.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
            throw ( counter);
        }
        CdaTrace.exit("ECDAULPT","UpdateableLpar", FR, "");
    }
    
    /**
     * Resumes CPSS on the LPAR and waits until getServerStatus reports online. A failed resume
     * request is not fatal: the method waits two minutes and relies on the status polling, so the
     * phase fails only when CPSS is still not online once the polling ends. On success for a
     * concurrent load, the stored SRC is set to the successful value.
     */
    public void updateApplicationActivate () throws CdaException {
        final String FR = "updateApplicationActivate";
    	CdaTrace.begin("ECDAULPT", "UpdateableLpar", FR, "");
        try {            
            if( !CdaUpdateRequestMgr.isForceUpdateEnabled() && getUpdateRequired().equals( CdaSD.FALSE)) {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "NOOP - No update required.");
            } else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX (ML) - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX_PTF - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "AIX_EFIX - NOOP");
			} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "SFI branch - continue...");
				if( squadronUpdateIsQuiescing) {
				    CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "    #### Squadron update is resuming the cluster - NOOP");
				} 
				else {
					if( parentPackage.getParentUpdateBundle().isSelectedUpdateCCL()) {//update inprogress
						String st = parentPackage.getParentUpdateBundle().getSfiId();
						Map lpar = CdaUtilities.getCdaStatusOnLpar(st);
			            lpar.put("cdaUpdatePhasePackage", CdaSD.CDA_UPDATE_PACKAGE_SFI);
			            lpar.put("cdaUpdatePhaseEffector", CdaSD.APPLICATION_ACTIVATE);
						// The SRC is the CDA header, "6", the phase digit "8" and the specifics
						// "15", the value resumeLpar and the polling failure below both use.
						CdaProblem.Src src = new CdaProblem.Src( CdaProblem.SRC_CDA_HEADER + "6"  + "8"  + "15" );
						src.setConcurrentNibble(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
						src.setMaskableNibble(false);
						lpar.put("cdaUpdatePhaseSRC", src.getSrcValue());
                        lpar.put("cdaUpdatePhaseManagedSystemMTMS", lparLocationCode);
                        CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), lpar);
					}   					
					//let progress of resume be queried and if cpss is not imlled throw except
					parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
							"Resuming CPSS " +serverLocationCode,420, CdaSD.IN_PROGRESS); 
					// resumeLpar syncs the file system twice before the resumeServer action, so
					// this call takes at least 40 seconds even when it succeeds, and five minutes
					// more when a sync fails.
					try {
						resumeLpar(serverLocationCode,storageFacilityImageMTMS );
				    }
				    catch (Exception e) {
				    	//RMC recycles sometime and rsrc update throws an exception, 
				    	//we'll ride over that and poll with getcdastatus
				    	CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "Resume resource action failed - might be due to RMC recycle on resume - checking manually after 2 min");
				    	try {
				    		Thread.sleep(120000); //wait 2 mins to see if we can query RMCs
				    	} catch (Exception ex){CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "Sleep interrupted!");}
				    }
				    
				    int status = 1; //unknown at this time so the initial value has to be something that is not 0
				    int fiveSecAttempts = 0;    	
				    
				    //attempt status query up to 45 times 60 sec apart to wait for EssServerRM to relocate
				    while (status != CPSS_STATUS_ONLINE && fiveSecAttempts < 45) {
				    	// Each pass sleeps a minute before querying, so even an already online
				    	// CPSS is confirmed only after one minute. With 45 passes, the wait after
				    	// the resume call can reach about 45 minutes, plus the two minutes taken
				    	// after a failed resume.
				    	CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "Waiting before checking for EssServerRM (60 sec)");
				    	try {
				    		// An interrupted sleep restores the thread's interrupt flag and ends
				    		// the phase with a CdaException, unlike the sleeps in quiesceLpar and
				    		// syncFileSystem, which only trace.
				    		Thread.sleep(60000); //wait 1 min to see if we can query RMCs
				    	} catch (Exception ex){CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "Sleep interrupted"); Thread.currentThread().interrupt(); throw new CdaException(ex);}
				    	try {
				    		CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "Query IML Status of LPAR: " + serverLocationCode);
				    		status = UpdateableLpar.getCpssStatus(serverLocationCode,storageFacilityImageMTMS );
				    		// The attempt counter grows on both successful and failed queries, so
				    		// 45 caps the number of queries rather than the number of failures.
				    		// Any non-zero status, resuming and fenced included, keeps the loop
				    		// going.
				    		fiveSecAttempts++;
				    	}
				    	catch (Exception e) {
				    		if( fiveSecAttempts < 45) {
				    			//the calls fail until the RMC recovers and the CIM relocates. 
				    			CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "EssServerRM not up yet... retrying");
				    			fiveSecAttempts++;
				    		}
				    		else {
				    			//if it still isn't successful, we have a problem.
				    			CdaTrace.error("ECDAULPT","UpdateableLpar",FR,"CPSS Not IMLed: "+serverLocationCode);
				    			parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
				    					"Resuming CPSS " +serverLocationCode, 0, CdaSD.SUSPENDED );                    
				    			CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
				    			CdaException ce = new CdaException("CPSS Not IMLed: " + serverLocationCode);
				    			ce.setSrcSpecifics("15" /* update*/ );
				    			ce.setSrcMaskable( false );
				    			ce.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
				    			throw ce;
				    		}
				    	}
				    }
					// A non-zero status after the loop means the 45 queries ran out without an
					// online reading. The phase reports SUSPENDED and fails with specifics 15.
					if( status != 0 ) {
						CdaTrace.error("ECDAULPT","UpdateableLpar",FR,"CPSS Not IMLed: "+serverLocationCode);
						parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
								"Resuming CPSS " +serverLocationCode, 0, CdaSD.SUSPENDED );                    
						CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
						CdaException ce = new CdaException("CPSS Not IMLed: " + serverLocationCode);
						ce.setSrcSpecifics("15" /* update*/ );
						ce.setSrcMaskable( false );
						ce.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
						throw ce;
					} else {
						CdaTrace.entry("ECDAULPT", "UpdateableLpar", FR, "CPSS IMLed");
						parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(),
								"Resuming CPSS " +serverLocationCode, 0,CdaSD.COMPLETE );                    
						if( parentPackage.getParentUpdateBundle().isSelectedUpdateCCL()) {//update inprogress
							// Only the SRC key of the stored CDA status changes on success. The
							// phase package and effector written above stay as they were.
							CdaUtilities.setCdaStatusOnLpar(parentPackage.getParentUpdateBundle().getSfiId(), "cdaUpdatePhaseSRC", CdaProblem.SRC_CDA_SUCESSFUL);
						}   					
					}				
				}
			} else {
				CdaTrace.error("ECDAULPT", "UpdateableLpar", FR, "PackageType: " + parentPackage.getPackageType()
						+ " Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
				CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
				CdaException ce = new CdaException("Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
				ce.setSrcSpecifics("0F"/* update*/);
				ce.setSrcMaskable( false );
				ce.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
				throw ce;
			}
        } catch( Exception e) {
            CdaTrace.error("ECDAULPT","UpdateableLpar", FR, e.getMessage(), e);
            CdaTrace.exit("ECDAULPT","UpdateableLpar",FR,"");
			CdaException counter = null;
            if (e instanceof CdaException) {
				counter = (CdaException) e;
			}
            else {
				counter = new CdaException(e);         
				counter.setSrcMaskable(false);
			}
			counter.setSrcConcurrent( parentPackage.isUpdateConcurrent() );
            throw ( counter);
        }
        CdaTrace.exit("ECDAULPT","UpdateableLpar", FR, "Successful Resume of LPAR: "+lparLocationCode);
    }
    
    /**
     * The four activate steps for set lock, setup, cleanup and unlock do no work for an LPAR. Each
     * one only writes a NOOP trace and cannot throw.
     */
    public void updateActivateSetlock () throws CdaException {
        final String FR = "updateActivateSetlock";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "NOOP");
    }
    
    public void updateActivateSetup () throws CdaException {
        final String FR = "updateActivateSetup";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "NOOP");        
    }
        
    public void updateActivateCleanup () throws CdaException {
        final String FR = "updateActivateCleanup";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "NOOP");        
    }
    
    public void updateActivateUnlock () throws CdaException {
        final String FR = "updateActivateUnlock";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "NOOP");        
    }
    
    public boolean worksInPair () {
        final String FR = "worksInPair";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "true");
        return true;
    }
    
    public long updateTime () {
        final String FR = "updateTime";
        CdaTrace.inout("ECDAULPT", "UpdateableLpar", FR, "600000");
        //10 minute timeout value.
        return 600000; 
    }
	
	/**
	 * Builds one joined map per server partition of the given storage facility image. It queries
	 * IBM.EssServerPartition, IBM.EssServer and IBM.EssStorageFacilityPartition and merges their
	 * records in joinMapArrays. Each resulting map carries the keys that setAttributesFromRM reads
	 * for one element. Every error leaves as a CdaException.
	 */
	public static Map [] queryRMvalues(String pSfiMtms) throws CdaException
	{
		String FR = "queryRMvalues";
		Map [] mapRM = null;
		CdaTrace.begin("ECDAULPT","UpdateableLpar",FR, "SFI MTMS: "+pSfiMtms);
		try {
			// One vector is refilled for each query and cleared between them, so each class is
			// asked only for the attributes in its own property array.
			Vector stringsToQuery = new Vector();

            Map [] rMap1 = null;
            Map [] rMap2 = null;
            Map [] rMap3 = null;
            Map [] tempMapArray = null;

            for (int i=0; i < propertiesToQueryRMC_EssServerPartition.length; i++) {
                CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "adding property: ["+ propertiesToQueryRMC_EssServerPartition[i]+"] to query" );
                stringsToQuery.add(propertiesToQueryRMC_EssServerPartition[i]);
            }
            CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "CdaGenericQuery (< Vector with previous traced values>,IBM.EssServerPartition,storageFacilityImageMTMS,"+pSfiMtms+")" );
            rMap1 = QueryRMC.cdaGenericQueryServiceObjectRM(stringsToQuery, "IBM.EssServerPartition", "storageFacilityImageMTMS", pSfiMtms);
            stringsToQuery.clear();
            for (int i=0; i < propertiesToQueryRMC_EssServer.length; i++) {
                CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "adding property: ["+ propertiesToQueryRMC_EssServer[i]+"] to query" );
                stringsToQuery.add(propertiesToQueryRMC_EssServer[i]);
            }
            CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "CdaGenericQuery (< Vector with previous traced values>,IBM.EssServer,storageFacilityImageMTMS,"+pSfiMtms+")" );
            rMap2 = QueryRMC.cdaGenericQueryServiceObjectRM(stringsToQuery, "IBM.EssServer", "storageFacilityImageMTMS", pSfiMtms);
            stringsToQuery.clear();
            for (int i=0; i < propertiesToQueryRMC_EssStorageFacilityPartition.length; i++) {
                CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "adding property: ["+ propertiesToQueryRMC_EssStorageFacilityPartition[i]+"] to query" );
                stringsToQuery.add(propertiesToQueryRMC_EssStorageFacilityPartition[i]);
            }
            // The third query is keyed on the storage facility MTMS taken from the first server
            // partition record, so an empty first result fails here with an index error that the
            // catch wraps. Because this query is scoped by facility rather than by image,
            // joinMapArrays accepts it returning more records than the other two.
            CtString tempData = (CtString) rMap1[0].get("storageFacilityMTMS");
            CdaTrace.entry("ECDAULPT","UpdateableLpar",FR, "CdaGenericQuery (< Vector with previous traced values>,IBM.EssStorageFacilityPartition,storageFacilityMTMS,"+tempData.getData()+")" );
            rMap3 = QueryRMC.cdaGenericQueryServiceObjectRM(stringsToQuery, "IBM.EssStorageFacilityPartition", "storageFacilityMTMS", tempData.getData());
            // No NVC records are passed, so the NVC part of the join is skipped and the maps carry
            // no nvcLocationCode key. findNewNvc can fill that field afterwards.
            mapRM = joinMapArrays(rMap1,rMap2,rMap3,tempMapArray);
	   }
		catch (Exception e) {
			CdaException ce;	
			if (e instanceof CdaException)
				ce = (CdaException) e;
			else {
				ce = new CdaException(e);         	
			}
			throw(ce);
		}
	return mapRM;
	}


	/**
	 * Looks up this LPAR's NVC card only while nvcLocationCode is still null. It queries the
	 * IBM.EssNVC records of this storage facility image and takes the first one whose enclosure
	 * MTMS equals managedSystemMTMS exactly, case included, and whose server number equals this
	 * LPAR's server. If none matches, the field stays null and updateNvcCard skips the card. RMC
	 * failures and missing attributes are not caught here.
	 */
	public boolean findNewNvc() throws CdaException, RmcException {
		String m_methodName = "findNewNvc";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", m_methodName, "");
		boolean rc = false;
		
		if (this.nvcLocationCode == null) {
			// Query RMC to find another potential nvc card.
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "NVC location code is null, querying RMC for new NVC cards");
			Map[] result = null;
			Vector propertiesToQuery = new Vector();
			propertiesToQuery.add("locationCode");
			propertiesToQuery.add("server");
			propertiesToQuery.add("enclosureMTMS");
			result = QueryRMC.cdaGenericQueryServiceObjectRM(propertiesToQuery, "IBM.EssNVC", "storageFacilityImageMTMS", this.storageFacilityImageMTMS);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Number of NVC maps: " + result.length);
			for (int i = 0; i < result.length; i++) {
				String enclosureMTMS = ((CtString)result[i].get("enclosureMTMS")).getData();
				// This local server hides the field of the same name inside the loop; the
				// comparison below reads the field through this.server.
				int server = ((CtInt32)result[i].get("server")).getData();
				String nvcLocationCode = ((CtString)result[i].get("locationCode")).getData();
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Found nvc at " + nvcLocationCode);
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Enclosure " + enclosureMTMS  + " and server " + server);
				if (this.managedSystemMTMS.equals(enclosureMTMS) && this.server == server) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Found this lpar NVC card, setting location code: " + nvcLocationCode );
					this.nvcLocationCode = nvcLocationCode;
					break;
				}
			}
		} else {
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "NVC card already exists: " + this.nvcLocationCode);
		}
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", m_methodName, "Result: " + rc);
		return rc;
	}

	/**
	 * Copies one joined map from queryRMvalues into the fields. For each of the three property
	 * arrays it reads only attributes named both in the array and in a branch below. It then
	 * requires both location codes and records the NVC location if the map has one. Last, it hands
	 * the server location code and the bundle's SFI id to the inherited setProperties.
	 */
	public void setAttributesFromRM(Map rmData) throws CdaException {
		String m_methodName = "setAttributesFromRM";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", m_methodName, "");
		try {
			// First grab all the attributes from IBM.EssServerPartition.
            for (int i = 0; i < propertiesToQueryRMC_EssServerPartition.length; i++) {
            	if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase("storageFacilityMTMS")) {
            		storageFacilityMTMS = ((CtString) rmData.get("storageFacilityMTMS")).getData();
                } else if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase("storageFacilityImageMTMS")) {
                	storageFacilityImageMTMS = ((CtString) rmData.get("storageFacilityImageMTMS")).getData();
                } else if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase("locationCode")) {
                	// The server partition's locationCode is stored both as locationCode and as
                	// serverLocationCode. serverLocationCode is set again below from the
                	// serverLocationCode key, which joinMapArrays copies from this same attribute.
                	CtString locationCodeValue = (CtString) rmData.get("locationCode");
                	locationCode = locationCodeValue.getData();
                	serverLocationCode = locationCodeValue.getData();
                } else if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase("hardDriveRebuildStatus")) {
                	hardDriveRebuildStatus = (((CtString) rmData.get("hardDriveRebuildStatus")).getData());
                }
            }
            // Grab attrs from IBM.EssServer
            for (int i = 0; i < propertiesToQueryRMC_EssServer.length; i++) {
                if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase("server")) {
                	// Integer attributes arrive as CtInt32 and are unpacked with getData. A
                	// missing key yields a null cast that fails on getData and ends in the catch.
                	server = ((CtInt32) rmData.get("server")).getData();
                } else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase("lparId")) {
                	lparId = ((CtString) rmData.get("lparId")).getData();
                } else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase("lparName")) {
                	lparName = ((CtString) rmData.get("lparName")).getData();
                } else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase("hslPool")) {
                	hslPool = ((CtInt32) rmData.get("hslPool")).getData();
                } else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase("state")) {
                	state = ((CtInt32) rmData.get("state")).getData();
                } else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase("powerControlSFI")) {
                	powerControlSFI = ((CtInt32) rmData.get("powerControlSFI")).getData();
                }
            }
            // With the storage facility partition array as declared, only the managedSystemMTMS
            // branch of this loop matches. The array's other entries have no branch here, and the
            // profile branches match no entry.
            for (int i = 0; i < propertiesToQueryRMC_EssStorageFacilityPartition.length; i++) {
                if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("managedSystemMTMS")) {
                	managedSystemMTMS = ((CtString) rmData.get("managedSystemMTMS")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("profileName")) {
                	profileName = ((CtString) rmData.get("profileName")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("lparType")) {
                	lparType = ((CtString) rmData.get("lparType")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("profileType")) {
                	profileType = ((CtString) rmData.get("profileType")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("desiredProcessors")) {
                	desiredProcessors = ((CtString) rmData.get("desiredProcessors")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("minimumProcessors")) {
                	minimumProcessors = ((CtString) rmData.get("minimumProcessors")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("maximumProcessors")) {
                	maximumProcessors = ((CtString) rmData.get("maximumProcessors")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("desiredMemory")) {
                	desiredMemory = ((CtString) rmData.get("desiredMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("minimumMemory")) {
                	minimumMemory = ((CtString) rmData.get("minimumMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("maximumMemory")) {
                	maximumMemory = ((CtString) rmData.get("maximumMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("ioSlots")) {
                	// Array-valued attributes arrive as CtString arrays and are copied element by
                	// element into a new String array of the same length.
                	CtString tmp[] = ((CtString[]) rmData.get("ioSlots"));
                	ioSlots = new String[tmp.length];
                	for (int j = 0; j < ioSlots.length; j++) {
                	 ioSlots[j] = tmp[j].getData();
                	}
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("bootMode")) {
                	bootMode = ((CtString) rmData.get("bootMode")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("sfpSurveillance")) {
                	sfpSurveillance = ((CtString) rmData.get("sfpSurveillance")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("autoIpl")) {
                	autoIpl = ((CtString) rmData.get("autoIpl")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("hslOptiPoolId")) {
                	hslOptiPoolId = ((CtString) rmData.get("hslOptiPoolId")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("mmReserve1Type")) {
                	mmReserve1Type = ((CtString) rmData.get("mmReserve1Type")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("mmReserve1DesiredMemory")) {
                	mmReserve1DesiredMemory = ((CtString) rmData.get("mmReserve1DesiredMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("mmReserve1MinimumMemory")) {
                	mmReserve1MinimumMemory = ((CtString) rmData.get("mmReserve1MinimumMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("mmReserve1MaximumMemory")) {
                	mmReserve1MaximumMemory = ((CtString) rmData.get("mmReserve1MaximumMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("mmReserve2Type")) {
                	mmReserve2Type = ((CtString) rmData.get("mmReserve2Type")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("mmReserve2DesiredMemory")) {
                	mmReserve2DesiredMemory = ((CtString) rmData.get("mmReserve2DesiredMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("mmReserve2MinimumMemory")) {
                	mmReserve2MinimumMemory = ((CtString) rmData.get("mmReserve2MinimumMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("mmReserve2MaximumMemory")) {
                	mmReserve2MaximumMemory = ((CtString) rmData.get("mmReserve2MaximumMemory")).getData();
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("virtualSmcAdapters")) {
                	CtString tmp[] = ((CtString[]) rmData.get("virtualSmcAdapters"));
                	virtualSmcAdapters = new String[tmp.length];
                	for (int j = 0; j < virtualSmcAdapters.length; j++) {
                		virtualSmcAdapters[j] = tmp[j].getData();
                	}
                } else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase("osInstalled")) {
                	osInstalled = ((CtInt32) rmData.get("osInstalled")).getData();
                }
            }
			// Location codes of the server and the LPAR come from the RM data.
			serverLocationCode  = ((CtString) rmData.get("serverLocationCode")).getData();
			// A missing key for either location code fails on getData before the null check below,
			// while a present key whose data is null is caught by that check. Both routes end in a
			// CdaException.
			lparLocationCode = ((CtString) rmData.get("lparLocationCode")).getData();
			// The NVC location is optional. A map without nvcLocationCode leaves the field
			// unchanged, which is always the case for maps built by queryRMvalues, since it joins
			// no NVC records.
			CtString nVCLocationCode = (CtString) rmData.get("nvcLocationCode");
			if (nVCLocationCode != null) {
				nvcLocationCode  = nVCLocationCode.getData();
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Found NVC Card: " + this.nvcLocationCode);
			}
			if (lparLocationCode == null || serverLocationCode == null) {
				CdaException cda_e = new CdaException("location code has not been set!");
				cda_e.setSrcMaskable(false);
				cda_e.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());					
				throw cda_e;
			}
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Filled information from IBM.EssServerPartition,IBM.EssServer,IBM.EssStorageFacilityPartition. Retrieving missing info from the other RMs");
			Vector propertiesToQuery = new Vector();
			Map criteria = new HashMap();
			criteria.put("LOCATION", serverLocationCode);	// query by location is unique across sfi
			CdaUpdateBundle parentBundle = parentPackage.getParentUpdateBundle();	// the parent package knows its CdaUpdateBundle
			criteria.put(CdaSD.CDA_SFI_MTMS, parentBundle.getSfiId());
			// The inherited setProperties receives the location and the SFI id as criteria. It
			// runs last, after both location codes have been checked.
			setProperties(criteria);
			
		} catch (Exception e) {
			// Every error leaves with the parent package's concurrency flag. The maskable flag is
			// set only in the missing location code case above.
			CdaTrace.error("ECDAULPT", "UpdateableLpar", m_methodName, e.getMessage(), e);
			CdaException cda_e = null;
			if (e instanceof CdaException) {
				cda_e = (CdaException)e;
			} else {
				cda_e = new CdaException(e);
			}
			cda_e.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
			CdaTrace.exit("ECDAULPT", "UpdateableLpar", m_methodName, e.getMessage());
			throw cda_e;
		}
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", m_methodName, "");
	}


	/**
	 * Determines whether this LPAR needs the update of the parent package.
	 * The result is kept unless it is still undetermined.
	 */
	public String isUpdateRequired() {
		
		String m_methodName = "isUpdateRequired";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", m_methodName, "");

		// The result is computed only while the field is UNDETERMINED. Once it is TRUE or FALSE,
		// later calls return it without RMC traffic until setUpdateRequired or resetUpdateRequired
		// changes it.
		if (this.updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) {
			
			try {

				String fvtKey = null;
				
				// SFI elements ask AIX ML and PTF siblings, and efix elements ask SFI siblings. An
				// SFI sibling in turn asks only ML and PTF elements, which ask no one, so these
				// nested isUpdateRequired calls always end.
				if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) ) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "SFI branch - continue...");

					fvtKey = CdaSD.CDA_LPAR_SFI;
					
					// For SFI, TRUE is set early when an AIX ML or PTF package of the same group
					// updates this same server. Otherwise the field stays UNDETERMINED, and the
					// running-level comparison below decides.
					if (osGetsModifiedByUpdate()) {
						this.updateRequired = CdaSD.TRUE;
					}
				} else if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) { // ML
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "AIX (ML) branch - continue...");
					// AIX ML and PTF only choose the running-code key, so their answer comes from
					// comparing the running code with the package VRMF.
					fvtKey = CdaSD.CDA_LPAR_AIX_ML;
				} else if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "AIX_PTF branch - continue...");
					fvtKey = CdaSD.CDA_LPAR_AIX_PTF;
				} else if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "AIX_EFIX branch - continue...");
					fvtKey = CdaSD.CDA_LPAR_AIX_EFIX;
					
					// For an AIX efix the answer depends only on whether an SFI package of the
					// group updates this server. The running-level comparison is skipped because
					// the field is no longer UNDETERMINED.
					if (sfiGetsModifiedByUpdate() ){
						this.updateRequired = CdaSD.TRUE;
					} else {
						this.updateRequired = CdaSD.FALSE;
					}
				} else {
					CdaTrace.error("ECDAULPT", "UpdateableLpar", m_methodName, "PackageType: "+this.parentPackage.getPackageType()+" Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
					CdaTrace.exit("ECDAULPT", "UpdateableLpar", m_methodName, "");
					// The unknown-type exception is caught below like any other error, so the
					// method returns UNDETERMINED instead of throwing.
					throw new CdaException("Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
				}

				if (this.updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) {
					// RunningAixPtf/AixML code will be checked against the package to be installed. 
					String runningCode = getRunningCode(fvtKey);
					// A compareVrmf result below 0 means the running level is lower than the
					// package VRMF, which gives TRUE; equal or higher gives FALSE. getRunningCode
					// throws when the level cannot be read, which leaves the result UNDETERMINED.
					if (CdaUpdatePackage.compareVrmf(runningCode, this.parentPackage.getVrmf()) < 0) {

						CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Running "+this.parentPackage.getPackageType()+" lower level than package - needs an update.");

						this.updateRequired = CdaSD.TRUE;
					} else {

						CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Running "+this.parentPackage.getPackageType()+" same or higher level than package - does not need update.");

						this.updateRequired = CdaSD.FALSE;
					}
				}
			} catch (Exception e) {
				// UNDETERMINED is not kept as an answer: the next call repeats the whole check.
				// Meanwhile the phase methods, which test only for FALSE, treat the element as
				// needing the update.
				CdaTrace.error("ECDAULPT", "UpdateableLpar", m_methodName, "Error while checking if update required - setting to "+CdaSD.UNDETERMINED, e);
				this.updateRequired = CdaSD.UNDETERMINED;
			}
		}
		
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", m_methodName, updateRequired);
		return this.updateRequired;
	}


	/**
	 * Returns the flag, showing whether UpdateableLpar is updateable concurrently.
	 * 
	 * @return the concurrentlyUpdateable flag
	 */
	public boolean isConcurrentlyUpdateable() {
		
		CdaTrace.inout("ECDAULPT", "UpdateableLpar", "isConcurrentlyUpdateable",
				String.valueOf(this.concurrentlyUpdateable));
		return this.concurrentlyUpdateable;
	}

	/**
	 * Sets a flag, showing whether UpdateableLpar is updateable concurrently.
	 * 
	 * @param concurrentlyUpdateable Set concurrentlyUpdateable flag.
	 *            
	 */
	public void setConcurrentlyUpdateable(boolean concurrentlyUpdateable) {
		
		String m_methodName = "setConcurrentlyUpdateable";
		this.concurrentlyUpdateable = concurrentlyUpdateable;
		CdaTrace.inout("ECDAULPT", "UpdateableLpar", m_methodName, String.valueOf(this.concurrentlyUpdateable));
	}

  
  /**
   * Set the update required status for this Cda element.
   *
   * @param required - the update required status
   */
  public void setUpdateRequired(String required)
  {
    final String METHOD = "setUpdateRequired";
    // Overwrites the cached result without any check. Setting UNDETERMINED, as resetUpdateRequired
    // does, makes the next isUpdateRequired call compute it again.
    this.updateRequired = required;
    CdaTrace.inout("ECDAULPT", "UpdateableLpar", METHOD, this.updateRequired);
  }

  /**
   * Get the update flag for this Cda element.
   *
   * @return The update status of the element
   */
  public String getUpdateRequired()
  {
    // Returns the cached value as it stands and never calls isUpdateRequired. Before that method
    // has run, the answer is UNDETERMINED.
    CdaTrace.inout("ECDAULPT", "UpdateableLpar", "getUpdateRequired", updateRequired);
    return updateRequired;
  }

  /**
   * Clears the norsStart request flags and runs the setNorsStart action on the LPAR,
   * retrying on failure.
   */
  public static void setNorsStart(String location, String name, String sfi) throws CdaException
  {
    /**
     * There is only one LPAR response per device, zero based array
     */
    final int LPARS_IN_RESPONSE = 0;
    // The counter starts at 0, and a CdaException is retried while the counter is below 2, so the
    // action is tried at most three times, each right after the last. Any other exception is
    // wrapped and leaves the loop at once.
    final int MAX_RETRIES = 2;
    final int WAIT_2MINS = 2 * 60 * 1000; // 2 minutes

    final String METHOD = "setNorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + location + " name: " + name + " SFI: " + sfi);

    try
    {
      // Both request flags in the IBM.EssHMCGlobalData record for this LPAR name are set to 0
      // before the action. A failure here skips the action and reaches the outer catch, which sets
      // specifics 11.
      requestnorsStart(name, 0, 0);

      boolean success = false;

      int countRetry = 0;
      while (!success)
      {
        try
        {
          CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Calling RMC - setNorsStart");

          // Only the first response map is read, since a single LPAR is addressed. A ResponseError
          // or a non-zero rc both become a CdaException that the retry catch below counts.
          Map norsstartRsp[] = ResourceActionUtilities.runLparResourceAction(
                                                                         "IBM.EssServerPartition",
                                                                         "setNorsStart",
                                                                         sfi,
                                                                         location,
                                                                         null);
          String rspErrorMsg = (String) norsstartRsp[LPARS_IN_RESPONSE].get("ResponseError");
          if (rspErrorMsg != null)
          {
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "setNorsStart Failed on LPAR: " + location + " - " + rspErrorMsg);
            throw new CdaException("setNorsStart Failed. LPAR: " + location + " - " + rspErrorMsg);
          }

          int rc = ((CtInt32) norsstartRsp[LPARS_IN_RESPONSE].get("rc")).getData();
          if (rc != 0)
          {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'");
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "setNorsStart Failed-LPAR: " + location);
            throw new CdaException("setNorsStart Failed-LPAR: " + location);
          }
          CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "setNorsStart LPAR: " + location);
          success = true;
        } // try

        catch (Exception e)
        {
          if (e instanceof CdaException)
          {
            if (countRetry < MAX_RETRIES)
            {
              CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Caught " + e.getMessage() + " retrying...");
              countRetry++;
            }
            else
            {
              CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage() + " - Exceeded number of retries allowed", e);
              throw e;
            }
          }
          else throw new CdaException(e);
        }
      } // while retry
    } // try
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      // Whatever failed, the caller sees a non-maskable CdaException with specifics 11. A
      // CdaException from the last attempt keeps its message.
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      cdae.setSrcSpecifics("11");
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }  // catch
  }  // setNorsStart()

  /**
   * Clears the norsStart request flags and runs the resetNorsStart action on the LPAR,
   * retrying on failure.
   */
  public static void resetNorsStart(String location, String name, String sfi) throws CdaException
  {
    /**
     * There is only one LPAR response per device, zero based array
     */
    final int LPARS_IN_RESPONSE = 0;
    final int MAX_RETRIES = 2;
    final int WAIT_2MINS = 2 * 60 * 1000; // 2 minutes

    final String METHOD = "resetNorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + location + " name: " + name + " SFI: " + sfi);

    try
    {
      // As in setNorsStart, both request flags are cleared first and the resetNorsStart action is
      // then tried at most three times. Only the action name, the traces and the specifics 13
      // differ.
      requestnorsStart(name, 0, 0);

      boolean success = false;

      int countRetry = 0;
      while (!success)
      {
        try
        {
          CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Calling RMC - reset No rsStart");

          Map norsstartRsp[] = ResourceActionUtilities.runLparResourceAction(
                                                                         "IBM.EssServerPartition",
                                                                         "resetNorsStart",
                                                                         sfi,
                                                                         location,
                                                                         null);
          String rspErrorMsg = (String) norsstartRsp[LPARS_IN_RESPONSE].get("ResponseError");
          if (rspErrorMsg != null)
          {
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "resetNorsStart Failed on LPAR: " + location + " - " + rspErrorMsg);
            throw new CdaException("resetNorsStart Failed. LPAR: " + location + " - " + rspErrorMsg);
          }

          int rc = ((CtInt32) norsstartRsp[LPARS_IN_RESPONSE].get("rc")).getData();
          if (rc != 0)
          {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'");
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "resetNorsStart Failed-LPAR: " + location);
            throw new CdaException("resetNorsStart Failed-LPAR: " + location);
          }
          CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "resetNorsStart LPAR: " + location);
          success = true;
        } // try

        catch (Exception e)
        {
          if (e instanceof CdaException)
          {
            if (countRetry < MAX_RETRIES)
            {
              CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Caught " + e.getMessage() + " retrying...");
              countRetry++;
            }
            else
            {
              CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage() + " - Exceeded number of retries allowed", e);
              throw e;
            }
          }
          else throw new CdaException(e);
        }
      } // while retry
    } // try
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      cdae.setSrcSpecifics("13");
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }  // catch
  }  // resetNorsStart()

  /**
   * Sets the touch request flag to 1 and the delete flag to 0 on the IBM.EssHMCGlobalData record
   * for this LPAR name. A failure carries specifics 11.
   */
  public static void requestTouchnorsStart(String name) throws CdaException
  {
    final String METHOD = "requestTouchnorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + name);
    requestnorsStart(name,true);
    CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
  }

  /**
   * The opposite request, touch 0 and delete 1, with specifics 13 on failure.
   */
  public static void requestDeletenorsStart(String name) throws CdaException
  {
    final String METHOD = "requestDeletenorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + name);
    requestnorsStart(name,false);
    CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
  }
  
  private static void requestnorsStart(String name, boolean reqTouch) throws CdaException
  {
    final String METHOD = "requestnorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + name + " setTo: " + reqTouch);

    try
    {
      if (reqTouch) requestnorsStart(name,1,0);
      else requestnorsStart(name,0,1);
    }
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      if (reqTouch)
      {
        cdae.setSrcSpecifics("11");
      }
      else
      {
        cdae.setSrcSpecifics("13");
      }
      cdae.setSrcMaskable(false);
      throw cdae;
    }

    CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");

  }  // requestnorsStart()

  /**
   * Writes the two request flags of the first IBM.EssHMCGlobalData resource whose lparName equals
   * the given name, through an RMC session of scope SR. Every failure leaves as a CdaException
   * without SRC specifics; the callers add them.
   */
  private static void requestnorsStart(String name, int doTouch, int doDelete) throws CdaException
  {
    final String METHOD = "requestnorsStart";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + name + " touch: " + doTouch + " delete: " + doDelete);

    try
    {

      RMCResourceServiceImpl rmc = null;

      rmc = new RMCResourceServiceImpl();

      HashMap attrs = new HashMap();
      attrs.put("className", "IBM.EssHMCGlobalData");
      attrs.put("sessionScope", "SR");
      rmc.setEnvironment(attrs);

      Vector rsDataBeans = (Vector) rmc.findByCriteria("lparName==\'" + name + "\'", null);

      // Only the first bean is used. An empty result fails in elementAt with an index error, which
      // the catch wraps, before the null test is reached.
      RMCResourceServiceDataBean dataBean = (RMCResourceServiceDataBean) rsDataBeans.elementAt(0);

      if (dataBean == null) throw new CdaException("IBM.EssHMCGlobalData databean returned null");

      Vector errors = dataBean.getErrors();

      // Errors recorded on the bean are joined into one message, with an id line and a message
      // line per error, and thrown instead of writing the flags.
      if (errors != null && errors.size() > 0)
      {
        String error = "Errors Found during query:\n";
        RMCErrorInfo info = null;
        Iterator iter = errors.iterator();

        while (iter.hasNext())
        {
          info = (RMCErrorInfo) iter.next();
          error += "The error Id is: " + info.getErrorId() + "\n";
          error += " The error message is: " + info.getErrorMessage() + "\n";
        }
        throw new CdaException(error);
      }

      HashMap pending = new HashMap();

      // The new values are staged on the bean as pending changes and written in one setProperties
      // call, so both flags are written together.
      pending.put("requestTouchnorsStart", new CtInt32(doTouch));
      pending.put("requestDeletenorsStart", new CtInt32(doDelete));

      dataBean.storePendingChanges(pending);

      rmc.setProperties(dataBean, null);
    }
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      throw cdae;
    }

    CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");

  }  // requestnorsStart()

  /**
   * start the shark code at the preset lpar location
   *
   * @throws CdaException
   */
  public void startSharkCode() throws CdaException
  {
    final int MAX_RETRIES = 2;
    final int WAIT_2MINS = 2 * 60 * 1000; // 2 minutes
    
    final String METHOD = "startSharkCode";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "");
    try 
    {
      boolean success = false;
      // The counter starts at 0, so a CdaException is retried up to MAX_RETRIES times before it
      // is rethrown.
      int countRetry = 0;
      while(!success) 
      {
        try 
        {
          // CdaUtilities.startSharkCode receives the LPAR location code, and every map of its
          // response is traced before any of them is checked.
          Map[] response = CdaUtilities.startSharkCode(this.lparLocationCode);
          CdaTrace.traceRMCResponseMapArray("ECDAULPT", "UpdateableLpar", METHOD, response);
          // The maps are checked in order. A map without ResponseError must carry Rc: 0 marks
          // success, and any other value throws at once with the map's RetStr1 in the trace. Maps
          // with ResponseError are only traced. Success needs at least one map with Rc 0 and no
          // map with another Rc.
          for (int i = 0; i < response.length; i++) 
          {
            Map rspMap = response[i];
            String rspError = (String) rspMap.get("ResponseError"); 
            if (rspError == null) 
            {              
              if (rspMap.containsKey("Rc")) {                
                int rc = ((CtInt32)rspMap.get("Rc")).getData();
                if (rc != 0) 
                {
                  CtString rspStr;
                  // RetStr1 is read inside its own try, so a value of another type falls back to a
                  // fixed text.
                  try
                  {
                    rspStr = ((CtString)rspMap.get("RetStr1"));
                  }
                  catch (Exception e)
                  {
                    rspStr = new CtString("No additional information");
                  }
                  CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'" + " message: " + rspStr.getData());
                  CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "IML Failed-LPAR: " + this.lparLocationCode);
                  throw new CdaException("IML Failed-LPAR: " + this.lparLocationCode);
                }
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "IML LPAR: " + this.lparLocationCode);
                success = true;
              } 
              else 
              {  
                CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "Response Map does not contain 'Rc'");
              }             
            } 
            else 
            {
              String rspErrId = rspMap.get("ResponseErrorId").toString();
              String rspErrMsg = rspError;
              CdaTrace.entry("ECDAULPD", "UpdateableLpar", METHOD, "Error found in response map[" + i + "] with ResponseErrorId = " + rspErrId + " and ResponseError = " + rspErrMsg);
            }
          }
          // When no map produced Rc 0, whether the maps carried errors or lacked Rc, the attempt
          // counts as failed and the catch below retries it.
          if (!success)
          {
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "IML Failed-LPAR: " + this.lparLocationCode);
            throw new CdaException("IML Failed-LPAR: " + this.lparLocationCode);
          }
        } 
        catch (Exception e) 
        {
          if (e instanceof CdaException)
          {
            if (countRetry < MAX_RETRIES)
            {
              CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "Caught " + e.getMessage() + " retrying...");
              countRetry++;
            }
            else
            {
              CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage() + " - Exceeded number of retries allowed", e);
              throw e;
            }
          }
          else
            throw new CdaException(e);
        }  // catch
      }  //  while retry
    } // try
    catch (Exception e) { 
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      // Once the retries are used up, the error is thrown non-maskable. Unlike the norsStart
      // methods, no SRC specifics are set here.
      CdaException cdae = (e instanceof CdaException) ? (CdaException)e : new CdaException(e);
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }
  }
  
  /**
   * shutdown the lpar at the given location
   *
   * @throws CdaException
   */
  public static void shutdownLpar(String location, String sfi) throws CdaException
  {
    final String METHOD = "shutdownLpar";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR, SFI: " + location + " " + sfi);

    try 
    {
      // A single shutdownLPAR action on IBM.EssServerPartition with no retry. A ResponseError, a
      // non-zero rc or any other exception leaves as a non-maskable CdaException with specifics
      // 16.
      Map shutdownRsp[] = ResourceActionUtilities.runLparResourceAction(
                                                                     "IBM.EssServerPartition",
                                                                     "shutdownLPAR",
                                                                     sfi,
                                                                     location,
                                                                     null);
      String rspErrMsg = (String) shutdownRsp[0].get("ResponseError");
      if (rspErrMsg != null)
      {
        CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "shutdownLPAR Failed on LPAR: " + location + " - " + rspErrMsg);
        throw new CdaException("shutdownLPAR Failed. LPAR: " + location + " - " + rspErrMsg);
      }

      int rc = ((CtInt32) shutdownRsp[0].get("rc")).getData();
      if (rc != 0)
      {
        CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'" + " shutdownLPAR Failed-LPAR: " + location);
        throw new CdaException("shutdownLPAR Failed-LPAR: " + location);
      }
      CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "shutdownLPAR LPAR: " + location);
    }
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      cdae.setSrcSpecifics("16");
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }
  }
  
  /**
   * Issues one rebootLPAR action and returns as soon as the RM answers with rc 0, without waiting
   * for the reboot. updateElementDeactivate leaves that wait to monitorReboot. Errors get
   * specifics 12.
   */
  public static void rebootLpar(String location, String sfi, String codelip, String currentcodelvl) throws CdaException {
    final int LPARS_IN_RESPONSE = 0;
    final int REBOOT_TIME = 90;
    final String METHOD = "rebootLpar";
    CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD, "LPAR: " + location + " SFI: " + sfi);

    try 
    {
      Map rebootRsp[] = ResourceActionUtilities.runLparResourceAction(
                                                                     "IBM.EssServerPartition",
                                                                     "rebootLPAR",
                                                                     sfi,
                                                                     location,
                                                                     null);
      String rspErrMsg = (String) rebootRsp[LPARS_IN_RESPONSE].get("ResponseError");
      if (rspErrMsg != null)
      {
        CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rebootLPAR Failed on LPAR: " + location + " - " + rspErrMsg);
        throw new CdaException("rebootLPAR Failed. LPAR: " + location + " - " + rspErrMsg);
      }

      int rc = ((CtInt32) rebootRsp[LPARS_IN_RESPONSE].get("rc")).getData();
      if (rc != 0)
      {
        CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, "rc='" + rc + "'" + " rebootLPAR Failed-LPAR: " + location);
        throw new CdaException("rebootLPAR Failed-LPAR: " + location);
      }
      CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD, "rebootLPAR LPAR: " + location);
    }
    catch (Exception e)
    {
      CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD, e.getMessage(), e);
      CdaException cdae = (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
      cdae.setSrcSpecifics("12");
      cdae.setSrcMaskable(false);
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD, "");
      throw cdae;
    }
  }


    /**
     * Waits for this LPAR to go down and come back up after a reboot, power cycling it if it takes
     * too long, and then waits for the EssLPARServicesRM to respond.
     * 
     * @throws CdaException Contains details on the failure.
     * @see MmUpdateableElement#monitorReboot()
     */
    public void monitorReboot() throws CdaException
    {
        String methodName = "monitorReboot";
        int pollCount = 0;
        CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "");
        try
        {

            // LETS ASSUME THAT THE SHUTDOWN TOOK 60 SECONDS
            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for shutdown to complete (60 sec)");
            // The first minute is waited out unconditionally, so isLparUp is not asked while the
            // shutdown has only just started.
            Thread.sleep(60000);

            // Up to 45 polls, ten seconds apart, about seven and a half minutes, wait for isLparUp
            // to report false. isLparUp also returns false when its query fails, so an RMC error
            // ends this wait as if the LPAR were down.
            while (UpdateableLpar.isLparUp(this.lparLocationCode, this.lparId) && (pollCount < 45))
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for LPAR to go down");
                Thread.sleep(10000);
                pollCount++;
            }
            // pollCount reaches 45 only when every poll still saw the LPAR up. The LPAR is then
            // forced off with chsysstate, given two minutes, powered on and given one more minute.
            if (pollCount == 45)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Shutdown took too long: " + "powering off the LPAR: "
                                                                                  + this.lparLocationCode);
                powerOff(this.managedSystemMTMS, this.lparName);

                // Now give it 2 min to make sure the power is off
                Thread.sleep(120000);

                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Powering on the LPAR " + this.lparLocationCode);
                powerOn(this.managedSystemMTMS, this.lparName);

                // Now give it 60 sec to start the LPAR
                Thread.sleep(60000);

            }

            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for LPAR reboot (2 min)");
            // Two minutes are allowed for the boot before polling for the LPAR to come up starts.
            Thread.sleep(120000);

            pollCount = 0;
            // A second window of 45 polls, ten seconds apart, waits for isLparUp to report true.
            // If it runs out, one power cycle is tried and a third window of the same length
            // decides; after that the method gives up.
            while ((UpdateableLpar.isLparUp(this.lparLocationCode, this.lparId) == false) && (pollCount < 45))
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for LPAR to come up");
                Thread.sleep(10000);
                pollCount++;
            }

            // The LPAR did not come up in time: power cycle it
            if (pollCount == 45)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Shutdown took too long: " + "powering off the LPAR: "
                                                                                  + this.lparLocationCode);
                powerOff(this.managedSystemMTMS, this.lparName);

                // Now give it 2 min to make sure the power is off
                Thread.sleep(120000);

                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Powering on the LPAR " + this.lparLocationCode);
                powerOn(this.managedSystemMTMS, this.lparName);

                // Now give it 2 min to start the LPAR
                Thread.sleep(120000);

                // Try to go through the loop again
                pollCount = 0;
                while ((UpdateableLpar.isLparUp(this.lparLocationCode, this.lparId) == false) && (pollCount < 45))
                {
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting for LPAR to come up");
                    Thread.sleep(10000);
                    pollCount++;
                }
                if (pollCount == 45)
                {
                    throw new CdaException("LPAR did not boot!");
                }
            }

            // ok now we waited for the LPAR to be up and running, so now wait for the RM
            // to respond....
            boolean isAixRmUp = false;
            // Once the LPAR is up, getRunningCode for the SFI image serves as a probe of
            // EssLPARServicesRM, and the level it returns is not used. A minute is waited before
            // each probe, and failures are retried until 45 have been counted, so the 46th failure
            // ends the method after about 46 minutes.
            int retryCount = 0;
            while ((isAixRmUp == false))
            {
                // give time for the RM to be ready
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Waiting before checking for EssLPARServicesRM (60 sec)");
                Thread.sleep(60000);
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Checking for EssLPARServicesRM");
                try
                {
                    getRunningCode(CdaSD.CDA_LPAR_SFI);
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "EssLPARServicesRM is up, continuing");
                    isAixRmUp = true;
                }
                catch (Exception e)
                {
                    if (retryCount < 45)
                    {
                        // AIX - EssLPARServicesRM Not up YET - retry...
                        // 45 retries with 60sec waiting between tries
                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "EssLPARServicesRM not up yet... retrying");
                        retryCount++;
                    }
                    else
                    {
                        // serious issue - # of retries exceeded - do not continue
                        CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, " Caught " + e.getMessage()
                                                                                          + " - number of allowed retries exceeded - Aix did not boot!",
                                       e);
                        throw new CdaException(e);
                    }
                }
            }
        }
        catch (Exception e)
        {
            // Non-CdaExceptions, such as an interrupted sleep, are wrapped. The finally block
            // writes the exit trace on every path, including the error path.
            CdaException ex;
            if (e instanceof CdaException)
            {
                ex = (CdaException) e;
            }
            else
            {
                ex = new CdaException(e);
            }
            throw ex;

        }
        finally
        {
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");
        }

    }

    /**
     * Touches /no_ctposti on the LPAR and then has the RM install the given image.
     * 
     * @param lpar
     * @param locationCode
     * @param image
     * @throws CdaException
     */
    public static void installImage(String lpar, String locationCode, String image) throws CdaException
    {

        String methodName = "installImage";

        CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI, image: " + lpar + " " + locationCode + " " + image);
        try
        {
            // First see if the /no_ctposti touch is even there BEFORE going after the RM
            Map[] cmdResponses = touchNoCtposti(lpar, true);
            // The touch of no_ctposti is best effort. Its result is read from the first response
            // map, and a missing or non-zero RcCmd ends in the catch below, but the install goes
            // ahead either way.
            Map respMap = cmdResponses[0];

            CtString retStr = (CtString) respMap.get("RetStr1");
            if (retStr != null)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Received answer :" + retStr.getData());
            }
            CtInt32 rcCmd = (CtInt32) respMap.get("RcCmd");
            int rc = rcCmd.getData();
            if (rc == 0)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Touch no_ctposti LPAR: " + lpar);
            }
            else
            {
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "rc='" + rc + "' message: " + retStr.getData());
                throw new CdaException("Touch no_ctposti Failed-LPAR: " + lpar);
            }
        }
        catch (Exception ce)
        {
            // ignore this error.... if we failed here, try to run the update anyway
            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Could not touch the file... trying to run the update... just in case");

        }

        // call the RM to run the update
        CtDataType[] inputs = new CtDataType[1];
        // The image argument is the installImage action's only input, wrapped as a CtString.
        inputs[0] = new CtString(image);

        // proceed with the RM call now
        try
        {
            // The second parameter, named locationCode, is passed as the SFI scope and lpar as the
            // location, the argument order used by every other IBM.EssServerPartition action here.
            // Only the first response map is checked.
            Map[] actionResponses = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition", "installImage", locationCode, lpar, inputs);
            Map map = actionResponses[0];

            String response = (String) map.get("ResponseError");
            if (response != null)
            {
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "installImage Failed on LPAR: " + lpar + " - " + response);
                throw new CdaException("installImage Failed. LPAR: " + lpar + " - " + response);
            }
            CtInt32 rc = (CtInt32) map.get("rc");
            int i = rc.getData();
            if (i == 0)
            {
                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "installImage LPAR: " + lpar);
            }
            else
            {
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "rc='" + i + "' installImage Failed-LPAR: " + lpar);
                throw new CdaException("installImage Failed-LPAR: " + lpar);
            }

        }
        catch (Exception e)
        {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaException ce;
            if (e instanceof CdaException)
            {
                ce = (CdaException) e;
            }
            else
            {
                ce = new CdaException(e);
            }
            // Every install failure carries specifics 14, matching the install phase's stored SRC,
            // and is non-maskable.
            ce.setSrcSpecifics("14");
            ce.setSrcMaskable(false);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");
            throw ce;
        }
    }

    /**
     * Brings CPSS on the LPAR to the offline state. Each of up to four rounds waits through up to
     * 20 polls for a settled state, sends quiesceServer if CPSS is online, waits a minute and then
     * polls up to 15 times for the result. Quiesce action errors are tolerated until the last
     * round, and a fenced status ends the method at once. Example: an already offline CPSS needs
     * no action, and after the one-minute wait the first post-check reads offline and sets done.
     */
    public static void quiesceLpar(String lpar, String locationCode) throws CdaException
    {
        // CPSS status values: 0 = online, 1 = quiesced, 2 = resuming, 3 = quiescing, other = fenced
        int status = 100;

        // A one-minute pause between polls while CPSS is resuming or quiescing, and after each
        // quiesce request. With 20 settle polls this bounds the settle wait to about 20 minutes,
        // the figure named in the exception text below.
        final int STATE_POLL_INTERVAL = 60 * 1000;
        final int NUM_POLL_ATTEMPTS = 20;

        final int NUM_POST_POLL_ATTEMPTS = 15;
        // quietRetries is incremented at the top of each round, so it equals 4 only in the fourth
        // round. Only then do the tests against MAX_QUIET_STATE_RETRIES let quiesce errors
        // through; rounds one to three swallow them.
        final int MAX_QUIET_STATE_RETRIES = 4;

        String methodName = "quiesceLpar";

        CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI: " + lpar + " " + locationCode);

        boolean done = false;
        int quietRetries = 0;

        try
        {

            while ((quietRetries < MAX_QUIET_STATE_RETRIES) && (done == false))
            {
                // increment the retry counter;
                quietRetries++;

                // then check the CPSS status

                boolean ready = false;
                boolean quiesce = false;
                // The settle loop stops at the first online or offline reading. Resuming and
                // quiescing sleep a minute and poll again, and an interrupted sleep is only
                // traced.
                for (int i = 0; i < NUM_POLL_ATTEMPTS && !ready; i++)
                {
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Checking CPSS status");
                    status = getCpssStatus(lpar, locationCode);

                    switch (status)
                    {
                        case CPSS_STATUS_ONLINE:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "good to quiesce!");  //$NON-NLS-1$
                            ready = true;
                            quiesce = true;
                            break;

                        case CPSS_STATUS_OFFLINE:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "already quiesced!");  //$NON-NLS-1$
                            ready = true;
                            quiesce = false;
                            break;

                        case CPSS_STATUS_RESUMING:
                            try
                            {
                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                               "CPSS resuming - waiting for completion (" + String.valueOf(STATE_POLL_INTERVAL / 1000) + ")");  //$NON-NLS-1$ //$NON-NLS-2$
                                Thread.sleep(STATE_POLL_INTERVAL);
                            }
                            catch (Exception e)
                            {
                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Sleep aborted!");  //$NON-NLS-1$
                            }
                            break;

                        case CPSS_STATUS_QUIESCING:
                            try
                            {
                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,
                                               "CPSS quiescing - waiting for completion (" + String.valueOf(STATE_POLL_INTERVAL / 1000) + ")");  //$NON-NLS-1$ //$NON-NLS-2$
                                Thread.sleep(STATE_POLL_INTERVAL);
                            }
                            catch (Exception e)
                            {
                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Sleep aborted!");  //$NON-NLS-1$
                            }
                            break;

                        // Any other value, the fenced status 4 included, throws at once. The outer
                        // catch still adds specifics 10.
                        default:
                            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Server is fenced!!!!");  //$NON-NLS-1$
                            ready = true;
                            done = true;
                            throw new CdaException("CPSS is fenced on " + lpar);
                    }
                }

                // Twenty polls without a settled state end the method, and the message reports the
                // last status read.
                if (!ready)
                {
                    throw new CdaException("After 20 min - CPSS did not come to final state! current state=" + cpssStatusToString(status));
                }

                // if necessary, quiesce the server. 

                if (quiesce)
                {
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Calling RM - Quiesce Server");  //$NON-NLS-1$
                    try
                    {

                        // The quiesce action goes through CdaUtilities.runLparResourceAction
                        // rather than ResourceActionUtilities, and its status arrives under
                        // returnCode instead of rc.
                        Map[] actionResponses = CdaUtilities.runLparResourceAction("IBM.EssServer", "quiesceServer", locationCode, lpar, null);  //$NON-NLS-1$

                        if ( actionResponses.length > 0 ) 
                        {

                            Map map = actionResponses[0];

                            String response = (String) map.get("ResponseError");

                            CtInt32 rc = (CtInt32) map.get("returnCode");
                            int i = rc.getData();
                            if (i == 0)
                            {
                            	CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, //$NON-NLS-1$
                                               "Quiesce resource action successful on LPAR: " + lpar +   //$NON-NLS-1$
                                               "  RC=" + i);
                            }
                            else
                            {
                            	// The Quiesce started, but failed. If we have exhausted the quiesce retries, error out. 
                            	// If not, continue because quiesce errors are ignored.
                                // Also send any info returned from the RM into the log. 

                            	if ( response == null )
                            		response =  "No additional information available";

                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                                    "rc='" + i + "' Quiesce resource action Failed-LPAR: " + lpar + " " + response);   //$NON-NLS-1$  //$NON-NLS-2$

                                // Throw an exception to trigger failure and backout processing if all quiesce retries have been exhausted. 

                                if (quietRetries >= MAX_QUIET_STATE_RETRIES)
                                {
                                    throw new CdaException("quiesce resource action Failed-LPAR: " + lpar + " " + response + " RC=" + String.valueOf(i));  //$NON-NLS-1$  //$NON-NLS-2$
                                }

                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                    "Ignoring error - max quiesce attempts not reached yet: " + quietRetries + " of " + MAX_QUIET_STATE_RETRIES);  //$NON-NLS-1$  //$NON-NLS-2$

                            }
                        } 
                        else
                        {
                            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                                 "Quiesce resource action failed; LPAR : " + lpar + "; no response from RM");   //$NON-NLS-1$  //$NON-NLS-2$

                            if (quietRetries < MAX_QUIET_STATE_RETRIES)
                            {
                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                    "Ignoring error - max quiesce attempts not reached yet: " + quietRetries + " of " + MAX_QUIET_STATE_RETRIES);  //$NON-NLS-1$  //$NON-NLS-2$
                            }

                            // Handled below: only rethrown once all quiesce retries have been exhausted
                            throw new CdaException("Quiesce resource action Failed. LPAR: " + lpar + " - No response from the RM");  //$NON-NLS-1$  //$NON-NLS-2$
                        }
                    }
                    catch (Exception e)
                    {

                        // something went wrong with the quiesceServer action.

                        if (quietRetries >= MAX_QUIET_STATE_RETRIES)
                        {
                            // Errors from the action, a missing returnCode included, are rethrown
                            // only in the fourth round. Earlier rounds trace them and go on to the
                            // wait and post-check, which may still find that the quiesce took
                            // effect.
                            throw e;    // exceeds the number of retries, report the issue
                        }

                        // Swallow any exception - just go back up to wait for the quiesce

                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                            "Caught an exception while attempting the quiesce resource action: " + e); //$NON-NLS-1$
                        CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                            "Ignoring error - max quiesce attempts not reached yet: " + quietRetries + " of " + MAX_QUIET_STATE_RETRIES);  //$NON-NLS-1$  //$NON-NLS-2$
                    }

                } 

                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                               "Waiting a min to leave enough time for quiesce");  //$NON-NLS-1$

                try
                {
                    Thread.sleep(STATE_POLL_INTERVAL);
                }
                catch (Exception e)
                {
                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Sleep aborted!");  //$NON-NLS-1$
                }

                // Post check: wait for the CPSS status to leave the "quiescing" state
                boolean readyToQuiesceAgain = false;
                int checkCount = 0;    // Only go through the while loop while under the # of retries
                // The post-check ends on online, which starts a new round that requests the
                // quiesce again, or on resuming, which starts a new round that settles first, or
                // on offline, which sets done. Quiescing sleeps a minute and polls again, and 15
                // quiescing readings also end the post-check before the next round.
                while ((checkCount < NUM_POST_POLL_ATTEMPTS) && (readyToQuiesceAgain == false))
                {
                    checkCount++;

                    // Check CPSS status for quiesce completion
                    status = getCpssStatus(lpar, locationCode);
                    CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                   "CPSS status (post quiesce): " + status);  //$NON-NLS-1$
                    switch (status)
                    {
                        case CPSS_STATUS_ONLINE:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                           "LPAR is still online; continue the loop to retry the quiesce");  //$NON-NLS-1$
                            readyToQuiesceAgain = true;
                            break;

                        case CPSS_STATUS_OFFLINE:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                           "LPAR was successfully quiesced; exiting with success for LPAR " + lpar);  //$NON-NLS-1$
                            readyToQuiesceAgain = true;

                            // Have successfully quiesced the LPAR
                            done = true;
                            break;

                        case CPSS_STATUS_RESUMING:
                            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                           "LPAR is resuming; returning to main quiesce loop");  //$NON-NLS-1$
                            readyToQuiesceAgain = true;
                            break;

                        case CPSS_STATUS_QUIESCING:
                            try
                            {
                                CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                               "LPAR is quiescing; sleeping and continuing this loop");  //$NON-NLS-1$
                                Thread.sleep(STATE_POLL_INTERVAL);
                            }
                            catch (Exception e)
                            {
                                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Sleep aborted!");  //$NON-NLS-1$
                            }
                            break;

                        // A fenced or unknown status here throws at once, as in the settle loop.
                        default:
                            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                           "LPAR is fenced; throwing an exception and exiting");  //$NON-NLS-1$
                            throw new CdaException("CPSS is fenced on " + lpar);
                    }
                }
            }

            // Exited the retry loop - check the final status

            if (done == false)
            {
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "LPAR is still NOT quiesced after "  //$NON-NLS-1$
                               + MAX_QUIET_STATE_RETRIES + " attempts; throwing an exception");  //$NON-NLS-1$
                throw new CdaException("LPAR not quiesced after " + MAX_QUIET_STATE_RETRIES);
            }
        }
        catch (Exception e)
        {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaException ce;
            if (e instanceof CdaException)
            {
                ce = (CdaException) e;
            }
            else
            {
                ce = new CdaException(e);
            }
            // Every failure leaves non-maskable with specifics 10, replacing any specifics a
            // caught CdaException had, such as the 18 from getCpssStatus.
            ce.setSrcSpecifics("10");
            ce.setSrcMaskable(false);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, ce.getMessage());
            throw ce;
        }

        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");
        return;

    }

    /**
     * Syncs the file system of the LPAR and then has the RM resume the server.
     * 
     * @param lpar
     * @param locationCode
     * @throws CdaException
     */
    public static void resumeLpar(String lpar, String locationCode) throws CdaException
    {
        String methodName = "resumeLpar";
        CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI: " + lpar + " " + locationCode);

        CdaTrace.entry("ECDAULPF", "UpdateableLpar", methodName, "Calling 2 file system Sync");
        // syncFileSystem never throws. After two successful syncs it has waited 40 seconds, and on
        // any sync error it waits five minutes instead, so the resume request is always sent.
        syncFileSystem(lpar);

        try
        {
            CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName, "Calling RM - Resume Server");

            // Only the first response map is read. returnCode 0 is success, and any other value
            // fails with the RM's ResponseError text or a fixed fallback. An empty response fails
            // too.
            Map[] actionResponses = ResourceActionUtilities.runLparResourceAction("IBM.EssServer", "resumeServer", locationCode, lpar, null);
            if ( actionResponses.length > 0 ) 
            {         
                Map map = actionResponses[0];

                String response = (String) map.get("ResponseError");
                CtInt32 rc = (CtInt32) map.get("returnCode");

                int i = rc.getData();
                if (i == 0)
                {
                	CdaTrace.entry("ECDAULPT", "UpdateableLpar", methodName,   //$NON-NLS-1$
                                   "Resume of LPAR: " + lpar + " successful! RC=" + String.valueOf(i));  //$NON-NLS-1$
                }
                else
                {
                	if ( response == null )
                		response =  "No additional information available"; //$NON-NLS-1$

                    CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName,  //$NON-NLS-1$
                                   "rc='" + i + "' Resume Failed-LPAR: " + lpar + " " + response);   //$NON-NLS-1$  //$NON-NLS-2$
                    throw new CdaException("Resume Failed-LPAR: " + lpar + " " + response + " RC=" + String.valueOf(i));  //$NON-NLS-1$  //$NON-NLS-2$
                }
            } else {
                throw new CdaException("Resume Failed. LPAR: " + lpar + " - No response from RM"); //$NON-NLS-1$  //$NON-NLS-2$
            }
        }
        catch (Exception e)
        {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e);
            CdaException ce;
            if (e instanceof CdaException)
            {
                ce = (CdaException) e;
            }
            else
            {
                ce = new CdaException(e);
            }

            // All resume failures carry specifics 15 and are non-maskable.
            ce.setSrcSpecifics("15");
            ce.setSrcMaskable(false);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodName, "");
            throw ce;

        }

    }


    //----------------------------------------------------------------
    //
    // Does the LPAR have CPSS ?
    // 
    // Invokes checkCPSS
    //
    //-----------------------------------------------------------------
    public static boolean isCpssAvailable ( String lparName, String ourStorageFacilityImageMTMS ) throws CdaException
    {
      final String  methodId ="isCpssAvailable";

      boolean       cpssIsAvailable = false;
      int   rmcReturnCodeFirst = 0;
      
      // The checkCPSS returnCode 1 is reported as CPSS defined and gives false, 0 gives true, and
      // any other value throws as an MLE error.
      final int   RC_CPSS = 1;

      int TraceLevel_standard = 100;
      int traceLevel = 0;

      //
      // Trace this action
      //
      CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodId, "LPAR, SFI: " + lparName + " " + ourStorageFacilityImageMTMS );

      try
      {
        String rmcVerb = "checkCPSS";

        //
        // Trace this action
        //
        CdaTrace.entry("ECDAULPT",
                       "UpdateableLpar",
                       methodId,
                       "Calling RM - CheckCPSS" );
        //
        // Invoke the IBM.EssServer rm action "checkCPSS" to query the LPAR for CPSS
        //
        Map[] mapArray = ResourceActionUtilities.runLparResourceAction( "IBM.EssServer",
                                                                        rmcVerb,
                                                                        ourStorageFacilityImageMTMS,
                                                                        lparName,
                                                                        null);

        // An empty response counts as CPSS available; otherwise only the first map is read.
        if (mapArray.length > 0)
        {
          Map resourceMap = mapArray[rmcReturnCodeFirst];
          CtInt32 rc;

          // Get the error return from the RMAC Layer
          String resourceErrorMessage = (String)resourceMap.get("ResponseError");
          if (resourceErrorMessage != null)
          {
            //
            // RMC query failed
            //
            CdaTrace.error( "ECDAULPT",
                            "UpdateableLpar",
                            methodId,
                            "Query Failed on LPAR: " + lparName );

            throw new CdaException("Query Failed. LPAR: " + lparName);
          }

          //
          // RMC query succeeded 
          // - simply check the CtInt32 return code from the MLE
          //
          rc = (CtInt32) resourceMap.get("returnCode");
          
          CdaTrace.entry( "ECDAULPT",
                          "UpdateableLpar",
                          methodId,
                          "returnCode= " + rc.getData());
          
          if (rc.getData() == 0)
          {
            // CPSS Available
           cpssIsAvailable = true;
           CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodId, "CPSS Available. LPAR: " + lparName );
          }
          else if (rc.getData() == RC_CPSS)
          {
            // CPSS is defined
            cpssIsAvailable = false;
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodId, "CPSS DEFINED. LPAR: " + lparName );
          }
          else
          {
            //
            // Otherwise, unexpected error
            //
            CdaTrace.error( "ECDAULPT",
                            "UpdateableLpar",
                            methodId,
                            "Error.  returnCode= " + rc.getData() );
            throw new CdaException("CheckCPSS - MLE error. RC: " + rc.getData() );
          }
        }
        else
        {
          //
          // No results returned - treat CPSS as available
          //
          cpssIsAvailable = true;
          CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodId, "CPSS Available. LPAR: " + lparName );
        } // END-IF-ELSE #1

      }
      catch (Exception e)
      {
        //
        // Problem with RM - wrap it and set the src specifics
        // 
        CdaTrace.error ( "ECDAULPT", "UpdateableLpar", methodId, e.getMessage(), e );
        CdaException ne;

        //
        // Re-throw as a CdaException
        //
        if (e instanceof CdaException)
        {
          ne = (CdaException)e;
        }
        else
        {
          ne = new CdaException(e);
        }
        // All errors, failed queries and unexpected return codes alike, carry specifics 18 and are
        // non-maskable, the same specifics getCpssStatus uses.
        ne.setSrcSpecifics("18");
        ne.setSrcMaskable(false);
        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodId, "");
        throw ne;
      }

      //
      // Provide last trace entry to indicate what was returned
      //
      CdaTrace.exit( "ECDAULPT",
                     "UpdateableLpar",
                     methodId,
                     "CPSS Available: " + cpssIsAvailable );           
      
      return cpssIsAvailable; 
    }
    
    
    //----------------------------------------------------------------
    //
    // isNvcUpdateRequired
    //
    //-----------------------------------------------------------------
    public static int isNvcUpdateRequired ( String lparName ) 
    {     
      final String   methodId = "isNvcUpdateRequired";
      // Runs this script on the partition through the runCmdOnPartition action of IBM.ServiceEvent
      // and returns its exit code. The method never throws: -1 means an exception or a non-zero
      // RMC rc, 2 means the response maps reported errors, and any other value is the script's own
      // RcCmd.
      final String   command = "/usr/lpp/searas/bin/rsNvcUpdateRequired.sh";
      final String   outputFile = "nvccheck.out";
      final String   outputFileControl = "FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system";
      int            result = -1;
 
      CdaTrace.begin( "ECDAULPT", "UpdateableLpar", methodId, "Lpar: " + lparName );
      
      try {

          // Create the input data object
          // First get the servnum
          int    servnum = 1;
          
          // For a name such as ABCD-123*SN987-L4 the first dash is at index 4, so BpMtm is ABCD
          // and BpSerialNum runs to the last star, giving 123, and mtms is ABCD-123. lparId runs
          // from after the star to the last dash, giving SN987. system skips one character after
          // the last dash and is prefixed with 00, giving 004. A name without a dash or star fails
          // in substring, and the method returns -1.
          int lastDashIdx = lparName.indexOf("-");
          int lastStarIdx = lparName.lastIndexOf("*");
          int lastDashIdx2 = lparName.lastIndexOf("-");
          
          String BpMtm =  lparName.substring((lastDashIdx-4), lastDashIdx);
          String BpSerialNum =  lparName.substring((lastDashIdx+1), (lastStarIdx));
          
          String mtms = BpMtm + "-" + BpSerialNum;
          String lparId = lparName.substring((lastStarIdx+1), (lastDashIdx2));
          
          //
          // Construct the partition name by prefixing "00"
          //
          String system = "00" + lparName.substring(lastDashIdx2+2);
      
          // 
          // Create a new session
          //
          HashMap    info = new HashMap();
          // This session uses scope LC, as the power interruption helpers do, while the sync and
          // no_ctposti commands open SR sessions.
          info.put("sessionScope", "LC");
          RMCClassServiceImpl rmc = new RMCClassServiceImpl ();
          rmc.setEnvironment(info);
          
          // 
          // Build the runCmdOnPartition input
          //
          CtDataType[] inputDataArray;
          
          // The eight inputs follow the order of the other runCmdOnPartition calls here: a leading
          // 1, the type-model, the serial part, the 00-prefixed partition id, a 0, the command,
          // the output file and its ownership and permission settings.
          inputDataArray = new CtDataType[] {
            new CtInt32 (servnum),
            new CtString (mtms),
            new CtString (lparId),
            new CtString (system),
            new CtInt32 (0),
            new CtString ( command ),
            new CtString ( outputFile ),
            new CtString ( outputFileControl )
        };
          
        CtStructuredData rmcInput = new CtStructuredData( inputDataArray );
          
        //
        // Send the action out
        //
          
        CdaTrace.entry( "ECDAULPT",
                        "UpdateableLpar",
                        methodId,
                        "Invoking runCmdOnPartition" );

        Map[]  resp = rmc.invokeAction("runCmdOnPartition", "IBM.ServiceEvent", null, 0, rmcInput);
        CdaTrace.entry( "ECDAULPT",
                        "UpdateableLpar",
                        methodId,
                        "runCmdOnPartition returned" );

        //
        // Check the response flags
        //
        if (CdaTrace.traceRMCResponseMapArray( "ECDAULPT",
                                               "UpdateableLpar",
                                               methodId,
                                               resp ))
        {
          CdaTrace.entry( "ECDAULPT",
                          "UpdateableLpar",
                          methodId,
                          "runCmdOnPartition returned errors");
          result = 2;
        }
        else
        {
          //
          // Get the response value
          //
          int rc = ((CtInt32) resp[0].get("Rc")).getData();
          
          CdaTrace.entry( "ECDAULPT",
                          "UpdateableLpar",
                          methodId,
                          "runCmdOnPartition RMC returned: " + rc  );

          if (rc != 0)
          {
            result = -1;
          }
          // Get the action output
          else
          {
            // RcCmd is read only when the RMC rc is 0, and it is returned as it is.
            result = ((CtInt32) resp[0].get("RcCmd")).getData();

            CdaTrace.entry( "ECDAULPT",
                            "UpdateableLpar",
                            methodId,
                            "runCmdOnPartition action returned: " + result );
        
          }
          
        }
      } catch (Exception e) {
        //
        // unable to determine nvc update is required
        //
        result = -1;
        CdaTrace.error( "ECDAULPT",
                        "UpdateableLpar",
                        methodId,
                        "Exception caught",
                        e );
        
      }
      
      CdaTrace.exit ( "ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Result: " + result );    
      
      return result;
    }
    
    
    //----------------------------------------------------------------
    //
    // updateNvcCard
    //
    //-----------------------------------------------------------------
    public void updateNvcCard() throws CdaException
    {
      final String methodId = "updateNvcCard";
      
      
      CdaTrace.begin("ECDAULPT",
                     "UpdateableLpar",
                     methodId,
                     "NVC: "+ nvcLocationCode);

      try {
          
          //
          // Check validity of NVC Card
          //
          if ( nvcLocationCode == null ) {
              // A null NVC location, left when no matching card was found, makes the method return
              // without error and without any RMC call.
              CdaTrace.entry("ECDAULPT",
                              "UpdateableLpar",
                              methodId,
                              "Null NVC Card Found! Skipping update since card does not exist");
              
          } else {
              // The update runs as a fixed sequence. First comes the systemLevelActivate RMC
              // action. A FruNVC serviceable element is then created through the managed system's
              // ServiceableElementMaintenanceFactory and goes through system deactivate, service
              // lock, element deactivate and activate, service unlock and super system activate.
              // The systemLevelVerify action comes last, and the first failure stops the sequence.
              Map rpaRespArray[] = null;

              int server = 0;
              
              String action = "systemLevelActivate";
              
              //
              // Trace this action
              // 
              CdaTrace.entry("ECDAULPT",
                             "UpdateableLpar",
                             methodId,
                             "System Level Activate of NVC: "+ nvcLocationCode);

              //
              // Run the RMC action
              //
              rpaRespArray = ResourceActionUtilities.runLparResourceAction ("IBM.EssNVC", 
                                                                            action,
                                                                            storageFacilityImageMTMS, 
                                                                            nvcLocationCode, 
                                                                            null);
              
              //
              // Trace the returned values and throw an exception if the action failed
              //
              if (CdaTrace.traceRMCResponseMapArray( "ECDAULPT",
                                                     "UpdateableLpar",
                                                     methodId,
                                                     rpaRespArray))
              {
                // A true result from the response trace is treated as an error response. The catch
                // wraps the plain Exception thrown here with specifics 19.
                throw new Exception("systemLevelActivate for NVC "+ nvcLocationCode + " failed!");
              }

              // create class for FruNVC.
              FruNVC nvcFru = new FruNVC();
              HashMap nvcFrumap = new HashMap();
              nvcFrumap.put("LOCATION",nvcLocationCode);
              nvcFru.setProperties(nvcFrumap);
              // create managed system object
              // Split the MTMS into type, model and serial.
              String serial= null;
              String mtms=null;
              String model=null;
              // storageFacilityMTMS is split at its first dash and first star. For ABCD-123*SN987
              // the type is ABCD, the model 123 and the serial SN987, the three values passed to
              // getManagedSystem. A value without a dash or star fails in substring and ends in
              // the catch.
              int lastDashIdx = this.storageFacilityMTMS.indexOf("-");
              int lastStarIdx = this.storageFacilityMTMS.indexOf("*");

              mtms =  this.storageFacilityMTMS.substring(0, lastDashIdx);
              model =  this.storageFacilityMTMS.substring((lastDashIdx+1), (lastStarIdx));
              serial = this.storageFacilityMTMS.substring(lastStarIdx+1);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Type: "+mtms);

              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Model: "+model);

              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Serial: "+serial);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Creating managed system");
              
              Map infoMap = new HashMap();
              // The same info map, holding the repair type and the managed system, is passed to
              // the factory and to every FruNVC step below.
              infoMap.put("rvType", "REPAIR_PROBLEM");
              
              ManagedSystem ms = ManagedSystemManager.getManager().getManagedSystem(mtms,model,serial);
              infoMap.put("MANAGED_SYSTEM", ms);
              
              // create zSeries factory
              ServiceableElementMaintenanceFactory zFactory = (ServiceableElementMaintenanceFactory)ms.getFactory("ServiceableElementMaintenanceFactory");
              
              // create serviceable element
              zFactory.create(nvcFru, infoMap);
              
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "System Level Deactivate of NVC: "+ nvcLocationCode);
              // The steps run in this order: the service lock is set after the system deactivate
              // and released only after the element is activated again, and the super system
              // activate comes last before verification.
              nvcFru.systemLevelDeactivate(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Squadrons Level set service lock of NVC: "+ nvcLocationCode);
              nvcFru.setServiceLock(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Fru Level Deactivate of NVC: "+ nvcLocationCode);
              nvcFru.elementLevelDeactivate(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Fru Level Activate of NVC: "+ nvcLocationCode);
              nvcFru.elementLevelActivate(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Squadrons Level reset service lock of NVC: "+ nvcLocationCode);
              nvcFru.resetServiceLock(infoMap);
              
              CdaTrace.entry("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "Squadrons System Level Activate of NVC: "+ nvcLocationCode);
              nvcFru.superSystemLevelActivate(infoMap);
              
              // Trace this action
              // 
              CdaTrace.entry("ECDAULPT",
                             "UpdateableLpar",
                             methodId,
                             "System Level Verify of NVC: "+ nvcLocationCode);

              //
              // Run the RMC action
              //
              rpaRespArray = ResourceActionUtilities.runLparResourceAction ("IBM.EssNVC", 
                                                                            "systemLevelVerify",
                                                                            storageFacilityImageMTMS, 
                                                                            nvcLocationCode, 
                                                                            null);
              //
              // Trace the returned values and throw an exception if the verify failed
              //
              if (CdaTrace.traceRMCResponseMapArray( "ECDAULPT",
                                                     "UpdateableLpar",
                                                     methodId,
                                                     rpaRespArray))
              {
                throw new Exception("systemLevelVerify for NVC "+ nvcLocationCode + " failed!");
              }
              
              CdaTrace.entry("ECDAULPT",
                             "UpdateableLpar",
                             methodId,
                             "Update successful for NVC: "+ nvcLocationCode);
          
            }
           
      } catch (Exception e) {

        CdaTrace.error( "ECDAULPT", "UpdateableLpar", methodId, "Exception caught", e);

        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodId, "Re-throwing and exiting"); 
          
        // Mark a general NVC Error
        CdaException ne = new CdaException(e);
        
        // Every error, a CdaException included, is wrapped in a new CdaException with specifics
        // 19. It is non-maskable and carries the parent package's concurrency flag.
        ne.setSrcSpecifics("19");
        ne.setSrcMaskable(false);
        ne.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());
        throw ne;
      }
      CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodId, "");
    }

    
    //----------------------------------------------------------------
    //
    // Sorting method for UpdateableLpar objects
    //
    //-----------------------------------------------------------------
    public int compareTo(Object o)
    {
        final String methodId = "compareTo";
       
        int compareVal = 0;

        //
        // Trace this action
        //
        CdaTrace.begin("ECDAULPT",
                       "UpdateableLpar",
                       methodId,
                       "");
        
        // Objects of other types compare as equal. UpdateableLpar objects are ordered by
        // serverLocationCode using case-sensitive String.compareTo, so this element's location
        // code must be set.
        if (o instanceof UpdateableLpar)
        {

        //
        // Compare using the location code
        //
        UpdateableLpar rl = (UpdateableLpar) o;

        compareVal = this.serverLocationCode.compareTo(rl.serverLocationCode);
        
        } // END-IF [object is an UpdateableLpar]

        //
        // Trace the exit
        //
        CdaTrace.exit("ECDAULPT",
                      "UpdateableLpar",
                      methodId,
                      "");
       
        return(compareVal);
        
    } // END-FUNCTION [compareTo]

    
    //----------------------------------------------------------------
    //
    //
    // -- Method --
    //   joinMapArrays
    //
    // -- Description --
    //   Joins up map arrays according to attributes in the
    //   property lists
    //
    //-----------------------------------------------------------------
    protected static Map[] joinMapArrays(Map[] essServerPartitionMapArray, Map[] essServerMapArray,  Map[] storageFacilityPartitionMapArray, Map[] essNVCMapArray) throws CdaException
    {
      // Merges three RMC result arrays into the server partition maps, which are changed in place
      // and returned. The counts must have partitions equal to servers and servers at most equal
      // to storage facility partitions; otherwise nothing is joined, and the exception lists all
      // three counts. Each partition must find a server and a storage facility partition with the
      // same location code, compared ignoring case, or the join fails. A missing NVC match only
      // opens a problem.
      final String   methodId = "joinMapArrays";

      // 
      // Tracing
      //
      CdaTrace.begin("ECDAULPT",
                     "UpdateableLpar",
                     methodId,
                     "");
      
      //
      // The number of server partition records must match the number of server
      // records, and there must be at least as many storage facility partition records.
      //
      if ( ((essServerPartitionMapArray.length == essServerMapArray.length) && (essServerMapArray.length <= storageFacilityPartitionMapArray.length)))
      {
        //
        // Iterate over the partitions returned
        //
        for (int i = 0; i < essServerPartitionMapArray.length; i++)
        {
          String thisAttributeName;

          //
          // The server partition object's locationCode represents the server
          // location code
          //
          CtString essServerPartitionLocationCode = (CtString) essServerPartitionMapArray[i].get("locationCode");
          // The partition's own locationCode becomes the serverLocationCode key that
          // setAttributesFromRM reads.
          essServerPartitionMapArray[i].put("serverLocationCode", essServerPartitionLocationCode);
          
          //
          // Join together the essServer objects first using the locationCode
          // of the IBM.EssServerPartition and IBM.EssServer classes
          //
          boolean notDone = true;
          // The first server record with a matching location code wins, and later matches are not
          // examined.
          for (int j = 0; ( j < essServerMapArray.length && (notDone) ); j++)
          {
            CtString thisEssServerLocationCode = (CtString)essServerMapArray[j].get("locationCode");

            // 
            // If the location code of this server matches the location code
            // of the partition, this is the server record the partition
            // object belongs to
            //
            if (essServerPartitionLocationCode.getData().equalsIgnoreCase(thisEssServerLocationCode.getData()))
            {
              //
              // For all the attribute names in the server object copy them to
              // the server partition object if the equivalent member does not exist
              //
              for (int k =0; k < propertiesToQueryRMC_EssServer.length; k++) 
              {
                // Attributes already in the partition map are never overwritten. With the arrays
                // as declared, storageFacilityMTMS, storageFacilityImageMTMS and locationCode stay
                // as the partition reported them, and only server through powerControlSFI are
                // added from the server record.
                thisAttributeName = propertiesToQueryRMC_EssServer[k];
                
                //
                // This will not overwrite any attribute in the server
                // partition object which already has a property
                // of the same name, so duplicates will be ignored.
                //
                if ( ! essServerPartitionMapArray[i].containsKey(thisAttributeName)) 
                {
                  essServerPartitionMapArray[i].put(thisAttributeName,
				                                    essServerMapArray[j].get(thisAttributeName));
                }
              }
              
              //
              // Stop looking through the server array, condition satisfied
              //
              notDone = false;
              
            } // END-IF [this server entry is for this ess server ?]
          } // END-FOR [ess server entries]
          
          // This one has NO MATCH !?!
          if (notDone)
          {   
            throw new CdaException ("Could not find a matching record when joining IBM.EssServerPartition and IBM.EssServeron attribute locationCode");

          } // END-IF [unmatched required condition]
          
          //
          // Join together the ess_storagefacility_partition objects using the
          // locationCode of the IBM.EssStorageFacilityPartition class
          //
          notDone = true;
          // Storage facility partitions are matched on the same location code, and the matched
          // record's locationCode becomes lparLocationCode. lparLocationCode and
          // serverLocationCode can therefore differ only in letter case.
          for (int j = 0; ( j < storageFacilityPartitionMapArray.length && notDone ); j++)
          {
            //
            // Get the locationCode from the ess_storage_facility partition
            //

            CtString thisStorageFacilityPartitionLocationCode = (CtString) storageFacilityPartitionMapArray[j].get("locationCode");

            // 
            // If the location codes match, this is the storage facility partition
            // record the server partition object belongs to
            //
            if (essServerPartitionLocationCode.getData().equalsIgnoreCase(thisStorageFacilityPartitionLocationCode.getData()))
            {
              
              // retrieve the lpar location code
              essServerPartitionMapArray[i].put( "lparLocationCode",
                  storageFacilityPartitionMapArray[j].get("locationCode"));
                             
              //
              // For all the attribute names in the ESS_STORAGE_FACILITY_PARTITION
              // object copy the values into the server partition object IFF the
              // equivalent member does not already exist in it
              //
              for (int k =0;
                   (k < propertiesToQueryRMC_EssStorageFacilityPartition.length);
                   k++) 
              {
                // With the arrays as declared, lparName is already present from the server record,
                // so only managedSystemMTMS is added from this record.
                thisAttributeName = propertiesToQueryRMC_EssStorageFacilityPartition[k];

                if ( ! essServerPartitionMapArray[i].containsKey(thisAttributeName)) 
                {
                  essServerPartitionMapArray[i].put(thisAttributeName,
				                                    storageFacilityPartitionMapArray[j].get(thisAttributeName));
                }
              }
              
              //
              // Match found
              //
              notDone = false;
              
            } // END-IF [ess_storage_partition object is for this server ?] 
          } // END-FOR [ess_storage_partition objects]
          
          // This one has NO MATCH !?!
          if (notDone)
          {   
            throw new CdaException ("Could not find a matching record when joining IBM.EssStorageFacilityPartition and IBM.EssServeron attribute lparName");
          } // END-IF [unmatched required condition]

          
          //
          // Join together the ess_nvc objects using the attributes
          // in the IBM.EssServerPartition object
          //
          if (essNVCMapArray != null && essNVCMapArray.length > 0)
          {
            //
            // Get the ess_server_partition's managedSystemMTMS and server properties
            //
            CtString lparEnclosureMTMS = (CtString) essServerPartitionMapArray[i].get("managedSystemMTMS");
            // The NVC join runs only when NVC records are given. It matches on the
            // managedSystemMTMS just added, compared ignoring case, and on the server number.
            CtInt32 thisLparServer = (CtInt32) essServerPartitionMapArray[i].get("server");

            //
            // Perform the join 
            //
            notDone = true;
            for (int j = 0; ( j < essNVCMapArray.length && notDone ); j++)
            {
              //
              // Get the enclosure MTMS and server of the NVC object
              //
              CtString thisNvcEnclosureMTMS = (CtString) essNVCMapArray[j].get("enclosureMTMS");
              CtInt32 thisNvcServer = (CtInt32) essNVCMapArray[j].get("server");

              // 
              // If their MTMS numbers match and servers match... then join the objects together
              //
              if (lparEnclosureMTMS.getData().equalsIgnoreCase(thisNvcEnclosureMTMS.getData()) && 
                 (thisLparServer.getData() == thisNvcServer.getData()))
              {
                // 
                // Add the locationCode of the NVC to the server partition object
                // 
                essServerPartitionMapArray[i].put( "nvcLocationCode",
                                                   essNVCMapArray[j].get("locationCode"));
             
              
                //
                // For all the attribute names in the ESS_NVC
                // object copy the values into the server partition object IFF the
                // equivalent member does not already exist in it
                //
                for (int k=0; (k < propertiesToQueryRMC_EssNVC.length); k++) 
                {
                  // enclosureMTMS is the only NVC attribute added from the array as declared,
                  // since server and locationCode are already present. The NVC's own location goes
                  // under nvcLocationCode instead.
                  thisAttributeName = propertiesToQueryRMC_EssNVC[k];
                
                  if ( ! essServerPartitionMapArray[i].containsKey(thisAttributeName)) 
                  {                            
                    essServerPartitionMapArray[i].put(thisAttributeName, essNVCMapArray[j].get(thisAttributeName));
                  }
                }
              
                //
                // Match found
                //
                notDone = false;
              
              } // END-IF [ess_nvc object is for this server ?] 
            } // END-FOR [ess_nvc objects]
          
            // This one has NO MATCH !?!
            if (notDone)
            {   
              // A partition without an NVC does not fail the join. A problem is opened against the
              // storage facility image, a failure to open it is only traced, and the loop moves on
              // to the next partition.
              String          enclosureMTMS = lparEnclosureMTMS.getData();
              int             server = thisLparServer.getData();
              String          text = "Missing NVC in enclosure: " + enclosureMTMS + " server: " + server;
              CdaTrace.smallBanner("ECDAULPT", "UpdateableLpar", methodId, text );  

              //
              // Create and send a problem report against the storage facility image
              // 
              try
              {
                CdaException     missingReportContentsException  = new CdaException ("Could not find a matching record when joining IBM.EssStorageFacilityPartition and IBM.EssNVCon attribute lparName",
                                                                                   "6", "0", true, true, "1B");
                CdaProblem.openProblem(((CtString)essServerPartitionMapArray[i].get("storageFacilityImageMTMS")).getData(), missingReportContentsException, text);
              } catch (Exception e)
              {
                CdaTrace.smallBanner("ECDAULPT", "UpdateableLpar", methodId,
                                     "Could not open problem: " + e.getMessage() );
                CdaTrace.error("ECDAULPT", "UpdateableLpar", methodId, "Could not open problem: ", e);
              }    
            } // END-IF [unmatched required condition]
          } // END-IF [NVC array of records populated ?]
        } // END-FOR [essServerPartitionMapArray records]
      
        //
        // Trace the end of the action 
        // 
        CdaTrace.exit("ECDAULPT", "UpdateableLpar", methodId, "");
      
        return(essServerPartitionMapArray);
     } else {
          
       // Cannot map up the records to one another, mismatch
       throw new CdaException("Information mismatch between IBM.EssStorageFacilityPartition"
	                            + " ("+ String.valueOf(storageFacilityPartitionMapArray.length) + " records), " +
                                "IBM.EssServer" +
                                " ("+ String.valueOf(essServerMapArray.length) + "records), " + 
                                "IBM.EssServerPartition" +
                                " ("+ String.valueOf(essServerPartitionMapArray.length) + " records ), ");
      } 
    }
    
    //----------------------------------------------------------------
    //
    // getLparLocationCode
    //
    //-----------------------------------------------------------------
    public String getLparLocationCode()
    {
        final String methodId = "getLparLocationCode";
        CdaTrace.inout ("ECDAULPT", "UpdateableLpar", methodId, lparLocationCode);
        return lparLocationCode;
    }

    
    //----------------------------------------------------------------
    //
    // getServerLocationCode
    //
    //-----------------------------------------------------------------
    public String getServerLocationCode()
    {
        final String methodId = "getServerLocationCode";
        CdaTrace.inout ("ECDAULPT", "UpdateableLpar", methodId, serverLocationCode);
        return serverLocationCode;
     }

    
    //----------------------------------------------------------------
    //
    // skipUpdate
    //
    // 
    //-----------------------------------------------------------------
    public boolean getSkipUpdate()
    {
        final String methodId = "getSkipUpdate";
        CdaTrace.inout ("ECDAULPT", "UpdateableLpar", methodId, String.valueOf(skipUpdate));
        return this.skipUpdate;
    }    

    //----------------------------------------------------------------
    //
    // NOOP
    //
    // 
    //-----------------------------------------------------------------
    public void setSkipUpdateElementOfType(MmUpdateableElement rme)
    {
        final String methodId = "setSkipUpdateElementOfType";
        CdaTrace.inout ("ECDAULPT", "UpdateableLpar", methodId, "NO-OP");
    }    

   /**
    * Asks IBM.ManagedNode, in an LC session, for the node whose LParID, HWModel and HWSerialNum
    * match this LPAR, and reports whether its value is 1. Every error, an empty result included,
    * is traced, and the flag is returned as it stood, which is false unless an earlier value set
    * it.
    */
   public static boolean isLparUp( String _machine, String _lparId)
   {
       RMCResourceServiceImpl  cService = new RMCResourceServiceImpl();
       HashMap environment = new HashMap();  
       int numLPAR = 1;
       boolean lparup = false;
       String methodName = "isLparUp";
       CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"");


       try
       {
           Vector dynamicAttrs = new Vector();
            // Set up the environment
           environment.put("className", "IBM.ManagedNode");
           environment.put("sessionScope", "LC");
            // For ABCD-123*SN987-L4, the model is everything before the last star, ABCD-123, and
            // the serial is the part between the last star and the last dash, SN987.
            int machineEnd = _machine.lastIndexOf("*");
           int detailStart = _machine.lastIndexOf("-");
           String serverMt = _machine.substring(0, machineEnd);
           String cecMs = _machine.substring(machineEnd+1, detailStart);
            String queryStr = new String("LParID == '" + _lparId + "' && HWModel == '" + serverMt + "' && HWSerialNum == '" + cecMs + "'");

            dynamicAttrs.add("Status");

           cService.setEnvironment(environment);
           
           HashMap mapAttrs = new HashMap();
            mapAttrs.put("Dynamic",dynamicAttrs);
           // Only the dynamic Status attribute is requested for the matching nodes.
           Collection rmcData = cService.findByCriteria(queryStr, mapAttrs,null);
           
           CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Query =" + queryStr + " on " + "IBM.ManagedNode" + " with SCOPE = LC, Returned " + String.valueOf(rmcData.size()) +" element(s)." );
           if ( rmcData.size() <=0 )
               throw new CdaException("Can not identify the machine we are rebooting");
           // Now walk through the collection
           Iterator iter = rmcData.iterator();
           while(iter.hasNext() && (!lparup))
           {  
               
               RMCResourceServiceDataBean e = (RMCResourceServiceDataBean ) iter.next();
                // A bean without Status throws, and the catch turns that into the current flag
                // value.
                if (e.getProperty( (String) dynamicAttrs.firstElement() ) != null ){
                    
                Map nodeProps = e.getProperties();
                Iterator keys = nodeProps.keySet().iterator();
                
                // trace each property and read the status from it
                CdaTrace.entry( "ECDAULPD", "UpdateableLpar",methodName,"ManagedNode[" + numLPAR + "] :");
                while(keys.hasNext())
                {
                    String key = (String) keys.next();
                    CdaTrace.entry( "ECDAULPD", "UpdateableLpar",methodName,"\t" + key + " : " + nodeProps.get( key ));  
                    // Every property value is cast to CtUint32, and the flag is overwritten for
                    // each key, so the last key iterated decides. A value of another type ends the
                    // walk in the catch. The outer loop stops at the first node that reads as up.
                    BigInteger UpState = ( (CtUint32) nodeProps.get( key )).getData();
                    lparup = UpState.equals(new BigInteger("1"));
                }
                
                // Increment our counter for the number of nodes we are processing
                numLPAR  += 1;

                }else{
                   throw new RmcException("Query result is empty!");      
                }
           }
       }
       catch(Exception e)
       {
           CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,e.getMessage(), e);
       }
       CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,String.valueOf(lparup));
       return lparup;
   }

  /** 
   * method to shut down an LPAR immediately
   */
    public static void powerOff( String _machine, String _lparName )
       throws CdaException
    {
        String methodName = "powerOff";
        CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"");
        
        // Runs chsysstate on managed system _machine with -o shutdown --immed for the LPAR named
        // _lparName, and any exit code other than 0 throws.
        StringBuffer shutdown = new StringBuffer();
        shutdown.append( "/opt/hsc/bin/chsysstate" );
        shutdown.append( " -r lpar -m ");
        shutdown.append( _machine);
        shutdown.append( " -n ");
        shutdown.append( _lparName );
        shutdown.append( " -o shutdown --immed ");
           
        CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Executing :" + shutdown.toString());
        ProcessRunner processRunner = new ProcessRunner( shutdown.toString());
        
        try
        {      
            int rc = processRunner.run();
            
            if ( rc != 0 )
            {
                CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Power Off failed: " +  rc  );
               throw new CdaException("Power Off failed: " +  rc  );
            }
        } catch ( Exception e )
        {
            CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,e.getMessage(), e);
            CdaException cdaExp = null;
            if ( e instanceof CdaException )
                cdaExp = (CdaException) e;
            else
                cdaExp = new CdaException( e );
            throw cdaExp;
        }
        finally
        {
            CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"");
        }
        
    }

    /** 
     * method to power on an LPAR
     */
      public static void powerOn( String _machine, String _lparName )
         throws CdaException
      {
          String methodName = "powerOn";
          CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"");
          
          // Powers on with -o on, passing the LPAR name both after -f and after -n, and any exit
          // code other than 0 throws.
          StringBuffer powerOn = new StringBuffer();
          powerOn.append( "/opt/hsc/bin/chsysstate" );
          powerOn.append( " -r lpar -m ");
          powerOn.append( _machine);
          powerOn.append( " -o on -f ");  
          powerOn.append( _lparName);
          
          powerOn.append( " -n ");
          powerOn.append( _lparName );
          
          CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Executing :" + powerOn.toString());
          ProcessRunner processRunner = new ProcessRunner( powerOn.toString());
          try
          {      
              int rc = processRunner.run();
              
              if ( rc != 0 )
              {
                  CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Power On failed: " +  rc  );
                 throw new CdaException("Power On failed: " +  rc  );
              }
          } catch ( Exception e )
          {
              CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,e.getMessage(), e);
              CdaException cdaExp = null;
              if ( e instanceof CdaException )
                  cdaExp = (CdaException) e;
              else
                  cdaExp = new CdaException( e );
              throw cdaExp;
          }
          finally
          {
              CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"");
          }
      }


  public  boolean isLparBootedAixOnly()
 {
    boolean booted = false;
    return booted;
 }
  
  /**
   * Returns the trimmed VRMF of imageName, or null when rc 2 says there is no code in that image.
   * A ResponseError, any other non-zero rc and any other failure throw a CdaException.
   */
  public String queryLibraryLevel(String imageName) 
      throws CdaException 
   {
       Map results[] = null;
       String level = null;
       Map result;
       String methodName = "queryLibraryLevel";
       CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI, image: "+ serverLocationCode+" , "+ storageFacilityImageMTMS+" , "+ imageName);
      
       CtDataType[] parameterList = new CtDataType[1];
       parameterList[0] = new CtString(imageName);
       try {
           // The queryLibraryLevel action on IBM.EssServerPartition takes the image name as its
           // only input. updateElementInstall compares the result for the image next with the
           // package VRMF.
           results = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition",
                   "queryLibraryLevel", storageFacilityImageMTMS, serverLocationCode, parameterList );
           
           // Only the first response is read. An empty results array fails here and also throws.
           result = results[0];
           if (null != result.get("ResponseError")) {
               CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Failed retrieving code level on LPAR " + serverLocationCode + " - " + (String) result.get("ResponseError"));         
               throw new CdaException("Failed retrieving code level on LPAR " + serverLocationCode + " - " + (String) result.get("ResponseError"));
           } else {
               int rcQuery = ((CtInt32)result.get("rc")).getData();
               if (rcQuery == 2 ) {  // No Code present here
                   CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodName, "No code found in "+imageName+" LPAR: "+ lparLocationCode);
               }
               else if ( rcQuery != 0 ) {                  
                   CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "rc='"+rcQuery+"' Failed retrieving code level on LPAR: " + serverLocationCode);
                   throw new CdaException("queryLibraryLevel "+imageName+"Failed-LPAR: "+serverLocationCode);
               }
               else {
                   // The VRMF is trimmed before it is returned, so surrounding blanks from the RM
                   // do not spoil the equals test in updateElementInstall.
                   level = ( (CtString)result.get("VRMF") ).getData().trim();
                   CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodName, "Found code in "+imageName+" LPAR: "+ lparLocationCode+" - "+level);
               }
           }
       } catch (Exception e) {
           CdaTrace.error( "ECDAULPT", "UpdateableLpar", methodName, "Failed retrieving code level on LPAR " + serverLocationCode, e);  
           throw (e instanceof CdaException) ? (CdaException) e : new CdaException(e);
       } 
 
      return level;
   }
  
  /* 
   *   Returns the code level running at the LPAR
   */
   public String getRunningCode(String imageName) 
       throws CdaException 
   {
       Map results[] = null;
       Map result;
       String level = null;
       String methodName = "getRunningCode";
       CdaTrace.begin("ECDAULPT", "UpdateableLpar", methodName, "LPAR, SFI, image: "+ serverLocationCode+" , "+ storageFacilityImageMTMS+" , "+ imageName);

       CtDataType[] parameterList = new CtDataType[1];
       parameterList[0] = new CtString(imageName);
       try
       {
           // Unlike queryLibraryLevel, any non-zero rc here is an error, so an image without
           // running code throws. monitorReboot relies on this, using the call as a readiness
           // probe.
           results = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition",
		   "queryRunningImageLevel", storageFacilityImageMTMS, serverLocationCode, parameterList );
               
           result = results[0];
           if (null != result.get("ResponseError")) {
               CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "Failed retrieving running code on LPAR " + serverLocationCode + " - " + (String) result.get("ResponseError"));
               throw new CdaException("Failed retrieving running code on LPAR " + lparLocationCode + " - " + (String) result.get("ResponseError"));
           }
           int lparrc =((CtInt32)result.get("rc")).getData();
           if (lparrc != 0) {
               CdaTrace.error("ECDAULPT", "UpdateableLpar", methodName, "rc='"+lparrc+"' Failed retrieving running code on LPAR: " + serverLocationCode);
               throw new CdaException("getRunningCode "+imageName+"Failed-LPAR: "+serverLocationCode);
           }
           else {
               level = ( (CtString)result.get("VRMF") ).getData().trim();
               CdaTrace.entry( "ECDAULPT", "UpdateableLpar", methodName, "Running code "+imageName+" LPAR: "+ lparLocationCode+" - "+level);
           }
       
       } catch ( Exception e )  {
             CdaTrace.error( "ECDAULPT", "UpdateableLpar", methodName, e.getMessage(), e );
           CdaException cdaExp = null;
             if ( e instanceof CdaException )
                 cdaExp = (CdaException) e;
             else
                cdaExp = new CdaException( e );
          // All failures carry specifics 1A and are non-maskable. isUpdateRequired catches them
          // and leaves its result UNDETERMINED.
          cdaExp.setSrcSpecifics("1A");
          cdaExp.setSrcMaskable(false);
          CdaTrace.exit( "ECDAULPT", "UpdateableLpar", methodName, "");
          throw cdaExp;
       }
       return level;
   }

  /**
   * Answers whether an AIX ML or PTF package of the same update group will update the AIX on this
   * server. It asks each UpdateableLpar element of those packages with the same server location
   * code, compared ignoring case, for isUpdateRequired. Anything but FALSE counts as modified, so
   * an UNDETERMINED sibling counts, and any exception during the scan also answers true. Efix
   * packages are not considered.
   */
  public boolean osGetsModifiedByUpdate()
 {
    boolean modifiedByOS = false;
    String methodName = "osGetsModifiedByUpdate";
    CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"");
    
    LinkedList efixElements = null;
    ListIterator efixUpdateIter = parentPackage.getParentUpdateGroup().getUpdatePackageList().listIterator(0);
    
    
    while (( !modifiedByOS ) && ( efixUpdateIter.hasNext() ) )
    {
        CdaUpdatePackage updPackage = (CdaUpdatePackage)efixUpdateIter.next();
        if ( updPackage.getPackageType().equalsIgnoreCase( CdaSD.CDA_UPDATE_PACKAGE_AIX )
           || updPackage.getPackageType().equalsIgnoreCase( CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)
        )
        {
         
            try
            {
                try
                {
                    // The current element list is tried first; if that throws, the list is built
                    // and read again. A failure of both is ignored here and leaves efixElements as
                    // it was, and a null list then fails in the outer catch, answering true.
                    efixElements = updPackage.getElementList();
                } catch (Exception e) {
                   try
                   {
                      updPackage.buildElementList();
                      efixElements = updPackage.getElementList();
                   } catch (Exception ex) {
                   }
                }   
                
                
                ListIterator efixElementIter = efixElements.listIterator(0);
                // Hit all of our elements in this package
                while ((!modifiedByOS) && (efixElementIter.hasNext())) {
                    MmUpdateableElement aixElement = (MmUpdateableElement)efixElementIter.next();
                    if ( ( aixElement instanceof UpdateableLpar )
                      && ( serverLocationCode.equalsIgnoreCase( ((UpdateableLpar)aixElement).serverLocationCode )  ) )
                    {
                        if ( !( ((UpdateableLpar)aixElement).isUpdateRequired().equalsIgnoreCase( CdaSD.FALSE )) )
                        {
                            modifiedByOS = true;
                            break;
                        }
                    }
                }
             } catch (Exception e) {
                 // Assume the worst if nothing is set
                 modifiedByOS = true;
                 // A package whose elements cannot be scanned ends the whole scan with true; the
                 // break leaves the package loop.
                 break;
             } 
           }
       }
       
      CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,String.valueOf( modifiedByOS) );
      return modifiedByOS;
   }


    /**
     * Runs sync on the LPAR twice, waiting 20 seconds after each success, and never throws. A
     * non-zero RcCmd, a missing response or any other error ends the passes and is replaced by a
     * five-minute wait. Example: two clean passes take about 40 seconds, while a failure on the
     * first pass costs five minutes and skips the second sync.
     */
    public static void syncFileSystem( String _lparName ) {
        String methodName = "syncFileSystem";
        
        CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"" );  
        
        
        int cTime = 300000; 					// time to sleep 300000 = 5 min
        int sTime = 20000; 						// 20000 = 20 sec
        
        try
        {
        	for (int i = 0 ; i < 2 ; i++)
        	{
        		Map responses[] = callSyncOnLpar(_lparName);
        		Map map = null;
        		CtString rm1 = null;
        		map = responses[0];
        		rm1 =  (CtString) map.get("RetStr1");
        		if (rm1 != null)
        		{
        			CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Received answer :" + rm1.getData() );
        		}
        		int rcCmd = ((CtInt32)map.get("RcCmd")).getData(); // rc of the sync command
        		if (rcCmd != 0) {
        			CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"rc='" + rcCmd + "' message: " + rm1.getData());
        			CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"Sync Failed-LPAR: " + _lparName );
        			throw new CdaException("Sync Failed-LPAR: " + _lparName);
        		}
        		else
        		{
        			CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Sync LPAR: " + _lparName );
        			try	{
        				Thread.sleep(sTime); 
        			}
        			catch (Exception ex) { CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Waiting time interrupted");}
        		}
        	}
        } catch (Exception e)
        {
            CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Error trying to sync file system - will try to wait " + cTime/60000 + " min to let enough time for File System flush");
            try {
                Thread.sleep(cTime);
            } catch( Exception ex )
            {
                CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName,"Waiting time interrupted", ex );
            }
        }
    }

    /**
     * Sends the sync command to the partition through runCmdOnPartition of IBM.ServiceEvent in an
     * SR session and returns the raw response maps unchecked. Its trace entries use the name
     * syncFileSystem.
     */
    public static Map[] callSyncOnLpar( String _lparName )
       throws CdaException
    {
        String methodName = "syncFileSystem";
        
        CdaTrace.begin( "ECDAULPT", "UpdateableLpar",methodName,"" );  
        Map responses[];
        try{
            RMCClassServiceImpl cService = null;
                        
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Creating cService instance" ); 
            cService = new RMCClassServiceImpl();
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Creating HashMap" );
            HashMap env = new HashMap();  

            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Setting SR_SCOPE" );  
            // Set the environment "sessionScope" to "SR" to get an RMC Session
            env.put( "sessionScope",  "SR" );
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Setting Environment" );
            cService.setEnvironment(env);
    
            // Split the LPAR name into machine type, model, serial number and LPAR id
            int systemStart = _lparName.indexOf( "-" );
            int systemEnd 	= _lparName.lastIndexOf( "*" );
            int serverIdx 	= _lparName.lastIndexOf( "-" );
            // Parsing as in touchNoCtposti: for ABCD-123*SN987-L4 the type is the four characters
            // before the first dash and the model runs to the last star, giving ABCD-123. The
            // serial runs to the last dash, giving SN987. The id skips one character after the
            // last dash and gets a 00 prefix, giving 004.
            String same 		= _lparName.substring( systemStart - 4, systemStart );
            String different 	= _lparName.substring( systemStart + 1, systemEnd );
            
            String serverType 		= same;
            String serverModel		= different;
            String serverMt 		= same  + "-" + different;
            String cecMt 			= serverMt;
            String cecMs 			= _lparName.substring( systemEnd + 1,serverIdx );
            String lparId1 			= _lparName.substring( serverIdx + 2 );
            String lparId 			= "00"+ lparId1;
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"ServerType: " + serverType );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"ServerModel: " + serverModel );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"ServerMt: " + serverMt );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"cecMt: " + cecMt  );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"cecMs: " + cecMs );
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"lparId: " + lparId );
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Setting up CtDataType parameterList" );  
            CtDataType parameterList[] = new CtDataType[8]; 
            parameterList[0] = new CtInt32(1);
            parameterList[1] = new CtString(cecMt);
            parameterList[2] = new CtString(cecMs);
            parameterList[3] = new CtString( lparId );
            parameterList[4] = new CtInt32(0);
            parameterList[5] = new CtString("sync");                  
            parameterList[6] = new CtString("sunc.out");
            parameterList[7] = new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system");              
              
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Setting up actionData" );
            CtStructuredData actionData = new CtStructuredData( parameterList );          
            
            String actionName = "runCmdOnPartition";
            String beanClassName = "IBM.ServiceEvent";
            String[] query = null;
            int responseType = 0;
            
            CdaTrace.entry( "ECDAULPT", "UpdateableLpar",methodName,"Calling cService.invokeAction" );
            responses = cService.invokeAction( actionName, beanClassName, query, responseType, actionData );
        }catch(Exception ex)
        {
            CdaTrace.error( "ECDAULPT", "UpdateableLpar",methodName, ex.getMessage(), ex );
            CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"" );
            throw new CdaException( ex );
        }
        CdaTrace.exit( "ECDAULPT", "UpdateableLpar",methodName,"" );
        return responses;
     }

	/**
	 * Set through setSquadronUpdateIsQuiescing. When true, the SFI phases skip quiesce, reboot,
	 * norsStart reset and resume, and the application deactivate phase only applies the memory
	 * update.
	 */
	protected boolean squadronUpdateIsQuiescing = false;
	
	/**
	 * Performs touch or removes the file /var/adm/ras/no_ctposti
	 * on an LPAR
	 * 
	 * @param  lparLocCode   the location code of the target LPAR
	 * @param  touchFlag     true = touch, false = rm
	 * @return a Map[] Containing the response to the RMC action
	 * @throws CdaException
	 */
	public static Map [] touchNoCtposti(String lparLocCode, boolean touchFlag)
	throws CdaException
	{
		String command = null;
		Map [] epkgResponse = null;
		final String METHOD_NAME = "touchNoCtposti";
		
		// Entry Tracing
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");
		CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "lparLocationCode: " + lparLocCode );
		
		// Format the command we are going to run.
		try {
			// touchFlag selects between creating the no_ctposti file and removing it. The response
			// maps are returned unchecked, so the caller reads RcCmd and RetStr1, as installImage
			// does.
			if( touchFlag ) {
				command = "touch /var/adm/ras/no_ctposti";
			}
			else {
				command = "rm /var/adm/ras/no_ctposti";
			}
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Creating cService instance");  
			RMCClassServiceImpl cService = new RMCClassServiceImpl();
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Creating HashMap");
		    HashMap hashMap = new HashMap();
		    CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Setting SR_SCOPE");
		    hashMap.put("sessionScope", "SR");
		    CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Setting Environment");
		    cService.setEnvironment(hashMap);

		    /* Parse the LPAR location code */
		    int firstDash       = lparLocCode.indexOf( "-" );
			int lastStar        = lparLocCode.lastIndexOf( "*" );
			int lastDash        = lparLocCode.lastIndexOf( "-" );
			
			String serverType      = lparLocCode.substring( (firstDash - 4),      firstDash );
			String serverModel     = lparLocCode.substring( (firstDash + 1),      lastStar );
			String serverMt        = serverType + "-" + serverModel;
			String cecMs           = lparLocCode.substring( (lastStar + 1),       lastDash );
			String lparLparId      = lparLocCode.substring( (lastDash + 2) );
			String lparId          = "00" + lparLparId;
			String cecMt           = serverMt;
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "ServerType: " + serverType);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "ServerModel: " + serverModel);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "ServerMt: " + serverMt);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "cecMt: " + cecMt);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "cecMs: " + cecMs);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "lparId: " + lparId);
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Setting up CtDataType parameterList");
			CtDataType [] parameterList = new CtDataType[1];
			parameterList[0] = new CtString(lparId);
			
			// The input layout for runCmdOnPartition used throughout this class: a leading 1, the
			// type-model, the serial part, the 00-prefixed partition id, a 0, the shell command,
			// the output file name and its ownership and permission settings.
			CtDataType [] dataList = new CtDataType[8];
	        
	        dataList[0] = new CtInt32(1);
	  		dataList[1] = new CtString(cecMt);
	  		dataList[2] = new CtString(cecMs);
	  		dataList[3] = new CtString(lparId);
	  		dataList[4] = new CtInt32(0);
	  		dataList[5] = new CtString(command);
	  		dataList[6] = new CtString("cdaNoCtposti.out");
	  		dataList[7] = new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system");
	  		CtStructuredData actionData = null;
	  		
	  		CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Setting up actionData");
	  		actionData = new CtStructuredData(dataList);
	  		
	  	    // Make the RM call
	  		String rmcClassName = "runCmdOnPartition";
			String namespace = "IBM.ServiceEvent";
			String [] conditionNames = null;
			int timeOut = 0;
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Calling cService.invokeAction");  
	  		epkgResponse = cService.invokeAction( rmcClassName , namespace , conditionNames , timeOut , actionData );
		}
		catch( Exception e ) {
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, e.getMessage(), e );
			CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");	
			throw new CdaException(e);
		}
		
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");
		return epkgResponse;
	}
	
	/**
	 * Get the CPSS status of the given LPAR and scope
	 * 
	 * @param  lparLocCode  location code of the target LPAR
	 * @param  scope  context of the status
	 * @return a int containing the CPSS status
	 * @throws CdaException
	 */
	public static int getCpssStatus( String lparLocCode, String scope )
	throws CdaException
	{
		int numericResult = 100;
		int errorCount	  = 0;

		// Both inputs of getServerStatus are CtInt32 zeros.
		CtInt32 [] args = new CtInt32[2];
		args[0] = new CtInt32(0);
		args[1] = new CtInt32(0);
		

		final String METHOD_NAME = "getCpssStatus";

		// Entry Tracing
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");

		try {
			/* Issue the RM call to the ESS server   */
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Calling RM - getServerStatus");

			// scope is passed as the SFI argument and lparLocCode as the location. The callers
			// here pass the server location code and the image MTMS.
			Map [] statusResponse = ResourceActionUtilities.runLparResourceAction("IBM.EssServer", "getServerStatus", scope, lparLocCode, args);

            if (statusResponse.length > 0) {
	            // errorCount is used only as the index 0, so the first response map is the one
	            // read.
	            Map responseMap = statusResponse[errorCount];
	            String errorMsg = (String)responseMap.get("ResponseError");
				if (errorMsg != null)
				{
					CdaTrace.error("ECDAULPT", 
							"UpdateableLpar", 
							METHOD_NAME, 
							"Query Failed on LPAR: " + lparLocCode ); 

					throw new CdaException("Query Failed. LPAR: " + lparLocCode );
				}
				// A missing serverStatus key fails in getData, and the catch below wraps the
				// error.
				numericResult = ((CtInt32)responseMap.get("serverStatus")).getData();
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "serverStatus= " + numericResult + " = " + cpssStatusToString(numericResult) );
			}
            else 
            {
				CdaTrace.error("ECDAULPT", 
							"UpdateableLpar", 
							METHOD_NAME, 
							"Query Failed on LPAR: " + lparLocCode ); 
				
				throw new CdaException("Query Failed. LPAR: " + lparLocCode );

            }

		}
        catch (Exception e)
        {
            CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, e.getMessage(), e );
            CdaException cde;
            if( e instanceof CdaException ) {
            	cde = (CdaException) e;
            }
            else {
            	cde = new CdaException( e );
            }
            // All failures carry specifics 18 and are non-maskable. quiesceLpar later replaces the
            // specifics with 10, while the polling in updateApplicationActivate catches these
            // errors and keeps polling.
            cde.setSrcSpecifics("18");
            cde.setSrcMaskable(false);
            CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");
			throw cde;
        }
        CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, "CPSS Status: " + cpssStatusToString(numericResult) );
        return numericResult;
	}
	
	public static String cpssStatusToString( int status)
	{
	
		String statusString = "Unknown";
        final String METHOD_NAME = "cpssStatusToString";
		
		// Entry Tracing
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");

		// Used only for trace and exception text; no decision in this class depends on the string.
		switch (status) {
			case CPSS_STATUS_ONLINE:
				statusString = "Online";
				break;
			case CPSS_STATUS_OFFLINE:
				statusString = "Offline";
				break;
			case CPSS_STATUS_RESUMING:
				statusString = "Resuming";
				break;
			case CPSS_STATUS_QUIESCING:
				statusString = "Quiescing";
				break;
			case CPSS_STATUS_FENCED:
				statusString = "Fenced";
				break;
			default:
				statusString = "Unknown";
				break;
		}

		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, statusString); 
		return statusString;
	}
	
	public void resetUpdateRequired()
	{
		CdaTrace.inout("ECDAULPT", "UpdateableLpar", "resetUpdateRequired", "");
		// Puts the cached result back to UNDETERMINED so the next isUpdateRequired call computes
		// it again. Until then, the phases treat the element as needing an update.
		setUpdateRequired(CdaSD.UNDETERMINED);
	}

	/**
	 * isUpdateRequired calls this only for AIX efix packages. As in osGetsModifiedByUpdate, a
	 * sibling that reports UNDETERMINED counts as being updated.
	 */
	public boolean sfiGetsModifiedByUpdate()
	{
		/* This function determines if any of the SFIs on this LPAR (according to its
		 * serverLocationCode), are being modified by the packages of the current update group.
		 */
		final String METHOD_NAME = "sfiGetsModifiedByUpdate";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, "");
		boolean updateIncludingSfi = false;
		LinkedList updateElementList = null;

		/* Go through looking for SFI packages in the update group */
		ListIterator updatePackageIterator = parentPackage.getParentUpdateGroup().getUpdatePackageList().listIterator(0);

		while ((updateIncludingSfi == false) && updatePackageIterator.hasNext()) {
			CdaUpdatePackage currentPackage = (CdaUpdatePackage) updatePackageIterator.next();

			/* 
			 * Skip all packages except the SFI packages.
			 */
			if (!currentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
				continue;
			}

			try {
				/*
				 * Get the list of Updateable elements from the SFI package
				 * Try the current list first. If that fails then generate a
				 * new list
				 */
				try {
					// As in osGetsModifiedByUpdate, a failing read falls back to building the
					// list. If both fail, the list stays null or keeps the previous package's
					// list, and a null list fails in the catch below, answering true.
					updateElementList = currentPackage.getElementList();
				} catch (Exception e) {
					try {
						currentPackage.buildElementList();
						updateElementList = currentPackage.getElementList();
					} catch (Exception e1) {
					}
				}
				

				/*
				 * Go through the list of updateable elements in the SFI
				 * package and see if this SFI is being updated
				 */
				ListIterator updateElementIterator = updateElementList.listIterator(0);

				while ((updateIncludingSfi == false) && updateElementIterator.hasNext()) {
					MmUpdateableElement currentUpdateElement = (MmUpdateableElement) updateElementIterator.next();

					if (currentUpdateElement instanceof UpdateableLpar) {
						UpdateableLpar tempUpdateableLpar = (UpdateableLpar) currentUpdateElement;

						/*
						 * Is the current Updateable LPAR an SFI on this LPAR??
						 */
						if (this.serverLocationCode.equalsIgnoreCase(tempUpdateableLpar.serverLocationCode)) {
							/*
							 * OK, this SFI is currently being considered for
							 * this update - but what was the fix update
							 * analysis for this SFI?
							 */
							if( !(tempUpdateableLpar.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) ) {
								updateIncludingSfi = true;
							}
						}
					}
					
				}
			} catch (Exception e) {
				/*
				 * This current SFI package is giving us trouble. Assume it
				 * includes an update for the SFI on this LPAR.
				 */
				updateIncludingSfi = true;
			}
		}

		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, String.valueOf(updateIncludingSfi));
		return updateIncludingSfi;
	}
	
	public boolean isSquadronUpdateIsQuiescing() {
		return squadronUpdateIsQuiescing;
	}
	
	public void setSquadronUpdateIsQuiescing(boolean squadronUpdateIsQuiescing) {
		this.squadronUpdateIsQuiescing = squadronUpdateIsQuiescing;
	}
	
	/**
	 * Enables or disables the power interruption checks on an LPAR
	 * 
	 * @param lparLocCode
	 * @param enable
	 * @return the return code of the command run on the LPAR
	 * @throws CdaException
	 */
	public static int setSfiCodeCheckspowerInterruptions( String lparLocCode, boolean enable ) 
	throws CdaException
	{
		String command = null;
		Map [] epkgResponse = null;
		int returnCode = -1;
		final String METHOD_NAME = "setSfiCodeCheckspowerInterruptions";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, lparLocCode + "," + String.valueOf(enable));
		
	    /* Parse the LPAR location code */
	    int firstDash       = lparLocCode.indexOf( "-" );
		int lastStar        = lparLocCode.lastIndexOf( "*" );
		int lastDash        = lparLocCode.lastIndexOf( "-" );
		
		// The location code is split as in touchNoCtposti. A code without the expected dash and
		// star fails here, outside the try, with a StringIndexOutOfBoundsException rather than a
		// CdaException.
		String serverType      = lparLocCode.substring( (firstDash - 4),      firstDash );
		String serverModel     = lparLocCode.substring( (firstDash + 1),      lastStar );
		String serverMt        = serverType + "-" + serverModel;
		String cecMs           = lparLocCode.substring( (lastStar + 1),       lastDash );
		String lparLparId      = lparLocCode.substring( (lastDash + 2) );
		String lparId          = "00" + lparLparId;
		String cecMt           = serverMt;

		// Format the command we are going to run.
		if( enable == true ) {
			// enable picks the script that turns the power interruption checks on; otherwise the
			// script that turns them off is used.
			command = "/CPSS/erPwrIntEnable";
		}
		else {
			command = "/CPSS/erPwrIntDisable";
		}

		RMCClassServiceImpl cService = new RMCClassServiceImpl();
	       
	    HashMap hashMap = new HashMap();
	    // These power interruption commands run in an LC session, unlike the sync and no_ctposti
	    // helpers, which use SR.
	    hashMap.put("sessionScope", "LC");

		try {
		    cService.setEnvironment(hashMap);
			
			/* Set up the script to be executed */
			CtDataType [] parameterList = new CtDataType[1];
			parameterList[0] = new CtString(lparId);
			
			CtDataType [] dataList = new CtDataType[8];
	        
	        dataList[0] = new CtInt32(1);
	  		dataList[1] = new CtString(cecMt);
	  		dataList[2] = new CtString(cecMs);
	  		dataList[3] = new CtString(lparId);
	  		dataList[4] = new CtInt32(0);
	  		dataList[5] = new CtString(command);
	  		dataList[6] = new CtString("pwrIntcheck.out");
	  		dataList[7] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system");
	  		CtStructuredData actionData = null;
	  		actionData = new CtStructuredData(dataList);
	  		
	  	    // Make the RM call
	  		String className = "runCmdOnPartition";
			String namespace = "IBM.ServiceEvent";
			String [] attributeList = null;
			int timeOut = 0;
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "-> Executing " + command + " on LPAR " + lparLocCode );

			epkgResponse = cService.invokeAction( className , namespace , attributeList , timeOut , actionData );

			CdaTrace.traceRMCResponseMapArray("ECDAULPT", "UpdateableLpar", METHOD_NAME, epkgResponse);
		}
		catch( Exception e ) {
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, e.getMessage(), e );
			CdaException cde;
			if( e instanceof CdaException) {
				cde = (CdaException) e;
			}
			else {
				cde = new CdaException( e );
			}
			throw cde;
		}

		/* Process the result */
		if( epkgResponse != null && epkgResponse.length != 0 ) {
			// Result handling runs after the try, so its CdaExceptions pass straight to the
			// caller. A ResponseError or a non-zero Rc throws, while Rc 0 returns RcCmd even when
			// it is non-zero, leaving the script's exit code for the caller to test.
			String errorMessage = (String)epkgResponse[0].get("ResponseError");
			
			if (errorMessage != null) {
				CdaException cde = new CdaException(errorMessage);
				CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Error message when attempting to run " + command + " on LPAR " + lparLocCode, cde);
				throw cde;
			}

			int rc = ((CtInt32)epkgResponse[0].get("Rc")).getData();

			if( rc == 0 ) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, command + " command executed on LPAR " + lparLocCode );
				int rcCmd = ((CtInt32)epkgResponse[0].get("RcCmd")).getData();
				
				if( rcCmd == 0 ) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, command + " successful on LPAR " + lparLocCode + " RcCmd=" + String.valueOf(rcCmd) );
				}
				else {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, command + " failed on LPAR " + lparLocCode + " RcCmd=" + String.valueOf(rcCmd) );
				}

				returnCode = rcCmd;
			}
			else {
				throw new CdaException("Error - unable to run the command on LPAR:" + lparLocCode + " Rc=" + String.valueOf(rc));
			}
		}
		else {
			// A null or empty response array is an error, and no return code is produced.
			CdaException cde = new CdaException("No results returned from class action on LPAR " + lparLocCode );
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, cde.getMessage(), cde);
			throw cde;
		}
		
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, String.valueOf(returnCode) );
		return returnCode;
	}
	/**
	 * Check whether power interruptions are enabled on an LPAR
	 * 
	 * @param lparLocCode the location code for the target LPAR
	 * @return true = enabled, false = disabled 
	 * @throws CdaException
	 */
	public static boolean isSfiCodeCheckPowerInterruptionEnabled( String lparLocCode )
	throws CdaException
	{
		String command = null;
		Map [] epkgResponse = null;
		boolean isEnabled = false;
		final String METHOD_NAME = "isSfiCodeCheckPowerInterruptionEnabled";
		CdaTrace.begin("ECDAULPT", "UpdateableLpar", METHOD_NAME, lparLocCode);
		
	    /* Parse the LPAR location code */
	    int firstDash       = lparLocCode.indexOf( "-" );
		int lastStar        = lparLocCode.lastIndexOf( "*" );
		int lastDash        = lparLocCode.lastIndexOf( "-" );
		
		// Same location parsing, session scope, input layout and output file as
		// setSfiCodeCheckspowerInterruptions, with the query script as the command.
		String serverType      = lparLocCode.substring( (firstDash - 4),      firstDash );
		String serverModel     = lparLocCode.substring( (firstDash + 1),      lastStar );
		String serverMt        = serverType + "-" + serverModel;
		String cecMs           = lparLocCode.substring( (lastStar + 1),       lastDash );
		String lparLparId      = lparLocCode.substring( (lastDash + 2) );
		String lparId          = "00" + lparLparId;
		String cecMt           = serverMt;

		// Format the command we are going to run.
		command = "/CPSS/erPwrIntIsDisabled";

		RMCClassServiceImpl cService = new RMCClassServiceImpl();
	       
	    HashMap hashMap = new HashMap();
	    hashMap.put("sessionScope", "LC");

		try {
		    cService.setEnvironment(hashMap);

			/* Set up the script to be executed */
			CtDataType [] parameterList = new CtDataType[1];
			parameterList[0] = new CtString(lparId);
			
			CtDataType [] dataList = new CtDataType[8];
	        
	        dataList[0] = new CtInt32(1);
	  		dataList[1] = new CtString(cecMt);
	  		dataList[2] = new CtString(cecMs);
	  		dataList[3] = new CtString(lparId);
	  		dataList[4] = new CtInt32(0);
	  		dataList[5] = new CtString(command);
	  		dataList[6] = new CtString("pwrIntcheck.out");
	  		dataList[7] = new CtString("FILE_PERM=666;FILE_OWNER=root;FILE_GROUP=system");
	  		CtStructuredData actionData = null;
	  		actionData = new CtStructuredData(dataList);
	  		
	  	    // Make the RM call
	  		String className = "runCmdOnPartition";
			String namespace = "IBM.ServiceEvent";
			String [] attributeList = null;
			int timeOut = 0;
			
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "-> Executing erPwrIntIsDisabled on LPAR " + lparLocCode );

			epkgResponse = cService.invokeAction( className , namespace , attributeList , timeOut , actionData );

			CdaTrace.traceRMCResponseMapArray("ECDAULPT", "UpdateableLpar", METHOD_NAME, epkgResponse);
		}
		catch( Exception e ) {
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, e.getMessage(), e );
			CdaException cde;
			if( e instanceof CdaException) {
				cde = (CdaException) e;
			}
			else {
				cde = new CdaException( e );
			}
			throw cde;
		}

		/* Process the result */
		if( epkgResponse != null && epkgResponse.length != 0 ) {
			String errorMessage = (String)epkgResponse[0].get("ResponseError");
			
			if (errorMessage != null) {
				CdaException cde = new CdaException(errorMessage);
				CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Error message when attempting to run erPwrIntIsDisabled on LPAR " + lparLocCode, cde);
				throw cde;
			}

			int rc = ((CtInt32)epkgResponse[0].get("Rc")).getData();

			if( rc == 0 ) {
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "erPwrIntIsDisabled command executed on LPAR " + lparLocCode );
				// RcCmd 0 is reported as enabled and 1 as disabled. Any other exit code throws, as
				// do a ResponseError and a non-zero Rc.
				int rcCmd = ((CtInt32)epkgResponse[0].get("RcCmd")).getData();
				if( rcCmd == 0 ) {
					isEnabled = true;
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Power Interruptions active on LPAR " + lparLocCode );
				}
				else if( rcCmd == 1 ) {
					isEnabled = false;
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", METHOD_NAME, "Power Interruptions inactive on LPAR " + lparLocCode );
				}
				else {
					throw new CdaException("Error - invalid response on LPAR:" + lparLocCode + " Rc=" + String.valueOf(rcCmd));
				}
			}
			else {
				throw new CdaException("Error - unable to run the command on LPAR:" + lparLocCode + " Rc=" + String.valueOf(rc));
			}
		}
		else {
			CdaException cde = new CdaException("No results returned from class action on LPAR " + lparLocCode );
			CdaTrace.error("ECDAULPT", "UpdateableLpar", METHOD_NAME, cde.getMessage(), cde);
			throw cde;
		}
		
		CdaTrace.exit("ECDAULPT", "UpdateableLpar", METHOD_NAME, String.valueOf(isEnabled) );
		return isEnabled;
	}	
}
