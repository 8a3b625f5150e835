// Stand-in for the console's scheduler (com.ibm.hwmca.fw.schedops.HMCScheduler): keeps the scheduled
// operations it is given for the run.
package com.ibm.hwmca.fw.schedops;

import java.util.ArrayList;
import java.util.List;

public class HMCScheduler {
    private static final HMCScheduler scheduler = new HMCScheduler();
    private final List<ScheduledOperation> operations = new ArrayList<ScheduledOperation>();

    public static HMCScheduler getHMCScheduler() {
        return scheduler;
    }

    public synchronized List<ScheduledOperation> getScheduledOperations(OperationTarget target, Object schedulable) {
        List<ScheduledOperation> found = new ArrayList<ScheduledOperation>();
        for (ScheduledOperation op : operations) {
            if (op.target == target && op.schedulable.getClass() == schedulable.getClass()) found.add(op);
        }
        return found;
    }

    public synchronized void addScheduledOperation(ScheduledOperation op) {
        operations.add(op);
    }
}
