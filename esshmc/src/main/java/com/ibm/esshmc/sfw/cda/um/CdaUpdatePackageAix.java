package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.common.ProcessRunner;
import com.ibm.esshmc.sfw.cda.lib.CdaImage;
import com.ibm.esshmc.sfw.cda.lib.CdaImagePackage;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.esshmc.sfw.util.QueryRMC;
import com.ibm.esshmc.sfw.util.ResourceActionUtilities;
import com.ibm.rsct.util.CtDataType;
import com.ibm.rsct.util.CtString;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.ListIterator;
import java.util.Map;
import java.util.Vector;

/**
 * This class is a concrete implementation of CdaUpdatePackage
 * and handles the AIX ML update package.
 *
 * @see CdaUpdatePackage
 * @see CdaUpdatePackageAix
 */
public class CdaUpdatePackageAix extends CdaUpdatePackage
{
    private static final String TRACE_MASKT = "ECDAPAXT";
    private static final String TRACE_MASKF = "ECDAPAXF";
    private static final String TRACE_MASKD = "ECDAPAXD";
    public static final String CN = "CdaUpdatePackageAix";
    /**
     * Marks a failure in updatePackageUnpack's exit trace. It is not a return code from any script
     * or action.
     */
    public static final int INVALID_RC = 100;
    public static final String HMC_LFT_DIR = "/var/adm/mm/";
    public static final String PATH_TO_FILESETS = "/usr/sys/inst.images/";
    
    /**
     * Starts out UNDETERMINED, so the first isUpdateRequired call evaluates it.
     * resetUpdateRequired returns it to this state.
     */
    private String updateRequired = CdaSD.UNDETERMINED;

    /**
     * Create a new CdaUpdatePackageAix object.
     *
     * @param parentUpdateBundle The parent bundle.
     * @param sourceImagePackage  The source image package.
     * @param myIP The installation parameter names
     * @param myIPRequired required
     * @param packageRulesetIndex The ruleset index for this package
     * @param frameworkRuleType The rule type from the Machine Model
     *
     */
    public CdaUpdatePackageAix( CdaUpdateBundle parentUpdateBundle,
                                CdaImagePackage sourceImagePackage,
                                String myIP,
                                boolean myIPRequired,
                                int packageRulesetIndex,
                                String frameworkRuleType)
    {
        super(parentUpdateBundle,
              sourceImagePackage,
              myIP,
              myIPRequired,
              packageRulesetIndex,
              frameworkRuleType);
        // This overrides the type that the superclass constructor set. It must stay after super,
        // or the superclass value would win.
        packageType = CdaSD.CDA_UPDATE_PACKAGE_AIX;
    }

    /**
     * This package does nothing when setting the lock.
     *
     */
    public void updatePackageSetLock()
        throws CdaException
    {
        final String mn = "updatePackageSetLock";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "NOOP");
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * Tar the image contents, then LFT the tar to each LPAR that
     * requires the update and distribute it there.
     */
    public void updatePackageDistribute() throws CdaException
    {
        final String mn = "updatePackageDistribute";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

        boolean ignore = CdaRequestManager.isForceUpdateEnabled();

        try
        {

            // Only an explicit FALSE skips the work, so an UNDETERMINED result (for example after
            // a failed probe) is treated as required. Forcing bypasses the check entirely.
            if (ignore || !isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
                //make some checks to prove that we could do this at all
                CdaImagePackage srcImgPkg = super.getSourceImagePackage();

                if (!srcImgPkg.doesExist()){
                    CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing exception: not all images exists");
                    throw new CdaException("Throwing exception: not all images exists");
                }
                // Try to figure out what kind of image we're installing.
                // This tells us which tar file to build and which image type to distribute.
                String tarFileName = "";
                String imageType = "";
                if (srcImgPkg.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX)) {
                    tarFileName = "AIX.ml.tar";
                    imageType   = CdaSD.CDA_LPAR_AIX_ML;
                } else if (srcImgPkg.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF)) {
                    tarFileName = "AIX.ptf.tar";
                    imageType   = CdaSD.CDA_LPAR_AIX_PTF;
                } else if (srcImgPkg.getPackageType().equalsIgnoreCase(CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX)) {
                    tarFileName = "AIX.efix.tar";
                    imageType   = CdaSD.CDA_LPAR_AIX_EFIX;
                 } else {
                    CdaTrace.error(TRACE_MASKT, CN, mn, "PackageType: " + this.sourceImagePackage.getPackageType());
                    CdaTrace.error(TRACE_MASKT, CN, mn, "Invalid Pkg Type- Interface Error!");
                    CdaTrace.exit(TRACE_MASKT, CN, mn, "");
                    throw new CdaException("Invalid Pkg Type - Interface Error!");
                }

                // HMC_LFT_DIR already ends with a separator, so this string holds a double slash.
                // java.io.File collapses it into a single separator.
                File         lftSelectedFile = new File(HMC_LFT_DIR + '/' + tarFileName);
                String lftSelectedFname = "lft/cda/" + tarFileName;
                String smtms = parentUpdateBundle.getSfiId();

                // A tar left over from an earlier run is removed first, so only this run's images
                // are packed. If it cannot be removed, the run aborts rather than distributing
                // that leftover file.
                if(lftSelectedFile.exists()) {
                    // The file exists. Delete it.
                    boolean deleteSuccessful = lftSelectedFile.delete();
                    if(!deleteSuccessful) {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Could not delete existing lft file: " + lftSelectedFile.getAbsolutePath());
                        CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception!");
                        throw new CdaException("Could not delete existing lft file: " + lftSelectedFile.getAbsolutePath());
                    }

                }

                int imageCount = srcImgPkg.getNumberOfImages();
                File imageRoot;

                // Images are numbered from 1 to imageCount inclusive. With a count of 0, no tar is
                // built, yet the LPAR loop below still runs.
                for (int i=1; i<=imageCount; i++) {
                    CdaImage cdai = srcImgPkg.getImage(i);
                    cdai.addInUseLock();
                    imageRoot = null;

                    //---------------------------------------------
                    // Aix images on the hmc are mounted in a CD
                    // like folder structure.  The "root" of the
                    // useful filesets is usr/sys/inst.images.
                    // We need to use /......../inst.images
                    // in order to tar the correct files
                    //---------------------------------------------

                    imageRoot = new File(cdai.getMountDirectory() + PATH_TO_FILESETS);

                    // Some images lack the usr/sys/inst.images layout. In that case the whole
                    // mount directory is tarred instead, and the error trace records the fallback.
                    if(!imageRoot.exists())
                    {
                        CdaTrace.error(TRACE_MASKT, CN, mn, imageRoot.getAbsolutePath() + " Not found, using CD root.");
                        imageRoot = new File(cdai.getMountDirectory());
                    }

                    String cmd = null;

                    // With one image, the script gets only the tar and the source directory. With
                    // several, the 1-based image number is passed as a third argument, for example
                    // "... /mnt/x/usr/sys/inst.images/ 2" for the second image.
                    if (imageCount == 1){
                        cmd = CdaSD.SCRIPT_PATH + "rsCdaMakeTar.sh " + lftSelectedFile + " " + imageRoot.getAbsolutePath();
                    }else{
                        cmd = CdaSD.SCRIPT_PATH + "rsCdaMakeTar.sh " + lftSelectedFile + " " + imageRoot.getAbsolutePath() + " " + i;
                    }

                    ProcessRunner pr = null;
                    int rcTmp;
                    try {
                        pr = new ProcessRunner(cmd);
                        rcTmp = pr.run();
                    } catch (Exception e) {
                        cdai.removeInUseLock();
                        throw e;
                    }

                    // The in-use lock is held only while the image is being tarred. It is released
                    // before the return code is checked, so a failed tar still frees the image.
                    cdai.removeInUseLock();

                    if(rcTmp !=0) {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Unable to tar image contents");
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Output: " + pr.getInput());
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Error: " + pr.getError());
                        CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing exception!");
                        throw new CdaException("Unable to tar image contents");
                    }
                }


                // Loop through LPAR list with indexer
                ListIterator li = updateableElementList.listIterator(0);
                while (li.hasNext()) {
                    UpdateableLpar ulpar = (UpdateableLpar)li.next();
                    String serverLocationCode = ulpar.getLparLocationCode();

                    // Even when the package as a whole is required, each LPAR is checked on its
                    // own. Copying and distributing happen only on LPARs whose own value is not
                    // FALSE, unless forcing.
                    if (ignore || !ulpar.getUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)) {
                        CdaTrace.entry(TRACE_MASKT, CN, mn, "   ### LFT and Distribute.");
                        CdaTrace.entry(TRACE_MASKT, CN, mn, "   ### LPAR LocationCode: " + serverLocationCode);
                        // The copy must finish before distribution, because distributeImage
                        // expects the tar to already sit in lft/cda on the LPAR.
                        lftToLpar(serverLocationCode, lftSelectedFile);
                        distributeImage(serverLocationCode, smtms, imageType);

                    } else {
                        CdaTrace.entry(TRACE_MASKT, CN, mn, "   ### Update for " + serverLocationCode + " not required - Do not Distribute.");
                    }
                }

                //clean up the tar
                boolean deleteSuccessful = lftSelectedFile.delete();
                if(!deleteSuccessful) {
                    CdaTrace.error(TRACE_MASKT, CN, mn, "Could not delete existing lft file: " + lftSelectedFile.getAbsolutePath());
                    CdaTrace.error(TRACE_MASKT, CN, mn, "Not a critical error, ignoring.");
                }
            } else {
                //update is not required and skip because we are not forcing
                CdaTrace.entry(TRACE_MASKT, CN, mn, "Update not required... skipping");
            }
        }
        catch(Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, mn, "Exception caught", e);
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Rethrowing Exception");
            throw new CdaException(e);
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }
    /**
    * *************************************************************************
    * Copy the file to the selected LPAR.
    * LFT the file from the hmc to selected LPAR.
    * 
    * @param lparLocationCode  The LPAR to copy the file to.
    * @param lftSelectedFile  The tar file with the hmc full path specified.
    *
    *
    ***************************************************************************
    */
    public static void lftToLpar(String lparLocationCode, File lftSelectedFile)
        throws CdaException
    {
        final String mn = "lftToLpar";

        CdaTrace.begin(TRACE_MASKT, CN, mn,
                       "File: " + lftSelectedFile + " LPAR: " + lparLocationCode);
        try {
            // Only the bare file name is passed as the local file, not the full HMC path. The
            // remote name puts it under lft/cda, the subdirectory that distributeImage names with
            // "cda".
            String localFile  = lftSelectedFile.getName();
            String remoteFile = "lft/cda/" + lftSelectedFile.getName();

            // Copy file to LPAR so that we can install
            Map[] copyMaps = CdaUtilities.copyFileToLpar(lparLocationCode, localFile, remoteFile);
                    
            // Parse and log the HMC response message
            boolean copyError = false;
            // The whole response is gathered into one message so it is traced once, whether or not
            // the copy failed.
            String msg = "Number of maps: " + copyMaps.length + '\n';
            msg += "Response map outputs: \n";
            for (int i = 0; i < copyMaps.length; i++)
            {
                msg += "\nThe action response from Map: " + i + '\n';
                HashMap map = (HashMap) copyMaps[i];
                Object[] keys = map.keySet().toArray();
                // Every entry of each response map is inspected
                for (int j = 0; j < keys.length; j++)
                {
                    // Build the message with the internal data
                    msg += "    " + keys[j].toString() + " -> " + map.get(keys[j]).toString() + '\n';
                    if (keys[j].equals("Rc"))
                    {
                        try
                        {
                            // Any Rc value other than 0 marks the copy as failed. The loop keeps
                            // going so every map is still logged before the exception is thrown.
                            if(Integer.parseInt(map.get(keys[j]).toString()) != 0)
                            {
                                copyError = true;
                            }
                        }
                        catch(Exception e)
                        {
                            // Treat an unparsable Rc as an error.
                            copyError = true;
                        }
                    }
                }
            }

            CdaTrace.entry(TRACE_MASKT, CN, mn, msg);
            
            if (copyError)
            {
                CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception: Unable to lft");
                throw new CdaException("Unable to lft");
            }

        } // ends try
        catch(Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, mn, "exception caught:" + e.getMessage(), e);

            CdaException cdae;
            // A CdaException is rethrown as is, so the "Unable to lft" failure is not wrapped a
            // second time. Other exceptions are wrapped.
            if(e instanceof CdaException)
            {
                cdae = (CdaException) e;
            }
            else
            {
                cdae = new CdaException(e);
            }

            CdaTrace.exit(TRACE_MASKT, CN, mn, "exception caught:" + e.getMessage());
            throw cdae;
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }
	
    /**
    * *************************************************************************
    * Distribute a tarball image, previously copied to lft/cda on the
    * selected LPAR, by running the distributeImage action on the
    * IBM.EssServerPartition resource.
    * 
    * @param lparLocationCode  The LPAR to distribute the image on.
    * @param model  The storage facility image MTMS
    * @param imageType The CDALpar image type, aix ml, aix ptf, aix efix.
    *
    *
    ***************************************************************************
    */
    public static void distributeImage(String lparLocationCode, String model, String imageType)
        throws CdaException
    {
        final String mn = "distributeImage";

        CdaTrace.begin(TRACE_MASKT, CN, mn,
                       "LPAR: " + lparLocationCode + " SfiMTMS: " + model + " ImageType: " + imageType);

        try {
            
            // The action takes the image type first and then the LPAR subdirectory "cda". That
            // name must match the lft/cda path used by lftToLpar.
            CtDataType[] parameters = new CtDataType[2];
            parameters[0] = new CtString(imageType);
            parameters[1] = new CtString("cda");

            Map[] responseMap = ResourceActionUtilities.runLparResourceAction("IBM.EssServerPartition",
                                                                              "distributeImage",
                                                                              model,
                                                                              lparLocationCode,
                                                                              parameters);

            // Parse and log the HMC response message
            boolean distributeError = false;
            String msg = "Number of maps: " + responseMap.length + '\n';
            msg += "Response map outputs: \n";

            for (int i = 0; i < responseMap.length; i++)
            {

              msg += "\nThe action response from Map: " + i + '\n';
              HashMap map = (HashMap) responseMap[i];
              Object[] keys = map.keySet().toArray();
              // As in lftToLpar, every key of each response map is examined here, so an Rc entry
              // is found wherever it falls in the map's order.
              for (int j = 0; j < keys.length; j++)
              {
            	// Build the message with the internal data
                msg += "    " + keys[j].toString() + " -> " + map.get(keys[j]).toString() + '\n';

                // Determine if the value of Rc field is 0 or not.
                // If non-zero, we know the action failed.
                if (keys[j].equals("Rc"))
                {
                  try
                  {
                      if(Integer.parseInt(map.get(keys[j]).toString()) != 0)
                      {
                        distributeError = true;
                      }
                  }
                  catch(Exception e)
                  {
                    // Treat an unparsable Rc as an error.
                    distributeError = true;
                  }
                }            	  
              }
            }

            // Log the response from the HMC
            CdaTrace.entry(TRACE_MASKT, CN, mn, msg);

            // The error is raised only after all maps have been logged. That way the trace shows
            // every partition's response.
            if (distributeError)
            {
                CdaTrace.exit(TRACE_MASKT, CN, mn, "Throwing Exception: Unable to distribute");
                throw new CdaException("Unable to distribute");
            }

        } // ends try
        catch(Exception e)
        {
            CdaTrace.error(TRACE_MASKT, CN, mn, "exception caught:" + e);
            CdaTrace.exit(TRACE_MASKT, CN, mn, "exception caught:" + e);

            // This wraps every exception, including the "Unable to distribute" CdaException above,
            // in a new CdaException.
            throw new CdaException(e);
        }

        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * Installation needs no separate step for this package type. The work is done by distribution
     * and by the unpack and validate actions.
     */
    public void updatePackageInstall() throws CdaException
    {
        final String mn = "updatePackageInstall";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "NOOP");
        CdaTrace.exit(TRACE_MASKT, CN, mn, "NOOP");
    }

    public void updatePackagePreVerify() throws CdaException
    {
        final String mn = "updatePackagePreVerify";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "NOOP");
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    public void updatePackagePostVerify() throws CdaException
    {
        final String mn = "updatePackagePostVerify";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "NOOP");
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    public void updatePackageSetup() throws CdaException
    {
        final String mn = "updatePackageSetup";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "NOOP");
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    public void updatePackageCleanup() throws CdaException
    {
        final String mn = "updatePackageCleanup";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "NOOP");
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }

    /**
     * Loop through the LPAR list and, for each LPAR that requires
     * the update, unpack and validate the image.
     *
     */
    public void updatePackageUnpack() throws CdaException
    {
        String methodName = "updatePackageUnpack";
        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");
        // rc is used only in the exit trace on failure, and always carries INVALID_RC there.
        int rc = INVALID_RC;
        
        boolean ignore = CdaRequestManager.isForceUpdateEnabled();
        
        try
        {
        	// Like distribution, unpacking runs when the package is not known to be unnecessary,
        	// or when forcing.
        	if(ignore || !isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)){ 
	        	String storageFacilityImageId = parentUpdateBundle.getSfiId();
	        
                // Loop through LPAR list with indexer
	            Iterator ulIterator = getElementList().listIterator(0);
                while (ulIterator.hasNext())
		        {
                    UpdateableLpar ul = (UpdateableLpar)ulIterator.next();
                    String serverLocationCode = ul.getServerLocationCode();
                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "LPAR LocationCode: " + serverLocationCode);
					    
                    // if update is not required then there is no need to unpack
                    if(ignore || !ul.getUpdateRequired().equals(CdaSD.FALSE))
                    {	            
                        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Unpack and Validate.");
                        // Unpacking and validation reuse the SFI package's actions, keyed by the
                        // LPAR's server location code and the SFI id. Validation follows unpacking
                        // on the same LPAR.
                        CdaUpdatePackageSfi.unpackImage(serverLocationCode, storageFacilityImageId, sourceImagePackage);
                        CdaUpdatePackageSfi.validateImage(serverLocationCode, storageFacilityImageId, sourceImagePackage);
                    }
                    else
                    {
                        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Update Required is FALSE - Do not Unpack.");
                    }
                }
        	}
        	else
        	{
        		//update is not required and skip because we are not forcing
                CdaTrace.entry(TRACE_MASKT, CN, methodName, "Update not required... skipping");
        	}
            
        }
        catch(Exception e)
        {
        	rc = INVALID_RC;
            CdaTrace.error(TRACE_MASKT, CN, methodName, "exception caught");
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "rc='" + rc + "'");
            throw new CdaException(e);
        }
    }
    
    /**
     * 
     * Resolve the MM objects for inspecting update ability.
     * The type of LPAR is being determined here.
     *
     * @return linkedList of MM Updateable Element object handles
     * @throws CdaException  the exception
     *
     */
    protected  LinkedList resolveMMUpdateableElement()
    throws CdaException{
    	final String mn = "resolveMMUpdateableElement";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        LinkedList mmObjHandle = new LinkedList();
        try
        {
        	// This package updates only IBM.EssServerPartition elements, which are the LPARs
        	// iterated in distribute and unpack.
        	mmObjHandle.add("IBM.EssServerPartition");
        }
        catch(Exception e)
        {
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Exception Encountered");
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    	return mmObjHandle;
    }
    
    protected void checkConcurrentlyUpdateable()
    throws CdaException{
    	final String mn = "checkConcurrentlyUpdateable";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        try
        {
        	// This package type is always marked as concurrently updateable. No condition is
        	// evaluated.
        	isCclUpdateable = 1;
        } catch (Exception e) {
            CdaTrace.exit(TRACE_MASKT, CN, mn, "Exception Encountered");
        }
        CdaTrace.exit(TRACE_MASKT, CN, mn, String.valueOf(isCclUpdateable));
    }
    
    /**
     * The functions returns a array of strings with the class names of its teammates.
     * In our case the teammates are the SFI, AIX PTF and AIX EFIX updates.
     *
     * @return the teammate package types
     */
    public String[] getTeamMates()
    {
        // The trace is labelled with the parent class name rather than CN.
        CdaTrace.begin(TRACE_MASKT, "CdaUpdatePackage", "getTeamMates", "");

        // Build an array of Strings of teammates
        String[] teammates = {CdaSD.CDA_UPDATE_PACKAGE_SFI, CdaSD.CDA_UPDATE_PACKAGE_AIX_PTF, CdaSD.CDA_UPDATE_PACKAGE_AIX_EFIX};

        CdaTrace.exit(TRACE_MASKT, "CdaUpdatePackage", "getTeamMates", "");
        return teammates;
    }
    
    /**
     * Get the package (MM create for AIX) rule for the framework
     *
     * @return The package rule file
     */
    public String resolvePackageRuleFile()
    throws CdaException
    {
    	String packageRuleFile = null;
    	final String mn = "resolvePackageRuleFile";
        // frameworkRuleType is traced but does not affect the result. The same rule file is always
        // returned.
        CdaTrace.begin(TRACE_MASKT, CN, mn, frameworkRuleType);
        
        packageRuleFile = CdaSD.MM_RULES_PACKAGE_AIX_SFI;
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, packageRuleFile);
        return packageRuleFile;
    }
    
    /**
     * Get the package activation rule for the framework
     *
     * @return The activation rule file
     */
    public String resolveActivateRuleFile()
    {
    	String rule = CdaSD.MM_RULES_ACTIVATE_AIX_SFI;
    	final String mn = "resolveActivateRuleFile";
        CdaTrace.inout(TRACE_MASKT, CN, mn, rule);
    	return rule;
    }
    
    /**
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#resolveDownloadLocationObject()
     */
    protected String resolveDownloadLocationObject() {
    	// Download locations are storage facility partitions, while extract locations are server
    	// partitions. The two queries also filter on different MTMS attributes.
    	String sp_type = "IBM.EssStorageFacilityPartition";
		final String mn = "resolveDownloadLocationObject";
        CdaTrace.inout(TRACE_MASKT, CN, mn, sp_type);
    	return sp_type;		
	}
    
    /**
     * Get the updateable list rule for the framework
     *
     * @return The updateable elements rule file
     */
    public String resolveUpdateableElementsRuleFile()
    throws CdaException
    {
    	String updateableListRuleFile = null;
    	final String mn = "resolveUpdateableElementsRuleFile";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        updateableListRuleFile = CdaSD.MM_RULES_UPDATEABLE_ELEMENT_AIX_SFI;
        CdaTrace.exit(TRACE_MASKT, CN, mn, updateableListRuleFile);
        return updateableListRuleFile;
    }
    
    /**
     * Query for the download locations, for AIX we query based on the storage facility MTMS
     */
    protected void queryDownloadLocationCodes()
    throws CdaException
    {
        Map[]            resultMaps = null;
    	final String mn = "queryDownloadLocationCodes";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        try
        {
            // Build the name list
            Vector nameList = new Vector();
            nameList.add("locationCode");
            // The download query filters by the storage facility MTMS, whereas the extract query
            // filters by the SFI id.
            resultMaps = QueryRMC.cdaGenericQueryServiceObjectRM(
            					nameList, 
            					this.resolveDownloadLocationObject(), 
            					"storageFacilityMTMS",
            					this.parentUpdateBundle.getStorageFacilityMTMS());
        }
        catch(Exception e)
        {
        	CdaTrace.error(TRACE_MASKT, CN, mn, "Error querying RMC", e);
        	throw new CdaException(e);
        }
        
        // An empty result is an error rather than an empty list, so no later step runs without
        // download locations.
        if (resultMaps == null || resultMaps.length == 0) {
            throw new CdaException("Failed retreiving download location codes for " +
                    this.resolveDownloadLocationObject());
        } else {
            // Pull the location codes out of the results, and sort them.
        	downloadLocationCode.clear();
            for (int i=0; i<resultMaps.length; i++) {
            	downloadLocationCode.add(resultMaps[i].get("locationCode"));
            }
            Collections.sort(downloadLocationCode);
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }
    
    /**
     * @return  A String, the name of an object class
     * @see com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage#resolveExtractLocationObject()
     */
    protected String resolveExtractLocationObject() {
    	String sp_type = "IBM.EssServerPartition";
		final String mn = "resolveExtractLocationObject";
        CdaTrace.inout(TRACE_MASKT, CN, mn, sp_type);
    	return sp_type;		
	}    
    
    /**
     * Set the list of locations available to perform an update
     */
    protected void queryExtractLocationCodes()
    throws CdaException
    {
        Map[]            resultMaps = null;
    	final String mn = "queryExtractLocationCodes";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
        try
        {
            // Build the name list
            Vector nameList = new Vector();
            nameList.add("locationCode");
            // Extract locations are looked up by the storage facility image MTMS attribute,
            // matched against the bundle's SFI id.
            resultMaps = QueryRMC.cdaGenericQueryServiceObjectRM(
            					nameList, 
            					this.resolveExtractLocationObject(), 
            					"storageFacilityImageMTMS", 
            					this.parentUpdateBundle.getSfiId());
        }
        catch(Exception e)
        {
        	CdaTrace.error(TRACE_MASKT, CN, mn, "Error querying RMC", e);
        	throw new CdaException(e);
        }
        
        // An empty result is an error, so no step runs without an update location.
        if (resultMaps == null || resultMaps.length == 0) {
            throw new CdaException("Failed retreiving extract location codes for " +
                    this.resolveExtractLocationObject());
        } else {
            // Pull the location codes out of the results, and sort them.
        	updateLocationCode.clear();
            for (int i=0; i<resultMaps.length; i++) {
            	updateLocationCode.add(resultMaps[i].get("locationCode"));
            }
            Collections.sort(updateLocationCode);
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }
    
    /**
     * isUpdateRequired - Find the update required value for our LPAR components per our activation rule.
     *
     * @return the update required value
     * 
     */
    public String isUpdateRequired()
    {
    	final String mn = "isUpdateRequired";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
        
    	// The result is cached. It is worked out only while the value is UNDETERMINED, and
    	// resetUpdateRequired is the way to force a fresh evaluation.
    	if(this.updateRequired.equalsIgnoreCase(CdaSD.UNDETERMINED))
    	{
	    	try 
	    	{
	    		//check to see if the download location codes are empty
	    		if(downloadLocationCode.isEmpty())
	    		{
	                // Build the element list
	                this.buildElementList();
	    		}
	    		int count = 0;
	    		boolean ignore = CdaRequestManager.isForceUpdateEnabled();
	    		if(!ignore) {
	    			ListIterator li = updateableElementList.listIterator(0);
	    		
				while (li.hasNext()) {
					UpdateableLpar ulpar = (UpdateableLpar)li.next();
					if(!ulpar.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE)){
		    				count++;
		    			}
		    		}
		    		//Any LPAR needing an update makes the package required
		    		if(count > 0){
		    			updateRequired = CdaSD.TRUE;
		    		}else{
		    			updateRequired = CdaSD.FALSE;
		    		}
	    		}else{
	    			// When forcing, the package is marked required without looking at any LPAR.
	    			// The cached TRUE then outlives the force setting until it is reset.
	    			updateRequired = CdaSD.TRUE;
	    		}
	    	}catch(Exception e){
	    		CdaTrace.error(TRACE_MASKT, CN, mn, "Error when probing if code update is necessary: " + e.getMessage(), e);
	    		// A failed probe leaves the value UNDETERMINED rather than caching a guess. The
	    		// next call therefore tries again, and callers comparing against FALSE still
	    		// proceed.
	    		updateRequired = CdaSD.UNDETERMINED;
	    	}
    	
    	}
        CdaTrace.exit(TRACE_MASKT, CN, mn, updateRequired);
    	return updateRequired;
    }
    
   /**
    * Allows the update required value to be reset to the initial unknown state.
    */
    public void resetUpdateRequired()
    {
    	final String mn = "resetUpdateRequired";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");
    	// Each element's cached value is cleared too, not just the package's. Otherwise the next
    	// isUpdateRequired would recount stale per-LPAR answers.
    	updateRequired = CdaSD.UNDETERMINED;
    	
    	// Loop through LPAR list with indexer
	    Iterator ulIterator = updateableElementList.listIterator(0);
        while (ulIterator.hasNext())
		{
            MmUpdateableElement me = (MmUpdateableElement)ulIterator.next();
            me.resetUpdateRequired();
        }
        
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }
}
