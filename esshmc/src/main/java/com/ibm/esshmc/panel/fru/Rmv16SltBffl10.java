/*
 * After the base load, sets a wide GIF and localized text from one message key, with the Help and
 * Cancel buttons hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Rmv16SltBffl10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c_rmvddm_1tkp13.gif");
		setText(this.getString("_mm.rmv16sltbffl10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
