// Stand-in for the console framework's com.ibm.hwmca.fw.task.ProgressStartEvent: a progress dialog opens.
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.util.LocalizableText;

public class ProgressStartEvent {
    private final LocalizableText title;
    private final LocalizableText message;

    public ProgressStartEvent(LocalizableText title, ProgressData[] items, long estTime, LocalizableText message, String id) {
        this.title = title;
        this.message = message;
    }

    public String toString() { return title + ": " + message; }
}
