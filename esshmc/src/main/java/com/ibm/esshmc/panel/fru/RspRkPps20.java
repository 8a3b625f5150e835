/*
 * Puts a fixed image and one localized message on the wide-graphic panel after base loading,
 * hiding help and cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RspRkPps20 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RspRkPps20.gif");
        setText(getString("_mm.rsprkpps20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
