// Stand-in for the RMC client's com.ibm.rsct.rmcjni.McQdefPAttrRsp: the definition of a persistent attribute.
package com.ibm.rsct.rmcjni;

public class McQdefPAttrRsp extends McRsp {
    private final String programName;
    private final int attributeId;
    private final int dataType;
    private final McPAttrProps properties;

    public McQdefPAttrRsp(String programName, int attributeId, int dataType, McPAttrProps properties) {
        super(null, null);
        this.programName = programName;
        this.attributeId = attributeId;
        this.dataType = dataType;
        this.properties = properties;
    }

    public String getProgramName() {
        return programName;
    }

    public int getAttributeId() {
        return attributeId;
    }

    public int getDataType() {
        return dataType;
    }

    public McPAttrProps getProperties() {
        return properties;
    }
}
