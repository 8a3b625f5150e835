// Stand-in for the RMC client's com.ibm.rsct.util.CtString: an RMC string value (type 8).
package com.ibm.rsct.util;

public class CtString extends CtDataType {
    private final String data;

    public CtString(String data) {
        this(8, data);
    }

    protected CtString(int type, String data) {
        super(type);
        this.data = data;
    }

    public String getData() {
        return data;
    }

    public String toString() {
        return data;
    }
}
