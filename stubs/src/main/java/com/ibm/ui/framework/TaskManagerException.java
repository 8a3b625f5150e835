// Stand-in for com.ibm.ui.framework.TaskManagerException: the renderer failed.
package com.ibm.ui.framework;

public class TaskManagerException extends RuntimeException {
    public TaskManagerException() {}
    public TaskManagerException(String msg) { super(msg); }
}
