/*
 * Shows one localized message with an image that RmvRkOptBsDdm10 also uses, hiding help and cancel
 * after the base load.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvRkBsDdm10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/RmvRkBsDdm10.gif");
        setText(getString("_mm.rmvrkbsddm10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
