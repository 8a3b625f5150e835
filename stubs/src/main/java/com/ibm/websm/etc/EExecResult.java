// Stand-in for com.ibm.websm.etc.EExecResult: the exit code and output of a command EExec ran.
package com.ibm.websm.etc;

public class EExecResult {
    public int rc;
    private final String stdout;

    public EExecResult(int rc, String stdout) {
        this.rc = rc;
        this.stdout = stdout;
    }

    public String getStdout() { return stdout; }
}
