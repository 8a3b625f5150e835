/*
 * Runs the base load, then shows a wide GIF from the classpath with localized text and hides the
 * Help and Cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbFnSns2FnSns10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00183.gif");
		setText(this.getString("_mm.rmvcbfnsns2fnsns10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
