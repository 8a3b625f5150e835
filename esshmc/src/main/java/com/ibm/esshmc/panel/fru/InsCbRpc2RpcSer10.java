/*
 * Third page on the InsCbRpc2RpcCecOp10 image, with its own text key; help and cancel hidden after
 * base load.
 */
package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

public class InsCbRpc2RpcSer10 extends TextAndWideGraphicDataBean {
	public void load() {
		super.load();
		setGraphic("com/ibm/esshmc/panel/gif/f2c_locrpccard_1y1fds.gif");
		setText(this.getString("_mm.inscbrpc2rpcser10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
