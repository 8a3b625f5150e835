// Stand-in for the console's event posted when its duplicate analysis of a pool is done.
package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

public class DuplicateAnalysisCompleteEvent extends CommonServiceAREvent {
    public DuplicateAnalysisCompleteEvent(Object source) { super(source); }
}
