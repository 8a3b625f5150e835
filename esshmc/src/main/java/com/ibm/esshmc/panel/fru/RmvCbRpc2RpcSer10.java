/*
 * Fills the inherited text-and-wide-graphic panel with one localized message and a fixed image,
 * then hides its help and cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbRpc2RpcSer10 extends TextAndWideGraphicDataBean {
    public void load() {
        super.load();
        setGraphic("com/ibm/esshmc/panel/gif/f2c_locrpccard_1y1fds.gif");
        setText(getString("_mm.rmvcbrpc2rpcser10.text"));
        hideHelpButton();
        hideCancelButton();
    }
}
