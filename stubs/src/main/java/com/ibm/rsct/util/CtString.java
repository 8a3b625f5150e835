// Stand-in for the RMC client's com.ibm.rsct.util.CtString: an RMC string value (type 8), ordered by its text
// (the plug-in sorts the values of a query).
package com.ibm.rsct.util;

public class CtString extends CtDataType implements Comparable {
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

    public int compareTo(Object other) {
        return data.compareTo(((CtString) other).data);
    }
}
