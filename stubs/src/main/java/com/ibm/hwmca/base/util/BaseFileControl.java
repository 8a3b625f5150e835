// Stand-in for the console's table of data directories by file key. A directory can be set with the
// system property basefilecontrol.<key>.
package com.ibm.hwmca.base.util;

public class BaseFileControl {
    public static String getFilePath(String key) throws com.ibm.hwmca.fw.HException {
        String dflt;
        if ("eeddirectory".equals(key)) dflt = "/opt/ccfw/data/pa/eed/";
        else if ("zipdir".equals(key)) dflt = "/opt/ccfw/data/pa/zip/";
        else if ("paproblemdata".equals(key)) dflt = "/opt/ccfw/data/pa/problem/";
        else dflt = "/opt/ccfw/data/";
        return System.getProperty("basefilecontrol." + key, dflt);
    }
}
