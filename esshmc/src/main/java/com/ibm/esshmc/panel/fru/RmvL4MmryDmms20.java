/*
 * Shows its own localized message with the image that RmvL4PrcssrCrd20 also uses, hiding help and
 * cancel after the base load.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvL4MmryDmms20 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RmvL4PrcssrCrd20.gif");
        setText(getString("_mm.rmvl4mmrydmms20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
