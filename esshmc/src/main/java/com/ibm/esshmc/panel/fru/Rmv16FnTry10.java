/*
 * After the base load, shows f2c_insddmfan_1tkng4.gif with text from key _mm.rmv16fntry10.text and
 * hides Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Rmv16FnTry10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c_insddmfan_1tkng4.gif");
		setText(this.getString("_mm.rmv16fntry10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
