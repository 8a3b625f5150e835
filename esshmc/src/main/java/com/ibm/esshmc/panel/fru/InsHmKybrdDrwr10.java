/*
 * Text-only panel: after the base load, shows _mm.inshmkybrddrwr10.text and hides Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class InsHmKybrdDrwr10 extends TextOnlyDataBean {
	public void load() {
		super.load();
		setText(this.getString("_mm.inshmkybrddrwr10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
