// Stand-in for the console's event posted when a domain's system analysis is done.
package com.ibm.hwmca.base.pa.event;

import com.ibm.hwmca.xfw.pa.event.CommonServiceAREvent;

public class SystemAnalysisCompleteEvent extends CommonServiceAREvent {
    public SystemAnalysisCompleteEvent(Object source) { super(source); }
}
