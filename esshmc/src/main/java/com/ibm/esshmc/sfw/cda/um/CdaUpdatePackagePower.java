/*
 * Drives a power firmware update package for one storage facility: it maps the facility MTMS to an
 * install directory under FIRMWARE_ROOT, checks power components before the update, and copies the
 * image files from the mounted source package into that directory with a setup script and cp. It
 * records and queries copy and commit state through rsCdaUtilities.sh, keyed on vrmf and
 * installDir. All four of those helpers do nothing while installDir is null, so updatePackageSetup
 * or updatePackageDistribute must run first for them to take effect. Post-verify polls the
 * EssServer RM on the LPARs and opens problems for any server found fenced or in service mode. The
 * remaining methods return fixed rule files and resource classes, fill the location-code lists
 * from RMC queries, or estimate update time.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaPreVerify;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaWorkAround;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.esshmc.sfw.util.ServiceObject;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtInt32;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Collections;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;

// PowerFirmware
public class CdaUpdatePackagePower extends CdaUpdatePackage
{
    public static final String CN = "CdaUpdatePackagePower";

    /**
     * Trace masks for CdaTrace: TRACE_MASKT is used for method begin, exit and error traces, and
     * TRACE_MASKD for detail such as paths, command output and state banners.
     */
    public static final String TRACE_MASKT = "ECDAPPOT";

    public static final String TRACE_MASKF = "ECDAPPOF";

    public static final String TRACE_MASKD = "ECDAPPOD";

    /**
     * A possessive quantifier that matches a run of one or more whitespace characters.
     */
    public static final String WHITE_SPACE_REGEX = "[\\s]++";

    /**
     * Base of every install directory, which is FIRMWARE_ROOT + FILESEP + "U" + the dotted MTMS.
     */
    public static final String FIRMWARE_ROOT = "/etc/firmware";

    /**
     * Ends in a space so that the install directory name can be appended as the script's single
     * argument.
     */
    public static final String POWER_SETUP
            = (CdaSD.SCRIPT_PATH + "rsPowerSetup ");

    public static final String FILESEP = "/";
    
    /**
     * Retry limit for the EssServer query in updatePackagePostVerify. The test is retryCount >
     * MAX_ATTEMPTS, made before each sleep, so a query that keeps returning null runs 7 times with
     * 6 sleeps before a problem is opened.
     */
    private static final int MAX_ATTEMPTS = 5;
    
    /**
     * Milliseconds slept between EssServer query retries. With MAX_ATTEMPTS of 5 that adds up to 6
     * × 30 s = 180 s before giving up.
     */
    private static final long TIME_TO_SLEEP = 30000;
    
    /**
     * Problem summary used both when the retries run out and when a per-LPAR status query throws.
     */
    private static final String SERVER_COMMUNICATION_ERROR = "Unable to " +
    		"communicate with the EssServer RM on the LPARs";
    
    /**
     * The next three suffixes are appended to "LPAR-0" or "LPAR-1" to build the problem summaries
     * in updatePackagePostVerify.
     */
    private static final String LPAR_FENCED_AND_SERVICE_MODE = 
    	" is currently fenced and in service mode";
    
    private static final String LPAR_FENCED = " is currently fenced";
    
    private static final String LPAR_SERVICE_MODE = " is currently in service mode";
    
    /**
     * Null until updatePackageSetup or updatePackageDistribute sets it. While it is null, the
     * rsCdaUtilities helpers do nothing, and the two check methods report false.
     */
    private File installDir = null;

    
    public CdaUpdatePackagePower(CdaUpdateBundle parentRef,
            CdaImagePackage imagePackageRef, String pPath, boolean isForced,
            int isUpdateRequiredRequested, String isUpdateRequiredLevel)
    {
        // The superclass keeps the parent bundle, the source image package and the force and
        // update-required settings that the methods below read.
        super(parentRef, imagePackageRef, pPath, isForced,
                isUpdateRequiredRequested, isUpdateRequiredLevel);
        // Tags this package as power; updatePackagePreVerify passes the value to
        // CdaWorkAround.checkWorkAround.
        packageType = CdaSD.CDA_UPDATE_PACKAGE_POWER;
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#checkConcurrentlyUpdateable()
     */
    protected void checkConcurrentlyUpdateable()throws CdaException
    {
        // Sets isCclUpdateable to 1 without querying the hardware, and traces that value on exit.
        final String METHOD = "checkConcurrentlyUpdateable";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

        CdaTrace.entry(TRACE_MASKT, CN, METHOD,
                "TBD: Defaulting to true until real check");
        isCclUpdateable = 1;

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "Result: "
                + isCclUpdateable);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#updatePackageSetup()
     */
    public void updatePackageSetup() throws CdaException
    {
    	CdaTrace.inout(TRACE_MASKT, CN, "updatePackageSetup", "NOOP");
    	// Derives the install directory from the MTMS, which must be non-null. '*' and '-' become
    	// '.' and a "U" is prefixed; for example "1234-ABC*XY00001" gives
    	// /etc/firmware/U1234.ABC.XY00001. The rsCdaUtilities helpers below need installDir to be
    	// set.
    	String mtms = parentUpdateBundle.getStorageFacilityMTMS();
    	String dirString = 
    		new StringBuffer("U").append(mtms.replace('*', '.').replace('-','.')).toString();
    	installDir = new File(new StringBuffer(FIRMWARE_ROOT).append(FILESEP).append(dirString).toString());
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#updatePackagePreVerify()
     */
    public void updatePackagePreVerify() throws CdaException
    {
        final String METHOD = "updatePackagePreVerify";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        
        // Base SRC for pre-verify failures: the header, then "1" and "B". Both failure cases
        // append the same specifics "15", so they open identical problems and differ only in the
        // exception message.
        String srcBasePowerFW = CdaProblem.SRC_CDA_HEADER 
    						+ "1" + "B";
        try {
           
        	// The power checks run only when the bundle reports a CCL update selected. Otherwise
        	// the method passes without checking anything.
        	if(parentUpdateBundle.isSelectedUpdateCCL()) {
        		String sfiId = this.parentUpdateBundle.getSfiId();
        		CdaPreVerify preVerify = new CdaPreVerify();
	        	// Any nonzero return opens a problem against the facility MTMS and aborts the
	        	// pre-verify.
	        	int rc = preVerify.verifyPowerUpdateBySFI(sfiId);
	            if(rc!=0){
	            	
	            	String sfi = parentUpdateBundle.getStorageFacilityMTMS();
	            	String SRCPowerSpec = "15";
	            	String SRCPowerFW = srcBasePowerFW + SRCPowerSpec;
	            	CdaProblem.Src src = new CdaProblem.Src(SRCPowerFW);
	            	// The problem is marked concurrent and not maskable, as in every problem this
	            	// class opens.
	            	src.setConcurrentNibble(true);
	            	src.setMaskableNibble(false);
	            	String problemSummary = "One or more power components are not in a good state for " +
				"a power firmware update";
	            
	            	CdaProblem.openProblem(sfi, src, problemSummary);
	            	throw new CdaException("Power PreVerify failed - one or more power " +
	            			"components are not in a good state");
	            }
	            
				// The POWER_INTERRUPTION_DISABLE test below is made after checkWorkAround has been
				// given this package type and bundle.
				CdaWorkAround.checkWorkAround(packageType, parentUpdateBundle);
				if(parentUpdateBundle.isaWorkAroundActivated(CdaWorkAround.POWER_INTERRUPTION_DISABLE)){							
				  // Every LPAR of the facility must support power interruption disable when that
				  // workaround is active. A nonzero return opens the same "15" problem as above.
				  if(preVerify.verifyPowerInterruptionDisableCapability(parentUpdateBundle.getStorageFacilityMTMS()) != 0) {
						String sfi = parentUpdateBundle.getStorageFacilityMTMS();
		            	String SRCPowerSpec = "15";
		            	String SRCPowerFW = srcBasePowerFW +  SRCPowerSpec;
		            	CdaProblem.Src src = new CdaProblem.Src(SRCPowerFW);
		            	src.setConcurrentNibble(true);
		            	src.setMaskableNibble(false);
		            	String problemSummary = "One or more power components are not in a good state for " +
					"a power firmware update";	            
		            	CdaProblem.openProblem(sfi, src, problemSummary);
		            	throw new CdaException("Power PreVerify failed - one or more Lpar " +
		            			"does not support power interruption disable - necessary for this update.");					  
				  }
				}
        	}
           
            
            // TODO: Trace current power levels
            CdaTrace.entry(TRACE_MASKT, CN, METHOD, "TBD: Trace current power levels");
        }
        catch (Exception e) {
        	// CdaExceptions, including the two thrown above, are rethrown unchanged. Any other
        	// exception is rewrapped with only its message kept.
        	CdaTrace.entry(TRACE_MASKT, CN, METHOD, "Caught exception: " + e);
        	CdaException ex;
        	if (e instanceof CdaException)
        		ex = (CdaException)e;
        	else
        		ex = new CdaException(e.getMessage());
        	CdaTrace.exit(TRACE_MASKT, CN, METHOD, "Rethrowing exception");
        	throw ex;
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#updatePackageSetLock()
     */
    public void updatePackageSetLock() throws CdaException
    {
        // NOOP
    }


    /**
     * Indicates if the service object identified is locked.
     * 
     * @param service
     *            Non-null reference to the ServiceObject indicating a
     *            particular RSCT Resource that is to be checked.
     * @return True, if the service object has a lock indicator with a
     *         non-empty [2] field. False, if not.
     */
    public static boolean isServiceObjectLocked(ServiceObject service)
    {
        // Reads the service object's MTMS for the trace, so service must be non-null. Any non-null
        // lock indicator array must have at least three elements, or an
        // ArrayIndexOutOfBoundsException is thrown.
        final String METHOD = "isSeriveObjectLocked()";

        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "ServiceObject: "
                + service.getStorageFacilityMTMS());
        // Starts as locked and is cleared when there is no indicator array or when its element [2]
        // is null or empty.
        boolean isLocked = true;

        String[] lockInfo = service.getServiceLockIndicator();
        if (lockInfo == null) {
            isLocked = false;
        }
        else if (lockInfo[2] == null || lockInfo[2].equals("")) {
            isLocked = false;
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "Result: " + isLocked);

        return isLocked;
    }

    /**
     * Package Type level requirement for functional copies of the base firmware
     * to be placed on the local file system.
     * 
     * @throws CdaException
     */
    public void updatePackageDistribute() throws CdaException
    {
        final String METHOD = "updatePackageDistribute";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

        try {
            // The source image package must exist before anything is checked or copied.
            CdaImagePackage sourceDir = super.getSourceImagePackage();
            if (sourceDir.doesExist() == false) {
                CdaTrace.exit(TRACE_MASKT, CN, METHOD,
                        "Throwing Exception-> Source file does not exist: "
                                + sourceDir.getAbsolutePath());
                throw new CdaException("Source file does not exist: "
                        + sourceDir.getAbsolutePath());
            }

            // Skip the copy unless forced, if already committed or copied
            if ((!CdaRequestManager.isForceUpdateEnabled() && isPackageCommited()) 
            		|| (!CdaRequestManager.isForceUpdateEnabled() && isPackageCopied())) {
            	// Do nothing - copy already done or committed
            }
            else {
	
	            // Add inUse lock
	            sourceDir.addInUseLock();
	            // Reached only when force update is enabled or when neither isPackageCommited nor
	            // isPackageCopied returns true. Both return false while installDir is null, so a
	            // distribute run before updatePackageSetup does the copy. The finally block below
	            // releases the inUse lock on every exit, including each throw.
	            try {
	
	            // Get list of files in source dir
	            File baseDir = new File(sourceDir.getMountDirectory() + "/" + "RPC_PPS_Image");
	            if (!baseDir.exists()) {
	                CdaTrace.exit(TRACE_MASKT, CN, METHOD,
	                        "Throwing Exception-> Source directory does not exist: "
	                                + baseDir.getAbsolutePath());
	                throw new CdaException("Source directory does not exist: "
	                        + baseDir.getAbsolutePath());
	            }
	
	            // File.list() returns null when the path is not a directory or cannot be read.
	            // Both null and an empty listing abort the distribute.
	            String[] files = baseDir.list();
	            if (files == null || files.length < 1) {
	                CdaTrace.exit(TRACE_MASKT, CN, METHOD,
	                        "Throwing Exception-> Source directory does not contain files: "
	                                + baseDir.getAbsolutePath());
	                throw new CdaException("Source directory does not contain files: "
	                        + baseDir.getAbsolutePath());
	            }
	
	            // Determine the install directory
	            String mtms = parentUpdateBundle.getStorageFacilityMTMS();
	            // Repeats the derivation from updatePackageSetup, so installDir is set even when
	            // setup was not called.
	            String dirString = 
	            	new StringBuffer("U").append(mtms.replace('*', '.').replace('-','.')).toString();
	            installDir = new File(new StringBuffer(FIRMWARE_ROOT).append(FILESEP).append(dirString).toString());
	    		CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Install Directory: " 
	            		+ this.installDir.getAbsolutePath());
	           
	    		// setup 
	    		ProcessRunner proc = 
	    			new ProcessRunner(new StringBuffer(POWER_SETUP).append(dirString).toString());
	    		// The setup script receives only the directory name, such as "U1234.ABC.XY00001".
	    		// Its standard output is always traced, and a nonzero return aborts before any
	    		// file is deleted.
	    		int rc = proc.run();
	    		CdaTrace.error(TRACE_MASKD, CN, METHOD, proc.getInput());
	    		if (rc != 0) {
	    			CdaTrace.error(TRACE_MASKT, CN, METHOD, proc.getError());
	    			CdaTrace.exit(TRACE_MASKT, CN, METHOD,
	    					"Throwing Exception-> Could not setup directory: "
	    							+ this.installDir.getAbsolutePath());
	    			throw new CdaException("Could not setup directory: "
	    					+ this.installDir.getAbsolutePath());
	    		}
	    		
	            // Delete any files that already exist
	            for (int i = 0; i < files.length; i++) {
	                File nextFile = new File(installDir.getAbsolutePath() + FILESEP + files[i]);
	                if (nextFile.exists()) {
	                	CdaTrace.entry(TRACE_MASKD, CN, METHOD,
	                            "Deleting File: " + nextFile.getAbsolutePath());
	                    if (!nextFile.delete()) {
	                        CdaTrace.exit(TRACE_MASKT, CN, METHOD,
	                                "Throwing Exception-> Could not delete file: "
	                                        + nextFile.getAbsolutePath());
	                        throw new CdaException("Could not delete file: "
	                                + nextFile.getAbsolutePath());
	                    }
	                }
	            }
	
	            // Build copy command
	            String cmdString = "cp -v";
	            for (int i = 0; i < files.length; i++) {
	                File nextFile = new File(baseDir.getAbsolutePath() + FILESEP + files[i]);
	                if (nextFile.isFile()) {
	                    cmdString = cmdString + " " + nextFile.getAbsolutePath();
	                }
	            }
	            cmdString = cmdString + " " + installDir.getAbsolutePath();
	
	            // copy to install dir
	            ProcessRunner copyps = new ProcessRunner(cmdString);
	            // cp's verbose output is traced. A nonzero exit aborts, and the error stream is
	            // traced first.
	            int rc2 = copyps.run();
	            CdaTrace.entry(TRACE_MASKD, CN, METHOD, "Output from command: "
	                    + copyps.getInput());
	            
	            
	            // The inUse lock is released in the finally block below.
	            
	            if (rc2 != 0) {
	                CdaTrace.error(TRACE_MASKT, CN, METHOD, "Error copying file: "
	                        + copyps.getError());
	                CdaTrace.exit(TRACE_MASKT, CN, METHOD,
	                        "Throwing Exception-> Copy Failed: " + cmdString);
	                throw new CdaException("Copy Failed: " + cmdString);
	            }
	            } finally {
	                sourceDir.removeInUseLock();
	            }
            }
	        // Runs both after a successful copy and when the copy was skipped. It needs installDir
	        // to be set to record anything.
	        markPackageAsCopied();

        }
        catch (Exception e) {
            // Every failure in distribute leaves as a CdaException. Its SRC package, specifics and
            // maskable fields are overwritten with "3", "20" and false, even for CdaExceptions
            // thrown above.
            CdaTrace.error(TRACE_MASKT, CN, METHOD, e.getMessage(), e);
            CdaException ex;
            if (e instanceof CdaException)
                ex = (CdaException)e;
            else
                ex = new CdaException(e);
            ex.setSrcPackage("3");
            ex.setSrcSpecifics("20");
            ex.setSrcMaskable(false);
            CdaTrace.exit(TRACE_MASKT, CN, METHOD,
                    "Re-Throwing Exception as CdaException-> " + ex.getMessage());
            throw ex;
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "No Errors Detected");
    }

    /**
     * Resolves the list of updateable elements for this package.
     * 
     * @return non-null list containing the storage facility resource class.
     * @throws CdaException
     */
    protected LinkedList resolveMMUpdateableElement() throws CdaException
    {
        final String METHOD = "resolveMMUpdateableElement()";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        // The list always holds one entry, the "IBM.EssStorageFacility" resource class name.
        LinkedList retList = null;

        try {
            retList = new LinkedList();
            retList.add("IBM.EssStorageFacility");           
        }
        catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD,
                    "Exception caught creating UpdateableSf: ", e);
            String errMsg = "Unable to create UpdateableSf with SFMTS: "
                    + super.getParentUpdateBundle().getSfiId();
            CdaTrace.exit(TRACE_MASKT, CN, METHOD,
                    "Throwing Exception-> " + errMsg);
            throw new CdaException(errMsg);
        }
    	
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "No errors detected");
        return retList;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#updatePackageCleanup()
     */
    public void updatePackageCleanup() throws CdaException
    {
        // Only traces; no cleanup is done for this package type.
        CdaTrace.inout(TRACE_MASKT, CN, "updatePackageCleanup()", "NOOP");
    }

    public void updatePackagePostVerify() throws CdaException
    {
        final String METHOD = "updatePackagePostVerify()";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        
        // Base SRC for post-verify problems: the header, then "9" and "A". Specifics "09" mark a
        // communication failure, and "25", "26" and "27" mark fence, service, or both for one
        // LPAR.
        String srcBasePowerFW = CdaProblem.SRC_CDA_HEADER 
    		+ "9" + "A";
        try{
        	CdaPreVerify prevfy = new CdaPreVerify();
        	String sfi = this.parentUpdateBundle.getSfiId();
        	Vector returnData = null;
        	int retryCount = 0;
        	// Each element of the returned Vector is cast to String and used as an LPAR name. A
        	// null result counts as no answer from the RM and is retried.
        	do{
        		returnData = prevfy.verifyRMOnLparBySFI(sfi, "IBM.EssServer", "locationCode");
        		if(returnData==null){
        			CdaTrace.entry(TRACE_MASKT, CN, METHOD, "Nothing returned from" +
        					" the EssServer query");
        			
        			if(retryCount>MAX_ATTEMPTS){
        				CdaTrace.error(TRACE_MASKT, CN, METHOD, "Reached the maximum number of retries to" +
		        				" query EssServer - opening problem");
		        		String srcCommunicationFailure = srcBasePowerFW + "09";
		        		CdaProblem.Src src = new CdaProblem.Src(srcCommunicationFailure);
		        		src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
		        		src.setMaskableNibble(false);
		            	CdaProblem.openProblem(sfi, src, 
		            			SERVER_COMMUNICATION_ERROR);
		            	// The exception carries the byte form of the opened problem's SRC. Its
		            	// package, effector and specifics fields are then reset in the outer
		            	// catch.
		            	throw new CdaException("EssServer communication failure", src.getByteSrcValue());
		           	}
        			
        			// An InterruptedException from the sleep ends the loop and is wrapped by the
        			// outer catch.
        			Thread.sleep(TIME_TO_SLEEP);
        			retryCount++;
        		}
        	}while(returnData==null);
        	
        	// These flags are ORed across all LPARs, so one LPAR reporting a mode is enough to
        	// fail. An exception on one LPAR skips its remaining queries but not those of the
        	// other LPARs.
        	boolean failedCPServer0Fence = false;
			boolean failedCPServer1Fence = false;
			boolean failedCPServer0Service = false;
			boolean failedCPServer1Service = false;
			boolean foundQueryFailure = false;
        	for(int j=0;j<returnData.size();j++){
        	try{
        		String lparName = (String)returnData.elementAt(j);
        		
        		// Mode "f" asks about fence and "s" about service mode. Because |= evaluates its
        		// right side every time, all four queries run for each LPAR even after a flag is
        		// set.
        		failedCPServer0Fence |= this.queryServerStatus(lparName, sfi, "cpserver0", "f");
        		failedCPServer1Fence |= this.queryServerStatus(lparName, sfi, "cpserver1", "f");
        		failedCPServer0Service |= this.queryServerStatus(lparName, sfi, "cpserver0", "s");
        		failedCPServer1Service |= this.queryServerStatus(lparName, sfi, "cpserver1", "s");      
 			}catch(Exception e){
 				CdaTrace.error(TRACE_MASKT, CN, METHOD, "Caught an exception during" +
 						" queryResourceStatus: " + e);
 				foundQueryFailure = true;
 			}
        	}
        	// Up to three problems can be opened (server 0, server 1 and a query failure) before
        	// the single "Post verify failed" exception is thrown.
        	if(failedCPServer0Fence || failedCPServer1Fence || failedCPServer0Service || 
        			failedCPServer1Service || foundQueryFailure) {
        		
        			if(failedCPServer0Fence || failedCPServer0Service) {
        				String srcBaseLPARServerFailure = CdaProblem.SRC_CDA_HEADER + 
    					"9" + "A";
        				// Both modes give specifics "27", fence only "25", and service only "26".
        				// For example, a fenced cpserver0 opens header+"9A25" with the summary
        				// "LPAR-0 is currently fenced".
        				if(failedCPServer0Fence && failedCPServer0Service) {
        					String failedLPAR0FenceAndService = srcBaseLPARServerFailure +
        					"27";
        					CdaProblem.Src src = new CdaProblem.Src(failedLPAR0FenceAndService);
        					src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
    		        		src.setMaskableNibble(false);
    		            	CdaProblem.openProblem(sfi, src, "LPAR-0" + LPAR_FENCED_AND_SERVICE_MODE);
        				}
        				else if(failedCPServer0Fence){
        					String failedLPAR0Fence = srcBaseLPARServerFailure + "25";
        					CdaProblem.Src src = new CdaProblem.Src(failedLPAR0Fence);
        					src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
    		        		src.setMaskableNibble(false);
    		            	CdaProblem.openProblem(sfi, src, "LPAR-0" + LPAR_FENCED);
        				}
        				else{
        					String failedLPAR0Service = srcBaseLPARServerFailure + "26";
        					CdaProblem.Src src = new CdaProblem.Src(failedLPAR0Service);
        					src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
    		        		src.setMaskableNibble(false);
    		            	CdaProblem.openProblem(sfi, src, "LPAR-0" + LPAR_SERVICE_MODE);
        				}
        			}
        			
    				
        			// Mirrors the server 0 branch for cpserver1, using the same specifics and the
        			// "LPAR-1" prefix.
        			if(failedCPServer1Fence || failedCPServer1Service) {
        				String srcBaseLPARServerFailure = CdaProblem.SRC_CDA_HEADER 
    						+ "9" + "A";
        				if(failedCPServer1Fence && failedCPServer1Service) {
        					String failedLPAR1FenceAndService = srcBaseLPARServerFailure +
        					"27";
        					CdaProblem.Src src = new CdaProblem.Src(failedLPAR1FenceAndService);
        					src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
    		        		src.setMaskableNibble(false);
    		            	CdaProblem.openProblem(sfi, src , "LPAR-1" + LPAR_FENCED_AND_SERVICE_MODE);
        				}
        				else if(failedCPServer1Fence){
        					String failedLPAR1Fence = srcBaseLPARServerFailure + "25";
        					CdaProblem.Src src = new CdaProblem.Src(failedLPAR1Fence);
        					src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
    		        		src.setMaskableNibble(false);
    		            	CdaProblem.openProblem(sfi, src, "LPAR-1" + LPAR_FENCED);
        				}
        				else{
        					String failedLPAR1Service = srcBaseLPARServerFailure + "26";
        					CdaProblem.Src src = new CdaProblem.Src(failedLPAR1Service);
        					src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
    		        		src.setMaskableNibble(false);
    		            	CdaProblem.openProblem(sfi, src, "LPAR-1" + LPAR_SERVICE_MODE);
        				}
        			}
			
        			// Uses the same "09" SRC and summary as running out of retries.
        			if(foundQueryFailure){
        				String srcBaseLPARServerFailure = CdaProblem.SRC_CDA_HEADER + 
						"9" + "A";
        				String srcCommunicationFailure = srcBaseLPARServerFailure + "09";
   		        		CdaProblem.Src src = new CdaProblem.Src(srcCommunicationFailure);
   		        		src.setConcurrentNibble(parentUpdateBundle.isSelectedUpdateCCL());
   		        		src.setMaskableNibble(false);
   		            	CdaProblem.openProblem(sfi, src, 
   		            			SERVER_COMMUNICATION_ERROR);
        			}
        			
        			// Thrown inside the try, so it passes through the catch below like every other
        			// failure here.
        			throw new CdaException("Post verify failed");
        	}
        	CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
        
        }catch(Exception e){
        	CdaTrace.error(TRACE_MASKT, CN, METHOD, "Exception caught: " + e);
        	CdaException ex;
        	if (e instanceof CdaException)
        		ex = (CdaException)e;
        	else
        		ex = new CdaException(e);
        	// Each exception leaving post-verify, including the communication failure and "Post
        	// verify failed", gets package "9", effector "A", specifics "01" and not maskable
        	// before it is rethrown.
        	ex.setSrcPackage("9");
			ex.setSrcEffector("A");
        	ex.setSrcSpecifics("01");
        	ex.setSrcMaskable(false);
        	CdaTrace.exit(TRACE_MASKT, CN, METHOD, "Re-Throwing Exception as CdaException-> " 
                    + ex.getMessage());
            throw ex;
        }
        
        // TODO: Trace power levels
        CdaTrace.entry(TRACE_MASKT, CN, METHOD, "TBD: Trace current power levels");

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    }
    
    /**
     * Runs the IBM.EssServer queryResourceStatus action on one LPAR with (serverName, serverMode).
     * It returns true only when the first result map's returnCode is 1; any other code gives
     * false.
     */
    private boolean queryServerStatus(String lparName, String sfiId,
			String serverName, String serverMode) throws Exception{
    	final String METHOD = "queryServerStatus";
		try{
			boolean isInMode = false;
	   		 CtDataType[] params = new CtDataType[2];
			 params[0] = new CtString(serverName);
			 params[1] = new CtString(serverMode);

             CdaTrace.entry(TRACE_MASKT, CN, METHOD, "Performing the query on " +
             		lparName + " on SFI " + sfiId + " to check if " + serverName + 
             		" is in " + serverMode + " mode");
			 //run query on the given LPAR
			 Map[] qResult = ResourceActionUtilities.runLparResourceAction(
						"IBM.EssServer", "queryResourceStatus", sfiId, lparName, params);
					
			// A null or empty result, or a ResponseError entry, becomes an exception. That
			// exception makes the caller flag a query failure.
			if (qResult == null || qResult.length==0) {
				throw new Exception("Emtpy Map returned from queryResourceStatus - error in Server RM");
			}
			String errorString = (String)qResult[0].get("ResponseError");
			if (errorString != null) {
				throw new Exception("Error response from queryResourceStatus: " + errorString);
			}                    
			// A missing returnCode entry throws a NullPointerException here, which the caller also
			// counts as a query failure.
			int returnStatus = ((CtInt32) qResult[0].get("returnCode")).getData();
			if(returnStatus == 1){
				isInMode = true; 
			}
			return isInMode;
		}catch(Exception e){
			// Rethrows unchanged; the catch adds no handling.
			throw e;
		}
	}

    /**
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#resolvePackageRuleFile()
     */
    public String resolvePackageRuleFile() throws CdaException
    {
        String rulefileName = null;
        final String METHOD = "resolvePackageRuleFile";
        // frameworkRuleType is traced only; the rule file returned does not depend on it.
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, frameworkRuleType);

        rulefileName = CdaSD.MM_RULES_PACKAGE_POWER;
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, rulefileName);
        return rulefileName;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#resolveDownloadLocationObject()
     */
    protected String resolveDownloadLocationObject()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "resolveDownloadLocationObject",
                "IBM.EssStorageFacilityPartition");
        // Resource class queried by queryDownloadLocationCodes.
        return "IBM.EssStorageFacilityPartition";
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#resolveUpdateableElementsRuleFile()
     */
    public String resolveUpdateableElementsRuleFile() throws CdaException
    {
        String rulefileName = null;
        final String METHOD = "resolveUpdateableElementsRuleFile";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

        /*
         * All UpdateableElements use the same rules for this phase
         * of the processing.
         */
        rulefileName = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_POWER;

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, rulefileName);
        // One rule file serves every updateable element of this package.
        return rulefileName;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#resolveActivateRuleFile()
     */
    public String resolveActivateRuleFile()
    {
        final String METHOD = "resolveActivateRuleFile";
        String ruleFilePath = CdaSD.MM_RULES_ACTIVATE_POWER;
        CdaTrace.inout(TRACE_MASKT, CN, METHOD, ruleFilePath);
        // Returns the fixed power activation rule file.
        return ruleFilePath;
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#queryDownloadLocationCodes()
     */
    protected void queryDownloadLocationCodes() throws CdaException
    {
        Map[] qResult = null;
        final String METHOD = "queryDownloadLocationCodes";
		CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
		try {
			Vector qPropertyList = new Vector();
			qPropertyList.add("locationCode");
			// Selects locationCode from each IBM.EssStorageFacilityPartition resource whose
			// storageFacilityMTMS equals the bundle's MTMS. Query failures are traced and wrapped.
			qResult = QueryRMC.cdaGenericQueryServiceObjectRM(qPropertyList,
					resolveDownloadLocationObject(),
					"storageFacilityMTMS",
					parentUpdateBundle
							.getStorageFacilityMTMS());
        }
        catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD, "Error querying RMC", e);            	
            throw new CdaException(e);
        }

        // An empty or null result throws before the list is cleared, so previously stored codes
        // stay in place.
        if (qResult == null || qResult.length == 0) {
            throw new CdaException("Failed retreiving download location "
                    + "codes for " + this.resolveDownloadLocationObject());
        }
        else {
            // Track the lp's we know about.
            downloadLocationCode.clear();

            for (int i = 0; i < qResult.length; i++) {
                downloadLocationCode.add(qResult[i].get("locationCode"));
            }
 
            // Set up all locations for possible use later.
            Collections.sort(downloadLocationCode);
         
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#resolveExtractLocationObject()
     */
    protected String resolveExtractLocationObject()
    {
        CdaTrace.inout(TRACE_MASKT, CN, "resolveExtractLocationObject",
                "IBM.EssServerPartition");
        // Resource class queried by queryExtractLocationCodes.
        return "IBM.EssServerPartition";
    }

    /**
     * (non-Javadoc)
     * 
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#queryExtractLocationCodes()
     */
    protected void queryExtractLocationCodes() throws CdaException
    {
        Map[] qResult = null;
        final String METHOD = "queryExtractLocationCodes";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

        try {
            Vector qPropertyList = new Vector();
            qPropertyList.add("locationCode");
			// Same pattern as the download query, but keyed on storageFacilityImageMTMS matching
			// the SFI id, and filling updateLocationCode.
			qResult = QueryRMC.cdaGenericQueryServiceObjectRM(qPropertyList, 
					resolveExtractLocationObject(), "storageFacilityImageMTMS",
					parentUpdateBundle.getSfiId());
        }
        catch (Exception e) {
            CdaTrace.error(TRACE_MASKT, CN, METHOD, "Error querying RMC", e);            	
            throw new CdaException(e);
        }

        if (qResult == null || qResult.length == 0) {
            throw new CdaException("Failed retreiving extract location " + "codes for "
                                + resolveExtractLocationObject());
        }
        else {
            // Track the lp's we know about.
            updateLocationCode.clear();

            for (int i = 0; i < qResult.length; i++) {
                updateLocationCode.add(qResult[i].get("locationCode"));
            }

            // Set up all locations for possible use later.
            Collections.sort(updateLocationCode);          
        }

        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
    }

    
    public void setDistributeLocationCodes() throws CdaException
    {
    	// Only traces; no distribute location codes are set for this package type.
    	CdaTrace.inout(TRACE_MASKT, CN, "setDistributeLocationCodes", "NO-OP");
    }

    public long updateTime(int command)
    {
        final String METHOD = "updateTime";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
        // The estimate is in seconds: command 0 gives 60, command 3 depends on the rack count, and
        // every other command gives 0.
        long result = 0;

        switch (command)
        {
            case 0:
            	
            	result = 60;
            	
                break;
            case 1:
                result = 0;
                break;
            case 2:
                result = 0;
                break;
            case 3:
                //Depends on the number of racks we query for on the SF:
                //1 rack - 2.5 hours
                //2 racks - 4.5 hours

                try{
        			String mtms = 
        				this.parentUpdateBundle.getStorageFacilityMTMS();
        			// Builds a filter such as storageFacilityMTMS=='1234-ABC*XY00001' for the
        			// IBM.EssRack query.
        			String qStr = "storageFacilityMTMS==" + "'" + 
        				mtms + "'";
					CdaTrace.entry(TRACE_MASKT, CN, METHOD, "Querying the number of racks with search string " + qStr);
					Vector qPropertyList = new Vector();
					qPropertyList.add("locationCode");
					Map[] qResult = QueryRMC.queryResourceManager("IBM.EssRack",
							qPropertyList, qStr, true);
					if(qResult==null||qResult.length==0){
		                CdaTrace.error(TRACE_MASKT, CN, METHOD, "Did not receive anything back from RMC query; assuming 2 racks");
		                result = 4 * 60 * 60 + 30 * 60;
		                // This break exits the switch from inside the try. An empty answer is
		                // treated as two racks, 16200 s.
		                break;
		            }
					CdaTrace.entry(TRACE_MASKT, CN, METHOD, "This SF has " + qResult.length + " rack(s)");
					if(qResult.length==1){
						// One rack gives 2 × 3600 + 30 × 60 = 9000 s. Two or more racks give 16200
						// s, the same value used on any failure.
						result = 2 * 60 * 60 + 30 * 60;
					}else{
						result = (4 * 60 * 60) + (30 * 60);
					}
				}catch(Exception e){
				    CdaTrace.error(TRACE_MASKT, CN, METHOD, "Exception caught: " + e);
				    CdaTrace.entry(TRACE_MASKT, CN, METHOD, "Assuming two racks exist");
				    result = (4 * 60 * 60) + (30 * 60);
				}

                break;
            default:
                result = 0;
                break;
        }
        CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
        return result;
    }
    
	public String isUpdateRequired() {
		// UNDETERMINED is replaced in both branches. The result is TRUE whenever isPackageCommited
		// is false, including when installDir is null.
		String isUpdateReturn = CdaSD.UNDETERMINED;
		final String METHOD = "isUpdateRequired";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

		if (isPackageCommited()) {
			isUpdateReturn = CdaSD.FALSE;
		}
		else {
			isUpdateReturn = CdaSD.TRUE;
		}

		CdaTrace.exit(TRACE_MASKT, CN, METHOD, "Result: " + isUpdateReturn);

		return isUpdateReturn;
	}
	
	public void markPackageAsComitted()
	{	  
		final String METHOD = "markPackageAsComitted";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

		if (this.installDir != null) {
			// Records vrmf as committed in installDir. A nonzero return or an exception is only
			// traced, so callers never see a failure.
			String cmdString = "/opt/esshmc/bin/"
					+ "rsCdaUtilities.sh -PowerCommitted " + this.vrmf + " "
					+ this.installDir.getAbsolutePath();
			//run command
			ProcessRunner proc = null;
			proc = new ProcessRunner(cmdString);
			int cmdRC = -1;
			try {
				cmdRC = proc.run();
				if (cmdRC != 0) {
					CdaTrace.error(TRACE_MASKT, CN, METHOD, cmdString
							+ " FAILED - ignoring");
				}
			} catch (Exception e) {
				// ignore failure of the command
				CdaTrace.error(TRACE_MASKT, CN, METHOD, cmdString
						+ " FAILED - ignoring" + e.getMessage(), e);
			}
		}

	    CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}
		
	public void markPackageAsCopied()
	{	  
		final String METHOD = "markPackageAsCopied";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");

		if (this.installDir != null) {
			// Records vrmf as copied in installDir. Failures are only traced, so a later
			// isPackageCopied may still report false and distribute would copy again.
			String cmdString = "/opt/esshmc/bin/"
					+ "rsCdaUtilities.sh -PowerCopied " + this.vrmf + " "
					+ this.installDir.getAbsolutePath();
			//run command
			ProcessRunner proc = null;
			proc = new ProcessRunner(cmdString);
			int cmdRC = -1;

			try {
				cmdRC = proc.run();
				if (cmdRC != 0) {
					CdaTrace.error(TRACE_MASKT, CN, METHOD, cmdString
							+ " FAILED - ignoring");
				}
			} catch (Exception e) {
				// ignore failure of the command
				CdaTrace.error(TRACE_MASKT, CN, METHOD, cmdString
						+ " FAILED - ignoring" + e.getMessage(), e);
			}
		}

	    CdaTrace.exit(TRACE_MASKT, CN, METHOD, "");
	}
	
	public boolean isPackageCommited()
	{	  
		final String METHOD = "isPackageCommited";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
		
        // Stays false when installDir is null or the command throws.
        boolean isCommitted = false;

		if (this.installDir != null) {
			String cmdString = "/opt/esshmc/bin/"
					+ "rsCdaUtilities.sh -PowerCheckCommit " + this.vrmf + " "
					+ this.installDir.getAbsolutePath();
			//run command
			ProcessRunner proc = null;
			proc = new ProcessRunner(cmdString);

			try {
				int cmdRC = proc.run();
				// Exit code 0 means the committed level is this one or higher. Code 1 means it is
				// below, and any other code means more than one committed level was found and is
				// treated as not committed.
				if (cmdRC == 0) {
					// Package committed
					CdaTrace.smallBanner(TRACE_MASKD, CN, METHOD,
							"Level committed is equal or higher this one.");
					isCommitted = true;
				} else if (cmdRC == 1) { // Package not committed
					CdaTrace.smallBanner(TRACE_MASKD, CN, METHOD,
							"Level committed is below this one.");
					isCommitted = false;
				} else { // More than one committed package in directory.
					// Assume the update is required.
					CdaTrace
							.smallBanner(
									TRACE_MASKT,
									CN,
									METHOD,
									"Directory contains more than 1 committed level... in doubt set the update is required");
					isCommitted = false;
				}
			} catch (Exception e) {
				// ignore failure of the command; the package is then treated
				// as not committed.
				CdaTrace.error(TRACE_MASKT, CN, METHOD, cmdString
						+ " FAILED - ignoring" + e.getMessage(), e);
			}
		}
		
	    CdaTrace.exit(TRACE_MASKT, CN, METHOD, String.valueOf(isCommitted));		
		
		return isCommitted;
	}
	
	public boolean isPackageCopied()
	{	  
		final String METHOD = "isPackageCopied";
        CdaTrace.begin(TRACE_MASKT, CN, METHOD, "");
		
        // Stays false when installDir is null or the command throws, so distribute will then copy.
        boolean isCopied = false;

		if (this.installDir != null) {
			String cmdString = "/opt/esshmc/bin/"
					+ "rsCdaUtilities.sh -PowerCheckCopy " + this.vrmf + " "
					+ this.installDir.getAbsolutePath();
			//run command
			ProcessRunner proc = null;
			proc = new ProcessRunner(cmdString);
			int cmdRC = -1;

			try {
				     cmdRC = proc.run();
				// Only exit code 0 counts as copied; every other code gives false.
				if (cmdRC == 0) {
					// Package copied
					CdaTrace.smallBanner(TRACE_MASKD, CN, METHOD,
							"Level already copied.");
					isCopied = true;
				} else { // Package not copied
					CdaTrace.smallBanner(TRACE_MASKD, CN, METHOD,
							"Level not copied.");
					isCopied = false;
				}
			} catch (Exception e) {
				// ignore failure of the command; the package is then treated
				// as not copied, so a copy will be made.
				CdaTrace.error(TRACE_MASKT, CN, METHOD, cmdString
						+ " FAILED - ignoring" + e.getMessage(), e);
			}
		}
		
	    CdaTrace.exit(TRACE_MASKT, CN, METHOD, String.valueOf(isCopied));		
		
		return isCopied;
	}

	public void resetUpdateRequired() {
		// Only traces; there is no stored update-required state to reset.
		CdaTrace.inout(TRACE_MASKT, CN, "resetUpdateRequired", "NO-OP");
	}
}
