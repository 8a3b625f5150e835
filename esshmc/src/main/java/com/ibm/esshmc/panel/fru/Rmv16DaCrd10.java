/*
 * After the base load, shows a wide GIF also used by Rmv16HaCrd10 beside its own localized text;
 * Help and Cancel are hidden.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Rmv16DaCrd10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00246.gif");
		setText(this.getString("_mm.rmv16dacrd10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
