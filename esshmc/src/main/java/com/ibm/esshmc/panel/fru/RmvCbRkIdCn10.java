/*
 * Runs the base load, then shows the same GIF as RmvCbRkId10 beside its own localized text, with
 * Help and Cancel hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbRkIdCn10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbRkId2OpPnl.gif");
		setText(this.getString("_mm.rmvcbrkidcn10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
