/*
 * After the base load, pairs one wide GIF with localized text from its message key; Help and
 * Cancel are hidden, leaving the other buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Rmv16StgEnclsrBkpln20 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/Rmv16StgEnclsrBckpln20.gif");
		setText(this.getString("_mm.rmv16stgenclsrbkpln20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
