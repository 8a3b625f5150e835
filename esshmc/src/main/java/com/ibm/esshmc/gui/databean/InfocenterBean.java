/*
 * Text-only panel that shows a fixed message with Help, Cancel and Previous hidden. While being
 * prepared, it launches the external data access object that the task put in the data map under
 * "EXTERNAL_DATA_ACCESS".
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccess;
import com.ibm.hwmca.fw.service.extdata.ExternalDataAccessException;
import com.ibm.hwmca.fw.service.panel.TextOnlyDataBean;

public class InfocenterBean extends TextOnlyDataBean {


	public void load(){
		super.load();
		setText(getString("_mm.infocenter.text"));
		hideHelpButton();
		hideCancelButton();
		hideControl("ButtonPrevious");
	}

	public void prepare(){
		super.prepare();

		// The cast throws ClassCastException if that entry holds another type.
		ExternalDataAccess xac = (ExternalDataAccess)getDataMapValue("EXTERNAL_DATA_ACCESS");
	
		try{
			// Launch failures are traced and the panel still shows; a missing map entry gives a
			// NullPointerException.
			xac.launch();
		}catch(ExternalDataAccessException e){
			Trace.trace("EGUIESBF", "InfocenterBean.prepare: external data access launch failed: " + e);
		}
	}


}
