package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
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
 * Panel bean that lists the DA names given in the map passed in and posts the mapped DA of the
 * single selection when GenerateDA_button is pressed.
 */
public class DAStateSavesBean extends PanelBean implements TaskNotifyCompleteListener {
	private transient UserTaskManager _utm;
	private HashMap _map;
	private String _selectedSfi;

	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";
	public static final String PANEL_ID = "DAStateSavesPanel";

	/**
	 * The map is expected to hold "daList" as a String[], "selectedSfi" as a String and "DAs" as a
	 * HashMap from DA name to mapped value.
	 */
	public DAStateSavesBean(HashMap map) {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->DAStateSavesBean(HashMap new)");
		this._map = map;
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--DAStateSavesBean(HashMap)");
	}

	private String m_sdaListBox;
	private ValueDescriptor[] m_vddaListBox;

	// daListBoxList : ValueDescriptor[]
	public void setdaListBoxList(ValueDescriptor[] vdlocation_list)
			throws IllegalUserDataException {
		m_vddaListBox = vdlocation_list;
	}

	public ValueDescriptor[] getdaListBoxList() {
		return m_vddaListBox;
	}

	// daListBox : String 
	public void setdaListBox(String sdaListBoxSelected)
			throws IllegalUserDataException {
		m_sdaListBox = sdaListBoxSelected;
	}

	public String getdaListBox() {
		return m_sdaListBox;
	}

	// getCapabilities
	public Capabilities getCapabilities() {
		return null;
	}

	// verifyChanges
	public void verifyChanges() throws IllegalUserDataException {
		return;
	}

	private String m_sSelectedSfiBox;

	// SelectedSfiBox : String 
	public void setSelectedSfiBox(String sSelectedSfi)
			throws IllegalUserDataException {
		m_sSelectedSfiBox = sSelectedSfi;
	}

	public String getSelectedSfiBox() {
		return m_sSelectedSfiBox;
	}

	public void load() {
		// Starts with an empty list so the list box never sees null before prepare() fills it from
		// the map.
		m_vddaListBox = new ValueDescriptor[0];
	}

	public void save() {
	}

	// prepare
	public void prepare() {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->DAStateSavesBean.prepare()");
		_utm = getUserTaskManager();
		// The list data must be set before refreshAllElements() below, or the panel shows the
		// empty list from load().
		setdaListBoxData();
		// A selection change in daListBox calls taskCompleted(), which is what turns the Generate
		// button on.
		_utm.addTaskNotifyCompleteListener(this, "daListBox");
		// Generate stays off until a DA is selected, so a request is never posted with a null
		// selection from the first display.
		_utm.setEnabled("GenerateDA_button", false);
		_utm.refreshAllElements();
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--DAStateSavesBean.prepare()");
		return;
	}

	public void panelAction(TaskActionEvent new_name) {
		Exception e = null;

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> DAStateSavesBean.panelAction() ");
		String button = new_name.getElementName();
		Trace.trace(TRACE_MASKT,
				"panelAction() -> button clicked is : " + button);
		//check which button is clicking
		if (button.equals("GenerateDA_button")) {
			// Copies the current list box selection into m_sdaListBox before getSelectedDas()
			// reads it.
			_utm.storeElement("daListBox");
			PanelTaskletRequest rq = new PanelTaskletRequest();
			String[] selectedDas = getSelectedDas();
			// The names are replaced by their values from the "DAs" map; a name missing from that
			// map becomes null in the array.
			selectedDas = getMappedDas(selectedDas);
			// send the selected daList in a HashMap
			HashMap hmap = new HashMap();
			hmap.put("selectedDas", selectedDas);
			hmap.put("currentPanelId", "DAStateSavesPanel");
			hmap.put("selectedSfi", _selectedSfi);
			rq.setData("button", button);
			rq.setData("panelData", hmap);
			postTaskletRequest(rq);
		} else if (button.equals("CancelGenerateDA_button")) {
			// empty panel data
			HashMap hmap = new HashMap();
			PanelTaskletRequest rq = new PanelTaskletRequest();
			rq.setData("button",button);
			rq.setData("panelData", hmap);
			postTaskletRequest(rq);
		} else if (button.equals("Help_button")) {
			LaunchInfoCenterActionListener launcher = null;
			try {
				launcher = InfoCenterActionDisplayInfo.getLauncher();
				if (launcher == null) {
					System.out.println(" -> help launcher is null");
				} else {
					launcher.launchKey("DAStateSavesHelpKey");
				}
			} catch (Exception helpException) {
				System.out.println(helpException);
			}
		} else {
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT,
						"Error: Invalid button attribute name in DDMStateSavesBean");
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DAStateSavesBean.panelAction()");
		return;
	}

	public void taskCompleted(TaskNotifyCompleteEvent evt) {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DAStateSavesBean.taskCompleted()");
		String selDa = getdaListBox();
		// A null selection keeps the Generate button disabled.
		if (selDa != null) {
			Trace.trace(TRACE_MASKT, "Selected das  : " + selDa);
			_utm.setEnabled("GenerateDA_button", true);
		} else {
			_utm.setEnabled("GenerateDA_button", false);
			Trace.trace(TRACE_MASKT, "No selction retrieved from da list");
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DAStateSavesBean.taskCompleted()");
		return;
	}

	/**
	 * This method is used to get all the selected DAs from the daList box.  
	 * It creates a String[] and returns the String[].It cannot have multiple 
	 * selections.It creates a String[] of just one element.
	 * 
	 * @return selected das
	 */
	public String[] getSelectedDas() {
		// The list box allows one selection only, so the array always has exactly one element,
		// which is null when nothing is selected.
		String[] selectedDas;
		selectedDas = new String[1];
		selectedDas[0] = getdaListBox();
		return selectedDas;
	}

	/**
	 * This method is used for setting the daList box with the array 
	 * of String objects representing the daList passed in the bean's map
	 *
	 */
	public void setdaListBoxData() {

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DAStateSavesBean.setLssListBoxData()");

		String[] daList = null;

		if (_map != null)
			daList = (String[]) _map.get("daList");
		// With no map, no "daList" entry or an empty list, the list box and the selected SFI keep
		// their earlier values.
		if (daList != null && daList.length > 0) {
			int size = daList.length;
			ValueDescriptor[] vdIds = new ValueDescriptor[size];
			String val = "Item";
			for (int i = 0; i < size; i++) {
				// The DA name is both the key and the shown text, so the selection can be looked
				// up in the "DAs" map.
				vdIds[i] = new ValueDescriptor(daList[i].toString(), daList[i].toString());
			}
			m_vddaListBox = vdIds;
			_selectedSfi = (String) _map.get("selectedSfi");
			m_sSelectedSfiBox = _selectedSfi;

		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DAStateSavesBean.setLssListBoxData()");

	}

	/**
	 * This method is used for getting the mapped DAs (i.e daUuids) for the
	 * given DA names from the "DAs" map
	 * @param daNames
	 * @return the mapped DAs, or null if no names were given
	 */
	public String[] getMappedDas(String[] daNames) {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DAStateSavesBean.getMappedDAs()");
		String[] daUuids = null;

		// Null or empty input returns null without looking at the map.
		if (daNames != null && daNames.length > 0) {
			daUuids = new String[daNames.length];
			// Assumes the bean map is present and holds "DAs"; otherwise this throws a
			// NullPointerException.
			HashMap daMap = (HashMap) _map.get("DAs");
			for (int i = 0; i < daNames.length; i++) {
				daUuids[i] = (String) daMap.get(daNames[i]);
			}
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DAStateSavesBean.getMappedDas()");
		return daUuids;
	}

}
