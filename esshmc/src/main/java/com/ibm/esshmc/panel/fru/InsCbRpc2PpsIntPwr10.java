/*
 * After the base panel loads, sets its own image and keyed message, then removes the help and
 * cancel buttons.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbRpc2PpsIntPwr10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/CbRpc2Pps.gif");
		setText(this.getString("_mm.inscbrpc2ppsintpwr10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
