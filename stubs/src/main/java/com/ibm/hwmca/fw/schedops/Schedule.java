// Stand-in for the console's schedule (com.ibm.hwmca.fw.schedops.Schedule): start, window, end and
// repeat interval as given.
package com.ibm.hwmca.fw.schedops;

import java.util.Date;

public class Schedule {
    final Date start;
    final long window, end, interval;

    public Schedule(Date start, long window, long end, long interval) {
        this.start = start;
        this.window = window;
        this.end = end;
        this.interval = interval;
    }
}
