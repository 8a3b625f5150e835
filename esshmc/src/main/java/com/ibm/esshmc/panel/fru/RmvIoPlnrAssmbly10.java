/*
 * Reuses the image that RmvIoDrwr10 shows, pairing it with its own localized message; help and
 * cancel are hidden after base loading.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvIoPlnrAssmbly10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RmvIoDrwr10.gif");
        setText(getString("_mm.rmvioplnrassmbly10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
