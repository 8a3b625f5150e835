/*
 * Loads the base panel, then sets a fixed graphic and the _mm.rmvcbhmc2bot10.text string, hiding
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbHmc2Bot10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/placeholder.gif");
		setText(this.getString("_mm.rmvcbhmc2bot10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
