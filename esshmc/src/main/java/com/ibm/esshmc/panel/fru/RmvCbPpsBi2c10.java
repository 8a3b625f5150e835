/*
 * After the base load, shows the same GIF as RmvCbPpsBcc10 beside its own localized text, with
 * Help and Cancel hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbPpsBi2c10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbPpsBattery.gif");
		setText(this.getString("_mm.rmvcbppsbi2c10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
