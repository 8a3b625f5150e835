/*
 * After the base load, shows RmvL4PrcssrCrd10.gif with text from key _mm.insl4mmrydmms10.text and
 * hides Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsL4MmryDmms10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/RmvL4PrcssrCrd10.gif");
		setText(this.getString("_mm.insl4mmrydmms10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
