/*
 * After the base load, shows a wide graphic from the classpath with localized text from its
 * message key, hiding Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class Rmv16FbrChnlCable10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/16FbrChnlCable.gif");
		setText(this.getString("_mm.rmv16fbrchnlcable10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
