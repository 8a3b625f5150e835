// Stand-in for the RMC client's properties of a persistent attribute definition (McQdefPAttrRsp.getProperties()).
package com.ibm.rsct.rmcjni;

public class McPAttrProps {
    private final boolean readOnly;

    public McPAttrProps(boolean readOnly) {
        this.readOnly = readOnly;
    }

    public boolean isReadOnly() {
        return readOnly;
    }

    public boolean isInvalidForDefine() {
        return readOnly;
    }
}
