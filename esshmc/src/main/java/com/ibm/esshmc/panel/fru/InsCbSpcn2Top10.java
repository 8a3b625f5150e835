/*
 * After the base load, shows f2c_spcniocec.gif with text from key _mm.inscbspcn2top10.text and
 * hides the Help and Cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbSpcn2Top10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c_spcniocec.gif");
		setText(this.getString("_mm.inscbspcn2top10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
