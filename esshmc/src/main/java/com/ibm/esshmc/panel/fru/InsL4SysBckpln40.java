/*
 * Runs the base load, then shows one wide graphic with localized text while the Help and Cancel
 * buttons stay hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsL4SysBckpln40 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/iphbc500.gif");
		setText(this.getString("_mm.insl4sysbckpln40.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
