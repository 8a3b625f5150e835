/*
 * After the base load, shows the same wide GIF as RmvCbPpsf2FnSns10 beside its own localized text;
 * Help and Cancel are hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbPpsr2FnSns10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbPps2FnSns.gif");
		setText(this.getString("_mm.rmvcbppsr2fnsns10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
