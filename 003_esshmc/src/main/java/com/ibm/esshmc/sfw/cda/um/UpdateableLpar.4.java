package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.fru.FruStorageFacilityImage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.RmcException;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;
import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

/**
 * Represents LPAR.
 */
public class UpdateableLpar extends FruStorageFacilityImage implements MmUpdateableElement {

	/**
	 * flag showing whether UpdateableLpar needs to be updated
	 */
	private String updateRequired = CdaSD.UNDETERMINED;

	/**
	 * Flag whether UpdateableLpar can be concurrently updated
	 */
	private boolean concurrentlyUpdateable = true;

	/**
	 * Reference to the parent CdaUpdatePackage
	 */
	public CdaUpdatePackage parentPackage = null;
	/**
	 * List of LPAR resource properties required for RMC_QUERY.
	 */
	public static String[] propertiesToQueryRMC_EssServerPartition = new String[] {"storageFacilityMTMS", "storageFacilityImageMTMS", "locationCode"};

	/**
	 * List of LPAR resource properties required for RMC_QUERY.
	 */
	public static String[] propertiesToQueryRMC_EssServer = new String[] {"storageFacilityMTMS", "storageFacilityImageMTMS", "locationCode", "server", "lparId", "lparName", "hslPool", "state", "powerControlSFI"};
	
	/**
	 * List of LPAR resource properties required for RMC_QUERY.
	 */
	public static String[] propertiesToQueryRMC_EssStorageFacilityPartition = new String[] {"storageFacilityMTMS", "locationCode", "lparName", "managedSystemMTMS"};

	/**
	 * Storage facility machine type and serial number
	 */
	protected String storageFacilityMTMS = null;

	/**
	 *  UpdateableSystem machine type and serial number
	 */
	protected String storageFacilityImageMTMS = null;

	/**
	 *  UpdateableSystem Server location code
	 */
	protected String serverLocationCode;
	
	/**
	 *  UpdateableSystem LPAR location code
	 */
	protected String lparLocationCode = null;

	/**
	 * UpdateableSystem resource location code
	 */
	protected String locationCode;

	/**
	 * UpdateableSystem hard drive state
	 */
	protected String hardDriveRebuildStatus;

	/**
	 * UpdateableSystem server
	 */
	protected int server;

	/** 
	 * UpdateableSystem lpar
	 */
	protected String lparId;

	/** 
	 * UpdateableSystem lparName
	 */
	protected String lparName;

	/** 
	 * UpdateableSystem hslPool
	 */
	protected int hslPool;

	/** 
	 * UpdateableSystem state
	 */
	protected int state;

	/** 
	 * UpdateableSystem powerControlSFI
	 */
	protected int powerControlSFI;

	/**
	 * UpdateableSystem resource managedSystemMTMS
	 */
	protected String managedSystemMTMS;

	/**
	 * UpdateableSystem resource profileName
	 */
	protected String profileName;

	/**
	 * UpdateableSystem resource lparType
	 */
	protected String lparType;

	/**
	 * UpdateableSystem resource profileType
	 */
	protected String profileType;

	/**
	 * UpdateableSystem resource desiredProcessors
	 */
	protected String desiredProcessors;

	/**
	 * UpdateableSystem resource minimumProcessors
	 */
	protected String minimumProcessors;

	/**
	 * UpdateableSystem resource maximumProcessors
	 */
	protected String maximumProcessors;

	/**
	 * UpdateableSystem resource desiredMemory
	 */
	protected String desiredMemory;

	/**
	 * UpdateableSystem resource minimumMemory
	 */
	protected String minimumMemory;

	/**
	 * UpdateableSystem resource maximumMemory
	 */
	protected String maximumMemory;

	/**
	 * UpdateableSystem resource ioSlots
	 */
	protected String[] ioSlots;

	/**
	 * UpdateableSystem resource bootMode
	 */
	protected String bootMode;

	/**
	 * UpdateableSystem resource sfpSurveillance
	 */
	protected String sfpSurveillance;

	/**
	 * UpdateableSystem resource autoIpl
	 */
	protected String autoIpl;

	/**
	 * UpdateableSystem resource hslOptiPoolId
	 */
	protected String hslOptiPoolId;

	/**
	 * UpdateableSystem resource mmReserve1Type
	 */
	protected String mmReserve1Type;

	/**
	 * UpdateableSystem resource mmReserve1DesiredMemory
	 */
	protected String mmReserve1DesiredMemory;

	/**
	 * UpdateableSystem resource mmReserve1MinimumMemory
	 */
	protected String mmReserve1MinimumMemory;

	/**
	 * UpdateableSystem resource mmReserve1MaximumMemory
	 */
	protected String mmReserve1MaximumMemory;

	/**
	 * UpdateableSystem resource mmReserve2Type
	 */
	protected String mmReserve2Type;

	/**
	 * UpdateableSystem resource mmReserve2DesiredMemory
	 */
	protected String mmReserve2DesiredMemory;

	/**
	 * UpdateableSystem resource mmReserve2MinimumMemory
	 */
	protected String mmReserve2MinimumMemory;

	/**
	 * UpdateableSystem resource mmReserve2MaximumMemory
	 */
	protected String mmReserve2MaximumMemory;

	/**
	 * UpdateableSystem resource virtualSmcAdapters
	 */
	protected String[] virtualSmcAdapters;

	/** 
	 * UpdateableSystem osInstalled
	 */
	protected int osInstalled;

	/**
	 * UpdateableSystem nvc location code
	 */
	protected String nvcLocationCode;


	/**
	 * Looks up this LPAR's NVC card over RMC only when no NVC location code is known yet. A card
	 * matches when its enclosureMTMS equals this LPAR's managedSystemMTMS and its server number
	 * equals this LPAR's server, so both fields must already be filled by setAttributesFromRM. The
	 * returned value does not report whether a card was found; callers should check
	 * nvcLocationCode instead.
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
			// The query is narrowed to NVC resources of this storage facility image, so
			// storageFacilityImageMTMS must be set first. Every returned map is expected to
			// contain enclosureMTMS, server and locationCode, because those casts are not
			// null-checked.
			result = QueryRMC.cdaGenericQueryServiceObjectRM(propertiesToQuery, "IBM.EssNVC", "storageFacilityImageMTMS", this.storageFacilityImageMTMS);
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Number of NVC maps: " + result.length);
			for (int i = 0; i < result.length; i++) {
				String enclosureMTMS = ((CtString)result[i].get("enclosureMTMS")).getData();
				int server = ((CtInt32)result[i].get("server")).getData();
				String nvcLocationCode = ((CtString)result[i].get("locationCode")).getData();
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Found nvc at " + nvcLocationCode);
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Enclosure " + enclosureMTMS  + " and server " + server);
				// Only the first matching card is kept. If none matches, nvcLocationCode stays
				// null and a later call queries again.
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
	 * Fills this LPAR from one RM data map that merges IBM.EssServerPartition, IBM.EssServer and
	 * IBM.EssStorageFacilityPartition attributes, then loads the remaining properties by location.
	 * parentPackage must be set before this is called, because both the error paths and the final
	 * lookup go through it.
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
                	CtString tmp = (CtString) rmData.get("locationCode");
                	locationCode = tmp.getData();
                	// serverLocationCode takes the partition location code here, but the explicit
                	// serverLocationCode attribute read after these loops overwrites it. That
                	// later value is the one used for the lookup.
                	serverLocationCode = tmp.getData();
                } else if (propertiesToQueryRMC_EssServerPartition[i].equalsIgnoreCase("hardDriveRebuildStatus")) {
                	hardDriveRebuildStatus = (((CtString) rmData.get("hardDriveRebuildStatus")).getData());
                }
            }
            // Grab attrs from IBM.EssServer
            for (int i = 0; i < propertiesToQueryRMC_EssServer.length; i++) {
                if (propertiesToQueryRMC_EssServer[i].equalsIgnoreCase("server")) {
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
                	// Each element is copied in order, so the field keeps the same length as the
                	// RM array; an empty RM array gives an empty field.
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
			lparLocationCode = ((CtString) rmData.get("lparLocationCode")).getData();
			// The NVC location code is optional in the RM data. When it is absent, the field keeps
			// its previous value, and findNewNvc can search for a card later.
			CtString nVCLocationCode = (CtString) rmData.get("nvcLocationCode");
			if (nVCLocationCode != null) {
				nvcLocationCode  = nVCLocationCode.getData();
				CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Found NVC Card: " + this.nvcLocationCode);
			}
			// Both location codes are required. The server location code is the lookup key below,
			// so this error is raised as non-maskable.
			if (lparLocationCode == null || serverLocationCode == null) {
				CdaException cda_e = new CdaException("location code has not been set!");
				cda_e.setSrcMaskable(false);
				cda_e.setSrcConcurrent(this.parentPackage.isUpdateConcurrent());					
				throw cda_e;
			}
			CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Filled information from IBM.EssServerPartition,IBM.EssServer,IBM.EssStorageFacilityPartition. Retrieving missing info from the other RMs");
			Vector propertiesToQuery = new Vector();
			Map criteria = new HashMap();
			// Lookup criteria use the server location code together with the SFI id taken from the
			// parent bundle.
			criteria.put("LOCATION", serverLocationCode);	// query by location is unique across sfi
			CdaUpdateBundle parentBundle = parentPackage.getParentUpdateBundle();	// the parent package knows its CdaUpdateBundle
			criteria.put(CdaSD.CDA_SFI_MTMS, parentBundle.getSfiId());
			setProperties(criteria);
			
		} catch (Exception e) {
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

		// The result is cached. Once it is TRUE or FALSE, later calls return it without asking the
		// package again. Only UNDETERMINED triggers a new evaluation.
		if (this.updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) {
			
			try {

				String fvtKey = null;
				
				// Each package type selects the key used to read the running code level. For SFI
				// packages, a change to the operating system decides TRUE at once and the level
				// comparison is skipped. Otherwise the running level is compared with the package
				// level.
				if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SFI) ) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "SFI branch - continue...");

					fvtKey = CdaSD.CDA_LPAR_SFI;
					
					if (osGetsModifiedByUpdate()) {
						this.updateRequired = CdaSD.TRUE;
					}
				} else if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) { // ML
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "AIX (ML) branch - continue...");
					fvtKey = CdaSD.CDA_LPAR_AIX_ML;
				} else if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "AIX_PTF branch - continue...");
					fvtKey = CdaSD.CDA_LPAR_AIX_PTF;
				} else if (this.parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)) {
					CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "AIX_EFIX branch - continue...");
					fvtKey = CdaSD.CDA_LPAR_AIX_EFIX;
					
					// For EFIX packages, the answer comes only from whether the SFI is modified,
					// so the level comparison below never runs for them.
					if (sfiGetsModifiedByUpdate() ){
						this.updateRequired = CdaSD.TRUE;
					} else {
						this.updateRequired = CdaSD.FALSE;
					}
				} else {
					// An unknown package type is thrown here and caught below, so the result stays
					// UNDETERMINED instead of propagating.
					CdaTrace.error("ECDAULPT", "UpdateableLpar", m_methodName, "PackageType: "+this.parentPackage.getPackageType()+" Pkg Type not SFI, AIX (ML,PTF)- Interface Error!");
					CdaTrace.exit("ECDAULPT", "UpdateableLpar", m_methodName, "");
					throw new CdaException("Pkg Type not SFI, AIX (ML,PTF,EFIX)- Interface Error!");
				}

				// This step is reached for ML and PTF packages, and for SFI packages whose
				// operating system is not modified.
				if (this.updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) {
					// RunningAixPtf/AixML code will be checked against the package to be installed. 
					String runningCode = getRunningCode(fvtKey);
					// A negative comparison means the running level is lower than the package
					// level, so an update is needed. Equal or higher levels give FALSE.
					if (CdaUpdatePackage.compareVrmf(runningCode, this.parentPackage.getVrmf()) < 0) {

						CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Running "+this.parentPackage.getPackageType()+" lower level than package - needs an update.");

						this.updateRequired = CdaSD.TRUE;
					} else {

						CdaTrace.entry("ECDAULPT", "UpdateableLpar", m_methodName, "Running "+this.parentPackage.getPackageType()+" same or higher level than package - does not need update.");

						this.updateRequired = CdaSD.FALSE;
					}
				}
			} catch (Exception e) {
				// Resetting to UNDETERMINED means the next call evaluates again instead of keeping
				// a failed result.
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

}
