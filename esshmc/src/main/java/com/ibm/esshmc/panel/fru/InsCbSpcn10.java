/*
 * Base panel loads first; then its own image and keyed text are set and the help and cancel
 * buttons are hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbSpcn10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00095.gif");
		setText(this.getString("_mm.inscbspcn10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
