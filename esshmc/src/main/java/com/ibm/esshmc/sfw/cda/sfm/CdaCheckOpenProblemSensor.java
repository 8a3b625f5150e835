package com.ibm.esshmc.sfw.cda.sfm;

import com.ibm.esshmc.sfw.cda.common.CdaProblem;
import com.ibm.esshmc.sfw.cda.common.CdaSD;
import com.ibm.esshmc.sfw.cda.common.CdaTrace;
import com.ibm.hwmca.fw.service.statetransition.Context;
import com.ibm.hwmca.fw.service.statetransition.Sensor;
import com.ibm.hwmca.fw.service.statetransition.SensorException;

import java.util.Map;

/** <pre>
 * This class implements the functional class CdaCheckOpenProblemsSensor
 * which determines if any problems are open for the current FSP scope.</pre>
 * <br>
 */

public class CdaCheckOpenProblemSensor implements Sensor {

    public static final String CN  = "CdaProblemSensor";
    private static final String TRACE_MASKT = "ECDAPBST";
    private static final String TRACE_MASKF = "ECDAPBSF";
    private static final String TRACE_MASKD = "ECDAPBSD";

    
    /**
     * Returns CONTINUE unless non-maskable problems are open for the facility under
     * PROBLEM_NOTIFY; any failure here, including a missing policy or group, is reported as
     * NEW_PROBLEM_DETECTED rather than thrown.
     */
    public String fire(Context context) throws SensorException{
        String MN="fire";
        CdaTrace.begin(TRACE_MASKT,CN,MN,"");
        String retStatus = CdaSD.CONTINUE;
        try{
            Map userData=context.getUserData();
            // A null policy throws NullPointerException below, which the catch turns into
            // NEW_PROBLEM_DETECTED, so the key must always be set by the caller.
            String problemPolicy = (String)userData.get("PROBLEM_POLICY");
            //A new problem should be exposed only if we don't
            //run with problem supression like during recovery procedure
            if (problemPolicy.equalsIgnoreCase("PROBLEM_NOTIFY")){
                // Only read under PROBLEM_NOTIFY, so the ignore path works without a group in user
                // data.
                CdaUpdateGroup group=(CdaUpdateGroup)userData.get("CDA_UPDATE_GROUP");
                String fspMtms = group.getParentUpdateBundle().getStorageFacilityMTMS();
                if (CdaProblem.nonMaskableProblemsPresent(fspMtms)){
                    retStatus = CdaSD.NEW_PROBLEM_DETECTED;
                }
            } else {
                CdaTrace.entry(TRACE_MASKD,CN,MN,"We are running from a recovery procedure ... ignore the problem");
            }
        } catch (Exception e){
            // Fails toward stopping: an error is treated as if a problem were found.
            retStatus = CdaSD.NEW_PROBLEM_DETECTED;
        }
        CdaTrace.exit(TRACE_MASKT,CN,MN,"");
        return retStatus;
    }

}
