// Stand-in for the console's data-collection key of a problem (log class, refcode, extension).
package com.ibm.hwmca.base.pa.fedc;

public class ConsoleFEDCKey implements java.io.Serializable {
    private final String logIntClass, logClass, refcode, extension;
    public ConsoleFEDCKey(String logIntClass, String logClass, String refcode, String extension) {
        this.logIntClass = logIntClass; this.logClass = logClass; this.refcode = refcode; this.extension = extension;
    }
    public String getLogClass() { return logClass; }
    public String getExtension() { return extension; }
    public String toString() { return logIntClass + "/" + logClass + "/" + refcode + "/" + extension; }
}
