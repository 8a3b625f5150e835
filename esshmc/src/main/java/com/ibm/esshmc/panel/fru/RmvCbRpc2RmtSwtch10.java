/*
 * After the base load, pairs a wide GIF from the classpath with localized text from one message
 * key, hiding the Help and Cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbRpc2RmtSwtch10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbRpc2RmtSwtch.gif");
		setText(this.getString("_mm.rmvcbrpc2rmtswtch10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
