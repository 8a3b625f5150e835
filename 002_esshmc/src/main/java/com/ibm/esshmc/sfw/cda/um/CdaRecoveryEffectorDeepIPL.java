/*
 * Deep-IPLs the CECs in the context's selected-element list across two calls. The first call,
 * finding nothing stored under CEC_IPLED, handles only the first CEC and stores it. A later call
 * on the same user data handles every CEC after the first. A CEC is IPLed only when force update
 * is on or its update is required.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaException;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.req.CdaRequestManager;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.Map;

/**
 * Effector that does a deep IPL of the CECs in the selected element list.<br>
 * On the first call the first CEC is IPLed and remembered in the user data;
 * on a later call the remaining CECs are IPLed.<br>
 * A CEC is skipped when its update is not required and force update is off.<br>
 */

public class CdaRecoveryEffectorDeepIPL implements Effector {

    private static final String TRACE_MASKT = "ECDARDIT";
    private static final String TRACE_MASKF = "ECDARDIF";
    private static final String TRACE_MASKD = "ECDARDID";
    public static final String CN = "CdaRecoveryEffectorDeepIPL";

    // User data key for the CEC that was IPLed first
    private static final String CEC_IPLED = "Cec IPLed";

    /**
     * Fires the effector
     **/

    public void fire(Context context) throws ValueException, EffectorException {


        CdaException nce = null;
        String methodName = "fire";

        CdaTrace.begin(TRACE_MASKT, CN, methodName, "");

        Map userData = context.getUserData();
        LinkedList elementList = (LinkedList) userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");

        UpdateableCec mue = null;
        // Null marks the first call. The entry is never removed here, so once it is set every
        // later fire on this user data takes the remaining-CECs branch.
        UpdateableCec ceciplednow = (UpdateableCec) userData.get(CEC_IPLED);

        try{

            boolean isForce = CdaRequestManager.isForceUpdateEnabled(); 

            if (ceciplednow != null){

                // Starts at index 1 to skip the CEC the first call handled: with three CECs, only
                // the second and third are visited. An empty list makes this throw, and the catch
                // below wraps it.
                Iterator lip = elementList.listIterator(1);

                while(lip.hasNext()){

                    mue = (UpdateableCec) lip.next();

                    boolean isRequired = true;
                    String tmp = mue.isUpdateRequired();

                    // Only a case-insensitive match with FALSE marks the CEC as not required; any
                    // other string counts as required.
                    if (tmp.equalsIgnoreCase(CdaSD.FALSE)){

                        isRequired = false;

                    }

                    if (isForce || isRequired){

                        CdaTrace.entry(TRACE_MASKD, CN, methodName, "Trying to do deep IPL on CEC 1 " + mue.managedSystemMTMS);


                        mue.deepIPL();
                    }else{

                        CdaTrace.entry(TRACE_MASKT, CN, methodName, "Update of CEC 1"+  mue.managedSystemMTMS + " not required");

                    }



                }

            }else{

                // getFirst throws on an empty list and a non-CEC element fails the cast; both end
                // in the catch.
                mue = (UpdateableCec) elementList.getFirst();

                boolean isRequired = true;

                String tmp = mue.isUpdateRequired();

                if (tmp.equalsIgnoreCase(CdaSD.FALSE)){

                    isRequired = false;

                }

                if (isForce || isRequired){

                    CdaTrace.entry(TRACE_MASKD, CN, methodName, "Trying to do deep IPL on CEC 0"+  mue.managedSystemMTMS);

                    mue.deepIPL();

                }else{

                    CdaTrace.entry(TRACE_MASKT, CN, methodName, "Update of CEC 0"+  mue.managedSystemMTMS + " not required");

                }
              
                // Stored even when the IPL was skipped, so the next call still moves on to the
                // remaining CECs.
                userData.put(CEC_IPLED, mue);

            }

        }catch(Exception e){

            // An existing CdaException keeps its own details and any other exception is wrapped.
            // Either way the result is made non-maskable before it is thrown.
            if (e instanceof CdaException){
                nce = (CdaException) e;
            }else{
                nce = new CdaException(e);
            }

            nce.setSrcMaskable(false);

            throw nce;

        }

        // Reached only on success; a thrown exception skips this exit trace.
        CdaTrace.exit(TRACE_MASKT, CN, methodName, "");
    }
}
