// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McSdElement: one named field of a structured data definition.
package com.ibm.rsct.rmcjni;

public class McSdElement {
    private final String name;
    private final int index;

    public McSdElement(String name, int index) {
        this.name = name;
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public int getIndex() {
        return index;
    }
}
