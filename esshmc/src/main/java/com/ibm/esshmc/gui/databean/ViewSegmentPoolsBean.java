/*
 * Backs a panel that lists segment pools for a selected SFI and rank group, both taken from the
 * constructor's map. prepare() must run first: it fetches the task manager, fills the list and
 * selection fields, disables both the View Properties and View Ranks buttons, registers for list
 * box notifications and refreshes. Each notification reaches taskCompleted(), which enables or
 * disables both buttons together depending on whether a pool is selected. panelAction() sends
 * either view button as one shared request shape, and handles Previous, Exit and Help.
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
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

public class ViewSegmentPoolsBean extends PanelBean implements TaskNotifyCompleteListener {

	/**
	 * Assigned only in prepare(), so taskCompleted() and panelAction() depend on prepare() having
	 * run first.
	 */
	private transient UserTaskManager _utm;
	/**
	 * Input map read only by setSegmentPoolsListBoxData(), using the keys "segmentPoolsList",
	 * "selectedSfi" and "type".
	 */
	private HashMap _map;

	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";

	public static final String PANEL_ID = "SegmentPoolsListPanel";

	private String m_sSelectedSfiBox; //Selected Sfi
	/**
	 * Filled from the map's "type" entry, so it is null when that key is absent.
	 */
	private String m_sSelectedRankGroupBox;  //Selected Rank Group
	private String m_sSegmentPoolsListBox;
	/**
	 * Stays null if the map has no pool list or the list is empty.
	 */
	private ValueDescriptor[] m_vdSegmentPoolsListBox; //Segment pools list

	public ViewSegmentPoolsBean(HashMap map) {
		if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "-->ViewSegmentPoolsBean(HashMap)");
		_map = map;
		if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "<--ViewSegmentPoolsBean(HashMap)");
	}

	public void setSelectedSfiBox(String sSelectedSfiBox) throws IllegalUserDataException {
		m_sSelectedSfiBox = sSelectedSfiBox;
	}

	public String getSelectedSfiBox() {
		return m_sSelectedSfiBox;
	}

	public void setSelectedRankGroupBox(String sSelectedRankGroupBox) throws IllegalUserDataException {
		m_sSelectedRankGroupBox = sSelectedRankGroupBox;
	}

	public String getSelectedRankGroupBox() {
		return m_sSelectedRankGroupBox;
	}

	public ValueDescriptor[] getSegmentPoolsListBoxList() {
		return m_vdSegmentPoolsListBox;
	}

	public void setSegmentPoolsListBox(String sSegmentPoolsListBox) throws IllegalUserDataException {
		m_sSegmentPoolsListBox = sSegmentPoolsListBox;
	}

	public String getSegmentPoolsListBox() {
		return m_sSegmentPoolsListBox;
	}

	public Capabilities getCapabilities() {
		return null;
	}

	public void verifyChanges() throws IllegalUserDataException {
	}

	public void load() {
	}

	public void save() {
	}

	public void prepare() {
		if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "-->ViewSegmentPoolsBean.prepare()");
		_utm = getUserTaskManager();
		// Data is loaded before the refresh so the panel shows it.
		setSegmentPoolsListBoxData();
		// Both view buttons start disabled until taskCompleted() sees a selection.
		_utm.setEnabled("ViewProperties_button", false);
		_utm.setEnabled("ViewRanks_button", false);
		_utm.addTaskNotifyCompleteListener(this, "SegmentPoolsListBox");
		_utm.refreshAllElements();
		if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "<--ViewSegmentPoolsBean.prepare()");
	}

	public void taskCompleted(TaskNotifyCompleteEvent taskNotifyCompleteEvent) {
		if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "--> ViewSegmentPoolsBean.taskCompleted()");
		String sListItem = getSegmentPoolsListBox();
		Trace.trace(TRACE_MASKT, "Item selected is : " + sListItem);
		// A null selection turns off both buttons; any non-null value turns both on.
		if (sListItem == null) {
			_utm.setEnabled("ViewProperties_button", false);
			_utm.setEnabled("ViewRanks_button", false);
		} else {
			_utm.setEnabled("ViewProperties_button", true);
			_utm.setEnabled("ViewRanks_button", true);
		}
		if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "<-- ViewSegmentPoolsBean.taskCompleted()");
	}

	public void panelAction(TaskActionEvent event) {
		PanelTaskletRequest request = null;
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "-> ViewSegmentPoolsBean.panelAction() ");
		String elementName = event.getElementName();
		if (   (elementName.equals("ViewProperties_button"))
		    || (elementName.equals("ViewRanks_button")) ) {
			// Both view buttons share one request, and the pressed button's name travels both in
			// the panel map and as the request's "button" value so the receiver can tell them
			// apart.
			_utm.storeElement("SegmentPoolsListBox");
			request = new PanelTaskletRequest();
			String sSelectedSegmentPool = getSegmentPoolsListBox();
			HashMap map = new HashMap();
			map.put("selectedSfi", m_sSelectedSfiBox);
			map.put("currentPanelId", PANEL_ID);
			map.put("selectedSegmentPool", sSelectedSegmentPool);
			map.put("rankGroup", m_sSelectedRankGroupBox);
			map.put("button", elementName);
			// Only View Properties adds the "segmentpool" type tag; for View Ranks the map has no
			// "type" entry.
			if (elementName.equals("ViewProperties_button")) {
				map.put("type", "segmentpool");
			}
			request.setData("button", elementName);
			// Unlike the SCSI panel, the panel id is also set directly on the request as well as
			// inside the map.
			request.setData("currentPanelId", PANEL_ID);
			request.setData("panelData", map);
			postTaskletRequest(request);
		}
		else if (elementName.equals("Previous_button")) {
			request = new PanelTaskletRequest();
			request.setData("button", "Previous_button");
			postTaskletRequest(request);
		}
		else if (elementName.equals("Exit_button")) {
			// Exit posts no request and only disposes the panel.
			dispose();
		}
		else if (elementName.equals("Help_button")) {
			LaunchInfoCenterActionListener launcher = null;
			try {
				launcher = InfoCenterActionDisplayInfo.getLauncher();
			} catch (Exception ex) {
				System.out.println(ex);
			}
			if (launcher == null) {
				System.out.println("Help Launcher is null");
			} else {
				launcher.launchKey("SegmentPoolsListpanelHelpKey");
			}
			// Help returns early, skipping the exit trace below.
			return;
		}
		else {
			if (1 <= Trace.LEVEL) Trace.trace( TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
		}
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- ViewSegmentPoolsBean.panelAction()");

	}

	/**
	 * Builds the pool list entries, sets the SFI with a "not found" fallback so it is never null,
	 * and reads the rank group, which may stay null.
	 */
	public void setSegmentPoolsListBoxData() {
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "--> ViewSegmentPoolsBean.setSegmentPoolsListBoxData()");
		String[] segmentPoolsList = null;
		if (_map != null) segmentPoolsList = (String[])_map.get("segmentPoolsList");
		if (segmentPoolsList != null) {
			// An empty array leaves any earlier list unchanged.
			if (segmentPoolsList.length > 0) {
				int size = segmentPoolsList.length;
				ValueDescriptor[] values = new ValueDescriptor[size];
				String item = "Item";
				for (int i = 0; i < size; i++) {
					// Keys are "Item" plus the index, so ["s0","s1"] becomes ("Item0","s0") and
					// ("Item1","s1"); a null element throws NullPointerException.
					values[i] = new ValueDescriptor(item + i, segmentPoolsList[i].toString());
				}
				m_vdSegmentPoolsListBox = values;
			}
		}
		String sfiStr = (_map != null) ? (String)_map.get("selectedSfi") : null;
		if (sfiStr != null) {
			m_sSelectedSfiBox = sfiStr;
		} else {
			m_sSelectedSfiBox = "not found";
		}
		m_sSelectedRankGroupBox = (_map != null) ? (String)_map.get("type") : null;
		if (1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT, "<-- ViewSegmentPoolsBean.setSegmentPoolsListBoxData()");
	}

}
