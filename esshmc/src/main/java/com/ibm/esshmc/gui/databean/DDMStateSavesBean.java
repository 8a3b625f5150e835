/*
 * Backs a panel that lists DDM names taken from the map given to the constructor and lets the user
 * pick one, either from the list or by a text search, then asks the tasklet to generate state
 * saves for it. prepare fills the list from the map's "ddmList" entry, registers for completion
 * notices on the list, and disables Generate until taskCompleted sees a selection. On Generate,
 * the chosen name is translated through the map's "ddmsMap" entry and posted with "selectedSfi" in
 * a PanelTaskletRequest. The notFound flag links the search path to verifyChanges, which turns a
 * failed search into one IllegalUserDataException.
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
import com.ibm.ui.framework.TaskMessage;
import com.ibm.ui.framework.TaskNotifyCompleteEvent;
import com.ibm.ui.framework.TaskNotifyCompleteListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

public class DDMStateSavesBean extends PanelBean implements
		TaskNotifyCompleteListener {
	private transient UserTaskManager _utm;
	private HashMap _map;
	private String _selectedSfi;
	/**
	 * Holds the raw names read from the map's "ddmList" entry; the search compares against these,
	 * so until setddmListBoxData has filled it every search finds nothing.
	 */
	Object[] ddmList = null;
	/**
	 * Set only by a failed search and cleared by verifyChanges as it throws, so each failed search
	 * raises one exception.
	 */
	boolean notFound=false;
	/**
	 * When true, the selection and mapping steps print progress lines to standard output.
	 */
	boolean tester = true;

	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";
	public static final String PANEL_ID = "DDMStateSavesPanel";

	/**
	 * The map is kept as given and read only later, in prepare and on Generate.
	 */
	public DDMStateSavesBean(HashMap map) {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->DDMStateSavesBean(HashMap)");
		this._map = map;
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--DDMStateSavesBean(HashMap)");
	}

	private String m_sddmListBox;
	private ValueDescriptor[] m_vdddmListBox;

	// ddmListBoxList : ValueDescriptor[]
	public void setddmListBoxList(ValueDescriptor[] vdlocation_list)
			throws IllegalUserDataException {
		m_vdddmListBox = vdlocation_list;
	}

	public ValueDescriptor[] getddmListBoxList() {
		return m_vdddmListBox;
	}

	// ddmListBox : String 
	public void setddmListBox(String sddmListBoxSelected)
			throws IllegalUserDataException {
		m_sddmListBox = sddmListBoxSelected;
	}

	public String getddmListBox() {
		return m_sddmListBox;
	}
	
	//ddmSearchEditBox : String 
	private String m_sSearchEditBox;
	public void setSearchEditBox(String sSearchNameSelected)
	throws IllegalUserDataException {
		m_sSearchEditBox = sSearchNameSelected;
	}
	 public String getSearchEditBox() {
		return m_sSearchEditBox;
	 }

	// getCapabilities
	public Capabilities getCapabilities() {
		return null;
	}

	// verifyChanges
	public void verifyChanges() throws IllegalUserDataException {
		System.out.println ("in verify changes");
		if(notFound){
			Exception e = null;
			IllegalUserDataException newExcep = new IllegalUserDataException("Entered SerialNumber/Locationcode not found in the list.");
			// The flag is reset before throwing so a later call passes unless another search fails
			// in between.
			notFound=false;
			throw newExcep;
			
		}
		return;
	}

	 public void load() {
	 
	 }

	public void save() {
	}

	// prepare
	public void prepare() {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->DDMStateSavesBean.prepare()");
		// _utm is fetched here first because panelAction and taskCompleted both call it, so
		// prepare has to run before either.
		_utm = getUserTaskManager();
		setddmListBoxData();

		// Registering on "ddmListBox" makes the framework call taskCompleted when that element
		// completes, which is what re-enables Generate.
		_utm.addTaskNotifyCompleteListener(this, "ddmListBox");
		// Generate starts disabled since no DDM is chosen yet; refreshAllElements then pushes the
		// list contents and this state to the panel.
		_utm.setEnabled("Generate_button", false);
		_utm.refreshAllElements();
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--DDMStateSavesBean.prepare()");
		return;
	}

	public void panelAction(TaskActionEvent new_name) {
		Exception e = null;

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> DDMStateSavesBean.panelAction() ");
		String button = new_name.getElementName();
		Trace.trace(TRACE_MASKT,
				"panelAction() -> button clicked is : " + button);
		if (button.equals("Generate_button")) {
			// storeElement moves the panel's current list value into the bean through
			// setddmListBox before getSelectedDdms reads it.
			_utm.storeElement("ddmListBox");
			PanelTaskletRequest rq = new PanelTaskletRequest();
			String[] selectedLss = getSelectedDdms();
			selectedLss = getMappedDdms(selectedLss);
			// send the selected ddmList in a HashMap
			HashMap hmap = new HashMap();
			hmap.put("selectedDdms", selectedLss);
			hmap.put("currentPanelId", "DDMStateSavesPanel");
			hmap.put("selectedSfi", _selectedSfi);
			rq.setData("button", button);
			rq.setData("panelData", hmap);
			postTaskletRequest(rq);
		} else if (button.equals("Search_Button")) {
			_utm.storeElement("SearchEditBox");
			String match = null;
			String searchCriteria = getSearchEditBox();
			System.out.println("search criteria = : "+ searchCriteria);
			// A null or empty search text leaves the panel unchanged.
			if(searchCriteria!=null && !"".equals(searchCriteria)){
				System.out.println("Search Criteria is not null : Process here");
				// match this against the ddm list
				if (ddmList != null && ddmList.length > 0) {
					int size = ddmList.length;
				String val = "Item";
				for (int i = 0; i < size; i++) {
					 String tmpTxt =ddmList[i].toString();
					 // The first name containing the text wins, by case-sensitive substring match;
					 // for example, text "13" against names "A1234" and "B0013" picks "A1234".
					 if(tmpTxt.indexOf(searchCriteria) > -1){
						match = tmpTxt;
						break;
					 }
				}
				}
				if(match!=null){
					System.out.println("found match : Process here");
					// A match becomes the list value and Generate is enabled at once, without
					// waiting for taskCompleted.
					setddmListBox(match);
					_utm.setEnabled("Generate_button", true);
					_utm.refreshAllElements();
				}else{
					try{
					// Setting notFound makes the following verifyChanges call throw; the catch
					// shows the exception's text in a "Not Found" message box.
					notFound=true;
					System.out.println("Did not find match : Process here");
					verifyChanges();
					}catch(IllegalUserDataException userE){
						TaskMessage tm = new TaskMessage(_utm, 
								userE.getMessage() , "Not Found", 
								1, null, null);
						tm.invoke();
						_utm.refreshAllElements();
					}
				}
			}else{
				System.out.println("Search Criteria = null : no nothing");
			}
		} else if (button.equals("Exit_button")) {
			// Exit and Cancel both only dispose the panel and post no tasklet request.
			dispose();
		} else if (button.equals("Cancel_button")) {
			dispose();
		} else if (button.equals("Help_button")) {
			LaunchInfoCenterActionListener launcher = null;
			try {
				launcher = InfoCenterActionDisplayInfo.getLauncher();
				if (launcher == null) {
					System.out.println(" -> help launcher is null");
				} else {
					launcher.launchKey("ViewDDMStateSavesHelpKey");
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
			Trace.trace(TRACE_MASKT, "<-- DDMStateSavesBean.panelAction()");
		return;
	}

	public void taskCompleted(TaskNotifyCompleteEvent evt) {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DDMStateSavesBean.taskCompleted()");
		String selDdm = getddmListBox();
		// Generate stays enabled only while the list holds a value.
		if (selDdm != null) {
			Trace.trace(TRACE_MASKT, "Selected ddms = " + selDdm);
			_utm.setEnabled("Generate_button", true);
		} else {
			Trace.trace(TRACE_MASKT, "No selction retrieved from ddm list");
			_utm.setEnabled("Generate_button", false);
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DDMStateSavesBean.taskCompleted()");
		return;
	}

	/**
	 * Wraps the single list value in a one-element array, or returns null when nothing is chosen,
	 * which getMappedDdms then hands back as null.
	 */
	public String[] getSelectedDdms() {
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,
					"--> DDMStateSavesBean.getSelectedDdms()");
		String[] expandList = null;
		String ddmElementName = getddmListBox();
		if (ddmElementName != null) {
			expandList = new String[1];
			expandList[0] = ddmElementName;
			if (tester)
				System.out.println("Item Selected from list"+expandList[0]);
		} else {
			if (tester)
				System.out
						.println(" DDMStateSavesBean.packageSelectedDdm()** selectedlist is NULL or list.length is NULL  ");

		}
		if (tester)
			System.out.println("<-- DDMStateSavesBean.packageSelectedLss()");
		return expandList;

	}

	public void setddmListBoxData() {

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DDMStateSavesBean.setLssListBoxData()");

		if (_map != null)
			ddmList = (String[]) _map.get("ddmList");
		if (ddmList != null && ddmList.length > 0) {
			int size = ddmList.length;
			ValueDescriptor[] vdIds = new ValueDescriptor[size];
			String val = "Item";
			for (int i = 0; i < size; i++) {
				// Each entry gets the key "Item" plus its index (Item0, Item1, ...) and the DDM
				// name as its shown text.
				vdIds[i] = new ValueDescriptor(val + i, ddmList[i].toString());
			}
			m_vdddmListBox = vdIds;
			// selectedSfi is read only when the list is non-empty, so with an empty or absent
			// "ddmList" it stays null and Generate posts a null "selectedSfi".
			_selectedSfi = (String) _map.get("selectedSfi");
		}
		if (Trace.LEVEL >= 1)
			Trace
					.trace(TRACE_MASKT, "<-- DDMStateSavesBean.setLssListBoxData()");

	}

	/**
	 * This method is used for getting the mapped DDMs (i.e ddmUuids) for the
	 * given DDM names from the "ddmsMap" map
	 * @param ddmNames
	 * @return the mapped DDMs, or null if no names were given
	 */
	public String[] getMappedDdms(String[] ddmNames) {
		String[] ddmUuids = null;
		if (ddmNames != null && ddmNames.length > 0) {
			ddmUuids = new String[ddmNames.length];
			HashMap ddmMap = ( HashMap )_map.get("ddmsMap");
			for (int i = 0; i < ddmNames.length; i++) {
				// Each name is looked up in the "ddmsMap" map; a name with no entry leaves null at
				// that position of the result.
				ddmUuids[i] = (String) ddmMap.get(ddmNames[i]);
				if (tester) System.out.println("Actual DDM Name:"+ddmUuids[i]);
			}
		}else{
			return ddmUuids;
		}
		return ddmUuids;
	}

}
