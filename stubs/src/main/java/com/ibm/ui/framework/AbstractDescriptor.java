// Stand-in for the console's UI framework (com.ibm.ui.framework.AbstractDescriptor): a named element
// (row, value, column or tree node) with its shown title.
package com.ibm.ui.framework;

public class AbstractDescriptor {
    private String name;
    private String title;

    public AbstractDescriptor(String name, String title) {
        this.name = name;
        this.title = title;
    }

    public String getName() { return name; }
    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }
    public String toString() { return title; }
}
