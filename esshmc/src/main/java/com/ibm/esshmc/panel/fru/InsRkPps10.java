/*
 * Runs the base load, then sets one wide graphic and localized text from its message key, with
 * Help and Cancel hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsRkPps10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/InsRkPps10.gif");
		setText(this.getString("_mm.insrkpps10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
