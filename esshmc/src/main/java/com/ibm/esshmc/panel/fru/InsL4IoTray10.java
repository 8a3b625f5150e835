/*
 * Loads the base panel, then shows RmvL4IoTry10.gif with the _mm.insl4iotray10.text string, hiding
 * Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsL4IoTray10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/RmvL4IoTry10.gif");
		setText(this.getString("_mm.insl4iotray10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
