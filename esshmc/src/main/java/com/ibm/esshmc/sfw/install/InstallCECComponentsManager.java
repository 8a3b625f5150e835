/*
 * Tailors the inherited CEC component flow to installation. It supplies a confirmation panel and a
 * selection dialog that offers memory as the only component. Its dispatcher hands the memory
 * choice to a new InstallCECMemoryCache and returns the map that object's startProcess builds.
 * Trace output uses a mask made of this class's prefix plus the caller ID.
 */
package com.ibm.esshmc.sfw.install;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxy;
import com.ibm.esshmc.gui.PanelDisplayException;

import java.util.Map;

public class InstallCECComponentsManager extends MesCECComponentsManager
{
    // Component ID versioning information
    public static final String CMVC             = "151354";     // Last CMVC version update
    public static final String LAST_UPDATE_ON   = "2005/05/19"; // Last version update date
    public static final String LAST_UPDATE_BY   = "maint1";     // Last version updated by
    public static final String UPDATE_WITHIN_DAY= "001";        // Keeps track of changes within day
                                                                 
    // Invariant fields
    private static final String TRACE_MASK      = "EISTCEC";
    /**
     * Prefixes the message keys below, so CEC_CHOICE_TITLE becomes "EINSCEC" + "101", giving
     * "EINSCEC101".
     */
    private static final String KEY_PREFIX      = "EINSCEC";
    
    // Intro panel messages
    private static final String CONFIRM_INSTRUCTIONS_TITLE = "EINSRCK007";
    private static final String CONFIRM_INSTRUCTIONS_MESSAGE  = "EINSRCK008";
    
    // Component Selection Panel Title
    private static final String CEC_CHOICE_TITLE    = KEY_PREFIX + "101";

    ////////////////////////////////////////////////////////////////////////////////////////////////////
    // Component subsystems
    private static final String CEC_CHOICE_MEMORY   = KEY_PREFIX + "111";

    /**
     * Joins the versioning constants into one string that the constructor writes to the trace.
     */
    public static final String VERSION_INFORMATION = "InstallCECMComponentsManager [Version  CMVC: " + CMVC + "  Updated: " + LAST_UPDATE_ON + " (" + UPDATE_WITHIN_DAY + ") by " + LAST_UPDATE_BY + "]";
    public InstallCECComponentsManager()
    {
        traceForce(VERSION_INFORMATION, false);
    }

    // Customized intro message
    protected boolean showConfirmationMessage(GUIProxy guiProxy) throws PanelDisplayException 
    {
        // Returns the user's answer to the confirmation panel.
        return guiProxy.showConfirmMsg(CONFIRM_INSTRUCTIONS_TITLE, CONFIRM_INSTRUCTIONS_MESSAGE, null);
    }

    // Customized selection panel
    protected String[] selectComponents(GUIProxy guiProxy) throws PanelDisplayException
    {
        // Offers exactly one choice, the memory key, so a returned selection can only hold that
        // key.
        return guiProxy.showSelectionDlg(CEC_CHOICE_TITLE, new String[]{CEC_CHOICE_MEMORY}, null, false);
    }

    // Dispatcher ====================================================================
    protected Map startProcessComponent(String managedSystemSelected, String componentMsgKeyID, GUIProxy guiProxy) throws PanelDisplayException
    {
      ///////////////////////////////////////////////////////////////////////////////////////
      // Component subsystem processors
        if (componentMsgKeyID.equals(CEC_CHOICE_MEMORY))
        {
        	// Builds a fresh memory processor on each call, using the chosen managed system, and
        	// passes its resulting map straight back.
        	return new InstallCECMemoryCache(managedSystemSelected, guiProxy).startProcess();        
        }
        // Any key other than the memory key yields null. The selection dialog never offers another
        // key, so only a direct caller can reach this.
        return null;

    }   //END startProcessComponent()
    
    // =============================
    // Implements the trace method with this class's trace mask
    protected void trace(String callerID, String message) { Trace.trace(TRACE_MASK + callerID, message); }

}
