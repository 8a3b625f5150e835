// Stand-in for the console's scheduled operation (com.ibm.hwmca.fw.schedops.ScheduledOperation).
package com.ibm.hwmca.fw.schedops;

import java.util.Map;

public class ScheduledOperation {
    final OperationTarget target;
    final Object schedulable;
    final Schedule schedule;
    final Map parameters;

    public ScheduledOperation(OperationTarget target, Object schedulable, Schedule schedule, Map parameters) {
        this.target = target;
        this.schedulable = schedulable;
        this.schedule = schedule;
        this.parameters = parameters;
    }
}
