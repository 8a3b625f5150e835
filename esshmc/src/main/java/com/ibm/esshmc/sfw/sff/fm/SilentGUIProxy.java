package com.ibm.esshmc.sfw.sff.fm;

import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.Map;

/**
 * A GUIProxy for running without a display. Confirmations always answer true. Every input,
 * selection and panel dialog returns null, which SfmUtils.showSelectionDlg treats as Cancel.
 */
public class SilentGUIProxy implements GUIProxy {
    
    public boolean showConfirmMsg(String title, String msg, String helpID)
    throws PanelDisplayException {
	// Answering true means any confirm prompt proceeds automatically with no user present.
	return true;
    }
    
    public void showErrorMsg(String title, String shortMsg, String longMsg, boolean fatal)
    throws PanelDisplayException {
	    
	    // If you want to do anything for errors you can
	    
    }
    
    public void showGeneralMsg(String title, String msg, String helpID)
    throws PanelDisplayException {
	    
	    // If you want to do anything for messages you can
    }
    
    /**
     * Returning null here means callers must treat a missing answer as no input.
     */
    public String[] showInputDlg(String title, String[] fields, String helpID)
    throws PanelDisplayException {
        
	    // If you want to do anything for input dialogs you can
        
        return null;
    }
    
    public String[] showSelectionDlg(String title, String[] selections,
    String defaultSelection, boolean forceEnableDefault)
    throws PanelDisplayException {
	    
	    // If you want to do anything for selection dialogs you can
        
        return null;
    }
    
    public void startBusyDlg(String title, String msg, String helpID)
    throws PanelDisplayException {
	    
	    // If you want to do anything when a busy dialog is started you can
    }
    
    public void endBusyDlg(String title)
    throws PanelDisplayException {
	    
	    // If you want to do anything when a busy dialog is ended you can
    }
    
    public void startProgressDlg(String title, String[] actions,
    String helpID, long maxActionCount)
    throws PanelDisplayException {
	    
	    // If you want to do anything when a progress dialog is started you can
    }
    
    public void updateProgressDlg(String[] actionStrings, String actionString,
    long actionPercent)
    throws PanelDisplayException {
	    
	    // If you want to do anything when a progress dialog is updated you can
    }
    
    public void endProgressDlg(String title)
    throws PanelDisplayException {
	    
	    // If you want to do anything when a progress dialog is ended you can
    }
    
    public void displayPanel(String panelName,
    			     java.util.Map parms,
    			     java.util.Map data,
    			     String helpID) 
    throws PanelDisplayException {
    	
    	// If you want to do anything for a promt dialog you can
      
        return;
    }
    
    /**
     * Null means no panel data was returned, so callers must check the result before using it.
     */
    public java.util.Map displayPanel(String panelName, java.util.Map parms, String helpID) 
    throws PanelDisplayException {
    	
    	// If you want to do anything for a promt dialog you can
    	
        return null;
    }
    
    public String[] showInputDlg(String msg, String prompt, String[] fields, String helpID)
    throws PanelDisplayException {
        
    	// If you want to do anything for a promt dialog you can
   
    	return null;
    }
    
    public String[] showSelectionDlg(String msg,
    				 String prompt,
    		                 String[] selections,
    		                 String defaultSelection,
    		                 boolean forceEnableDefault)
    throws PanelDisplayException {
    	
    	// If you want to do anything for a promt dialog you can
    	
        return null;
    }
}
