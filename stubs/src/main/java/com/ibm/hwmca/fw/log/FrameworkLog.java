// Stand-in for the console's com.ibm.hwmca.fw.log.FrameworkLog: one entry of the console log (a class's
// log info, a message number and the exception), written to standard error when logged.
package com.ibm.hwmca.fw.log;

public class FrameworkLog {
    private final String text;

    public FrameworkLog(FrameworkClassLogInfo info, short number, Throwable e) { text = info + " " + number + ": " + e; }

    public void log() { System.err.println("LOG " + text); }
}
