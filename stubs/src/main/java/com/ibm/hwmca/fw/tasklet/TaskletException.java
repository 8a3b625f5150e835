// Stand-in for the console framework's com.ibm.hwmca.fw.tasklet.TaskletException: a tasklet failed.
package com.ibm.hwmca.fw.tasklet;

public class TaskletException extends Exception {
    public TaskletException(String msg) { super(msg); }
    public TaskletException(Exception e) { super(e); }
}
