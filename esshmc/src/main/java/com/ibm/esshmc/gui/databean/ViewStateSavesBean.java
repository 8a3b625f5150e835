/*
 * Backs a panel that lists state saves and acts on the user's picks. prepare() fills the list
 * options and the selected Sfi value from the map given to the constructor. It then registers this
 * bean for notifications on the list box and starts with OffLoad disabled. taskCompleted() then
 * turns OffLoad on or off according to how many items are selected. panelAction() dispatches on
 * the button name: it posts tasklet requests carrying panel data, disposes the panel on exit, or
 * opens help directly. The _utm field is set only in prepare() and is used without null checks, so
 * prepare() must run before the other two.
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

/**
 * Backs the panel ViewStateSavesPanel.
 * This bean class is used to get values from user and display it 
 */
public class ViewStateSavesBean extends PanelBean implements TaskNotifyCompleteListener
{
	 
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
	public static final String PANEL_ID = "ViewStateSavesPanel";

	/**
	 * value of the state saves list box
	 */
	private String m_sStateSavesListBox;
	/**
	 * options of the state saves list box
	 */
	private ValueDescriptor[] m_vdStateSavesListBox;
	/**
	 * selection of state saves list
	 */
	private ValueDescriptor[] m_vdStateSavesListBoxSelection;

	/**
	 * Holds the "selectedSfi" entry of the panel map, or "--" when the map is null or has no such
	 * entry.
	 */
	private String m_sSelectedSfiBox;

	/**
	 * ViewStateSavesBean Constructor
	 *
	 * @param map	panel data
	 */
	public ViewStateSavesBean(HashMap map)
	{

		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "-->ViewStateSavesBean(HashMap)");
		// The map may be null; setStateSavesListBoxData() is its only reader and checks for null
		// before each lookup.
		_map = map;

		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "<--ViewStateSavesBean(HashMap)");

	}
	/**
	 * Returns the options built by setStateSavesListBoxData(), or the zero-length array from
	 * load(), or null if neither has run.
	 */
	public ValueDescriptor[] getStateSavesListBoxList(){

		return m_vdStateSavesListBox;
	}

	public void setStateSavesListBox(String sStateSavesListBox) throws IllegalUserDataException {
		m_sStateSavesListBox = sStateSavesListBox;
	}

	public String getStateSavesListBox()
	{
		return m_sStateSavesListBox;
	}

	/**
	 * This selection is the only input that taskCompleted() and getSelectedStateSaves() read to
	 * decide OffLoad state and the items to offload.
	 */
	public void setStateSavesListBoxSelection(ValueDescriptor[] vdStateSavesListBoxSelection) throws IllegalUserDataException {
		m_vdStateSavesListBoxSelection = vdStateSavesListBoxSelection;
	}

	public ValueDescriptor[] getStateSavesListBoxSelection()
	{
		return m_vdStateSavesListBoxSelection;
	}
	public void setSelectedSfiBox(String sSelectedSfiBox) throws IllegalUserDataException {
		m_sSelectedSfiBox = sSelectedSfiBox;
	}

	public String getSelectedSfiBox()
	{
		return m_sSelectedSfiBox;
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
	 * Resets the state saves list box values.
	 */
	public void load() {
		// setStateSavesListBoxData() replaces the options only when the map holds a non-empty
		// list, so after load() an empty list leaves this zero-length array in place.
		m_sStateSavesListBox = new String("");
		m_vdStateSavesListBox = new ValueDescriptor[0];
	}

	/**
	 * Called when the values of the panel have to be saved; nothing to save.
	 */
	public void save() {

	}

	/**
	 * Prepares the panel for display
	 */
	public void prepare() {
		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "-->ViewStateSavesBean.prepare()");

		// Must be fetched before taskCompleted() or panelAction() run, since both call _utm
		// without a null check.
		_utm = getUserTaskManager();

		// Options are built before refreshAllElements() so that the refreshed panel shows them.
		setStateSavesListBoxData();
        _utm.addTaskNotifyCompleteListener(this, "StateSavesListBox");
		// Nothing is selected yet, so OffLoad starts disabled until taskCompleted() sees a
		// selection.
		_utm.setEnabled("OffLoad", false);
        _utm.refreshAllElements();


		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "<--ViewStateSavesBean.prepare()");

	}
	/**
	 * Provides Functionality to the elements of the panel
	 * Enables the Offload button when state saves are selected, disables it otherwise.
	 * @param event			tells  - which element of the panel has changed state.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent event) {
		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "--> ViewStateSavesBean.taskCompleted()");

		/**
		 * Following function takes the selection of the state saves list.
		 */
		 ValueDescriptor[] selectedlist = null;
		// For example, two selected items give length 2, which enables OffLoad; a null or empty
		// selection disables it.
		selectedlist = getStateSavesListBoxSelection();
		if (selectedlist != null && selectedlist.length > 0)
			{
			// This trace and the one in the else branch run whatever Trace.LEVEL is.
			Trace.trace( TRACE_MASKT , new StringBuffer().append("Selected stateSaves count : ").append(selectedlist.length).toString());
			_utm.setEnabled("OffLoad", true);
			}
		else
		{
			Trace.trace(TRACE_MASKT ,"No selction retrieved from stateSaves List");
			_utm.setEnabled("OffLoad", false);
		}

		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "<-- ViewStateSavesBean.taskCompleted()");

	}

	/**
	 * The implementation manages what do when a button is pressed
	 *
	 * @param	e			the event naming the pressed button.
	 */
	public void panelAction(TaskActionEvent e) {
		String sString = null;
		Object obj = null;
		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "-> ViewStateSavesBean.panelAction() ");

		sString = e.getElementName();
		Trace.trace( TRACE_MASKT ,new StringBuffer().append("-> ViewStateSavesBean.panelAction():Button clicked is : ").append(sString).toString());
		PanelTaskletRequest request = null;
		 obj = null;
		if (sString.equals("OffLoad")) {
			// The list box element is stored before getSelectedStateSaves() reads the selection
			// field.
			_utm.storeElement("StateSavesListBox");
			request = new PanelTaskletRequest();
			// Null when nothing is selected, and put into the map as null in that case.
			final String[] selectedstateSaves = getSelectedStateSaves();
			final HashMap map = new HashMap();
			map.put("selectedStateSaves",selectedstateSaves);
			request.setData("button", sString);
			request.setData("panelData", map);
			request.setData("currentPanelId", PANEL_ID);
			this.postTaskletRequest(request);
		}
		else
			if (sString.equals("Refresh_button"))
			{
				request = new PanelTaskletRequest();
				obj = null;
				final HashMap map = new HashMap();
				request.setData("button", sString);
				request.setData("panelData", map);
				request.setData("currentPanelId", PANEL_ID);
				this.postTaskletRequest(request);

			}
			else
				if (sString.equals("Exit_button") ) {

					dispose();						

				} 
				else
				if (sString.equals("Help_button")) {

					final String objInvoke = null;
					try {

						// Help is launched here directly rather than through a tasklet request;
						// any exception is printed to standard output and swallowed.
						final LaunchInfoCenterActionListener launchInfo = InfoCenterActionDisplayInfo .getLauncher();
						if (launchInfo == null) {
							System.out .println(" -> help launcher is null");
						} else {

							launchInfo .launchKey("ViewLparStateSavesHelpKey");

						}

					} catch (Exception e1) {
						System.out .println(e1);
					}
				}
				else
					if (sString.equals("Generate")) {
						obj = null;
						final HashMap map = new HashMap();
						request = new PanelTaskletRequest();

						// The Generate request carries only the panel id, both in the map and as
						// request data.
						map.put("currentPanelId", PANEL_ID);
						request.setData("currentPanelId", PANEL_ID);
						request.setData("panelData", map);
						request.setData("button", sString);
						this.postTaskletRequest(request);
					} else {

						// Unmatched button names only produce a trace; no request is posted.
						if(1 <= Trace.LEVEL)
							Trace.trace( TRACE_MASKT, "ViewStateSavesBean.panelAction():Error: Invalid button attribute name in ServerStteSavesPanel");

					}

		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "<-- ViewStateSavesBean.panelAction()");
	}

	/**
	 * Copies the title of each selected descriptor into a new array in the same order, so three
	 * selected items give three titles; a null or empty selection returns null.
	 */
	public String[] getSelectedStateSaves() {

		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "--> ViewStateSavesBean.getSelectedStateSaves()");

		ValueDescriptor[] selectedlist = null;
		selectedlist = getStateSavesListBoxSelection();

		String[] selectedVG = null;
		if (selectedlist != null && selectedlist.length > 0) {
			int i = 0;
			int sum = selectedlist.length;
			selectedVG = new String[sum];
			for (i = 0; i < sum; i++) {
				selectedVG[i] = new String(selectedlist[i].getTitle());
			}
		} else {
			Trace.trace(TRACE_MASKF," ViewStateSavesBean.getSelectedStateSaves()** selectedlist is NULL or list.length is NULL  ");
		}
		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "<-- ViewStateSavesBean.getSelectedStateSaves()");

		return selectedVG;
	}


	public void setStateSavesListBoxData() {

		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "--> ViewStateSavesBean.setVolumesListBoxData()");

		String tempArray[] = null;
		ValueDescriptor[] options = null;
		String optionName = null;
		String selectedSfi = null;

		if (_map != null) {
			// The cast assumes the entry is a String[]; any other type throws ClassCastException.
			tempArray = (String[]) _map.get("stateSavesList");
		}

		if (tempArray != null && tempArray.length > 0) {
			int sum = tempArray.length;
			options = new ValueDescriptor[sum];
			optionName = "Item";
			// Option ids are built from the loop index, so ["a","b"] gives ("Item0","a") and
			// ("Item1","b"); a null element in the array throws NullPointerException at
			// toString().
			for (int i = 0; i < sum; i++) {
				options[i] = new ValueDescriptor(new StringBuffer().append(optionName).append(i).toString(), tempArray[i].toString());

			}
			m_vdStateSavesListBox = options;
		} else {
			Trace.trace( TRACE_MASKT, "<--> ViewStateSavesBean.setVolumesListBoxData- retrieved no stateSaves from the backend script()");
		}

		if (_map != null) {
			selectedSfi = (String) _map.get("selectedSfi");
		}
		if (selectedSfi != null){
			m_sSelectedSfiBox = selectedSfi;}
		else{
			// "--" marks a missing Sfi value on the panel.
			m_sSelectedSfiBox = "--";
		}
		if(1 <= Trace.LEVEL)
			Trace.trace( TRACE_MASKT, "<-- ViewStateSavesBean.setVolumesListBoxData()");

	}

} // ViewStateSavesBean End
