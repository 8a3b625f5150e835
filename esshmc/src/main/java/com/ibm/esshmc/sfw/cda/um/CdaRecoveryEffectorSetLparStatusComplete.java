/*
 * Closes a recovery run for the storage facility image named in the context's user data. It first
 * marks as complete the request manager reached from CDA_UPDATE_GROUP, going from the group to its
 * bundle to the manager. It then records CdaSD.RECOVERY_COMPLETE as the cdaUpdateStatus on the
 * LPAR. With no SFI MTMS it does nothing but trace.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.esshmc.sfw.cda.sfm.CdaUpdateGroup;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Map;

public class CdaRecoveryEffectorSetLparStatusComplete implements Effector {

    private static final String TRACE_MASKT = "ECDARCPT";
    private static final String TRACE_MASKF = "ECDARCPF";
    private static final String TRACE_MASKD = "ECDARCPD";

    public static final String CN = "CdaRecoveryEffectorSetLparStatusComplete";

    public void fire(Context context) throws ValueException, EffectorException {

        String function = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, function, "");     
        Map userData = context.getUserData();
        String sfiMtms = (String)userData.get(CdaSD.CDA_SFI_MTMS);
        if (sfiMtms != null) {                 
            // CDA_UPDATE_GROUP is stored by the setup-power effector; if it is absent here, the
            // next line throws a NullPointerException out of fire.
            CdaUpdateGroup arg_upg = (CdaUpdateGroup)userData.get("CDA_UPDATE_GROUP");               
            arg_upg.getParentUpdateBundle().getRequestManager().setStatusComplete();
	    try {
		// Only this write is guarded: a failure is traced, and the request stays marked complete.
		CdaUtilities.setCdaStatusOnLpar(sfiMtms, "cdaUpdateStatus", CdaSD.RECOVERY_COMPLETE);
	    } catch (Exception epe) {
		CdaTrace.error(TRACE_MASKT, CN, function, "Failed to write effector on the LPAR " + epe.getMessage(), epe);
            }
        }
        CdaTrace.exit(TRACE_MASKT, CN, function, "");
    }
}
