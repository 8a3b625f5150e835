// Stand-in for the WebSM command runner (com.ibm.websm.etc.EExec): runs a command line (split at blanks)
// and returns its exit code and standard output.
package com.ibm.websm.etc;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class EExec {
    public static EExecResult Exec(String command) {
        try {
            Process p = Runtime.getRuntime().exec(command);
            p.getOutputStream().close();
            InputStream is = p.getInputStream();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] b = new byte[4096];
            for (int n; (n = is.read(b)) > 0;) out.write(b, 0, n);
            return new EExecResult(p.waitFor(), out.toString());
        } catch (Exception e) {
            return new EExecResult(-1, "");
        }
    }
}
