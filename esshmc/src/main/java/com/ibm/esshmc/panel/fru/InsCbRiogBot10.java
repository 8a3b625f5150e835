/*
 * Loads a panel showing the image shared with InsCbRioLeft10 and its own keyed text, without help
 * or cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbRiogBot10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00094.gif");
		setText(this.getString("_mm.inscbriogbot10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
