// Stand-in for com.ibm.websm.console.WOverviewTaskPanel: the task list of a WebSM overview.
package com.ibm.websm.console;

import java.util.ArrayList;
import java.util.List;

public class WOverviewTaskPanel {
    private final List actions = new ArrayList();

    public void add(WActionMObject action) { actions.add(action); }
}
