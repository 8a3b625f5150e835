// Stand-in for the RMC client's com.ibm.rsct.util.CtStructuredData: an RMC structured value (type 11),
// an ordered list of typed elements.
package com.ibm.rsct.util;

public class CtStructuredData extends CtDataType {
    private final CtDataType[] data;

    public CtStructuredData() {
        this(new CtDataType[0]);
    }

    public CtStructuredData(CtDataType[] data) {
        super(11);
        this.data = data;
    }

    public CtDataType[] getData() {
        return data;
    }

    public CtDataType getData(int index) {
        return index >= 0 && index < data.length ? data[index] : null;
    }

    public void setData(int index, CtDataType value) {
        data[index] = value;
    }

    public String toString() {
        // the elements separated by " // ", the form the plug-in's callers split (ControlSwitchesRMManager)
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < data.length; i++) {
            sb.append(i > 0 ? " // " : "").append(data[i]);
        }
        return sb.toString();
    }
}
