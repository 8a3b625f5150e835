package com.ibm.esshmc.wui.sfpv;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.sysmgtlib.fw.utils.IFeedback;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceDataBean;
import com.ibm.sysmgtlib.unix.rmc.RMCResourceServiceImpl;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Vector;

/**
 * RMC query and trace helpers of the web tasks.
 */
public class DsWuiUtils {

    private static final String TRACE_DATA_MASKF = "ESFPVCOMMF";

    /**
     * Selects the resources of an RMC class.
     * 
     * @param className RMC class, e.g. IBM.EssStorageFacility
     * @param scope session scope: LC, DM or SR
     * @param select selection string, null for all resources
     * @param contexts attribute contexts to read, null for the static attributes
     * @param feedback not used by the RMC service
     * @return the resources, or null when the query fails
     */
    public static List<RMCResourceServiceDataBean> getSelectRMCObjects(String className, String scope, String select,
            Vector contexts, IFeedback feedback) {
        HashMap env = new HashMap();
        env.put("className", className);
        env.put("sessionScope", scope);
        if (contexts == null) {
            contexts = new Vector();
            contexts.addElement("Static");
        }
        try {
            RMCResourceServiceImpl rs = new RMCResourceServiceImpl();
            rs.setEnvironment(env);
            return new ArrayList<RMCResourceServiceDataBean>(rs.findByCriteria(select, contexts, feedback));
        } catch (Exception e) {
            Trace.trace(TRACE_DATA_MASKF, "getSelectRMCObjects() " + className + " Exception: " + getStackTraceString(e));
            return null;
        }
    }

    public static String getStackTraceString(Throwable t) {
        StringWriter sw = new StringWriter();
        t.printStackTrace(new PrintWriter(sw));
        return sw.toString();
    }
}
