package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Effector that stops all the CPSS on all the CECs in the selected
 * element list and, if any shutdown was started, waits for it to take place.
 */


public class CdaRecoveryEffectorDisableCpss implements Effector {

    private static final String TRACE_MASKT = "ECDARDCT";
    private static final String TRACE_MASKF = "ECDARDCF";
    private static final String TRACE_MASKD = "ECDARDCD";
    public static final String CN = "CdaRecoveryEffectorDisableCpss";

    // Progress message
    private static final String CDAUPD_STOP_CPSS = "Stopping cpss";

    /**
     * Fires the effector
     **/

    public void fire(Context context) throws ValueException, EffectorException {


        String methodName = "fire";

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        boolean CpssShutdownComplete = false;

        Map userData = context.getUserData();
        LinkedList elementList = (LinkedList) userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");

        // Only the first CEC's package is used to report progress for the whole group.
        UpdateableCec mue = (UpdateableCec) elementList.getFirst();

        // Set the status of the package (and bundle) to in-progress

        mue.parentPackage.getParentUpdateBundle().updateProgress(
                mue.parentPackage.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_STOP_CPSS, 900L , CdaSD.IN_PROGRESS);

        Iterator lip = elementList.listIterator(0);

        while(lip.hasNext()){

            mue = (UpdateableCec) lip.next();	

            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Trying to stop all cpss on CEC " + mue.managedSystemMTMS);

            // A single CEC that started a shutdown is enough to trigger the wait for all of them.
            if (mue.stopAllCpssOnCec())
                CpssShutdownComplete = true;

        }


        if (CpssShutdownComplete){

            CdaTrace.entry(TRACE_MASKD, CN, methodName, "CPSS shutting down... waiting 15 min for shutdown to take place");

            try{
                
                // 1000*60*15 = 900000 ms, i.e. 15 minutes; an interruption is logged and progress
                // is still marked complete.
                Thread.sleep(1000*60*15);
                
            }catch(Exception e){

                CdaTrace.error(TRACE_MASKT, CN, methodName, "Waiting time for pseudo shutdown has been interupted " +
                        e.getMessage(), e);
            }

        }


        // Set the status of the package (and bundle) to the COMPLETE

        mue.parentPackage.getParentUpdateBundle().updateProgress(
                mue.parentPackage.getParentUpdateGroup().getUpdatePackageList(), CDAUPD_STOP_CPSS, (long) 0 , CdaSD.COMPLETE);

        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }

}
