/*
 * Shows a list of segment pools from the constructor map and posts tasklet requests for the chosen
 * pool when its properties or ranks are asked for. The constructor just keeps the map. prepare
 * must run before any event, because it obtains the user task manager, fills the list, Sfi and
 * rank group fields, disables both view buttons and registers for list box notifications.
 * taskCompleted enables the two buttons only while a pool is selected, and panelAction sends the
 * selection together with the Sfi and rank group read in prepare.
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

public class ViewSegmentPoolsBean extends PanelBean implements TaskNotifyCompleteListener
{
	/**
	 * Excluded from default serialization and unset until prepare; taskCompleted and panelAction
	 * use it without setting it.
	 */
	private transient UserTaskManager _utm;
	/**
	 * Stored by reference and read in prepare under segmentPoolsList, selectedSfi and type.
	 */
	private HashMap _map;

	public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";

    public static final String PANEL_ID    = "SegmentPoolsListPanel";

    // Relations

    private String   m_sSelectedSfiBox;
    /**
     * Filled from the map's type key and sent onward under the rankGroup key; it may be null.
     */
    private String   m_sSelectedRankGroupBox;

	private String m_sSegmentPoolsListBox;
	/**
	 * Pool entries for the list box; null while no non-empty segmentPoolsList has been seen.
	 */
	private ValueDescriptor[] m_vdSegmentPoolsListBox;

	public ViewSegmentPoolsBean( HashMap map )
    {
       final String METHOD_NAME = "ViewSegmentPoolsBean(HashMap)";
       final boolean boolTrace = Trace.LEVEL >= 1;
       if( boolTrace )
       {
          Trace.trace(TRACE_MASKT, "-->" + METHOD_NAME );
       }

       // save the map for later use
	   _map = map;;
       if( boolTrace )
       {
          Trace.trace(TRACE_MASKT, "<--" + METHOD_NAME );
       }
    }

	public void setSelectedSfiBox( String sValue ) throws IllegalUserDataException     {
        m_sSelectedSfiBox = sValue;
    }

    public String getSelectedSfiBox( ) {
	    return m_sSelectedSfiBox;
    }

	public void setSelectedRankGroupBox( String sValue ) throws IllegalUserDataException     {
        m_sSelectedRankGroupBox = sValue;
    }

    public String getSelectedRankGroupBox( ) {
	    return m_sSelectedRankGroupBox;
    }

    /*
	 * Methods for item 'SegmentPoolsListBox'
	 */
	public ValueDescriptor[] getSegmentPoolsListBoxList() {
		return m_vdSegmentPoolsListBox;
	}

	public void setSegmentPoolsListBox( String sSegmentPoolsListBox )
		throws IllegalUserDataException {
		m_sSegmentPoolsListBox = sSegmentPoolsListBox;
	}

	public String getSegmentPoolsListBox() {
		return m_sSegmentPoolsListBox;
	}


	/**
	 * No capabilities are returned, and verifyChanges, load and save do nothing, so the panel is
	 * driven only by the map data read in prepare.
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
            Trace.trace(TRACE_MASKT, "-->ViewSegmentPoolsBean." + METHOD_NAME + "()" );
       }

       // Later _utm calls, including those in the event handlers, need this to have run.
       _utm = getUserTaskManager();

       // Runs before the buttons are set and the screen refreshed, so the refresh shows the pools.
       setSegmentPoolsListBoxData();

       // disable buttons
       _utm.setEnabled( "ViewProperties_button", false );
       _utm.setEnabled( "ViewRanks_button", false );

       // add task listener to listbox
       _utm.addTaskNotifyCompleteListener(this, "SegmentPoolsListBox" );

       // Refresh screen and exit
       _utm.refreshAllElements();
	   if( boolTrace ) {
            Trace.trace(TRACE_MASKT, "<--ViewSegmentPoolsBean." + METHOD_NAME + "()" );
        }
    }

    // TaskCompleted method implementation

    public void taskCompleted(TaskNotifyCompleteEvent tce) {

        final boolean boolTrace = Trace.LEVEL >= 1;

        if( boolTrace ) {
            Trace.trace(TRACE_MASKT, "--> ViewSegmentPoolsBean.taskCompleted()" );
        }

        // get selected items and see if any are selected
        String sTemp = getSegmentPoolsListBox();
        Trace.trace(TRACE_MASKT, "Item selected is : " + sTemp );

        // Both buttons follow the selection: no selection turns them off, and a selection turns
        // them on.
        if (sTemp == null ) {
           _utm.setEnabled( "ViewProperties_button" , false);
           _utm.setEnabled( "ViewRanks_button" , false);
       }
        else {
           _utm.setEnabled( "ViewProperties_button" , true);
           _utm.setEnabled( "ViewRanks_button" , true);
        }

        if (boolTrace) {
            Trace.trace(TRACE_MASKT, "<-- ViewSegmentPoolsBean.taskCompleted()" );
        }
    }

    public void panelAction(TaskActionEvent evt)
    {
        final boolean boolTrace = Trace.LEVEL >= 1;
        HashMap map = null;
        String item=null;

        if (boolTrace) {
            Trace.trace(TRACE_MASKT, "-> ViewSegmentPoolsBean.panelAction() ");
        }

        String name = evt.getElementName();
        // Both view buttons take the same path, and only ViewProperties_button adds the type entry
        // segmentpool.
        if (name.equals("ViewProperties_button") || name.equals("ViewRanks_button") )
        {

            // The list box element is stored before its selection is read below.
            _utm.storeElement("SegmentPoolsListBox");
            PanelTaskletRequest ReturnData = new PanelTaskletRequest();
            String selectedItem = getSegmentPoolsListBox();
            map = new HashMap();

            // Example: pressing ViewRanks_button with pool S3 selected and a map type of X gives
            // panelData holding selectedSfi, currentPanelId SegmentPoolsListPanel,
            // selectedSegmentPool S3, rankGroup X and button ViewRanks_button, with no type key.
            map.put("selectedSfi", m_sSelectedSfiBox );
            map.put("currentPanelId", PANEL_ID );
            map.put("selectedSegmentPool", selectedItem );
            map.put("rankGroup", m_sSelectedRankGroupBox );
            map.put("button", name );

            if ( name.equals("ViewProperties_button") )
            {
            	map.put("type", "segmentpool" );
            }

            ReturnData.setData ("button", name);
            ReturnData.setData ("currentPanelId", PANEL_ID);
            ReturnData.setData ("panelData", map);
            postTaskletRequest (ReturnData);
        }
        else if (name.equals("Previous_button"))
        {
            // The Previous request sends the button name and nothing else.
            PanelTaskletRequest ReturnData = new PanelTaskletRequest();
            ReturnData.setData ("button", "Previous_button");
            postTaskletRequest (ReturnData);
        }
        else if (name.equals("Exit_button"))
        {
            // Exit closes the panel directly and posts no request.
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
            Trace.trace(TRACE_MASKT, "<-- ViewSegmentPoolsBean.panelAction()");
        }
    }

    public void setSegmentPoolsListBoxData() {

        // method name
        final String METHOD_NAME = "setSegmentPoolsListBoxData";

        // trace flag
        boolean tracet = Trace.LEVEL >= 1;

        if (tracet) {
            Trace.trace(TRACE_MASKT, "--> " +
                        "ViewSegmentPoolsBean" +
                        "." + METHOD_NAME + "()" );
        }

        String[] itemlist  = null;

        if (_map != null) {
            // Cast to a String array; a missing key leaves itemlist null.
            itemlist  = (String[]) _map.get( "segmentPoolsList" );
        }

        // Each pool becomes a descriptor with id "Item" plus its index and the pool text as value,
        // so two pools give Item0 and Item1. An empty or absent array keeps the previous list.
        if ((itemlist != null) && (itemlist.length > 0) ) {
            int listLen = itemlist.length;
            ValueDescriptor[] vdItemlist = new ValueDescriptor[listLen];
            String tempStr = "Item";
            for (int curlist=0; curlist<listLen; curlist++) {
                vdItemlist[curlist] =
                    new ValueDescriptor(tempStr+curlist, itemlist[curlist].toString());
            }
            m_vdSegmentPoolsListBox = vdItemlist;
        }

        // A missing Sfi is replaced by "not found", so selectedSfi is non-null in later view
        // requests.
        m_sSelectedSfiBox = (String)_map.get( "selectedSfi" );
        if (m_sSelectedSfiBox != null) {
            m_sSelectedSfiBox = new String( m_sSelectedSfiBox );
        } else {
            m_sSelectedSfiBox = new String( "not found" );
        }

        // The rank group is read from the type key without a default, so it stays null when that
        // key is absent.
        m_sSelectedRankGroupBox = (String)_map.get( "type" );

        if (tracet) {
            Trace.trace(TRACE_MASKT, "<-- " +
                        "ViewSegmentPoolsBean" +
                        "." + METHOD_NAME + "()" );
        }
    }
}
