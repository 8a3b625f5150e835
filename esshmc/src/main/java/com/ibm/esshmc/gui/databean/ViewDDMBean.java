/*
 * Backs a panel that lists DDMs and lets the user open the properties of the chosen one. The
 * constructor only keeps the incoming map, and prepare must run first, because it fetches the task
 * manager used by taskCompleted and panelAction. prepare fills the list from the map's "ddmList"
 * entry and copies the SFI, the array site and a "buttonInit" entry naming the button that opened
 * the panel. When buttonInit is "ViewArraySites_button", the segment pool, rank and array come
 * from the map and are forwarded with path "arraysite"; in every other case they display as "--",
 * are not forwarded, and the path is "arraysite1". taskCompleted enables the single view button
 * once a DDM is selected.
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

public class ViewDDMBean extends PanelBean implements TaskNotifyCompleteListener
{
    // Global Variables
    private transient UserTaskManager _utm;

    // Tasklet data
    private HashMap _map = null;
    
    /**
     * Name of the button that led to this panel, read from the map in setDDMListBoxData; it picks
     * both which selections are shown and the "path" value that panelAction sends on.
     */
    private String buttonInit = null;

    // Trace masks
    public static final String TRACE_MASKT = "ECASSFIT";
    public static final String TRACE_MASKF = "ECASSFIF";
    public static final String TRACE_MASKD = "ECASSFID";

    // Panel ID
    public static final String PANEL_ID = "DDMListPanel";

    // Panel Members
    private String m_sMainLable;
    private String m_sSelectedSfiBox;
    private String m_sSelectedSegmentPoolBox;
    private String m_sSelectedRankBox;
    private String m_sSelectedArrayBox;
    private String m_sSelectedArraySiteBox;
    /**
     * Value of the chosen DDM, written by the framework through setDDMListBox; null means nothing
     * is selected.
     */
    private String m_sDDMListBox;
    /**
     * Choices for the list box, built by setDDMListBoxData; stays null when the map has no
     * non-empty "ddmList".
     */
    private ValueDescriptor[] m_vdDDMListBox;

    /**
     * The map is only stored here; its entries are read when prepare calls setDDMListBoxData.
     */
    public ViewDDMBean(HashMap map)
    {
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-->ViewDDMBean(HashMap)" );

        _map = map;

        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<--ViewDDMBean(HashMap)" );
    }

    public void setMainLable(String s) throws IllegalUserDataException
    {
        m_sMainLable = s;
    }

    public String getMainLable()
    {
        return m_sMainLable;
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

    public void setSelectedRankBox(String s) throws IllegalUserDataException
    {
        m_sSelectedRankBox = s;
    }

    public String getSelectedRankBox()
    {
        return m_sSelectedRankBox;
    }

    public void setSelectedArrayBox(String s) throws IllegalUserDataException
    {
        m_sSelectedArrayBox = s;
    }

    public String getSelectedArrayBox()
    {
        return m_sSelectedArrayBox;
    }

    public void setSelectedArraySiteBox(String s) throws IllegalUserDataException
    {
        m_sSelectedArraySiteBox = s;
    }

    public String getSelectedArraySiteBox()
    {
        return m_sSelectedArraySiteBox;
    }

    /**
     * Supplies the list box choices; returns null when no DDM names were supplied.
     */
    public ValueDescriptor[] getDDMListBoxList()
    {
        return m_vdDDMListBox;
    }

    public void setDDMListBox(String s) throws IllegalUserDataException
    {
        m_sDDMListBox = s;
    }

    public String getDDMListBox()
    {
        return m_sDDMListBox;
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
     * The list data, the labels and buttonInit are all set before the button is disabled and
     * refreshAllElements runs, so the first display and any later panelAction see them.
     */
    public void prepare()
    {
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-->ViewDDMBean.prepare()" );

        // Get the UserTaskManager instance
        _utm = this.getUserTaskManager();

        // Set the list box data
        setDDMListBoxData();

        // Set the initial state of the buttons
        _utm.setEnabled ("ViewProperties_button", false);

        // Register for notification for enabling the view button
        _utm.addTaskNotifyCompleteListener (this, "DDMListBox");

        _utm.refreshAllElements();

        if( Trace.LEVEL >= 1 )Trace.trace( TRACE_MASKT, "<--ViewDDMBean.prepare()" );
    }


    /**
     * Reads the stored bean value: null keeps the view button disabled, and any non-null value,
     * even an empty string, enables it.
     */
    public void taskCompleted (TaskNotifyCompleteEvent e){
        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "--> ViewDDMBean.taskCompleted()" );

        String itemSelected = getDDMListBox();
        // This trace, like the "button clicked" and "Step" traces in panelAction, is not gated by
        // Trace.LEVEL.
        Trace.trace( TRACE_MASKT, "Item selected is : " + itemSelected );

        if (itemSelected == null) {
            _utm.setEnabled ("ViewProperties_button", false);
        } else {
            _utm.setEnabled ("ViewProperties_button", true);
        }

        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<-- ViewDDMBean.taskCompleted()" );
    }

    public void panelAction(TaskActionEvent e)
    {
        PanelTaskletRequest tr = null;

        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "-> ViewDDMBean.panelAction() ");

        String buttonName = e.getElementName();
        Trace.trace(TRACE_MASKT,"button clicked is " + buttonName);
        String pathChar = null;
        
        // storeElement runs first so that getDDMListBox returns the current widget selection
        // before it is placed in the map.
        if( buttonName.equals("ViewProperties_button"))
        {             
            Trace.trace(TRACE_MASKT,"Step 1");
            // Store the selected list box element into the bean
            _utm.storeElement ("DDMListBox");

            // Create a tasklet request
            tr = new PanelTaskletRequest();

            // Retrieve the selected item
            String itemSelected = getDDMListBox();

            // Construct the hash map to be passed to the next panel
            HashMap map = new HashMap();
            Trace.trace(TRACE_MASKT,"Step 2");
            
            // SFI and panel id are always forwarded, whatever opened the panel.
            map.put("selectedSfi",  m_sSelectedSfiBox );
            map.put("currentPanelId", PANEL_ID );
            Trace.trace(TRACE_MASKT,"Step 3");
            // The navigation path depends on the button that opened this panel
            if(buttonInit==null)
            {
                Trace.trace(TRACE_MASKT,"Step 4a");
                // A null buttonInit takes the same path value, "arraysite1", as any value other
                // than "ViewArraySites_button", and adds no segment pool, rank or array.
                pathChar = "arraysite1";
            }
            else if(buttonInit.equals("ViewArraySites_button"))
            {
                Trace.trace(TRACE_MASKT,"Step 4b");
                // Only on this branch are segment pool, rank and array added to the map; on the
                // other branches those keys are absent, even though the bean shows "--" for them.
                map.put("selectedSegmentPool", m_sSelectedSegmentPoolBox );
                map.put("selectedRank", m_sSelectedRankBox );
                map.put("selectedArray", m_sSelectedArrayBox );
               pathChar = "arraysite";
            }
            else
            {
                Trace.trace(TRACE_MASKT,"Step 4c");
                pathChar = "arraysite1";
            }
            Trace.trace(TRACE_MASKT,"Step 5");
            // The array site is forwarded on every branch and is null when the incoming map had no
            // "selectedArraySite".
            map.put("selectedArraySite", m_sSelectedArraySiteBox );
            map.put("selectedDdm", itemSelected );
            map.put("button", buttonName);
            Trace.trace(TRACE_MASKT,"Step 6");            
            // Unlike the arrays panel, "type" is set to "ddm" unconditionally, since there is only
            // one view button here.
            map.put( "type", "ddm" );
            // For example, a panel opened from "ViewArraySites_button" sends path "arraysite", and
            // one opened with no buttonInit sends "arraysite1".
            map.put("path",pathChar);
            Trace.trace(TRACE_MASKT,"Step 7");
            // Fill the task request with populated hash map
            tr.setData("button", buttonName);
            tr.setData("currentPanelId", PANEL_ID );
            // The button name and panel id go both on the request and inside panelData.
            tr.setData("panelData", map);
            // Call the tasklet
            Trace.trace(TRACE_MASKT,"Calling the tasklet");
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
             // then stays null, so the null check below also covers that case.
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
                l.launchKey("DDMsListpanelHelpKey");
              }
              // Returning here skips the exit trace at the end of the method.
              return;
           }
        else
        {
            // Any other element name is only traced and otherwise ignored.
            if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean" );
        }

        if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT,  "<-- ViewDDMBean.panelAction()");
    }

    /**
     * Each DDM name becomes one ValueDescriptor keyed by "Item" plus its index; for example, names
     * {"D1", "D2"} give ("Item0", "D1") and ("Item1", "D2").
     */
    public void setDDMListBoxData() {
     ValueDescriptor[] vd = null;
      if( Trace.LEVEL >= 1) Trace.trace( TRACE_MASKT, "--> ViewDDMBean.setDDMListBoxData()" );

      String[] list = null;
      if( _map != null)
        list = (String []) _map.get("ddmList");

      // A missing or empty list leaves m_vdDDMListBox at its previous value, null on first use.
      if (list != null && list.length > 0) {
          int ii = list.length;
          vd = new ValueDescriptor[ii];
          String item = "Item";
          for (int i = 0; i < ii ; i++ ) {
              vd[i] = new ValueDescriptor( item + i, list[i].toString() );
          }
          m_vdDDMListBox = vd;
       }


       String sfiEntry;
       // A missing SFI is shown as "not found".
       if((sfiEntry = (String) _map.get("selectedSfi")) != null ) {
         m_sSelectedSfiBox = sfiEntry;
       } else {
         m_sSelectedSfiBox = "not found";
       }
       // buttonInit is read again on every prepare, so it always matches the map this panel was
       // opened with.
       buttonInit = (String)_map.get("buttonInit");
       m_sSelectedArraySiteBox= (String)_map.get("selectedArraySite");
       // The null case and the final else give the same result: the three fields hold the "--"
       // placeholder, which is displayed but never forwarded by panelAction.
       if( buttonInit == null)
       {
           m_sSelectedSegmentPoolBox = "--";
           m_sSelectedRankBox = "--";
           m_sSelectedArrayBox = "--";
       }
       else if(buttonInit.equals("ViewArraySites_button"))
       {
         // On this branch the values are copied as they are and are null when the map lacks them.
         m_sSelectedSegmentPoolBox = (String)_map.get("selectedSegmentPool");
         m_sSelectedRankBox = (String)_map.get("selectedRank");
         m_sSelectedArrayBox= (String)_map.get("selectedArray");         
       }
       
       else
       {
         m_sSelectedSegmentPoolBox = "--";
         m_sSelectedRankBox = "--";
         m_sSelectedArrayBox = "--";         
       }
       
       
       if( Trace.LEVEL >= 1 ) Trace.trace( TRACE_MASKT, "<-- ViewDDMBean.setDDMListBoxData()" );
    }



}
