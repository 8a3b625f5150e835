package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hsc.common.util.Trace;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;
import com.ibm.ui.framework.ValueDescriptor;

import java.util.HashMap;

/**
 * Panel bean for restarting a network port. The constructor's map supplies the "portsList"
 * choices, and Restart hands the chosen port to the tasklet.
 */
public class RestartNetworkBean extends PanelBean {
    private transient UserTaskManager _utm;
    private HashMap _map;

    /**
     * This trace mask is designed to be used for debugging.
     */
    public static final String TRACE_MASKT = "ECASSFIT";

    /**
     * This trace mask is designed to be used for flow tracing.  All messages
     * traced with this mask should be informational and not be errors.
     */
    public static final String TRACE_MASKF = "ECASSFIF";

    /**
     * This trace mask is designed to be used to dump objects on events.
     * Care must be taken when using this mask as the amount of data spewed
     * by this mask can be very, very large.
     */
    public static final String TRACE_MASKD = "ECASSFID";


    /**
     * The PANEL_ID is used to create a unique panel identifier.
     */
    public static final String PANEL_ID = "RestartNetworkPanel";

    //nw Ports ListBox, is a List 
    private String m_sNwPortsListBox;
    private ValueDescriptor[] m_vdNwPortsListBox;

    /**
     * RestartNetworkBean constructor with a hashMap parameter.
     *
     * @param map the panel data, holding the "portsList" entry
     */
    public RestartNetworkBean(HashMap map) {
         if(Trace.LEVEL >= 1)
             Trace.trace(TRACE_MASKT, "-->RestartNetworkBean(HashMap)");
         // The map is kept by reference and read only in prepare(), so entries added after
         // construction still appear in the list.
         _map = map;
        if(Trace.LEVEL >= 1)
             Trace.trace(TRACE_MASKT, "<--RestartNetworkBean(HashMap)");

    }

    /**
     * Returns null until prepare() has found a non-empty "portsList".
     */
    public ValueDescriptor[] getNwPortsListBoxList() {
      return m_vdNwPortsListBox;
    }
  
    //sets the String value of the selected item in the List
    public void setNwPortsListBox(String sequence) throws IllegalUserDataException {
      m_sNwPortsListBox = sequence;
    }

    public String getNwPortsListBox() {
      if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "<--> RestartNetworkBean.getNwPortsListBox():SelectedPort is : " + m_sNwPortsListBox);
       return m_sNwPortsListBox;
    }

    public Capabilities getCapabilities() {
      return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void load() {
    }

    public void save() {
    }

    public void prepare() {
      if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "-->RestartNetworkBean.prepare()");
        // The task manager must be fetched before setNwPortsListBoxData() and before the refresh,
        // because panelAction() later uses it.
        _utm = getUserTaskManager();
        //now create ValueDescriptor object[] to put in List
        setNwPortsListBoxData();
        // Refreshing after the array is built makes the list show the new descriptors.
        _utm.refreshAllElements();
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<--RestartNetworkBean.prepare()");
    }

    /* 
     * Panel Action 
     */
    public void panelAction(TaskActionEvent actionEvent) {

      if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> RestartNetworkBean.panelAction() ");


      PanelTaskletRequest request = null;

      String button = actionEvent.getElementName();

      if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "panelAction() -> button clicked is : " + button);


      // Button names are compared exactly, so a renamed panel element falls through to the trace
      // in the final branch.
      if (button.equals("Restart_button")) {
          // Storing the element first copies the user's current selection into m_sNwPortsListBox
          // through setNwPortsListBox(); otherwise the value read below could be stale or null.
          _utm.storeElement("NwPortsListBox");
          request = new PanelTaskletRequest();
          String key = getNwPortsListBox();
          //pass the selected port and the current panel id to the tasklet
          HashMap map = new HashMap();
          map.put("selectedPort", key);
          map.put("currentPanelId", PANEL_ID);

          request.setData("button", button);
          request.setData("panelData", map);
          postTaskletRequest(request);
      }
      else if(button.equals("Exit_button")) {
          dispose(); 
      }   
      else if(button.equals("Help_button")) {
          LaunchInfoCenterActionListener launcher=null;
          try {
              // A failure to get the launcher is printed and handled the same way as a null
              // launcher, so Help never throws out of panelAction().
              launcher = InfoCenterActionDisplayInfo.getLauncher();
          } catch(Exception e) {
              System.out.println(e); 
          }

          if(launcher==null)
          {
              System.out.println("Launcher is null");
          }
          else {    
              launcher.launchKey("RestartNetworkHelpKey");
          }
      }
      else {
          if (Trace.LEVEL >= 1) {
              Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in " +
                  "RestartNetworkBean");
          }
      }


      if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "<-- RestartNetworkBean.panelAction()");
    }

    // must fill the List with data now
    public void setNwPortsListBoxData() {
      if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "--> RestartNetworkBean.setNwPortsListBoxData()");

      String indexName = "Item";
      String[] choiceArray = null;
      if(_map !=null) {
          // The entry must be a String[]; any other type throws ClassCastException here.
          choiceArray =(String[]) _map.get("portsList");
      }

      // A null or empty list leaves m_vdNwPortsListBox unchanged, which is null on first use.
      if(choiceArray !=null && choiceArray.length > 0) {
          int len = choiceArray.length;
          Trace.trace(TRACE_MASKT, "<-> RestartNetworkBean.setNwPortsListBoxData(): list length is :" + len);
          ValueDescriptor[] _vdArray = new ValueDescriptor[len];
          for(int j=0; j < len; j++)  {
              // Item ids are "Item" plus the index, for example "Item0" and "Item1" for two ports,
              // and the shown text is the port string itself.
              _vdArray[j] = new ValueDescriptor(indexName+j, choiceArray[j].toString());

          }

          m_vdNwPortsListBox = _vdArray;

      }
      if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-- RestartNetworkBean.setNwPortsListBoxData()");

    } 

}
