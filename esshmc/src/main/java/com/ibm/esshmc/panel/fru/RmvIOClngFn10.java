/*
 * Puts a fixed image and one localized message on the inherited wide-graphic panel after base
 * loading, hiding help and cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvIOClngFn10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c00296.gif");
        setText(getString("_mm.rmvioclngfn10.text"));
        hideHelpButton();
        hideCancelButton();

    }
}
