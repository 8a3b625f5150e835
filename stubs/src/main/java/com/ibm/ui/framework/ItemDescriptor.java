// Stand-in for com.ibm.ui.framework.ItemDescriptor: one cell or list item, a name and its title.
package com.ibm.ui.framework;

public class ItemDescriptor extends AbstractDescriptor {
    public ItemDescriptor(String name, String title) { super(name, title); }
}
