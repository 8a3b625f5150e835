package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

/**
 * FormatInProcessPanelBean class is the databean for the panel
 * shown while a format is in process.
 */

public class FormatInProcessPanelBean extends TextOnlyDataBean {
    
    public void load() {
        super.load();
        setText(getString("_mm.formatInProcess.text"));
        hideHelpButton();
        hideCancelButton();
        hideControl("ButtonPrevious");
    }

}
