// Stand-in for com.ibm.ui.framework.NodeDescriptor: a tree node, a name, its title and icons.
package com.ibm.ui.framework;

public class NodeDescriptor extends AbstractDescriptor {
    private boolean expandRequested;

    public NodeDescriptor(String name, String title) { super(name, title); }

    public NodeDescriptor(String name, String title, String icon, String openIcon) { super(name, title); }

    public void setExpandRequested(boolean expand) { expandRequested = expand; }
}
