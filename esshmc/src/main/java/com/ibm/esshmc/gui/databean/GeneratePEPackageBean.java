package com.ibm.esshmc.gui.databean;

import com.ibm.hwmca.fw.tasklet.PanelBean;
import com.ibm.hwmca.fw.tasklet.PanelTaskletRequest;
import com.ibm.ui.framework.Capabilities;
import com.ibm.ui.framework.IllegalUserDataException;
import com.ibm.ui.framework.TaskActionEvent;
import com.ibm.ui.framework.UserTaskManager;

import java.util.HashMap;

/**
 * Generate PE package task GUI bean.
 */
public class GeneratePEPackageBean extends PanelBean {

//-----GUI components-----
    private boolean m_bOffloadCheckBox;
    
    private transient UserTaskManager _utm;
    
    
    private HashMap _map;
    
    // some static constants for action purposes
    public static final String PANEL_ID = "GeneratePEPackagePanel";

//-----properties-----
    
    /**
	 * Set the Offload CheckBox property
     * 
     * @param aValue boolean
     */
	public void setOffloadCheckBox(boolean aValue) throws IllegalUserDataException {
		m_bOffloadCheckBox = aValue;
	}

	/**
	 * Return the Offload CheckBox property.
     * 
     * @return boolean
     */
	public boolean isOffloadCheckBox() {
		return m_bOffloadCheckBox;
	}
		
    /**
     * Returns the capabilities for this data bean.
     * 
     * @return com.ibm.ui.framework.Capabilities
     */
       public Capabilities getCapabilities() {
	       return null;
	}

    	/**
     * Verifies the Values entered in the GUI
     * 
     * @throws com.ibm.ui.framework.IllegalUserDataException	Data input is not valid.
     */
    	public void verifyChanges() throws IllegalUserDataException {
	}

    	/**
     * Loads the default values
     */
    	public void load() {
        m_bOffloadCheckBox = false;
	}

    	/**
     * Nothing to save for this panel
     */
	public void save() {
	}
//-----GUI handling methods-----
	
	/**
	 * Prepares the GUI for this bean.  This method is invoked
     * immediately after the load has completed and after the
     * data collection panel has been shown.  This method is
     * where event listeners are added, defaults set, hide, made
     * unmodifiable.
     */   
	public void prepare() {
        _utm = getUserTaskManager();

        setOffloadCheckBox(true);
        
        _utm.refreshAllElements();
    }    

    /**
     * Method to handle when action occurs on the panel.
     */
    public void panelAction(TaskActionEvent aEvent) {
        PanelTaskletRequest request;
        HashMap dataMap = null;
        String elementName = aEvent.getElementName();

        dataMap = null;

        if (elementName.equals("OK_button")) {
                
            // store element values into UTM
            _utm.storeElement("OffloadCheckBox");

            // build request and post it
            request = new PanelTaskletRequest();
            HashMap map = new HashMap();
            request.setData("button", elementName);
            request.setData("autoOffload", new Boolean(isOffloadCheckBox()));
            request.setData("currentPanelId", PANEL_ID);
            postTaskletRequest(request);
            
        } else if (elementName.equals("Cancel_button")) {
            dispose();
        }

    }

}
