// Stand-in for the console's problem history entry (com.ibm.hwmca.fw.pa.problem.history.HistoryEntry): an event code.
package com.ibm.hwmca.fw.pa.problem.history;

public class HistoryEntry {
    private final int event;

    public HistoryEntry(int event) { this.event = event; }
    public int getEvent() { return event; }
    public String toString() { return "HistoryEntry " + event; }
}
