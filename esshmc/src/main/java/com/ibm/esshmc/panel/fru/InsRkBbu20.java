/*
 * After the base load, shows localized text from one message key, with Help and Cancel hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class InsRkBbu20 extends TextOnlyDataBean {
	public void load() {
		super.load();
		setText(this.getString("_mm.insrkbbu20.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
