// Stand-in for the console framework's com.ibm.hwmca.fw.task.ProgressEndEvent: a progress dialog closes.
package com.ibm.hwmca.fw.task;

public class ProgressEndEvent {
    public ProgressEndEvent(String id) {}
}
