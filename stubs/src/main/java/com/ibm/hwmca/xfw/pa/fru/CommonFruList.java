// Stand-in for the console's list of parts handed to a problem.
package com.ibm.hwmca.xfw.pa.fru;

import java.util.ArrayList;
import java.util.List;

public class CommonFruList implements java.io.Serializable {
    private List frus = new ArrayList();
    public void setFrus(List l) { frus = l; }
    public List getFrus() { return frus; }
}
