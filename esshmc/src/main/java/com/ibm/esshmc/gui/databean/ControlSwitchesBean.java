/*
 * Turns a map of storage control switch values into panel fields and choice lists, and sends the
 * edited values back as a new map when the enable button is pressed. The constructor keeps the
 * inner "ReturnMap" and traces each entry. prepare() then fills the fields through loadTable() and
 * fetches the user task manager, which panelAction() needs later. Switch values "0"/"1" are shown
 * as "false"/"true" and turned back into "1"/"0" when sent. Numeric fields are kept only if they
 * parse as integers and otherwise become "Error", and verifyChanges() stops the send while a
 * checked field is invalid.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskActionListener;
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

/**
 * Acts as both the panel's button listener through panelAction() and a task completion listener;
 * taskCompleted() only writes a trace.
 */
public class ControlSwitchesBean extends PanelBean implements TaskActionListener,
		TaskNotifyCompleteListener
{

    
    /**
     * Filled from the "mtms" entry in prepare(); it is never put into the map sent on enable.
     */
    private String m_smtms;                 
	/**
	 * Each switch field holds "false", "true" or "Error" once loadTable() has run, and stays null
	 * if loadTable() stopped on an exception before reaching it.
	 */
	private String m_srsCuirSupport;
    /**
     * Built by loadTable(): the two entries "false" and "true", plus a third "Error" entry only
     * when the incoming value was neither "0" nor "1".
     */
    private ValueDescriptor[] m_vdrsCuirSupport;
	private String m_srsAllowLowerRPM;
	private ValueDescriptor[] m_vdrsAllowLowerRPM;
	/**
	 * Holds the incoming text if it parses as an int, otherwise "Error".
	 */
	private String m_srsAs400LunSN;
	private String m_srsFastCheck1Recovery;
    private ValueDescriptor[] m_vdrsFastCheck1Recovery;
	private String m_srsFcAccessControl;
	/**
	 * Both MaxLSS fields are copied from the map without conversion, are not checked by
	 * validateData(), and are sent back unchanged on enable.
	 */
	private String m_srsMaxLSSforCKD;
	private String m_srsMaxLSSforFB;
	private String m_srsReportClusterOverTemp;
	private ValueDescriptor[] m_vdrsReportClusterOverTemp;
	private String m_srsReportDDMOverTemp;
	private ValueDescriptor[] m_vdrsReportDDMOverTemp;
	private String m_srsHighBWSeqFastWrite;
	private ValueDescriptor[] m_vdrsHighBWSeqFastWrite;
	private String m_srsCuThreshold;
	private String m_srsDeviceThreshold;
	private String m_srsMediaThreshold;
	/**
	 * TRACE_MASKT tags the call and entry/exit traces; TRACE_MASKF tags the exception trace in
	 * loadTable().
	 */
	private static final String TRACE_MASKT = "EGUIESBT";
	private static final String TRACE_MASKF = "EGUIESBF";
	private static final String TRACE_MASKD = "EGUIESBD";
	
	/**
	 * Inner map taken from the constructor argument's "ReturnMap" entry and read again by
	 * prepare() and loadTable(). If that entry is absent, the first trace call in the constructor
	 * throws NullPointerException.
	 */
	private HashMap _hm;	
	/**
	 * Stays null until prepare() runs, and the enable branch of panelAction() dereferences it, so
	 * prepare() must come first.
	 */
	private UserTaskManager _utm = null;
	
	/**
	 * Together with errors, counts the fields that failed an integer check in validateInt() with
	 * recording on; validateData() resets both at the start of each pass.
	 */
	private int errorCount = 0;
	private StringBuffer errors = new StringBuffer();

	/**
	 * Only stores and traces the incoming map; nothing is converted until prepare().
	 */
	public ControlSwitchesBean(HashMap hmControlSwitches) {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean constructor was called");
		_hm = (HashMap) hmControlSwitches.get("ReturnMap");
		
		Trace.trace(TRACE_MASKT,(String)_hm.get("mtms"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsAllowLowerRPM"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsAs400LunSN"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsCuirSupport"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsFastCheck1Recovery"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsFcAccessControl"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsMaxLSSforCKD"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsMaxLSSforFB"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsReportClusterOverTemp"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsReportDDMOverTemp"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsHighBWSeqFastWrite"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsCuThreshold"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsDeviceThreshold"));
		Trace.trace(TRACE_MASKT,(String)_hm.get("rsMediaThreshold"));
	}

	public void setmtms(String smtms) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setmtms was called");
		m_smtms = smtms;
	}

	public String getmtms() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getmtms was called");
		return m_smtms;
	}

	/**
	 * The list getters return the arrays built in loadTable(), so they are null before prepare().
	 */
	public ValueDescriptor[] getrsAllowLowerRPMList() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsAllowLowerRPMList was called");
		return m_vdrsAllowLowerRPM;
	}

	/**
	 * None of the setters validate or throw; the panel's values are checked only later, in
	 * verifyChanges().
	 */
	public void setrsAllowLowerRPM(String srsAllowLowerRPM)
	                     		throws IllegalUserDataException {
		m_srsAllowLowerRPM = srsAllowLowerRPM;
	}

	public String getrsAllowLowerRPM() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsAllowLowerRPM was called");
		return m_srsAllowLowerRPM;
	}

	public void setrsAs400LunSN(String srsAs400LunSN)
	                     		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsAs400LunSN was called");
		m_srsAs400LunSN = srsAs400LunSN;
	}

	public String getrsAs400LunSN() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsAs400LunSN was called");
		return m_srsAs400LunSN;
	}

	public ValueDescriptor[] getrsCuirSupportList() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsCuirSupportList was called");
		return m_vdrsCuirSupport;
	}

	public void setrsCuirSupport(String srsCuirSupport)
	                     		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsCuirSupport was called");
		m_srsCuirSupport = srsCuirSupport;
	}

	public String getrsCuirSupport() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsCuirSupport was called");
		return m_srsCuirSupport;
	}

	public ValueDescriptor[] getrsFastCheck1RecoveryList() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsFastCheck1RecoveryList was called");
		return m_vdrsFastCheck1Recovery;
	}

	public void setrsFastCheck1Recovery(String srsFastCheck1Recovery)
	                     		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsFastCheck1Recovery was called");
		m_srsFastCheck1Recovery = srsFastCheck1Recovery;
	}

	public String getrsFastCheck1Recovery() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsFastCheck1Recovery was called");
		return m_srsFastCheck1Recovery;
	}

	public void setrsFcAccessControl(String srsFcAccessControl)
	                     		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsFcAccessControl was called");
		m_srsFcAccessControl = srsFcAccessControl;
	}

	public String getrsFcAccessControl() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsFcAccessControl was called");
		return m_srsFcAccessControl;
	}

	public ValueDescriptor[] getrsReportClusterOverTempList() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsReportClusterOverTempList was called");
		return m_vdrsReportClusterOverTemp;
	}

	public void setrsReportClusterOverTemp(String srsReportClusterOverTemp)
	                     		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsReportClusterOverTemp was called");
		m_srsReportClusterOverTemp = srsReportClusterOverTemp;
	}

	public String getrsReportClusterOverTemp() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsReportClusterOverTemp was called");
		return m_srsReportClusterOverTemp;
	}

	public ValueDescriptor[] getrsReportDDMOverTempList() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsReportDDMOverTempList was called");
		return m_vdrsReportDDMOverTemp;
	}

	public void setrsReportDDMOverTemp(String srsReportDDMOverTemp)
	                     		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsReportDDMOverTemp was called");
		m_srsReportDDMOverTemp = srsReportDDMOverTemp;
	}

	public String getrsReportDDMOverTemp() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsReportDDMOverTemp was called");
		return m_srsReportDDMOverTemp;
	}

	public ValueDescriptor[] getrsHighBWSeqFastWriteList() {
		return m_vdrsHighBWSeqFastWrite;
	}

	public void setrsHighBWSeqFastWrite(String srsHighBWSeqFastWrite)
	                     		throws IllegalUserDataException {
		m_srsHighBWSeqFastWrite = srsHighBWSeqFastWrite;
	}

	public String getrsHighBWSeqFastWrite() {
		return m_srsHighBWSeqFastWrite;
	}

	public void setrsCuThreshold(String srsCuThreshold)
	                     		throws IllegalUserDataException {
		m_srsCuThreshold = srsCuThreshold;
	}

	public String getrsCuThreshold() {
		return m_srsCuThreshold;
	}

	public void setrsDeviceThreshold(String srsDeviceThreshold)
	                     		throws IllegalUserDataException {
		m_srsDeviceThreshold = srsDeviceThreshold;
	}

	public String getrsDeviceThreshold() {
		return m_srsDeviceThreshold;
	}

	public void setrsMediaThreshold(String srsMediaThreshold)
	                     		throws IllegalUserDataException {
	   m_srsMediaThreshold = srsMediaThreshold;
	}

	public String getrsMediaThreshold() {
		return m_srsMediaThreshold;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Two failure kinds get two messages. A field still holding "Error" makes validateData()
	 * return " ", which gives the generic message. A field edited to a non-integer is listed by
	 * name. Example: Cu threshold typed as "12a" is not "Error", so validateInt() appends "Cu
	 * Threshold" and errorCount becomes 1, and the message ends with that name.
	 */
	public void verifyChanges() throws IllegalUserDataException {
		
		String errorString = validateData();
		
		IllegalUserDataException ex = null;
		
		if (errorString != null)
		{
			ex = new IllegalUserDataException("Please enter valid values in the 'Error' fields");
		}
		else if (errorCount > 0)
		{
			String errString = "Please enter valid values in the following fields : \n" + 
							errors.toString();
			
			ex = new IllegalUserDataException(errString);
		}
		
		if (ex != null)
			throw ex;
	}

	/**
	 * Only traces entry and exit; the fields are filled in prepare() instead.
	 */
	public void load() {
		Trace.trace(TRACE_MASKT, "-> " + "ControlSwitchesBean.load");
		Trace.trace(TRACE_MASKT, "<- " + "ControlSwitchesBean.load");
	}

	public void save() {
	}

	public void panelAction(TaskActionEvent event) {
		// Each branch compares this element name with a fixed button name; a name matching none of
		// them does nothing.
		String button = event.getElementName();
		
		if (button.equals("cancel_button")) {
			Trace.trace(TRACE_MASKT, "Cancel button was pushed.");
			this.dispose();
		}
		else if (button.equals("help_button"))
		{
		    LaunchInfoCenterActionListener help = null;
			// Any exception from getLauncher() is dropped, so help stays null and the null branch
			// prints a line to standard output.
			try {
				help = InfoCenterActionDisplayInfo.getLauncher();
			} catch (Exception e) {
			}
			
			if (help == null) {
				System.out.println("Help Launcher is null");
			} else {
				help.launchKey("EnableDisableControlSwitchesPanelHelpKey");
			}
		}
		else if (button.equals("refresh_button")) {
			// Refresh posts a map that holds only the button name, under the same "ReturnMap" key
			// the constructor reads.
			PanelTaskletRequest ptReq = new PanelTaskletRequest();
			HashMap hm = new HashMap();
			hm.put("Button", button);
			ptReq.setData("ReturnMap", hm);
			this.postTaskletRequest(ptReq);
		}
		else if (button.equals("enable_button")) {
			PanelTaskletRequest ptReq = new PanelTaskletRequest();
			HashMap hm = new HashMap();
			
			// Called before verifyChanges(), which reads the m_srs fields, so the panel's edits
			// must be stored into the bean first.
			_utm.storeAllElements();
			
			try
			{
			    // If this throws, nothing below runs and no request is posted.
			    verifyChanges();  
			    hm.put("Button", button);
				
			    // Switch fields go through getResponseString() back to "1"/"0". The integer and
			    // MaxLSS fields are sent as the strings held in the bean.
			    hm.put("rsCuirSupport", getResponseString(m_srsCuirSupport));
			    hm.put("rsAllowLowerRPM", getResponseString(m_srsAllowLowerRPM));
				hm.put("rsAs400LunSN", m_srsAs400LunSN);
				hm.put("rsFastCheck1Recovery", getResponseString(m_srsFastCheck1Recovery));
				hm.put("rsFcAccessControl", m_srsFcAccessControl);
				hm.put("rsMaxLSSforCKD", m_srsMaxLSSforCKD);
				hm.put("rsMaxLSSforFB", m_srsMaxLSSforFB);
				hm.put("rsReportClusterOverTemp", getResponseString(m_srsReportClusterOverTemp));
				hm.put("rsReportDDMOverTemp", getResponseString(m_srsReportDDMOverTemp));
				hm.put("rsHighBWSeqFastWrite", getResponseString(m_srsHighBWSeqFastWrite));
				hm.put("rsCuThreshold", m_srsCuThreshold);
				hm.put("rsDeviceThreshold", m_srsDeviceThreshold);
				hm.put("rsMediaThreshold", m_srsMediaThreshold);
				
				ptReq.setData("ReturnMap", hm);
	            this.postTaskletRequest(ptReq);
			}
			catch (IllegalUserDataException ex)
			{
			   // Shows the exception text in a message dialog, then refreshes the panel from the
			   // bean; the user can correct the fields and press enable again.
			   new TaskMessage(_utm, ex.getMessage(), "Invalid Data Error", 1,
					    	          null, null).invoke();
			    
			   _utm.refreshAllElements();
			}

		}
	}

	/**
	 * Order matters: the fields must be loaded before refreshAllElements() pushes them to the
	 * panel, and _utm is set here for later use by panelAction().
	 */
	public void prepare() {
		
		setmtms((String)_hm.get("mtms"));
		loadTable();
		_utm = this.getUserTaskManager();
		_utm.refreshAllElements();
		
	}
	
	/**
	 * Each switch is converted with getDisplayString() and given a choice list. The list gains an
	 * "Error" entry, and the field is forced to "Error", when the incoming value is not "0" or
	 * "1". Integer fields go through validateInt() with recording off, so load problems do not add
	 * to errors. An exception stops the load and leaves later fields unset.
	 */
	private void loadTable()
	{
		Trace.trace(TRACE_MASKT, "-> ControlSwitchesBean.loadTable()");
		
		try 
		{
			String rsTemp = (String)_hm.get("rsAllowLowerRPM");
			m_srsAllowLowerRPM = getDisplayString(rsTemp);
						
		    // Example: "1" gives field "true" and a two-entry list; "2" gives "Error" and a
		    // three-entry list; a missing key gives null from getDisplayString(), which this else
		    // branch replaces with "Error".
		    if ((rsTemp != null) && ((rsTemp.equals("0")) || (rsTemp.equals("1"))))
		    {
		    	m_vdrsAllowLowerRPM = new ValueDescriptor[2];
		    	m_vdrsAllowLowerRPM[0] = new ValueDescriptor("0","false");
		    	m_vdrsAllowLowerRPM[1] = new ValueDescriptor("1","true");
		    }
		    else
		    {
		    	m_vdrsAllowLowerRPM = new ValueDescriptor[3];
		    	m_vdrsAllowLowerRPM[0] = new ValueDescriptor("0","false");
		    	m_vdrsAllowLowerRPM[1] = new ValueDescriptor("1","true");
		    	m_vdrsAllowLowerRPM[2] = new ValueDescriptor("6","Error");    	
		    	m_srsAllowLowerRPM = "Error";
		    }
		    
			rsTemp = (String)_hm.get("rsAs400LunSN");
			m_srsAs400LunSN = validateInt(rsTemp,false,null);
					    
			rsTemp = (String)_hm.get("rsCuirSupport");
			m_srsCuirSupport = getDisplayString(rsTemp);
										
		    if ((rsTemp != null) && ((rsTemp.equals("0")) || (rsTemp.equals("1"))))
		    {
		    	m_vdrsCuirSupport = new ValueDescriptor[2];
		    	// Each switch uses its own pair of descriptor values, while the labels "false" and
		    	// "true" match the display strings held in the field.
		    	m_vdrsCuirSupport[0] = new ValueDescriptor("2","false");
		    	m_vdrsCuirSupport[1] = new ValueDescriptor("3","true");		    	
		    }
		    else
		    {
		    	m_vdrsCuirSupport = new ValueDescriptor[3];
		    	m_vdrsCuirSupport[0] = new ValueDescriptor("2","false");
		    	m_vdrsCuirSupport[1] = new ValueDescriptor("3","true");
		    	m_vdrsCuirSupport[2] = new ValueDescriptor("7","Error");    	
		    	m_srsCuirSupport = "Error";
		    }
			
			rsTemp = (String)_hm.get("rsFastCheck1Recovery");
			m_srsFastCheck1Recovery = getDisplayString(rsTemp);
			
		    if ((rsTemp != null) && ((rsTemp.equals("0")) || (rsTemp.equals("1"))))
		    {
		    	m_vdrsFastCheck1Recovery = new ValueDescriptor[2];
		    	m_vdrsFastCheck1Recovery[0] = new ValueDescriptor("4","false");
		    	m_vdrsFastCheck1Recovery[1] = new ValueDescriptor("5","true");
		    }
		    else
		    {
		    	m_vdrsFastCheck1Recovery = new ValueDescriptor[3];
		    	m_vdrsFastCheck1Recovery[0] = new ValueDescriptor("4","false");
		    	m_vdrsFastCheck1Recovery[1] = new ValueDescriptor("5","true");
		    	m_vdrsFastCheck1Recovery[2] = new ValueDescriptor("8","Error");
		    	m_srsFastCheck1Recovery = "Error";
		    }
		    
		    rsTemp = (String)_hm.get("rsFcAccessControl");
			m_srsFcAccessControl = validateInt(rsTemp,false,null);
						
			// No conversion and no "Error" substitute here: a missing key leaves null, which is
			// put into the map as null on enable.
			m_srsMaxLSSforCKD = (String)_hm.get("rsMaxLSSforCKD");
			
			m_srsMaxLSSforFB = (String)_hm.get("rsMaxLSSforFB");
			
			rsTemp = (String)_hm.get("rsReportClusterOverTemp");
			m_srsReportClusterOverTemp = getDisplayString(rsTemp);
			
		    if ((rsTemp != null) && ((rsTemp.equals("0")) || (rsTemp.equals("1"))))
		    {
		    	m_vdrsReportClusterOverTemp = new ValueDescriptor[2];
		    	m_vdrsReportClusterOverTemp[0] = new ValueDescriptor("12","false");
		    	m_vdrsReportClusterOverTemp[1] = new ValueDescriptor("13","true");
		    }
		    else
		    {
		    	m_vdrsReportClusterOverTemp = new ValueDescriptor[3];
		    	m_vdrsReportClusterOverTemp[0] = new ValueDescriptor("12","false");
		    	m_vdrsReportClusterOverTemp[1] = new ValueDescriptor("13","true");
		    	m_vdrsReportClusterOverTemp[2] = new ValueDescriptor("9","Error");
		    	m_srsReportClusterOverTemp = "Error";
		    }
		    
		    
			rsTemp = (String)_hm.get("rsReportDDMOverTemp");
			m_srsReportDDMOverTemp = getDisplayString(rsTemp);
			
		    if ((rsTemp != null) && ((rsTemp.equals("0")) || (rsTemp.equals("1"))))
		    {
		    	m_vdrsReportDDMOverTemp = new ValueDescriptor[2];
		    	m_vdrsReportDDMOverTemp[0] = new ValueDescriptor("14","false");
		    	m_vdrsReportDDMOverTemp[1] = new ValueDescriptor("15","true");
		    }
					
		    else
		    {
		    	m_vdrsReportDDMOverTemp = new ValueDescriptor[3];
		    	m_vdrsReportDDMOverTemp[0] = new ValueDescriptor("14","false");
		    	m_vdrsReportDDMOverTemp[1] = new ValueDescriptor("15","true");
		    	m_vdrsReportDDMOverTemp[2] = new ValueDescriptor("10","Error");
		    	m_srsReportDDMOverTemp = "Error";
		    }
			
		    
			rsTemp = (String)_hm.get("rsHighBWSeqFastWrite");
			m_srsHighBWSeqFastWrite = getDisplayString(rsTemp);
			
		    if ((rsTemp != null) && ((rsTemp.equals("0")) || (rsTemp.equals("1"))))
		    {
		    	m_vdrsHighBWSeqFastWrite = new ValueDescriptor[2];
		    	m_vdrsHighBWSeqFastWrite[0] = new ValueDescriptor("16","false");
		    	m_vdrsHighBWSeqFastWrite[1] = new ValueDescriptor("17","true");
		    
		    }
		    else
		    {
		    	m_vdrsHighBWSeqFastWrite = new ValueDescriptor[3];
		    	m_vdrsHighBWSeqFastWrite[0] = new ValueDescriptor("16","false");
		    	m_vdrsHighBWSeqFastWrite[1] = new ValueDescriptor("17","true");
		    	m_vdrsHighBWSeqFastWrite[2] = new ValueDescriptor("18","Error");
		    	m_srsHighBWSeqFastWrite = "Error";
		    }
		    
			rsTemp = (String)_hm.get("rsCuThreshold");
			m_srsCuThreshold = validateInt(rsTemp,false,null);
			
			rsTemp = (String)_hm.get("rsDeviceThreshold");
			m_srsDeviceThreshold = validateInt(rsTemp,false,null);
			
			rsTemp = (String)_hm.get("rsMediaThreshold");
			m_srsMediaThreshold = validateInt(rsTemp,false,null);
		}
		catch (Exception ex)
		{
			Trace.trace(TRACE_MASKF, "***** " + "ControlSwitchesBean.loadTable" + 
					" Exception *****" + ex);
		}

		Trace.trace(TRACE_MASKT, "<- ControlSwitchesBean.loadTable()");
	}

	/**
	 * Completion of a launched task needs no action here beyond the trace.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent event) {
		Trace.trace(TRACE_MASKT, "<- " + "ControlSwitchesBean.taskCompleted");
	}
	
	/**
	 * Do some error checking before the data is sent off
	 */
	public String validateData()
	{

			// A field holding "Error" returns " " at once and skips the integer checks below. A
			// field left null by a failed load throws NullPointerException from equals().
			if (m_srsAllowLowerRPM.equals("Error") || 
				m_srsCuirSupport.equals("Error") ||
				m_srsFastCheck1Recovery.equals("Error") ||
				m_srsReportClusterOverTemp.equals("Error") ||
				m_srsReportDDMOverTemp.equals("Error") ||
				m_srsHighBWSeqFastWrite.equals("Error") ||
				m_srsCuThreshold.equals("Error") ||
				m_srsDeviceThreshold.equals("Error") ||
				m_srsMediaThreshold.equals("Error") || 
				m_srsAs400LunSN.equals("Error") ||
				m_srsFcAccessControl.equals("Error"))
				return " ";
	
			// Cleared on every pass, so names found on an earlier press are not reported again.
			errorCount = 0;
			errors = new StringBuffer();
			
			// The return values are ignored; only the names and count recorded in errors and
			// errorCount are used.
			validateInt(m_srsCuThreshold,true,"Cu Threshold");
			validateInt(m_srsDeviceThreshold,true,"Device threshold");
			validateInt(m_srsMediaThreshold,true,"Media Threshold");
			validateInt(m_srsAs400LunSN,true,"As 400 Lun Serial Suffix Number");
			validateInt(m_srsFcAccessControl,true,"Fc Access Control");
			
			return null;
	}
	
	/**
	 * Returns s unchanged when Integer.parseInt accepts it, else "Error". Example: "007" returns
	 * "007". "12a" or "3000000000" (beyond int range) return "Error" and, when TrueFalse is set,
	 * append fieldName and a newline and increment errorCount. A null s returns "Error" without
	 * recording anything.
	 */
	public String validateInt (String s, boolean TrueFalse, String fieldName)
	{
		if (s == null)
			return "Error";

		try {
			Integer.parseInt(s);
			return s;
		}
		catch (NumberFormatException e)
		{
			if (TrueFalse)
			{
				errors.append(fieldName+"\n");
				errorCount++;
			}
		}

		return "Error";
	}
	
	/**
	 * Return a string suitable for displaying
	 * in the gui.  Should start as 0 or 1 but
	 * let's not fail for any reason
	 */
	protected String getDisplayString(String s)
	{
		// A null input returns null, which loadTable() then overwrites with "Error".
		String retVal = null;
		
		if (s != null)
		{
			if (s.equals("0"))
				retVal = "false";
			else if (s.equals("1"))
				retVal = "true";
			else
				retVal = "Error";
		}
		
		return retVal;
	}

	/**
	 * Return a string for the hash map.  combo
	 * box selections => false/true.  Make hash
	 * map in terms of "0" or "1".
	 */
	protected String getResponseString(String s)
	{
		// Only the exact text "true" gives "1"; "false", "Error" or "True" all give "0". A null
		// argument throws NullPointerException.
		String retVal = null;
		
		if (s.equals("true"))
			retVal = "1";
		else
			retVal = "0";
		
		return retVal;
	}
}
