/*
 * Runs the base load, then pairs one wide GIF with localized text and hides the Help and Cancel
 * buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Rmv16Ddm1010 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00148.gif");
		setText(this.getString("_mm.rmv16ddm1010.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
