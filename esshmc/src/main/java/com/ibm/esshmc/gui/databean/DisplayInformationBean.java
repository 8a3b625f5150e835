/*
 * Shows an information panel whose title and text come from the map given to the constructor, and
 * reports the back button to the tasklet. load must run before prepare, because load fetches the
 * resource bundle that prepare uses to turn the map's "Panel Title" value into the caption; the
 * "Panel Information" value is shown as given.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DisplayInformationBean extends PanelBean {

	private static final String TRACE_MASKT = "EGUIDIBT";
	private static final String TRACE_MASKF = "EGUIDIBF";
	private static final String TRACE_MASKD = "EGUIDIBD";
	private String m_sInformationString;
	private HashMap _hm;
	/**
	 * Fetched in prepare and used there to set the caption and refresh the panel.
	 */
	private UserTaskManager _utm;
	private transient ResourceBundle _resBundle;
	private static final String RESBUNDLENAME ="com/ibm/esshmc/gui/auiml/LparResourceBundle";
	private String _panelTitle;
	
	public DisplayInformationBean(HashMap hm) {
		Trace.trace(TRACE_MASKT,"<---DisplayInformaionBean");
		_hm = hm;		
	}

	public void setInformationString(String s) throws IllegalUserDataException {
		m_sInformationString = s;
	}
	public String getInformationString() {
		return m_sInformationString;
	}		

	public Capabilities getCapabilities() {
		return null;		
	}

	public void verifyChanges() throws IllegalUserDataException {		
		return;
	}

	public void load() {		
		Trace.trace(TRACE_MASKT, "-> DisplayInformationBean.load()i.....");
		
		try {
			// A missing bundle is only traced, and load still returns normally with _resBundle
			// left unset.
			_resBundle = ResourceBundle.getBundle(RESBUNDLENAME);
			
		} catch (MissingResourceException e) {
			Trace.trace(DisplayInformationBean.TRACE_MASKF,new StringBuffer().append(
			"***** DisplayInformationBean *****").append(e).toString());

			Trace.trace(TRACE_MASKF, "Missing Resource Exception");
		}

		Trace.trace(TRACE_MASKT, "<- DisplayInformationBean.load()");
		return;
	}
	
	public void prepare() {
		Trace.trace(TRACE_MASKT, "->>> LparProfileBean.prepare");
		String _panelTitle = null;
		
		_utm = getUserTaskManager();
		// The "Panel Title" entry is a resource key rather than text; ResourceBundle.getString
		// throws MissingResourceException if the bundle has no such key.
		_panelTitle = (String) _hm.get("Panel Title");
		_panelTitle	= _resBundle.getString(_panelTitle);	
		_utm.setCaptionText("DisplayInformationPanel", _panelTitle);
		setInformationString((String)_hm.get("Panel Information"));
		
		_utm.refreshAllElements();
		Trace.trace(TRACE_MASKT, "<- LparProfileBean.prepare");
		return;
	}
	public void save() {
		return;
	}	

	public void panelAction(TaskActionEvent new_name) {
		String actionName = new_name.getElementName();
		// Only back_button posts a request, under the key "buttonName"; any other element is
		// ignored.
		if(actionName.equals("back_button")){
			PanelTaskletRequest req = new PanelTaskletRequest();
			req.setData("buttonName",actionName );
			postTaskletRequest(req);			
		}
	}
}
