/*
 * Runs the base load, then shows the GIF also used by RmvCbPpsBi2c10 with its own text, hiding
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbPpsBcc10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbPpsBattery.gif");
		setText(this.getString("_mm.rmvcbppsbcc10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
