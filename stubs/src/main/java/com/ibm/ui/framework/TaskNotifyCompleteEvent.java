// Stand-in for com.ibm.ui.framework.TaskNotifyCompleteEvent: the user finished entering a field's value.
package com.ibm.ui.framework;

public class TaskNotifyCompleteEvent {
    private final String elementName;
    private final String value;

    public TaskNotifyCompleteEvent(String elementName, String value) {
        this.elementName = elementName;
        this.value = value;
    }

    public String getElementName() { return elementName; }
    public String getValue() { return value; }
}
