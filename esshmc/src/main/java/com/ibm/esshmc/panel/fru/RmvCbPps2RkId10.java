/*
 * After the base load, pairs a wide graphic from the classpath with localized text and hides the
 * Help and Cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbPps2RkId10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbPps2RkId10.gif");
		setText(this.getString("_mm.rmvcbpps2rkid10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
