// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McClassEvent: an event on a resource class.
package com.ibm.rsct.rmcjni;

import java.util.Date;

public class McClassEvent extends McRsp {
    private final int eventFlag;
    private final String className;
    private final String peerDomainName;
    private final McAttribute[] attributes;
    private final Date timeStamp = new Date();

    public McClassEvent(int eventFlag, String className, String peerDomainName, McAttribute[] attributes,
                        McErrNum error, String errorMessage) {
        super(error, errorMessage);
        this.eventFlag = eventFlag;
        this.className = className;
        this.peerDomainName = peerDomainName;
        this.attributes = attributes;
    }

    public int getEventFlag() {
        return eventFlag;
    }

    public String getClassName() {
        return className;
    }

    public String getPeerDomainName() {
        return peerDomainName;
    }

    public McAttribute[] getAttributes() {
        return attributes;
    }

    public Date getTimeStamp() {
        return timeStamp;
    }
}
