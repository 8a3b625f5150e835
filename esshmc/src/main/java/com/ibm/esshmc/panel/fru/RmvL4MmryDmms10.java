/*
 * Shows its own localized message with the image that RmvL4PrcssrCrd10 also uses, hiding help and
 * cancel after the base load.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvL4MmryDmms10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RmvL4PrcssrCrd10.gif");
        setText(getString("_mm.rmvl4mmrydmms10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
