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
 * Panel bean that lists the SEs passed in the constructor map and, on the generate button, posts
 * the chosen SE's mapped name together with the selected sfi.
 */
public class SEStateSavesBean extends PanelBean implements
		TaskNotifyCompleteListener {

	private transient UserTaskManager _utm;

	private HashMap _map;

	private String _selectedSfi;

	// trace related
	public static final String TRACE_MASKT = "ECASSFIT";

	public static final String TRACE_MASKF = "ECASSFIF";

	public static final String TRACE_MASKD = "ECASSFID";

	public static final String PANEL_ID = "SEStateSavesPanel";

	// SEStateSaves panel properties
	private String m_sSelectedSfiBox;

	private String m_sseListBox;

	private ValueDescriptor[] m_vdseListBox;


	/**
	 * The map is kept by reference, not copied; it is read for "seList", "selectedSfi" and
	 * "storageEnclosures".
	 */
	public SEStateSavesBean(HashMap map) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-->SEStateSavesBean(HashMap)");
		}
		this._map = map;

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<--SEStateSavesBean(HashMap)");
		}
	}

	/**
	 * A method to set widget value (textField) SelectedSfi
	 * 
	 */
	public void setSelectedSfiBox(String x) throws IllegalUserDataException {
		m_sSelectedSfiBox = x;

	}

	/**
	 * A method to get widget value SelectedSfi
	 * 
	 */
	public String getSelectedSfiBox() {
		return m_sSelectedSfiBox;
	}

	/**
	 * A method will help us get the widget(list box) SE list
	 * 
	 */

	public ValueDescriptor[] getseListBoxList() {
		return m_vdseListBox;
	}

	// SE ListBox properties

	/**
	 * A method to set widget value (list box)
	 * 
	 */
	public void setseListBox(String x) throws IllegalUserDataException {
		m_sseListBox = x;

	}

	/**
	 * A method to get widget value (list box)
	 * 
	 */
	public String getseListBox() {
		return m_sseListBox;
	}

	// Panel Help

	/**
	 * Returns the panel's capabilities.
	 * 
	 */
	public Capabilities getCapabilities() {
		return null;
	}

	/**
	 * <P>
	 * Verifies any changes made to the bean. If the changes are valid, the
	 * verifyChanges() method should complete normally. However, if the changes
	 * are invalid, it should throw an
	 * com.ibm.ui.framework.IllegalUserDataException from the verifyChanges()
	 * method.
	 */
	public void verifyChanges() throws IllegalUserDataException {

	}

	/**
	 * <p>
	 * Saves any changes made to the bean.
	 * </p>
	 * 
	 * 
	 */
	public void save() {

	}

	/**
	 * Loads all data.
	 * 
	 */
	public void load() {

		// These start as empty values, not null, so the panel shows blanks until prepare fills the
		// list.
		m_sSelectedSfiBox = "";
		m_sseListBox = "";

		m_vdseListBox = new ValueDescriptor[0];

	}

	/**
	 * Prepares all display elements at panel startup.
	 * 
	 */

	public void prepare() {

		if (1 <= Trace.LEVEL) {
			Trace
					.trace(TRACE_MASKT,
							"-->SEStateSavesBean.prepare()");
		}

		// The task manager must be fetched before setSEListBoxData, because that method disables
		// the generate button through it.
		_utm = this.getUserTaskManager();

		setSEListBoxData();
		// The listener is registered after the list is filled, so taskCompleted only runs for user
		// changes to seListBox.
		_utm.addTaskNotifyCompleteListener(this, "seListBox");

		_utm.refreshAllElements();

		if (1 <= Trace.LEVEL) {
			Trace
					.trace(TRACE_MASKT,
							"<--SEStateSavesBean.prepare()");
		}

	}

	/**
	 * Callback for button action events.
	 * 
	 */
	public void panelAction(TaskActionEvent e) {
		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"-> SEStateSavesBean.panelAction() ");
		}

		String buttonAttr = e.getElementName();
		Trace.trace(TRACE_MASKT, "panelAction() -> button clicked is : "
				+ buttonAttr);

		if (buttonAttr.equals("GenerateSE_button")) {
			// The list box value is stored into the bean first, so getseListBox returns the user's
			// current choice and not a stale one.
			_utm.storeElement("seListBox");

			PanelTaskletRequest request = new PanelTaskletRequest();
			// The list value is translated through the "storageEnclosures" map; if there is no
			// entry for it, null is sent as the selected SE.
			String name = this.getMappedSE(this.getseListBox());
			HashMap selectedSE = new HashMap();
			selectedSE.put("selectedSE", name);
			selectedSE.put("currentPanelId", PANEL_ID);
			selectedSE.put("selectedSfi", _selectedSfi);

			request.setData("button", buttonAttr);
			request.setData("panelData", selectedSE);
			postTaskletRequest(request);
		} else if (buttonAttr.equals("CancelGenerateSE_button")) {

			dispose();

		} else if (buttonAttr.equals("Help_button")) {
			// A missing launcher or a failure to launch is printed and otherwise ignored, so the
			// help button can never stop the panel.
			LaunchInfoCenterActionListener ictp = null;

			try {
				ictp = InfoCenterActionDisplayInfo.getLauncher();

				if (ictp == null) {
					System.out.println(" -> help launcher is null");
				} else {
					ictp.launchKey("ViewSEStateSavesHelpKey");
				}

			} catch (Exception e1) {
				System.out.println(e1);
			}
		} else {
			if (1 <= Trace.LEVEL) {
				Trace
						.trace(TRACE_MASKT,
								"Error: Invalid button attribute name in DDMStateSavesBean");
			}

		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-- SEStateSavesBean.panelAction()");
		}
	}

	/**
	 * Called whenever the SE list box completes a task. Enables the generate
	 * button when a list box value is set, disables it otherwise.
	 * 
	 * @param e
	 *            the completion event of seListBox
	 */

	public void taskCompleted(TaskNotifyCompleteEvent e) {

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"--> SEStateSavesBean.taskCompleted()");
		}

		// Only null disables the button; an empty string left by load still counts as set and
		// enables it.
		if (this.getseListBox() != null) {
			_utm.setEnabled("GenerateSE_button", true);
		} else {
			_utm.setEnabled("GenerateSE_button", false);
		}

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-- SEStateSavesBean.taskCompleted()");
		}
	}

	/**
	 * This function sets select box ( SE Box ) data
	 */
	public void setSEListBoxData() {
		if (1 <= Trace.LEVEL) {
			Trace
					.trace(TRACE_MASKT,
							"--> SEStateSavesBean.setSEListBoxData()");
		}

		String[] se_array = null;

		ValueDescriptor[] se_list = null;

		if (_map != null) {
			se_array = (String[]) _map.get("seList");
		}

		// When the map has no list or an empty one, the list descriptors and the selected sfi stay
		// as they were, for example the empty values from load.
		if ((se_array != null) && (se_array.length > 0)) {
			int se_array_count = se_array.length;
			se_list = new ValueDescriptor[se_array_count];

			String item = "Item";

			for (int i = 0; i < se_array_count; i++) {
				// Descriptor ids are "Item" plus the position, so three SEs give Item0, Item1 and
				// Item2.
				se_list[i] = new ValueDescriptor(item + i, se_array[i]
						.toString());
			}

			m_vdseListBox = se_list;

			_selectedSfi = (String) _map.get("selectedSfi");
			m_sSelectedSfiBox = _selectedSfi;
		}

		// The button always starts disabled, whether or not there is a list, until taskCompleted
		// sees a value.
		_utm.setEnabled("GenerateSE_button", false);

		if (1 <= Trace.LEVEL) {
			Trace.trace(TRACE_MASKT,
					"<-- SEStateSavesBean.setSEListBoxData()");
		}
	}

	/**
	 * This function returns the mapped SE.
	 * 
	 * @param se
	 *            (for requesting the mapped se name)
	 */
	public String getMappedSE(String se) {

		// This throws if the map or its "storageEnclosures" entry is null.
		HashMap seMap = (HashMap) _map.get("storageEnclosures");
		String name = (String) seMap.get(se);
		return name;
	}

}
