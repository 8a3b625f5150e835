/*
 * Reports and changes this console's role using marker files under /opt/esshmc/data, showing
 * dialogs and panels through the GUI proxy and panel tasklet response given to the constructor.
 * showHMCRole turns the presence of the primary or secondary marker file into a role name and puts
 * it on a panel, or shows an error when neither file exists. changeHMCRole asks the user to
 * confirm, removes the reboot-menu file through the mmhmccmd wrapper, and runs the shutdown
 * command only if that removal succeeded. It returns a status code for each outcome. Both external
 * commands go through executeCommand, which turns nonzero exits and exceptions into false. cleanup
 * clears both references, so it must be called last.
 */
package com.ibm.esshmc.sfw.svcutl;

import com.ibm.esshmc.common.util.Trace;
import com.ibm.esshmc.gui.GUIProxyImpl;
import com.ibm.esshmc.gui.PanelDisplayException;
import com.ibm.esshmc.gui.databean.QueryHMCRoleBean;
import com.ibm.esshmc.sfw.util.CommandLineData;
import com.ibm.esshmc.sfw.util.CommandLineException;
import com.ibm.esshmc.sfw.util.CommandLineUtilities;
import com.ibm.hwmca.fw.tasklet.PanelTaskletResponse;

import java.io.File;
import java.util.HashMap;

public class QueryHMCRoleManager
{
    /**
     * Serves as the prefix of the trace masks and as the caller ID passed to every error dialog
     * shown here.
     */
    private static final String CALLER_ID            = "ECASQHR";
    /**
     * The T mask traces entry, exit and flow; the F mask below traces command failures.
     */
    public  static final String TRACE_MASKT          = CALLER_ID + 'T';
    public  static final String TRACE_MASKF          = CALLER_ID + 'F';
    public  static final String TRACE_MASKD          = CALLER_ID + 'D';
    
    private static final String AUIML_QUERYHMCROLE   = "com.ibm.esshmc.gui.auiml.QueryHMCRole";
    private static final String PANEL_QUERYHMCROLE   = "QueryHMCRolePanel";
    private static final String DATAMAP_KEY_CURRENTROLE = "DATAMAP_KEY_CURRENTROLE";
    private static final String DATAMAP_KEY_CHANGEROLE  = "DATAMAP_KEY_CHANGEROLE";
    
    /**
     * Only whether the file exists decides the role, and its contents are never read. Primary is
     * checked first, so if both files exist the role reported is Primary.
     */
    private static final String FILEPATH_PRIMARY     = "/opt/esshmc/data/hmcprimary"; // primary
    private static final String FILEPATH_SECONDARY   = "/opt/esshmc/data/hmcsecondary"; // secondary
    /**
     * Removed before a role-change reboot. If it is already absent, removeRebootMenuFile reports
     * failure, and that blocks the reboot.
     */
    private static final String FILEPATH_REBOOTMENU  = "/opt/esshmc/data/hmcnetwork";
    /**
     * Wrapper that runs both the shutdown and rmhmcnetwork commands; the path of the target
     * command is passed as its first argument.
     */
    private static final String MMHMCCMD             = "/opt/esshmc/bin/mmhmccmd";
    private static final String CMD_SHUTDOWN  		 = "/opt/hsc/bin/hmcshutdown";
    private static final String CMD_RMHMCNETWORK     = "/opt/esshmc/bin/rmhmcnetwork";
    private static final String ROLE_PRIMARY         = "Primary";
    private static final String ROLE_SECONDARY       = "Secondary";
    
    /**
     * Status codes returned by changeHMCRole: 0 means the shutdown command succeeded, 1 means the
     * user declined, 2 means the shutdown command failed and 3 means the file removal failed.
     */
    private static final int NOERROR_EXIT            = 0;
    private static final int NOERROR_DONTEXIT        = 1;
    private static final int ERROR_SHUTDOWN          = 2;
    private static final int ERROR_FILEDELETE        = 3;
    
    // Message ID's
    private static final String ERROR_TITLE_NOROLE           = "ECASQHR001";
    private static final String ERROR_MSG_NOROLE             = "ECASQHR002";
    private static final String ERROR_TITLE_SHUTDOWNFAILED   = "ECASQHR003";
    private static final String ERROR_MSG_SHUTDOWNFAILED     = "ECASQHR004";
    private static final String CONFIRM_TITLE_SHUTDOWN       = "ECASQHR005";
    private static final String CONFIRM_MSG_SHUTDOWN         = "ECASQHR006";
    private static final String ERROR_TITLE_FILEDELETE       = "ECASQHR007";
    private static final String ERROR_MSG_FILEDELETE         = "ECASQHR008";

    
    /**
     * Set only in the constructor and cleared by cleanup. The methods use them without null
     * checks.
     */
    private GUIProxyImpl guiProxy_;
    private PanelTaskletResponse response_;

    public QueryHMCRoleManager(GUIProxyImpl guiProxy, PanelTaskletResponse response)
    {
        guiProxy_ = guiProxy;
        response_ = response;
    }

    /**
     * Show the current HMC role. ie: Primary or Secondary.
     * @throws PanelDisplayException
     */
    public void showHMCRole() throws PanelDisplayException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<<-QueryHMCRoleManager.showHMCRole");
        try
        {
            // Get Primary/Secondary/null
            String theRole = getCurrentRole();
            Trace.trace(TRACE_MASKT, "--QueryHMCRoleManager.showHMCRole: current role = "+theRole);

            // A null role means neither marker file exists, so the user gets an error dialog
            // instead of the panel.
            if (theRole != null)
            {
                // The bean is built from a map with a single DATAMAP_KEY_CURRENTROLE entry.
                // replace swaps the tasklet's current panel for the QueryHMCRole panel that shows
                // it.
                HashMap theHashMap = new HashMap();
                theHashMap.put(DATAMAP_KEY_CURRENTROLE, theRole);
                
                QueryHMCRoleBean queryHMCRoleBean = new QueryHMCRoleBean(theHashMap);
                response_.replace(AUIML_QUERYHMCROLE, PANEL_QUERYHMCROLE, queryHMCRoleBean);
                
            }
            else
            {
                Trace.trace(TRACE_MASKT, "--QueryHMCRoleManager.showHMCRole: NO ROLE FOUND");
                guiProxy_.showErrorMsg(ERROR_TITLE_NOROLE, ERROR_MSG_NOROLE, CALLER_ID, false);
            }
        }
        catch (Exception e)
        {
            // Any failure, including one from the dialog or the panel replacement, is rethrown
            // with the full stack trace as its message. The exit trace below is then skipped.
            throw new PanelDisplayException(getStackTraceString(e));
        }
        
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, ">>-QueryHMCRoleManager.showHMCRole");
    }
    
    /**
     * Get the current role from the HMC. ie Primary/Secondary
     * @return String value showing the current role
     * @throws Exception
     */
    private String getCurrentRole() throws Exception
    {
    	File thePrimaryRoleFile;
        File theSecondaryRoleFile;
        String theRole = null;
        
        // Check if primary role file exists
        thePrimaryRoleFile = new File(FILEPATH_PRIMARY);
        // Example: with only /opt/esshmc/data/hmcsecondary present, the first test fails and the
        // second passes, so Secondary is returned. With neither file present, the initial null is
        // returned.
        if (thePrimaryRoleFile.exists())
        {
        	theRole = ROLE_PRIMARY;
        }
        else
        {
        	// If primary role file does not exist, check if the secondary role file exists
        	theSecondaryRoleFile = new File(FILEPATH_SECONDARY);
        	if (theSecondaryRoleFile.exists())
	        {
        		theRole = ROLE_SECONDARY;
	        }
        }

        return theRole;
    }
    
    /**
     * After confirmation by the user, removes the reboot menu file and reboots the HMC.
     * @return status indicator (NOERROR_EXIT, NOERROR_DONTEXIT, ERROR_SHUTDOWN or ERROR_FILEDELETE)
     * @throws PanelDisplayException
     */
    public int changeHMCRole() throws PanelDisplayException
    {
        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, "<<-QueryHMCRoleManager.changeHMCRole");
        // Every branch below overwrites this value, so -1 is never returned.
        int theReturnIndicator = -1;


        // -- Confirm with the user if they want to reboot the HMC
        if(guiProxy_.showConfirmMsg(CONFIRM_TITLE_SHUTDOWN, CONFIRM_MSG_SHUTDOWN, null))
        {
        	// Remove file /opt/esshmc/data/hmcnetwork
            if (removeRebootMenuFile())
            {
	        	  
	            Trace.trace(TRACE_MASKT, "--QueryHMCRoleManager.changeHMCRole: successfully removed file /opt/esshmc/data/hmcnetwork");
	              
                // Runs hmcshutdown through mmhmccmd with -t now -r. A zero exit code alone counts
                // as success and yields NOERROR_EXIT.
                if ( executeCommand(new String[] { MMHMCCMD, CMD_SHUTDOWN, "-t","now","-r" }))
                {
                	Trace.trace(TRACE_MASKT, "--QueryHMCRoleManager.changeHMCRole: rebooting ...... ");
                	theReturnIndicator = NOERROR_EXIT;
                }
                else
                {
                	// error message already logged
                	// popup the window so the user knows something went wrong
                	guiProxy_.showErrorMsg(ERROR_TITLE_SHUTDOWNFAILED, ERROR_MSG_SHUTDOWNFAILED, CALLER_ID, false);
                	theReturnIndicator = ERROR_SHUTDOWN;
                }
                   
               
                
            }
            else
            {
            	Trace.trace(TRACE_MASKT, "--QueryHMCRoleManager.changeHMCRole: could not delete file " + FILEPATH_REBOOTMENU);
                
                // popup the window so the user knows something went wrong
                guiProxy_.showErrorMsg(ERROR_TITLE_FILEDELETE, ERROR_MSG_FILEDELETE, CALLER_ID, false);
                theReturnIndicator = ERROR_FILEDELETE;
            	
            }
            
        }
        else
        {
            Trace.trace(TRACE_MASKT, "--QueryHMCRoleManager.changeHMCRole: user opted not to reboot ");
            theReturnIndicator = NOERROR_DONTEXIT;
        }

        if (Trace.LEVEL >= 1)
            Trace.trace(TRACE_MASKT, ">>-QueryHMCRoleManager.changeHMCRole");
        return theReturnIndicator;
    }
    
    private boolean removeRebootMenuFile()
    {
    	boolean theFileRemovedOK = false;
    	File thePrimaryFile = new File(FILEPATH_REBOOTMENU);
    	// If the file is already absent, nothing is run and false is returned, which changeHMCRole
    	// treats as a deletion failure.
    	if (thePrimaryFile.exists())
    	{
    		// remove the file through mmhmccmd
    		theFileRemovedOK = executeCommand(new String[] { MMHMCCMD, CMD_RMHMCNETWORK });
    	}
        else
        {
        	Trace.trace(TRACE_MASKT, "--QueryHMCRoleManager.removeRebootMenuFile: file " + FILEPATH_REBOOTMENU + "/ does not exist");
        }
        return theFileRemovedOK;
    }
    
    /**
     * Runs the array as a command plus its arguments, e.g. {mmhmccmd, rmhmcnetwork}, and returns
     * true only for exit code 0. A nonzero exit logs the combined output and any exception logs
     * its stack trace, both under the F mask. Both return false, so callers never get an exception
     * from here.
     */
    private boolean executeCommand(String[] theArgsAndCommand)
    {
    	boolean theReturn = false;
        try
        {
        	// Execute the requested command
        	CommandLineData clData = CommandLineUtilities.executeCmd(theArgsAndCommand);
            int theReturnCode = clData.getReturnCode();
            if (theReturnCode!=0)
            {
                String theReturnMsg = clData.getTotalOut();
                Trace.trace(TRACE_MASKF, "--QueryHMCRoleManager.executeScript: Return code "+theReturnCode+" is NonZero: "+theReturnMsg);
                theReturn = false;
            }
            else
            {
            	theReturn = true;
            }
        }
        catch (CommandLineException clE)
        {
        	theReturn = false;
            Trace.trace(TRACE_MASKF, "QueryHMCRoleManager:Caught CommandLineException when running the script: " + getStackTraceString(clE) );
        }
        catch (Exception e)
        {
        	theReturn = false;
            Trace.trace(TRACE_MASKF, "QueryHMCRoleManager:Caught CommandLineException when running the script: " + getStackTraceString(e) );
        }
        return theReturn;
    }
    
    /**
     * Both public methods dereference these fields, so neither should be called after cleanup.
     */
    public void cleanup()
    {
        guiProxy_ = null;
        response_ = null;
    }
    
    /**
     * Builds the exception's toString followed by one line per stack frame, each ending in a
     * newline. An exception with no frames gives just the first line.
     */
    private String getStackTraceString(Exception theException)
    {
        String stackTrace = theException.toString() + "\n";
        // Put the whole stack trace in.
        StackTraceElement[] elt = theException.getStackTrace();
        for (int i = 0; i < elt.length; i++)
        {
            StackTraceElement e = elt[i];
            stackTrace += e.toString() + "\n";
        }
        return stackTrace;
    }

}
