/*
 * Quiesces the storage facility image named by CdaSD.CDA_SFI_MTMS in the context's user data, then
 * blocks the calling thread for 60 seconds so that later steps start only after the quiesce has
 * settled. Every failure is traced and swallowed, so fire never fails the recovery because of this
 * step. With no SFI MTMS in the user data, it only traces entry and exit.
 */
package com.ibm.esshmc.sfw.cda.um;

import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.esshmc.sfw.cda.common.CdaUtilities;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Effector;
import com.ibm.hwmca.fw.service.statetransition.EffectorException;
import com.ibm.hwmca.fw.service.statetransition.ValueException;

import java.util.Map;

public class CdaRecoveryEffectorQuiesceSfi implements Effector {

    private static final String TRACE_MASKT = "ECDARQFT";
    private static final String TRACE_MASKF = "ECDARQFF";
    private static final String TRACE_MASKD = "ECDARQFD";

    public static final String CN = "CdaRecoveryEffectorQuiesceSfi";

    public void fire(Context context) throws ValueException, EffectorException{          

        String function = "fire";
        CdaTrace.begin(TRACE_MASKT, CN, function, "");     
        Map userData = context.getUserData();
        String sfiMtms = (String)userData.get(CdaSD.CDA_SFI_MTMS);
        // Without an SFI MTMS there is nothing to quiesce, and the step is skipped without any
        // error.
        if (sfiMtms != null) {
	    try {

		// Call a static method which will quiesce the SFI
		CdaTrace.entry(TRACE_MASKT, CN, function, "Trying to quiesce - SFI : " + sfiMtms);
		CdaUtilities.quiesceSfi(sfiMtms);
		CdaTrace.entry(TRACE_MASKT, CN, function, "Quiesce successful - wait 60 sec before continuing");


		// In order to be sure do not continue before the sfi is quiesced
		try {
		    // 60000 ms is 60 seconds; an interrupt ends the wait early and is only traced.
		    Thread.sleep(60000);
		} catch (Exception sle) {
		    CdaTrace.error(TRACE_MASKT, CN, function, "Sleep interrupted!", sle);
		}
	    } catch(Exception e) {			
		// A failing quiesce is traced and the recovery continues as if it had succeeded.
		CdaTrace.error(TRACE_MASKT, CN, function, "Quiesce failed! - Recovery procedure - ignoring the error", e);
	    }
        }
        CdaTrace.exit(TRACE_MASKT, CN, function, "");
    }
}
