/*
 * After the base load, sets a fixed graphic and text from key _mm.rmvl4prcssrcrd30.text, then
 * hides Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvL4PrcssrCrd30 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/placeholder.gif");
		setText(this.getString("_mm.rmvl4prcssrcrd30.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
