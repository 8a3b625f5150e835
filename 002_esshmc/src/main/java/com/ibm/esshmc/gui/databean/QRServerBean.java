package com.ibm.esshmc.gui.databean;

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
 * bean drives the LPARs query/recovery panel.
 */
public class QRServerBean extends PanelBean
{
    private ItemDescriptor[][] m_idLparTable;
    private ColumnDescriptor[] m_cdLparTableStructure;
    private int[] m_iLparTableSelection;

    private LinkedHashMap   inputMap_;

    private final static String REQATTR_BUTTON = "button";
    
    private final static String BUTTON_QUIESE   = "QuieseButton";
    private final static String BUTTON_RESUME   = "ResumeButton";
    private final static String BUTTON_SHUTDOWN = "ShutdownButton";
    private final static String BUTTON_ACTIVATE = "ActivateButton";
    private final static String BUTTON_REFRESH  = "RefreshButton";
    private final static String BUTTON_CANCEL   = "CancelButton";
    private final static String BUTTON_HELP     = "HelpButton";

    private final static String PANELDATA_SFI_MTMS            = "sfi_mtms";
    private final static String PANELDATA_LPAR_NAME           = "lparName";
    private final static String PANELDATA_LPAR_STATE          = "lparState";
    private final static String PANELDATA_IML_STATE           = "IMLCompleteState";
    private final static String PANELDATA_PART_ACTV_STATE     = "PartitionActivationState";
    private final static String PANELDATA_LPAR_PARTNER_STATE  = "lparPartnerState";
    private final static String PANELDATA_ADDITIONALINFO      = "AdditionalInfo";

    private final static HashMap TITLEKEYS = new HashMap( 5 );
    static
    {
        TITLEKEYS.put( PANELDATA_SFI_MTMS, "Custom_SFI_MTMS.TEXT" );
        TITLEKEYS.put( PANELDATA_LPAR_NAME, "Custom_LPAR_NAME.TEXT" );
        TITLEKEYS.put( PANELDATA_LPAR_STATE, "Custom_LPAR_STATE.TEXT" );
        TITLEKEYS.put( PANELDATA_PART_ACTV_STATE, "Custom_PART_ACTIVATION_STATE.TEXT" );
    }
    
    
    // LPAR OS state
    private final static int   ONLINE   = 0;
    private final static int   OFFLINE  = 1;
    private final static int   RESUMING = 2;
    private final static int   QUIESCING= 3;
    private final static int   FENCED   = 4;
    private final static int   NOT_ACTIVATED = 5;
    private final static int   IN_PROGRESS   = 6;
    private final static int   RM_IN_PROGRESS   = 7;

    
    /**
     * Constructor
     * @param input
     */
    public QRServerBean( LinkedHashMap  input )
    {
        inputMap_ = input;
    }
    
    
    /**
     * Internal method.
     * @param attributeKey
     * @return
     */
    private String getAttributeName( String attributeKey  )
    {
        // Keys without a fixed title, including keys TITLEKEYS has no entry for, show this
        // placeholder text.
        String title = "????";
        if ( attributeKey.equals( "sfi_mtms" ))
            title = "Storage Facitily Image MTMS";
        else if ( attributeKey.equals( "lparName" ))
            title = "LPAR name";
        else if ( attributeKey.equals( "lparState" ))
            title = "Operational state";
        else if ( attributeKey.equals( "PartitionActivationState" ))
            title = "Partition activation state";
        else if ( attributeKey.equals( "AdditionalInfo" ))
            title = "Additional information";
        
        return title;
    }
    
    /**
     * returns string resource.
     * @param messageKey
     * @return
     */
    private String getString( String messageKey )
    {
        // A missing bundle or key falls back to the built-in English title for that key.
        String text = null;
        try
        {
            String resourceName = "com.ibm.esshmc.gui.auiml.QRServer";
            Locale locale       = Locale.getDefault();
            ResourceBundle bundle = null;
            
            if ( locale != null )
            {
                bundle = ResourceBundle.getBundle( resourceName, locale );
            }
            else
            {
                bundle = ResourceBundle.getBundle( resourceName );
            }
            if ( bundle != null )
            {
                text = bundle.getString( messageKey );
            }
        }
        catch( MissingResourceException exception )
        {
            text = null;
        }
        if ( text == null )
        {
            text = getAttributeName( messageKey );
        }
        return text;
    }

    /**
     * Internal method
     * @param stateIndex
     * @return
     */
    private String  getLparStateString( int stateIndex )
    {
        // Values outside 0 to 7 show as "Unknown"; states 6 and 7 share one label.
        String  string = "Unknown";
        switch( stateIndex )
        {
        case ONLINE:  //0
            string = "Operational";
            break;
        case OFFLINE: //1
            string = "Quiesced";
            break;
        case RESUMING://2
            string = "Resuming...";
            break;
        case QUIESCING://3
            string = "Quiescing...";
            break;
        case FENCED:  //4
            string = "Fenced";
            break;
        case NOT_ACTIVATED: //5
            string = "Deactivated";
        	break;
        case IN_PROGRESS:   //6
        case RM_IN_PROGRESS: //7
            string = "In progress...";
        	break;
        }
        return string;
    }


    /**
     * prepares the task panel for displaying.
     */
    public void prepare()
    {
        m_cdLparTableStructure = new ColumnDescriptor[2];
        m_cdLparTableStructure[0] = new ColumnDescriptor("1","Resource Attribute");
        m_cdLparTableStructure[1] = new ColumnDescriptor("2","Resource Value");

        // the IML complete state is not shown in the table
        m_idLparTable = new ItemDescriptor[inputMap_.size()-1][2];
        
        int rec = 0; 
        // Rows follow the insertion order of the LinkedHashMap, so the caller decides the row
        // order shown on the panel.
        for( Iterator it = inputMap_.keySet().iterator(); it.hasNext(); )
        {
            String  key = (String) it.next();
            if ( key.equals( "IMLCompleteState" ))
                continue;
            
            String  str = null;

            // Column 0 - localize keys
            str = getAttributeName( key );
            m_idLparTable[rec][0] = new ItemDescriptor( "id_"+key, str );

            // Column 1 - values
            if ( key.equals( "lparState" ))
            {
                // The LPAR state must be stored as an Integer; any other type fails this cast, and
                // a missing value fails with a null pointer.
                str = getLparStateString( ((Integer) inputMap_.get( key )).intValue() );
            }
            else
            {
                // Every other value is shown through toString(), so a null value for any key stops
                // prepare() with an exception.
                str = inputMap_.get( key ).toString();
            }
            m_idLparTable[rec][1] = new ItemDescriptor( "val_"+key, str );
            rec++;
        }

        // define states of the buttons according to the LPAR state
        boolean enableQuiesce  = false;
        boolean enableResume   = false;
        boolean enableShutdown = false;
        boolean enableActivate = false;
        
        // The "lparState" entry is required here as well; without it the unboxing fails before any
        // button state is set.
        switch ( ((Integer) inputMap_.get( "lparState")).intValue() )
        {
        case ONLINE:
        	{
                Integer partnerState = (Integer) inputMap_.get( "lparPartnerState");
        		// Quiesce is offered for an operational LPAR only when the partner state is
        		// present and equals 0.
        		if ( partnerState != null && partnerState.intValue() == 0 )
        			enableQuiesce = true;
        	}
            break;
        case OFFLINE:
        	{
                // check on IML complete state
                Integer IMLcomplete = (Integer) inputMap_.get( "IMLCompleteState");
                // Resume needs the IML complete state to be 0, while shutdown is enabled for any
                // quiesced LPAR.
                if ( IMLcomplete != null && IMLcomplete.intValue() == 0 )
                    enableResume = true;

                enableShutdown = true;
        	}
            break;
        case FENCED:
            enableQuiesce  = true;
            break;
        case NOT_ACTIVATED:
        	enableActivate = true;
        	break;
		// States in transition, and any unknown value, leave all four action buttons disabled.
		default: 
			break;	
        }
        UserTaskManager mgr = getUserTaskManager();
        mgr.setEnabled( BUTTON_QUIESE,   enableQuiesce );
        mgr.setEnabled( BUTTON_RESUME,   enableResume );
        mgr.setEnabled( BUTTON_SHUTDOWN, enableShutdown );
        mgr.setEnabled( BUTTON_ACTIVATE, enableActivate );

        // Button enablement takes effect on the panel only after the elements are refreshed.
        mgr.refreshAllElements();
    }


    /**
     * handles panel actions.
     * @param action
     */
    public void panelAction( TaskActionEvent action )
    {
        PanelTaskletRequest  panelrequest;
        panelrequest = new PanelTaskletRequest();

        String  button = action.getElementName();
        String  actionCommand = action.getActionCommand();
        // A cancel command, such as closing the window, is reported as the Cancel button,
        // whichever element raised the event.
        if ( actionCommand != null && actionCommand.equalsIgnoreCase( "CANCEL" ))
            button = BUTTON_CANCEL;
        panelrequest.setData( REQATTR_BUTTON, button );

        postTaskletRequest( panelrequest );
    }
    

    /**
     * Sets the set of selected rows in table lparTable.
     *
     * @param values a set of row indices indicting which rows are selected.
     *
     * @exception IllegalUserDataException message describing the error.
     *
     */
    public void setLparTableSelection( int[] values ) throws IllegalUserDataException
    {
        m_iLparTableSelection = values;
    }

    /**
     * Returns the set of selected rows in table lparTable.
     *
     * @return a set of row indices indicting which rows are selected.
     */
    public int[] getLparTableSelection()
    {
        return m_iLparTableSelection;
    }


    /**
     * Sets a row in table lparTable.
     *
     * @param rowvalue the index of the row that is being set.
     * @param row data for the row to be set.
     *
     * @exception IllegalUserDataException message describing the error.
     *
     */
    public void setLparTableRowAt( int rowvalue, ItemDescriptor[] row ) throws IllegalUserDataException
    {
        m_idLparTable[rowvalue] = row;
    }

    /**
     * Returns a row of lparTable table.
     *
     * @param rowvalue the index of the row that is being returned.
     * @return data for the row to be set.
     */
    public ItemDescriptor[] getLparTableRowAt( int rowvalue )
    {
        return m_idLparTable[rowvalue];
    }

    /**
     * Returns the row count of lparTable table.
     * For user tables, the data bean must return the number
     * of rows in this table, so the table wrappers can
     * populate the table correctly.
     *
     * @return number of rows in lparTable.
     */
    public int getLparTableRowCount()
    {
        return m_idLparTable.length;
    }

    /**
     * Returns the status of the last data request on this
     * lparTable table in this bean.
     *
     * Rows are not added to the table until the data request
     * is complete and the row count for this table has been obtained.
     * To signal the overall status of a data request,
     * the bean must indicate if a failure occurred while attempting
     * to obtain the row count of the user table.
     *
     * @return the status of the last block data request.
     *
     */
    public int getLparTableRowStatus()
    {
        // The row status is a fixed value and does not reflect any data request.
        return 3;
    }

    /**
     * Returns the column structure of lparTable table in this
     * bean (lparTable refers to table of this bean).  If any of the
     * attributes of a column are parameterized (modified to be true),
     * the column descriptor must be listed in the panel mapping for
     * this table in the bean's panel map to allow resource bundles
     * to be specified on a per-column basis.  The ColumnDescriptor
     * must also have parameterizedDescription set to true in order
     * for the task and panel DTDs to accept the descriptor.
     *
     * @return column structure of lparTable.
     */
    public ColumnDescriptor[] getLparTableRowStructure()
    {
        return m_cdLparTableStructure;
    }

    /**
     * Returns the capabilities of this bean and its relationship with
     * the panel, its bean wrappers, i.e. data panel wrappers,
     * and the controller. This method gets called after prepare() and
     * before panel() when the task's panel is first made visible.
     *
     * @return Capabilities
     */
    public Capabilities getCapabilities()
    {
        return null;
    }

    /**
     * This method allows the bean to verify attribute changes
     * for all user-defined UI items on a panel.
     *
     * @exception IllegalUserDataException message describing the error.
     */
    public void verifyChanges() throws IllegalUserDataException
    {
    }

    /**
     * This method causes the panel bean to load the data that it needs to
     * display the panel.  The data is usually loaded by sending out wbem
     * and/or internal requests for data.
     *
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#load
     * @see com.ibm.hwmca.fw.tasklet.PanelBeanEvent#getData
     */
    public void load()
    {
        // prepare() replaces these empty arrays, so the getters return zero-length tables until
        // then.
        m_idLparTable = new ItemDescriptor[0][0];
        m_cdLparTableStructure = new ColumnDescriptor[0];
        m_iLparTableSelection = new int[0];
    }

    /**
     * This method is where the panel bean can save its user selections.
     * The information is usually saved by sending out wbem and/or internal
     * requests for data.
     *
     * @see com.ibm.hwmca.fw.tasklet.PanelBean#save
     */
    public void save(){}
}
