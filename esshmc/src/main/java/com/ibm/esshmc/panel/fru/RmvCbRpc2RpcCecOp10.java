/*
 * Runs the base load, then shows the wide GIF also used by RmvCbRpc2RpcCecOp210 with its own
 * localized text, hiding Help and Cancel.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class RmvCbRpc2RpcCecOp10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c_locrpccard_1y1fds.gif");
		setText(this.getString("_mm.rmvcbrpc2rpccecop10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
