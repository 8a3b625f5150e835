// Stand-in for the console's service-data keys (com.ibm.hwmca.xfw.service.SD): names of the rules
// variables, their values and the user-data keys of a service action.
package com.ibm.hwmca.xfw.service;

public class SD {
    public static final String KEY_SERVICE_DATA = "SERVICE_DATA";
    public static final String CURRENT_STATE_VARIABLE = "CURRENT_STATE_VARIABLE";
    public static final String OVERALL_STATUS_VARIABLE = "OVERALL_STATUS_VARIABLE";
    public static final String FRU_SELECTION_STATUS_VARIABLE = "FRU_SELECTION_STATUS_VARIABLE";
    public static final String USER_SELECTION_VARIABLE = "USER_SELECTION_VARIABLE";
    public static final String CONTINUE = "CONTINUE";
    public static final String DELAY = "DELAY";
    public static final String EXIT = "EXIT";
    public static final String AVAILABLE = "AVAILABLE";
    public static final String SWITCH_FRUS = "SWITCH_FRUS";
    public static final String NEW_PROBLEM_DETECTED = "NEW_PROBLEM_DETECTED";
    public static final String SAME_PROBLEM_DETECTED = "SAME_PROBLEM_DETECTED";
}
