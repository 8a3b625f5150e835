package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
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
 * <p> Title: UpdateableCec </p>.
 * <p> Description: Represents an updateable CEC together with the
 * ESS LPARs hosted on it.
 * It also implements the MmUpdateableElement interface. </p>.
 */

public class UpdateableCec extends FruDefaultFru implements MmUpdateableElement {
    //Trace mask constants
    private final static String TRACE_MASKT = "ECDAUCET";
    private final static String TRACE_MASKF = "ECDAUCEF";
    private final static String TRACE_MASKD = "ECDAUCED";
    /**
     * CN - simple class name - used often by subclasses.
     */
    public final static String CN = "UpdateableCec";
    /**
     *  reference to parent in the updateBundle hierarchy.
     */
    public CdaUpdatePackage parentPackage = null;
    /**
     * Overall time for shutting down LPARS.
     */
    public final static long TIME_SHUTDOWN_ALL_LPARS = 180L;
    /**
     * Overall time for the pseudo shutdown.
     */
    public final static long TIME_PSEUDO_SHUTDOWN = 900L;
    /**
     * Overall time for deep IPL.
     */
    public final static long TIME_CEC_DEEP_IPL = 1200L;
    /**
     * CdaUpd shutting down LPARS progress message.
     */
    private final static String CDAUPD_STOP_LPARS = "Shutting down LPARs";
    /**
     * CdaUpd deep IPL progress message.
     */
    private final static String CDAUPD_DEEP_IPL =
        "Starting new firmware on Managed System";
    /**
     * CEC's managed system name from ERM.
     */
    private final static String MANAGED_SYSTEM_MTMS = "managedSystemMTMS";
    /**
     * Storage facility MTMS from ERM.
     */
    private final static String STORAGE_FACILITY_MTMS = "storageFacilityMTMS";
    /**
     * Storage facility WWNN from ERM.
     */
    private final static String STORAGE_FACILITY_WWNN = "storageFacilityWWNN";
    /**
     * Storage facility sever number.
     */
    private final static String STORAGE_FACILITY_SERVER_NUMBER =
        "storageFacilityServerNumber";
    /**
     * System firmware level from ERM.
     */
    private final static String SYSTEM_FIRMWARE_LEVEL = "systemFirmwareLevel";
    /**
     * Location code from ERM.
     */
    private final static String LOCATION_CODE = "locationCode";
    /**
     * Properties queried from RMC for a CEC.
     */
    private static String[] propertiesToQueryRMC = {
        MANAGED_SYSTEM_MTMS, STORAGE_FACILITY_MTMS, STORAGE_FACILITY_WWNN,
		STORAGE_FACILITY_SERVER_NUMBER,
		SYSTEM_FIRMWARE_LEVEL, LOCATION_CODE
    };

    /**
     * Field managedSystemMTMS from the RMC lookup
     * Machine type-model-serial of the squadron.
     */
    protected String managedSystemMTMS = null;

    /**
     * Field storageFacilityMTMS from the RMC lookup
     * Machine type-model-serial of the storage facility.
     */
    protected String storageFacilityMTMS = null;

    /**
     * Field storageFacilityWWNN from the RMC lookup
     * Storage facility's WWNN.
     */
    protected String storageFacilityWWNN = null;

    /**
     * Field storageFacilityServerNumber from the RMC lookup.
     */
    protected BigInteger storageFacilityServerNumber = null;

    /**
     * Field systemFirmwareLevel from the RMC lookup.
     */
    protected String systemFirmwareLevel = null;

    /**
     * Field locationCode from the RMC lookup.
     */
    protected String locationCode = null;

    /**
     * Field lparLocationCodeList - location codes of the LPARs
     * of the storage facility.
     */
    protected LinkedList lparLocationCodeList = new LinkedList();

    /**
     * Field essLpars - the essCpss LPARs hosted on that CEC.
     */
    public LinkedList essLpars = new LinkedList();
    
    /**
     * Flag whether the update of this CEC is skipped.
     */
    protected boolean skipUpdate = false;  
  

    /**
     * UpdateableCec default constructor.
     */
    public UpdateableCec() {
    }
    //This is local return for calling squadron -q
    private final int INVALID_RC = 100;
    // Flag updateRequired - for checking if an update should be installed 
    // or not on the CEC
    private String updateRequired = CdaSD.UNDETERMINED;
    // Flag concurrentlyUpdateable - if the update is concurrent or disruptive on the CEC 
    private boolean concurrentlyUpdateable = false;

    //RMC Partition States
    //Values provide ordinality
    //for determining highest and lowest state of the partition
    public static final int PARTITION_POWERED_OFF                      =0;
    public static final int PARTITION_POWERED_OFF_POWER_ON_IN_PROGRESS =1;
    public static final int PARTITION_POWERED_ON                       =2;
    public static final int PARTITION_POWERED_ON_POWER_OFF_IN_PROGRESS =3;
    public static final int PARTITION_POWER_ON_FAILED                  =4;
    public static final int PARTITION_UNIT_ATTENTION                   =5;
    public static final int PARTITION_DELETED                          =6;
    public static final int PARTITION_TASK_HAS_DIED                    =7;
    public static final int PARTITION_POWER_ON_FIRMWARE_PROMPT         =8;
    public static final int PARTITION_NOT_AVAILABLE                  =252;


    /**
     * updateApplicationDeactivate(): Quiesce all ess lpars for a disruptive update.
     * @throws CdaException on error.
     */
    public void updateApplicationDeactivate() throws CdaException {
        String mn = "updateApplicationDeactivate";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		try {
			if (!(CdaUpdateRequestMgr.isForceUpdateEnabled()) &&
			(isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))) {
				CdaTrace.entry(TRACE_MASKT, CN, mn, 
				               "NOOP. Update not required.");
			} else if (isConcurrentlyUpdateable()) { 
				CdaTrace.entry(TRACE_MASKT, CN, mn, "NonDisruptive: NOOP.");
			} else if (quiesceAllLparsOnCec()) {
				CdaTrace.entry(TRACE_MASKT, CN, mn, 
				               "Waiting 2 min for Quiesce to complete");
				Thread.sleep(120000L);
			}
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, mn, 
			               "exception caught: " + e.getMessage(), e);
			CdaException ce = null;
			if (e instanceof CdaException) {
				ce = (CdaException)e;
			} else {
				ce = new CdaException(e);
			}

			if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
				ce.setSrcPackage("1");
			}
			ce.setSrcMaskable(false);
			ce.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
			CdaTrace.exit(TRACE_MASKT, CN, mn, "");
			throw ce;
		}
	
		CdaTrace.exit(TRACE_MASKT, CN, mn, "Successful Quiesce of LPARs on CEC:");
	}

    /**
     * updateElementDeactivate(): Make sure that all ess lpars are down.
     * @throws CdaException on error.
     */
    public void updateElementDeactivate() throws CdaException {
		String mn = "updateElementDeactivate";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
	
		try {
			if (!(CdaUpdateRequestMgr.isForceUpdateEnabled()) &&
			(isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))) {
				CdaTrace.entry(TRACE_MASKT, CN, mn, "NOOP. Update Not Needed.");
			} else if (isConcurrentlyUpdateable()) {
				CdaTrace.entry(TRACE_MASKT, CN, mn, "NonDisruptive: NOOP.");
			} else {
				//set NorsStart on every LPAR before shutting them down
				Iterator it = essLpars.listIterator(0);
        		UpdateableLpar lp = null;
				while (it.hasNext()) {
					lp = (UpdateableLpar) it.next();
					CdaTrace.entry(TRACE_MASKT, CN, mn,
						"setNorsStart LPAR: " + lp.serverLocationCode);				
					UpdateableLpar.setNorsStart(lp.serverLocationCode, lp.storageFacilityImageMTMS);

				}
				if (shutdownAllLparsOnCec()) {
					String msg = "waiting 4 minutes for Aix to  shutdown";
					CdaTrace.entry(TRACE_MASKT, CN, mn, msg);
					Thread.sleep(240000L);
				}
			}
        } catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, mn, 
			               "exception caught" + e.getMessage(), e);
			CdaException ce = null;
			if (e instanceof CdaException) {
				ce = (CdaException)e;
			} else {
				ce = new CdaException(e);
			}

			if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
				ce.setSrcPackage("1");
			}
			ce.setSrcMaskable(false);
			ce.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
			CdaTrace.exit(TRACE_MASKT, CN, mn, "");
			throw ce;
		}
    }

    /**
     * updateElementInstall(): Update the firmware of the CEC.
     * @throws CdaException on error.
     */
    public void updateElementInstall() throws CdaException {
		String mn = "updateElementInstall";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		try {
			CdaTrace.entry(TRACE_MASKT, CN, mn, "squadMTMS=" 
			                                     + managedSystemMTMS);
			if (!(CdaUpdateRequestMgr.isForceUpdateEnabled()) && 
			(isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))) {
				CdaTrace.entry(TRACE_MASKT, CN, mn, "NOOP. Update Not Needed.");
			} else {
				if (isConcurrentlyUpdateable()) {
					CdaTrace.error(TRACE_MASKT, CN, mn, "Should not be here yet!!!!!!");
					String cmd = CdaSD.SQUADRON_UPDATE_COMMAND 
											+ " -m " + managedSystemMTMS + " -t all -o a -l latestconcurrent -r disk";
					ProcessRunner runner = new ProcessRunner(cmd);
					int childProcessExitValue = runner.run();
					CdaTrace.entry(TRACE_MASKT, CN, mn, "XXXXXX> updlic STDOUT\n" 
					                            + runner.getInput() 
					                            + "\nXXXXXX> updlic STDERR \n" 
					                            + runner.getError());
					if (childProcessExitValue != 0) {
						CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> Process Failed: " + cmd);
						throw new CdaException("Process Failed: " + cmd);
					}
					CdaTrace.entry(TRACE_MASKT, CN, mn, 
						"Successful NonDisruptive SQ Update");
				} else {
					// We assume that all the LPARS will come back up
		
					deepIPL(); //this will handle all the status and prob messages
				
					CdaTrace.entry(TRACE_MASKT, CN, mn, "Waiting 7 min for LPARs to come up");
					Thread.sleep(420000L);
					if (!(areAllEssLparsUp())) {
						//give the LPARs 2 more minutes before failing
						Thread.sleep(120000L);
						if (!(areAllEssLparsUp())) {
							CdaException ce = new CdaException("LPARs did not" 
							                                   + " come up!");
							ce.setSrcSpecifics("04");
							throw ce;
						}
					}
				}
			}
        } catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
			CdaException cd = null;
			if (e instanceof CdaException) {
				cd = (CdaException)e;
			} else {
				cd = new CdaException(e);
			}

			if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
				cd.setSrcPackage("1");
			}
			cd.setSrcMaskable(false);
			cd.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
			CdaTrace.exit(TRACE_MASKT, CN, mn, e.getMessage());
			throw cd;
		}
		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * updateElementActivate(): doing nothing.
     * @throws CdaException on error.
     */
    public void updateElementActivate() throws CdaException {
		String mn = "updateElementActivate";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		try {
			CdaTrace.entry(TRACE_MASKT, CN, mn, "squadMTMS=" 
			+ managedSystemMTMS);
			if (!(CdaUpdateRequestMgr.isForceUpdateEnabled()) &&
			(isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))) {
				CdaTrace.entry(TRACE_MASKT, CN, mn, 
				               "NOOP. Update Not Needed.");
			} else if (isConcurrentlyUpdateable()) {
				CdaTrace.error(TRACE_MASKT, CN, mn, 
				               "Should not be here yet!!!!!!" + "  NOOP");
			} else {
				CdaTrace.entry(TRACE_MASKT, CN, mn, 
				               "Disruptive: NOOP");
			}
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
			CdaException cd = null;
			if (e instanceof CdaException) {
				cd = (CdaException) e;
			} else {
				cd = new CdaException(e);
			}
			if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
				cd.setSrcPackage("1");
			}
			cd.setSrcMaskable(false);
			cd.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
			CdaTrace.exit(TRACE_MASKT, CN, mn, e.getMessage());
			throw cd;
		}
		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * updateApplicationActivate(): resume the LPARs after a disruptive update.
     * @throws CdaException on error.
     */
    public void updateApplicationActivate() throws CdaException {
        String mn = "updateApplicationActivate";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

		try {
			if (!(CdaUpdateRequestMgr.isForceUpdateEnabled()) &&
			(isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE))) {
				CdaTrace.entry(TRACE_MASKT, CN, mn, 
				               "NOOP. Update Not Needed.");
			} else if (!(isConcurrentlyUpdateable())) {	
				//determine number of update packages of the group
				int nUpdateItems = parentPackage.getParentUpdateGroup().getUpdatePackageList().size();
				// get SFI ID
				String essSfiId = parentPackage.getParentUpdateBundle().getSfiId();
				Iterator it = essLpars.listIterator(0);
			    UpdateableLpar lp = null;
				while (it.hasNext()) {
					lp = (UpdateableLpar) it.next();
					//Skip the IML if the group has more than one update package
					//and the LPAR does not belong
					//to the bundle's SFI.
					if ((nUpdateItems > 1)  && !(lp.storageFacilityImageMTMS.equalsIgnoreCase(essSfiId))) {
						CdaTrace.entry(TRACE_MASKT, CN, mn, "IML not required, other updates following");
						continue;
					}
				
					CdaTrace.entry(TRACE_MASKT, CN, mn, "resetNorsStart LPAR: " + lp.serverLocationCode);
					UpdateableLpar.resetNorsStart(lp.serverLocationCode, lp.storageFacilityImageMTMS);
			        CdaTrace.entry(TRACE_MASKT, CN, mn, 
                           		   "Resuming LPAR: " + lp.serverLocationCode);
					UpdateableLpar.resumeLpar(lp.serverLocationCode, lp.storageFacilityImageMTMS);
			        // resume the LPAR, wait for 10 minutes and check whether
                	// the CPSS has IMLed
			        CdaTrace.entry(TRACE_MASKT, CN, mn, 
                           		   "Waiting for 10 min before checking if IML completed");
                	Thread.sleep(600000L);
                	CdaTrace.entry(TRACE_MASKT, CN, mn, "Checking the status of IML.");
                	CdaTrace.entry(TRACE_MASKT, CN, mn, "Query IML Status of LPAR: " + lp.getServerLocationCode());
                	if (UpdateableLpar.isCpssAvailable(lp.getServerLocationCode(), lp.storageFacilityImageMTMS)) {
                		CdaTrace.entry(TRACE_MASKT, CN, mn, "CPSS IMLed : " + lp.getServerLocationCode());
                	} else {
                		CdaTrace.error(TRACE_MASKT, CN, mn, "CPSS Not IMLed: " + lp.getServerLocationCode());
                    CdaException ce = new CdaException("CPSS Not IMLed: " + lp.getServerLocationCode());
                    ce.setSrcSpecifics("06");
                    throw ce;
                	} 
				}
            } else {
                // Non-disruptive updates are not handled in partition activate.
                CdaTrace.entry(TRACE_MASKT, CN, mn, "NonDisruptive: NOOP");
            }
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
			CdaException cd = null;
			if (e instanceof CdaException) {
				cd = (CdaException) e;
			} else {
				cd = new CdaException(e);    
			}
			if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
				cd.setSrcPackage("1");
			}
			cd.setSrcMaskable(false);
			cd.setSrcConcurrent(parentPackage.getParentUpdateBundle().isSelectedUpdateCCL());
			CdaTrace.exit(TRACE_MASKT, CN, mn, e.getMessage());
			throw cd;
		}

		CdaTrace.exit(TRACE_MASKT, CN, mn,"Successful Resume of LPARs on CEC:");
    }

    /**
     * updateActivateSetlock(): per FRU.
     * @throws CdaException on error.
     */
    public void updateActivateSetlock() throws CdaException {
		String mn = "updateActivateSetlock";
        CdaTrace.inout(TRACE_MASKT, CN, mn, "NOOP");
    }

    /**
     * updateActivateSetup(): per FRU.
     * @throws CdaException on error.
     */
    public void updateActivateSetup() throws CdaException {
		String mn = "updateActivateSetup";
        CdaTrace.inout(TRACE_MASKT, CN, mn, "Pre-activation verifications");
		if (parentPackage.getParentUpdateBundle().isSelectedUpdateCCL()) {
			if (essLpars.isEmpty()) {
				CdaException cd = new CdaException("No Lpars found on this CEC!");
				cd.setSrcSpecifics("3D");
				cd.setSrcConcurrent(true);
				cd.setSrcMaskable(false);
				if (parentPackage.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_SQ)) {
					cd.setSrcPackage("1");
				}
				throw cd;
			}
		}
    }

    /**
     * updateActivateCleanup(): per FRU.
     *
     * @throws CdaException on error.
     */
    public void updateActivateCleanup() throws CdaException {
		String mn = "updateActivateCleanup";
        CdaTrace.inout(TRACE_MASKT, CN, mn, "NOOP");
    }

    /**
     * updateActivateUnlock(): per FRU.
     *
     * @throws CdaException on error.
     */
    public void updateActivateUnlock() throws CdaException {
		String mn = "updateActivateUnlock";
        CdaTrace.inout(TRACE_MASKT, CN, mn, "NOOP");
    }

 
    /**
     * queryRmcLparState(): 
     * This method uses RMC to query the given class name for the resources
     * of this CEC's storageFacilityMTMS and returns the value of the
     * "state" property of the last resource found.
     *
     * @param  className   the name of the resource class to query.
     * @param  propertyName   the name of an additional property to retrieve.
     * @param  extraArg   not used.
     *
     * @return int containing the LPAR state.
     *
     * @throws com.ibm.esshmc.sfw.cda.common.CdaException on error
     */
    private int queryRmcLparState(String className, String propertyName, String extraArg) throws CdaException {
        String mn = "queryRmcLparState";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

        int lparState = 100;
        try {
            RMCResourceServiceImpl m_ResourceService = new RMCResourceServiceImpl();
            HashMap m_config = new HashMap(2);
            m_config.put("className", className);
            m_config.put("sessionScope", "DM");

            m_ResourceService.setEnvironment(m_config);
            HashMap m_filter = new HashMap(2);

            Vector filterList = new Vector();
            filterList.addElement("Name");
            filterList.addElement(propertyName);
            filterList.addElement(LOCATION_CODE);
            m_filter.put("Static", filterList);

            String criteria = "storageFacilityMTMS='" + storageFacilityMTMS + "'";
            Collection c = m_ResourceService.findByCriteria(criteria, m_filter, null);
            RMCResourceServiceDataBean rsdb;
            CtString cdact;

            for (Iterator i = c.iterator(); i.hasNext(); ) {
                rsdb = (RMCResourceServiceDataBean) i.next();

                cdact = ((CtString)rsdb.getProperty("Name"));
                cdact = ((CtString)rsdb.getProperty(propertyName));
                cdact = ((CtString)rsdb.getProperty("state"));
                lparState = Integer.parseInt(cdact.toString());

                CdaTrace.entry(TRACE_MASKT, CN, mn, "lparState: " + lparState);
            }
        } catch (Exception e) {
            throw new CdaException(e);
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "lparState: " + lparState);
        return lparState;
    }

    /**
     * isUpdateRequired(): Determine if update is required or not
     *
     * @return String update required, not required or undetermined
     */
    public String isUpdateRequired() {
        String mn = "isUpdateRequired";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        if (updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) {
		try {
               		checkSqConcurrentlyUpdateable();
		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, mn, "Error while checking if update required - setting to " + CdaSD.UNDETERMINED, e);
			updateRequired = CdaSD.UNDETERMINED;
		}
	
}
        CdaTrace.exit(TRACE_MASKT, CN, mn, updateRequired);
        return updateRequired;
    }

    /**
     * isPackageWrittenOnFlash(): Determine if the package vrmf is already
     * present on the cec.
     *
     * @return boolean flag wheter the package is copied to the cec or not
     */
    public boolean isPackageWrittenOnFlash() {
		String mn = "isPackageWrittenOnFlash";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

		boolean ret = false;
        File f = new File("/etc/firmware/" + managedSystemMTMS);
        if (f != null) {
            String cmd = "/opt/esshmc/bin/rsCdaUtilities.sh -SquadronCheckCopy " + parentPackage.getVrmf() + " " + f.getAbsolutePath();
            ProcessRunner runner = new ProcessRunner(cmd);
            try {
                int rc = runner.run();
                if (rc == 0) {
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "Level already copied.");
                    ret = true;
                } else {
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "Level not copied.");
                    ret = false;
                }
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, mn, cmd + " FAILED - ignoring" + e.getMessage(), e);
            }
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(ret));
        return ret;
    }

    /**
     * isConcurrentlyUpdateable(): Determine if update is CCL or not
     *
     * @return boolean concurrent or not
     */
    public boolean isConcurrentlyUpdateable() {
        String mn = "isConcurrentlyUpdateable";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        if (updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED)) {
		try {
            		checkSqConcurrentlyUpdateable();
    		} catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, mn, "Error while checking if concurrently updateable - setting to false", e);
			updateRequired = CdaSD.UNDETERMINED;
			concurrentlyUpdateable = false;
		}

	}
        CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(concurrentlyUpdateable));
        return concurrentlyUpdateable;
    }

    /**
     * checkSqConcurrentlyUpdateable(): Determine if update is CCL or not
     * Runs squadron command with -q option to determine if the given package
     * is applicable to the CEC. Sets the updateRequired and
     * concurrentlyUpdateable flags of this CEC.
     *
     * @throws com.ibm.esshmc.sfw.cda.common.CdaException on error.
     */
    protected void checkSqConcurrentlyUpdateable()throws  CdaException {
        String mn = "checkSqConcurrentlyUpdateable";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

        boolean lockAdded = false;
        try {
            if (!(parentPackage.getSourceImagePackage().doesExist())) {
                CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> Source file does not exist: " + parentPackage.getSourceImagePackage().getAbsolutePath());
                throw new CdaException("Source file does not exist: " + parentPackage.getSourceImagePackage().getAbsolutePath());
            }
            parentPackage.getSourceImagePackage().addInUseLock();
            lockAdded = true;
            if (!parentPackage.getSourceImagePackage().isMounted()) {
                throw new CdaException("Package is not mounted!");
            }

            CdaTrace.entry(TRACE_MASKT, CN, mn, "checking firmware on Cec" + managedSystemMTMS);
            
			String cmd = CdaSD.SQUADRON_UPDATE_COMMAND 
			                    + " -m " + managedSystemMTMS + " -t all -o a -l latest -r mountpoint -d " + parentPackage.getSourceImagePackage().getMountDirectory()  + " -q";
            ProcessRunner runner = new ProcessRunner(cmd);
            int childProcessExitValue = runner.run();
            CdaTrace.entry(TRACE_MASKT, CN, mn, "XXXXXX> updlic STDOUT\n" + runner.getInput() + "\nXXXXXX> updlic STDERR \n" + runner.getError());
            String r = runner.getInput();

			concurrentlyUpdateable = false;
            switch (childProcessExitValue) {
                case 0:
                    // all the microcode on the cec is up to date
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "Set updateRequired to false");
                    updateRequired = CdaSD.FALSE;
                    break;
                case 1:
                	CdaTrace.entry(TRACE_MASKT, CN, mn, "Set setConcurrentlyUpdateable to true");
					concurrentlyUpdateable = true;
					updateRequired = CdaSD.TRUE;
                    break;
				case 2:
					//concurrent
                	CdaTrace.entry(TRACE_MASKT, CN, mn, "Set setConcurrentlyUpdateable to true");
					concurrentlyUpdateable = true;
					updateRequired = CdaSD.TRUE;
					break;
                case 3:
                    //disruptive
                	CdaTrace.entry(TRACE_MASKT, CN, mn, "Set setConcurrentlyUpdateable to false");
					concurrentlyUpdateable = false;
					updateRequired = CdaSD.TRUE;
                    break;
				case 4:
					//disruptive
                	CdaTrace.entry(TRACE_MASKT, CN, mn, "Set setConcurrentlyUpdateable to false");
					concurrentlyUpdateable = false;
					updateRequired = CdaSD.TRUE;
					break;
                default:	
					CdaTrace.error(TRACE_MASKT, CN, mn, 
					           "Bad return code: " + childProcessExitValue);
					CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> Invalid RC: " + childProcessExitValue);
					throw new CdaException("Throwing Exception-> Invalid RC: " + childProcessExitValue);
            }
            CdaTrace.entry(TRACE_MASKT, CN, mn, "Squadrons query result: " + r);
        } catch (Exception e) {
			CdaTrace.error(TRACE_MASKT, CN, mn, "exception caught");
			if (lockAdded) {
				parentPackage.getSourceImagePackage().removeInUseLock();
			}
			CdaTrace.exit(TRACE_MASKT, CN, mn, "");
			throw new CdaException(e);
        }

        parentPackage.getSourceImagePackage().removeInUseLock();
        CdaTrace.exit(TRACE_MASKT, CN, mn, "concurrentlyUpdateable= "
                      + concurrentlyUpdateable);
    }
    
    /**
     * worksInPair(): yes.
     *
     * @return boolean
     */
    public boolean worksInPair() {
		String mn = "worksInPair";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		CdaTrace.exit(TRACE_MASKT, CN, mn, "true");
		return true;
    }

    /**
     * updateTime()
     *
     * @return estimated update time
     */
    public long updateTime() {
        return 10L;
    }
	
	
    /**
     * queryRMvalues(): This method is used to call
     * the methods which perform the queries to RMC. The
     * properties that we need to query for are retrieved
     * from the information contained in 'propertiesToQueryRMC'.
     * @param sfMtms the storage facility MTMS.
     * @return array list of all the properties associated with
     *  the storage facility systems of the given storage facility.
     * @throws CdaException on error.
     */
    public static Map[] queryRMvalues(String sfMtms) throws CdaException {
        String mn = "queryRMvalues";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

        Vector attrNames = new Vector();
        for (int i = 0; i < propertiesToQueryRMC.length; i++) {
            attrNames.add(propertiesToQueryRMC[i]);
        }
        try {
            Map[] rms = QueryRMC.cdaGenericQueryServiceObjectRM(attrNames, "IBM.EssStorageFacilitySystem", STORAGE_FACILITY_MTMS, sfMtms);
            CdaTrace.exit(TRACE_MASKT, CN, mn, "");
            return rms;
        } catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, mn, 
                "Exception caught" + e);
            CdaTrace.exit(TRACE_MASKT, CN, mn, "");
            throw new CdaException(e);
        }
    }

    /**
     * setAttributesFromRM
     *
     * @param     Map
     *
     * @throws    CdaException On Error
     */
    public void setAttributesFromRM(Map rm) throws CdaException {
        String mn = "setAttributesFromRM";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

        try {
            for (int i = 0; i < propertiesToQueryRMC.length; i++) {
                if (propertiesToQueryRMC[i].equalsIgnoreCase(MANAGED_SYSTEM_MTMS)) {
                    managedSystemMTMS = ((CtString) rm.get(MANAGED_SYSTEM_MTMS)).getData();
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "ManagedSystemMTMS=" 
                                          + managedSystemMTMS);
                } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_MTMS)) {
                    storageFacilityMTMS = ((CtString) rm.get(STORAGE_FACILITY_MTMS)).getData();
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "storageFacilityMTMS=" 
                                          + storageFacilityMTMS);
                } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_WWNN)) {
                    storageFacilityWWNN = ((CtString) rm.get(STORAGE_FACILITY_WWNN)).getData();
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "storageFacilityWWNN=" 
                                          + storageFacilityWWNN);
                } else if (propertiesToQueryRMC[i].equalsIgnoreCase(STORAGE_FACILITY_SERVER_NUMBER)) {
                    storageFacilityServerNumber = ((CtUint32) rm.get(STORAGE_FACILITY_SERVER_NUMBER)).getData();
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "SFServerNumber=" 
                                          + storageFacilityServerNumber);
                } else if (propertiesToQueryRMC[i].equalsIgnoreCase(SYSTEM_FIRMWARE_LEVEL)) {
                    systemFirmwareLevel = ((CtString) rm.get(SYSTEM_FIRMWARE_LEVEL)).getData();
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "systemFirmwareLevel=" 
                                          + systemFirmwareLevel);
                } else if (propertiesToQueryRMC[i].equalsIgnoreCase(LOCATION_CODE)) {
                    locationCode = ((CtString) rm.get(LOCATION_CODE)).getData();
                    CdaTrace.entry(TRACE_MASKT, CN, mn, 
                                          "locationCode=" + locationCode);
                }
            }

            if (locationCode == null) {
				CdaTrace.error(TRACE_MASKT, CN, mn, "location code has not been set");
				CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing exception");
				throw new CdaException("location code has not been set!");
            }
            //set the ERM common properties 
            Map erm = new HashMap();
            erm.put("LOCATION", locationCode);
            CdaUpdateBundle updateBundle = parentPackage.getParentUpdateBundle();
            erm.put(CdaSD.CDA_SFI_MTMS, updateBundle.getSfiId());
            setProperties(erm); 
            
            //query the LPAR location codes of the storage facility
            Vector attrNames = new Vector();
            attrNames.add(LOCATION_CODE);
            Map[] rms = QueryRMC.cdaGenericQueryServiceObjectRM(attrNames, "IBM.EssStorageFacilityPartition", STORAGE_FACILITY_MTMS, updateBundle.getStorageFacilityMTMS());
            lparLocationCodeList.clear();
            for (int i = 0; i < rms.length; i++) {
                lparLocationCodeList.add(rms[i].get(LOCATION_CODE));
            }
            if (lparLocationCodeList.isEmpty()) {
		CdaTrace.error(TRACE_MASKT, CN, mn, "could not find a LPAR location code on the CEC");
                CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing exception");
                throw new CdaException("Could not find any LPAR defined on that CEC!");
            }
        } catch (Exception e) {
            if (e instanceof CdaException) {
                CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught" + e);
                CdaTrace.exit(TRACE_MASKT, CN, mn, "");
                throw (CdaException) e;
            }
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught" + e);
            CdaTrace.exit(TRACE_MASKT, CN, mn, "");
            throw new CdaException(e);
        }
    }

    /**
     * compareTo()
     *
     * @param     Object
     * @return    int Compare Location Code
     */
    public int compareTo(Object o) {
        String mn = "compareTo";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        int comp = 0;
        if (o instanceof UpdateableCec) {
            UpdateableCec cec = (UpdateableCec) o;
            comp = this.locationCode.compareTo(cec.locationCode);
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
        return comp;
    }
    
    /**
     * getSkipUpdate()
     * 
     * @return boolean whether the update of this CEC is skipped.
     */
    public boolean getSkipUpdate() {
    	CdaTrace.inout(TRACE_MASKT, CN, "getSkipUpdate", String.valueOf(skipUpdate));
       	return skipUpdate;
    }
    
    /**
     * setSkipUpdateElementOfType -- no-op for the CEC.
     */
    public void setSkipUpdateElementOfType(MmUpdateableElement applied) {
    	CdaTrace.inout(TRACE_MASKT, CN, "setSkipUpdateElementOfType", "NO-OP");
    	/* no-op for the CEC */
    }

    /**
     * setCecEssLpars() match up CEClist and LPARs.
     *
     * @param LinkedList cecList: The list of the cecs to be updated.
     */
    public static void setCecEssLpars(LinkedList cecList) {
		String mn = "setCecEssLpars";
		CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		//assume only one SF for all CECs in the list
		UpdateableCec cec0 = (UpdateableCec)cecList.getFirst();

        Vector attrNames = new Vector();
        attrNames.add("storageFacilityImageMTMS");
		
        Map [] rmval = null;
		try {
            rmval = QueryRMC.cdaGenericQueryServiceObjectRM(attrNames, "IBM.EssStorageFacilityImage", 
						   STORAGE_FACILITY_MTMS, cec0.storageFacilityMTMS);
		   	for (int i = 0; i < rmval.length; i++) {
				if (rmval[i] == null) {
					break;
				}				
				CtString sfi = (CtString)rmval[i].get("storageFacilityImageMTMS");
				if (sfi == null) {
					continue;
				}
			try {		
			    Map[] sfiattr = UpdateableLpar.queryRMvalues(sfi.getData());
				for (int j = 0; j < sfiattr.length; j++) {
				    if (sfiattr[j] == null) {
						break;
					}
			        CtString sys = (CtString)sfiattr[j].get(MANAGED_SYSTEM_MTMS);
				    if (sys == null) {
						continue;
					}
						
					boolean stop = false;
					ListIterator cecit = cecList.listIterator(0);
					while (cecit.hasNext() && !(stop)) {
						UpdateableCec cec = (UpdateableCec) cecit.next();
						if (cec.managedSystemMTMS.equalsIgnoreCase(sys.getData())) {
							stop = true;							
							UpdateableLpar lpar = new UpdateableLpar();
							lpar.parentPackage = cec.parentPackage;
							lpar.setAttributesFromRM(sfiattr[j]);
							cec.essLpars.add(lpar);
						}
					}
				}
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, mn, "Error on SFI query: ignore it and continue -" + e.getMessage(), e);
				}
			}
		} catch (Exception e) {
			//assume all LPARS were down and continue.
			CdaTrace.error(TRACE_MASKT, CN, mn, "Error on SFI query - assuming LPARs are down " + e.getMessage(), e);
		}
	
		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
	}

   
    /**
     * stopAllCpssOnCec: set NorsStart on all LPARs and trace the
     * storage facility images to quiesce.
     *
     * @return boolean success.
     * @throws none.
     */
    public boolean stopAllCpssOnCec() {
        boolean ret = false;
        String mn = "stopAllCpssOnCec";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		LinkedList sfimto = new LinkedList();
        if (!essLpars.isEmpty()) {
 		    Iterator it = essLpars.listIterator(0);
			ListIterator it2 = null;
		    UpdateableLpar lp = null;
			while (it.hasNext()) {
			    lp = (UpdateableLpar) it.next();
				try {
					UpdateableLpar.setNorsStart(lp.serverLocationCode, lp.storageFacilityImageMTMS);
					if (!sfimto.contains(lp.storageFacilityImageMTMS)) {
						sfimto.add(lp.storageFacilityImageMTMS);
					}
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, mn,
						"Could not set NorsStart on the LPAR - ignoring will take the CEC down anyway " + e.getMessage(), e);		
				}
			}
			it2 = sfimto.listIterator(0);
		    String sfi = null;	
			while (it2.hasNext()) {
				sfi = (String)it2.next();
				try {
					CdaTrace.entry(TRACE_MASKT, CN, mn, 
						"Trying to quiesce " + sfi);
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, mn, 
						"Error quiescing cpss - ignoring will take down the CEC anyway " + e.getMessage());
				}
			}
		}
		CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(ret));
		return ret;
	}

    /**
     * shutdownAllLparsOnCec: shut down the LPARs.
     *
     * @return boolean success.
     * @throws none.
     */
    public boolean shutdownAllLparsOnCec() {
        boolean ret = false;
        String mn = "shutdownAllLparsOnCec";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

		if (!essLpars.isEmpty()) {
 		    Iterator it = essLpars.listIterator(0);
		    UpdateableLpar lp = null;
			while (it.hasNext()) {
			    lp = (UpdateableLpar) it.next();
				try {
					UpdateableLpar.shutdownLpar(lp.serverLocationCode, lp.storageFacilityImageMTMS);
						ret = true;
				} catch (Exception e) {
						CdaTrace.error(TRACE_MASKT, CN, mn,
						"Could not shutdown the LPAR - ignoring will take the CEC down anyway " + e.getMessage(), e);		
				}
			}
		}
		CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(ret));
		return ret;
	}

    /**
     * quiesceAllLparsOnCec: quiesce all the LPARs.
     *
     * @return boolean success.
     * @throws CdaException if an LPAR could not be quiesced.
     */
    public boolean quiesceAllLparsOnCec() throws CdaException {
        boolean ret = false;
        String mn = "quiesceAllLparsOnCec";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		if (!essLpars.isEmpty()) {
 		    Iterator it = essLpars.listIterator(0);
		    UpdateableLpar lp = null;
			while (it.hasNext()) {
			    lp = (UpdateableLpar) it.next();
				try {
					UpdateableLpar.quiesceLpar(lp.serverLocationCode, lp.storageFacilityImageMTMS);
						ret = true;
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, mn,
						"Could not quiesce the LPAR " + e.getMessage(), e);		
						CdaException ce = null;
						if (e instanceof CdaException) {
							ce = (CdaException)e;
						} else {
							ce = new CdaException(e);
						}
						ce.setSrcSpecifics("01");
						ce.setSrcPackage("1");
						throw ce;
				}
			}
		}
		CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(ret));
		return ret;
	}

    /**
     * rebootAllLparsOnCec: reboot the LPARs.
     *
     * @return boolean success.
     * @throws none.
     */
    public boolean rebootAllLparsOnCec() {
        boolean ret = false;
        String mn = "rebootAllLparsOnCec";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

		if (!essLpars.isEmpty()) {
 		    Iterator it = essLpars.listIterator(0);
		    UpdateableLpar lp = null;
			while (it.hasNext()) {
			    lp = (UpdateableLpar) it.next();
				try {
					UpdateableLpar.rebootLpar(lp.serverLocationCode, lp.storageFacilityImageMTMS, lp.lparLocationCode, lp.lparId);
					ret = true;
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, mn,
						"Could not reboot the LPAR - ignoring will take the CEC down anyway " + e.getMessage(), e);		
				}
			}
		}
	CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(ret));
	return ret;
	}

    /**
     * powerOnAllLparsOnCec: 
     * power up all lpars on a cec.
     *
     * @return boolean success.
     * @throws none.
     */
    public boolean powerOnAllLparsOnCec() {
        boolean ret = false;
        String mn = "powerOnAllLparsOnCec";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

		if (!essLpars.isEmpty()) {
		    Iterator it = essLpars.listIterator(0);
		    UpdateableLpar lp = null;
			while (it.hasNext()) {
			    lp = (UpdateableLpar) it.next();
				try {
					UpdateableLpar.powerOn(managedSystemMTMS, lp.lparName);
					ret = true;
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, mn,
						"Could not power up the LPAR - ignoring will take the CEC down anyway " + e.getMessage(), e);		
				}
			}
		}
	CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(ret));
	return ret;
	}

    /**
     * deepIPL(): start the new firmware on the managed system.
     * @throws CdaException on error.
     */
    public void deepIPL() throws CdaException {
        String mn = "deepIPL";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
		try {
			CdaTrace.entry(TRACE_MASKT, CN, mn, "squadMTMS=" + managedSystemMTMS);
			parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_DEEP_IPL + " " + managedSystemMTMS, TIME_CEC_DEEP_IPL, CdaSD.IN_PROGRESS);
			
			String cmd = CdaSD.SQUADRON_UPDATE_COMMAND + " -m " +  managedSystemMTMS + " -o d";
					ProcessRunner runner = new ProcessRunner(cmd);
					int childProcessExitValue = runner.run();
					CdaTrace.entry(TRACE_MASKT, CN, mn, "XXXXXX> updlic STDOUT\n" + runner.getInput() + "\nXXXXXX> updlic STDERR \n" + runner.getError());
				if (childProcessExitValue != 0) {
					CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception-> Process Failed: " + cmd);
					CdaException cd = new CdaException("Process Failed: " + cmd);
					cd.setSrcSpecifics("02");
					cd.setSrcPackage("1");
					cd.setSrcConcurrent(parentPackage.isUpdateConcurrent());
					cd.setSrcMaskable(false);
					CdaProblem.openProblem(managedSystemMTMS, cd, "Error activating new fimware on Managed System");
					parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_DEEP_IPL + " " + managedSystemMTMS, 0L, CdaSD.SUSPENDED);
					throw cd;
				}
				CdaTrace.entry(TRACE_MASKT, CN, mn, 
				               "Successful Disruptive SQ Deep IPL");
				parentPackage.getParentUpdateBundle().updateProgress(parentPackage.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_DEEP_IPL + " " + managedSystemMTMS, 0L, CdaSD.ACTIVATE_COMPLETE);
				} catch (Exception e) {
					CdaTrace.error(TRACE_MASKT, CN, mn,"exception caught" + e);
					CdaException cd = null;
					if (e instanceof CdaException) {
						cd = (CdaException)e;
					} else {
						cd = new CdaException(e);
					}

					cd.setSrcSpecifics("02");
					cd.setSrcPackage("1");
					cd.setSrcConcurrent(parentPackage.isUpdateConcurrent());
					cd.setSrcMaskable(false);
					throw cd;
				} finally {
					CdaTrace.exit(TRACE_MASKT, CN, mn, "");
				}			
	}

    /** 
     * backLevelIPL(): start the old firmware on the managed system.
     *
     * @throws com.ibm.esshmc.sfw.cda.common.CdaException on error.
     */
    public void backLevelIPL() throws CdaException {
	String mn = "backLevelIPL";
	CdaTrace.begin(TRACE_MASKT, CN, mn, "");
	try {
		CdaTrace.entry(TRACE_MASKT, CN, mn, 
		               "squadMTMS=" + managedSystemMTMS);
		parentPackage.getParentUpdateBundle().updateProgress(
			parentPackage.getParentUpdateGroup().getUpdatePackageList(), 
			CDAUPD_DEEP_IPL + " " + managedSystemMTMS, TIME_CEC_DEEP_IPL, 
			CdaSD.IN_PROGRESS);
			String cmd = CdaSD.SQUADRON_UPDATE_COMMAND 
			                            + " -m " + managedSystemMTMS + " -o r";
		ProcessRunner runner = new ProcessRunner(cmd);
		int childProcessExitValue = runner.run();
		CdaTrace.entry(TRACE_MASKT, CN, mn, "XXXXXX> updlic STDOUT\n" 
		                    + runner.getInput() + "\nXXXXXX> updlic STDERR \n" 
		                    + runner.getError());
		if (childProcessExitValue != 0) {
			CdaTrace.exit(TRACE_MASKT, CN, mn, 
			    "Throwing Exception-> Process Failed: " + cmd);
	        CdaException cd = new CdaException("Process Failed: " + cmd);
			cd.setSrcSpecifics("03");
			cd.setSrcPackage("1");
			cd.setSrcConcurrent(parentPackage.isUpdateConcurrent());
			cd.setSrcMaskable(false);
			CdaProblem.openProblem(managedSystemMTMS, cd, 
			                       "Error activating old fimware on Managed System"); 
			parentPackage.getParentUpdateBundle().updateProgress(
			    parentPackage.getParentUpdateGroup().getUpdatePackageList(), 
			    CDAUPD_DEEP_IPL + " " + managedSystemMTMS, 0L, 
			                                              CdaSD.SUSPENDED);
			throw cd;
		}
		CdaTrace.entry(TRACE_MASKT, CN, mn, 
		               "Successful Disruptive Back level IPL");
		parentPackage.getParentUpdateBundle().updateProgress(
		    parentPackage.getParentUpdateGroup().getUpdatePackageList(), 
		    CDAUPD_DEEP_IPL + " " + managedSystemMTMS, 0L, 
		                                           CdaSD.ACTIVATE_COMPLETE);
	} catch (Exception e) {
		CdaTrace.error(TRACE_MASKT, CN, mn, "exception caught" + e);
		CdaException cd = null;
		if (e instanceof CdaException) {
			cd = (CdaException)e;
		} else {
			cd = new CdaException(e);
		}
		cd.setSrcSpecifics("03");
		cd.setSrcPackage("1");
		cd.setSrcConcurrent(parentPackage.isUpdateConcurrent());
		cd.setSrcMaskable(false);
		throw cd;
	} finally {
		CdaTrace.exit(TRACE_MASKT, CN, mn, "");
	}
	}

    /**
     * getEssLpars(): return the list of LPARs on the cec.
     *
     * @return LinkedList
     */
    public LinkedList getEssLpars() {
        CdaTrace.inout(TRACE_MASKT, CN, "getEssLpars", 
		               "found " + String.valueOf(essLpars.size()) 
		               + " LPARS on that CEC");
		return essLpars;
    }

    /**
     * areAllEssLparsUp: 
     * check whether all the LPARs are up, return true if all up.
     *
     * @return boolean ok.
     * @throws none.
     */
	public boolean areAllEssLparsUp() {
        boolean ok = true;
		String mn = "areAllEssLparsUp";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

		if (!essLpars.isEmpty()) {
 		    Iterator it = essLpars.listIterator(0);
		    UpdateableLpar lp = null;
			while (it.hasNext()) {
			    lp = (UpdateableLpar) it.next();
				ok = ok && UpdateableLpar.isLparUp(lp.lparLocationCode, lp.lparId);
			}
		}
	CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(ok));
	return ok; 
	}

    /**
     * markPackageAsCopied(): mark the level as already copied 
	 * using rsCdaUtilities.sh -SquadronCopied vrmf /etc/firmware/&lt;managedSystemMTMS&gt;
     *
     * @throws none.
     */
    public void markPackageAsCopied() {
        String mn = "markPackageAsCopied";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

        File f = new File("/etc/firmware/" + managedSystemMTMS);
        if (f != null) {
            String cmd = "/opt/esshmc/bin/mmhmccmd /opt/esshmc/bin/rsCdaUtilities.sh -SquadronCopied " + parentPackage.getVrmf() + " " + f.getAbsolutePath();
            ProcessRunner runner = new ProcessRunner(cmd);
            try {
                int rc = runner.run();
                if (rc != 0) {
                    CdaTrace.error(TRACE_MASKT, CN, mn, cmd + " FAILED - ignoring");
                }
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, mn, cmd + " FAILED - ignoring" + e.getMessage(), e);
            }
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }
}
