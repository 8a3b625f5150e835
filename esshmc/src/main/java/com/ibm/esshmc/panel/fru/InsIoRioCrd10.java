/*
 * Loads the base panel, then shows RmvIoRioCrd10.gif with the _mm.insioriocrd10.text string,
 * hiding Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsIoRioCrd10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/RmvIoRioCrd10.gif");
		setText(this.getString("_mm.insioriocrd10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
