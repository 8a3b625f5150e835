/*
 * Updates the code on one LPAR of a storage facility image through RMC resource actions, and
 * builds per-LPAR attribute maps from three RM classes. queryRMvalues queries EssServerPartition,
 * EssServer and EssStorageFacilityPartition for an image, and joinMapArrays merges the results by
 * location code into one map per LPAR. setAttributesFromRM copies a joined map into the protected
 * fields that the lifecycle methods then address actions with. For SFI packages those methods
 * quiesce, set NORS start, reboot and monitor, unpack, validate and install, reset NORS start,
 * then resume and check CPSS. Every step first checks the cached updateRequired state, and
 * parentPackage must be set beforehand.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.req.CdaUpdateRequestMgr;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import com.ibm.rsct.util.CtStructuredData;
import com.ibm.rsct.util.CtUint32;
import com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.math.BigInteger;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * One updateable LPAR element. The fields filled from the RM queries are shared by the lifecycle
 * methods, the reboot monitor and getRunningCode, so they must be populated before any action that
 * reads them. The static helpers take explicit location and MTMS arguments and can be used without
 * an instance.
 */
public class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement {
	/**
	 * T tags the normal begin, entry, exit and error traces. F is used only for the file-system
	 * sync note in resumeLpar, and D only for the per-property dump in isLparUp.
	 */
	private static final String TRACE_MASKT = "ECDAULPT"; 
	private static final String TRACE_MASKF = "ECDAULPF";
	private static final String TRACE_MASKD = "ECDAULPD";
	public static final String CN = "UpdateableLpar";
	private final int INVALID_RC = 100;
	private static final String SP = " "; // use when concatenating a space

	/**
	 * Tri-state cache: UNDETERMINED until isUpdateRequired settles it to TRUE or FALSE, and set
	 * back to UNDETERMINED when that check throws. The lifecycle guards treat every value other
	 * than FALSE, UNDETERMINED included, as needing the update.
	 */
	private String updateRequired = CdaSD.UNDETERMINED;
	/**
	 * Reported by isConcurrentlyUpdateable and changed only through its setter.
	 */
	private boolean concurrentlyUpdateable = true;
	/**
	 * Owning package. It supplies the package type that picks each lifecycle branch, the VRMF and
	 * source image, the parent bundle and group, and the concurrency flag put on thrown
	 * CdaExceptions. It must be assigned before any lifecycle method, setAttributesFromRM or
	 * isUpdateRequired runs.
	 */
	public CdaUpdatePackage parentPackage = null;

	// PROPERTIES FOR RM QUERY return value
	private static final String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
	/**
	 * Each of these strings is both the attribute name sent to the RM and the key in the returned
	 * and joined maps, so changing one changes both the query and the lookup.
	 */
	private static final String STORAGE_FACILITY_IMAGE_MTMS = "storageFacilityImageMTMS";
	private static final String LOCATION_CODE = "locationCode";
	private static final String HARD_DRIVE_REBUILD_STATUS = "hardDriveRebuildStatus";
	
	// IBM.EssServer
	private static final String SERVER = "server";
	/**
	 * lparId is later matched against the LParID attribute of ManagedNode by isLparUp.
	 */
	private static final String LPAR_ID = "lparId";
	private static final String LPAR_NAME = "lparName";
	private static final String HSL_POOL = "hslPool";
	private static final String STATE = "state";
	private static final String POWER_CONTROL_SFI = "powerControlSFI";
	// IBM.EssStorageFacilityPartition
	private static final String MANAGED_SYSTEM_MTMS = "managedSystemMTMS";
	/**
	 * For any of these names, setAttributesFromRM copies the attribute into its field only when
	 * the name is also listed in propertiesToQueryRMC_EssStorageFacilityPartition. Adding a name
	 * there makes it part of both the query and the join.
	 */
	private static final String PROFILE_NAME = "profileName";
	private static final String LPAR_TYPE = "lparType";
	private static final String PROFILE_TYPE = "profileType";
	private static final String DESIRED_PROCESSSORS = "desiredProcessors";
	private static final String MINIMUM_PROCESSORS = "minimumProcessors";
	private static final String MAXIMUM_PROCESSORS = "maximumProcessors";
	private static final String DESIRED_MEMORY = "desiredMemory";
	private static final String MINIMUM_MEMORY = "minimumMemory";
	private static final String MAXIMUM_MEMORY = "maximumMemory";
	private static final String IO_SLOTS = "ioSlots"; // array of String !
	private static final String BOOT_MODE = "bootMode";
	private static final String SFP_SURVEILLANCE = "sfpSurveillance";
	private static final String AUTO_IPL = "autoIpl";
	private static final String HSL_OPTI_POOL_ID = "hslOptiPoolId";
	private static final String MM_RESERVE1_TYPE = "mmReserve1Type";
	private static final String MM_RESERVE1_DESIRED_MEMORY = "mmReserve1DesiredMemory";
	private static final String MM_RESERVE1_MINIMUM_MEMORY = "mmReserve1MinimumMemory";
	private static final String MM_RESERVE1_MAXIMUM_MEMORY = "mmReserve1MaximumMemory";
	private static final String MM_RESERVE2_TYPE = "mmReserve2Type";
	private static final String MM_RESERVE2_DESIRED_MEMORY = "mmReserve2DesiredMemory";
	private static final String MM_RESERVE2_MINIMUM_MEMORY = "mmReserve2MinimumMemory";
	private static final String MM_RESERVE2_MAXIMUM_MEMORY = "mmReserve2MaximumMemory";
	private static final String VIRTUAL_SMC_ADAPTERS = "virtualSmcAdapters";
	private static final String OS_INSTALLED = "osInstalled";
	
	// IBM.EssNVC
	private static final String ENCLOSURE_MTMS = "enclosureMTMS";
	/**
	 * These NVC names are read only in the NVC branch of joinMapArrays, which runs only when an
	 * NVC map array is passed in.
	 */
	private static final String NVC_NAME = "nvcName";
	private static final String PART_NUMBER = "partNumber";
	private static final String SERIAL_NUMBER = "serialNumber";
	private static final String EC_LEVEL = "ecLevel";
	private static final String FIRMWARE_LEVEL = "firmwareLevel";

	// set array of properties to query - each RM class
	private static String[] propertiesToQueryRMC_EssServerPartition = new String[] {
		STORAGE_FACILITY_MTMS,
		STORAGE_FACILITY_IMAGE_MTMS,
		LOCATION_CODE
	};

	/**
	 * EssServer attributes. joinMapArrays copies each of these keys into the partition map only
	 * when that key is absent, so the first three, already present from EssServerPartition, keep
	 * the partition's values.
	 */
	private static String[] propertiesToQueryRMC_EssServer = new String[] {
		STORAGE_FACILITY_MTMS,
		STORAGE_FACILITY_IMAGE_MTMS,
		LOCATION_CODE,
		SERVER,
		LPAR_ID,
		LPAR_NAME,
		HSL_POOL, 
		STATE,
		POWER_CONTROL_SFI
	};

	
	/**
	 * Queried by facility MTMS. LOCATION_CODE is the join key against the partition record, and
	 * the matched record's value is stored as LPAR_LOCATION_CODE.
	 */
	private static String[] propertiesToQueryRMC_EssStorageFacilityPartition = new String[] {
		STORAGE_FACILITY_MTMS,
		LOCATION_CODE, // used to match the right record !!
		LPAR_NAME,
		MANAGED_SYSTEM_MTMS
	};

	/**
	 * Empty, so the NVC copy loops add no attributes. queryRMvalues also passes a null NVC array,
	 * which makes joinMapArrays skip the NVC join.
	 */
	private static String[] propertiesToQueryRMC_EssNVC = new String[] { };

	// return values
	// one of these attributes may be used to "join" tables when IBM.EssServerPartition, IBM.EssServer, IBM.EssStorageFacilityPartition were queried (in this order)
	protected String storageFacilityMTMS = null;
	protected String storageFacilityImageMTMS = null;
	/**
	 * Location given as the LPAR argument to every resource action and to getRunningCode.
	 * setAttributesFromRM sets it from LOCATION_CODE and then overwrites it with
	 * SERVER_LOCATION_CODE from the joined map.
	 */
	protected String serverLocationCode;
	/**
	 * Filled from LPAR_LOCATION_CODE. startSharkCode, monitorReboot and isLparUp use it, and
	 * isLparUp cuts the model and serial out of it.
	 */
	protected String lparLocationCode = null;

	// IBM.EssServerPartition return values - Partial LPAR information
	protected String locationCode;
	protected String hardDriveRebuildStatus;
	
	// IBM.EssServer return values
	protected int server;
	protected String lparId;
	protected String lparName;
	protected int hslPool;
	protected int state;
	protected int powerControlSFI;	
						
	// IBM.EssStorageFacilityPartition return values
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

	// IBM.EssNVC return values
	protected String nvcLocationCode;  //serverLocationCode can repeat, so it
										// cannot be used to create a map
	protected String nvcName;
	protected String nvcPartNumber;
	protected String nvcSerialNumber;
	protected String nvcEcLevel;
	protected String nvcFirmwareLevel;

	// keys added to the joined map
	protected static final String SERVER_LOCATION_CODE = "serverLocationCode";
	protected static final String LPAR_LOCATION_CODE = "lparLocationCode";
	protected static final String NVC_LOCATION_CODE = "nvcLocationCode";

	// skip Update
	protected boolean skipUpdate;
	
	/**
	 * Only the location, rebuild status and skip flag are reset here. Every other field keeps its
	 * default until setAttributesFromRM or the inherited property loading fills it.
	 */
	public UpdateableLpar() {
		serverLocationCode = null;
		hardDriveRebuildStatus = null;
		skipUpdate = false;
	}
	
	
	/*
	 * MmUpdateableElement mandatory method overrides 
	 */

	/*
	 * UpdateableLpar.updateApplicationDeactive()
	 * 1. AIX (ML,PTF) - NOOP
	 * 2. If package type is SFI, Quiesce
	 */
	public void updateApplicationDeactivate() throws CdaException {

		// Quiesce step. It runs only for SFI packages, and both AIX package types do nothing.
		String wMethodName="updateApplicationDeactivate";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");

		try {
			// The step runs when force-update is on or when the cached state is anything but
			// FALSE. getUpdateRequired only returns the cache and never computes it, so an
			// UNDETERMINED state still quiesces.
			if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !getUpdateRequired().equals(CdaSD.FALSE)){ //start 
				if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "SFI branch - continue...");

					// SFI Only thing to do is Quiesce the LPAR
					getProperties();

					// The inherited getProperties runs first, so serverLocationCode and
					// storageFacilityImageMTMS are current before quiesceLpar is addressed with
					// them.
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "Quiescing LPAR: " + serverLocationCode);
					quiesceLpar(serverLocationCode, storageFacilityImageMTMS);
			
				} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX (ML) - NOOP");

				} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX_PTF - NOOP");

					} else {
						// Any package type other than the three known ones is an interface error.
						// It is tagged "00" and unmaskable, then passes through the catch below,
						// which adds the concurrency flag.
						CdaTrace.error(TRACE_MASKT,CN,wMethodName,"PackageType: " + parentPackage.getPackageType() );
						CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
						CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
						CdaException e = new CdaException ("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
						e.setSrcSpecifics("00");
						e.setSrcMaskable(false);
						throw e;					
						}

			} else {
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "NOOP - No update required.");
			
			}
		} catch (Exception e) {
			// Every failure leaves as a CdaException carrying the package's concurrency flag. Here
			// only an incoming CdaException is marked unmaskable, and a newly wrapped one gets no
			// maskable setting from this method.
			CdaException cdaEx = null;
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(),e);
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
				cdaEx.setSrcMaskable(false);
			} else {
				cdaEx = new CdaException(e);
			}
			cdaEx.setSrcConcurrent(parentPackage.isUpdateConcurrent());
			throw cdaEx;
		}
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"Successful Quiesce of LPAR: " + lparLocationCode );
	}
	
	/* 
	 *  updateElementDeactivate()
	 *  AIX --> NOOP
	 *  SFI --> 1)isLparBootedAixOnly
	 *  	2)setNorsStart
	 * 		3)RebootLpar
	 */
	public void updateElementDeactivate() throws CdaException {
		
		String wMethodName="updateElementDeactivate";
		CdaTrace.begin(TRACE_MASKT,CN, wMethodName,"");
		
		try {
			// Same guard as the other lifecycle steps. For SFI the reboot path runs unless
			// isLparBootedAixOnly returns true; this class always returns false, but a subclass
			// may override it. This step reads fields loaded earlier and does not refresh them
			// itself.
			if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !getUpdateRequired().equals(CdaSD.FALSE)){
				// CHECK PACKAGE TYPE 
				if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX (ML) - NOOP");
				
					} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX_PTF - NOOP");

					} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "SFI branch - continue...");
				
						if (!isLparBootedAixOnly()) {  // isLparBootedAixOnly default return is false  
							// SFI REBOOT LPAR 
							// 1.Set NORS start
							setNorsStart(serverLocationCode, storageFacilityImageMTMS);
							// 2.Reboot Lpar
							rebootLpar(serverLocationCode, storageFacilityImageMTMS, lparLocationCode, lparId);
							// 3.Monitor Reboot
							monitorReboot();
						} // end !isLparBootedAixOnly()
					}else {
						CdaTrace.error(TRACE_MASKT,CN,wMethodName,"PackageType: " + parentPackage.getPackageType() + "Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
						CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
						CdaException e = new CdaException ("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
						e.setSrcSpecifics("00");
						e.setSrcMaskable(false);
						throw e;					
					}
			}	else {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "NOOP - No update required.");
				}
		}catch (Exception e) {
			CdaTrace.error (TRACE_MASKT, CN, wMethodName,e.getMessage(), e);
			// Unlike updateApplicationDeactivate, this handler marks only exceptions it wraps as
			// unmaskable and leaves an incoming CdaException's setting alone. setNorsStart and
			// rebootLpar already set theirs to false, and monitorReboot sets none.
			CdaException cdaEx = null;
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;			
			} else {
				cdaEx = new CdaException(e);
				cdaEx.setSrcMaskable(false);
			}
			cdaEx.setSrcConcurrent(parentPackage.isUpdateConcurrent());
			throw cdaEx;		
		}
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");
		
	}
	
	
	/*
	 * updateElementInstall()
	 * If update required for this lpar,  
	 * 1. Unpack and validate image
	 * 2. Installlmage 
	 */
	public void updateElementInstall() throws CdaException {
		String wMethodName="updateElementInstall";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");
		String strImageName = null;
		
		try {
			// Properties are refreshed before the guard. Even an install that turns out to be
			// skipped performs this lookup, and any exception from it aborts the step.
			getProperties();
			
			if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !getUpdateRequired().equals(CdaSD.FALSE)){ //start 
				
				// Each known type selects the image-name constant that installImage receives here
				// and that isUpdateRequired passes to getRunningCode for the same type.
				if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "SFI branch - continue...");
					strImageName = CdaSD.CDA_LPAR_SFI;

				} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX (ML) branch - continue...");
					strImageName = CdaSD.CDA_LPAR_AIX_ML;

					} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX_PTF branch - continue...");
						strImageName = CdaSD.CDA_LPAR_AIX_PTF;

						} else {
						CdaTrace.error(TRACE_MASKT,CN,wMethodName,"PackageType: " + parentPackage.getPackageType() + 
											" Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
						CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
						CdaException e = new CdaException ("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
						e.setSrcSpecifics("00");
						e.setSrcMaskable(false);
						throw e;					
						}

				// PACKAGE TYPE IS NOT NULL: UNPACK & VALIDATE IMAGE
				CdaUpdatePackageSfi.unpackImage(serverLocationCode, storageFacilityImageMTMS, parentPackage.getSourceImagePackage());
				// For all three package types the same source image package is unpacked, then
				// validated, and installImage runs only if both return normally.
				CdaUpdatePackageSfi.validateImage(serverLocationCode, storageFacilityImageMTMS, parentPackage.getSourceImagePackage());
				
				// INSTALL IMAGE
				installImage(serverLocationCode, storageFacilityImageMTMS, strImageName );
	
				if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "Update NVC TODO ..."); 
				}			
			} // end of update required enabled if 
		}catch (Exception e) {
			// No maskable flag is set here. installImage sets it false itself, and a wrapped
			// exception receives only the concurrency flag.
			CdaTrace.error (TRACE_MASKT, CN, wMethodName,e.getMessage(), e);
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;			
			} else {
				cdaEx = new CdaException(e);
			}
			cdaEx.setSrcConcurrent(parentPackage.isUpdateConcurrent());
			throw cdaEx;
		}		
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
	}

	/* 
	 *  UpdateableLpar.updateElementActivate()
	 *  	calls resetNorsStart for SFI packages
	 */
	public void updateElementActivate() throws CdaException {
		String wMethodName="updateElementActivate";
		CdaTrace.begin(TRACE_MASKT,CN, wMethodName,"");
		int returnCode = INVALID_RC;

		try {
			// For SFI this undoes the NORS start set during updateElementDeactivate. Both AIX
			// package types do nothing, and so does an update that is not required.
			if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !getUpdateRequired().equals(CdaSD.FALSE)){
				if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "SFI branch - continue...");

					// SFI RESET NORS START
					resetNorsStart(serverLocationCode, storageFacilityImageMTMS);

				} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
					CdaTrace.entry(TRACE_MASKT,CN, wMethodName, "AIX (ML) - NOOP");

					} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX_PTF - NOOP");

						} else {
							CdaTrace.error(TRACE_MASKT,CN,wMethodName,"PackageType: " + parentPackage.getPackageType() + 
												" Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
							CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
							CdaException e = new CdaException ("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
							e.setSrcSpecifics("00");
							e.setSrcMaskable(false);
							throw e;					
							}

				} else{
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "NOOP - No update required.");
					}
		}catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(),e);
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
				cdaEx.setSrcMaskable(false);
			}
			cdaEx.setSrcConcurrent(parentPackage.isUpdateConcurrent());
			throw cdaEx;
		}		
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
		
	}
	
	/*
	 * UpdateableLpar.updateApplicationActivate()
	 * Package type is AIX (ML,PTF): NOOP
	 * Package type is SFI:   Resume Lpar, QueryStatus
	 */
	public void updateApplicationActivate() throws CdaException {
		
		String wMethodName="updateApplicationActivate";
		CdaTrace.begin(TRACE_MASKT,CN, wMethodName,"");

		try {
			// For SFI, resumeLpar first syncs the file systems twice and resumes the server. Then
			// checkCPSS must report available before the step succeeds.
			if (CdaUpdateRequestMgr.isForceUpdateEnabled() || !getUpdateRequired().equals(CdaSD.FALSE)){  //start
				if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX (ML) - NOOP");
	
				}
				else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX_PTF - NOOP");
				}
				else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "SFI branch - continue...");
				
					// SFI CALL RESUME LPAR
					resumeLpar (serverLocationCode, storageFacilityImageMTMS);
				
					// SFI CALL QUERY STATUS  
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "Query IML Status of LPAR: " + serverLocationCode);					
					// A returnCode of 1 from checkCPSS lands here as a CdaException tagged "06".
					// Any other failure comes out of isCpssAvailable with its own "09" tag. An
					// empty checkCPSS response counts as available.
					if (!isCpssAvailable(serverLocationCode, storageFacilityImageMTMS)) {
               			CdaTrace.error(TRACE_MASKT,CN,wMethodName, "CPSS Not IMLed: " + serverLocationCode);
               			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
    					CdaException e = new CdaException("CPSS Not IMLed: " + serverLocationCode);
						e.setSrcSpecifics("06");
						e.setSrcMaskable(false);
						e.setSrcConcurrent(parentPackage.isUpdateConcurrent());
						throw e;
					}
               		CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "CPSS IMLed");

				} else {
					// The interface error here carries the concurrency flag before it is thrown,
					// and the catch below sets it again.
					CdaTrace.error(TRACE_MASKT,CN,wMethodName, "PackageType: " + parentPackage.getPackageType() + 
									" Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
					CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
					CdaException e = new CdaException ("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
					e.setSrcSpecifics("00");
					e.setSrcMaskable(false);
					e.setSrcConcurrent(parentPackage.isUpdateConcurrent());
					throw e;					
					}
			} else {
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "NOOP - No update required.");
			}
		}catch (Exception e) {
			// Incoming CdaExceptions keep their maskable setting; wrapped exceptions are made
			// unmaskable.
			CdaTrace.error(TRACE_MASKT, CN,wMethodName,e.getMessage(),e);
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
				cdaEx.setSrcMaskable(false);
			}
			cdaEx.setSrcConcurrent(parentPackage.isUpdateConcurrent());
			throw cdaEx;
		}		
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"Successful Resume of LPAR: " + lparLocationCode );
	}
	
	
	/*
	 * UpdateableLpar.updateActivateSetlock()
	 * NOOP
	 */
	public void updateActivateSetlock() throws CdaException {
		// The lock, setup, cleanup and unlock steps have no LPAR work, so each one only traces.
		CdaTrace.inout(TRACE_MASKT,CN,"updateActivateSetlock","NOOP");
		return;
	}

	public void updateActivateSetup() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateActivateSetup","NOOP");
		return;
	}
	
    public void updateActivateCleanup() throws CdaException {
        CdaTrace.inout(TRACE_MASKT,CN,"updateActivateCleanup","NOOP");
        return;
    }

	public void updateActivateUnlock() throws CdaException {
		CdaTrace.inout(TRACE_MASKT,CN,"updateActivateUnlock","NOOP");
		return;
	}

    /** 
     * UpdateableLpar::worksInPair()
     *
     */
    public boolean worksInPair() {
        CdaTrace.inout(TRACE_MASKT,CN,"worksInPair","true");
        // Unconditionally true for every LPAR element.
        return true;
    }

    /*
     * UpdateableLpar::updateTime()
     *
     * Unit is milliseconds - 10 minutes
     */
    public long updateTime() {
	    // 600000 ms = 600 s = 10 minutes: a fixed estimate that does not depend on package type or
	    // LPAR.
	    long sampleTime = 600000L;
        CdaTrace.inout(TRACE_MASKT,CN,"updateTime",String.valueOf(sampleTime));
        return sampleTime;
	}


	
	/*=============================================================================*
	 *
	 * FruLogicalPartition Public Services
	 *
	 *-----------------------------------------------------------------------------*/

    /*
     * Queries IBM.EssServerPartition, IBM.EssServer and IBM.EssStorageFacilityPartition
     * for the given SFI and joins the results into one map per LPAR.
     */
	public static Map[] queryRMvalues(String sfiMtms) throws CdaException {
		
		String wMethodName="queryRMvalues";
		// The method returns the EssServerPartition array itself, enriched in place by
		// joinMapArrays, with one map per LPAR of the image sfiMtms.
		Map[] mapForameters = null;
		
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"SFI MTMS: " + sfiMtms);
		try {

			Vector propertyList; 
			
			/* storageFacilityMTMS, storageFacilityImageMTMS
			 * locationCode :eg. Frame0*2107-t30*IBM.10-1-P1-L1
			 */
			propertyList = new Vector();
			// Each query array is copied into a fresh Vector, because
			// cdaGenericQueryServiceObjectRM takes the attribute list as a Vector. Every name is
			// traced as it is added.
			for (int i=0; i < propertiesToQueryRMC_EssServerPartition.length; i++) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"adding property: [" + 
															propertiesToQueryRMC_EssServerPartition[i] + 
															"] to query");
				propertyList.add(propertiesToQueryRMC_EssServerPartition[i]);
			}

			CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"CdaGenericQuery (" + 
                                              "< Vector with previous traced values>" +
											  "," + "IBM.EssServerPartition" +
                                              "," + STORAGE_FACILITY_IMAGE_MTMS + 
                                              "," + sfiMtms + ")");
			// The partition and server queries are both filtered on storageFacilityImageMTMS =
			// sfiMtms, so joinMapArrays can expect the same number of records from each.
			Map[] mapEssServerPartition = QueryRMC.cdaGenericQueryServiceObjectRM(propertyList, 
																		"IBM.EssServerPartition", 
																		STORAGE_FACILITY_IMAGE_MTMS, 
																		sfiMtms);	
			
			/**
			 * -- array --
			 * 		server
			 * 		state
			 * 		lparName
			 */
			propertyList = new Vector();
			for (int i=0; i < propertiesToQueryRMC_EssServer.length; i++) {
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"adding property: [" + 
                                propertiesToQueryRMC_EssServer[i] + 
                                "] to query");
				propertyList.add(propertiesToQueryRMC_EssServer[i]);
			}

			CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"CdaGenericQuery (" + 
                                              "< Vector with previous traced values>" +
											  "," + "IBM.EssServer" +
                                              "," + STORAGE_FACILITY_IMAGE_MTMS + 
                                              "," + sfiMtms + ")");
			Map[] mapEssServer = QueryRMC.cdaGenericQueryServiceObjectRM(propertyList, 
																		   "IBM.EssServer", 
																		   STORAGE_FACILITY_IMAGE_MTMS,
																		   sfiMtms);

			
		
			/**
			 * -- array --
			 * storageFacilityMTMS
			 * locationCode
			 * lparName
			 * managedSystemMTMS
			 */
			propertyList = new Vector();
			for (int i=0; i < propertiesToQueryRMC_EssStorageFacilityPartition.length; i++) {
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"adding property: [" + 
                                propertiesToQueryRMC_EssStorageFacilityPartition[i] + 
                                "] to query");
				propertyList.add(propertiesToQueryRMC_EssStorageFacilityPartition[i]);
			}
			
			// The facility MTMS is taken from the first partition record. An empty partition
			// result fails here with an index exception, which the catch wraps into a
			// CdaException.
			CtString storageFacilityMtms = (CtString)mapEssServerPartition[0].get(STORAGE_FACILITY_MTMS);

			CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"CdaGenericQuery (" + 
                                              "< Vector with previous traced values>" +
											  "," + "IBM.EssStorageFacilityPartition" +
                                              "," + STORAGE_FACILITY_MTMS + 
                                              "," + storageFacilityMtms.getData() + ")");
			// This query is keyed by the facility MTMS rather than the image MTMS and may return
			// records for other images. joinMapArrays therefore only needs at least as many of
			// these records as EssServer records, and it matches them by location code.
			Map[] mapEssStorageFacilityPartition= QueryRMC.cdaGenericQueryServiceObjectRM(propertyList, 
                                                                           "IBM.EssStorageFacilityPartition", 
                                                                           STORAGE_FACILITY_MTMS,
                                                                           storageFacilityMtms.getData());



			// IBM.EssNVC: no properties are configured and the RM is not queried
			propertyList = new Vector();
			for (int i=0; i<propertiesToQueryRMC_EssNVC.length; i++) {
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"adding property: [" + propertiesToQueryRMC_EssNVC[i] + "] to query");
				propertyList.add(propertiesToQueryRMC_EssNVC[i]);
			}

			CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"CdaGenericQuery (" + 
                                              "< Vector with previous traced values>" +
											  "," + "IBM.EssNVC" +
                                              "," + STORAGE_FACILITY_IMAGE_MTMS + 
                                              "," + sfiMtms + ")");
			// No NVC query is made. The null array tells joinMapArrays to skip the NVC join, so
			// NVC_LOCATION_CODE is not added on this path.
			Map[] mapEssNVC = null;

			mapForameters = joinMapArrays(mapEssServerPartition,
											mapEssServer,
											mapEssStorageFacilityPartition,
											mapEssNVC);

			
		} catch (Exception e) {
			// Exceptions leave as CdaException with no trace or SRC flags. This static method has
			// no parentPackage from which to take a concurrency flag.
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
			}
			throw cdaEx;
		}
		return mapForameters;
	}
	
	
	public void setAttributesFromRM(Map attributes) throws CdaException {
		// Copies one joined map from queryRMvalues into the fields, then has the inherited
		// setProperties fill the rest. Each loop walks a query array and reads only the attributes
		// named there, so an unlisted field keeps its previous value. Each read casts to the RMC
		// type expected for that attribute. A missing key fails on getData and is wrapped by the
		// catch below.
		String wMethodName="setAttributesFromRM";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");
			try {
				//
				// EssServerPartition
				//
				for (int i=0; i < propertiesToQueryRMC_EssServerPartition.length; i++) {				
					if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS)) {
						storageFacilityMTMS = ((CtString)attributes.get(STORAGE_FACILITY_MTMS)).getData();						
					} else if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase(STORAGE_FACILITY_IMAGE_MTMS)) {
						storageFacilityImageMTMS = ((CtString)attributes.get(STORAGE_FACILITY_IMAGE_MTMS)).getData();

					} else if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase(LOCATION_CODE)) {
						// locationCode and serverLocationCode get the same value here. After the
						// loops, serverLocationCode is replaced by SERVER_LOCATION_CODE, which
						// joinMapArrays copied from this same partition attribute.
						CtString temp = (CtString)attributes.get(LOCATION_CODE);
						locationCode = temp.getData();
						serverLocationCode = temp.getData();
						
					} else if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase(HARD_DRIVE_REBUILD_STATUS)) {
						hardDriveRebuildStatus = ((CtString)attributes.get(HARD_DRIVE_REBUILD_STATUS)).getData();
					}					
				}
				
				//
				// EssServer (we have locationCode & mtms)
				//
				for (int i=0; i < propertiesToQueryRMC_EssServer.length; i++) {				
					//no STORAGE_FACILITY_MTMS, STORAGE_FACILITY_IMAGE_MTMS - done
					//no LOCATION_CODE

					if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase(SERVER)) {
						// SERVER, HSL_POOL, STATE and POWER_CONTROL_SFI are read as CtInt32, and
						// the others as CtString. A value of a different RMC type raises
						// ClassCastException, which is wrapped below.
						server = ((CtInt32)attributes.get(SERVER)).getData();

					} else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase(LPAR_ID)) {
						lparId = ((CtString)attributes.get(LPAR_ID)).getData();
					
					} else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase(LPAR_NAME)) {
						lparName = ((CtString)attributes.get(LPAR_NAME)).getData();					
					
					} else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase(HSL_POOL)) {
						hslPool = ((CtInt32)attributes.get(HSL_POOL)).getData();						

					} else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase(STATE)) {
						state = ((CtInt32)attributes.get(STATE)).getData();						

					} else if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase(POWER_CONTROL_SFI)) {
						powerControlSFI = ((CtInt32)attributes.get(POWER_CONTROL_SFI)).getData();												
					}
				}
				
				//
				// EssStorageFacilityPartition
				String[] stringListValues;
				
				for (int i=0; i < propertiesToQueryRMC_EssStorageFacilityPartition.length; i++) {				

					if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MANAGED_SYSTEM_MTMS)) {
						managedSystemMTMS = ((CtString)attributes.get(MANAGED_SYSTEM_MTMS)).getData();				
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(PROFILE_NAME)) {
						profileName = ((CtString)attributes.get(PROFILE_NAME)).getData();				
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(LPAR_TYPE)) {
						lparType = ((CtString)attributes.get(LPAR_TYPE)).getData();				
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(PROFILE_TYPE)) {
						profileType = ((CtString)attributes.get(PROFILE_TYPE)).getData();				
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(DESIRED_PROCESSSORS)) {
						desiredProcessors = ((CtString)attributes.get(DESIRED_PROCESSSORS)).getData();				
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MINIMUM_PROCESSORS)) {
						minimumProcessors = ((CtString)attributes.get(MINIMUM_PROCESSORS)).getData();				
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MAXIMUM_PROCESSORS)) {
						maximumProcessors = ((CtString)attributes.get(MAXIMUM_PROCESSORS)).getData(); 				
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(DESIRED_MEMORY)) {
						desiredMemory = ((CtString)attributes.get(DESIRED_MEMORY)).getData();			
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MINIMUM_MEMORY)) {
						minimumMemory = ((CtString)attributes.get(MINIMUM_MEMORY)).getData();				
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MAXIMUM_MEMORY)) {
						maximumMemory = ((CtString)attributes.get(MAXIMUM_MEMORY)).getData();					
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(IO_SLOTS)) {
						// List-valued attributes arrive as CtString[] and are unpacked one element
						// at a time into a new String[] of the same length. stringListValues is
						// only another reference to the target array.
						CtString[] lparIoSlot = (CtString[])attributes.get(IO_SLOTS);
						ioSlots = new String[lparIoSlot.length]; 
						int j = 0;
						while (j < lparIoSlot.length) {							
							stringListValues = ioSlots;
							stringListValues[j] = lparIoSlot[j].getData();
							j++;
						}
												
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(BOOT_MODE)) {
						bootMode = ((CtString)attributes.get(BOOT_MODE)).getData();								
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(SFP_SURVEILLANCE)) {
						sfpSurveillance = ((CtString)attributes.get(SFP_SURVEILLANCE)).getData();								
					
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(AUTO_IPL)) {
						autoIpl = ((CtString)attributes.get(AUTO_IPL)).getData();								
				
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(HSL_OPTI_POOL_ID)) {
						hslOptiPoolId = ((CtString)attributes.get(HSL_OPTI_POOL_ID)).getData();							

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MM_RESERVE1_TYPE)) {
						mmReserve1Type = ((CtString)attributes.get(MM_RESERVE1_TYPE)).getData();							

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MM_RESERVE1_DESIRED_MEMORY)) {
						mmReserve1DesiredMemory = ((CtString)attributes.get(MM_RESERVE1_DESIRED_MEMORY)).getData();							

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MM_RESERVE1_MINIMUM_MEMORY)) {
						mmReserve1MinimumMemory = ((CtString)attributes.get(MM_RESERVE1_MINIMUM_MEMORY)).getData();							

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MM_RESERVE1_MAXIMUM_MEMORY)) {
						mmReserve1MaximumMemory = ((CtString)attributes.get(MM_RESERVE1_MAXIMUM_MEMORY)).getData();							

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MM_RESERVE2_TYPE)) {
						mmReserve2Type = ((CtString)attributes.get(MM_RESERVE2_TYPE)).getData();							

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MM_RESERVE2_DESIRED_MEMORY)) {
						mmReserve2DesiredMemory = ((CtString)attributes.get(MM_RESERVE2_DESIRED_MEMORY)).getData();							

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MM_RESERVE2_MINIMUM_MEMORY)) {
						mmReserve2MinimumMemory = ((CtString)attributes.get(MM_RESERVE2_MINIMUM_MEMORY)).getData();							

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(MM_RESERVE2_MAXIMUM_MEMORY)) {
						mmReserve2MaximumMemory = ((CtString)attributes.get(MM_RESERVE2_MAXIMUM_MEMORY)).getData();								

					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(VIRTUAL_SMC_ADAPTERS)) {
						CtString[] smcAdapterList = (CtString[])attributes.get(VIRTUAL_SMC_ADAPTERS);
						virtualSmcAdapters = new String[smcAdapterList.length]; 
						int j = 0;
						while (j < smcAdapterList.length) {							
							stringListValues = virtualSmcAdapters;
							stringListValues[j] = smcAdapterList[j].getData();
							j++;
						}	
						
					} else if (propertiesToQueryRMC_EssStorageFacilityPartition[i].equalsIgnoreCase(OS_INSTALLED)) {
						osInstalled = ((CtInt32)attributes.get(OS_INSTALLED)).getData();												
					}		
				} 																
			
			
				// extract location from return values previously identified
				serverLocationCode = ((CtString)attributes.get(SERVER_LOCATION_CODE)).getData();
				lparLocationCode = ((CtString)attributes.get(LPAR_LOCATION_CODE)).getData();
			
				// A null in either location is fatal and unmaskable, because every later resource
				// action and the reboot checks are addressed by these codes.
				if ( (lparLocationCode == null) || ((serverLocationCode == null))) {
					CdaException e = new CdaException("location code has not been set!");
					e.setSrcMaskable(false);
					e.setSrcConcurrent(parentPackage.isUpdateConcurrent());
					throw e;				
				}

				// the remaining properties come from other RMs: call setProperties()
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Filled information from " + 
														"IBM.EssServerPartition" + "," + 
														"IBM.EssServer" + "," + 
														"IBM.EssStorageFacilityPartition" + "." + 
														" Retrieving missing info from the other RMs");
				Vector dummy = new Vector();
				// setProperties receives the server location under "LOCATION" and the bundle's SFI
				// id under CDA_SFI_MTMS. The bundle is reached through parentPackage, which must
				// therefore be set.
				Map inMap = new HashMap();
				inMap.put("LOCATION", serverLocationCode);
				CdaUpdateBundle parentBundle = parentPackage.getParentUpdateBundle();
				inMap.put(CdaSD.CDA_SFI_MTMS, parentBundle.getSfiId());
				setProperties(inMap);
			
			} catch (Exception e) {
		
				CdaException cdaEx = null;

				// The error is traced, the package concurrency flag is added, and the exception is
				// rethrown. Maskable stays as the source set it.
				CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(),e);			
			
				if (e instanceof CdaException) {
					cdaEx = (CdaException)e;
				} else {
					cdaEx = new CdaException(e);
				}
				cdaEx.setSrcConcurrent(parentPackage.isUpdateConcurrent());
				CdaTrace.exit(TRACE_MASKT,CN,wMethodName,e.getMessage());
				throw cdaEx;
			}
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");
		}
		


	
	/*=============================================================================*
	 *
	 * UpdateableLpar Public Services
	 *
	 *-----------------------------------------------------------------------------*/

	/**
	 * UpdateableLpar.isUpdateRequired()
	 */
	public String isUpdateRequired() {
		String wMethodName="isUpdateRequired";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");	
		// The state is computed only while it is UNDETERMINED. A settled TRUE or FALSE is returned
		// unchanged on every later call unless setUpdateRequired changes it.
		if (updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) { //start
			try{
				String strImageName = null;
			
				if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "SFI branch - continue...");

					strImageName = CdaSD.CDA_LPAR_SFI;

					// For SFI, if an AIX-type package in the same group will change this LPAR, the
					// update is required outright. updateRequired is then no longer UNDETERMINED,
					// so the VRMF comparison below is skipped.
					if (osGetsModifiedByUpdate()) updateRequired = CdaSD.TRUE;

				} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX (ML) branch - continue...");
					strImageName = CdaSD.CDA_LPAR_AIX_ML;
				
					} else if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "AIX_PTF branch - continue...");
						strImageName = CdaSD.CDA_LPAR_AIX_PTF;
						
						} else {
						CdaTrace.error(TRACE_MASKT,CN,wMethodName,"PackageType: " + parentPackage.getPackageType() + 
								" Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
							CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
						throw new CdaException("Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");					
						}
										
					// A running level below the package level (compareVrmf < 0) gives TRUE, and an
					// equal or higher level gives FALSE. A FALSE element is skipped by the
					// lifecycle guards unless force-update is on.
					if (updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) {
						String runningimageVrmfValue = getRunningCode(strImageName);
						String packageVrmfValue = parentPackage.getVrmf();
					
						if (CdaUpdatePackage.compareVrmf(runningimageVrmfValue, packageVrmfValue) < 0 ) { 								
							CdaTrace.entry(TRACE_MASKT,CN,wMethodName,
									"Running " + parentPackage.getPackageType() + 
									" lower level than package - needs an update.");												
							updateRequired = CdaSD.TRUE;
						} else {
							CdaTrace.entry(TRACE_MASKT,CN,wMethodName,
									"Running " + parentPackage.getPackageType() + 
									" same or higher level than package - does not need update.");												
							updateRequired = CdaSD.FALSE;
						}
					}
				} catch (Exception e) {
					// Any failure here, including an unknown package type or a getRunningCode
					// error, leaves the state UNDETERMINED so the next call tries again. The
					// caller never receives an exception.
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,
							"Error while checking if update required - setting to " + CdaSD.UNDETERMINED,
							e);
				updateRequired = CdaSD.UNDETERMINED;
			} // end catch
		} // end if update required undetermined
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,updateRequired);
		return updateRequired;
	}	

	/**
	 * UpdateableLpar.isConcurrentlyUpdateable()
	 */
	public boolean isConcurrentlyUpdateable() {
		CdaTrace.inout(TRACE_MASKT,CN,"isConcurrentlyUpdateable",String.valueOf(concurrentlyUpdateable));	
		return concurrentlyUpdateable;
	}
	
	public void setConcurrentlyUpdateable(boolean concurrentlyUpdateable) {
		String wMethodName="setConcurrentlyUpdateable";
		this.concurrentlyUpdateable = concurrentlyUpdateable;
		CdaTrace.inout(TRACE_MASKT,CN,wMethodName,String.valueOf(this.concurrentlyUpdateable));
	}
	
	public void setUpdateRequired(String updateRequired) {
		String wMethodName="setUpdateRequired";
		// Overrides the cache directly. Setting UNDETERMINED makes the next isUpdateRequired call
		// recompute the state.
		this.updateRequired = updateRequired;
		CdaTrace.inout(TRACE_MASKT,CN,wMethodName,this.updateRequired);
	}

	public String getUpdateRequired() {
		// The lifecycle guards call this getter, not isUpdateRequired, so they see whatever was
		// cached earlier.
		CdaTrace.inout(TRACE_MASKT,CN,"getUpdateRequired",updateRequired);
		return updateRequired;	
	}
	
	/**
	 * UpdateableLPAR.setNorsStart()
	 * 
	 * @param lparLocation
	 * @param sfiMtms
	 * @throws CdaException
	 */
	public static void setNorsStart (String lparLocation, String sfiMtms) throws CdaException {
		// Runs the setNorsStart action on EssServerPartition for the LPAR at lparLocation in image
		// sfiMtms. retry starts at 0 and MAX_RETRIES is 2, so a failing action is tried at most
		// three times, back to back with no pause. After that the last CdaException is rethrown,
		// tagged "02".
		int INDEX0 = 0;
		int MAX_RETRIES = 2;
		int REBOOT_TIMEOUT = 120000; //millisecs 
		
		String wMethodName="setNorsStart";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI: " + lparLocation + " " + sfiMtms);
	
		try {
			int retry = 0;  // count retries
			boolean success = false;
			while (!success) {
				try {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "Calling RMC - setNorsStart");
					Map[]	response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServerPartition", 
		                                           "setNorsStart",
		                                           sfiMtms,
		                                           lparLocation,
		                                           null);
				
					// Only the first response map is examined. A ResponseError string fails the
					// attempt; otherwise the attempt succeeds only when rc is 0.
					Object currentEvent = response[INDEX0]; 
				
					String description = (String)((Map)currentEvent).get("ResponseError");
					if (description != null) {
						CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"setNorsStart Failed on LPAR: " + lparLocation + " - " + description);
						throw new CdaException("setNorsStart Failed. LPAR: " + lparLocation + " - " + description);
					}else {
						int rc = ((CtInt32)((Map)currentEvent).get("rc")).getData();
						if (rc !=0) {
							CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"'");
							CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"setNorsStart Failed-LPAR: " + lparLocation);
							throw new CdaException("setNorsStart Failed-LPAR: " + lparLocation);
						} else {
							CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"setNorsStart LPAR: " + lparLocation);
							success = true;
						}
					}
				} catch (Exception e) {
					// retry immediately on CdaException, up to MAX_RETRIES times
					if (e instanceof CdaException) {
						// Only CdaExceptions are retried, meaning a ResponseError or a non-zero
						// rc. Any other exception, such as a missing rc key or an empty response
						// array, is wrapped and thrown at once and leaves the loop.
						if (retry < MAX_RETRIES) {
							CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Caught " + e.getMessage() + " retrying...");
							retry++;
						} else {
							CdaTrace.error(TRACE_MASKT, CN,wMethodName,e.getMessage() + " - Exceeded number of retries allowed",e);
							throw e;
						}
					} else {
						throw new CdaException (e);					
					}
				}
			} // end while	
		}catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(),e);

			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
				}
			// Whatever path failed, the caller gets an unmaskable CdaException tagged "02".
			cdaEx.setSrcSpecifics("02");
			cdaEx.setSrcMaskable(false);
													
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			throw cdaEx;		
		}
	}
	
	
	/**
	 * UpdateableLPAR.resetNorsStart()
	 * 
	 * @param lparLocation
	 * @param sfiMtms
	 * @throws CdaException
	 */
	public static void resetNorsStart (String lparLocation, String sfiMtms) throws CdaException {
		// Works like setNorsStart but for the resetNorsStart action. It uses the same
		// first-response check and the same retry of CdaExceptions up to three attempts, and it
		// tags failures "04".
		int INDEX0 = 0;
		int MAX_RETRIES = 2;
		int REBOOT_TIMEOUT = 120000; //millisecs 
		
		String wMethodName="resetNorsStart";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI: " + lparLocation + " " + sfiMtms);
	
		try {
			int retry = 0;  // count retries
			boolean success = false;
			while (!success) {
				try {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName, "Calling RMC - reset No rsStart");
					Map[]	response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServerPartition", 
		                                           "resetNorsStart",
		                                           sfiMtms,
		                                           lparLocation,
		                                           null);
				
					Object currentEvent = response[INDEX0]; 
				
					String description = (String)((Map)currentEvent).get("ResponseError");
					if (description != null) {
						CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"resetNorsStart Failed on LPAR: " + lparLocation + " - " + description);
						throw new CdaException("resetNorsStart Failed. LPAR: " + lparLocation + " - " + description);
					}else {
						int rc = ((CtInt32)((Map)currentEvent).get("rc")).getData();
						if (rc !=0) {
							CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"'");
							CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"resetNorsStart Failed-LPAR: " + lparLocation);
							throw new CdaException("resetNorsStart Failed-LPAR: " + lparLocation);
						} else {							
							CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"resetNorsStart LPAR: " + lparLocation);
							success = true;
						}
					}
				} catch (Exception e) {
					// retry immediately on CdaException, up to MAX_RETRIES times
					if (e instanceof CdaException) {
						if (retry < MAX_RETRIES) {
							CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Caught " + e.getMessage() + " retrying...");
							retry++;
						} else {
							CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage() + " - Exceeded number of retries allowed",e);
							throw e;
						}
					} else {
						throw new CdaException (e);					
					}
				}
			} // end while	
		}catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(),e);
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
				}

			cdaEx.setSrcSpecifics("04");
			cdaEx.setSrcMaskable(false);	
											
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			throw cdaEx;		
		}
	}
	
	// start shark code
	
	public void startSharkCode() throws CdaException {
		// Starts the code on the LPAR through CdaUtilities.startSharkCode. The call is addressed
		// by the lparLocationCode field, so setAttributesFromRM must have run first.
		int INDEX0 = 0;
		int MAX_RETRIES = 2;
		int REBOOT_TIMEOUT = 120000; //millisecs 
		
		String wMethodName="startSharkCode";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");
	
		try {
			// retry starts at 0, so a failure is retried up to MAX_RETRIES times before it is
			// rethrown.
			int retry = 0;  // count retries
			boolean success = false;
			while (!success) {
				try {
					// This response uses the keys Rc and RetStr1 instead of rc and ResponseError.
					// A non-zero Rc is retried like the NORS actions, up to three attempts, and
					// the final failure is unmaskable and carries no SRC tag.
					Map[] response = CdaUtilities.startSharkCode(lparLocationCode);
										
					Object currentEvent = response[INDEX0]; 
								
					CtString cmdMessage = (CtString)((Map)currentEvent).get("RetStr1");
									
					int rc = ((CtInt32)((Map)currentEvent).get("Rc")).getData();
					if (rc !=0) {
						CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"' message: " + cmdMessage.getData());
						CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"IML Failed-LPAR: " + lparLocationCode);
						throw new CdaException("IML Failed-LPAR: " + lparLocationCode);							
					} else {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"IML LPAR: " + lparLocationCode);
						success = true;
					}
				} catch (Exception e) {
					if (e instanceof CdaException) {
						if (retry < MAX_RETRIES) {
							CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Caught " + e.getMessage() + " retrying...");
							retry++;
						} else {
							CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage() + " - Exceeded number of retries allowed",e);
							throw e;
						}
					} else {
						throw new CdaException (e);					
					}
				}
			} // end while	
		}catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(),e);
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
				}

			cdaEx.setSrcMaskable(false);	
											
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			throw cdaEx;		
		}
	}


	/*
	 * UpdateableLpar.shutdownLpar()
	 * 
	 * @param lparLocation
	 * @param sfiMtms
	 * @throws CdaException
	 */

	public static void shutdownLpar (String lparLocation, String sfiMtms) throws CdaException {
		
		// Single attempt with no retry. A ResponseError or a non-zero rc from shutdownLPAR fails
		// with tag "07".
		int INDEX0 = 0;
		String wMethodName="shutdownLpar";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI: " + lparLocation + " " + sfiMtms);
	
		try {
			Map[]	response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServerPartition", 
	                                           "shutdownLPAR",
	                                           sfiMtms,
	                                           lparLocation,
	                                           null);

			Object currentEvent = response[INDEX0]; 
				
			String description = (String)((Map)currentEvent).get("ResponseError");
			if (description != null) {
				CdaTrace.error(TRACE_MASKT,CN,wMethodName,"shutdownLPAR Failed on LPAR: " + lparLocation + " - " + description);
				throw new CdaException("shutdownLPAR Failed. LPAR: " + lparLocation + " - " + description);
			} else {
				int rc = ((CtInt32)((Map)currentEvent).get("rc")).getData();
				if (rc !=0) {
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"' shutdownLPAR Failed-LPAR: " + lparLocation);
					throw new CdaException("shutdownLPAR Failed-LPAR: " + lparLocation);
				} else {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"shutdownLPAR LPAR: " + lparLocation);
				}
			}
		}catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(),e);
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
			}
													
			cdaEx.setSrcSpecifics("07");
			cdaEx.setSrcMaskable(false);												
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			throw cdaEx;		
		}	
	}
	
	
	/*
	 * UpdateableLpar.rebootLpar()
	 * 
	 * @param lparLocation
	 * @param sfiMtms
	 * @throws CdaException
	 */
	public static void rebootLpar (String lparLocation, String sfiMtms, String lparLocationCode, String lparId) throws CdaException {
		// Issues rebootLPAR once and returns as soon as the action reports success. Waiting for
		// the LPAR to go down and come back is left to monitorReboot. Failures are tagged "03".
		int INDEX0 = 0;
		int MAX_RETRIES = 90;
		
		String wMethodName="rebootLpar";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI: " + lparLocation + " " + sfiMtms);
	
		try {
			Map[]	response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServerPartition", 
                                           "rebootLPAR",
                                           sfiMtms,
                                           lparLocation,
                                           null);

			Object currentEvent = response[INDEX0]; 
			
			String description = (String)((Map)currentEvent).get("ResponseError");
			if (description != null) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rebootLPAR Failed on LPAR: " + lparLocation + " - " + description);
			throw new CdaException("rebootLPAR Failed. LPAR: " + lparLocation + " - " + description);
			} else {
				int rc = ((CtInt32)((Map)currentEvent).get("rc")).getData();
				if (rc !=0) {
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"' rebootLPAR Failed-LPAR: " + lparLocation);
					throw new CdaException("rebootLPAR Failed-LPAR: " + lparLocation);
				} else {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"rebootLPAR LPAR: " + lparLocation);
				}
			} 		
		}catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(),e);
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
			}
			cdaEx.setSrcSpecifics("03");
			cdaEx.setSrcMaskable(false);
												
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			throw cdaEx;		
		}
	}
	
	
	/*
	 * UpdateableLpar.monitorReboot()
	 * Monitor the LPAR reboot until it comes up.
	 *
	 */
	public void monitorReboot()  throws CdaException {
		int MAX_RETRIES = 90; // 90 polls of 10 seconds each
		// Each polling loop below allows 90 × 10 s = 900 s = 15 minutes of sleep. The method reads
		// the lparLocationCode, lparId, managedSystemMTMS and lparName fields, so these must be
		// filled before the call.
		int cycle = 0;
		String wMethodName="monitorReboot";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");
		boolean lparUp = false;
		int retries = 0;

		try {				
				// Monitor Lpar down
				// Wait unless down or give up
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Waiting for shutdown to start(60 sec)");
				// isLparUp returns false on any query error. After these two fixed minutes, an
				// LPAR that cannot be queried counts as already down, and the loop below ends at
				// once.
				Thread.sleep(60*1000); // Wait 1 min
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Waiting for shutdown to complete (60 sec)");
				Thread.sleep(60*1000); // Wait 1 min
				cycle = 0;
				// The loop polls while the LPAR still reports up. A timeout is detected by the
				// cycle counter reaching 90, not by lparUp.
				while ((lparUp = isLparUp(lparLocationCode, lparId)) == true && cycle < MAX_RETRIES) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Waiting for LPAR to go down");
					Thread.sleep(10*1000); // Wait 10 secs
					cycle++;
				}		
				
				// On a shutdown timeout the LPAR is forced off with chsysstate, followed by a
				// 2-minute wait, power on, and 1 more minute. The boot wait then continues as if
				// the reboot had happened.
				if (cycle == MAX_RETRIES) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Shutdown took too long: powering off the LPAR: " + lparLocationCode);
					powerOff(managedSystemMTMS, lparName);
					Thread.sleep(2*60*1000); // Wait 2 min
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Powering on the LPAR " + lparLocationCode);
					powerOn(managedSystemMTMS, lparName);
					Thread.sleep(60*1000); // Wait 1 min
				}
				

				// Monitor Lpar up
				// Wait unless up or give up
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Waiting for LPAR reboot (2 min)");
				Thread.sleep(2*60*1000); // Wait 2 min
								
			    lparUp = false;
				cycle = 0;
				// The loop polls until the LPAR reports up. Each query error reads as down here,
				// so a query that keeps failing runs the full 90 cycles.
				while ((lparUp = isLparUp(lparLocationCode, lparId)) == false && cycle < MAX_RETRIES) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Waiting for LPAR to come up");
					Thread.sleep(10*1000); // Wait 10 secs
					cycle++;
				}

				// On a boot timeout the LPAR gets one power cycle (off, 2 minutes, on, 2 minutes)
				// and a second 15-minute poll. If that poll also reaches 90 cycles, the method
				// throws.
				if (cycle == MAX_RETRIES) {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Shutdown took too long: powering off the LPAR: " + lparLocationCode);
					powerOff(managedSystemMTMS, lparName);
					Thread.sleep(2*60*1000); // Wait 2 min
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Powering on the LPAR " + lparLocationCode);
					powerOn(managedSystemMTMS, lparName);
					Thread.sleep(2*60*1000); // Wait 2 min

					cycle = 0;
					while ((lparUp = isLparUp(lparLocationCode, lparId)) == false && cycle < MAX_RETRIES) {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Waiting for LPAR to come up");
						Thread.sleep(10*1000); // Wait 10 secs
						cycle++;
					}
				
				if (cycle == MAX_RETRIES) {
					throw new CdaException("LPAR did not boot!");
				}
			} // end if cycle
			
			/*
			 * wait for ESS-LPAR resource managers availability
			 */						
			Vector prop = new Vector();
			prop.add("locationCode");
				
			// loop until RM goes up
			boolean done = false;
			// Once the LPAR is up, the loop waits for the LPAR services RM. Each round sleeps 60 s
			// and tries getRunningCode for the SFI image, and a success ends the wait. Up to 90
			// failures are tolerated, so the last try starts about 91 minutes in, and its failure
			// is then thrown.
			retries = 0;
			while (!done) {
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Waiting before checking for EssLPARServicesRM (60 sec)");
				Thread.sleep(60*1000); // Wait 1 min
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Checking for EssLPARServicesRM");

				try {
					String vrmfValueAix = getRunningCode(CdaSD.CDA_LPAR_SFI);				
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"EssLPARServicesRM is up, cntinuing");
					done = true;
				} catch (Exception e) {
					if (retries < MAX_RETRIES) {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"EssLPARServicesRM not up yet... retrying");
						retries++;
					} else {
							CdaTrace.error(TRACE_MASKT,CN,wMethodName," Caught " + e.getMessage() + " - number of allowed retries exceeded - Aix did not boot!",e);
						throw new CdaException(e);
					}
				} // end catch
			} // end bottom of while loop
		}catch (Exception e) {
			CdaException cdaEx = null;
			// The exception is rethrown with no SRC tag or maskable change. The finally block
			// traces the exit on both the success and the failure path.
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
			}
			throw cdaEx;		
		} finally {
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");
		}
	}


	
	/*
	 * UpdateableLpar.installImage()
	 * ESS::LPARServices::installImage  parameters: 1
	 * 	TYPE OF IMAGE TO BE INSTALLED
	 * 
	 * @param lparLocation
	 * @param sfiMtms
	 * @param imageName
	 * @throws CdaException
	 * 
	 */

	public static void installImage(String lparLocation, String sfiMtms, String imageName) throws CdaException {
		// Runs installImage on EssServerPartition with imageName as its only CtString parameter,
		// the image-type constant chosen by the caller. Single attempt: a ResponseError or a
		// non-zero rc fails with tag "05".
		int INDEX0 = 0;
		String wMethodName="installImage";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI, image: " + lparLocation + " " + sfiMtms + " " + imageName);
	
		CtDataType lparParm[] = { new CtString(imageName) };
		
		try {
			Map[]	response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServerPartition", 
                                           "installImage",
                                           sfiMtms,
                                           lparLocation,
                                           lparParm);
			Object currentEvent = response[INDEX0]; 
				
			String description = (String)((Map)currentEvent).get("ResponseError");
			if (description != null) {
				CdaTrace.error(TRACE_MASKT,CN,wMethodName,"installImage Failed on LPAR: " + lparLocation + " - " + description);
				throw new CdaException("installImage Failed. LPAR: " + lparLocation + " - " + description);
			} else {
				int rc = ((CtInt32)((Map)currentEvent).get("rc")).getData();
				if (rc !=0) {
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"' installImage Failed-LPAR: " + lparLocation);
					throw new CdaException("installImage Failed-LPAR: " + lparLocation);
				} else {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"installImage LPAR: " + lparLocation);
				}
			} 		
		} catch (Exception e) {
			CdaTrace.error (TRACE_MASKT, CN,wMethodName,e.getMessage(), e);
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
			}
			cdaEx.setSrcSpecifics("05");
			cdaEx.setSrcMaskable(false);
												
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");
			throw cdaEx;		
		}
	}


	/*
	 * UpdateableLpar.quiesceLpar()
	 * Calls quiesceServer on IBM.EssServer
	 * 
	 * @param lparLocation
	 * @param sfiMtms
	 * @throws CdaException
	 */
	public static void quiesceLpar (String lparLocation, String sfiMtms) throws CdaException {
		String wMethodName="quiesceLpar"; 
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI: " + lparLocation + " " + sfiMtms);

		try {
			// quiesceServer is an action of EssServer, not EssServerPartition, and its status key
			// is returnCode rather than rc.
			CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Calling RM - Quiesce Server");
			Map[] response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServer", 
	                                           "quiesceServer",
	                                           sfiMtms,
	                                           lparLocation,
	                                           null);
		
			// An empty response is a failure. With a response, only a non-zero returnCode fails,
			// and ResponseError is used only to enrich that message, falling back to a fixed text
			// when absent. All failures are tagged "01".
			if (response.length > 0){
				Object currentEvent = response[0]; //only 1 lpar to quiesce
				String description = (String)((Map)currentEvent).get("ResponseError");
			
				int rc = ((CtInt32)((Map)currentEvent).get("returnCode")).getData();
				if (rc != 0){
					if (description == null) {
						description = "No additional information available";
					}
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"' Quiesce Failed-LPAR: " + lparLocation + " " + description);
					throw new CdaException("Quiesce Failed-LPAR: " + lparLocation + " " + description + " RC=" + String.valueOf(rc));
				} else {
				
		            	CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Quiesce successful on LPAR: " + lparLocation + "  RC=" + rc);
				}
			} else {
				throw new CdaException("Quiesce Failed. LPAR: " + lparLocation + " - No response from the RM" );
			
			}			
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(), e);

			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
				}

			cdaEx.setSrcSpecifics("01");
			cdaEx.setSrcMaskable(false);
												
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,cdaEx.getMessage());
			throw cdaEx;		
		}
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");
	}
	
	
	/*
	 * UpdateableLpar.resumeLpar()
	 * Calls resumeServer on IBM.EssServer  parameters:NONE
	 * 
	 * @param lparLocation
	 * @param sfiMtms
	 * @throws CdaException
	 * 
	 */
	public static void resumeLpar (String lparLocation, String sfiMtms) throws CdaException {
		final String wM = "resumeLpar";
		CdaTrace.begin(TRACE_MASKT,CN,wM,"LPAR, SFI: " + lparLocation + " " + sfiMtms);
	
		// Call Sync before resume to save 2 file systems 
		CdaTrace.entry(TRACE_MASKF,CN,wM,"Calling 2 file system Sync");
		
		// The sync runs before the try, and syncFileSystem catches all its own errors. A sync
		// failure therefore only costs a 5-minute wait and never stops the resume.
		syncFileSystem(lparLocation);

		try {
			CdaTrace.entry(TRACE_MASKT,CN,wM,"Calling RM - Resume Server");
			Map[]	response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServer", 
	                                           "resumeServer",
	                                           sfiMtms,
	                                           lparLocation,
	                                           null);
			
			// The same response rules as quiesceLpar apply: an empty array fails, and a non-zero
			// returnCode fails with ResponseError or a fixed text appended. Failures are tagged
			// "06", the same tag updateApplicationActivate uses when CPSS is unavailable.
			if (response.length > 0 ){
				Object currentEvent = response[0]; //only 1 lpar to resume
				String description = (String)((Map)currentEvent).get("ResponseError");
			
				int rc = ((CtInt32)((Map)currentEvent).get("returnCode")).getData();
				if (rc !=0) {
					if ( description==null) {
						description = "No additional information available";
					}
					CdaTrace.error(TRACE_MASKT,CN,wM,"rc='" + rc +"' Resume Failed-LPAR: " + lparLocation + " " + description);
					throw new CdaException("Resume Failed-LPAR: " + lparLocation + " " + description +
																				" RC=" + String.valueOf(rc));
				} else {
					CdaTrace.entry(TRACE_MASKT,CN,wM,"Resume of LPAR: " + lparLocation + " successful! RC=" + String.valueOf(rc));
				} 
			}else {
				throw new CdaException("Resume Failed. LPAR: " + lparLocation + " - No response from RM" );
			}			
			
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wM,e.getMessage(), e);
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
				}

			cdaEx.setSrcSpecifics("06");
			cdaEx.setSrcMaskable(false);
												
			CdaTrace.exit(TRACE_MASKT,CN,wM,"");			
			throw cdaEx;		
		}
	}


	/*
	 * UpdateableLpar.isCpssAvailable()
	 * 	* Use RM method checkCPSS()
	 * 	* Return: CPSS Available (boolean)
	 * 
	 * @param lparLocation
	 * @param sfiMtms
	 * @throws CdaException
	 */

	public static boolean isCpssAvailable(String lparLocation, String sfiMtms) throws CdaException {
		
		boolean rc = false;
		int INDEX0 = 0;
		int INVALID_RC = 100;
		// Maps the checkCPSS returnCode to a boolean: 0 gives true, 1 gives false, and any other
		// value throws. A ResponseError throws, and an empty response counts as available. Every
		// failure is tagged "09".
		int returnCode = INVALID_RC;
		int	RC_AVAILABLE = 0;  // CPSS is installed and IMLed
		int	RC_UNAVAILABLE = 1;  // CPSS NOT installed
		
		
		String wMethodName="isCpssAvailable";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI: " + lparLocation + " " + sfiMtms);
		try {
			CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Calling RM - CheckCPSS");
			Map[] response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServer", 
	                                           "checkCPSS",
	                                           sfiMtms,
	                                           lparLocation,
	                                           null);
			if (response.length > 0) {
				Object currentEvent = response[INDEX0]; 
				String responseError =(String)((Map)currentEvent).get("ResponseError");
				if (responseError != null )
				{
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Query Failed on LPAR: " + lparLocation);
					throw new CdaException("Query Failed. LPAR: " + lparLocation);
				}
			
				returnCode = ((CtInt32)((Map)currentEvent).get("returnCode")).getData();
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"returnCode= " + returnCode); 
				if (returnCode == RC_AVAILABLE) {
					rc = true;
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"CPSS Available. LPAR: " + lparLocation);
				} else if(returnCode == RC_UNAVAILABLE){
					rc = false;
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"CPSS DEFINED. LPAR: " + lparLocation);
				} else {
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Error.  returnCode= " + returnCode);
					throw new CdaException("CheckCPSS - MLE error. RC: " + returnCode);				
				}
			} else {
				rc = true;
				CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"CPSS Available. LPAR: " + lparLocation);				
			}
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(), e);
	
	    	CdaException cdaEx = null;
	    	if (e instanceof CdaException) {
	    		cdaEx = (CdaException)e;
	    	} else {
	    		cdaEx = new CdaException(e);
		    	}
	
		    cdaEx.setSrcSpecifics("09");
		    cdaEx.setSrcMaskable(false);
			
		    CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
	   	 throw cdaEx;		
		}
	
	    CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"CPSS Available: " + rc);
	    return rc;
	}




	public void writeNvcFlash(String lparLocation, String sfiMtms) throws CdaException {

		int INDEX0 = 0;

		String wMethodName="writeNvcFlash";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI: " + lparLocation + " " + sfiMtms);

		// SET UP PARAMETER PASSED TO RM
		String parm = null;
		CtDataType lparParm[]= { new CtString(parm) };

		try {

			// Single attempt of nvcCodeUpdate on EssServerPartition. A ResponseError or a non-zero
			// rc fails with tag "0A" plus the package concurrency flag, so parentPackage must be
			// set.
			Map[]	response = ResourceActionUtilities.runLparResourceAction(
					"IBM.EssServerPartition", 
					"nvcCodeUpdate",
					sfiMtms,
					lparLocation,
					lparParm);

			Object currentEvent = response[INDEX0]; 
			String responseError =(String)((Map)currentEvent).get("ResponseError");
			// A ResponseError or a non-zero rc throws.
			if (responseError != null )
			{
				CdaTrace.error(TRACE_MASKT,CN,wMethodName,"installImage Failed on LPAR: " + lparLocation);
				throw new CdaException("Failed writing NVC Flash on " + lparLocation + " - " + responseError);
			}else {
				int rc = ((CtInt32)((Map)currentEvent).get("rc")).getData();
				if (rc !=0) {
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"' NVC update failed -LPAR: " + lparLocation);
					throw new CdaException("Failed writing NVC Flash on " + lparLocation);
				} else {
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"installImage LPAR: " + lparLocation);
				}
			}	
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(), e);
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
			}
	
			cdaEx.setSrcSpecifics("0A");
			cdaEx.setSrcMaskable(false);
			cdaEx.setSrcConcurrent(parentPackage.isUpdateConcurrent()); 
											
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			throw cdaEx;		
		}
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
	}


	


	/*
	 *  UpdateableLpar.updateNvcCard() 
	 * 		1. writeNvcFlash(lparLocation, sfiMtms)
	 * 		2. deactivate and activate the NVC element
	 * 		Exceptions are traced and ignored.
	 * @param lparLocation
	 * @param sfiMtms
	 */
	public void updateNvcCard(String lparLocation, String sfiMtms) throws CdaException {

		String wMethodName="updateNvcCard";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI: " + lparLocation + " " + sfiMtms);
 
		UpdateableNvc nvcCard = null;

		// Any failure in the flash write or the following deactivate and activate calls is only
		// traced. The method returns normally even when the write fails.
		try {
			writeNvcFlash(lparLocation, sfiMtms);

			nvcCard.updateElementDeactivate();

			nvcCard.updateElementActivate();

		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Exception caught" + e);
			CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Exception ignored");
		}
	
		CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");
	}

	
	
	/**
     * UpdateableLpar.compareTo() 
     */
	public int compareTo(Object o){

        final String wM="compareTo";
        CdaTrace.begin(TRACE_MASKT,CN,wM,"");
        
        int rc=0;
        
        // Orders LPARs by serverLocationCode using case-sensitive String ordering, and returns 0
        // for any object that is not an UpdateableLpar. Both location codes must be non-null.
        if (o instanceof UpdateableLpar) {          
        	UpdateableLpar other=(UpdateableLpar)o;
	        rc=serverLocationCode.compareTo(other.serverLocationCode);
		}
		CdaTrace.exit(TRACE_MASKT,CN,wM,"");
		return rc;
	}


	




	// join the records returned by the RM queries into the IBM.EssServerPartition maps
	protected static Map[] joinMapArrays(Map[] mapEssServerPartition,
											Map[] mapEssServer, 
											Map[] mapEssStorageFacilityPartition,
											Map[] mapEssNVC) throws CdaException {

		CtString serverLparLoc; // variable used to cache each element's locationCode atrribute returned by IBM.EssServerPartition

		String wM = "joinMapArrays";		
		CdaTrace.begin(TRACE_MASKT,CN,wM,"");
		
		// Precondition: one EssServer record per partition record, and at least that many
		// facility-partition records. Otherwise nothing is joined and the error reports all three
		// counts. Example: 2, 2 and 4 records pass, while 2, 3 and 4 or 2, 2 and 1 fail.
		if ((mapEssServerPartition.length != mapEssServer.length) ||
								(mapEssServer.length>mapEssStorageFacilityPartition.length)){
			throw new CdaException("Information mismatch between " +
				"IBM.EssStorageFacilityPartition" + " (" + mapEssStorageFacilityPartition.length + " records), " + 
				"IBM.EssServer" + " (" + mapEssServer.length + "records), " + 
                "IBM.EssServerPartition" + " (" + mapEssServerPartition.length + " records ), ");
		}
		
		
			
		// we will be adding to EssServerPartition
		for (int i =0; i < mapEssServerPartition.length; i++) {					
			// extract the serverLocationCode value
			serverLparLoc = (CtString)mapEssServerPartition[i].get(LOCATION_CODE);
			// The partition's own locationCode object is stored again under SERVER_LOCATION_CODE,
			// so setAttributesFromRM can read it under a fixed key.
			mapEssServerPartition[i].put(SERVER_LOCATION_CODE, serverLparLoc);
           		
			int j=0;
			boolean foundServerAttribs = false;			
			// FILL IN INFORMATION FROM THE REMAINING MAPS (3) ARRAYS			
			// 1.EssServer
			while ((j < mapEssServer.length) && (!foundServerAttribs)) {
				// The first EssServer record whose locationCode equals the partition's, ignoring
				// case, wins. Its attributes are copied only for keys the map lacks, so
				// storageFacilityMTMS, storageFacilityImageMTMS and locationCode keep the
				// partition's values.
				CtString serverLoc = (CtString)mapEssServer[j].get(LOCATION_CODE);
				if (serverLparLoc.getData().equalsIgnoreCase(serverLoc.getData())) {
					for (int k=0; k < propertiesToQueryRMC_EssServer.length; k++) {
						String key = propertiesToQueryRMC_EssServer[k];
						if (!mapEssServerPartition[i].containsKey(key)) {
							mapEssServerPartition[i].put(key, mapEssServer[j].get(key));
						}
					}
                    foundServerAttribs = true;
				}
				j++;
			} 
			
			// A partition with no matching server record aborts the whole join, even when earlier
			// partitions matched. Those earlier maps have already been changed in place.
			if (!foundServerAttribs) { 
				throw new CdaException("Could not find a matching record when joining IBM.EssServerPartition and IBM.EssServeron attribute locationCode");
			}
			
			j = 0;
			boolean foundFacilityPartitionAttribs = false;			
			// 2. IBM.EssStorageFacilityPartition
			while ((j < mapEssStorageFacilityPartition.length) && (!foundFacilityPartitionAttribs)) {
				CtString serverLoc = (CtString)mapEssStorageFacilityPartition[j].get(LOCATION_CODE);
				// The facility record is matched on the same locationCode, ignoring case, so the
				// LPAR_LOCATION_CODE stored here equals the server location text up to letter
				// case. Only missing keys are copied, so lparName from EssServer is kept and
				// managedSystemMTMS is the only new attribute.
				if (serverLparLoc.getData().equalsIgnoreCase(serverLoc.getData())) {
					// fill in the lparLocation (ex. Frame0*2107-t30*IBM.10-1-P1-L5)
					mapEssServerPartition[i].put(LPAR_LOCATION_CODE, mapEssStorageFacilityPartition[j].get(LOCATION_CODE));													
					for (int k=0; k < propertiesToQueryRMC_EssStorageFacilityPartition.length; k++) {
						String key = propertiesToQueryRMC_EssStorageFacilityPartition[k];
						if (!mapEssServerPartition[i].containsKey(key)) {
							mapEssServerPartition[i].put(key, mapEssStorageFacilityPartition[j].get(key));
						}
					}
                    foundFacilityPartitionAttribs = true;
				}
				j++;
			}
			
			if (!foundFacilityPartitionAttribs) { 
				throw new CdaException("Could not find a matching record when joining IBM.EssStorageFacilityPartition and IBM.EssServeron attribute lparName");
			}
			
			// 3. EssNvc; 
			if (mapEssNVC != null) { 
					
				// NVC join: a record matches when its enclosureMTMS equals this map's
				// managedSystemMTMS (ignoring case) and the server numbers are equal. The matched
				// record's locationCode goes under NVC_LOCATION_CODE.
				CtString mtmsValue = (CtString)mapEssServerPartition[i].get(MANAGED_SYSTEM_MTMS);
				CtInt32 serverValue = (CtInt32)mapEssServerPartition[i].get(SERVER);
			
				j = 0;
				boolean foundNVCAttribs = false;
				while ((j < mapEssNVC.length) && (!foundNVCAttribs)) {													
					CtString mtmsValueNVC = (CtString)mapEssNVC[j].get(ENCLOSURE_MTMS);
					CtInt32 serverValueNVC = (CtInt32)mapEssNVC[j].get(SERVER);
						
					if (mtmsValue.getData().equalsIgnoreCase(mtmsValueNVC.getData()) && 
							serverValue.getData() == serverValueNVC.getData()) {
                        // fill in the nvcLocation
                        mapEssServerPartition[i].put(NVC_LOCATION_CODE, mapEssNVC[j].get(LOCATION_CODE));
                        for (int k=0; k < propertiesToQueryRMC_EssNVC.length; k++) {
                            String key = propertiesToQueryRMC_EssNVC[k];
                            if (!mapEssServerPartition[i].containsKey(key)) {
                                mapEssServerPartition[i].put(key, mapEssNVC[j].get(key));
                            }
                        } 
                        foundNVCAttribs = true;
					}
					j++;
				} 
		
				// When a non-null NVC array is given, a partition without a matching NVC record
				// fails the join.
				if (!foundNVCAttribs) {
					throw new CdaException("Could not find a matching record when joining IBM.EssStorageFacilityPartition and IBM.EssServeron attribute lparName");
				}
			} // end if NVC maps present
		} // end for mapEssServerPartition
				
		CdaTrace.exit(TRACE_MASKT,CN,wM,"");
		// Returns the same array that was passed in; the caller's partition maps now hold the
		// joined data.
		return mapEssServerPartition;
	}

    /**
     * UpdateableLpar.getLparLocationCode()
     *
     */
    public String getLparLocationCode() {
        CdaTrace.inout(TRACE_MASKT,CN,"getLparLocationCode",lparLocationCode);
        return lparLocationCode;
    }

    /**
     * UpdateableLpar.getServerLocationCode()
     *
     */
    public String getServerLocationCode() {
        CdaTrace.inout(TRACE_MASKT,CN,"getServerLocationCode",serverLocationCode);
        return serverLocationCode;
    }

	public boolean getSkipUpdate() {
		// Reports skipUpdate, which the constructor sets to false. setSkipUpdateElementOfType
		// below only traces and leaves the flag unchanged.
		CdaTrace.inout(TRACE_MASKT,CN,"getSkipUpdate",String.valueOf(skipUpdate));
		return skipUpdate;
	}
	
	public void setSkipUpdateElementOfType(MmUpdateableElement objType) {
		CdaTrace.inout(TRACE_MASKT,CN,"setSkipUpdateElementOfType","NO-OP");
	}

	//
	// Check if Lpar is up and running (IBM.ManagedNode Status == 1)
    public static boolean isLparUp(String lparLocationCode, String lparId) {

		// Asks the ManagedNode class, in SR scope, for the Status of the single node whose LParID,
		// HWModel and HWSerialNum match, and reports true only when Status is 1. Every failure (no
		// unique match, empty result, malformed location code, RMC error) is traced and yields
		// false, so a false result does not distinguish down from unknown.
		boolean upAndRunning = false;
        Collection listOfEvents = null;
        int i = 1;

        RMCResourceServiceImpl cResourceService = new RMCResourceServiceImpl();
        HashMap SERVICE_ENVIRONMENT = null;
		String wM ="isLparUp";
		CdaTrace.begin(TRACE_MASKT,CN,wM,"");
        try {

            // setting up environment for resource query		
       		SERVICE_ENVIRONMENT = new HashMap();
        	Vector attributeValues=new Vector();        
    
        	String criteria=null;
        	
        	String rmName = "IBM.ManagedNode";
         	
        	SERVICE_ENVIRONMENT.put("className", rmName);
        	SERVICE_ENVIRONMENT.put ("sessionScope", "SR");
        
        // define search criteria :: lparid, hwmodel, hwserialnum
        int lastStar = lparLocationCode.lastIndexOf("*");
        int lastDash = lparLocationCode.lastIndexOf("-");
		
        // Model and serial are cut from the location code around its last '*' and last '-'.
        // Example: "F1*M1*S1-L3" gives HWModel "F1*M1", everything before the last '*', and
        // HWSerialNum "S1", the text between that '*' and the last '-'.
        String sfiMtms = lparLocationCode.substring(0, lastStar);
       
        String sfiSerialNum = lparLocationCode.substring(lastStar+1, lastDash);
       
        String managedNode = "LParID == '" + lparId + "' && " +
        	        	      "HWModel == '" + sfiMtms + "' && " +
					          "HWSerialNum == '" + sfiSerialNum + "'";
        
        // ATTRIBUTE VALUES OF MANAGED NODE
        attributeValues.add("Status");

        criteria = new String(managedNode);

			// done with the initializing. now lets start querying.
			cResourceService.setEnvironment(SERVICE_ENVIRONMENT);
			
			// PUT MANAGED NODE ATTRIBUTE VALUES (ABOVE) WITH A NAME AS KEY: DYNAMIC INTO CPROPERTIES		
			HashMap CPROPERTIES = new HashMap();
			CPROPERTIES.put("Dynamic", attributeValues);
    
			listOfEvents = cResourceService.findByCriteria(criteria, CPROPERTIES, null);
			CdaTrace.entry(TRACE_MASKT,CN,wM,"Query =" + criteria + " on " + rmName + " with SCOPE = " + "SR" + ", Returned " + listOfEvents.size() + " element(s).");
			// Exactly one node must match. Zero or several raise an error that the catch below
			// turns into false.
			if(listOfEvents.size()!=1)
				throw new CdaException("Can not identify the machine we are rebooting");
	
			for(Object event : listOfEvents) {
				RMCResourceServiceDataBean mnEvent = (RMCResourceServiceDataBean) event;
				if (mnEvent.getProperty((String)attributeValues.firstElement())==null)
					throw new RmcException("Query result is empty!");
				
				Map iProperties = mnEvent.getProperties();
				Iterator iter = iProperties.keySet().iterator();
				
				CdaTrace.entry(TRACE_MASKD,CN,wM,"ManagedNode[" + i + "] :");
				while(iter.hasNext()) {
					String iKey = (String) iter.next();
					CdaTrace.entry(TRACE_MASKD,CN,wM,"\t"+ iKey + " : " + iProperties.get(iKey));
					
        	        // LOGIC TO IDENTIFY THAT A NODE IS UP
        	       upAndRunning = ((CtUint32) iProperties.get(iKey)).getData().equals (new BigInteger("1"));
        	       
        	    }
        	    i++;	
        	}		
    	} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wM,e.getMessage(), e);
    	}
			
    	CdaTrace.exit(TRACE_MASKT,CN,wM,String.valueOf(upAndRunning));
    	return upAndRunning;
	}


	/*
	 * UpdateableLpar.powerOff()
	 * Power Off  the LPAR.
	 * 
	 * 
	 * @param managedSystem
	 * @param lparName
	 * @throws CdaException
	 */

	public static void powerOff(String managedSystem, String lparName) throws CdaException {

		final String wMethodName="powerOff";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");
		
		// Runs chsysstate for an immediate shutdown of lparName on managedSystem. A non-zero exit
		// code from ProcessRunner.run is a failure, and every failure leaves as a CdaException
		// with no SRC tag.
		String cmd = "/opt/hsc/bin/chsysstate" + " -r lpar -m " + managedSystem + " -n " + lparName + " -o shutdown --immed ";

		CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Executing :" + cmd);
		ProcessRunner pr = new ProcessRunner (cmd);
		try {
				int rc = pr.run();
				if (rc != 0) {
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Power Off failed: " + rc);
					throw new CdaException("Power Off failed: " + rc);
				}
									
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(), e);

	    	CdaException cdaEx = null;
	    	if (e instanceof CdaException) {
	    		cdaEx = (CdaException)e;
	    	} else {
	    		cdaEx = new CdaException(e);
		    	}

	    	throw cdaEx;		
		} finally {
	    	CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
    	}
	}
	
	
	/*
	 * UpdateableLpar.powerOn()
	 * Power On the LPAR.
	 * 
	 * 
	 * @param managedSystem
	 * @param lparName
	 * @throws CdaException
	 */

	public static void powerOn(String managedSystem, String lparName) throws CdaException {

		final String wMethodName="powerOn";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");
		
		// Powers lparName on, passing the same name both as -f and as -n on managedSystem. The
		// exit-code rule is the same as in powerOff.
		String cmd = "/opt/hsc/bin/chsysstate" + " -r lpar -m " + managedSystem + " -o on -f " + lparName + " -n " + lparName;

		CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Executing :" + cmd);
		ProcessRunner pr = new ProcessRunner (cmd);
		try {
				int rc = pr.run();
				if (rc != 0) {
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Power On failed: " + rc);
					throw new CdaException("Power On failed: " + rc);
				}
									
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(), e);

	    	CdaException cdaEx = null;
	    	if (e instanceof CdaException) {
	    		cdaEx = (CdaException)e;
	    	} else {
	    		cdaEx = new CdaException(e);
		    	}

	    	throw cdaEx;		
		} finally {
	    	CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
    	}
	}

    /**
     * UpdateableLpar.isLparBootedAixOnly() - Default UpdateableLpar functionality
     *
     * Return - true  --> setNorsStart/reboot is NOT called
     * Return - false --> setNorsStart/reboot is called
     */
 public boolean isLparBootedAixOnly () {
        return false;
    }

	public String getRunningCode(String imageType) throws CdaException {
		String vrmfValue = null;
		int INDEX0 = 0;
		
		String wMethodName="getRunningCode";
		// Calls queryRunningImageLevel on EssServerPartition for imageType, addressed by the
		// storageFacilityImageMTMS and serverLocationCode fields, and returns the VRMF with
		// surrounding blanks trimmed. A ResponseError or a non-zero rc throws with tag "0B".
		// isUpdateRequired compares the result with the package VRMF, and monitorReboot treats any
		// successful call as the RM being up.
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"LPAR, SFI, image: " + serverLocationCode + " , " + 
																		storageFacilityImageMTMS + " , " + 
																		imageType);
	
		CtDataType lParFrBldImgParm[] = new CtDataType[1];
		lParFrBldImgParm[INDEX0] = new CtString(imageType);
	
		try {
			Map[] response = ResourceActionUtilities.runLparResourceAction(
												"IBM.EssServerPartition", 
		                                           "queryRunningImageLevel",
		                                           storageFacilityImageMTMS,  
		                                           serverLocationCode,
		                                           lParFrBldImgParm);
			Object currentEvent = response[INDEX0]; 
				
			String responseError =(String)((Map)currentEvent).get("ResponseError");
			if (responseError != null )
			{
				CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Failed retrieving running code on LPAR " + serverLocationCode + " - " + responseError);
				throw new CdaException("Failed retrieving running code on LPAR " + lparLocationCode + " - " + responseError);
			}else {
				int rc = ((CtInt32)((Map)currentEvent).get("rc")).getData();
				if (rc !=0) {
					CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"' Failed retrieving running code on LPAR: " + serverLocationCode);
					throw new CdaException("getRunningCode " + imageType + "Failed-LPAR: " + serverLocationCode);
				} else {
					// EXTRACT VRMF
					CtString vrmf =(CtString)((Map)currentEvent).get("VRMF");
					vrmfValue = vrmf.getData().trim();
					CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Running code " + imageType + " LPAR: " + lparLocationCode + " - " + vrmfValue);
				}
			}
	
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,e.getMessage(), e);
			CdaException cdaEx = null;
			if (e instanceof CdaException) {
				cdaEx = (CdaException)e;
			} else {
				cdaEx = new CdaException(e);
			}
												
			cdaEx.setSrcSpecifics("0B");
			cdaEx.setSrcMaskable(false);
			CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"");			
			throw cdaEx;		
		}
	
	    return vrmfValue;
	}


	
	// is the osImage modified by any updatepackage at the same parent gruop level?
	// this needs to be known for FRUs that boot on AIX but have no update packages to update AIX.
	public boolean osGetsModifiedByUpdate() {
		String wM = "osGetsModifiedByUpdate";
		CdaTrace.begin(TRACE_MASKT,CN,wM,"");
							
		// Walks the packages of the parent group and stops at the first hit. Only the AIX and
		// AIX_PTF types count. For each, an UpdateableLpar element at the same serverLocationCode
		// (ignoring case) whose isUpdateRequired is not FALSE marks the LPAR's OS as modified. The
		// AIX-type branches of isUpdateRequired never call back here, so the recursion ends after
		// one level.
		boolean modified = false;
		LinkedList elementList = null;
		ListIterator iter = parentPackage.getParentUpdateGroup().getUpdatePackageList().listIterator(0);
		while (! modified && iter.hasNext()) {
			CdaUpdatePackage cup = (CdaUpdatePackage)iter.next();
			if (cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX) ||
							cup.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
				// Any exception while inspecting a package counts as modified, so a package that
				// cannot be read leads to the update being required.
				try {
					try {
						// If getElementList throws, the list is built and fetched once more. If
						// that also fails, the error is dropped and elementList keeps its earlier
						// value; a null list then throws into the outer catch.
						elementList = cup.getElementList();
					} catch (Exception e) {
						try {
							cup.buildElementList();		
							elementList = cup.getElementList();
						} catch (Exception ignore) {	}
					}
					ListIterator iter2 = elementList.listIterator(0);
					while (!modified && iter2.hasNext()) {
						MmUpdateableElement mme = (MmUpdateableElement)iter2.next();
						if (mme instanceof UpdateableLpar) {
							UpdateableLpar lp = (UpdateableLpar)mme;
							if (serverLocationCode.equalsIgnoreCase(lp.serverLocationCode)) {
								if (! lp.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
									modified = true;
								}
							}
						}
					}
				} catch (Exception inconclusive) {
					// all other cases
					modified = true;
				}
			}
		}
		CdaTrace.exit(TRACE_MASKT,CN,wM,String.valueOf(modified));
		return modified;			
	}
	

	public static void syncFileSystem(String lparLocation) {
		
		// Asks the LPAR to run sync twice, pausing SYNC_WAIT_TIME/15 = 300000/15 = 20000 ms after
		// each good pass. An empty response, a non-zero RcCmd or any other error ends the passes
		// and is replaced by one 300000 ms = 5-minute wait. The method never throws, so callers
		// cannot tell whether the sync worked.
		int INDEX0 = 0;
		int SYNC_WAIT_TIME = 300000; //millisecs 
		
		String wMethodName="syncFileSystem";
		CdaTrace.begin(TRACE_MASKT,CN,wMethodName,"");
		
		try {
			// we do this twice to make sure the file is flushed
			int MAX_SYNC_RETRIES = 2;

			for (int retry = 0; retry < MAX_SYNC_RETRIES; retry++) {

				//
				// call sync on LPAR to flush 2 file systems
				//
				Map[] sync = callSyncOnLpar(lparLocation);

				Object currentEvent = sync[INDEX0]; 
				
				CtString cmdResponse =(CtString)((Map)currentEvent).get("RetStr1");
                if (cmdResponse != null) {
                	CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Received answer :" + cmdResponse.getData());
                }
				
					// In this response RcCmd, not Rc or rc, carries the command's exit status.
					int rc = ((CtInt32)((Map)currentEvent).get("RcCmd")).getData();
				
						if (rc !=0) {
						CdaTrace.error(TRACE_MASKT,CN,wMethodName,"rc='" + rc +"' message: " + cmdResponse.getData());
						CdaTrace.exit(TRACE_MASKT,CN,wMethodName,"Sync Failed-LPAR: " + lparLocation);
						throw new CdaException("Sync Failed-LPAR: " + lparLocation);														
					} else {
						CdaTrace.entry(TRACE_MASKT,CN,wMethodName,"Sync LPAR: " + lparLocation);
					}

					try {
						Thread.sleep(SYNC_WAIT_TIME/15); // gave it sometime to flush filesystem - 20secs
					} catch (Exception e) {
						CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Waiting time interrupted");
					}

			} // end sync retries
		} catch (Exception sync) {
			// allow enough time for file system flush
			CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Error trying to sync file system - will try to wait 5 min to let enough time for File System flush");
			try {
				Thread.sleep(SYNC_WAIT_TIME); // gave it 5 min to flush filesystem
			} catch (Exception e) {
				CdaTrace.error(TRACE_MASKT,CN,wMethodName,"Waiting time interrupted",e);
			}
		}
}
	
	
	
	public static Map[] callSyncOnLpar(String lparLocation) throws CdaException {

        // Invokes the runCmdOnPartition class action of ServiceEvent in SR scope. It asks the
        // partition identified by machine type-model, serial and LPAR id to run sync, and returns
        // the raw response maps for syncFileSystem to check.
        final String wM = "syncFileSystem";
        CdaTrace.begin(TRACE_MASKT,CN,wM,"");
		HashMap SERVICE_ENVIRONMENT;
		
        com.ibm.sysmgtlib.unix.rmc.RMCClassServiceImpl impl=null;
		Map[] mapMaps = null;
		int INDEX0 = 0;
		
	    try {
	    
	    	CdaTrace.entry(TRACE_MASKT,CN,wM,"Creating cService instance");
			impl=new RMCClassServiceImpl();
		    
			// build the service environment 
			CdaTrace.entry(TRACE_MASKT,CN,wM,"Creating HashMap");
			SERVICE_ENVIRONMENT = new HashMap();	
    
    		CdaTrace.entry(TRACE_MASKT,CN,wM,"Setting SR_SCOPE");
    		SERVICE_ENVIRONMENT.put ("sessionScope", "SR");  	
	    
    		CdaTrace.entry(TRACE_MASKT,CN,wM,"Setting Environment");    
    		impl.setEnvironment(SERVICE_ENVIRONMENT);    
				       
			int k = lparLocation.indexOf("-");
			
            int lastStar = lparLocation.lastIndexOf("*");
            int lastDash = lparLocation.lastIndexOf("-");

			// Example for "F*ABCD-E1*S9-L3": the four characters before the first '-' give "ABCD",
			// the text up to the last '*' gives model "E1" and type-model "ABCD-E1", and the text
			// between the last '*' and the last '-' gives serial "S9".
			String serverType = lparLocation.substring(k - 4, k);				
			String serverModel = lparLocation.substring(k + 1, lastStar);
			String serverMt = serverType + "-" + serverModel;				
			String cecMs = lparLocation.substring(lastStar + 1, lastDash);
			String lparIdSuffix = lparLocation.substring(lastDash + 2);
			// The suffix skips the first character after the last '-' and gets "00" prepended, so
			// "L3" becomes LPAR id "003". A first '-' fewer than four characters in makes
			// substring throw.
			String lparId = "00" + lparIdSuffix;			
							
		    String cecMt = serverMt;
			String cecMsValue = cecMs;
		    CdaTrace.entry(TRACE_MASKT,CN,wM,"ServerType: " + serverType );
		    CdaTrace.entry(TRACE_MASKT,CN,wM,"ServerModel: " + serverModel );
		    CdaTrace.entry(TRACE_MASKT,CN,wM,"ServerMt: " + serverMt );
	   	    CdaTrace.entry(TRACE_MASKT,CN,wM,"cecMt: " + cecMt );
			CdaTrace.entry(TRACE_MASKT,CN,wM,"cecMs: " + cecMsValue );
		   	CdaTrace.entry(TRACE_MASKT,CN,wM,"lparId: " + lparId );
	    
			
	    	CdaTrace.entry(TRACE_MASKT,CN,wM,"Setting up CtDataType parameterList");
			CtString [] groups = { new CtString(lparId)};
			
			// setup parms for resource action cmd
    		CtDataType[] parameterList = { 
    		new CtInt32(1),
    		new CtString(cecMt),  // machine type-model
    		new CtString(cecMsValue),  // serial
    		new CtString(lparId),  // lparid
    		new CtInt32(0),
    		new CtString("sync"),  
    		new CtString("sunc.out"),
    		new CtString("FILE_PERM=777;FILE_OWNER=root;FILE_GROUP=system") 
    		};
    		
    		CdaTrace.entry(TRACE_MASKT,CN,wM,"Setting up actionData");
    		// The eight parameters are wrapped in order as structured action data. Only the
    		// type-model, serial, LPAR id and the command "sync" come from this method's own
    		// values, and the others are fixed.
    		CtStructuredData actionData = 
    			new CtStructuredData(parameterList);

			String sActionID = "runCmdOnPartition";
			String sClassName = "IBM.ServiceEvent";
			String[] attrArray = null;
			int class_type = 0;

    		CdaTrace.entry(TRACE_MASKT,CN,wM,"Calling cService.invokeAction");
			mapMaps = impl.invokeAction(sActionID, sClassName, attrArray, class_type, actionData);
		} catch (Exception e) {
    		CdaTrace.error(TRACE_MASKT,CN,wM,e.getMessage(),e);
			CdaTrace.exit(TRACE_MASKT,CN,wM,"");
   			// Every failure, including a location code too short for the substring arithmetic, is
   			// wrapped into a CdaException, which syncFileSystem catches.
   			throw new CdaException (e);					
		}
		
		CdaTrace.exit(TRACE_MASKT,CN,wM,"");
		return mapMaps;
}

}
