// Stand-in for com.ibm.ui.framework.TaskSelectionEvent: the selection of a table or list changed.
package com.ibm.ui.framework;

public class TaskSelectionEvent {
    private final String elementName;

    public TaskSelectionEvent(String elementName) { this.elementName = elementName; }

    public String getElementName() { return elementName; }
}
