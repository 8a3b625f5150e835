// Stand-in for the console's data event that other consoles share.
package com.ibm.hwmca.xfw.pa.event;

public class DistributedDataEvent extends CommonDataEvent {
    public DistributedDataEvent(Object source) { super(source); }
}
