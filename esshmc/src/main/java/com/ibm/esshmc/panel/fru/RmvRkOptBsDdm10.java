/*
 * Reuses the image that RmvRkBsDdm10 shows, with its own localized message; help and cancel are
 * hidden after base loading.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvRkOptBsDdm10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RmvRkBsDdm10.gif");
        setText(getString("_mm.rmvrkoptbsddm10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
