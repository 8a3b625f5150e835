/*
 * Base load, then this page's image and text from its resource key; help and cancel buttons are
 * hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbRpc2RkId10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbRpc2RkId.gif");
		setText(this.getString("_mm.inscbrpc2rkid10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
