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
 * Backs the panel ViewVolumeGroupsListPanel.
 * This bean class is used to get values from the user and display them 
 */
public class ViewVolumeGroupsBean extends PanelBean implements TaskNotifyCompleteListener {

	/**
	 * Transient object in PanelBean
	 */
	private transient UserTaskManager _utm;
	/**
	 * Panel data passed to the constructor
	 */
	private HashMap _map;

	/**
	 * Debug Trace
	 */
	public static final String TRACE_MASKT = "ECASSFIT";
	/**
	 * Debug Trace
	 */
	public static final String TRACE_MASKF = "ECASSFIF";
	/**
	 * Debug Trace
	 */
	public static final String TRACE_MASKD = "ECASSFID";

	/**
	 * panel id
	 */
	public static final String PANEL_ID = "ViewVolumeGroupsListPanel";
	/**
	 * main label of the panel
	 */
	private String m_sMainLable;
	/**
	 * selected storage facility image
	 */
	private String m_sSelectedSfiBox;
	/**
	 * options of the volume groups list box
	 */
	private ValueDescriptor[] m_vdVolumeGroupsListBox;
	/**
	 * selection of volume groups list
	 */
	private String m_sVolumeGroupsListBox;

	/**
	 * ViewVolumeGroupsBean Constructor
	 *
	 * @param _map	panel data
	 */
	public ViewVolumeGroupsBean(HashMap _map) {

		// The constructor only keeps the panel data; the list boxes are filled later, in prepare.
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->ViewVolumeGroupsBean(HashMap)");
		this._map = _map;

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--ViewVolumeGroupsBean(HashMap)");
	}
	public void setMainLable(String sMainLable) throws IllegalUserDataException {
		m_sMainLable = sMainLable;
	}

	public String getMainLable()
	{
		return m_sMainLable;
	}
	public void setSelectedSfiBox(String sSelectedSfiBox) throws IllegalUserDataException {
		m_sSelectedSfiBox = sSelectedSfiBox;
	}

	public String getSelectedSfiBox()
	{
		return m_sSelectedSfiBox;
	}

	public void setVolumeGroupsListBox(String sVolumeGroupsListBox) throws IllegalUserDataException {
		m_sVolumeGroupsListBox = sVolumeGroupsListBox;
	}
	public ValueDescriptor[] getVolumeGroupsListBoxList(){
		return m_vdVolumeGroupsListBox;
	}
	public String getVolumeGroupsListBox()
	{
		return m_sVolumeGroupsListBox;
	}
	/**
	 * Returns the capabilities of the bean
	 *
	 * @return null
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * Verifies the panel values; nothing to verify.
	 */
	public void verifyChanges() throws IllegalUserDataException {
	}

	/**
	 * Nothing to load.
	 */
	public void load() {
	}

	/**
	 * Called when the values of the panel have to be saved; nothing to save.
	 */
	public void save() {

	}

	public void prepare() {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-->ViewVolumeGroupsBean.prepare()");

		_utm = getUserTaskManager();
		// The options and selected storage facility image must be set before refreshAllElements so
		// the first display shows them.
		setVolumeGrpListBoxData();
        // Selection changes in VolumeGroupsList come back through taskCompleted.
        _utm.addTaskNotifyCompleteListener(this, "VolumeGroupsList");
		// Both buttons need a selected volume group, so they start disabled until taskCompleted
		// sees one.
		_utm.setEnabled("ViewVolumeMapMask_button", false);
		_utm.setEnabled("ViewProperties_button", false);
        _utm.refreshAllElements();
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<--ViewVolumeGroupsBean.prepare()");

	}

	/**
	 * Provides Functionality to the elements of the panel
	 * Enables or disables the View Volume Map Mask and View Properties buttons
	 *
	 * @param event        tells  - which element of the panel has changed state.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent event) {
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "--> ViewVolumeGroupsBean.taskCompleted()");

		/**
		 * Following function takes the selection of the volume group list.
		 */
		String vg;
		vg = getVolumeGroupsListBox();
		Trace.trace(TRACE_MASKT,
			    new StringBuffer().append("Item selected is : ").append(vg).toString());
		// Only null disables the buttons; any non-null value, even an empty string, enables both.
		if (vg == null) {
			_utm.setEnabled("ViewVolumeMapMask_button", false);
			_utm.setEnabled("ViewProperties_button", false);
		} else {
			_utm.setEnabled("ViewVolumeMapMask_button", true);
			_utm.setEnabled("ViewProperties_button", true);
		}
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- ViewVolumeGroupsBean.taskCompleted()");

	}

	/**
	 * The implementation manages what do when a button is pressed
	 *
	 * @param   e           the event naming the pressed button.
	 */
	public void panelAction(TaskActionEvent e) {
		String sString = null;
		Object obj = null;
		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "-> ViewVolumeGroupsBean.panelAction() ");

		sString = e.getElementName();

		if (sString.equals("ViewProperties_button") || sString.equals("ViewVolumeMapMask_button")) {
			// Stores the list first so getVolumeGroupsListBox returns the selection now on screen.
			_utm.storeElement("VolumeGroupsList");
			final PanelTaskletRequest request = new PanelTaskletRequest();
			final String sSelectedVGs = getVolumeGroupsListBox();
			obj = null;
			final HashMap map = new HashMap();
			// The storage facility image chosen when prepare ran is sent along, or "not found" if
			// the panel data held none.
			map.put("selectedSfi", m_sSelectedSfiBox);
			map.put("currentPanelId", PANEL_ID);
			map.put("selectedVolumeGroup", sSelectedVGs);
			map.put("button", sString);

			// Only the properties request is tagged with type volumegroup; the map mask request
			// goes without a type.
			if (sString.equals("ViewProperties_button")){
				map.put("type","volumegroup");}
			request.setData("button", sString);
			request.setData("currentPanelId", PANEL_ID);
			request.setData("panelData", map);
			this.postTaskletRequest(request);
		} else {
			if (sString.equals("Previous_button")) {
				final PanelTaskletRequest request = new PanelTaskletRequest();

				// Previous posts only the button name, with no panel data or current panel id.
				request.setData("button", "Previous_button");
				this.postTaskletRequest(request);

			} else {
				if (sString.equals("Exit_button")) {
					dispose();
				} else {
					if (sString.equals("Help_button")) {
						obj = null;
						final HashMap map = new HashMap();
						final PanelTaskletRequest request2 = new PanelTaskletRequest();
						map.put("currentPanelId", PANEL_ID);
						request2.setData("button", "Help_button");
						request2.setData("currentPanelId", PANEL_ID);
						request2.setData("panelData", map);
						this.postTaskletRequest(request2);
					} else {
						if (1 <= Trace.LEVEL)
							Trace.trace(
									TRACE_MASKT,
							    "Error: Invalid button attribute name in ManageLssBean");
					}
				}
			}
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, "<-- ViewVolumeGroupsBean.panelAction()");
	}

	public void setVolumeGrpListBoxData() {

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT,
				    "--> ViewVolumeGroupsBean.setVolumeGrpListBoxData()");

		String tempArray[] = null;
                ValueDescriptor[] options = null;
                String optionName = null;
                String temp2 = null;

                if (_map != null) {
                        tempArray = (String [])_map.get("volumeGroupList");
                }


		// With no volumeGroupList, the options keep whatever they held before; load does not reset
		// them, so on a first prepare they stay null.
		if (tempArray != null && tempArray.length > 0) {
			int sum = tempArray.length;
			options = new ValueDescriptor[sum];
			optionName = "Item";
			for (int i = 0; i < sum; i++) {
				// Options are named by index, e.g. ["vg1", "vg2"] gives (Item0, "vg1") and (Item1,
				// "vg2"). A null entry throws NullPointerException.
				options[i] = new ValueDescriptor(
					new StringBuffer().append(optionName).append(i).toString(),
						tempArray[i].toString());

			}
			m_vdVolumeGroupsListBox = options;
		}

		if (_map != null) {
			temp2 = (String)_map.get("selectedSfi");
		}
		if(temp2 != null){
		m_sSelectedSfiBox = temp2;}
		else{
		// "not found" stands in for the storage facility image when the panel data does not carry
		// selectedSfi.
		m_sSelectedSfiBox = "not found";
		}

		if (1 <= Trace.LEVEL)
			Trace.trace(TRACE_MASKT, 
				"<-- ViewVolumeGroupsBean.setVolumeGrpListBoxData()");

	}

}
