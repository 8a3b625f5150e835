/*
 * Loads the base panel, then sets a fixed graphic and the _mm.insethcbl10.text string, hiding Help
 * and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsEthCbl10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/placeholder.gif");
		setText(this.getString("_mm.insethcbl10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
