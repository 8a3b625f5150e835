package com.ibm.sysmgtlib.fw.utils;

/**
 * TimerInfo is simply a container for the info related to a single timer.
 */
class TimerInfo {
    /**
     * A startTime of 0 marks a timer that has not yet been started by print or reset.
     */
    public long startTime          = 0;     // Time this timer was started or reset.
    public long totalTime          = 0;     // Elapsed time accumulated by print calls.
    public long subtotalTime       = 0;     // Subtotal accumulated so far.
    public long subtotalIterations = 0;     // Subtotal iterations so far.

    public long lastTime           = 0;     // Last time used to calc the delta for this entry.
    /**
     * Package-private int, unlike the long fields around it, and printed as the ":n" count in
     * timer messages.
     */
    int         iterations         = 0;     // Number of times the timer was started or reset.
}
