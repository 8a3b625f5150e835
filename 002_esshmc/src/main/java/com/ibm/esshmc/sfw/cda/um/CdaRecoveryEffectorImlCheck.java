/*
 * Waits for the CPSS on each LPAR in the selected-element list to come up after an IML, then
 * settles the recovery request. The first LPAR supplies the bundle and its group's packages, which
 * are set in progress before a fixed wait. Each LPAR that is not available gets a problem, a
 * suspended progress and a closed request. The call then ends with a recovery-complete status or
 * with the last failure thrown as a non-maskable CdaException.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.pa.util.MMFru;
import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateBundle;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * <p>
 * Effector that is responsible for
 * checking whether the CPSS on each LPAR came up after the IML,
 * opening a problem for any LPAR where it did not
 * </p>
 */

public class CdaRecoveryEffectorImlCheck implements Effector {
    private static final String TRACE_MASKT = "ECDARICT";
    private static final String TRACE_MASKF = "ECDARICF";
    private static final String TRACE_MASKD = "ECDARICD";
    public static final String CN = "CdaRecoveryEffectorImlCheck";

    /**
     * Fires the effector
     **/

    public void fire(Context context) throws ValueException,
    EffectorException {


        CdaException nce = null;
        String methodName = "fire";

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");


        Map userData = context.getUserData();

        try{

            LinkedList elementList =
                (LinkedList) userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");

            // Only the first LPAR is used to reach the bundle. An empty list or a non-LPAR element
            // throws, and the outer catch wraps it.
            UpdateableLpar mue = (UpdateableLpar) elementList.getFirst();

            CdaUpdateBundle bundle = mue.parentPackage.getParentUpdateBundle();

            // Record the current effector on the LPAR

            try {
                // A failure to record the effector name is only traced, so it never stops the IML
                // check.
                CdaUtilities.setCdaStatusOnLpar(bundle.getSfiId(),
                        "cdaUpdatePhaseEffector",
                        "CdaRecoveryEffectorImlCheck");
            } catch (Exception e) {
                CdaTrace.error(TRACE_MASKT, CN, methodName,
                        "Failed to write effector on the LPAR "
                        + e.getMessage(), e);
            }

            LinkedList packageList =
                mue.parentPackage.getParentUpdateGroup().getUpdatePackageList();

            bundle.updateProgress(packageList, "loading CPSS", 600L,
                    CdaSD.IN_PROGRESS);

            // Wait 10 minutes before checking if CPSS came alive
            CdaTrace.entry(TRACE_MASKD,CN, methodName,"Waiting for 10 min before checking if IML completed");

            // Blocks the thread for 60 * 10 * 1000 = 600000 ms. An interrupt raises
            // InterruptedException, which the outer catch wraps into a CdaException.
            Thread.sleep(60 * 10 * 1000);

            CdaTrace.entry(TRACE_MASKD, CN, methodName, "Checking the status of IML.");

            Iterator lip = elementList.listIterator(0);

            // Every LPAR is checked even after a failure, so one call can open several problems.
            while(lip.hasNext()){

                mue = (UpdateableLpar) lip.next();


                CdaTrace.entry(TRACE_MASKT, CN, methodName, "Query IML Status of LPAR: "+ mue.getServerLocationCode());


                boolean isStarted = UpdateableLpar.isCpssAvailable(mue.getServerLocationCode(), mue.storageFacilityImageMTMS);

                if (isStarted){

                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "CPSS IMLed : "+ mue.getServerLocationCode());

                }else{

                    // There was an issue with Iml
                    CdaTrace.error(TRACE_MASKT, CN, methodName, "CPSS Not IMLed: "+ mue.getServerLocationCode());
                    String msg = "CPSS Not IMLed: "+ mue.getServerLocationCode();
                    // Kept in nce so the code after the loop can tell that a failure happened.
                    // With several failures, only the last one is thrown.
                    nce = new CdaException(msg);

                    // Open problem to change state
                    MMFru rfu = new MMFru( 
                            1, 
                            "N/A",
                            CdaProblem.PROBLEM_PRIORITY_MEDIUM, 
                            mue.lparLocationCode, 
                            "N/A", 
                            "N/A", 
                            mue.storageFacilityImageMTMS,
                            mue.storageFacilityMTMS);


                    // The problem is raised against the LPAR's storage facility image. Its SRC
                    // comes from the exception built above, and the FRU carries the LPAR location
                    // code and MTMS values.
                    CdaProblem.openProblem(mue.storageFacilityImageMTMS, 
                            new CdaProblem.Src(nce.getSrcString()), 
                            "Failed to load CPSS", 
                            true,
                            true,
                            rfu);


                    // Set the update progress to suspended
                    bundle.updateProgress(mue.parentPackage.getParentUpdateGroup().getUpdatePackageList(), "loading CPSS", 0l, CdaSD.SUSPENDED);


                    // Move the request to closed
                    try{

                        // Runs once per failing LPAR; a close error is only traced and the loop
                        // goes on.
                        bundle.closeProgress();

                    }catch(Exception e){

                        CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);

                    }

                }


            }

            // Reached whether or not the loop found a failed LPAR.
            bundle.getRequestManager().setStatusComplete();

            if (nce == null){

                try {
                    CdaUtilities.setCdaStatusOnLpar(bundle.getSfiId(),
                            "cdaUpdateStatus",
                            CdaSD.RECOVERY_COMPLETE);
                } catch (Exception e) {
                    CdaTrace.error(TRACE_MASKT, CN, methodName,
                            "Failed to write effector on the LPAR "
                            + e.getMessage(), e);
                }

                // mue now holds the last LPAR from the loop, so its group's package list is the
                // one marked complete.
                bundle.updateProgress(mue.parentPackage.getParentUpdateGroup().getUpdatePackageList(),
                        "loading CPSS", 0l, CdaSD.COMPLETE);

                // Close the update in requestManager
                try{

                    bundle.closeProgress();

                }catch(Exception e){

                    CdaTrace.error(TRACE_MASKT, CN, methodName, e.getMessage(), e);

                }

            }else{

                // Thrown inside the try, so it passes through the outer catch, which traces it
                // again and marks it non-maskable.
                throw nce;

            }

        }catch(Exception e){

            CdaTrace.error(TRACE_MASKT, "UpdateElementDeactivate", "fire", e.getMessage(), e);

            if (e instanceof CdaException){
                nce = (CdaException) e;
            }else{
                nce = new CdaException(e);
            }

            nce.setSrcMaskable(false);

            throw nce;

        }finally{

            // Runs on both success and failure, so the exit trace is always written.
            CdaTrace.exit(TRACE_MASKT, CN, methodName, "");

        }

    }
}
