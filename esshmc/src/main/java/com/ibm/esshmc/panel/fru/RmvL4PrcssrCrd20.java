/*
 * Sets the image that RmvL4MmryDmms20 also shows, plus its own localized message, and hides help
 * and cancel after base loading.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvL4PrcssrCrd20 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RmvL4PrcssrCrd20.gif");
        setText(getString("_mm.rmvl4prcssrcrd20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
