// Stand-in for com.ibm.hwmca.fw.target.TargetedTasklet: a panel tasklet started on the targets the user
// selected; the console shows its progress dialogs.
package com.ibm.hwmca.fw.target;

import com.ibm.hwmca.fw.task.ProgressEndEvent;
import com.ibm.hwmca.fw.task.ProgressStartEvent;
import com.ibm.hwmca.fw.task.ProgressUpdateEvent;
import com.ibm.hwmca.fw.tasklet.PanelTasklet;
import com.ibm.hwmca.fw.tasklet.TaskletException;

public abstract class TargetedTasklet extends PanelTasklet {
    private Target[] targets = new Target[0];

    /** Called by the console with the targets the action was run on. */
    public void setSelectedTargets(Object[] selected) {
        targets = new Target[selected.length];
        System.arraycopy(selected, 0, targets, 0, selected.length);
    }

    public Target[] getSelectedTargets() { return targets; }

    public void startProgress(ProgressStartEvent e) throws TaskletException { console.print("PROGRESS " + e); }
    public void updateProgress(ProgressUpdateEvent e) throws TaskletException { console.print("PROGRESS " + e); }
    public void endProgress(ProgressEndEvent e) throws TaskletException { console.print("PROGRESS END"); }
}
