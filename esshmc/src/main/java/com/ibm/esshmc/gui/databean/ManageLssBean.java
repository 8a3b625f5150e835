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
import com.ibm.ui.framework.TaskSelectionEvent;
import com.ibm.ui.framework.TaskSelectionListener;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

/**
 * The <code>ManageLssBean</code> class is the bean associated with the 
 * Manage LSS panel.
 * 
 */
public class ManageLssBean extends PanelBean implements TaskSelectionListener, TaskNotifyCompleteListener
{
	// Utm object used to manage the widgets of the panel
    private transient UserTaskManager _utm;
    
    // data passed in from the tasklet
    private java.util.HashMap _map;
    
    // selection in two radio groups of buttons
    private String _resetGroupSelection = null, _clearGroupSelection = null;
    
    // trace masks
    public static final String TRACE_MASKT = "ECASSFIT";
    /**
     * TRACE_MASKF is used for the empty-selection trace in packageSelectedLss. TRACE_MASKD is not
     * used in this class.
     */
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";
    
    /**
    * Constructor
    */
    public ManageLssBean() {}
    
    /**
     * The given map is kept, not copied, and is written to at once, so it must not be null.
     */
    public ManageLssBean(java.util.HashMap map){
    	if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-->ManageLssBean(HashMap)");
		_map = map;
		// These defaults match the options that setInitialOptions selects, so panelAction sees
		// consistent names before any radio change.
		_resetGroupSelection = "ResetSelectedLss_button";
		_clearGroupSelection = "ClearSelectedLss_button";
		// record the current panel name to be returned to tasklet
		_map.put("currentPanel", PANEL_ID);
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<--ManageLssBean(HashMap)");
	}
    
    /**
    * The <code>PANEL_ID</code> to hold the panel name
    */
    public static final String PANEL_ID = "ManageLssPanel";
    
    
    private String m_sMainHeaderLable;
    
    private String m_sSelectedSFIBox;
    
    
    /**
     * Sets the string with the selected SFI (storage facility 
     * image) in the SFI list box. The getSelectedSFIBox method is the corresponding
     * accessor.
     * @param sSelectedSFIBox    a <code>String</code>
     * @throws com.ibm.ui.framework.IllegalUserDataException if the data is invalid
     */
    public void setSelectedSFIBox(String sSelectedSFIBox) throws IllegalUserDataException
    {		
	    this.m_sSelectedSFIBox = sSelectedSFIBox;
    }
    
    /**
     * Returns the text associated with the selection in the SFI list box. The
     * setSelectedSFIBox method is the corresponding mutator. 
     * @return String - a <code>String</code> representing the selection.
     */    
    public String getSelectedSFIBox()
    {
	    return m_sSelectedSFIBox;
    }
    
    private ValueDescriptor m_vdLssListBoxSelection[];
    
    private ValueDescriptor m_vdLssListBox[];
    
    /**
     * Sets the data for the Lss list box. Items in the Lss List Box correspond 
     * to the Lss's for the selected SFI (Storage facility image). 
     * The getLssListBoxList method is the corresponding
     * accessor.
     * @param vdLssListBox a <code>ValueDescriptor[]</code> of all the Lss's.
     * @throws com.ibm.ui.framework.IllegalUserDataException if the input data is invalid
     */
    public void setLssListBoxList(ValueDescriptor[] vdLssListBox) throws IllegalUserDataException {		
	    this.m_vdLssListBox = vdLssListBox;
    }
    
    /**
     * Returns a <code>ValueDescriptor[]</code> of the Lss's associated
     * with the selected SFI. The setLssListBoxList method is the 
     * corresponding mutator. 
     * @return ValueDescriptor[]
     */    
    public ValueDescriptor[] getLssListBoxList() {
	    return m_vdLssListBox;
    }
    
    /**
     * Sets the data for the <code>ValueDescriptor[]</code> of the Lss's 
     * associated with the selected SFI. The getLssListBoxSelection method
     * is the corresponding accessor.
     * @param vdLssListBoxSelection a <code>ValueDescriptor[]</code> which
     * is a list of the selected Lss list box list.
     * @throws com.ibm.ui.framework.IllegalUserDataException if the input data is invalid
     */
    public void setLssListBoxSelection(ValueDescriptor[] vdLssListBoxSelection)  throws IllegalUserDataException {		
	    this.m_vdLssListBoxSelection = vdLssListBoxSelection;
    }
    
    /**
     * Returns a <code>ValueDescriptor[]</code> of the Lss's selections associated
     * with the selected SFI. The setLssListBoxSelection method is the 
     * corresponding mutator. 
     * @return ValueDescriptor[]
     */    
    public ValueDescriptor[] getLssListBoxSelection() {
	    return m_vdLssListBoxSelection;
    }
    
    /**
	* This method should return an instance of the Capabilities class that holds
	* metadata for the bean. At the present time, no metadata is needed since the
	* default values for the metadata properties are acceptable.
    */
    public Capabilities getCapabilities() {
	    // A null return tells the framework to use default metadata.
	    return null;
    }
    
    /**
	* The verifyChanges method validates the data if user has changed any of the 
	* controls in the conceptual panel
	* Throws an exception, IllegalUserDataException which contains details of the 
	* error.
    */
    public void verifyChanges() throws IllegalUserDataException {
    }
    
    
    /**
     * Sets the main header label. The getMainHeaderLable method is the 
     * corresponding accessor.
     * @param sMainHeaderLable a <CODE>String</CODE> representing a main header label.
     * @throws com.ibm.ui.framework.IllegalUserDataException if the input data is invalid
     */
    
    public void setMainHeaderLable(String sMainHeaderLable) throws IllegalUserDataException {		
	    this.m_sMainHeaderLable = sMainHeaderLable;
    }
    
    /**
     * Returns the label associated with the Manage LSS panel.
     * @return string representing the label.
     */    
    public String getMainHeaderLable() {
	    return m_sMainHeaderLable;
    }
    
    /**
     * Sets the Clear options radio button group data. The 
     * getClearOptionsRadioGroupSelection method is the corresponding
     * accessor.
     * @param sClearOptions - a Single dimensional <code>String[]</code> which
     * stores the object representing the radio button options.
     * @throws com.ibm.ui.framework.IllegalUserDataException if the input data is invalid
     */
    
    public void setClearOptionsRadioGroupSelection(String[] sClearOptions) throws IllegalUserDataException {
	    this.m_sClearOptionsRadioGroupSelection = sClearOptions;
    }
    
    /**
     * Returns a String[] of the status of the Clear Options Radio Button 
     * Group. The setClearOptionsRadioGroupSelection method is the 
     * corresponding Mutator. 
     * @return a String[]   object
     */    
    public String[] getClearOptionsRadioGroupSelection() {
	    return m_sClearOptionsRadioGroupSelection;
    }
    
    /**
     * Sets the Reset options radio button group data. The 
     * getResetOptionsRadioGroupSelection method is the corresponding
     * accessor.
     * @param sResetOptions - a Single dimensional <code>String[]</code> which
     * stores the object representing the radio button options.
     * @throws com.ibm.ui.framework.IllegalUserDataException if the input data is invalid
     */
    
    public void setResetOptionsRadioGroupSelection(String[] sResetOptions) throws IllegalUserDataException {
	    this.m_sResetOptionsRadioGroupSelection = sResetOptions;
    }
    
    /**
     * Returns a String[] of the status of the Reset Options Radio Button 
     * Group. The setResetOptionsRadioGroupSelection method is the 
     * corresponding Mutator. 
     * @return a String[]   object
     */    
    public String[] getResetOptionsRadioGroupSelection() {
	    return m_sResetOptionsRadioGroupSelection;
    }
    
    private java.lang.String[] m_sClearOptionsRadioGroupSelection;
    
    private java.lang.String[] m_sResetOptionsRadioGroupSelection;

	/**
	 * Populates the fields with the data provided in the load call of the tasklet. 
	 */
	public void load() {
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-->ManageLssBean.load()");
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<--ManageLssBean.load()");
	}

	/**
	 * Saves the data changes from the panel. 
	 */
	public void save() {
	}
    
	/**
	 * prepare the panel before visible
	 */
	public void prepare() {
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-->ManageLssBean.prepare()");
		// The task manager must be fetched before the helpers below, because setInitialOptions
		// calls setEnabled on it.
		_utm = getUserTaskManager();
		// Initialize the Lss list Box data
		setLssListBoxData();
		// Initialize the radio button data
		setInitialOptions();
		// register a TaskCompleteListener for the list box
		_utm.addTaskNotifyCompleteListener(this, "LssListBox");
		// register a TaskSelectionListener for the Reset Button group
		_utm.addTaskSelectionListener(this, "ResetOptionsRadioGroup");
		// register a TaskSelectionListener for the Clear Button group
		_utm.addTaskSelectionListener(this, "ClearOptionsRadioGroup");
		// refresh all the widgets in the panel
		_utm.refreshAllElements();
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<--ManageLssBean.prepare()");
	}
	
	/**
	 * panelaction method to process the button clicks on the panel
	 * (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskActionListener#panelAction(com.ibm.ui.framework.TaskActionEvent)
	 */
	public void panelAction(TaskActionEvent event) {
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"-> ManageLssBean.panelAction() ");
		// HashMap to store data to send to tasklet
		HashMap mapToTasklet = new HashMap();
		// record the current panel name to be returned to tasklet
		mapToTasklet.put("currentPanelId", PANEL_ID);
		// get the button name from TaskActionEvent
		String buttonName = event.getElementName();
		// This trace is not guarded by Trace.LEVEL and is written on every button press.
		Trace.trace(TRACE_MASKT,"BUtton clicked is : " +buttonName);
		if(buttonName.equals("Reset_button")){
			// check if an option acting on the selected LSS's is checked
			if(_resetGroupSelection.equals("ResetSelectedLss_button") ||
				_resetGroupSelection.equals("ResetPPRCPaths_button")
			){
				// obtain the selected LSS's
				String [] selected = packageSelectedLss();
				// "selectedLss" is omitted rather than sent empty when nothing is selected, so the
				// tasklet has to handle the key being absent.
				if(selected != null && selected.length > 0){
					mapToTasklet.put("selectedLss", selected);
				}
			}
			// set selectedSFI to the tasket
			mapToTasklet.put("selectedSfi", m_sSelectedSFIBox);
			PanelTaskletRequest request;
			request = new PanelTaskletRequest();
			// The tasklet receives the chosen radio option, not the "Reset_button" name, so it
			// decides the action from the option.
			request.setData("button", _resetGroupSelection);
			request.setData("panelData", mapToTasklet);
			Trace.trace(TRACE_MASKT,"Reset Map is  : "+mapToTasklet.toString());
			postTaskletRequest(request);
		}else if(buttonName.equals("Clear_button")){
			// check if an option acting on the selected LSS's is checked
			if(_clearGroupSelection.equals("ClearPPRCSessions_button") ||
				_clearGroupSelection.equals("ClearXRCSessions_button") ||
				_clearGroupSelection.equals("ClearSelectedLss_button")
			){
				// obtain the selected LSS's
				String [] selected = packageSelectedLss();
				if(selected != null && selected.length > 0){
					mapToTasklet.put("selectedLss", selected);
				}
			}
			// set selectedSFI to the tasket
			mapToTasklet.put("selectedSfi", m_sSelectedSFIBox);
			PanelTaskletRequest request;
			request = new PanelTaskletRequest();
			// As with Reset, the selected Clear option name is sent instead of the "Clear_button"
			// name.
			request.setData("button", _clearGroupSelection);
			request.setData("panelData", mapToTasklet);
			Trace.trace(TRACE_MASKT,"Clear Map is  : "+mapToTasklet.toString());
			postTaskletRequest(request);
		}else if(buttonName.equals("ViewProperties_button")){
			// obtain the selected LSS's
			String [] selectedLss = packageSelectedLss();
			// pass the first selected Lss, if any
			if(selectedLss != null && selectedLss.length > 0){
				// Only the first selected LSS is passed, as a single String rather than an array.
				// The button is enabled only when exactly one LSS is selected.
				mapToTasklet.put("selectedLss", selectedLss[0]);
			}
			// set selectedSFI to the tasket
			mapToTasklet.put("selectedSfi", m_sSelectedSFIBox);
			PanelTaskletRequest request = new PanelTaskletRequest();
			request.setData("panelData", mapToTasklet);
			request.setData("button", "ViewProperties_button");
			postTaskletRequest(request);
		}else if(buttonName.equals("Exit_button")){
			// Exit closes the panel without sending any request to the tasklet.
			dispose();
		}else if(buttonName.equals("Help_button")){
			LaunchInfoCenterActionListener launcher = null;
            try
            {
            	// Any failure while getting the launcher is printed and treated the same as a null
            	// launcher, and no help is shown.
            	launcher = InfoCenterActionDisplayInfo.getLauncher();
            }
            catch (Exception e) {
            	System.out.println(e);
            }
            if(launcher == null)
            	System.out.println("Help Launcher is null");
            else
            	launcher.launchKey("ManageLSSpanelHelpKey");
            // Returns early, so the closing trace is not written for help requests.
            return;
		}else{
			if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ManageLssBean");
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ManageLssBean.panelAction()");
	}
	
	
	/**
	 * taskCompleted
	 * 
	 * call back method for the task completion listener 
	 * (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskNotifyCompleteListener#taskCompleted(com.ibm.ui.framework.TaskNotifyCompleteEvent)
	 */
	public void taskCompleted(TaskNotifyCompleteEvent event) {
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ManageLssBean.taskCompleted()");
		// obtain the Lss list box data 
		_utm.storeElement("LssListBox");
		ValueDescriptor selectedItems[] = getLssListBoxSelection();
		// The view-properties button is enabled only when exactly one LSS is selected; zero or
		// several selections disable it, so the properties request always describes a single LSS.
		int  selectionLength = selectedItems.length;
		Trace.trace(TRACE_MASKT,"Number items selected : "+ selectionLength);
		// Get selection, for properties button
		if(selectionLength >1 || selectionLength < 1){
			_utm.setEnabled("ViewProperties_button", false);
		}else if(selectionLength ==1){
			_utm.setEnabled("ViewProperties_button", true);
		}
		// check if any items are selected in the list box
		// disable clear, and reset button, unless an All, Even or Odd option is chosen
		if(selectionLength <1){
			// disable the options buttons 
			_utm.setEnabled("ClearSelectedLss_button", false);
			_utm.setEnabled("ClearPPRCSessions_button", false);
			_utm.setEnabled("ClearXRCSessions_button", false);
			_utm.setEnabled("ResetSelectedLss_button", false);
			_utm.setEnabled("ResetPPRCPaths_button", false);
			// Keep the Clear and Reset buttons enabled only for the All, Even and Odd options
			_utm.setEnabled("Clear_button", "ClearAllLss_button".equals(_clearGroupSelection) ||
				"ClearEvenLss_button".equals(_clearGroupSelection) || "ClearOddLss_button".equals(_clearGroupSelection));
			_utm.setEnabled("Reset_button", "ResetAllLss_button".equals(_resetGroupSelection) ||
				"ResetEvenLss_button".equals(_resetGroupSelection) || "ResetOddLss_button".equals(_resetGroupSelection));
		}
		else{
			// enable the options buttons 
			_utm.setEnabled("ClearSelectedLss_button", true);
			_utm.setEnabled("ClearPPRCSessions_button", true);
			_utm.setEnabled("ClearXRCSessions_button", true);
			_utm.setEnabled("ResetSelectedLss_button", true);
			_utm.setEnabled("ResetPPRCPaths_button", true);
			// Enable the Clear and Reset buttons
			_utm.setEnabled("Clear_button", true);
			_utm.setEnabled("Reset_button", true);
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ManageLssBean.taskCompleted()");
	}
	
	/**
	 * selectionChanged
	 * 
	 * call back method for changes to radio button selection 
	 * (non-Javadoc)
	 * @see com.ibm.ui.framework.TaskSelectionListener#selectionChanged(com.ibm.ui.framework.TaskSelectionEvent)
	 */
	public void selectionChanged(TaskSelectionEvent event) {
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ManageLssBean.selectionChanged()");
		String buttonName = event.getElementName();
		// override previous selection of button, and take the LSSs selected, which the options read
		_utm.storeElement(buttonName);
		_utm.storeElement("LssListBox");
		Trace.trace(TRACE_MASKT,"selection changed buttonName : " + buttonName);
		
		if (buttonName.equals("ClearOptionsRadioGroup")){
			String selection[] = getClearOptionsRadioGroupSelection(); 
			// Radio groups hold one choice, and element 0 is the chosen button's name. The cached
			// name becomes the "button" value sent to the tasklet when Clear is pressed.
			_clearGroupSelection = selection[0];
			Trace.trace(TRACE_MASKT,"--> BUtton selected in ClearGroup : "+ selection[0]);
			// check which button was clicked
			if(selection[0].equals("ClearAllLss_button") ||
			   selection[0].equals("ClearEvenLss_button") ||
			   selection[0].equals("ClearOddLss_button")
			){
				// enable the Clear button
				_utm.setEnabled("Clear_button",true);
			}else if(selection[0].equals("ClearSelectedLss_button") ||
					 selection[0].equals("ClearPPRCSessions_button") ||
					 selection[0].equals("ClearXRCSessions_button")
			){
				// obtain the list box data 
				ValueDescriptor selectedItems[] = getLssListBoxSelection();
				// check if any items are selected in the list box
				if(selectedItems.length > 0){
					// enable the Clear button
					_utm.setEnabled("Clear_button",true);
				} 
				else {
					// DIsable the Clear button
					_utm.setEnabled("Clear_button",false);
				}
			}else{
				Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ClearButton Group");
			}
		}else if(buttonName.equals("ResetOptionsRadioGroup")){
			String selection[] = getResetOptionsRadioGroupSelection(); 
			// Cached for panelAction, which sends this name as the "button" value when Reset is
			// pressed.
			_resetGroupSelection = selection[0];
			// Same rule as the Clear group: the All, Even and Odd options always enable Reset,
			// while the selection-based options need at least one selected LSS.
			if(selection[0].equals("ResetAllLss_button") ||
			   selection[0].equals("ResetEvenLss_button") ||
			   selection[0].equals("ResetOddLss_button")
			){
				_utm.setEnabled("Reset_button",true);
			}else if(selection[0].equals("ResetSelectedLss_button") ||
					 selection[0].equals("ResetPPRCPaths_button")
			){
				// obtain the list box data 
				ValueDescriptor selectedItems[] = getLssListBoxSelection();
				// check if any items are selected in the list box
				if(selectedItems.length > 0){
					// enable the Reset button
					_utm.setEnabled("Reset_button",true);
				}
				else {
					// DIsable the Reset button
					_utm.setEnabled("Reset_button",false);
				}
			}else{
				Trace.trace(TRACE_MASKT,"Error: Invalid button attribute name in ManageLSSBean");
			}
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ManageLssBean.selectionChanged()");
	}
	
	/**
	 * packageSelectedLss
	 * @return the selected items passed to tasklet as string array of selected
	 * 			LSS's
	 * 
	 */
	public String[] packageSelectedLss()
	{
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ManageLssBean.packageSelectedLss()");
		ValueDescriptor[] selectedlist = getLssListBoxSelection();
		// Stays null when nothing is selected. Every caller checks for null and for an empty array
		// before putting "selectedLss" into the map.
		String [] lssArray = null;
		if (selectedlist != null && selectedlist.length > 0)
		{
			int length = selectedlist.length;
			lssArray = new String[length];
			for (int i=0; i<length; i++) {
				// The title of each selected descriptor is the LSS text from the "lssList" entry,
				// so the tasklet receives the same strings it supplied, in selection order.
				lssArray[i] = new String(selectedlist[i].getTitle());
			}
		}else{
			Trace.trace(TRACE_MASKF," ManageLssBean.packageSelectedLss()** selectedlist is NULL or list.length is NULL  ");
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ManageLssBean.packageSelectedLss()");;
		return lssArray;
	}
	
	/**
	 * setLssListBoxData method
	 * 
	 * initialize the Lss Lst Box Data
	 * 
	 */
	public void setLssListBoxData(){
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ManageLssBean.setLssListBoxData()");
		// obtain the data from the initialization 
		String [] lssListData = null;
		if(_map != null){
			// "lssList" must map to a String[]. If it is absent, empty or _map is null, the list
			// box keeps its previous data.
			lssListData = (String[])_map.get("lssList");
		}
		if(lssListData != null){
			if(lssListData.length>0){
				int length = lssListData.length; 
				ValueDescriptor []lssVd = new ValueDescriptor[length];
				String name = "Item";
				// create ValueDescriptor array
				for(int index = 0; index < length; index++){
					// Element names are built as "Item" plus the position, for example "Item0",
					// "Item1", "Item2" for three LSS's. The visible text is the LSS string, and
					// packageSelectedLss reads that text back through getTitle.
					lssVd[index] = new ValueDescriptor(name+index, lssListData[index].toString());
				}
				m_vdLssListBox = lssVd;
			}
		}
		// initialize selected SFI box
		String sfiFromConsole = _map != null ? (String)_map.get("selectedSfi") : null;
		if(sfiFromConsole != null){
			m_sSelectedSFIBox = sfiFromConsole;
		}	
		else{
			m_sSelectedSFIBox = "not found";
		}
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ManageLssBean.setLssListBoxData()");
		
	}
	
	/**
	 * setInitialOptions method
	 * 
	 * sets the initial properties of all the widgets.
	 * Called in the prepare method.
	 * Any default settings can be done using this method.
	 */
	public void setInitialOptions(){
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"--> ManageLssBean.setInitialOptions()");
		// default selection for radio button groups
		String []reset = new String[1];
		// Default choices are the selection-based options. Their buttons start disabled because no
		// LSS is selected yet, and taskCompleted enables them once one is.
		reset[0] = "ResetSelectedLss_button";
		setResetOptionsRadioGroupSelection(reset); 
		// disable the Reset options and Reset button
		_utm.setEnabled("ResetSelectedLss_button", false);
		_utm.setEnabled("ResetPPRCPaths_button", false);
		_utm.setEnabled("Reset_button", false);
		
		String []clear = new String[1];
		clear[0] = "ClearSelectedLss_button";
		setClearOptionsRadioGroupSelection(clear);
		// disable the Clear options and Clear Button
		_utm.setEnabled("ClearSelectedLss_button", false);
		_utm.setEnabled("ClearPPRCSessions_button", false);
		_utm.setEnabled("ClearXRCSessions_button", false);
		_utm.setEnabled("Clear_button", false);
		
		if(1 <= Trace.LEVEL) Trace.trace(TRACE_MASKT,"<-- ManageLssBean.setInitialOptions()");
	}
}
