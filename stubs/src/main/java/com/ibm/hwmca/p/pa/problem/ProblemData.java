// Stand-in for the console's keyed data of a problem (PIProblem.getProblemData()).
package com.ibm.hwmca.p.pa.problem;

import java.util.HashMap;

public class ProblemData extends HashMap implements java.io.Serializable {
    public void add(Object key, Object value) { put(key, value); }
}
