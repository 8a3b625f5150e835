// Stand-in for the console framework's com.ibm.hwmca.fw.task.ProgressData: one line of a progress dialog.
package com.ibm.hwmca.fw.task;

import com.ibm.hwmca.fw.util.LocalizableText;

public class ProgressData {
    private final LocalizableText text;

    public ProgressData(LocalizableText text) { this.text = text; }

    public ProgressData(LocalizableText text, Long remaining, int percent) { this.text = text; }

    public String toString() { return String.valueOf(text); }
}
