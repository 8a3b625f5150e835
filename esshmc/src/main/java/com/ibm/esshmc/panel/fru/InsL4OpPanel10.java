/*
 * Loads the base panel, then shows iphau500.gif with the _mm.insl4oppanel10.text string, hiding
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsL4OpPanel10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/iphau500.gif");
		setText(this.getString("_mm.insl4oppanel10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
