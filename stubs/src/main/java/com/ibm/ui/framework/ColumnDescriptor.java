// Stand-in for com.ibm.ui.framework.ColumnDescriptor: a table column, a name, its heading and width.
package com.ibm.ui.framework;

public class ColumnDescriptor extends AbstractDescriptor {
    private int defaultWidth;

    public ColumnDescriptor(String name, String title) { super(name, title); }

    public void setDefaultWidth(int width) { defaultWidth = width; }
}
