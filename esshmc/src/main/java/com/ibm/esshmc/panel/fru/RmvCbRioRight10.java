/*
 * Runs the base load, then pairs the GIF shared by the RmvCbRio panels with its own text; Help and
 * Cancel are hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbRioRight10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00094.gif");
		setText(this.getString("_mm.rmvcbrioright10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
