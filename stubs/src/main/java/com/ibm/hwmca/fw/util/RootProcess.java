// Stand-in for the console's runner of root programs: runs the command line through sh, with the
// console's program directories (/opt/ccfw/native/runAsRoot, /opt/hsc/bin, /opt/esshmc/bin) on the path, and returns its exit code.
package com.ibm.hwmca.fw.util;

public class RootProcess {
    public static int executeProgram(String command) throws java.io.IOException {
        ProcessBuilder pb = new ProcessBuilder("/bin/sh", "-c", command).inheritIO();
        pb.environment().put("PATH", "/opt/ccfw/native/runAsRoot:/opt/hsc/bin:/opt/esshmc/bin:" + System.getenv("PATH"));
        Process p = pb.start();
        try {
            return p.waitFor();
        } catch (InterruptedException e) {
            return -1;
        }
    }
}
