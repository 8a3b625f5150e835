/*
 * Shows one localized message beside the same image that RmvCbSpcnTop10 uses, with help and cancel
 * buttons hidden after base loading.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbSpcn2Top10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c_spcniocec.gif");
        setText(getString("_mm.rmvcbspcn2top10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
