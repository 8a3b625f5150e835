/*
 * After the base load, shows a wide GIF beside localized text from its message key, with Help and
 * Cancel hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsL4SysBckpln10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/iphan501.gif");
		setText(this.getString("_mm.insl4sysbckpln10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
