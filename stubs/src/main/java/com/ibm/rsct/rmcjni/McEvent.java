// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McEvent: an event on a resource.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtRsrcHandle;
import java.util.Date;

public class McEvent extends McRsp {
    private final int eventFlag;
    private final CtRsrcHandle resourceHandle;
    private final String nodeName;
    private final McAttribute[] attributes;
    private final Date timeStamp = new Date();

    public McEvent(int eventFlag, CtRsrcHandle resourceHandle, String nodeName, McAttribute[] attributes,
                   McErrNum error, String errorMessage) {
        super(error, errorMessage);
        this.eventFlag = eventFlag;
        this.resourceHandle = resourceHandle;
        this.nodeName = nodeName;
        this.attributes = attributes;
    }

    public int getEventFlag() {
        return eventFlag;
    }

    public CtRsrcHandle getResourceHandle() {
        return resourceHandle;
    }

    public String getNodeName() {
        return nodeName;
    }

    public McAttribute[] getAttributes() {
        return attributes;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }
}
