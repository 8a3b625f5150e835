/*
 * Resolves the managed system for the storage facility named in an update bundle, then runs a CDA
 * service action once for each update group in that bundle. The constructor looks up the managed
 * system from the bundle's MTMS, except in standalone mode, where it stays null. run() gets a
 * service action, either built directly or from the managed system's factory, and passes it a
 * shared user-data map holding the problem policy and the current group. A group-cancel message
 * skips only that group. Any other failure ends the loop, closes progress and is rethrown as a
 * CdaException.
 */
package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.util.MtmsUtilities;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystem;
import com.ibm.hwmca.fw.service.managedsystem.ManagedSystemManager;
import com.ibm.hwmca.fw.service.serviceaction.ServiceAction;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionFactory;
import com.ibm.hwmca.fw.service.serviceaction.ServiceActionType;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/** <pre>
 * This is the central start point for the framework.
 * All the processing and progress update for the framework is happening here.</pre>
 * <br>
 */

public class CdaFrameworkLauncher{
    /**<pre>
     * Trace masks</pre>
     */
    private static final String TRACE_MASKT = "ECDAFMLT";
    private static final String TRACE_MASKF = "ECDAFMLF";
    private static final String TRACE_MASKD = "ECDAFMLD";

    public static final String CN  = "CdaFrameworkLauncher";

    /**
     * Supplies the MTMS, the standalone flag, the group list, the CDA mode and the progress that
     * run() closes.
     */
    private CdaUpdateBundle updateBundle;
    private Map userData;
    /**
     * Null in standalone mode, so run() reads it only on the factory path.
     */
    private ManagedSystem managedSystem;
    
   /** <pre>
   * Run the CDA processing logic. This routine call the framework Service Action Factory 
   */
   
    public void run()
        throws CdaException
    {
        ServiceAction serviceAction;
        ServiceActionType type = CdaServiceActionType.CDA_SERVICE;
        String MN="run";
        CdaTrace.begin(TRACE_MASKT,CN,MN,"");
    
        // One map is created per run and reused for every group.
        userData = new HashMap();    
        // Standalone mode builds the service action directly, because no managed system was looked
        // up.
        if (updateBundle.isUpdateStartedStandalone()){
            serviceAction = new CdaServiceAction();
        } else {
          try{
    
            serviceAction = ((ServiceActionFactory)
                    managedSystem.getFactory("ServiceActionFactory")).
                        create(type,userData);
          } catch (Exception e){
            String msg = e.getMessage();
            CdaTrace.error(TRACE_MASKT,CN,MN,msg,e);
            CdaException ce = new CdaException(e);
            ce.setSrcPackage("E");
            ce.setSrcEffector("0");
    
            throw ce;
          }
        }
    
        try{
    
            Iterator li = updateBundle.getGroupList().listIterator(0);
            while (li.hasNext()){
                CdaUpdateGroup cug=(CdaUpdateGroup)li.next();
                // Groups numbered 0 are never started.
                if (cug.getGroupNumber() != 0){
                    CdaTrace.entry(TRACE_MASKT,CN,MN,"Group selected: "+cug.toString());
                    try{
                        //PROBLEM_POLICY indicates to exposed the problem or simulate it during recovery phase
                        userData.put("PROBLEM_POLICY","PROBLEM_IGNORE");
                        userData.put("CDA_UPDATE_GROUP",cug);
                        serviceAction.start(userData);
                        // The map is cleared only after a successful start. After a skipped group
                        // both keys are overwritten by the next one anyway.
                        userData.clear();
                    } catch (Exception e){
                        CdaTrace.error(TRACE_MASKT,CN,MN,e.getMessage(),e);
                        // Messages are compared ignoring case. A CANCEL_GROUP message moves on to
                        // the next group without rethrowing.
                        if (CdaSD.CANCEL_GROUP.equalsIgnoreCase(e.getMessage())){
                            CdaTrace.entry(TRACE_MASKD,CN,MN,"Current Group is canceled... continue with other groups");
                            continue;
                        } else {
                            CdaException cE;
                            // On cancel, the new exception carries only the CANCEL_CDA text, so
                            // the outer handler can still recognise the cancel by its message.
                            if (!CdaSD.CANCEL_CDA.equalsIgnoreCase(e.getMessage())){
                                CdaTrace.entry(TRACE_MASKD,CN,MN,"CDA Framework error occured.");
                                cE = new CdaException(e);
                            } else {
                                cE = new CdaException(CdaSD.CANCEL_CDA);
                            }
                            cE.setSrcPackage("E");
                            cE.setSrcEffector("1");
    
                            throw cE;
                        }
                    }
                }
            }
            // In distribute-followed-by-activate mode progress is left open after a successful
            // loop; in every other mode it is closed here.
            if (!(updateBundle.getCdaMode()==CdaSD.CDA_PHASE_DISTRIBUTE_FOLLOWED_BY_ACTIVATE)){
                updateBundle.closeProgress();
            }
    
        } catch (Exception e){
            CdaTrace.error(TRACE_MASKT,CN,MN,e.getMessage(),e);
            CdaException ce;
            // An existing CdaException is rethrown as is, keeping its message, but its package and
            // effector are set again below to E and 0.
            if (e instanceof CdaException){
                ce=(CdaException)e;
            }else{
                ce = new CdaException(e);
            }
            ce.setSrcPackage("E");
            ce.setSrcEffector("0");
            if (CdaSD.CANCEL_CDA.equalsIgnoreCase(e.getMessage())){
                CdaTrace.entry(TRACE_MASKD,CN,MN,"CDA canceled by user request");
            } 
            // On failure progress is closed whatever the mode.
            updateBundle.closeProgress();
            throw ce;
        } finally {
            CdaTrace.exit(TRACE_MASKT,CN,MN,"");
        }
    }

   /** <pre>
   * Initialize the CDA framework, get the managed system for specific model and farmework;
   * verify that we have the proper environment to start CDA process
   */

    public CdaFrameworkLauncher(CdaUpdateBundle updateBundle)
        throws CdaException
    {
        String MN="CdaFrameworkLauncher";
        CdaTrace.begin(TRACE_MASKT,CN,MN,updateBundle.toString());
        this.updateBundle=updateBundle;
    
        // The MTMS is split into type, model and serial because the managed-system lookup takes
        // them separately.
        String fspMTMS=updateBundle.getStorageFacilityMTMS();
        String fspType=MtmsUtilities.extractType(fspMTMS);
        String fspModel=MtmsUtilities.extractModel(fspMTMS);
        String fspSerial=MtmsUtilities.extractSerial(fspMTMS);
        if (updateBundle.isUpdateStartedStandalone()){
            CdaTrace.entry(TRACE_MASKD,CN,MN,"Framework Launcher is in stand alone mode.");
            managedSystem=null;
        } else {
            CdaTrace.entry(TRACE_MASKD,CN,MN,"Framework Launcher is in 'ccfw JVM' mode.");
            String msgErr;
    
            // A failed lookup is rethrown as a CdaException with package E and effector 0, so no
            // launcher is built.
            try{
            managedSystem = ManagedSystemManager.getManager().getManagedSystem(fspType,fspModel,fspSerial);
            } catch (Exception e){
                msgErr = "Error: can not find the Managed System for type: ["+fspType+"] model: ["+fspModel+"] serial: ["+fspSerial+"]";
                CdaTrace.error(TRACE_MASKT,CN,MN,msgErr,e);
                CdaException ce = new CdaException(e);
                ce.setSrcPackage("E");
                ce.setSrcEffector("0");
    
                throw ce;
            }
        }
        CdaTrace.exit(TRACE_MASKT,CN,MN,"");
    
    }

}
