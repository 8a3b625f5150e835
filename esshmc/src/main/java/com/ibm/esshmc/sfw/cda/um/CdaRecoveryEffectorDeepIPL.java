/*
 * Runs a deep IPL on the CECs in the selected updateable-element list, split across two firings
 * that share state through the context's user data map. If no CEC is stored under the "Cec IPLed"
 * key, the firing handles the CEC at index 0 and then stores it under that key. When the key is
 * present, the firing handles every CEC from index 1 onward. A CEC is IPLed when force update is
 * on or its update-required flag is not FALSE, and any failure leaves as a non-maskable
 * CdaException.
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

public class CdaRecoveryEffectorDeepIPL implements Effector {

    private static final String TRACE_MASKT = "ECDARDIT";
    private static final String TRACE_MASKF = "ECDARDIF";
    private static final String TRACE_MASKD = "ECDARDID";
    public static final String CN = "CdaRecoveryEffectorDeepIPL";
    private static final String CEC_IPLED = "Cec IPLed";

    /*
    * (non-Javadoc)
    * 
    * @see com.ibm.hwmca.fw.service.statetransition.Effector#fire(com.ibm.hwmca.fw.service.statetransition.Context)
    */
    public void fire(Context context) throws ValueException, EffectorException {
        String mn = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, mn, "");

        Map userData = context.getUserData();
        UpdateableCec ce = null;
        LinkedList cList = null;

        // These casts run before the try block, so a value of the wrong type throws
        // ClassCastException unwrapped; a missing list only fails later, inside the try.
        cList = (LinkedList) userData.get("CDA_SELECTED_UPDATEABLE_ELEMENT");
        ce = (UpdateableCec) userData.get(CEC_IPLED);

        try {

            // check FORCE_UPDATE
            boolean forceUpdate = CdaRequestManager.isForceUpdateEnabled();

            if (ce != null) {// CEC1 IPL
                // listIterator(1) skips the CEC at index 0, which the firing without the key
                // handles; a one-CEC list makes this loop run zero times.
                for (Iterator i = cList.listIterator(1); i.hasNext();) {
                    UpdateableCec cec = (UpdateableCec) i.next();

                    // Any value other than FALSE, compared ignoring case, counts as update
                    // required, so "TRUE" or "unknown" both lead to an IPL.
                    boolean isCecUpdateRequired = !(cec.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE));

                    if (forceUpdate || isCecUpdateRequired) {
                        try {
                            // A failed log restart is only traced, so the deep IPL below still
                            // runs.
                            if (cec.parentPackage instanceof  CdaUpdatePackageSq) {
                                ((CdaUpdatePackageSq)cec.parentPackage).restartCimServerLog();
                            }
                        } catch (Exception e) {
                            CdaTrace.error(TRACE_MASKT, CN, mn, "Error restarting CimServerLog", e);
                        }

                        CdaTrace.entry(TRACE_MASKD, CN, mn, "Trying to do deep IPL on CEC 1 " + cec.managedSystemMTMS);
                        cec.deepIPL();
                    } else {
                        CdaTrace.entry(TRACE_MASKT, CN, mn, "Update of CEC 1" + cec.managedSystemMTMS
                            + " not required");
                    }// end if
                }// end for loop
            } else { // CEC0 IPL
                UpdateableCec cec = (UpdateableCec) cList.getFirst();

                boolean isCecUpdateRequired = !(cec.isUpdateRequired().equalsIgnoreCase(CdaSD.FALSE));

                if (forceUpdate || isCecUpdateRequired) {

                    try {
                        if (cec.parentPackage instanceof  CdaUpdatePackageSq) {
                            ((CdaUpdatePackageSq)cec.parentPackage).restartCimServerLog();
                        }
                    } catch (Exception e) {
                        CdaTrace.error(TRACE_MASKT, CN, mn, "Error restarting CimServerLog", e);
                    }

                    CdaTrace.entry(TRACE_MASKD, CN, mn, "Trying to do deep IPL on CEC 0" + cec.managedSystemMTMS);

                    cec.deepIPL();
                } else {
                    CdaTrace.entry(TRACE_MASKT, CN, mn, "Update of CEC 0" + cec.managedSystemMTMS + " not required");
                }// end if

                // Stored even when the update was skipped, but not when deepIPL throws, so after a
                // failure the next firing again takes the CEC 0 path.
                userData.put(CEC_IPLED, cec);
            }
        } catch (Exception e) {
            CdaException exp;

            // A CdaException is rethrown as the same object and anything else is wrapped; either
            // way setSrcMaskable(false) is applied first.
            if (e instanceof CdaException) {
                exp = (CdaException) e;
            } else {
                exp = new CdaException(e);
            }

            exp.setSrcMaskable(false);
            throw exp;
        }

        // Reached only on success, because a thrown exception skips this exit trace.
        CdaTrace.exit(TRACE_MASKT, CN, mn, "");
    }
}
