// Stand-in for the console's wrapper of a started program.
package com.ibm.hwmca.fw.util;

public class NativeProcess {
    private final Process p;
    public NativeProcess(Process p) { this.p = p; }
    public int waitFor() throws InterruptedException { return p.waitFor(); }
}
