// Stand-in for the console's caption and value pair of a problem's details panel.
package com.ibm.hwmca.xfw.panel;

public class CaptionValuePairing implements java.io.Serializable {
    private final Object caption, value;
    private int displayMode;
    public CaptionValuePairing(Object caption, Object value) { this.caption = caption; this.value = value; }
    public void setDisplayMode(int mode) { displayMode = mode; }
    public Object getCaption() { return caption; }
    public Object getValue() { return value; }
    public String toString() { return caption + ": " + value; }
}
