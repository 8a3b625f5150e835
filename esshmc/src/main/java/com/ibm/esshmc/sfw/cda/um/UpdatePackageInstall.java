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
 * Framework when the Cd Update Framework is in the Install state. This
 * calls a specific method on each update package which 
 * installs that package
 * 
 * @see CdaUpdatePackage#updatePackageInstall()
 */
public class UpdatePackageInstall implements Effector {
   
    // trace component masks
    private static final String TRACE_MASKT = "ECDAUINT";
    private static final String TRACE_MASKF = "ECDAUINF";
    private static final String TRACE_MASKD = "ECDAUIND";
    
    /** class name */
    public static final String CN="UpdatePackageInstall";
    /**
     * Method which performs the entire processing for the UpdatePackageInstall
     * state as specified in the documentation
     */
    public void fire(Context context) throws EffectorException {
        // method name
        final String mn = "fire";
        
        //trace
        CdaTrace.begin(TRACE_MASKT,CN, mn, "");
        // This effector reads the shared user data map written by earlier states.
        Map userData = context.getUserData();
        
        // An empty package list makes getFirst throw before the try, so that failure is neither
        // wrapped nor reported as progress.
        LinkedList objects = (LinkedList)userData.get("CDA_UPDATE_PACKAGE");
        CdaUpdatePackage cupack = (CdaUpdatePackage)objects.getFirst();
        // The bundle is taken from the first package and serves every progress update below.
        CdaUpdateBundle lrg = cupack.getParentUpdateBundle();
        
        try {
            // set update progress indicator
            lrg.updateProgress(cupack.getParentUpdateGroup().getUpdatePackageList(),"Preparing code for install",60L,CdaSD.IN_PROGRESS);
            
            // Packages are installed in list order. A failure stops the loop, and packages already
            // installed stay installed.
            Iterator i = objects.listIterator(0);
            
            while( i.hasNext() ) {
                // cupack is reassigned on each pass, so the later progress calls use the last
                // package reached, not the first.
                cupack = (CdaUpdatePackage)i.next();
                cupack.updatePackageInstall();
            }
            
            // set update progress indicator
            lrg.updateProgress(cupack.getParentUpdateGroup().getUpdatePackageList(),"Preparing code for install",0L,CdaSD.COMPLETE);
        } catch (Exception e){
            // After the error trace, the progress is set to SUSPENDED before the exception is
            // rethrown.
            CdaTrace.error(TRACE_MASKT, CN, mn, e.getMessage(), e);
            
            // set update progress indicator
            lrg.updateProgress(cupack.getParentUpdateGroup().getUpdatePackageList(),"Preparing code for install",0L,CdaSD.SUSPENDED);
            
            CdaException ce;
            if(e instanceof CdaException ) {
                // An existing CdaException is kept so its source details survive; other exceptions
                // are wrapped.
                ce = (CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            // Effector code "2" identifies package install as the failure source.
            ce.setSrcEffector("2"); 
            
            CdaTrace.exit(TRACE_MASKT, CN, mn, ce.getMessage());
            throw ce;
        }
        CdaTrace.exit(TRACE_MASKT,CN, mn, "");
    }
}
