package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Bean implementation for panel ChangeHMCRole.
 */
public class QueryHMCRoleBean extends PanelBean
{
    private final static String 
                ROLE_PRIMARY = "Primary",
                ROLE_SECONDARY = "Secondary"
                ;
    private final static String 
                DATAMAP_KEY_CURRENTROLE    = "DATAMAP_KEY_CURRENTROLE", 
                DATAMAP_KEY_CHANGEROLE     = "DATAMAP_KEY_CHANGEROLE"
                ;
    private final static String  
                REQATTR_DATAMAP   = "datamap",
                REQATTR_BUTTON    = "button" ;
    private final static String
                BUTTON_OK     = "OKButton",
                BUTTON_CANCEL = "CancelButton"
                ;
    private final static String
                GROUP_CHANGEROLE      = "ChangeRoleGroup"
                ;
    
    private String m_sCurrentHMCRoleTextEntry;
    private boolean m_bChangeHMCRoleCheckBox;
    private String  currentRole_;

    /**
     * Constructor
     * @param datamap
     */
    public QueryHMCRoleBean( HashMap datamap )
    {
        // The constructor requires a non-null map; the current role may be absent here, but
        // prepare() then fails on toUpperCase().
        currentRole_ = (String) datamap.get( DATAMAP_KEY_CURRENTROLE );
    }

    /** 
     * prepares the task panel for displaying.
     */	
    public void prepare()
    {
        // The role is shown in upper case, so "Primary" is displayed as "PRIMARY".
        setCurrentHMCRoleTextEntry( currentRole_.toUpperCase() );

        getUserTaskManager().refreshAllElements();
    }

    /** 
     * handles panel actions.
     */
   public void panelAction( TaskActionEvent action )
   {
       UserTaskManager _utmgr = getUserTaskManager();
        PanelTaskletRequest request;
        String elementName = action.getElementName(); 
        request = new PanelTaskletRequest();

        if ( elementName.equals( BUTTON_OK ))
        {
            // Panel values are stored into the bean first, so the check box state read next is the
            // one the user set.
            _utmgr.storeAllElements();
            HashMap map = new HashMap();

            // Only the change-role flag is passed on; the request itself carries no role value.
            map.put( DATAMAP_KEY_CHANGEROLE, new Boolean( isChangeHMCRoleCheckBox() ));

            // post OK operation
            request.setData( REQATTR_DATAMAP, map );
            request.setData( REQATTR_BUTTON, BUTTON_OK );
            postTaskletRequest( request );
        }
        else if (elementName.equals( BUTTON_CANCEL ))
        {
            // Cancel closes the panel directly without posting a request to the tasklet.
            dispose();
        }
        else
        {
            String  actionCommand = action.getActionCommand();
            // Unlike QRServerBean, this comparison is case-sensitive.
            if ( actionCommand != null && actionCommand.equals( "CANCEL" ))
                dispose();
        }
   }

    /** 
     * Sets the text value in text entry field textEntry.
     */
    public void setCurrentHMCRoleTextEntry( String content ) throws IllegalUserDataException
    {
        m_sCurrentHMCRoleTextEntry = content;
    }

    /** 
     * Gets the value in the text entry field textEntry.
     */
    public String getCurrentHMCRoleTextEntry()
    {
        return m_sCurrentHMCRoleTextEntry;
    }

    /** 
     * Gets the capabilities of this bean.  This bean must define the
     * capabilities alhtough it may have no capabilities.
     */
    public Capabilities getCapabilities()
    {
        return null;
    }

    /** 
     * This method allows the bean to verify attribute changes for all
     * user-defined GUI items on a panel.
     */
    public void verifyChanges() throws IllegalUserDataException
    {
    }

    /** 
     * Sets the value of check box checkBox.
     */
    public void setChangeHMCRoleCheckBox( boolean value ) throws IllegalUserDataException
    {
        m_bChangeHMCRoleCheckBox = value;
    }

    /** 
     * Gets the value of check box checkBox.
     */
    public boolean isChangeHMCRoleCheckBox()
    {
        return m_bChangeHMCRoleCheckBox;
    }

    /** 
     * This method causes the panel bean to load the data that it
     * needs to display the panel.  The data is usually loaded by
     * sending out WBEM and/or internal requests for data.
     *
     */
    public void load()
    {
        // An empty text is shown until prepare() sets the role.
        m_sCurrentHMCRoleTextEntry = new String( "" );
    }

    /** 
     * This method is where the panel bean can save its user
     * selections.  The information is usually saved by sending out
     * WBEM and/or internal requests for data.
     *
     */
    public void save()
    {
    }

}
