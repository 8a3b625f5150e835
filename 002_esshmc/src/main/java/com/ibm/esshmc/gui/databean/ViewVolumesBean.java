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
 * Panel bean for the volume list; the HashMap handed to the constructor supplies "volumesList",
 * "selectedSfi", "selectedAddressGroup" and "selectedLss".
 */
public class ViewVolumesBean extends PanelBean implements TaskNotifyCompleteListener
{

	/**
	 * Set in prepare() and used by taskCompleted and panelAction, so those must not run before
	 * prepare().
	 */
	private transient UserTaskManager _utm;
	private HashMap  _map;
	// Trace masks to be used in this class 
	public static final String TRACE_MASKT = "ECASSFIT";
	public static final String TRACE_MASKF = "ECASSFIF";
	public static final String TRACE_MASKD = "ECASSFID";

	// Panel ID
	public static final String PANEL_ID = "VolumesListPanel";
	//The lable to be displayed
	private String m_sMainLable;
	//Holds the selected value of SF 
	private String m_sSelectedSfiBox;
	//Holds the selected value of Lss 
	private String m_sSelectedLssBox;
	/* Holds the selected value of volume which should be passed to viewpropertiesbean */
	private String m_sVolumesListBox;
	//Holds the list of volumes
	private ValueDescriptor[] m_vdVolumesListBox;
	//holds the selected addrees group
	private String m_sSelectedAddressGrpBox;

	/**
	 *  Constructs the databean from the data passed by the calling panel
	 */

	public ViewVolumesBean(HashMap map)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->ViewVolumesBean(HashMap)");
		// The map may be null; setVolumesListBoxData guards each of its lookups
		// against that.
		_map = map;
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--ViewVolumesBean(HashMap)");
	}
	/**
	 * Sets the Main Lable 
	 */
	public void setMainLable(String mainLable) throws IllegalUserDataException
	{
		m_sMainLable = mainLable;
	}
	/**
	 * Returns the Main Lable
	 */
	public String getMainLable()
	{
		return m_sMainLable;
	}
	/**
	 * Sets the value for selected SF
	 */
	public void setSelectedSfiBox(String selectedSfiBox) throws IllegalUserDataException
	{
		m_sSelectedSfiBox = selectedSfiBox;
	}
	/**
	 * Returns the selected SF
	 */
	public String getSelectedSfiBox()
	{
		return m_sSelectedSfiBox;
	}
	/**
	 * Sets the value for selected Lss
	 */
	public void setSelectedLssBox(String selectedLssBox) throws IllegalUserDataException
	{
		m_sSelectedLssBox = selectedLssBox;
	}
	/**
	 * Returns the selected Lss
	 */
	public String getSelectedLssBox()
	{
		return m_sSelectedLssBox;
	}

	/**
	* Returns the list of volume
	*/
	public ValueDescriptor[] getVolumesListBoxList()
	{
		 return m_vdVolumesListBox;
	}
	/**
	* Sets the selected item from the list of volumes
	*/
	public void setVolumesListBox(String volumesListBox)
										throws IllegalUserDataException
	{
		m_sVolumesListBox = volumesListBox;
	}
	/**
	* Returns the selected value from the list of volumes
	*/
	public String getVolumesListBox()
	{
		return m_sVolumesListBox;
	}
	/**
	 * These methods are required by PanelBean.
	 */

	public Capabilities getCapabilities() { return null; }

	public void verifyChanges() throws IllegalUserDataException {}

	/**
	 * Sets the selected address group
	 */
	public void setSelectedAddressGrpBox(String selectedAddressGrpBox) 
										throws IllegalUserDataException
	{
		m_sSelectedAddressGrpBox = selectedAddressGrpBox;
	}
	/**
	 * Returns the selected Address group
	 */
	public String getSelectedAddressGrpBox()
	{
		return m_sSelectedAddressGrpBox;
	}

	/**
	 * The load method overrides CommonDataBean.load,
	 * and is inherited from PanelBean.
	 */
	public void load()
	{
		// Empty strings are placeholders only; setVolumesListBoxData overwrites all three with map
		// values or "--" when prepare runs.
		m_sSelectedSfiBox = "";
		m_sSelectedLssBox = "";
		m_sSelectedAddressGrpBox = "";

	}

	/**
	 * There is nothing to be saved so this method is empty
	 */
	public void save()
	{}


	/**
	 * prepare method to the panel bean.
	 * Register for list box selection events.
	 * This is the startup point of this process.
	 */
	public void prepare()
	{

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->ViewVolumesBean.prepare()");

		// Must be fetched before setVolumesListBoxData and the listener registration, which depend
		// on it being set.
		_utm = getUserTaskManager();

		//Sets the volume list 
		setVolumesListBoxData();

		// Add  listener for notify of list box selection.
		_utm.addTaskNotifyCompleteListener(this, "VolumesListBox");

		//Disables the view properties button until a volume is selected
		_utm.setEnabled("ViewProperties_button",false);
		// Redraws the panel so the new list and the disabled button state both show.
		_utm.refreshAllElements();	
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--ViewVolumesBean.prepare()");
	}


	/**
	 * Listens to selection event on combo box and enables/disables the view properties button
	 */

	public void taskCompleted(TaskNotifyCompleteEvent event)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> ViewVolumesBean.taskCompleted()");
		String item = getVolumesListBox();
		Trace.trace(TRACE_MASKT,"Item selected is : "+item);
		// Only a null selection disables the button; any non-null value, even an empty string,
		// enables it.
		if(item == null )
			_utm.setEnabled("ViewProperties_button",false);
		else
			_utm.setEnabled("ViewProperties_button",true) ;	

		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- ViewVolumesBean.taskCompleted()");
	}


	/**
	 *  Invoked when a buttons pressed on a panel. 
	 */
	public void panelAction(TaskActionEvent event)
	{
		PanelTaskletRequest request = null;
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-> ViewVolumesBean.panelAction() ");

		String buttonName = event.getElementName(); 
		String lssPanelId = null;
		// Button names are compared with equals, so an event with a null element name throws here.
		if (buttonName.equals("ViewProperties_button"))
		{
			//Invoked when View Properties button is pressed
			_utm.storeElement("VolumesListBox");
			request = new PanelTaskletRequest();
			String selectedVolume = getVolumesListBox();
			HashMap hmVolumesPanelData = new HashMap();
			hmVolumesPanelData.put("selectedSfi",m_sSelectedSfiBox);
			hmVolumesPanelData.put("currentPanelId",PANEL_ID);
			// "--" means no address group was passed in; then "selectedAddressGroup" is left out
			// of the panel data and the path is "lss" instead of "lss1".
			if(!m_sSelectedAddressGrpBox.equals("--"))
			{
				//If an address group is selected...
				hmVolumesPanelData.put("selectedAddressGroup", m_sSelectedAddressGrpBox);
				lssPanelId = "lss1";
			}
			else
			{
				lssPanelId = "lss";
			}
			hmVolumesPanelData.put("selectedLss",m_sSelectedLssBox);
			hmVolumesPanelData.put("selectedVolume",selectedVolume);
			//type to be set to  array or host port or Volume based on navigation profile.
			hmVolumesPanelData.put("type","volume");
			hmVolumesPanelData.put("path",lssPanelId);

			request.setData("button", "ViewProperties_button");
			request.setData("panelData",hmVolumesPanelData);
			request.setData("currentPanelId",PANEL_ID);
			postTaskletRequest(request);
		}
		else if (buttonName.equals("Previous_button"))
		{
			//Invoked when Previous button is pressed
			request = new PanelTaskletRequest();
			request.setData("button", "Previous_button");
			postTaskletRequest(request);
		}
		else if (buttonName.equals("ViewRanks_button"))
		{
			//ViewRanks button is ignored on this panel
		}
		else if (buttonName.equals("Exit_button"))
		{
			//Invoked when Exit button is pressed
			dispose();
		}
		else if (buttonName.equals("Help_button"))
		{
			//Invoked when Help button is pressed
			HashMap hmHelp = new HashMap();
			request = new PanelTaskletRequest();
			hmHelp.put("currentPanelId", PANEL_ID);
			request.setData("currentPanelId", PANEL_ID);	
			request.setData("button", "Help_button");	
			postTaskletRequest(request);
		}
		else
		{
			// Invoked on illegal button pressed
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- ViewVolumesBean.panelAction()");
	}

	/**
	* This method creates a list of volumes and stores 
	* it in ValueDescriptor array
	*/
	public void setVolumesListBoxData()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> ViewVolumesBean.setVolumesListBoxData()");
		
		String list[] = null;
	
		// Without a map, or without a non-empty "volumesList", the list field keeps its previous
		// value, which is null on first use.
		if( _map != null )
			list =  (String[])_map.get("volumesList");
	

		if ((list != null) && (list.length > 0))
		{
			//Retrieving the volume information from the list array.
			String item = "Item";
			int numSF = list.length;
			ValueDescriptor[] array = new ValueDescriptor[ numSF ];
			int i = 0;
			for (i = 0; i < numSF; i++)
			{
				// Keys are "Item" plus the index, e.g. "Item0", "Item1" for a two-volume list; a
				// null entry in the list throws here.
				array[i] = new ValueDescriptor( item + i,( list[i] ).toString() );
			}
			m_vdVolumesListBox = array;
		}

			//selected Storage Facility is assigned its value  passed from databean that called it
		String selectedSF = (_map != null) ? (String)_map.get("selectedSfi") : null;
		if( selectedSF != null )
			m_sSelectedSfiBox = selectedSF;
		else
			m_sSelectedSfiBox = "--";

		//selected Address Group is assigned its value  passed from databean that called it
		//This remains "--" if no address group was passed
		String selectedAddressGrp = (_map != null) ? (String)_map.get("selectedAddressGroup") : null;
		if( selectedAddressGrp != null )
			m_sSelectedAddressGrpBox = selectedAddressGrp;
		else
			m_sSelectedAddressGrpBox = "--";

		//selected Lss is assigned its value  passed from databean that called it
		String selectedLss = (_map != null) ? (String)_map.get("selectedLss") : null;
		if( selectedLss != null )
			m_sSelectedLssBox = selectedLss;
		else
			m_sSelectedLssBox = "--";
			
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- ViewVolumesBean.setVolumesListBoxData()");
	}

}
