/*
 * Shows the image shared with InsCbRkIdCn10 beside this page's keyed text after base load; help
 * and cancel hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbRkId10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbRkId2OpPnl.gif");
		setText(this.getString("_mm.inscbrkid10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
