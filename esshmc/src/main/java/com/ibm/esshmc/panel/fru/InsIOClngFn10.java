/*
 * Loads the base panel, then shows f2c00296.gif with the _mm.insioclngfn10.text string, hiding
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsIOClngFn10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c00296.gif");
		setText(this.getString("_mm.insioclngfn10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
