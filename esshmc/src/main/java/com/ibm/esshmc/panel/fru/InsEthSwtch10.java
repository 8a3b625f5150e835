/*
 * Loads the base panel, then shows EthSwtch10.gif with the _mm.insethswtch10.text string, hiding
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsEthSwtch10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/EthSwtch10.gif");
		setText(this.getString("_mm.insethswtch10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
