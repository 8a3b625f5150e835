package com.ibm.esshmc.panel.fru;

import com.ibm.hwmca.fw.service.panel.TextAndWideGraphicDataBean;

/**
 * A PanelBean to display the the service procedure for replacing a DDM for the SSP Rack Bulk Storage
 * (Product or field replaceable unit name "SSP rk opt bs ddm") 
 */
public class SspRkOptBsDdm10 extends TextAndWideGraphicDataBean
{

	public void load()
	{
		// super.load() runs first so the settings below are applied to a bean the base class has
		// already prepared.
		super.load();
		// The graphic file name drops the "Opt" that the class and text key carry; the resource
		// path must match the real file exactly.
		setGraphic("com/ibm/esshmc/panel/gif/SspRkBsDdm10.gif");
		setText(getString("_mm.ssprkoptbsddm10.text"));
		hideHelpButton();
		hideCancelButton();
	}
}
