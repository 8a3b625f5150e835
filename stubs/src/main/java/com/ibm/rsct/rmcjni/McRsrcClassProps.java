// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McRsrcClassProps: the properties of a resource class.
package com.ibm.rsct.rmcjni;

public class McRsrcClassProps {
    private final boolean mtypeGlobalized;

    public McRsrcClassProps(boolean mtypeGlobalized) {
        this.mtypeGlobalized = mtypeGlobalized;
    }

    public boolean isMtypeGlobalized() {
        return mtypeGlobalized;
    }
}
