package com.ibm.esshmc.common.util;

import java.io.File;
import java.io.FilenameFilter;

// filename filter accepting gzip files that start with the base name
public class TraceFilenameFilter implements FilenameFilter
{
    /**
     * Null until setBaseName is called, and null rejects every name.
     */
    String baseName = null;

    void setBaseName(String basename)
    {
        baseName = basename;
    }

    public boolean accept(File dir, String name)
    {
        if (baseName == null)
            return false;

        // A plain prefix test, so the base name "trace.log" also accepts "trace.log2.gz".
        if (name.startsWith(baseName) && name.endsWith(".gz"))
            return true;
        else
            return false;
    }
}
