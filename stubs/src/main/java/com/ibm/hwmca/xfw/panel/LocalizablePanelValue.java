// Stand-in for the console's panel value.
package com.ibm.hwmca.xfw.panel;

public class LocalizablePanelValue implements java.io.Serializable {
}
