/*
 * After the base load, shows a fixed image with one localized message and hides the panel's help
 * and cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvRkOptBstr10 extends TextAndWideGraphicDataBean {
    public void load()  {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c_rmvoptbstmdl_1tkk9l.gif");
        setText(getString("_mm.rmvrkoptbstr10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
