/*
 * Sets the FRU selection status for the current service action, based on the service type stored
 * under "rvType" in the context's user data. Some cases for manager hardware and MES install or
 * remove actions are marked AVAILABLE directly. Repair, enclosure-replace and ordinary FRU-replace
 * actions use the inherited availability check instead. Any failure is wrapped in an
 * EffectorException for the state transition.
 */
package com.ibm.esshmc.sfw.effector;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.xfw.service.SD;
import com.ibm.hwmca.xfw.service.serviceaction.repair.effectors.selectfrus.CheckSelectedFrusAvailable;

import java.util.Map;

/**
 * The purpose of this class is to override the fire method and do checks
 * that are specific to manager.
 */

public class MmCheckSelectedFrusAvailable extends CheckSelectedFrusAvailable {

    private static final String TRACE_MASKT = "EASMCSFT";

    private static final String TRACE_MASKF = "EASMCSFF";

    private static final String TRACE_MASKD = "EASMCSFD";

    /**
     * Outcomes by service type: REPLACE_FRU becomes AVAILABLE when the manager service type is
     * "WRAP_TEST_UTILITY" or the RACK_POWER_INSTALL key is present. Otherwise it defers to
     * super.fire. The four MES types become AVAILABLE. REPAIR_PROBLEM and REPLACE_ENCLOSURE defer
     * to super.fire. Any other type leaves the selection status variable unset.
     */
    public void fire(Context context) throws EffectorException {

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> MmCheckSelectedFrusAvailable.fire()");

        try {
            Map userData = context.getUserData();

            String serviceType = (String) userData.get("rvType");

            // A missing "rvType" entry makes serviceType null, so this equals call throws a
            // NullPointerException; the catch below turns it into an EffectorException.
            if (serviceType.equals("REPLACE_FRU")) {

                // The manager key is tested before RACK_POWER_INSTALL, so when both keys exist the
                // manager service type alone decides the outcome.
                if (userData.containsKey("MM_SERVICE_TYPE_KEY")) {
                    String mmServiceType = (String) userData
                            .get("MM_SERVICE_TYPE_KEY");

                    if (mmServiceType.equals("WRAP_TEST_UTILITY")) {
                        context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE)
                                .setValue(SD.AVAILABLE);
                    } else {
                        super.fire(context);
                    }

                }
                else if (userData.containsKey("RACK_POWER_INSTALL")) {
                    context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE)
                            .setValue(SD.AVAILABLE);
                }
                else
                    super.fire(context);
            } else if (!serviceType.equals("REPAIR_PROBLEM") 
    		        && !serviceType.equals("REPLACE_ENCLOSURE")) {
                // Reached only for types other than REPLACE_FRU, REPAIR_PROBLEM and
                // REPLACE_ENCLOSURE; a type matching neither MES pair below sets nothing.
                if (serviceType.equals("MES_INSTALL_FRU") 
        		        || serviceType.equals("MES_INSTALL_ENCLOSURE")) {
                    context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE)
                            .setValue(SD.AVAILABLE);
                } else if (serviceType.equals("MES_REMOVE_FRU") 
        		        || serviceType.equals("MES_REMOVE_ENCLOSURE")) {
                    context.getVariable(SD.FRU_SELECTION_STATUS_VARIABLE)
                            .setValue(SD.AVAILABLE);
                }
            } else {
                super.fire(context);
            }

            if (Trace.LEVEL >= 1)
                Trace.trace(TRACE_MASKT, "<-  MmCheckSelectedFrusAvailable.fire()");
        } catch (Exception e) {
            if (Trace.LEVEL >= 1) {
                Trace
                        .trace(TRACE_MASKT,
                                "<-! MmCheckSelectedFrusAvailable.fire, exception caught: "
                                        + e);
                Trace.trace(TRACE_MASKT, e);
            }

            // Exceptions from super.fire are wrapped here as well, so callers only ever see
            // EffectorException from this method.
            throw new EffectorException(e);
        }
    }
}
