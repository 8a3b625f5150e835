/*
 * Runs the base load, then shows the GIF shared by the RmvCbRio panels with its own text, hiding
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbRio2Clng10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00094.gif");
		setText(this.getString("_mm.rmvcbrio2clng10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
