// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McQdefRsrcClassRsp: the definition of a resource class.
package com.ibm.rsct.rmcjni;

public class McQdefRsrcClassRsp extends McRsp {
    private final McRsrcClassProps properties;

    public McQdefRsrcClassRsp(McRsrcClassProps properties) {
        super(null, null);
        this.properties = properties;
    }

    public McRsrcClassProps getProperties() {
        return properties;
    }
}
