/*
 * Records listener callbacks as strings in a synchronized list that tests read from their own
 * thread. eventOccurred writes the user data followed by the event values in key order,
 * errorOccurred writes "error " and the message, and the other callbacks record nothing.
 */
package com.ibm.sysmgtlib.unix.rmc;

import com.ibm.sysmgtlib.fw.base.ISvlEventListener;
import java.util.*;

/** Test helper: records each event as "userData values...". */
class RecordingListener implements ISvlEventListener {
    final List events = Collections.synchronizedList(new ArrayList());

    public void eventOccurred(Object source, Date time, String node, Map props, Object userData) {
        StringBuffer sb = new StringBuffer(String.valueOf(userData));
        // A TreeMap orders values by property name, so the same event always produces the same
        // string.
        for (Iterator i = new TreeMap(props).values().iterator(); i.hasNext();) sb.append(' ').append(i.next());
        events.add(sb.toString());
    }

    public void exprFalseForImmedEval(Object source, Date time, String node, Map props, Object userData) {
    }

    public void rearmEventOccurred(Object source, Date time, String node, Map props, Object userData) {
    }

    public void resourceLeft(Object source, int reason, Date time, String node, Object userData) {
    }

    public void resourceJoined(Object source, int reason, Date time, String node, Map props, Object userData) {
    }

    public void resourceRefreshed(Object source, Date time, String node, Object userData) {
    }

    public void errorOccurred(Object source, Date time, String node, int code, String message, Object userData) {
        // Errors are kept with a prefix so a failing registration shows up in the recorded list.
        events.add("error " + message);
    }
}
