/*
 * Shows an information panel whose caption and text come from the constructor map. load fetches
 * the resource bundle, and prepare looks up the map's "Panel Title" value as a key in that bundle
 * to set the "DisplayInformationPanel" caption. prepare then copies "Panel Information" directly
 * into the information property and refreshes the panel. prepare reads the bundle that load set,
 * so load must run first.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.util.Trace;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public class DisplayInformationBean extends PanelBean
{
	private static final String TRACE_MASKT  = "EGUIDIBT";	
	private static final String TRACE_MASKF  = "EGUIDIBF";	
	private static final String TRACE_MASKD  = "EGUIDIBD";
	
	private String m_sInformationString;
	private HashMap	_hm;
	private UserTaskManager _utm;
	/**
	 * Remains null if load's lookup threw a MissingResourceException, since that exception is
	 * caught and only traced.
	 */
	private transient ResourceBundle _resBundle;
	private static final String RESBUNDLENAME = "com/ibm/esshmc/gui/auiml/LparResourceBundle";
	private String _panelTitle;


	public DisplayInformationBean(HashMap hm)
	{
		Trace.trace(TRACE_MASKT,"<---DisplayInformaionBean");
		_hm = hm;
	}


	public void setInformationString(String value) throws IllegalUserDataException
	{
		m_sInformationString = value;
	}

	public String getInformationString()
	{
		return m_sInformationString;
	}


	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException
	{
	}

	public void load()
	{
		Trace.trace(TRACE_MASKT, "-> DisplayInformationBean.load()i.....");
		try
		{
			_resBundle = ResourceBundle.getBundle(RESBUNDLENAME);
		}
		catch(MissingResourceException mre)
		{
			Trace.trace(TRACE_MASKF, "***** DisplayInformationBean *****"+mre);
			Trace.trace(TRACE_MASKF, "Missing Resource Exception");
		}
		Trace.trace(TRACE_MASKT, "<- DisplayInformationBean.load()");
	}

	public void prepare()
	{

		Trace.trace(TRACE_MASKT, "->>> LparProfileBean.prepare");
		_utm = getUserTaskManager();
		// The "Panel Title" value is a bundle key, not the caption itself, whereas "Panel
		// Information" is shown as given.
		String  key_title = (String)_hm.get("Panel Title");
		String temp_string = (String)_resBundle.getString(key_title);
		_utm.setCaptionText("DisplayInformationPanel", temp_string);

		String info_string = (String)_hm.get("Panel Information");

		setInformationString(info_string);
		_utm.refreshAllElements();
		Trace.trace(TRACE_MASKT, "<- LparProfileBean.prepare");
	}

	public void save()
	{
	}

	/**
	 * The panel handles no actions.
	 */
	public void panelAction(TaskActionEvent e)
	{

	}
}
