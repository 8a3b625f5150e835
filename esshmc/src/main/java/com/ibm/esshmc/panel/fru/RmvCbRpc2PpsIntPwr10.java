/*
 * After the base load, shows a wide GIF from the classpath with localized text from its message
 * key and hides Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbRpc2PpsIntPwr10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbRpc2Pps.gif");
		setText(this.getString("_mm.rmvcbrpc2ppsintpwr10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
