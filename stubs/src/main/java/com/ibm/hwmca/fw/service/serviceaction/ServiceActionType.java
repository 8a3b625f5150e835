// Stand-in for the console's service-action type (com.ibm.hwmca.fw.service.serviceaction.ServiceActionType):
// an id object; types are compared by identity.
package com.ibm.hwmca.fw.service.serviceaction;

public class ServiceActionType {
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
