// Stand-in for the console's panel value shown as it is.
package com.ibm.hwmca.xfw.panel;

public class NonLocalizablePanelValue extends LocalizablePanelValue {
    private final String value;
    public NonLocalizablePanelValue(String value) { this.value = value; }
    public String toString() { return value; }
}
