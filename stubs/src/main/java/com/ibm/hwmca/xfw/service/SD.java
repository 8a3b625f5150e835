// Stand-in for the console's service-data keys (com.ibm.hwmca.xfw.service.SD): names of the rules
// variables, their values and the user-data keys of a service action.
package com.ibm.hwmca.xfw.service;

public class SD {
    public static final String KEY_SERVICE_DATA = "SERVICE_DATA";
}
