/*
 * Loads the base panel, then sets this step's own image and localized message and hides the help
 * and cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvL4SysBckpln40 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/iphau505.gif");
        setText(getString("_mm.rmvl4sysbckpln40.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
