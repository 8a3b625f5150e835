/*
 * Loads the base panel, then sets this step's own image and localized message and hides the help
 * and cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvL4IoTray20 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RmvL4IoTry20.gif");
        setText(getString("_mm.rmvl4iotray20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
