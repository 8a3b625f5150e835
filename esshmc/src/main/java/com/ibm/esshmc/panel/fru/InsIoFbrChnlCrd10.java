/*
 * After the base load, shows f2c00246.gif with text from key _mm.insiofbrchnlcrd10.text and hides
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsIoFbrChnlCrd10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00246.gif");
		setText(this.getString("_mm.insiofbrchnlcrd10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
