/*
 * Backs a panel where the user picks entries from a list box and then generates for them. prepare
 * fills the list from the "daList" string array in the constructor map, listens for completion
 * events on "daListBox" and disables GenerateDA_button. taskCompleted then turns that button on or
 * off to match the current selection. On GenerateDA_button, panelAction stores the list box, maps
 * the selected titles through the map's "DAs" map, and posts a tasklet request carrying them, the
 * panel id and "selectedSfi". Cancel posts a request with an empty panel data map, and Help opens
 * a help key.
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

public class DAStateSavesBean extends PanelBean implements TaskNotifyCompleteListener
{

	/**
	 * Set in prepare, so panelAction and taskCompleted depend on prepare having run first. It is
	 * transient, so it is not serialized with the bean.
	 */
	private transient UserTaskManager	_utm;
	/**
	 * Map given to the constructor; the code reads the keys "daList", "selectedSfi" and "DAs" from
	 * it.
	 */
	private HashMap _map;
	/**
	 * Set only when setdaListBoxData finds a non-empty list; otherwise it stays null and null is
	 * what goes into the posted panel data.
	 */
	private String  _selectedSfi;

	public static final String	TRACE_MASKT		= "ECASSFIT";		/* trace mask for traceable     */
	public static final String	TRACE_MASKF		= "ECASSFIF";		/* trace mask for failure       */
	public static final String	TRACE_MASKD		= "ECASSFID";		/* trace mask for debugging     */
	public static final String  PANEL_ID = "DAStateSavesPanel"; /* panel Id*/
	/**
	 * Current list box selection as written through setdaListBoxSelection; taskCompleted and
	 * getSelectedDas both read it.
	 */
	private ValueDescriptor[] 	m_vddaListBoxSelection;
	private ValueDescriptor[] m_vddaListBox;
	/**
	 * Copy of _selectedSfi made by setdaListBoxData and exposed through the SelectedSfiBox
	 * accessors.
	 */
	private String m_sSelectedSfiBox;

	//	constructors and helper methods

	public DAStateSavesBean(HashMap map)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->DAStateSavesBean(HashMap new)");
		_map = map;
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--DAStateSavesBean(HashMap)");
	}

	/**
	 * The setters store the array reference they are given; they do not validate it or throw.
	 */
	public void setdaListBoxList (ValueDescriptor[] values) throws IllegalUserDataException
	{
		m_vddaListBox = values;
	}

	public ValueDescriptor[] getdaListBoxList ()
	{
		return m_vddaListBox;
	}

	public void setdaListBoxSelection (ValueDescriptor[] values) throws IllegalUserDataException
	{
		m_vddaListBoxSelection = values;
	}

	public ValueDescriptor[] getdaListBoxSelection ()
	{
		return m_vddaListBoxSelection;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges()	throws IllegalUserDataException
	{
	}

	public void setSelectedSfiBox (String value) throws IllegalUserDataException
	{
		m_sSelectedSfiBox = value;
	}

	public String getSelectedSfiBox ()
	{
		return m_sSelectedSfiBox;
	}

	/**
	 * Resets both arrays to empty, so before prepare fills the list the getters return empty
	 * arrays rather than null.
	 */
	public void load()
	{
		m_vddaListBoxSelection = new ValueDescriptor[0];
		m_vddaListBox= new ValueDescriptor[0];

	}

	public void save() {}


	/**
	 * _utm must be fetched first because the later calls use it. The list data is built before
	 * refreshAllElements so that the refresh shows it. The button starts disabled until a
	 * selection is seen.
	 */
	public void 	prepare()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->DAStateSavesBean.prepare()");
		_utm = getUserTaskManager();
		setdaListBoxData();
		// Registers for the "daListBox" element so that taskCompleted runs when that element
		// reports completion.
		_utm.addTaskNotifyCompleteListener(this, "daListBox");
		_utm.setEnabled("GenerateDA_button",false);
		_utm.refreshAllElements();
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--DAStateSavesBean.prepare()");
	}

	/**
	 * Dispatches on the element name of the event; a name that matches none of the three buttons
	 * is only traced.
	 */
	public void panelAction(TaskActionEvent e)
	{
		PanelTaskletRequest taskRequest =null;

		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> DAStateSavesBean.panelAction() ");
		String elementName = (String)e.getElementName();
		Trace.trace(TRACE_MASKT, "panelAction() -> button clicked is : " + elementName);

		if (elementName.equals("GenerateDA_button"))
		{
			// Done before the selection is read just below, so that the list box element is stored
			// before getSelectedDas runs.
			_utm.storeElement("daListBox");
			PanelTaskletRequest r1 = new PanelTaskletRequest();
			String[] da = this.getSelectedDas();
			// Turns each selected title into its value in the "DAs" map. For example, titles
			// {"t1","t2"} give {daMap.get("t1"), daMap.get("t2")}, and a title missing from the
			// map becomes null in its slot.
			da = this.getMappedDas(da);
			System.out.println("DA is :"+da[0]);
				HashMap panelDataHashMap = new HashMap();
				panelDataHashMap.put("selectedDas", da);
				panelDataHashMap.put("currentPanelId", PANEL_ID);
			   	panelDataHashMap.put("selectedSfi", _selectedSfi);
				r1.setData("button","GenerateDA_button");
				r1.setData("panelData",panelDataHashMap);
				postTaskletRequest(r1);

		}
	else	if (elementName.equals("CancelGenerateDA_button"))
		{
			// Cancel sends only the button name and an empty panel data map, with no selection or
			// panel id.
			HashMap panelDataHashMap = new HashMap();
			PanelTaskletRequest r2 = new PanelTaskletRequest();
			r2.setData("button","CancelGenerateDA_button");
			r2.setData("panelData",panelDataHashMap);
			postTaskletRequest(r2);
		}

else if(elementName.equals("Help_button"))
{
	// When getLauncher returns null, no help is shown and a message is printed. Any exception is
	// printed to standard output and not rethrown.
	LaunchInfoCenterActionListener launcher = null;
	try
	{
		launcher = InfoCenterActionDisplayInfo.getLauncher();

		if (launcher ==null)
		{
			System.out.println(" -> help launcher is null");
		}
		else
		launcher.launchKey("DAStateSavesHelpKey");
	}
	catch(Exception ee)
	{
		System.out.println(ee);
	}
}

		else
		{
			if (Trace.LEVEL >= 1)
				Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in DDMStateSavesBean");
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DAStateSavesBean.panelAction()");
	}

	/**
	 * With a non-empty selection the Generate button is enabled, and with an empty one it is
	 * disabled. A null selection leaves the button as it was.
	 */
	public void taskCompleted(TaskNotifyCompleteEvent e)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DAStateSavesBean.taskCompleted()");
		ValueDescriptor[] selectedlist = getdaListBoxSelection();

		if (selectedlist != null)
		{
			if (selectedlist.length > 0)
			{
				Trace.trace(TRACE_MASKT,"Selected das count : " + selectedlist.length);
				_utm.setEnabled("GenerateDA_button",true);
			}
			else
			{
				_utm.setEnabled("GenerateDA_button", false);
				Trace.trace(TRACE_MASKT, "No selction retrieved from da list");
			}
		}

		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"<-- DAStateSavesBean.taskCompleted()");
	}

	/**
	 * Returns the title of each selected descriptor, in selection order. A null or empty selection
	 * returns null, not an empty array.
	 */
	public String[] getSelectedDas()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DAStateSavesBean.packageSelectedLss()");
		ValueDescriptor[] selectedlist = getdaListBoxSelection();

		int size=0;
		String[] arr=null;

		//		make sure selected list is not null or empty..

		if(selectedlist==null || selectedlist.length==0)
		{
			Trace.trace(TRACE_MASKF," DAStateSavesBean.packageSelectedDdm()** selectedlist is NULL or list.length is NULL  ");
		}
		else
		{
			size=selectedlist.length;
			arr=new String[size];
			for(int i=0; i< size; i++)
			{
				arr[i]=new String((selectedlist[i].getTitle()));
			}
		}
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"<-- DAStateSavesBean.packageSelectedLss()");
		return arr;
	}
	/**
	 * For daList {"x","y"}, this builds two descriptors from "Item0" with "x" and "Item1" with
	 * "y". If the map is null or the list is missing or empty, the list box and _selectedSfi keep
	 * their earlier values.
	 */
	public void  setdaListBoxData()
	{
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"--> DAStateSavesBean.setLssListBoxData()");

		String[] datalist = null;

		if (_map != null)
			datalist = (String[])_map.get("daList");
		if (datalist != null && datalist.length > 0)
		{
			ValueDescriptor[] dataList = null;
			int valueCount = datalist.length;
			dataList = new ValueDescriptor[valueCount];
			String title = "Item";
			for (int i=0; i<valueCount; i++)
			{
				dataList[i] = new ValueDescriptor(title+i, datalist[i].toString());
			}
			m_vddaListBox = dataList;
			// Read only inside this branch, so "selectedSfi" is ignored whenever daList is empty.
			_selectedSfi = (String)_map.get("selectedSfi");
			m_sSelectedSfiBox = _selectedSfi;
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DAStateSavesBean.setLssListBoxData()");
	}

	/**
	 * Output has the same length and order as the input, with each entry looked up in the map's
	 * "DAs" map. A null or empty input returns null.
	 */
	public String[] getMappedDas(String[] da)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DAStateSavesBean.getMappedDAs()");
		String[] dasArray = null;
		if (da != null && da.length > 0)
		{
			dasArray = new String[da.length];
			HashMap daMap = (HashMap)_map.get("DAs");
			for (int i=0;i<da.length; i++)
			{
				dasArray[i] = (String)daMap.get(da[i]);
			}
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DAStateSavesBean.getMappedDas()");
		return dasArray;

	}



}
