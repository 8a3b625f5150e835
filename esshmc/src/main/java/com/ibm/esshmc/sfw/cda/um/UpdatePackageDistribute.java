package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdatePackage;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * This class is an Effector which defines the behavior for the Update
 * Framework when the Cd Update Framework is in the Distribute state. This
 * calls a specific method on each update package which 
 * distributes that package
 * 
 * @see CdaUpdatePackage#updatePackageDistribute()
 */
public class UpdatePackageDistribute implements Effector {
    
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUDIT";
    private static final String TRACE_MASKF = "ECDAUDIF";
    private static final String TRACE_MASKD = "ECDAUDID";
    
    /** class name */
    public static final String CN="UpdatePackageDistribute";
    /**
     * Method which performs the entire processing for the UpdatePackageDistribute
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        // method name
        final String mn = "fire";
        
        //trace
        CdaTrace.begin(TRACE_MASKT,CN, mn, "");
        // This effector reads the shared user data map filled by earlier states.
        Map userData = context.getUserData();
        
        // getFirst throws NoSuchElementException on an empty list. Because these lines sit outside
        // the try, that error is not traced, reported as progress, or wrapped.
        LinkedList objects = (LinkedList)userData.get("CDA_UPDATE_PACKAGE");
        CdaUpdatePackage cdaUpd = 
            (CdaUpdatePackage)objects.getFirst();
        // The progress bundle comes from the first package only and is reused for all the progress
        // updates below.
        CdaUpdateBundle lrg = cdaUpd.getParentUpdateBundle();
        
        try {
            // set update progress indicator
            lrg.updateProgress(cdaUpd.getParentUpdateGroup().getUpdatePackageList(),"Downloading code on targets",240L,CdaSD.IN_PROGRESS);
            
            // Packages are distributed in list order. The first failure stops the loop with
            // earlier packages already distributed.
            Iterator i = objects.listIterator(0);
            
            while( i.hasNext() ) {
                // After the loop cdaUpd holds the last package, so the progress updates that
                // follow use that package's group list.
                cdaUpd = (CdaUpdatePackage)i.next();
                cdaUpd.updatePackageDistribute();
            }
            
            // set update progress indicator
            lrg.updateProgress(cdaUpd.getParentUpdateGroup().getUpdatePackageList(),"Downloading code on targets",0L,CdaSD.COMPLETE);
        } catch (Exception e){
            // On failure the progress is set to SUSPENDED for the package being processed when the
            // error occurred, and then the exception is rethrown.
            CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
            
            // set update progress indicator
            lrg.updateProgress(cdaUpd.getParentUpdateGroup().getUpdatePackageList(),"Downloading code on targets",0L,CdaSD.SUSPENDED);
            
            CdaException ce;
            if(e instanceof CdaException ) {
                // A CdaException is passed through so its source fields are kept; other exceptions
                // are wrapped.
                ce = (CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            // Effector code "1" identifies distribution as the failure source.
            ce.setSrcEffector("1"); 
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, ce.getMessage());
            throw ce;
        }
        CdaTrace.exit(TRACE_MASKT,CN, mn, "");
    }
}
