/*
 * Puts a fixed image and one localized message on the wide-graphic panel after base loading,
 * hiding help and cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvL4Fn10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RmvL4Fn10.gif");
        setText(getString("_mm.rmvl4fn10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
