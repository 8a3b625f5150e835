// Stand-in for the console's event that starts system analysis of a reported incident pool.
package com.ibm.hwmca.xfw.pa.event;

public class InitialTimeoutEvent extends CommonServiceAREvent {
    public InitialTimeoutEvent(Object source) { super(source); }
}
