package com.ibm.esshmc.wui.sfpv;

import com.ibm.esshmc.common.util.Trace;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs console commands for the web tasks.
 */
public class RMCAttributesUpdate {

    private static final String TRACE_DATA_MASKF = "ESFPVCOMMF";

    /**
     * Runs the command (program and its arguments) and returns what it wrote to standard output,
     * or "" when it could not be run.
     */
    public static String runCommand(String[] cmd) {
        StringBuffer out = new StringBuffer();
        try {
            ProcessBuilder pb = new ProcessBuilder(cmd);
            pb.redirectError(ProcessBuilder.Redirect.INHERIT);
            Process p = pb.start();
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String line;
            while ((line = in.readLine()) != null) {
                out.append(line).append("\n");
            }
            in.close();
            p.waitFor();
        } catch (Exception e) {
            Trace.trace(TRACE_DATA_MASKF, "runCommand() " + cmd[0] + " Exception: " + e);
        }
        return out.toString();
    }
}
