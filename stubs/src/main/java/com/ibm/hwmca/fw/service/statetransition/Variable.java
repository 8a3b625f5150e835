// Stand-in for the console's rules-engine variable (com.ibm.hwmca.fw.service.statetransition.Variable):
// a named value held by a rules context.
package com.ibm.hwmca.fw.service.statetransition;

public class Variable {
    private final String name;
    private String value;

    public Variable(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String toString() {
        return name + "=" + value;
    }
}
