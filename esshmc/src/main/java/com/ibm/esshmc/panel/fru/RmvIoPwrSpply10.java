/*
 * After the base load, shows a fixed image with one localized message and hides the panel's help
 * and cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvIoPwrSpply10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c00244.gif");
        setText(getString("_mm.rmviopwrspply10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
