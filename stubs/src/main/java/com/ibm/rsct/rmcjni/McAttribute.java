// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McAttribute: an attribute name with its value.
package com.ibm.rsct.rmcjni;

import com.ibm.rsct.util.CtDataType;

public class McAttribute {
    private final String name;
    private final CtDataType value;

    public McAttribute(String name, int id, CtDataType value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public CtDataType getValue() {
        return value;
    }
}
