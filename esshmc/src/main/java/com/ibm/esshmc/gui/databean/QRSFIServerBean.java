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

public class QRSFIServerBean extends PanelBean {

    private ItemDescriptor[][] m_idLparTable;
    private ColumnDescriptor[] m_cdLparTableStructure;
    private int[] m_iLparTableSelection;
    private LinkedHashMap inputMap_;

	// request attribute and button names of the panel
	static final private String REQATTR_BUTTON = "button";
	static final private String BUTTON_QUIESE = "QuieseButton";
	static final private String BUTTON_RESUME = "ResumeButton";
	static final private String BUTTON_SHUTDOWN = "ShutdownButton";
	static final private String BUTTON_ACTIVATE = "ActivateButton";
	static final private String BUTTON_REFRESH = "RefreshButton";
	static final private String BUTTON_CANCEL = "CancelButton";
	static final private String BUTTON_HELP = "HelpButton";


    // these here are the keys for valuedescriptor items to be displayed on panel.
    // for lpar0:
	static final private String PANELDATA_SFI_MTMS = "sfi_mtms";
	static final private String PANELDATA_LPAR_NAME = "lparName";
	static final private String PANELDATA_LPAR_STATE = "lparState";
	static final private String PANELDATA_IML_STATE = "IMLCompleteState";
	static final private String PANELDATA_PART_ACTV_STATE = "PartitionActivationState";
    // for additional information attribute that will be availalbe in both partners.
	static final private String PANELDATA_ADDITIONALINFO = "AdditionalInfo";
    // NoRsStart is not shown on the panel.
	static final private String PANELDATA_NO_RSSTART_STATE = "noRsStart";
    // status string generated from the multiple RCs that came from the method call.
	static final private String PANELDATA_IML_STATUS_STR = "IMLCompleteStatusString";
    // this will as well be dumped as is.
	static final private String PANELDATA_ADDITITONAL_INFO_MORE = "AdditionalInfoMore";
    // this will be a separator between lpar data areas 
	static final private String PANELDATA_EMPTY_ROW = "emptyrow";
    // this will be just another separator
	static final private String PANELDATA_EMPTY_ROW1 = "emptyrow1";


    // these are keys for data displayed for lpar1.
	static final private String PANELDATA_PARTNER_LPAR_NAME = "partnerLparName";
	static final private String PANELDATA_LPAR_PARTNER_STATE  = "partnerLparState";
	static final private String PANELDATA_PARTNER_IML_STATE  = "partnerIMLCompleteState";
	static final private String PANELDATA_PARTNER_PART_ACTV_STATE  = "partnerPartitionActivationState";
    // partnerNoRsStart is not shown on the panel.
	static final private String PANELDATA_PARTNER_NO_RSSTART_STATE  = "partnerNoRsStart";
    // status string generated from the multiple RCs that came from the method call.
    static final private String PANELDATA_PARTNER_IML_STATUS_STR = "partnerIMLCompleteStatusString";

    //
    // valid operations on lpar's 
    //
    static final private String PANELDATA_VALID_ACTION = "button";

	private static final HashMap TITLEKEYS;
	static {
		// Only four of the keys have title resource keys. This map is not read anywhere in this
		// class.
		TITLEKEYS = new HashMap(5);
		TITLEKEYS.put(QRSFIServerBean.PANELDATA_SFI_MTMS, "Custom_SFI_MTMS.TEXT");
		TITLEKEYS.put(QRSFIServerBean.PANELDATA_LPAR_NAME, "Custom_LPAR_NAME.TEXT");
		TITLEKEYS.put(QRSFIServerBean.PANELDATA_LPAR_STATE, "Custom_LPAR_STATE.TEXT");
		TITLEKEYS.put(QRSFIServerBean.PANELDATA_PART_ACTV_STATE, "Custom_PART_ACTIVATION_STATE.TEXT");
	}
 	/**
 	 * This gives fixed English labels for the row keys and "????" for any other key. The lpar0 and
 	 * lpar1 state keys share the same labels.
 	 */
 	private String getAttributeName(String key) {
 		String attr = null;
 		if (key.equals(QRSFIServerBean.PANELDATA_SFI_MTMS)) 
 		{
 			attr = "Storage Facitily Image MTMS";
 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_LPAR_NAME))
 		{
 			attr = "LPAR 0 name";
 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_LPAR_STATE))
 		{
 			attr = "Operational state";
 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_PART_ACTV_STATE))
 		{
 			attr = "Partition activation state";
 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_ADDITIONALINFO))
 		{
 			attr = "Additional information";
 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_IML_STATUS_STR))
 		{
 			attr = "QueryIML Complete Status";

 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_PARTNER_LPAR_NAME))
 		{
 			attr = "LPAR 1 name";
 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_LPAR_PARTNER_STATE))
 		{
 			attr = "Operational state";
 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_PARTNER_PART_ACTV_STATE))
 		{
 			attr = "Partition activation state";
 		}
 		else if (key.equals(QRSFIServerBean.PANELDATA_PARTNER_IML_STATUS_STR))
 		{
 			attr = "QueryIML Complete Status";
 		}
 		
 		else
 		{
 			attr = "????";
 		}
 		return attr;
 	}
 	
 	/**
 	 * This looks a key up in the QRServer bundle for the default locale. On
 	 * MissingResourceException it falls back to getAttributeName.
 	 */
 	private String getString(String key) 
 	{
    	String ret = null;
    	try 
    	{
        	String bundleName = "com.ibm.esshmc.gui.auiml.QRServer";
        	Locale locale = null;
        	locale = Locale.getDefault();
        	ResourceBundle bundle = null;
        	
    		if (locale != null) 
    		{
    			bundle = ResourceBundle.getBundle(bundleName, locale);
    		}
    		else 
    		{
    			bundle = ResourceBundle.getBundle(bundleName);
    		}
    		
    		if (bundle != null) 
    		{
    			ret = bundle.getString(key);
    		}
    	}
    	catch (MissingResourceException e) 
    	{
    		ret = null;
    	}
    	
    	// fall back to the built-in attribute names
    	if (ret == null) {
    		ret = getAttributeName(key);
    	}
    	
        return ret;
 	}

    // constants for lpar's operational state
    private static final int ONLINE = 0;  			/* Lpar is operational           */
    private static final int OFFLINE = 1;			/* Lpar is quiesced              */
    private static final int RESUMING = 2;			/* Lpar is being resumed from quiesced state */
    private static final int QUIESCING = 3; 		/* Lpar is being quiesced        */
    private static final int FENCED = 4;			/* Lpar is fenced                */
    private static final int BATTERY_CHARGING = 5;	/* Battery is charging           */
    private static final int IN_PROGRESS = 6;     	/* An operation is in progress   */
    private static final int RM_IN_PROGRESS = 7;  	/* A Remote Mirror operation is in progress */
    private static final int AIX_STARTED = 8; 		/* Operating, AIX started        */
    private static final int NOT_ACTIVATED = 9; 	/* The partition is deactivated  */
    /**
     * RESUMING through RM_IN_PROGRESS and the other codes map to display text. IN_PROGRESS and
     * RM_IN_PROGRESS share the same text, and unlisted codes give "Unknown".
     */
    private String getLparStateString(int state) 
    {
        String value;
        switch (state) {
        case ONLINE:
            value = "Operational";
            break;
        case OFFLINE:
            value = "Quiesced";
            break;
        case RESUMING:
            value = "Resuming...";
            break;
        case QUIESCING:
            value = "Quiescing...";
            break;
        case FENCED:
            value = "Fenced";
            break;
        case BATTERY_CHARGING:
            value = "Battery Charging";
            break;
        case IN_PROGRESS:
            value = "In progress...";
            break;
        case RM_IN_PROGRESS:
             value = "In progress...";
            break;
        case AIX_STARTED:
            value = "Operating - AIX Started";
            break;
        case NOT_ACTIVATED:
            value = "Deactivated";
            break;
        default:
            value = "Unknown";
        }
        return value;
    }
    
    public QRSFIServerBean(LinkedHashMap inputMap_) 
    {
        super();
        this.inputMap_ = inputMap_;
    }

    public void prepare() 
    {
        m_cdLparTableStructure = new ColumnDescriptor[2];
        m_cdLparTableStructure[0] = new ColumnDescriptor("1", "Resource Attribute");
        m_cdLparTableStructure[0].setDefaultWidth(25);
        m_cdLparTableStructure[1] = new ColumnDescriptor("2", "Resource Value");
        m_cdLparTableStructure[1].setDefaultWidth(75);

		//now the set of keys in the input Map stands for the rows on the table.
		m_idLparTable = new ItemDescriptor[inputMap_.size()-5][2];
		int i = 0;
		String valueInsideRow =null;
		String valueInsideRow1 =null;

		String button = null;
		// Rows follow the LinkedHashMap insertion order, so the caller's order becomes the display
		// order.
		for(Iterator iterator = inputMap_.keySet().iterator(); iterator.hasNext();) 
		{
			Object o = iterator.next();
			String key = (String)o;

            // valueInsideRow is the current row's first value
            // valueInsideRow1 is current row's 2nd value
			//if the key is IMLCompleteState then we need not do anything.
			if (key.equals(QRSFIServerBean.PANELDATA_IML_STATE))
			{
                continue;
			}
			//if the key is NoRsStart then no need to show this data.
			else if (key.equals(QRSFIServerBean.PANELDATA_NO_RSSTART_STATE))
			{
                continue;
			}
			//if the key is partnerIMLCompleteState then we need not do anything.
			else if (key.equals(QRSFIServerBean.PANELDATA_PARTNER_IML_STATE))
			{
                continue;
			}
			//if the key is partnerNoRsStart then no need to show this data.
			else if (key.equals(QRSFIServerBean.PANELDATA_PARTNER_NO_RSSTART_STATE))
			{
                continue;
			}
            // the key button carries the valid operation; it is not shown as a row.
			else if (key.equals(QRSFIServerBean.PANELDATA_VALID_ACTION))
			{
				// Only the last "button" value is kept. It decides which action button is enabled
				// below.
				button = (String)inputMap_.get(key);
				continue;
			}
			else
			{
				//if the key is AddnlInfoMore => this is an item to be placed in the the table
				//without an attr name. an empty attrname can't be displayed,
				//so let the attrname be "  " and the value be as it is.
				if (key.equals(QRSFIServerBean.PANELDATA_ADDITITONAL_INFO_MORE))
				{
					valueInsideRow = "  ";
				}
				else
				{
					// Rows are labelled with the built-in English names, not the bundle lookup in
					// getString. Keys not listed there show "????".
					valueInsideRow = getAttributeName(key);
				}
				
				//if the current row happens to be one of the operational stat of lpar0 or lpar1
		    	if (key.equals(QRSFIServerBean.PANELDATA_LPAR_STATE) || key.equals(QRSFIServerBean.PANELDATA_LPAR_PARTNER_STATE))
		    	{
		    		// The two operational-state values must be Integer, or this cast throws. Each
		    		// is shown through getLparStateString.
		    		valueInsideRow1 = getLparStateString((Integer)inputMap_.get(key));
		    	}
		    	//anything else is just dumped as is
		    	else
		    	{
					// Every other value must be non-null, or toString throws.
					valueInsideRow1 = inputMap_.get(key).toString();
		    	}
				//for those keys which are in the pairs for emptyattr lines
				if (key.equals(QRSFIServerBean.PANELDATA_EMPTY_ROW) || key.equals(QRSFIServerBean.PANELDATA_EMPTY_ROW1))
				{
					// Separator rows are shown blank, whatever value they carry in the map.
					valueInsideRow = "  ";
					valueInsideRow1 = "   ";
				}
				
			    //now do the remapping from the key/value to the descriptor 
			    m_idLparTable[i][0]=new ItemDescriptor("id_" + key + i, valueInsideRow);
			    m_idLparTable[i][1]=new ItemDescriptor("val_" + key + i, valueInsideRow1);
			    
			    //since we populated the lparTable, increase the counter.
			    i++;
		   }
	   }

	    //also from the button manipulate the various buttons on the Lpar panel.
		boolean quiesceEnabled = false;
		boolean shutdownEnabled = false;
		boolean activateEnabled = false;
        // At most one of the three buttons is enabled. An unknown value or a missing "button" key
        // leaves all three disabled.
        if (button != null)
        {
            //we need to check what is the button to differentate what to enable on the lpar panel.
            if (button.equals("quiesce"))
            {
                quiesceEnabled = true;
            }
            else if (button.equals("activate"))
            {
                activateEnabled = true;
            }
            else if (button.equals("shutdown"))
            {
                shutdownEnabled = true;
            }
        }
        
        // use this task's utm to manipulate buttons on this panel.
        UserTaskManager utm = getUserTaskManager();
        utm.setEnabled(QRSFIServerBean.BUTTON_QUIESE, quiesceEnabled);
        utm.setEnabled(QRSFIServerBean.BUTTON_SHUTDOWN, shutdownEnabled);
        utm.setEnabled(QRSFIServerBean.BUTTON_ACTIVATE, activateEnabled);
        utm.refreshAllElements();
    }

    public void panelAction(TaskActionEvent event) 
    {
        PanelTaskletRequest req = new PanelTaskletRequest();
		String button = event.getElementName();
        boolean validPanelAction = true;
		String command = event.getActionCommand();
		// The command is compared ignoring case and may be null. Cancel is posted to the tasklet
		// as CancelButton.
		if((command!= null) && (command.equalsIgnoreCase("CANCEL"))) 
		{
			button = QRSFIServerBean.BUTTON_CANCEL; // this is the value of the cancel button
		}
		else if(button.equals("HelpButton")) 
		{
	          //
	          // No need to pass this panel action up to the tasklet, 
	          // we can process it locally.
	          //
	          validPanelAction = false;

	            LaunchInfoCenterActionListener l=null;
	           try
	            {
	                l=InfoCenterActionDisplayInfo.getLauncher();
	            } catch(Exception e){
	                System.out.println(e);
	            }
	            if(l == null)
	            {
	                System.out.println("Help Launcher is null");
	            }
	            else
	            {
	                l.launchKey("QRSfiServerPanelHelpKey");
	            }
		}

		// Construct the tasklet request from the button name and put it on the queue...
        if (validPanelAction) 
        {
            // Every other element, including Quiesce, Resume, Shutdown, Activate and Refresh, is
            // posted under "button" with its element name.
            req.setData(QRSFIServerBean.REQATTR_BUTTON, button);
            this.postTaskletRequest(req);
        }
    }

    public void setLparTableSelection(int[] value) throws IllegalUserDataException {
        m_iLparTableSelection = value;
    }

    public int[] getLparTableSelection() {
        return m_iLparTableSelection;
    }

    public void setLparTableRowAt(int position, ItemDescriptor[] value) throws IllegalUserDataException {
        m_idLparTable[position] = value;
    }

    public ItemDescriptor[] getLparTableRowAt(int rowPosition) {
        return m_idLparTable[rowPosition];
    }

    public int getLparTableRowCount() {
        return m_idLparTable.length;
    }

    public int getLparTableRowStatus() {
        // Returns a fixed status of 3 for every row.
        return 3;
    }

    public ColumnDescriptor[] getLparTableRowStructure() {
        return m_cdLparTableStructure;
    }

    public Capabilities getCapabilities() {
        return null;
    }

    public void verifyChanges() throws IllegalUserDataException {
    }

    public void load() {
        // The table is emptied between uses, so the row count is 0 until prepare rebuilds it.
        m_idLparTable = new ItemDescriptor[0][0];
        m_cdLparTableStructure = new ColumnDescriptor[0];
        m_iLparTableSelection = new int[0];
    }

    public void save() {
    }
}
