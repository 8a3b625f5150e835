// Stand-in for the console's analysis-routine base: the incident pools under analysis, by id.
package com.ibm.hwmca.xfw.pa.ar;

import com.ibm.hwmca.fw.pa.incident.IncidentPool;
import java.util.HashMap;
import java.util.Map;

public class CommonServiceAnalysisRoutine {
    private static final Map<String, IncidentPool> pools = new HashMap<String, IncidentPool>();
    public static synchronized IncidentPool getAnalyzingIncidentPool(String poolId) { return pools.get(poolId); }
    public static synchronized void putAnalyzingIncidentPool(String poolId, IncidentPool pool) {
        if (pool == null) pools.remove(poolId); else pools.put(poolId, pool);
    }
}
