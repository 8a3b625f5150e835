/*
 * Shows one localized message with the image that RmvL4OpPanel10 also uses, hiding help and cancel
 * after the base load.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvL4SysBckpln10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/iphau500.gif");
        setText(getString("_mm.rmvl4sysbckpln10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
