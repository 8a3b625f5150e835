/*
 * Backs a panel that lists arrays and lets the user open the properties or the array sites of the
 * chosen one. The constructor only keeps the incoming map, and prepare must run before any event
 * handler because it is what fetches the task manager that taskCompleted and panelAction use.
 * prepare fills the list from the map's "arraysList" entry, copies the SFI, rank and segment pool
 * from the map, disables both view buttons and registers for completion notices on the list box.
 * After that, taskCompleted toggles the view buttons by whether a list item is selected, and
 * panelAction turns a button press into a tasklet request, a dispose or a help launch.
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

public class ViewArraysBean extends PanelBean implements TaskNotifyCompleteListener
{
    // Global Variables
    private transient UserTaskManager _utm;

    // Tasklet data
    private HashMap _map = null;

    // Trace masks
    public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";

    // Panel ID
    public static final String PANEL_ID = "ArrayListPanel";

    // Panel Members
    private String m_sMainLable;
    private String m_sSelectedRankBox;
    private String m_sSelectedSfiBox;
    private String m_sSelectedSegmentPoolBox;
    /**
     * Value of the chosen list item, written by the framework through setArraysListBox; null means
     * nothing is selected, which is the case taskCompleted tests for.
     */
    private String m_sArraysListBox;
    /**
     * Choices shown in the list box, built by setArrayListBoxData; stays null when the map has no
     * non-empty "arraysList", and is replaced only when a non-empty list arrives.
     */
    private ValueDescriptor[] m_vdArraysListBox;

    /**
     * The map is only stored here; its entries are read later, when prepare calls
     * setArrayListBoxData.
     */
    public ViewArraysBean(HashMap map)
    {
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-->ViewArraysBean(HashMap)" );

        _map = map;

        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<--ViewArraysBean(HashMap)" );
    }

    public void setMainLable(String s) throws IllegalUserDataException
    {
        m_sMainLable = s;
    }

    public String getMainLable()
    {
        return m_sMainLable;
    }

    public void setSelectedRankBox(String s) throws IllegalUserDataException
    {
        m_sSelectedRankBox = s;
    }

    public String getSelectedRankBox()
    {
        return m_sSelectedRankBox;
    }

    public void setSelectedSfiBox(String s) throws IllegalUserDataException
    {
        m_sSelectedSfiBox = s;
    }

    public String getSelectedSfiBox()
    {
        return m_sSelectedSfiBox;
    }

    public void setSelectedSegmentPoolBox(String s) throws IllegalUserDataException
    {
        m_sSelectedSegmentPoolBox = s;
    }

    public String getSelectedSegmentPoolBox()
    {
        return m_sSelectedSegmentPoolBox;
    }

    /**
     * Feeds the list box its choices; returns null when no array names were supplied.
     */
    public ValueDescriptor[] getArraysListBoxList()
    {
        return m_vdArraysListBox;
    }

    public void setArraysListBox(String s) throws IllegalUserDataException
    {
        m_sArraysListBox = s;
    }

    public String getArraysListBox()
    {
        return m_sArraysListBox;
    }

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

    /**
     * Order matters: the list data and labels are set and the buttons disabled before
     * refreshAllElements, so the first display already shows them, and the buttons stay off until
     * a selection notice arrives.
     */
    public void prepare()
    {
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-->ViewArraysBean.prepare()" );

        // Get the UserTaskManager instance
        _utm = this.getUserTaskManager();

        // Set the list box data
        setArrayListBoxData();

        // Set the initial state of the buttons
        _utm.setEnabled ("ViewProperties_button", false);
        _utm.setEnabled ("ViewArraySites_button", false);

        // Register for notification for enabling the view buttons
        _utm.addTaskNotifyCompleteListener (this, "ArraysListBox");

        _utm.refreshAllElements();

        if( Trace.LEVEL >= 1 )Trace.trace( TRACE_MASKT, "<--ViewArraysBean.prepare()" );
    }


    /**
     * Reads the bean field rather than the widget, so it sees whatever the framework last stored
     * for "ArraysListBox"; null disables both view buttons, and any non-null value, even an empty
     * string, enables them.
     */
    public void taskCompleted (TaskNotifyCompleteEvent e){
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "--> ViewArraysBean.taskCompleted()" );

        String itemSelected = getArraysListBox();
        // Unlike the other traces, this one is not gated by Trace.LEVEL.
        Trace.trace( TRACE_MASKT, "Item selected is : " + itemSelected );

        if (itemSelected == null) {
            _utm.setEnabled ("ViewProperties_button", false);
            _utm.setEnabled ("ViewArraySites_button", false);
        } else {
            _utm.setEnabled ("ViewProperties_button", true);
            _utm.setEnabled ("ViewArraySites_button", true);
        }

        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<-- ViewArraysBean.taskCompleted()" );
    }

    public void panelAction(TaskActionEvent e)
    {
        PanelTaskletRequest tr = null;

        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-> ViewArraysBean.panelAction() ");

        String buttonName = e.getElementName();

        // Both view buttons build the same request; storeElement runs first so that
        // getArraysListBox returns the current widget selection and not a stale one.
        if( buttonName.equals("ViewProperties_button") ||
            buttonName.equals("ViewArraySites_button"))
        {

            // Store the selected list box element into the bean
            _utm.storeElement ("ArraysListBox");

            // Create a tasklet request
            tr = new PanelTaskletRequest();

            // Retrieve the selected item
            String itemSelected = getArraysListBox();

            // Construct the hash map to be passed to the next panel
            HashMap map = new HashMap();
            // Every selection the panel holds is forwarded, so the next panel receives the SFI,
            // segment pool and rank this panel got, plus the chosen array.
            map.put("selectedSfi",  m_sSelectedSfiBox );
            map.put("currentPanelId", PANEL_ID );
            map.put("selectedSegmentPool", m_sSelectedSegmentPoolBox );
            map.put("selectedRank", m_sSelectedRankBox );
            map.put("selectedArray", itemSelected );
            map.put("button", buttonName);
            // Only the properties request carries "type" with the value "array"; the array-sites
            // request has no "type" key.
            if( buttonName.equals("ViewProperties_button")){
              map.put( "type", "array" );
            }

            // Fill the task request with populated hash map
            tr.setData("button", buttonName);
            // The button name and panel id go both on the request and inside panelData, so either
            // level can be read by the receiver.
            tr.setData("currentPanelId", PANEL_ID );
            tr.setData("panelData", map);
            // Call the tasklet
            postTaskletRequest(tr);

        }
        else if( buttonName.equals("Previous_button") )
        {
            // The Previous request carries only the button name, with no panel data.
            tr = new PanelTaskletRequest();
            tr.setData("button", "Previous_button");
            postTaskletRequest(tr);
        }
        else if( buttonName.equals("Exit_button") )
        {
            // Exit closes the panel without posting any tasklet request.
            dispose();
        }
        else
           if (buttonName.equals("Help_button"))
           {
             // An exception while getting the launcher is only printed to standard output, and l
             // then stays null, so the null check below covers both a thrown exception and a null
             // return.
             LaunchInfoCenterActionListener l = null;

             //Get the handle for Info Center Help launcher.
              try {
                  l = InfoCenterActionDisplayInfo.getLauncher();
              }
              catch (Exception e1) {
                System.out.println (e1);
              }

              //Launch the Info Center window.
              if (l == null) {
                System.out.println ("Help Launcher is null");
              } else {
                l.launchKey("ArraysListpanelHelpKey");
              }
              // Returning here skips the exit trace at the end of the method.
              return;
           }
        else
        {
            // Any other element name is only traced and otherwise ignored.
            if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean" );
        }

        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT,  "<-- ViewArraysBean.panelAction()");
    }

    /**
     * Each array name becomes one ValueDescriptor keyed by "Item" plus its index; for example,
     * names {"A", "B"} give ("Item0", "A") and ("Item1", "B").
     */
    public void setArrayListBoxData() {
     ValueDescriptor[] vd = null;
      if( Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "--> ViewArraysBean.setArrayListBoxData()" );

      String[] list = null;
      if( _map != null)
        list = (String []) _map.get("arraysList");

      // A missing or empty list leaves m_vdArraysListBox at its previous value, null on first use.
      if (list != null && list.length > 0) {
          int ii = list.length;
          vd = new ValueDescriptor[ii];
          String item = "Item";
          for (int i = 0; i < ii ; i++ ) {
              vd[i] = new ValueDescriptor( item + i, list[i].toString() );
          }
          m_vdArraysListBox = vd;
       }


       String sfiEntry;
       // A missing SFI is shown as "not found", while rank and segment pool are copied as they are
       // and are null when absent.
       if((sfiEntry = (String) _map.get("selectedSfi")) != null ) {
         m_sSelectedSfiBox = sfiEntry;
       } else {
         m_sSelectedSfiBox = "not found";
       }
       m_sSelectedRankBox = (String)_map.get("selectedRank");
       m_sSelectedSegmentPoolBox = (String)_map.get("selectedSegmentPool");

       if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<-- ViewArraysBean.setArrayListBoxData()" );
    }

}
