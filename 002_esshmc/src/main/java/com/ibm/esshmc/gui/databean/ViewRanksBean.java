/*
 * Shows a list of ranks taken from the map given at construction and posts tasklet requests
 * carrying the chosen rank when a view button is pressed. The constructor only keeps the map.
 * prepare must run before any event, since it fetches the user task manager, fills the list and
 * selection fields from the map, disables the three view buttons and registers for list box
 * notifications. taskCompleted then enables or disables those buttons depending on whether a
 * selection exists. panelAction turns each known button into a PanelTaskletRequest or a dispose,
 * and the Sfi and segment pool values read in prepare go into every view request.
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

public class ViewRanksBean extends PanelBean implements TaskNotifyCompleteListener
{
	/**
	 * Excluded from default serialization and null until prepare assigns it; taskCompleted and
	 * panelAction dereference it, so they rely on prepare having run first.
	 */
	private transient UserTaskManager _utm;
	/**
	 * Kept by reference, so the map's contents are read when prepare runs, not at construction;
	 * the keys read are rankList, selectedSfi and selectedSegmentPool.
	 */
	private HashMap _map;

	public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";

    public static final String PANEL_ID    = "RanksListPanel";

    // Relations
	private String   m_sMainLable;
    private String   m_sSelectedSfiBox;
    private String   m_sSelectedSegmentPoolBox;

	// ValueDescriptor for RanksListBox
	private String m_sRanksListBox;
	/**
	 * List box entries built in setRanksListBoxData; this stays null when the map holds no
	 * non-empty rankList.
	 */
	private ValueDescriptor[] m_vdRanksListBox;


	public ViewRanksBean( HashMap map )
    {
       final String METHOD_NAME = "ViewRanksBean(HashMap)";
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

	public void setSelectedSegmentPoolBox( String sValue ) throws IllegalUserDataException     {
        m_sSelectedSegmentPoolBox = sValue;
    }

    public String getSelectedSegmentPoolBox( ) {
	    return m_sSelectedSegmentPoolBox;
    }

    /*
	 * Methods for item 'RanksListBox'
	 */
	public ValueDescriptor[] getRanksListBoxList() {
		return m_vdRanksListBox;
	}

	public void setRanksListBox( String sRanksListBox )
		throws IllegalUserDataException {
		m_sRanksListBox = sRanksListBox;
	}

	public String getRanksListBox() {
		return m_sRanksListBox;
	}

	/**
	 * No capabilities are offered, and verifyChanges, load and save below do nothing; all panel
	 * data comes from the constructor map through prepare.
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
            Trace.trace(TRACE_MASKT, "-->ViewRanksBean." + METHOD_NAME + "()" );
       }

       // Fetched here rather than in the constructor; every later _utm call, including those in
       // the event handlers, depends on this assignment.
       _utm = getUserTaskManager();

       // Runs before refreshAllElements so that the refresh shows the filled list and the Sfi and
       // segment pool values.
       setRanksListBoxData();

       // disable buttons
       _utm.setEnabled( "ViewProperties_button", false );
       _utm.setEnabled( "ViewArrays_button", false );
       _utm.setEnabled( "ViewVolumes_button", false );

       // add task listener to listbox
       _utm.addTaskNotifyCompleteListener(this, "RanksListBox" );

       // Refresh screen and exit
       _utm.refreshAllElements();
	   if( boolTrace ) {
            Trace.trace(TRACE_MASKT, "<--ViewRanksBean." + METHOD_NAME + "()" );
        }
    }

    // TaskCompleted method implementation

    public void taskCompleted(TaskNotifyCompleteEvent tce) {

        final boolean boolTrace = Trace.LEVEL >= 1;

        if( boolTrace ) {
            Trace.trace(TRACE_MASKT, "--> ViewRanksBean.taskCompleted()" );
        }

        // get selected items and see if any are selected
        String sTemp = getRanksListBox();
        Trace.trace(TRACE_MASKT, "Item selected is : " + sTemp );

        // Nothing selected turns all three view buttons off, and any selection turns them on, so
        // after each list box notification the buttons match the selection state.
        if (sTemp == null ) {
           _utm.setEnabled( "ViewProperties_button" , false);
           _utm.setEnabled( "ViewArrays_button" , false);
           _utm.setEnabled( "ViewVolumes_button" , false);
        }
        else {
           _utm.setEnabled( "ViewProperties_button" , true);
           _utm.setEnabled( "ViewArrays_button" , true);
           _utm.setEnabled( "ViewVolumes_button" , true);
        }

        if (boolTrace) {
            Trace.trace(TRACE_MASKT, "<-- ViewRanksBean.taskCompleted()" );
        }
    }

    public void panelAction(TaskActionEvent evt)
    {
        final boolean boolTrace = Trace.LEVEL >= 1;
        HashMap map = null;
        String item=null;

        if (boolTrace) {
            Trace.trace(TRACE_MASKT, "-> ViewRanksBean.panelAction() ");
        }

        String name = evt.getElementName();
        // The three view buttons share one path and differ only in the button name passed along
        // and, for ViewProperties_button, an extra type entry.
        if (name.equals("ViewProperties_button") ||   name.equals("ViewArrays_button")
        	||  name.equals("ViewVolumes_button") )
        {

            // The list box element is stored before getRanksListBox is read, so the selection is
            // read only after that store.
            _utm.storeElement("RanksListBox");
            PanelTaskletRequest ReturnData = new PanelTaskletRequest();
            String selectedItem = getRanksListBox();
            map = new HashMap();

            // Example: pressing ViewArrays_button with R1 selected yields panelData holding
            // selectedSfi, currentPanelId RanksListPanel, selectedSegmentPool, selectedRank R1 and
            // button ViewArrays_button, with no type key.
            map.put("selectedSfi", m_sSelectedSfiBox );
            map.put("currentPanelId", PANEL_ID );
            map.put("selectedSegmentPool", m_sSelectedSegmentPoolBox );
            map.put("selectedRank", selectedItem );
            map.put("button", name );

            if ( name.equals("ViewProperties_button") )
            {
            	map.put("type", "rank" );
            }

            ReturnData.setData ("button", name);
            ReturnData.setData ("currentPanelId", PANEL_ID);
            ReturnData.setData ("panelData", map);
            postTaskletRequest (ReturnData);
        }
        else if (name.equals("Previous_button"))
        {
            // The Previous request carries only the button name and no panel data.
            PanelTaskletRequest ReturnData = new PanelTaskletRequest();
            ReturnData.setData ("button", "Previous_button");
            postTaskletRequest (ReturnData);
        }
        else if (name.equals("Exit_button"))
        {
            // Exit posts no request and disposes the panel directly.
            dispose();
        }
        else if(name.equals("Help_button"))
        {
            map = new HashMap();
            PanelTaskletRequest ReturnData = new PanelTaskletRequest();
            map.put("currentPanelId", PANEL_ID );
            // The Help request carries the panel id and button name at its top level.
            ReturnData.setData ("currentPanelId", PANEL_ID);
            ReturnData.setData ("button", "Help_button");
            postTaskletRequest (ReturnData);
        }
        else if (boolTrace)
        {
            Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");
        }

        if (boolTrace) {
            Trace.trace(TRACE_MASKT, "<-- ViewRanksBean.panelAction()");
        }
    }

    public void setRanksListBoxData() {

        // method name
        final String METHOD_NAME = "setRanksListBoxData";

        // trace flag
        boolean tracet = Trace.LEVEL >= 1;

        if (tracet) {
            Trace.trace(TRACE_MASKT, "--> " +
                        "ViewRanksBean" +
                        "." + METHOD_NAME + "()" );
        }

        String[] itemlist  = null;

        if (_map != null) {
            // The cast expects a String array under rankList; a missing key leaves itemlist null
            // and the list unchanged.
            itemlist  = (String[]) _map.get( "rankList" );
        }

        // Each entry gets the id "Item" plus its index and the rank text as its value, so
        // {"R0","R1"} gives (Item0, R0) and (Item1, R1). An absent or empty array keeps the
        // previous list.
        if ((itemlist != null) && (itemlist.length > 0) ) {
            int listLen = itemlist.length;
            ValueDescriptor[] vdItemlist = new ValueDescriptor[listLen];
            String tempStr = "Item";
            for (int curlist=0; curlist<listLen; curlist++) {
                vdItemlist[curlist] =
                    new ValueDescriptor(tempStr+curlist, itemlist[curlist].toString());
            }
            m_vdRanksListBox = vdItemlist;
        }

        // A missing Sfi becomes the text "not found", so the Sfi field is non-null after this
        // method and is later sent as selectedSfi.
        m_sSelectedSfiBox = (String)_map.get( "selectedSfi" );
        if (m_sSelectedSfiBox != null) {
            m_sSelectedSfiBox = new String( m_sSelectedSfiBox );
        } else {
            m_sSelectedSfiBox = new String( "not found" );
        }

        // Unlike the Sfi, the segment pool is taken as it is and may stay null.
        m_sSelectedSegmentPoolBox = (String)_map.get( "selectedSegmentPool" );

        if (tracet) {
            Trace.trace(TRACE_MASKT, "<-- " +
                        "ViewRanksBean" +
                        "." + METHOD_NAME + "()" );
        }
    }
}
