/*
 * Builds one of two ChangePwd panels from the data map. "UserIdSelectionPanel" gets a
 * ChangePwdUserIdSelectionBean and "PasswordTextEntryPanel" gets a ChangePwdTextEntryBean. Both
 * are put on the response under the same auiml resource, and any other panel id displays nothing.
 */
package com.ibm.esshmc.gui.tasklet;

import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.ChangePwdTextEntryBean;
import com.ibm.esshmc.gui.databean.ChangePwdUserIdSelectionBean;

import java.util.HashMap;
import java.util.Map;

public class ChangePwdGUIProxy extends GUIProxyImpl 
				implements IChangePwdConstants
{
	private static final String TRACE_MASKT = "ECUPGPT";
	private static final String TRACE_MASKF = "ECUPGPF";
	private static final String TRACE_MASKD = "ECUPGPD";
	private HashMap hm_;
	

	public ChangePwdGUIProxy() {
		super();
	}
	public ChangePwdGUIProxy(MMPanelTasklet tasklet) {
		super(tasklet);
	}
        
	public void displayPanel( String panelId,
							 Map data,
							 Map feedback,
							 String panelViewName)
				throws PanelDisplayException{
	                             
	    // The map must be a HashMap or the cast throws ClassCastException. It is stored even when
	    // the panel id matches neither branch.
	    hm_ = (HashMap)data; 
        if (panelId.equals("UserIdSelectionPanel")) {                  
			ChangePwdUserIdSelectionBean bean =new ChangePwdUserIdSelectionBean(hm_);
			response.replace("com.ibm.esshmc.gui.auiml.ChangePwd", "UserIdSelectionPanel", bean);
	   }  
	   else if (panelId.equals("PasswordTextEntryPanel")) { 
			ChangePwdTextEntryBean bean =new ChangePwdTextEntryBean(hm_);
			response.replace("com.ibm.esshmc.gui.auiml.ChangePwd", "PasswordTextEntryPanel", bean);
	   }
	}
}
