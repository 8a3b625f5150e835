/*
 * Shows its own localized message with an image shared by RspRkOptBsDdm20 and RspRkOptBstr20,
 * hiding help and cancel after loading.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RspRkBsDdm20 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c00033.gif");
        setText(getString("_mm.rsprkbsddm20.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
