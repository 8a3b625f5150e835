/*
 * Backs a panel that lists volumes and remembers the chosen SFI, LSS and address group, all taken
 * from the panel data map given to the constructor. prepare() gets the user task manager, fills
 * the fields from the map through setVolumesListBoxData(), registers this bean for completion
 * events on the volumes list box, and starts with the properties button disabled. taskCompleted()
 * turns that button on once a selection exists. panelAction() turns button presses into tasklet
 * requests, packing the selections into a map. prepare() must run before taskCompleted() or
 * panelAction(), because both use the task manager it stores.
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

public class ViewVolumesBean extends PanelBean implements TaskNotifyCompleteListener
{
	/**
	 * Null until prepare() assigns it; taskCompleted() and panelAction() call it without a null
	 * check.
	 */
	private transient UserTaskManager			_utm;
	/**
	 * Panel data from the constructor, read only by setVolumesListBoxData(); it may be null, and
	 * every lookup there guards for that.
	 */
	private HashMap                             _map;

	public static final String TRACE_MASKT         = "ECASSFIT";
	public static final String TRACE_MASKF         = "ECASSFIF";
	public static final String TRACE_MASKD         = "ECASSFID";
	public static final String PANEL_ID            = "VolumesListPanel";


    private String              m_sMainLable;
    private String 					m_sSelectedSfiBox;
    private String 					m_sSelectedLssBox;
    private String					m_sVolumesListBox;
    /**
     * Built from the map's "volumesList" entry. It stays null, or keeps its earlier array, when
     * that entry is missing or empty.
     */
    private ValueDescriptor []		m_vdVolumesListBox;    
    private String 					m_sSelectedAddressGrpBox;


	public ViewVolumesBean( HashMap panelData	)
	{
		super(  );
		
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-->ViewVolumesBean(HashMap)");
		
    	_map	= panelData;
    	
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ViewVolumesBean(HashMap)");
	}

    public void setMainLable(String mainLabel) throws com.ibm.ui.framework.IllegalUserDataException
    {
         m_sMainLable = mainLabel;
    }

       
    public String getMainLable()
    {
        return m_sMainLable;
    }
    
    public void setSelectedSfiBox(String sfiBox) throws com.ibm.ui.framework.IllegalUserDataException
    { 
    	m_sSelectedSfiBox = sfiBox;
    }
        
    public String getSelectedSfiBox()
    {
        return m_sSelectedSfiBox;
    }
    
    public void setSelectedLssBox(String lssBox) throws com.ibm.ui.framework.IllegalUserDataException
    { 
    	m_sSelectedLssBox = lssBox;
    }
        
    public String getSelectedLssBox()
    {
        return m_sSelectedLssBox;
    }
    
    public ValueDescriptor [] getVolumesListBoxList()
    {
        return m_vdVolumesListBox;
    }
    
    public void setVolumesListBox(String VolService) throws com.ibm.ui.framework.IllegalUserDataException
    { 
    	m_sVolumesListBox = VolService;
    }

    public String getVolumesListBox()
    {
        return m_sVolumesListBox;
    }

    public Capabilities getCapabilities()
    {
        return null;
    }

	public void verifyChanges() throws IllegalUserDataException {
    	
		}
    
    public void setSelectedAddressGrpBox(String addressGrpBox) throws com.ibm.ui.framework.IllegalUserDataException
    { 
    	m_sSelectedAddressGrpBox = addressGrpBox;
    }
        
    public String getSelectedAddressGrpBox()
    {
        return m_sSelectedAddressGrpBox;
    }


    /**
     * Clears the three selections to empty strings; setVolumesListBoxData() later replaces each
     * one with the map value or "--".
     */
    public void load()
	{
     	/* reset the user data */
		m_sSelectedSfiBox 		= "";
		m_sSelectedLssBox 		= "";
     	m_sSelectedAddressGrpBox 		= "";

	}

	public void save()
	{           
	}

	/* (non-Javadoc)
	 * @see com.ibm.hwmca.fw.tasklet.PanelBean#prepare()
	 */
	public void prepare() {
		
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-->ViewVolumesBean.prepare()");		
         		  

        // Stored in the field so the listener callback and button handling can reach the same
        // manager later.
        _utm = getUserTaskManager();

	    setVolumesListBoxData();

    	/* add listener for volumes list box*/
	    _utm.addTaskNotifyCompleteListener(this, "VolumesListBox");
	    
	   /* Disable Properties button if item isn't selected */ 
	    _utm.setEnabled("ViewProperties_button",false);

	    // Pushes the new list contents and the disabled button state to the displayed panel.
	    _utm.refreshAllElements();	    
	    
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<--ViewVolumesBean.prepare()");

	}
	
    public void taskCompleted(TaskNotifyCompleteEvent  e)
    {
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> ViewVolumesBean.taskCompleted()");
        
        /* Is a volume service  selected ? */           
        String selectedItem = getVolumesListBox();         
        Trace.trace(TRACE_MASKT, "Item selected is : " + selectedItem);
                  
        /* Disable Properties button if no item is selected */ 
        if (selectedItem == null) {
        	_utm.setEnabled("ViewProperties_button",false);
        }
        else {
            /* Enable Properties button */ 
        	_utm.setEnabled("ViewProperties_button",true);
        }
        
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-- ViewVolumesBean.taskCompleted()");
    }

    public void panelAction(TaskActionEvent e) 
    {

    	PanelTaskletRequest		 ptr 		= null;
    	String 					 sPath 		= null;
    	HashMap          		 hmap 		= null;

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "-> ViewVolumesBean.panelAction() ");

        String button = e.getElementName();
        
        if(button.equals("ViewProperties_button"))
        {    
        	// Copies the list box's current value into the bean first, so getVolumesListBox()
        	// below returns what the user has selected now.
        	_utm.storeElement("VolumesListBox");
     		ptr = new PanelTaskletRequest();
     		
         	String volService = getVolumesListBox();
     			    
        	hmap = new HashMap();
        	hmap.put("selectedSfi",m_sSelectedSfiBox ); 
    	    hmap.put("currentPanelId",PANEL_ID);  
    
    	    // "--" is the default that setVolumesListBoxData() stores when the map has no address
    	    // group. With a group such as "2", the group is sent and the path is "lss1"; with
    	    // "--", the path is "lss" and no group is sent. After load() alone, the value is "",
    	    // which is not "--", so the path is "lss1".
    	    if (!m_sSelectedAddressGrpBox.equals("--") ){
    
    	    	hmap.put("selectedAddressGroup",m_sSelectedAddressGrpBox );
    	    	sPath = "lss1";
    	    }
    	    else {
        		sPath = "lss";
    	    }
    	    
        	hmap.put("selectedLss",m_sSelectedLssBox ); 
        	hmap.put("selectedVolume",volService ); 
      	    hmap.put("type","volume" );             
      	    hmap.put("path",sPath );
            ptr.setData("button", "ViewProperties_button");
       		ptr.setData("panelData", hmap);
       		ptr.setData("currentPanelId",PANEL_ID);

      		// The tasklet framework receives the button name and the selection map and decides
      		// which panel comes next.
      		postTaskletRequest(ptr);

       }
        else if(button.equals("Previous_button"))
        {               
     		// Previous carries only the button name and no selection data.
     		ptr = new PanelTaskletRequest();
            ptr.setData("button", "Previous_button");  

            postTaskletRequest(ptr);
        }
        else if(button.equals("ViewRanks_button"))
        {               
            /* no action for this button */
        }
        else if(button.equals("Exit_button"))
        {
        	// Exit closes the panel directly and posts no request.
        	dispose(); 	
        }
        else if(button.equals("Help_button"))
        {
	        LaunchInfoCenterActionListener aoListener = null;
    
	        try {
	    		// A failure to get the launcher is printed and leaves aoListener null, which the
	    		// null branch below reports.
	    		aoListener = InfoCenterActionDisplayInfo.getLauncher();
			}
		    catch(Exception e1) {
		    	System.out.println(e1);
		    }

		    if(aoListener == null){
	            System.out.println( "Help Launcher is null" );
			}
		    else {
	            aoListener.launchKey("VolumesListpanelHelpKey");
			}

            // Returns early, so the exit trace at the end is skipped for Help.
            return;
		    
           }
        else 
        {
            if (1 <= Trace.LEVEL)
            	Trace.trace(TRACE_MASKT, "Error: Invalid button attribute name in ManageLssBean");	            	
        }

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-- ViewVolumesBean.panelAction()");
   
    	
    }
         
	/**
	 * Turns the map's "volumesList" strings into list descriptors named "Item" plus the index; for
	 * example {"v1","v2"} gives Item0→v1 and Item1→v2. Then it copies the SFI, address group and
	 * LSS selections from the map, using "--" for any that are absent.
	 */
	public void setVolumesListBoxData()
	{

        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "--> ViewVolumesBean.setVolumesListBoxData()");
		
        
		ValueDescriptor[] val = null;
		
		/* Get the volume list from the panel data map */
		
		String[] s = null;
		if (_map != null) {
			s = (String[])_map.get("volumesList");
		}

		
		if ((s != null) && (s.length > 0))
		{
			/* Get the length of returned string array */
	        int iNumSfi = s.length;
	        val = new ValueDescriptor[iNumSfi];
			String usrName = "Item";
	        
	        for ( int i=0; i< iNumSfi; i++) {
	        	val[i] = new ValueDescriptor( usrName + i, ( s[i].toString()) );
	        } 
	        
	        // Assigned only inside this branch, so a missing or empty list leaves the previous
	        // array in place.
	        this.m_vdVolumesListBox = val;
		}

		
		// A null panel map leaves each of these lookups at null, as in the list step above.
		String sSfi = (_map != null) ? (String)_map.get("selectedSfi") : null;
		if (sSfi != null){
			m_sSelectedSfiBox = sSfi;
		}
		else {
			// "--" is the placeholder that panelAction() checks for the address group; the SFI and
			// LSS fields get the same value for consistency.
			m_sSelectedSfiBox = "--";
		}

		
		String sAddressGrp = (_map != null) ? (String)_map.get("selectedAddressGroup") : null;
		if (sAddressGrp != null){
			m_sSelectedAddressGrpBox = sAddressGrp;
		}
		else {
			m_sSelectedAddressGrpBox = "--";
		}
		
		String sLss = (_map != null) ? (String)_map.get("selectedLss") : null;
		if (sLss != null){
			m_sSelectedLssBox = sLss;
		}
		else {
			m_sSelectedLssBox = "--";
		}

		
        if (1 <= Trace.LEVEL)
            Trace.trace(TRACE_MASKT, "<-- ViewVolumesBean.setVolumesListBoxData()");
			
	}
		
}
