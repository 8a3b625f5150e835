// Stand-in for com.ibm.ui.framework.TaskMessage: a message box a data bean opens over its panel; the
// console stand-in prints it.
package com.ibm.ui.framework;

public class TaskMessage {
    private final UserTaskManager utm;
    private final String message;
    private final String title;

    public TaskMessage(UserTaskManager utm, String message, String title, int type, Object[] buttons, Object icon) {
        this.utm = utm;
        this.message = message;
        this.title = title;
    }

    public Object invoke() {
        utm.message(title, message);
        return null;
    }
}
