/*
 * Holds one monitor event: a name, an integer value, caller user data and an array of response
 * maps. The constructor sets the first three, and setMonitorData later replaces the name and value
 * and stores the responses. Both trace at level 1 or higher.
 */
package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.hsc.common.util.Trace;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * This Class process monitor action data
 */
public class SfmMonitorActionData {
    /**
     * Trace masks. Only the T mask is used, as the fixed trace ID.
     */
    public final static String TRACE_MASKT = "ESFFSFMT";
    public final static String TRACE_MASKF = "ESFFSFMF";
    public final static String TRACE_MASKD = "ESFFSFMD";
    private static String traceId = TRACE_MASKT;

    protected String monitorName;
    protected int monitorValue;
    protected Object mUserData;
    /**
     * Null until setMonitorData runs, so getMonitorResponse returns null before then.
     */
    protected java.util.HashMap[] monitorResponse;

    public SfmMonitorActionData(String name, int value, Object obj ) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(traceId, "SfmMonitorActionData " + name + " " + value);
        }

        monitorName = name;
        monitorValue = value;
        mUserData = obj;
    }
    
    public Object getUserData() {
        return mUserData;
    }
    
    public int getMonitorValue() {
        return monitorValue;
    }
    
    public String getMonitorName() {
        return monitorName;
    }
    
    public Map[] getMonitorResponse() {
        return (Map[])monitorResponse;
    } 
    
    public void setMonitorData(String event, int etype, Map[] objs) {
        if (1 <= Trace.LEVEL) {
            Trace.trace(traceId, "setMonitorData setMonitorData = " + 
            		event + "  " + etype + " len = " + objs.length);
        }
        monitorName = event;
        monitorValue = etype;
        
        monitorResponse = new java.util.HashMap[objs.length];
        for (int n = 0; n < objs.length; n++) {
            monitorResponse[n] = new java.util.HashMap();
            // Each element is cast to HashMap, so callers must pass HashMap instances or nulls.
            // The array then refers to the caller's maps instead of copies.
            monitorResponse[n] = (java.util.HashMap)objs[n];  
        }
    }
}
