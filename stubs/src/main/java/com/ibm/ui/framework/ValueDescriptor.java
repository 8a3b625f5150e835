// Stand-in for com.ibm.ui.framework.ValueDescriptor: one choice of a combo or list, a name and its title.
package com.ibm.ui.framework;

public class ValueDescriptor extends AbstractDescriptor {
    public ValueDescriptor(String name, String title) { super(name, title); }
}
