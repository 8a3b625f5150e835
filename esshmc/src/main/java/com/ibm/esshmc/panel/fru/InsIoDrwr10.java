/*
 * Loads the base panel, then shows RmvIoDrwr10.gif with the _mm.insiodrwr10.text string, hiding
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsIoDrwr10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/RmvIoDrwr10.gif");
		setText(this.getString("_mm.insiodrwr10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
