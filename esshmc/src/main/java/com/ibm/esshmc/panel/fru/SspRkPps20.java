/*
 * After the base load, shows the RspRkPps20 gif with the text under key _mm.ssprkpps20.text, and
 * hides Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class SspRkPps20 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/RspRkPps20.gif");
		setText(this.getString("_mm.ssprkpps20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
