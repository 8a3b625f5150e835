// Stand-in for the console's service-action type (com.ibm.hwmca.fw.service.serviceaction.ServiceActionType):
// an id object; types are compared by identity.
package com.ibm.hwmca.fw.service.serviceaction;

public class ServiceActionType {
    public static final ServiceActionType REPAIR_PROBLEM = new ServiceActionType("REPAIR_PROBLEM");
    public static final ServiceActionType REPLACE_FRU = new ServiceActionType("REPLACE_FRU");
    public static final ServiceActionType REPLACE_ENCLOSURE = new ServiceActionType("REPLACE_ENCLOSURE");
    public static final ServiceActionType MES_INSTALL_FRU = new ServiceActionType("MES_INSTALL_FRU");
    public static final ServiceActionType MES_INSTALL_ENCLOSURE = new ServiceActionType("MES_INSTALL_ENCLOSURE");
    public static final ServiceActionType MES_REMOVE_FRU = new ServiceActionType("MES_REMOVE_FRU");
    public static final ServiceActionType MES_REMOVE_ENCLOSURE = new ServiceActionType("MES_REMOVE_ENCLOSURE");

    private final Object value;

    public ServiceActionType(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }

    public String toString() {
        return String.valueOf(value);
    }
}
