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

/**
 * Panel bean for generating an SE state save. It lists the SEs from the "seList" entry and maps
 * the chosen label through "storageEnclosures" before posting it to the tasklet.
 */
public class SEStateSavesBean extends PanelBean implements TaskNotifyCompleteListener
{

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
    public static final String PANEL_ID = "SEStateSavesPanel";


    private transient UserTaskManager _utm;
    private HashMap _map;

    private String m_sSelectedSfiBox;
    private String m_sseListBox;
    private ValueDescriptor[] m_vdseListBox;
    private String _selectedSfi;

    public SEStateSavesBean(HashMap map){
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-->SEStateSavesBean(HashMap)");
        _map = map;
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<--SEStateSavesBean(HashMap)");
    }


    // sfi text box
    public void setSelectedSfiBox(String bootSet)
       throws IllegalUserDataException {
           m_sSelectedSfiBox = bootSet;
	}
			
    public String getSelectedSfiBox() {
           return m_sSelectedSfiBox;
	}

    // se restart List

    public ValueDescriptor[] getseListBoxList() {
       return m_vdseListBox;
    }
   
    public void setseListBox(String se) 
		throws IllegalUserDataException {
       m_sseListBox = se;
	}
			
    public String getseListBox() {
       return m_sseListBox;
	}

    public Capabilities getCapabilities() {
       return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }


    public void load() {
		m_sSelectedSfiBox = "";
		m_sseListBox = "";
		// An empty array, not null, so the list has no entries until prepare() fills it.
		m_vdseListBox = new ValueDescriptor[0];
    }

    public void save() {
    }

    public void prepare() {

        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-->SEStateSavesBean.prepare()");
        // The task manager is needed both by setSEListBoxData(), which may disable the Generate
        // button, and by the listener registration below.
        _utm = getUserTaskManager();
        //now create ValueDescriptor object[] to put in List
        setSEListBoxData();

		//add this as a Listener on listBox
        _utm.addTaskNotifyCompleteListener(this, "seListBox");

        _utm.refreshAllElements();
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<--SEStateSavesBean.prepare()");
    }

    /*
     * Panel Action 
     */
    public void panelAction(TaskActionEvent actionEvent) {
    
        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "-> SEStateSavesBean.panelAction() ");
        
        PanelTaskletRequest tReq = null; 
        String button = actionEvent.getElementName();

	  
        Trace.trace(TRACE_MASKT, "panelAction() -> button clicked is : " +
            button);
        
	  if(button.equals("GenerateSE_button")) {
		 // Stores the current list selection into m_sseListBox before it is read.
		 _utm.storeElement("seListBox");
             tReq = new PanelTaskletRequest();
		   //retrieve the data from the List
		   String seNum = getseListBox();
             //now get the seqNumber that corresponds to this item
             String seqNum = getMappedSE(seNum);

             //pass the selected SE, the current panel id and the sfi to the tasklet
             HashMap dataToTaskLet = new HashMap();
             dataToTaskLet.put("selectedSE", seqNum);
             dataToTaskLet.put("currentPanelId", PANEL_ID);
			// _selectedSfi is set only when "seList" was non-empty; otherwise null is sent.
			dataToTaskLet.put("selectedSfi", _selectedSfi);

             tReq.setData("button", button);
             tReq.setData("panelData", dataToTaskLet);
             postTaskletRequest(tReq);
           }
         else if(button.equals("CancelGenerateSE_button")) {
		   dispose(); 
	    }   
         else if(button.equals("Help_button")) {
           LaunchInfoCenterActionListener launcher=null;
           try
           {
           launcher = InfoCenterActionDisplayInfo.getLauncher();
              // The null check sits inside the try, so any exception from launchKey() is also just
              // printed.
              if(launcher==null)
              {
                 System.out.println(" -> help launcher is null");
              }
              else 
              {
               launcher.launchKey("ViewSEStateSavesHelpKey");
              }
           } catch(Exception e) {
              System.out.println(e); 
               
           }
        } 
        else {
            if (Trace.LEVEL >= 1) {
                Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in DDMStateSavesBean");
            }
        }

        if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-- SEStateSavesBean.panelAction()");
    }

    /* 
     * Enables the Generate SE button only when a list value is set
     */
    public void taskCompleted(TaskNotifyCompleteEvent event) {
       if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "--> SEStateSavesBean.taskCompleted()");
     
       // Only a null selection disables Generate. An empty string, which load() sets, still
       // enables it.
       if(getseListBox() !=null) 
       {
          _utm.setEnabled("GenerateSE_button", true); 
       }        
       else 
       {
          //disable Generate se button
          _utm.setEnabled("GenerateSE_button", false); 
       }

       if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<-- SEStateSavesBean.taskCompleted()");
    }

    // must fill the List with data now
    public void setSEListBoxData(){

       if(Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "--> SEStateSavesBean.setSEListBoxData()");

     String indexName = "Item";
     String[] seList= null;
          if(_map !=null) {
             //get the String[] of processed se's
	      seList =(String[]) _map.get("seList");
          }

     // With no SEs, Generate starts disabled and the selected sfi is never read.
     if(seList !=null && seList.length > 0) {
	     int len = seList.length;
	     ValueDescriptor[] _vdArray = new ValueDescriptor[len];
	     for(int j=0; j < len; j++)  {
           // Ids follow the pattern "Item0", "Item1" and so on, and the visible text is the SE
           // label that getMappedSE() later looks up.
           _vdArray[j] = new ValueDescriptor(indexName+j, seList[j].toString());
	       
	     }
	     
	     m_vdseListBox = _vdArray;
 	    	 		 		
            //set the selected sfi
		  _selectedSfi =(String) _map.get("selectedSfi");
            // Copies the sfi into the text-box field as well, so the panel shows the same value
            // that is sent.
            m_sSelectedSfiBox = _selectedSfi;
     }
	else {
           _utm.setEnabled("GenerateSE_button", false);
	}

     if(Trace.LEVEL >= 1)
          Trace.trace(TRACE_MASKT, "<-- SEStateSavesBean.setSEListBoxData()");   
    }


    //takes in the String as the User chose it and returns the 
    // String it maps to in the storageEnclosures map
    public String getMappedSE(String str) {
       // Requires a HashMap under "storageEnclosures"; if it is missing, the next line throws
       // NullPointerException.
       HashMap mappedB = (HashMap)_map.get("storageEnclosures");
       return (String)mappedB.get(str);
    }



}
