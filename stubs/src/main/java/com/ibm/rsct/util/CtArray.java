// Stand-in for the RMC client's com.ibm.rsct.util.CtArray: an RMC array value (types 13..22).
package com.ibm.rsct.util;

/**
 * Keeps the caller's array itself, not a copy; toString gives {a,b,c}.
 */
public class CtArray extends CtDataType {
    private final CtDataType[] data;

    public CtArray(int type, CtDataType[] data) {
        super(type);
        this.data = data;
    }

    public CtDataType[] getData() {
        return data;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer("{");
        for (int i = 0; i < data.length; i++) {
            sb.append(i > 0 ? "," : "").append(data[i]);
        }
        return sb.append("}").toString();
    }
}
