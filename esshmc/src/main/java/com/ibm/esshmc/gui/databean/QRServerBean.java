package com.ibm.esshmc.gui.databean;

import com.ibm.esshmc.gui.help.InfoCenterActionDisplayInfo;
import com.ibm.esshmc.gui.help.LaunchInfoCenterActionListener;
import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.ColumnDescriptor;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.ItemDescriptor;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Panel bean that shows one LPAR's attributes as a two-column table and enables the Quiesce,
 * Resume, Shutdown and Activate buttons from the LPAR state and its partner's states in the input
 * map.
 */
public class QRServerBean extends PanelBean
{
	private ItemDescriptor[][]		m_idLparTable;
	private ColumnDescriptor[] 		m_cdLparTableStructure;
	private int[] 	m_iLparTableSelection;
	private LinkedHashMap			inputMap_;
		
	private final static String REQATTR_BUTTON = 
		"button";
	private final static String BUTTON_QUIESE = 
		"QuieseButton";
	private final static String BUTTON_RESUME = 
		"ResumeButton";
	private final static String BUTTON_SHUTDOWN = 
		"ShutdownButton";
	private final static String BUTTON_ACTIVATE = 
		"ActivateButton";
	private final static String BUTTON_REFRESH = 
		"RefreshButton";
	private final static String BUTTON_CANCEL = 
		"CancelButton";
	private final static String BUTTON_HELP = 
		"HelpButton";

	private final static String PANELDATA_SFI_MTMS =
		"sfi_mtms";
	private final static String PANELDATA_LPAR_NAME =
		"lparName";
	private final static String PANELDATA_LPAR_STATE =
		"lparState";
	private final static String PANELDATA_IML_STATE =
		"IMLCompleteState";
	private final static String PANELDATA_PARTNER_IML_STATE =
		"partnerIMLCompleteState";
	private final static String PANELDATA_PART_ACTV_STATE =
		"PartitionActivationState";
	private final static String PANELDATA_LPAR_PARTNER_STATE =
		"lparPartnerState";
	private final static String PANELDATA_ADDITIONALINFO =
		"AdditionalInfo";
	private final static String PANELDATA_NO_RSSTART_STATE =
		"noRsStart";
	private final static String PANELDATA_IML_STATUS_STR =
		"IMLCompleteStatusString";
	private final static String PANELDATA_ADDITITONAL_INFO_MORE =
		"AdditionalInfoMore";
	
	/**
	 * Only four attributes have title keys here; the others get no entry in this map.
	 */
	private final static HashMap TITLEKEYS = new HashMap(5);
	static{
	    TITLEKEYS.put(PANELDATA_SFI_MTMS, "Custom_SFI_MTMS.TEXT");
	    TITLEKEYS.put(PANELDATA_LPAR_NAME, "Custom_LPAR_NAME.TEXT");
	    TITLEKEYS.put(PANELDATA_LPAR_STATE, "Custom_LPAR_STATE.TEXT");
	    TITLEKEYS.put(PANELDATA_PART_ACTV_STATE, "Custom_PART_ACTIVATION_STATE.TEXT");
	}
	
	
	/**
	 * Integer state codes stored in the input map under lparState and the partner-state keys; each
	 * value maps to one display string in getLparStateString.
	 */
	final static private int ONLINE = 0;
	final static private int OFFLINE = 1;
	final static private int RESUMING = 2;
	final static private int QUIESCING = 3;
	final static private int FENCED = 4;
	final static private int BATTERY_CHARGING = 5;
	final static private int IN_PROGRESS = 6;
	final static private int RM_IN_PROGRESS = 7;
	final static private int AIX_STARTED = 8;
	final static private int NOT_ACTIVATED = 9;
	

	//constructer
	public QRServerBean(LinkedHashMap inputMap)
	{
		super();
		//obtain the inputMap from task init data
		inputMap_ = inputMap;
	}
	
	/*
	 * helper function
	 * translate lpar attributes key name to meaningful string
	 */
	private String getAttributeName(String key){
		String attrName;
		// Keys with no match fall through to "????" instead of throwing, so any unknown key still
		// gets a label.
		if (key.equals(PANELDATA_SFI_MTMS))
			attrName = "Storage Facitily Image MTMS";
		else if (key.equals(PANELDATA_LPAR_NAME))
			attrName = "LPAR name";
		else if (key.equals(PANELDATA_LPAR_STATE))
			attrName = "Operational state";
		else if (key.equals(PANELDATA_PART_ACTV_STATE))
			attrName = "Partition activation state";
		else if (key.equals(PANELDATA_ADDITIONALINFO))
			attrName = "Additional information";
		else if (key.equals(PANELDATA_IML_STATUS_STR))
			attrName = "QueryIML Complete Status";
		else
			attrName = "????";
		return attrName;
	}
	
	/*
	 * helper function
	 * translate lpar attributes key name to NLS string
	 */
	private String getString(String key){
        // Bundle lookup result; it stays null when the bundle or key is missing, which triggers
        // the fallback below.
        String tmpValue = null;
		try{
        	String bundleName = "com.ibm.esshmc.gui.auiml.QRServer";
            ResourceBundle bundle = null;
            // check on locale
            Locale locale = Locale.getDefault();
            if(locale != null)
                bundle = ResourceBundle.getBundle(bundleName, locale);
            else
                bundle = ResourceBundle.getBundle(bundleName);
            
            // look the key up in the loaded bundle (locale-specific or default)
            if(bundle != null)
                tmpValue = bundle.getString(key);
		    
        }catch (MissingResourceException  exp){    
	        // do nothing here.  we can handle it at a high level by checking whether 
	        // tmpValue is null later
            tmpValue = null;
        }
        
        // if not found in the bundle file, fall back to the built-in
        // attribute name
        if (tmpValue == null)
            tmpValue = this.getAttributeName(key);
    	
        return tmpValue;
    }
	
	/*
	 * helper function
	 * translate integer lpar state value to meaningful string
	 */
	private String getLparStateString(int stateVal){
		String state;

    	// IN_PROGRESS and RM_IN_PROGRESS share one label, and any code outside 0..9 shows as
    	// "Unknown".
    	switch (stateVal){
		case RESUMING:
			state = "Resuming...";
			break;

		case QUIESCING:
			state = "Quiescing...";
			break;

		case ONLINE:
			state = "Operational";
			break;

		case OFFLINE:
		    state = "Quiesced";
			break;

		case FENCED:
			state = "Fenced";
			break;
		
		case BATTERY_CHARGING:
			state = "Battery Charging...";
			break;
		
		case IN_PROGRESS:
		case RM_IN_PROGRESS:
			state = "In progress...";
			break;
		
		case AIX_STARTED:
			state = "Operating - AIX Started";
			break;

		case NOT_ACTIVATED:
			state = "Deactivated";
			break;
		default:
			state = "Unknown";
		}
		return state;
	}

	public void prepare()
	{
		// since the table is fix size, create column description
		System.out.println("Step 1");
		
		// Two fixed columns with widths 25 and 75, so the value column gets three times the space
		// of the attribute column.
		m_cdLparTableStructure = new ColumnDescriptor[2];

		m_cdLparTableStructure[0] = new ColumnDescriptor("1", "Resource Attribute");
		m_cdLparTableStructure[0].setDefaultWidth(25);
		
		m_cdLparTableStructure[1] = new ColumnDescriptor("2", "Resource Value");
		m_cdLparTableStructure[1].setDefaultWidth(75);
		
		//create ItemDescriptor array which holds table data
		//two columns per row, so m_idLparTable is a 2D array
		//of ItemDescriptor.
		//there are four additional entries in inputMap_ (lparPartnerState,
		//IMLCompleteState, partnerIMLCompleteState, noRsStart) that are
		//kept outside the table.
		int rowCount = 0;
		for (Iterator cit = inputMap_.keySet().iterator(); cit.hasNext();) {
			Object k = cit.next();
			if (!(PANELDATA_LPAR_PARTNER_STATE.equals(k)
				|| PANELDATA_IML_STATE.equals(k)
				|| PANELDATA_PARTNER_IML_STATE.equals(k)
				|| PANELDATA_NO_RSSTART_STATE.equals(k)))
				rowCount++;
		}
		m_idLparTable = new ItemDescriptor[rowCount][2];
		// The row count is the number of map keys that the loop below does not skip, so every
		// allocated row is filled.
		System.out.println("Step 2");

		// build rows
 		Iterator it = inputMap_.keySet().iterator();
 		String key;
 		String attrName;
		String attrVal;
 		int i = 0;
 		// Rows follow the insertion order of the LinkedHashMap, so the caller's put order decides
 		// the display order.
 		while (it.hasNext()){
 			key = (String) it.next();
 			//skip the four entries that are not displayed in the table
 			if (key.equals(this.PANELDATA_LPAR_PARTNER_STATE) 
 				|| key.equals(this.PANELDATA_IML_STATE)
 				|| key.equals(this.PANELDATA_PARTNER_IML_STATE)
 				|| key.equals(this.PANELDATA_NO_RSSTART_STATE)) 
 				continue;

 			else{
				System.out.println("Step 3");
	 			//create the ItemDescriptor for each row and column
	 			//the extra additional info row gets a blank attribute name
				if (key.equals(this.PANELDATA_ADDITITONAL_INFO_MORE))
					attrName = "  ";
				else
					attrName = getAttributeName(key);
				
	 			// lparState must hold an Integer; a different type raises ClassCastException here
	 			// and again at the switch below.
	 			if (key.equals(this.PANELDATA_LPAR_STATE))
	 				//this value needs to be printed as a state string
	 				attrVal = getLparStateString(((Integer)inputMap_.get(key)).intValue());
	 			else
	 				attrVal = inputMap_.get(key).toString();

	 			// Ids take an "id_" or "val_" prefix plus the map key, so they are unique as long
	 			// as the keys are.
	 			m_idLparTable[i][0] = new ItemDescriptor ("id_" + key, attrName);
				m_idLparTable[i][1] = new ItemDescriptor ("val_" + key, attrVal);

				System.out.println ("Step 4 = " + attrName + ", " + attrVal );
				i++;
 			}
 		}
		

		// read the lpar partner attributes
		Integer currentPrtLparState;
		Integer partImlState = null;
		Integer primaryImlState = null;
		// The -1 sentinel matches none of the state constants, so a missing partner IML state
		// never counts as ONLINE or OFFLINE in the switch.
		int partImlStateVal = -1;					// -1 means value unknown
		int primaryImlStateVal = -1;					// -1 means value unknown

		boolean isQuiesable = false;
		boolean isResumable = false;
		boolean isShutdownAble = false;
		boolean isActivable = false;

		// get value from the map
		int lparState = ((Integer)inputMap_.get(PANELDATA_LPAR_STATE)).intValue();
		currentPrtLparState = (Integer)inputMap_.get(PANELDATA_LPAR_PARTNER_STATE);
		partImlState = (Integer)inputMap_.get(PANELDATA_PARTNER_IML_STATE); 
		primaryImlState = (Integer)inputMap_.get(PANELDATA_IML_STATE); 
		
		// if the value of the map is not null, change it to int
		if (partImlState != null){
			partImlStateVal = partImlState.intValue();
		}
		
		if (primaryImlState != null){
			primaryImlStateVal = primaryImlState.intValue();
		}
		
		System.out.println("Step 5 lparState=" + lparState);
		// Each button starts disabled and is enabled only by the case for the current state. Any
		// state without a case leaves all four buttons disabled.
		switch(lparState)
		{
			case ONLINE:
				// A missing partner state leaves Quiesce disabled.
				if (currentPrtLparState != null && currentPrtLparState.intValue() == 0)	{
					isQuiesable = true;
				}
				break;

			case OFFLINE:
				// While the partner is RESUMING, nothing is enabled in the OFFLINE case.
				if (partImlStateVal == RESUMING)	{
					//partner IML state 2: nothing is enabled
				}
				else {
					if (partImlStateVal == ONLINE || partImlStateVal == OFFLINE){
						isResumable = true;
					}
					isShutdownAble = true;
				}
				break;

			case FENCED:
				if (currentPrtLparState != null && currentPrtLparState.intValue() == ONLINE){
					isQuiesable = true;
				}
				break;
			
			case AIX_STARTED:
				isShutdownAble = true;
				if (partImlStateVal == ONLINE || partImlStateVal == OFFLINE){
					isResumable = true;
				}
				break;				
			
			case NOT_ACTIVATED:
				isActivable = true;
				break;
			
			default: 
				break;
		}
		
		// The enable flags are applied together and then the panel is refreshed once.
		UserTaskManager utm = this.getUserTaskManager();
		utm.setEnabled(BUTTON_QUIESE, isQuiesable);
		utm.setEnabled(BUTTON_RESUME, isResumable);
		utm.setEnabled(BUTTON_SHUTDOWN, isShutdownAble);
		utm.setEnabled(BUTTON_ACTIVATE, isActivable);
		
		utm.refreshAllElements();
	}
	
	public void panelAction(TaskActionEvent evt)
	{
		PanelTaskletRequest ptr = new PanelTaskletRequest() ;		
		String actName = evt.getElementName();
		boolean canPostRequest = true;
		
		// If the elementName_'s CANCEL as we map CANCEL to CancelButton
		String 	cmd = evt.getActionCommand();
		// A CANCEL action command is posted as CancelButton regardless of which element raised it.
		if(cmd != null && cmd.equalsIgnoreCase("CANCEL"))
			actName = "CancelButton";
		else if (actName.equals(BUTTON_HELP)){
			// Help is handled locally and is never posted to the tasklet.
			canPostRequest = false;
			LaunchInfoCenterActionListener launchInfo = null;
    			try
    			{
    				launchInfo = InfoCenterActionDisplayInfo.getLauncher();
    			}
    			catch(Exception e)
    			{
    				System.out.println(e);
    			}
        		if (launchInfo == null)
        		{
                		System.out.println("Help Launcher is null");
        		}
        		else
        			launchInfo.launchKey("QRSfiServerPanelHelpKey");
		}
		
		// Every other element name is posted to the tasklet under the "button" attribute.
		if (canPostRequest){
			ptr.setData(REQATTR_BUTTON, actName );
			postTaskletRequest(ptr);
		}
		
	}

	/**
	 * Set the current table indices where the user
	 * has made a selection.
	 * 
	 * @param selIndices 	the table indices selected.
	 */
	public void setLparTableSelection(int[] selIndices) throws IllegalUserDataException{
		m_iLparTableSelection = selIndices;
	}

	/**
	 * Get the current table indices selected.
	 * 
	 * @return the current table indices selected.
	 */
	public int[] getLparTableSelection(){
		return m_iLparTableSelection;
	}
	


	/**
	 * Set the value to be used in the table. 
	 *
	 * @param 	rowIndex	index of the destination row.
	 * @param 	values		ItemDescriptor array from which to set value.
	 */
	public void setLparTableRowAt(int rowIndex, ItemDescriptor[] values)
		throws IllegalUserDataException {

		m_idLparTable[rowIndex] = values;
	}
	
	/**
	 * Get the value at specified row. 
	 *
	 * @param rowIndex	index of the destination row.
	 * @return the value to be used for the specified row.
	 */
	public ItemDescriptor[] getLparTableRowAt(int rowIndex){

		return m_idLparTable[rowIndex];
	}

	/**
	 * Get the total number of rows in the table.
	 * 
	 * @return the total number of rows.
	 */
	public int getLparTableRowCount(){
		return m_idLparTable.length;
	}


	/**
	 * Return the status of the table rows. 
	 *
	 * @return the status of the rows.
	 */
	public int getLparTableRowStatus(){
		// The row status is a fixed constant for every row.
		return 3;
	}

	/**
	 * Get the structure of the table -- the column descriptors.
	 * 
	 * @return the structure of the table.
	 */
	public ColumnDescriptor[] getLparTableRowStructure(){
		return m_cdLparTableStructure;
	}

	/**
	 * Get the capabilities of the bean. <code>null</code> means
	 * no special settings.
	 *
	 * @return the bean's capabilities.
	 */
	public Capabilities getCapabilities(){
		return null;
	}

	/**
	 * Validates the data in the bean.
	 *
	 * @exception IllegalUserDataException if some of the
	 * validations are not successful.
	 */
	public void verifyChanges() throws IllegalUserDataException{
		// nothing to verify
	}

	/**
	 * called each time the task is executed to reload your data.
	 */
	public void load() {

		//The PanelBean is load initially by creating a PTR. Here, just let
		//the bean know we've done loading and let prepare() do the intialization.
		m_idLparTable = new ItemDescriptor[0][0];
		// load() only resets the table to empty arrays; prepare() fills the real rows.
		m_cdLparTableStructure = new ColumnDescriptor[0];
		m_iLparTableSelection = new int[0];
		
	}

	/**
	 * called when the results of your processing must be saved.
	 */
	public void save(){
	}
}
