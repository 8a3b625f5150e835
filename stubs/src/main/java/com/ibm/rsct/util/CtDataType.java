// Stand-in for the RMC client's com.ibm.rsct.util.CtDataType: base of the typed RMC values.
package com.ibm.rsct.util;

public abstract class CtDataType implements java.io.Serializable {
    public static final int CT_UINT32 = 3;

    private final int type;

    protected CtDataType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
