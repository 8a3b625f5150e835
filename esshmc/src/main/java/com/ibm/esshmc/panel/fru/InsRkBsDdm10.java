/*
 * After the base load, shows a wide GIF with localized text; the image is shared with
 * InsRkOptBsDdm10, and Help and Cancel are hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsRkBsDdm10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c_insbsddmmdl_1tkn93.gif");
		setText(this.getString("_mm.insrkbsddm10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
