// Stand-in for the console framework's com.ibm.hwmca.fw.task.ProgressUpdateEvent: a progress line changes.
package com.ibm.hwmca.fw.task;

public class ProgressUpdateEvent {
    private final ProgressData data;

    public ProgressUpdateEvent(ProgressData data, String id) { this.data = data; }

    public String toString() { return String.valueOf(data); }
}
