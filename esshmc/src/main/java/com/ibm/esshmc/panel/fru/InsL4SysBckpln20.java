/*
 * Runs the base load, then sets one wide graphic and one localized text string and hides Help and
 * Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsL4SysBckpln20 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/iphan500.gif");
		setText(this.getString("_mm.insl4sysbckpln20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
