// Stand-in for the console's web task (com.ibm.hwmca.fw.servlet.ServletTask). The console ends a task
// it runs when asked to; the stand-in runs no task, so there is nothing to end.
package com.ibm.hwmca.fw.servlet;

public class ServletTask {
    public void forceTaskToTerminate(String reason) {
    }
}
