/*
 * Shows the failed-installs text on a text-only panel, with the Help, Cancel and ButtonPrevious
 * controls hidden.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class ShowFailedInstallsPanelBean extends TextOnlyDataBean {

    public void load() {
        super.load();
        setText(getString("_mm.showFailedInstalls.text"));
        hideHelpButton();
        hideCancelButton();
        hideControl("ButtonPrevious");
    }
}
