/*
 * Shows a list of SCSI host ports taken from the constructor map and posts a properties request
 * for the chosen port. The constructor only stores the map. prepare must come first: it fetches
 * the user task manager, fills the list and Sfi field, disables the single view button and
 * subscribes to list box notifications. taskCompleted enables that button only while a port is
 * selected, and panelAction maps the view, Previous, Exit and Help buttons to tasklet requests or
 * a dispose.
 */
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

public class ViewScsiHostPortsBean extends PanelBean implements TaskNotifyCompleteListener
{
	/**
	 * Excluded from default serialization and null until prepare runs; both event handlers call
	 * through it.
	 */
	private transient UserTaskManager _utm;
	/**
	 * Held by reference and read in prepare for the keys scsiHostPortList and selectedSfi.
	 */
	private HashMap _map;

	public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";

    public static final String PANEL_ID    = "ViewSCSIHostPortsPanel";

    // Relations
	private String   m_sMainLable;
    private String   m_sSelectedSfiBox;

	// ValueDescriptor for ScsiHostPortListBox
	private String m_sScsiHostPortsListBox;
	/**
	 * List box entries; null until a non-empty scsiHostPortList has been read.
	 */
	private ValueDescriptor[] m_vdScsiHostPortsListBox;

	public ViewScsiHostPortsBean( HashMap map )
    {
       final String METHOD_NAME = "ViewScsiHostPortsBean(HashMap)";
       final boolean boolTrace = Trace.LEVEL >= 1;
       if( boolTrace )
       {
          Trace.trace(TRACE_MASKT, "-->" + METHOD_NAME );
       }

       // save the map for later use
	   _map = map;

       if( boolTrace )
       {
          Trace.trace(TRACE_MASKT, "<--" + METHOD_NAME );
       }
    }

	public void setMainLable( String sValue ) throws IllegalUserDataException     {
       m_sMainLable = sValue;
    }

    public String getMainLable( ) {
       return m_sMainLable;
    }

	public void setSelectedSfiBox( String sValue ) throws IllegalUserDataException     {
        m_sSelectedSfiBox = sValue;
    }

    public String getSelectedSfiBox( ) {
	    return m_sSelectedSfiBox;
    }

     /*
	 * Methods for item 'ScsiHostPortListBox'
	 */
	public ValueDescriptor[] getScsiHostPortsListBoxList() {
		return m_vdScsiHostPortsListBox;
	}

	public void setScsiHostPortsListBox( String sScsiHostPortsListBox )
		throws IllegalUserDataException {
		m_sScsiHostPortsListBox = sScsiHostPortsListBox;
	}

	public String getScsiHostPortsListBox() {
		return m_sScsiHostPortsListBox;
	}

	/**
	 * No capabilities are given, and the three lifecycle methods below are empty, so the panel's
	 * data comes only from the map read in prepare.
	 */
	public Capabilities getCapabilities()
    {
       return null;
    }

    public void verifyChanges() throws IllegalUserDataException
    {
    }

    public void load()
    {
    }

    public void save()
    {
    }

	public void prepare()
    {
 	final String METHOD_NAME = "prepare";
       final boolean boolTrace = Trace.LEVEL >= 1;
       if( boolTrace ) {
            Trace.trace(TRACE_MASKT, "-->ViewScsiHostPortsBean." + METHOD_NAME + "()" );
       }

       // Every _utm call here and in the event handlers needs this assignment first.
       _utm = getUserTaskManager();

       // Filled before the refresh so the first display already shows the ports and the Sfi.
       setScsiListBoxData();

       // disable buttons
       _utm.setEnabled( "ViewProperties_button", false );

       // add task listener to listbox
       _utm.addTaskNotifyCompleteListener(this, "ScsiHostPortsListBox" );

       // Refresh screen and exit
       _utm.refreshAllElements();
	   if( boolTrace ) {
  	        Trace.trace(TRACE_MASKT, "<--ViewScsiHostPortsBean." + METHOD_NAME + "()" );
        }
    }

    // TaskCompleted method implementation

    public void taskCompleted(TaskNotifyCompleteEvent tce) {

        final boolean boolTrace = Trace.LEVEL >= 1;

        if( boolTrace ) {
            Trace.trace(TRACE_MASKT, "--> ViewScsiHostPortsBean.taskCompleted()" );
        }

        // get selected items and see if any are selected
        String sTemp = getScsiHostPortsListBox();
        Trace.trace(TRACE_MASKT, "Item selected is : " + sTemp );

        // With no selection the properties button is turned off; any selected value turns it back
        // on.
        if (sTemp == null ) {
           _utm.setEnabled( "ViewProperties_button" , false);
       }
        else {
           _utm.setEnabled( "ViewProperties_button" , true);
        }

        if (boolTrace) {
            Trace.trace(TRACE_MASKT, "<-- ViewScsiHostPortsBean.taskCompleted()" );
        }
    }

    public void panelAction(TaskActionEvent evt)
    {
        final boolean boolTrace = Trace.LEVEL >= 1;
        HashMap map = null;
        String item=null;

        if (boolTrace) {
            Trace.trace(TRACE_MASKT, "-> ViewScsiHostPortsBean.panelAction() ");
        }

        String name = evt.getElementName();
        if (name.equals("ViewProperties_button"))
        {

            // The list box is stored before the selection is read, so getScsiHostPortsListBox
            // returns the value read after that store.
            _utm.storeElement("ScsiHostPortsListBox");
            PanelTaskletRequest ReturnData = new PanelTaskletRequest();
            String selectedItem = getScsiHostPortsListBox();
            map = new HashMap();

            // Example: with port P2 selected, panelData gets selectedSfi, currentPanelId
            // ViewSCSIHostPortsPanel, selectedScsiHostPort P2 and type scsihostport. Here the
            // panel id travels only inside panelData, not at the top level of the request.
            map.put("selectedSfi", m_sSelectedSfiBox );
            map.put("currentPanelId", PANEL_ID );
            map.put("selectedScsiHostPort", selectedItem );
            map.put("type", "scsihostport" );

            ReturnData.setData ("button", name);
            ReturnData.setData ("panelData", map);
            postTaskletRequest (ReturnData);
        }
        else if (name.equals("Previous_button"))
        {
            // The Previous request holds only the button name.
            PanelTaskletRequest ReturnData = new PanelTaskletRequest();
            ReturnData.setData ("button", "Previous_button");
            postTaskletRequest (ReturnData);
        }
        else if (name.equals("Exit_button"))
        {
            // Exit disposes the panel without posting anything.
            dispose();
        }
        else if(name.equals("Help_button"))
        {
            map = new HashMap();
            PanelTaskletRequest ReturnData = new PanelTaskletRequest();
            map.put("currentPanelId", PANEL_ID );
            // The Help request sends the panel id and button name at its top level.
            ReturnData.setData ("currentPanelId", PANEL_ID);
            ReturnData.setData ("button", "Help_button");
            postTaskletRequest (ReturnData);
        }
        else if (boolTrace)
        {
            Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
        }

        if (boolTrace) {
            Trace.trace(TRACE_MASKT, "<-- ViewScsiHostPortsBean.panelAction()");
        }
    }

    public void setScsiListBoxData() {

        // method name
        final String METHOD_NAME = "setScsiListBoxData";

        // trace flag
        boolean tracet = Trace.LEVEL >= 1;

        if (tracet) {
            Trace.trace(TRACE_MASKT, "--> " +
                        "ViewScsiHostPortsBean" +
                        "." + METHOD_NAME + "()" );
        }

        String[] itemlist  = null;

        if (_map != null) {
            // The value is cast to a String array; an absent key leaves itemlist null.
            itemlist  = (String[]) _map.get( "scsiHostPortList" );
        }

        // Entry ids follow "Item" plus position, so three ports give the ids Item0, Item1 and
        // Item2, each paired with that port's text. A null or empty array leaves the earlier list
        // in place.
        if ((itemlist != null) && (itemlist.length > 0) ) {
            int listLen = itemlist.length;
            ValueDescriptor[] vdItemlist = new ValueDescriptor[listLen];
            String tempStr = "Item";
            for (int curlist=0; curlist<listLen; curlist++) {
                vdItemlist[curlist] =
                    new ValueDescriptor(tempStr+curlist, itemlist[curlist].toString());
            }
            m_vdScsiHostPortsListBox = vdItemlist;
        }

        // Falls back to "not found" when selectedSfi is missing, so a non-null Sfi is sent with
        // each properties request.
        m_sSelectedSfiBox = (String)_map.get( "selectedSfi" );
        if (m_sSelectedSfiBox != null) {
            m_sSelectedSfiBox = new String( m_sSelectedSfiBox );
        } else {
            m_sSelectedSfiBox = new String( "not found" );
        }

        if (tracet) {
            Trace.trace(TRACE_MASKT, "<-- " +
                        "ViewScsiHostPortsBean" +
                        "." + METHOD_NAME + "()" );
        }
    }
}
