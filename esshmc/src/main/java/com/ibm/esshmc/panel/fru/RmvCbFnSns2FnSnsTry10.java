/*
 * After the base load, sets a wide graphic and localized text from one message key, hiding the
 * Help and Cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbFnSns2FnSnsTry10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbFnSns2FnTry.gif");
		setText(this.getString("_mm.rmvcbfnsns2fnsnstry10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
