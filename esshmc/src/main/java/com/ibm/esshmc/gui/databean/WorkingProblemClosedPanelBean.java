package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class WorkingProblemClosedPanelBean extends TextOnlyDataBean {

    public WorkingProblemClosedPanelBean() {
    }

    /**
     * The base load runs first so the text and control changes below are applied on top of it.
     */
    public void load() {
        super.load();

        // Set the panel text
        setText( getString("_mm.workingProblemClosed.text") );

        // WorkingProblemClosedPanel should not have help button
        hideHelpButton();

        // WorkingProblemClosedPanel should not have cancel button
        hideCancelButton();

        // WorkingProblemClosedPanel cannot go back
        hideControl("ButtonPrevious");
    }
}
