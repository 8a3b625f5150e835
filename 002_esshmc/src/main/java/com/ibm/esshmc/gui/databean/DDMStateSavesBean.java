/*
 * Backs a panel for choosing entries from a list box and generating for them. prepare fills the
 * list from the constructor map's "ddmList" array, listens on "ddmListBox" and disables
 * Generate_button; taskCompleted enables that button only while a selection exists. Generate
 * stores the list box, maps the selected titles through the map's "ddms" map and posts a tasklet
 * request holding them, the panel id and "selectedSfi". Exit and Cancel dispose the bean, and Help
 * opens a help key.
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

public class DDMStateSavesBean extends PanelBean implements TaskNotifyCompleteListener
{

	/**
	 * Obtained in prepare and used by panelAction and taskCompleted, so prepare has to run before
	 * either of them.
	 */
	private transient UserTaskManager	_utm;
	private HashMap _map;
	/**
	 * Stays null unless setddmListBoxData found a non-empty list; that null is then put into the
	 * posted panel data.
	 */
	private String  _selectedSfi;

	public static final String	TRACE_MASKT		= "ECASSFIT";		/* trace mask for traceable     */
	public static final String	TRACE_MASKF		= "ECASSFIF";		/* trace mask for failure       */
	public static final String	TRACE_MASKD		= "ECASSFID";		/* trace mask for debugging     */
	public static final String  PANEL_ID = "DDMStateSavesPanel"; /* panel Id*/
	/**
	 * Written by the framework through setddmListBoxSelection and read by taskCompleted and
	 * getSelectedDdms.
	 */
	private ValueDescriptor[] 	m_vdddmListBoxSelection;
	private ValueDescriptor[] m_vdddmListBox;

	//	constructors and helper methods

	public DDMStateSavesBean(HashMap map)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->DDMStateSavesBean(HashMap)");
		_map = map;
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--DDMStateSavesBean(HashMap)");
	}

	public void setddmListBoxList (ValueDescriptor[] values) throws IllegalUserDataException
	{
		m_vdddmListBox = values;
	}

	public ValueDescriptor[] getddmListBoxList ()
	{
		return m_vdddmListBox;
	}

	public void setddmListBoxSelection (ValueDescriptor[] values) throws IllegalUserDataException
	{
		m_vdddmListBoxSelection = values;
	}

	public ValueDescriptor[] getddmListBoxSelection ()
	{
		return m_vdddmListBoxSelection;
	}

	public Capabilities getCapabilities()
	{
		return null;
	}

	public void verifyChanges()	throws IllegalUserDataException
	{
	}

	/**
	 * Unlike a reset, this leaves both arrays null until prepare fills the list or the framework
	 * sets a selection.
	 */
	public void load()
	{
	}

	public void save() {}


	/**
	 * _utm is fetched before anything that uses it. The list is loaded before the refresh so that
	 * the refresh shows it, and Generate stays disabled until taskCompleted sees a selection.
	 */
	public void 	prepare()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "-->DDMStateSavesBean.prepare()");
		_utm = getUserTaskManager();
		setddmListBoxData();
		_utm.addTaskNotifyCompleteListener(this, "ddmListBox");
		_utm.setEnabled("Generate_button",false);
		_utm.refreshAllElements();
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<--DDMStateSavesBean.prepare()");
	}

	/**
	 * Dispatches on the element name; unknown names are only traced.
	 */
	public void panelAction(TaskActionEvent e)
	{
		PanelTaskletRequest taskRequest =null;

		if (Trace.LEVEL >= 1) Trace.trace(TRACE_MASKT, "-> DDMStateSavesBean.panelAction() ");
		String elementName = (String)e.getElementName();
		Trace.trace(TRACE_MASKT, "panelAction() -> button clicked is : " + elementName);

		if (elementName.equals("Generate_button"))
		{
			// Stores the list box element before the selection is read on the following lines.
			_utm.storeElement("ddmListBox");
			PanelTaskletRequest r1 = new PanelTaskletRequest();
			String[] ddms = this.getSelectedDdms();
			// Each selected title is replaced by its value in the "ddms" map. For example, {"a"}
			// becomes {ddmsMap.get("a")}, which is null if "a" is not a key.
			ddms = this.getMappedDdms(ddms);
				HashMap panelDataHashMap = new HashMap();
				panelDataHashMap.put("selectedDdms", ddms);
				panelDataHashMap.put("currentPanelId", PANEL_ID);
			   	panelDataHashMap.put("selectedSfi", _selectedSfi);
				// The element name here is always "Generate_button", because this branch matched
				// on it.
				r1.setData("button",elementName);
				r1.setData("panelData",panelDataHashMap);
				postTaskletRequest(r1);
		}
		else if (elementName.equals("Exit_button"))
		{
			// Exit and Cancel both dispose the bean without posting any tasklet request.
			this.dispose();
		}
		else if (elementName.equals("Cancel_button"))
		{
			this.dispose();
		}
	else if(elementName.equals("Help_button"))
{
		// A null launcher only prints a message. Exceptions are printed to standard output and
		// swallowed.
		LaunchInfoCenterActionListener launcher = null;
		try
		{
			launcher = InfoCenterActionDisplayInfo.getLauncher();

		if (launcher ==null)
		{
			System.out.println(" -> help launcher is null");
		}
		else
		launcher.launchKey("ViewDDMStateSavesHelpKey");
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
			Trace.trace(TRACE_MASKT, "<-- DDMStateSavesBean.panelAction()");
	}

	public void taskCompleted(TaskNotifyCompleteEvent e)
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DDMStateSavesBean.taskCompleted()");
		ValueDescriptor[] selectedlist = getddmListBoxSelection();

		// Enables Generate once a selection exists, and disables it again when the selection is
		// empty.
		if (selectedlist != null && selectedlist.length > 0)
		{
			Trace.trace(TRACE_MASKT,"Selected ddms count : " + selectedlist.length);
			_utm.setEnabled("Generate_button",true);
		}
		else
		{
			Trace.trace(TRACE_MASKT, "No selction retrieved from ddm list");
			_utm.setEnabled("Generate_button",false);
		}

		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"<-- DDMStateSavesBean.taskCompleted()");
	}

	/**
	 * Returns the titles of the selected descriptors in selection order, or null when the
	 * selection is null or empty.
	 */
	public String[] getSelectedDdms()
	{
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "--> DDMStateSavesBean.packageSelectedLss()");
		ValueDescriptor[] selectedlist = getddmListBoxSelection();

		int size=0;
		String[] arr=null;

		//		make sure selected list is not null or empty..

		if(selectedlist==null || selectedlist.length==0)
		{
			Trace.trace(TRACE_MASKF," DDMStateSavesBean.packageSelectedDdm()** selectedlist is NULL or list.length is NULL  ");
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
			Trace.trace(TRACE_MASKT,"<-- DDMStateSavesBean.packageSelectedLss()");
		return arr;
	}
	/**
	 * For ddmList {"x"}, this builds a single descriptor from "Item0" with "x". When the map or
	 * list is missing or empty, nothing changes, so the list stays null after the no-op load.
	 */
	public void  setddmListBoxData()
	{
		if(Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT,"--> DDMStateSavesBean.setLssListBoxData()");

		String[] datalist = null;

		if (_map != null)
			datalist = (String[])_map.get("ddmList");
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
			m_vdddmListBox = dataList;
			_selectedSfi = (String)_map.get("selectedSfi");
		}
		if (Trace.LEVEL >= 1)
			Trace.trace(TRACE_MASKT, "<-- DDMStateSavesBean.setLssListBoxData()");
	}

	/**
	 * Output has the same length as the input, with each title looked up in the map's "ddms" map.
	 * A missing key gives null in its slot, and a null or empty input gives null.
	 */
	public String[] getMappedDdms(String[] ddms)
	{
		if (ddms != null && ddms.length > 0)
		{
			String[] ddmArray = new String[ddms.length];
			HashMap ddmsMap = (HashMap)_map.get("ddms");
			for (int i=0;i<ddms.length; i++)
			{
				ddmArray[i] = (String)ddmsMap.get(ddms[i]);
			}
			return ddmArray;
		}
		return null;
	}


}
