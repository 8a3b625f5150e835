/*
 * Holds the settings of a control-switches panel and passes them between a tasklet's returned map
 * and the panel's elements. The constructor keeps the inner map stored under "ReturnMap" and
 * traces each of its entries. prepare then copies those entries into string fields, builds fixed
 * choice arrays, registers this bean with the user task manager and refreshes every element. The
 * panel reads and writes the fields through the paired get and set methods, and the get...List
 * methods supply the choice arrays. On any button except cancel, panelAction packs the current
 * values into a new "ReturnMap" and posts it as a tasklet request.
 */
package com.ibm.esshmc.gui.databean;

import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

/**
 * Acts as the panel's bean and as a completion listener for seven of its elements, registered in
 * prepare; the completion callback only traces.
 */
public class ControlSwitchesBean extends PanelBean implements
		TaskNotifyCompleteListener { 
	
	/**
	 * Read from the "mtms" entry in prepare; unlike the other strings, panelAction never sends it
	 * back.
	 */
	private String	m_smtms;
	private String	m_srsCuirSupport;
	/**
	 * Each choice array like this stays null until loadTable runs from prepare, so its List getter
	 * returns null before then.
	 */
	private ValueDescriptor[] m_vdrsCuirSupport;
	private String	m_srsAllowLowerRPM;
	private ValueDescriptor[] m_vdrsAllowLowerRPM;
	/**
	 * This string and m_srsFcAccessControl have no choice array and no completion listener; they
	 * are only copied in from the map and sent back out.
	 */
	private String	m_srsAs400LunSN;
	private String	m_srsFastCheck1Recovery;
	private ValueDescriptor[] m_vdrsFastCheck1Recovery;
	private String	m_srsFcAccessControl;
	private String	m_srsMaxLSSforCKD;
	private ValueDescriptor[] m_vdrsMaxLSSforCKD;
	private String	m_srsMaxLSSforFB;
	private ValueDescriptor[] m_vdrsMaxLSSforFB;
	private String	m_srsReportClusterOverTemp;
	private ValueDescriptor[] m_vdrsReportClusterOverTemp;
	private String	m_srsReportDDMOverTemp;
	private ValueDescriptor[] m_vdrsReportDDMOverTemp;

	/**
	 * The T mask traces method entry and exit, and the F mask traces the exception caught in
	 * loadTable.
	 */
	private static final String TRACE_MASKT="EGUIESBT";
	private static final String TRACE_MASKF="EGUIESBF";
	private static final String TRACE_MASKD="EGUIESBD";
	/**
	 * Inner map taken from the constructor argument; prepare and loadTable read their starting
	 * values from it, so it must be set before they run.
	 */
	private HashMap _hm;
	/**
	 * Set in prepare and null until then.
	 */
	private UserTaskManager _utm = null;
	
	
	/**
	 * Precondition: map must hold a HashMap under "ReturnMap". Otherwise _hm is null, or the cast
	 * fails, and the first trace of an entry throws. Only tracing happens here; the fields are
	 * filled later in prepare.
	 */
	public ControlSwitchesBean(HashMap map) {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean constructor was called");
		_hm = (HashMap)map.get("ReturnMap");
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
		
	}
	
	/**
	 * Each setter stores the value exactly as given, with no checking, so null or any string is
	 * accepted; verifyChanges adds no validation either.
	 */
	public void setmtms(String mtms) throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setmtms was called");
		m_smtms = mtms;
	}
	public String getmtms() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getmtms was called");
		return m_smtms;
	}
	
	/**
	 * Returns the field itself, so a caller holding the array sees the one loadTable builds on its
	 * next call only after asking again.
	 */
	public ValueDescriptor[] getrsAllowLowerRPMList() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsAllowLowerRPMList was called");
		return m_vdrsAllowLowerRPM;
	}	
	public void setrsAllowLowerRPM(String srcAllowLowerRPM) 
		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsAllowLowerRPMList was called");
		m_srsAllowLowerRPM = srcAllowLowerRPM;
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
	public ValueDescriptor[] getrsMaxLSSforCKDList() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsMaxLSSforCKDList was called");
		return m_vdrsMaxLSSforCKD;
	}	
	public void setrsMaxLSSforCKD(String srsMaxLSSforCKD) 
		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsMaxLSSforCKD was called");
		m_srsMaxLSSforCKD = srsMaxLSSforCKD;
	}	
	public String getrsMaxLSSforCKD() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsMaxLSSforCKD was called");
		return m_srsMaxLSSforCKD;
	}
	public ValueDescriptor[] getrsMaxLSSforFBList() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsMaxLSSforFBList was called");
		return m_vdrsMaxLSSforFB;
	}	
	public void setrsMaxLSSforFB(String srsMaxLSSforFB) 
		throws IllegalUserDataException {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean setrsMaxLSSforFB was called");
		m_srsMaxLSSforFB = srsMaxLSSforFB;
	}	
	public String getrsMaxLSSforFB() {
		Trace.trace(TRACE_MASKT, "ControlSwitchesBean getrsMaxLSSforFB was called");
		return m_srsMaxLSSforFB;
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
	/**
	 * Returns null, so the bean offers no capabilities object.
	 */
	public Capabilities getCapabilities() {
		return null;
	}


	/**
	 * Empty, so every change the panel makes is accepted without checks.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}


	/**
	 * Loads nothing itself; the values are loaded in prepare through loadTable.
	 */
	public void load() {
		Trace.trace(TRACE_MASKT, "-> ControlSwitchesBean.load");
		
		Trace.trace(TRACE_MASKT, "<- ControlSwitchesBean.load");
	}

	/**
	 * Only traces entry; values leave the bean through panelAction instead.
	 */
	public void save() {
		Trace.trace(TRACE_MASKT, "-> ControlSwitchesBean.save");
	}
	
	/**
	 * With element name "cancel_button", the bean is disposed and nothing is posted. Any other
	 * name, including one this code does not list, posts a request that carries the name under
	 * "Button".
	 */
	public void panelAction(TaskActionEvent event) {
		Trace.trace(TRACE_MASKT, "-> ControlSwitchesBean.panelAction");
		String button = event.getElementName();
		if (button.equals("cancel_button")) {
			Trace.trace(TRACE_MASKT, "Cancel button was pushed.");
			dispose();
			return;
		}
		// The reply uses the same entry keys that loadTable reads and sits under the same
		// "ReturnMap" key the constructor reads. The values are whatever the setters last stored,
		// or null where a key was missing.
		PanelTaskletRequest ptreq = new PanelTaskletRequest();
		HashMap hm = new HashMap();
		hm.put("Button", button);
		hm.put("rsCuirSupport",m_srsCuirSupport);
		hm.put("rsAllowLowerRPM",m_srsAllowLowerRPM);
		hm.put("rsAs400LunSN",m_srsAs400LunSN);
		hm.put("rsFastCheck1Recovery",m_srsFastCheck1Recovery);
		hm.put("rsFcAccessControl",m_srsFcAccessControl);
		hm.put("rsMaxLSSforCKD",m_srsMaxLSSforCKD);
		hm.put("rsMaxLSSforFB",m_srsMaxLSSforFB);
		hm.put("rsReportClusterOverTemp",m_srsReportClusterOverTemp);
		hm.put("rsReportDDMOverTemp",m_srsReportDDMOverTemp);
		ptreq.setData("ReturnMap", hm);
		postTaskletRequest(ptreq);
		Trace.trace(TRACE_MASKT, "<- ControlSwitchesBean.panelAction");
	}

	
	/**
	 * Order matters: mtms, every switch field and every choice array are filled before listeners
	 * are added and before refreshAllElements, so the refresh sees loaded values rather than
	 * nulls.
	 */
	public void prepare() {
		Trace.trace(TRACE_MASKT, "-> ControlSwitchesBean.prepare");
		setmtms((String)_hm.get("mtms"));
		loadTable();
		
		// Registers for task actions on the panel and for completion on seven of the nine switch
		// elements; rsAs400LunSN and rsFcAccessControl get no completion listener.
		_utm = getUserTaskManager();
        _utm.addTaskActionListener(this);
        _utm.addTaskNotifyCompleteListener(this, "rsAllowLowerRPM" );
        _utm.addTaskNotifyCompleteListener(this, "rsCuirSupport" );
        _utm.addTaskNotifyCompleteListener(this,"rsFastCheck1Recovery" );
        _utm.addTaskNotifyCompleteListener(this,"rsMaxLSSforCKD" );
        _utm.addTaskNotifyCompleteListener(this,"rsMaxLSSforFB" );
        _utm.addTaskNotifyCompleteListener(this, "rsReportClusterOverTemp" );
        _utm.addTaskNotifyCompleteListener(this, "rsReportDDMOverTemp" );
       
		// Makes the panel re-read every element through the getters, now that loadTable has filled
		// them.
		_utm.refreshAllElements();
		Trace.trace(TRACE_MASKT, "<- ControlSwitchesBean.prepare()");
	}
	
	
	/**
	 * Reads each switch value from _hm as-is, so a missing key leaves that field null, and builds
	 * the choice arrays anew on every call. Each ValueDescriptor gets a first string that counts
	 * up from "0" to "15" across all the lists. Its second string comes from the list's own set:
	 * "0" and "1" for the five two-entry lists, and "1", "6" and "18" for the two three-entry
	 * lists.
	 */
	private void loadTable(){
		Trace.trace(TRACE_MASKT, "-> ControlSwitchesBean.loadTable()");
		try{
			
		
			m_srsAllowLowerRPM = (String)_hm.get("rsAllowLowerRPM");
			m_vdrsAllowLowerRPM = new ValueDescriptor[2];
			m_vdrsAllowLowerRPM[0] = new ValueDescriptor("0","0");
			m_vdrsAllowLowerRPM[1] = new ValueDescriptor("1","1");
			
			m_srsAs400LunSN = (String)_hm.get("rsAs400LunSN");
			
			m_srsCuirSupport = (String)_hm.get("rsCuirSupport");
			m_vdrsCuirSupport = new ValueDescriptor[2];
			m_vdrsCuirSupport[0] = new ValueDescriptor("2","0");
			m_vdrsCuirSupport[1] = new ValueDescriptor("3","1");
			
			m_srsFastCheck1Recovery = (String)_hm.get("rsFastCheck1Recovery");
			m_vdrsFastCheck1Recovery = new ValueDescriptor[2];
			m_vdrsFastCheck1Recovery[0] = new ValueDescriptor("4","0");
			m_vdrsFastCheck1Recovery[1] = new ValueDescriptor("5","1");
			
			m_srsFcAccessControl = (String)_hm.get("rsFcAccessControl");
			
			m_srsMaxLSSforCKD = (String)_hm.get("rsMaxLSSforCKD");
			m_vdrsMaxLSSforCKD = new ValueDescriptor[3];
			m_vdrsMaxLSSforCKD[0] = new ValueDescriptor("6","1");
			m_vdrsMaxLSSforCKD[1] = new ValueDescriptor("7","6");
			m_vdrsMaxLSSforCKD[2] = new ValueDescriptor("8","18");
			
			m_srsMaxLSSforFB = (String)_hm.get("rsMaxLSSforFB");
			m_vdrsMaxLSSforFB = new ValueDescriptor[3];
			m_vdrsMaxLSSforFB[0] = new ValueDescriptor("9","1");
			m_vdrsMaxLSSforFB[1] = new ValueDescriptor("10","6");
			m_vdrsMaxLSSforFB[2] = new ValueDescriptor("11","18");
			
			m_srsReportClusterOverTemp = (String)_hm.get("rsReportClusterOverTemp");
			m_vdrsReportClusterOverTemp = new ValueDescriptor[2];
			m_vdrsReportClusterOverTemp[0] = new ValueDescriptor("12","0");
			m_vdrsReportClusterOverTemp[1] = new ValueDescriptor("13","1");
			
			m_srsReportDDMOverTemp = (String)_hm.get("rsReportDDMOverTemp");
			m_vdrsReportDDMOverTemp = new ValueDescriptor[2];
			m_vdrsReportDDMOverTemp[0] = new ValueDescriptor("14","0");
			m_vdrsReportDDMOverTemp[1] = new ValueDescriptor("15","1");
			
			
		
		}catch(Exception e){
			Trace.trace(TRACE_MASKF,"***** ControlSwitchesBean.loadTable Exception *****"+e);
		}
		Trace.trace(TRACE_MASKT, "<- ControlSwitchesBean.loadTable()");
	}
	
	/**
	 * Runs for completions on the seven elements registered in prepare and does nothing beyond
	 * tracing.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent event) {
        Trace.trace(TRACE_MASKT, "<- ControlSwitchesBean.taskCompleted" );
    }
}
