// Stand-in for com.ibm.ui.framework.TaskActionEvent: a button pressed on a panel.
package com.ibm.ui.framework;

/**
 * Only carries the element name and command given.
 */
public class TaskActionEvent {
    private final String elementName;
    private final String actionCommand;

    public TaskActionEvent(String elementName, String actionCommand) {
        this.elementName = elementName;
        this.actionCommand = actionCommand;
    }

    public String getElementName() { return elementName; }
    public String getActionCommand() { return actionCommand; }
}
